/*
 * Announces that a fuzz, identified only by its name string, is rolling.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

public class FuzzRollingEvent extends Event {

    public String fuzzName;

    public FuzzRollingEvent(String fuzzName){
        this.fuzzName = fuzzName;
    }
}
