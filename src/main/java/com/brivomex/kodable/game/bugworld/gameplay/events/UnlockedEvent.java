package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * An event to indicate an item has been unlocked
 */
public class UnlockedEvent extends Event {
    /**
     * Carries no data; only the event type itself tells listeners that an unlock happened.
     */
    public UnlockedEvent() {
    }
}
