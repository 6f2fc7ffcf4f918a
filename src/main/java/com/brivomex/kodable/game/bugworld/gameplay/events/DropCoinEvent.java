/*
 * Asks listeners to drop a coin of a given value at a position; the three-argument constructor
 * leaves rolling false, and the four-argument one sets it explicitly.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

public class DropCoinEvent extends Event {

    public int value;
    public float x;
    public float y;
    public boolean rolling;

    public DropCoinEvent(float x, float y, int value) {
        this.value = value;
        this.x = x;
        this.y = y;

        rolling = false;
    }

    public DropCoinEvent(float x, float y, int value, boolean rolling) {
        this.value = value;
        this.x = x;
        this.y = y;

        this.rolling = rolling;
    }
}
