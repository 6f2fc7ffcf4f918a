/*
 * Shows a hopping bug sprite at a fixed map position, given by an ObjectPosition. reset restarts
 * an endless two-frame hop animation. checkSquish compares another position with the bug's
 * position; on a match it stops the animation, shows the squashed image and plays a sound. Both
 * the sound and the textures are loaded once in the constructor.
 */
package com.brivomex.kodable.game.smeeborg.gameplay.debugging;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.assets.ScreenSize;
import com.brivomex.kodable.game.smeeborg.gameplay.ObjectPosition;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class Bug extends KGroup {
    private final ObjectPosition bugPosition;
    /**
     * The start point is cached, so every reset returns the bug to the same spot.
     */
    private final Vector2 pos;
    private final Sound squishSound;
    private final KImage bug1, bug2, squish;

    public Bug(ObjectPosition bugPosition) {
        this.bugPosition = bugPosition;
        pos = bugPosition.getPosition();
        squishSound = Assets.getSound("sounds/soundeffects/Squish.mp3");

        bug1 = new KImage(Assets.getSpriteTextureRegion("smeeborg", "BlueBug"));
        bug2 = new KImage(Assets.getSpriteTextureRegion("smeeborg", "BlueBug2"));
        squish = new KImage(Assets.getSpriteTextureRegion("smeeborg", "BlueSquish"));

        reset();
    }

    public void reset() {
        setPosition(pos.x, pos.y);
        // Clearing before the new loop is added stops a second reset from stacking a second loop
        // or keeping the squish image on screen.
        clear();
        addActor(bug2);

        // Each cycle hops up and left by 20 and lands back at the start, swaps frames and waits a
        // second, then hops again and lands 20 to the left before waiting. The next cycle then
        // returns to the start, so the bug alternates between two spots 20 apart.
        addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                bug1.remove();
                addActor(bug1);
            }
        }), ScreenSize.moveTo(pos.x - 20, pos.y + 20, 0.3f, Interpolation.pow2Out),
                ScreenSize.moveTo(pos.x, pos.y, 0.3f, Interpolation.pow2In), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bug2.remove();
                        addActor(bug1);
                    }
                }),
                Actions.delay(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bug1.remove();
                        addActor(bug2);
                    }
                }), ScreenSize.moveTo(pos.x - 20, pos.y + 20, 0.3f, Interpolation.pow2Out),
                ScreenSize.moveTo(pos.x - 20, pos.y, 0.3f, Interpolation.pow2In), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bug2.remove();
                        addActor(bug1);
                    }
                }),
                Actions.delay(1))));
    }

    /**
     * Returns true only when the positions match; otherwise the bug and its animation are left
     * unchanged. A match clears the running loop and snaps the bug to its stored position.
     */
    public boolean checkSquish(ObjectPosition fuzzPos) {
        boolean squished = false;
        if (bugPosition.isPositionEqualTo(fuzzPos)) {
            clear();
            setPropPosition(bugPosition.getPosition().x, bugPosition.getPosition().y);
            addActor(squish);
            squishSound.play();
            squished = true;
        }
        return squished;
    }
}
