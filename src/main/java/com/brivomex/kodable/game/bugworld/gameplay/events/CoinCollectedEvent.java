/*
 * Reports a collected coin with its value; the value can only be read through getValue, while the
 * coin is a public field.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoin;

public class CoinCollectedEvent extends Event {

    private int value;

    public TdCoin coin;

    public CoinCollectedEvent(int value, TdCoin coin) {
        this.value = value;
        this.coin = coin;
    }

    public int getValue() {
        return value;
    }
}
