/*
 * Reports a killed slime; the slime is private and readable only through getSlime, so listeners
 * cannot reassign it.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlime;

public class SlimeKilledEvent extends Event {
    private TdSlime slime;

    public SlimeKilledEvent(TdSlime slime) {
        this.slime = slime;
    }

    public TdSlime getSlime() {
        return slime;
    }
}
