package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Indicates whether coins should be turned on
 */
public class TurnOnCoinsEvent extends Event {

    /**
     * True turns coins on and false turns them off.
     */
    public boolean enable;

    public TurnOnCoinsEvent(boolean enable) {
        this.enable = enable;
    }
}
