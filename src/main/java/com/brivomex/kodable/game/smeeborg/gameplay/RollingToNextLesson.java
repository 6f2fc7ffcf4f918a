/*
 * Shows the level-won overlay. It plays a cheer, animates one star per earned star, rolls the fuzz
 * across the screen, and offers reset, lesson select and next buttons. If no button has been
 * pressed after three seconds, a timer advances to the next lesson. The shared wentToNextLesson
 * flag lets only one of these paths start a new navigation, and hide silences the cheer and blocks
 * further touches.
 */
package com.brivomex.kodable.game.smeeborg.gameplay;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class RollingToNextLesson extends KGroup {

    /**
     * Set by any button or by the timer; the timer checks it, so a button press made before the
     * three seconds are up stops the automatic advance.
     */
    private boolean wentToNextLesson = false;
    private final Sound sound = Assets.getSound("sounds/soundeffects/cheering.mp3");


    public RollingToNextLesson(FuzzEnum fuzz, int stars, final RollingToNextLessonCallback callback) {
        sound.play();
        KTable t = new KTable();
        t.setBackgroundColor(new Color(0, 0, 0, 0.5f));
        t.fullScreen();

        KTable t2 = new KTable();
        t2.top();
        t2.fullScreen();

        KTable starsT = new KTable();
        // Each star starts at scale 0 and, after a delay of i*0.5 seconds, spins 720 degrees while
        // growing to full size over one second. With 3 stars the animations start at 0, 0.5 and 1
        // second, and the last one ends at 2 seconds.
        for (int i = 0; i < stars; i++) {
            KImage img = new KImage(Assets.getSpriteTextureRegion("smeeborg", "CenterStar"));
            img.setOrigin(Align.center);
            img.setScale(0);
            img.addAction(KActions.delay(i * .5f, KActions.rotateBy(720, 1, Interpolation.swingOut)));
            img.addAction(KActions.delay(i * .5f, KActions.scaleTo(1, 1, 1, Interpolation.swingOut)));
            starsT.add(img).pad(ResolutionResolver.getProportionalY(10));
        }

        t2.add(starsT).pad(ResolutionResolver.getProportionalY(30)).top();


        // Chooses a numbered win banner the same way as the fail banner; for example, 0.7*3 = 2.1
        // ceils to "Win3".
        int rnd = (int) Math.ceil(Math.random() * 3);
        t.add(new KImage(Assets.getSpriteTextureRegion("common_large", "Win" + rnd))).pad(ResolutionResolver.getProportionalY(20));

        KTable buttons = new KTable();
        {
            KButton reset = new KButton(Assets.getSpriteTextureRegion("common", "Reset"), new KButton.KButtonListener() {
                @Override
                public void performAction() {
                    wentToNextLesson = true;
                    callback.reset();
                    hide();
                }
            });
            buttons.add(reset).pad(10);
            KButton levelSelect = new KButton(Assets.getSpriteTextureRegion("common", "LevelMenu"), new KButton.KButtonListener() {
                @Override
                public void performAction() {
                    wentToNextLesson = true;
                    callback.lessonSelect();
                    hide();

                }
            });
            buttons.add(levelSelect).pad(10);
            KButton next = new KButton(Assets.getSpriteTextureRegion("common", "Next"), new KButton.KButtonListener() {
                @Override
                public void performAction() {
                    hide();
                    wentToNextLesson = true;
                    callback.nextLesson();
                }
            });
            buttons.add(next).pad(10);

        }
        t.row();
        t.add(buttons);

        KImage fuzzImg = new KImage(Assets.getSpriteTextureRegion("fuzz", fuzz.getFuzzTexture()));
        // The fuzz starts just off the left edge at half screen height. Moving it by screen width
        // plus its own width over 3 seconds carries it fully across, while a -3000 degree rotation
        // makes it look as if it is rolling.
        fuzzImg.setPropPosition(-fuzzImg.getWidth(), ResolutionResolver.getHeight() / 2);
        fuzzImg.setOrigin(Align.center);
        fuzzImg.addAction(KActions.moveByProp(ResolutionResolver.getWidth() + fuzzImg.getWidth(), 0, 3));
        fuzzImg.addAction(KActions.rotateBy(-3000, 3));
        addActor(fuzzImg);

        // Alpha starts at 0 so the group fades in over half a second.
        getColor().a = 0;
        addAction(KActions.fadeIn(.5f));

        addActor(t);
        addActor(t2);
        addActor(fuzzImg);

        // Go on to the next lesson automatically unless a button was pressed
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Because the timer fires on its own schedule, the flag is what stops a second
                // nextLesson after the player has already chosen.
                if (!wentToNextLesson) {
                    hide();
                    callback.nextLesson();
                    wentToNextLesson = true;
                }
            }
        }, 3);


    }

    /**
     * Stops the cheer and makes the group ignore touches, so buttons cannot fire again; it does
     * not take the overlay off the stage.
     */
    public void hide() {
        sound.stop();
        setTouchable(Touchable.disabled);
    }

    public interface RollingToNextLessonCallback {
        void reset();

        void lessonSelect();

        void nextLesson();
    }
}
