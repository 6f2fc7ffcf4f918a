/*
 * Broadcasts how many lanes there are as a plain int held in a public field.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

public class NumberOfLanesEvent extends Event {

    public int numberOfLanes;

    public NumberOfLanesEvent(int numberOfLanes){
        this.numberOfLanes = numberOfLanes;
    }
}
