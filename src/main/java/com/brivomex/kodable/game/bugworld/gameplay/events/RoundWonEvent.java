/*
 * Reports a finished round with a RoundState; BeginRoundEvent reuses the nested enum to describe
 * the round being started.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Message that's sent when a round has finished.
 */
public class RoundWonEvent extends Event {

    public RoundState roundState;

    public enum RoundState {
        NEW_ROUND,
        NEXT_ROUND,
        LAST_ROUND,
        GAME_OVER,
        SHOW_PRIZE
    }

    public RoundWonEvent(RoundState roundState) {
        this.roundState = roundState;
    }
}
