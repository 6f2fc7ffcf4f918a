package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Fired while the user edits a property, e.g. to show the options available for setting it
 * or when one of them has been selected.
 */
public class PropertyEditEvent extends Event {

    public Object value;
    /**
     * Only set by the three-argument constructor; otherwise null.
     */
    public Object value2;
    public PropertyEditState state;


    public PropertyEditEvent(PropertyEditState state, Object value) {
        this.value = value;
        this.state = state;
    }

    public PropertyEditEvent(PropertyEditState state, Object value, Object value2) {
        this.value = value;
        this.state = state;
        this.value2 = value2;
    }

    /**
     * Selects how listeners read value and value2.
     */
    public enum PropertyEditState {
        SHOW_PROPERTY_NAME_SELECTION,
        ON_PROPERTY_NAME_SELECTED
    }
}
