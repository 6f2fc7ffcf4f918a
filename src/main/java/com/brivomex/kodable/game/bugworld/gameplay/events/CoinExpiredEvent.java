/*
 * Scene2d event naming the coin actor that expired, held in one public field.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoin;

public class CoinExpiredEvent extends Event {

    public TdCoin coin;

    public CoinExpiredEvent(TdCoin coin) {
        this.coin = coin;
    }
}
