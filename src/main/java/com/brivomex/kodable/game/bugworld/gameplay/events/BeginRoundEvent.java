/*
 * Signals a round start, reusing RoundWonEvent's RoundState enum to say which kind of round.
 */
package com.brivomex.kodable.game.bugworld.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

public class BeginRoundEvent extends Event {
    public RoundWonEvent.RoundState roundState;

    public BeginRoundEvent(RoundWonEvent.RoundState roundState) {
        this.roundState = roundState;
    }
}
