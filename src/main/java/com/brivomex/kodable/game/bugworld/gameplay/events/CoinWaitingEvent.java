/*
 * Scene2d event naming the coin actor that is waiting, held in one public field.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoin;

public class CoinWaitingEvent extends Event {
    public TdCoin coin;

    public CoinWaitingEvent(TdCoin coin) {
        this.coin = coin;
    }
}
