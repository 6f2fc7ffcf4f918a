/*
 * Runs the bubble game's five-step tutorial. tutorial() builds the hand image and five BubbleSteps
 * that target, in order, the purple arsenal bubble, the first variable's bin, the play button,
 * that bin again and the touch zone, then performs the first. The instance listens on the stage
 * root for TutorialStepFinishedEvent, moves its step index by the event's amount and performs the
 * step it lands on. An index outside the list performs nothing further, which ends the run.
 */
package com.brivomex.kodable.game.bubble.gameplay.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bubble.gameplay.Bubble;
import com.brivomex.kodable.game.bubble.gameplay.BubbleGameplayScreen;
import com.brivomex.kodable.game.bubble.gameplay.Var;
import com.brivomex.kodable.game.bubble.gameplay.events.TutorialStepFinishedEvent;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

import java.util.ArrayList;

public class BubbleTutorial implements EventListener{

    private final BubbleGameplayScreen controller;
    /**
     * Index into steps of the step on show. It can pass the end of the list, and the range check
     * in handle() guards both ends.
     */
    private int currentStep;
    private Actor handImage;
    private ArrayList<BubbleStep> steps = new ArrayList<BubbleStep>();

    public BubbleTutorial(BubbleGameplayScreen controller) {
        this.controller = controller;
        currentStep = 0;
    }

    public void tutorial() {

        // The hand must exist before the steps are built, because every step holds this same
        // actor.
        createHand();

        BubbleStep step1 = new BubbleStep(0, new Vector2(ResolutionResolver.getProportionalX(75),
                ResolutionResolver.getProportionalY(310)), controller.getPanel().getArsenalStrings()
                .getBubble(Bubble.BubbleType.PURPLE), handImage);

        BubbleStep step2 = new BubbleStep(1, new Vector2(ResolutionResolver.getProportionalX(400),
                ResolutionResolver.getProportionalY(230)), ((Var) controller.getPanel().getVars().get(0))
                .getVarBin(), handImage);

        BubbleStep step3 = new BubbleStep(2, new Vector2(ResolutionResolver.getProportionalX(460),
                ResolutionResolver.getProportionalY(500)), controller.getPanel().getPlayBtn(), handImage);

        BubbleStep step4 = new BubbleStep(3, new Vector2(ResolutionResolver.getProportionalX(0),
                ResolutionResolver.getProportionalY(250)), ((Var) controller.getPanel().getVars().get(0)).getVarBin(),
                handImage);

        BubbleStep step5 = new BubbleStep(4, new Vector2(ResolutionResolver.getProportionalX(670),
                ResolutionResolver.getProportionalY(500)), controller.getTouchZone(), handImage);

        // Registered before the first perform, so the finish event of the first step is caught.
        controller.getStage().getRoot().addListener(this);

        steps.add(step1);
        steps.add(step2);
        steps.add(step3);
        steps.add(step4);
        steps.add(step5);

        steps.get(0).perform();
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof TutorialStepFinishedEvent) {
            TutorialStepFinishedEvent stepEvent = (TutorialStepFinishedEvent) event;
            Gdx.app.log("BubbleTutorial", "TutorialStepFinishedEvent caught");
            // Example: a drag at step 0 gives 0 + 1 = 1, and a drop outside any bin then gives 1 +
            // -1 = 0, so step 0 runs again. When step 4 finishes, the index becomes 5, which
            // equals steps.size(), so nothing more runs.
            currentStep += stepEvent.moveAmount;
            // if the next step exists, continue the tutorial
            if (currentStep < steps.size() && currentStep >= 0) {
                System.out.println("currentStep: " + currentStep);
                steps.get(currentStep).perform();
            }
        }
        // Returns true for every event that reaches this listener, not only tutorial events.
        return true;
    }

    private void createHand(){
        handImage = new KImage(Assets.getSpriteTextureRegion("common", "Hand"));
        // The bottom-centre origin makes the pulse below grow from the hand's lower edge.
        handImage.setOrigin(handImage.getWidth()/2, 0);
        handImage.setColor(new Color(0xffffffaa));
        // Touch is disabled so that touches pass through the hand to the actors each step listens
        // on.
        handImage.setTouchable(Touchable.disabled);
        // Pulses forever, scaling from 1 to 1.4 over 0.5 s and back, which gives one second per
        // cycle.
        handImage.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.4f, 1.4f, 0.5f),
                Actions.scaleTo(1f, 1f, 0.5f)
        )));
        controller.getStage().addActor(handImage);
    }
}
