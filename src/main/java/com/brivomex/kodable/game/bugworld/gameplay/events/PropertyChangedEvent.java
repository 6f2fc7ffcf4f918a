package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * When a command property is changed it fires this event
 */
public class PropertyChangedEvent extends Event {

    /**
     * New amount of the changed property.
     */
    public int propertyAmount;

    public PropertyChangedEvent(int propertyAmount) {
        this.propertyAmount = propertyAmount;
    }
}
