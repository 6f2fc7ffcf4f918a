/*
 * One tutorial step. perform() shows the shared hand image at a fixed spot and attaches a listener
 * to the step's target actor, which decides when the step ends. The listener depends on the target
 * and the step index. A Bubble gets drag and drop callbacks, the firing step waits for a
 * BubbleFiredEvent, and any other step except the variable-placing one waits for a touch. Ending a
 * step resets the target's actions and scale, then fires a TutorialStepFinishedEvent on the stage
 * root for the tutorial to pick up.
 */
package com.brivomex.kodable.game.bubble.gameplay.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.brivomex.kodable.game.bubble.gameplay.Bubble;
import com.brivomex.kodable.game.bubble.gameplay.VarBin;
import com.brivomex.kodable.game.bubble.gameplay.events.BubbleFiredEvent;
import com.brivomex.kodable.game.bubble.gameplay.events.TutorialStepFinishedEvent;

public class BubbleStep {

    private Vector2 handLoc;
    public final Actor obj;
    public int currentStep;
    /**
     * This step index adds no listener of its own. It ends through the drop callback that the
     * earlier bubble step left on the bubble.
     */
    private final int PLACE_VAR_STEP = 1;
    private final int FIRING_STEP = 4;
    private Actor handImage;

    public BubbleStep(int currentStep, Vector2 handLoc, Actor object, Actor handImage) {
        this.obj = object;

        this.currentStep = currentStep;
        this.handLoc = handLoc;
        this.handImage = handImage;
    }

    /**
     * Starts whatever action this step does in the tutorial
     */
    public void perform() {
        Gdx.app.log("BubbleStep", "BubbleStep" + Integer.toString(currentStep) + " has been performed");

        // show hand and set position
        handImage.setVisible(true);
        handImage.setPosition(handLoc.x, handLoc.y);

        if (obj instanceof Bubble) {
            final Bubble bubble = (Bubble) obj;
            // A drop into a bin takes this listener off, so dragging the bubble again in a later
            // step ends no step; performing again on the same bubble replaces the listener.
            bubble.addTutorialListener(new BubbleTutorialListener() {
                @Override
                public void drag(Bubble bubble) {
                    stopPerforming();
                }

                @Override
                public void drop(VarBin cbin) {
                    if (cbin == null) {
                        // A drop outside any bin moves back one. The drag already moved the index
                        // from 0 to 1, so -1 returns it to 0 and the bubble step runs again.
                        stopPerforming(-1);
                    } else {
                        bubble.removeTutorialListener();
                        stopPerforming();
                    }
                }

                @Override
                public void launched() {}
            });
        } else if (currentStep == FIRING_STEP) {
            obj.addListener(new EventListener() {
                @Override
                public boolean handle(Event event) {
                    if (event instanceof BubbleFiredEvent) {
                        stopPerforming();
                        handImage.setVisible(false);
                    }
                    // Returns false for every event, so the event is not marked handled.
                    return false;
                }
            });
        } else if (currentStep != PLACE_VAR_STEP) {
            final Actor actor = obj;
            obj.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    stopPerforming();
                    // Removing itself keeps a later touch on the same actor from ending another
                    // step.
                    actor.removeListener(this);
                    return true;
                }
            });
        }
    }

    private void stopPerforming() {
        stopPerforming(1);
    }

    private void stopPerforming(int moveAmount) {
        Gdx.app.log("BubbleStep", "Ended performance of BubbleStep" + Integer.toString(currentStep));
        // Clearing actions and scale undoes any animation left on the target. obj must still be on
        // a stage, because the event is fired through its stage root.
        obj.clearActions();
        obj.setScale(1);

        // fire event stating that this step has finished
        obj.getStage().getRoot().fire(new TutorialStepFinishedEvent(moveAmount));
    }
}
