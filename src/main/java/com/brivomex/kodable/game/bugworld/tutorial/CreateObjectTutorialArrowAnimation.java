/*
 * Animates a row of three arrow images by swapping each between an inactive and an active texture,
 * so one arrow at a time looks lit, followed by a pause with none lit. The constructor builds the
 * arrows, and act runs a countdown across frames that moves the lit index each time it runs out.
 */
package com.brivomex.kodable.game.bugworld.tutorial;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * A tutorial animation of three arrows that light up one after another
 */
public class CreateObjectTutorialArrowAnimation extends KGroup {

    /**
     * Step length in seconds; act sets it to 0.2 on every frame, so only the first step, which
     * starts from the 0.4 initial countdown, is longer.
     */
    private float ARROW_ANIMATION_DELAY = 0.4f;
    // Vars
    private float arrowAnimationCountdown = ARROW_ANIMATION_DELAY;
    /**
     * Index of the lit arrow; 3 and 4 mean no arrow is lit, and 5 wraps back to 0.
     */
    private int arrowAnimationIndex = 0;

    private TextureRegion tutorialArrowsInactive;
    private TextureRegion tutorialArrowsActive;
    private Array<KImage> animationArrows;

    public CreateObjectTutorialArrowAnimation() {
        tutorialArrowsInactive =
                Assets.getSpriteTextureRegion("bugworld", "BugWorld_TutArrowInactive");
        tutorialArrowsActive =
                Assets.getSpriteTextureRegion("bugworld", "BugWorld_TutArrowActive");

        animationArrows = new Array<KImage>();

        for(int i = 0; i < 3; i++) {
            KImage animationArrow = new KImage(tutorialArrowsInactive);
            // Arrows sit 24 proportional units apart, with their vertical centre on the group's
            // origin line.
            animationArrow.setPosition(ResolutionResolver.getProportionalX(24) * i, -animationArrow.getHeight() / 2);
            this.addActor(animationArrow);
            animationArrows.add(animationArrow);
        }
        // The group is given one arrow's height so layouts can size it.
        setHeight(animationArrows.get(0).getHeight());
    }

    @Override
    public void act(float delta) {
        ARROW_ANIMATION_DELAY = 0.2f;
        arrowAnimationCountdown -= delta;
        if (arrowAnimationCountdown <= 0) {
            // Resetting to the step length drops any overshoot past zero. Trace from index 0:
            // steps light arrows 1 and 2, then 3 and 4 light none, then 5 wraps to 0, so one cycle
            // spans five 0.2 s steps.
            arrowAnimationCountdown = ARROW_ANIMATION_DELAY;
            if (arrowAnimationIndex < animationArrows.size) {
                // The current arrow is unlit before the index moves, so at most one arrow is
                // active.
                animationArrows.get(arrowAnimationIndex).setTexture(tutorialArrowsInactive);
            }
            arrowAnimationIndex++;
            // Indices past the last arrow leave all arrows unlit for a short pause
            if (arrowAnimationIndex > animationArrows.size + 1) {
                arrowAnimationIndex = 0;
            }
            if (arrowAnimationIndex < animationArrows.size) {
                animationArrows.get(arrowAnimationIndex).setTexture(tutorialArrowsActive);
            }
        }
        super.act(delta);
    }
}
