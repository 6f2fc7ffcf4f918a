/*
 * Scene2d event telling the tutorial how far to move its step index: 1 goes forward and -1 goes
 * back.
 */
package com.brivomex.kodable.game.bubble.gameplay.events;

import com.badlogic.gdx.scenes.scene2d.Event;

public class TutorialStepFinishedEvent extends Event{
    public int moveAmount;
    public TutorialStepFinishedEvent(int moveAmount) {
        this.moveAmount = moveAmount;
    }
}
