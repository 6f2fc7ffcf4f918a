/*
 * Builds a full-screen "level won" overlay. On construction it plays a cheering sound, pops in one
 * star per earned star, shows a random win image and rolls a random fuzz character across the
 * screen. After 3 seconds a timer hides the overlay and calls nextLesson unless a button cancels
 * it first. Every exit path calls hide(), which slides the overlay off the bottom of the screen,
 * removes it and stops the sound.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdFuzzDefender;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class BugWorldLevelWon extends KGroup {

    public static interface LevelWonCallback {
        public void nextLesson();

        public void levelSelect();

        public void reset();
    }

    private KTable table;
    /**
     * Kept so hide() can stop the cheering early.
     */
    private final Sound sound;

    public BugWorldLevelWon(final LevelWonCallback callback, int stars) {
        sound = Assets.getSound("sounds/soundeffects/cheering.mp3");
        sound.play();
        table = new KTable();
        table.setBackgroundColor(new Color(0, 0, 0, 0.5f));
        table.fullScreen();
        KTable t2 = new KTable();
        t2.top();
        t2.fullScreen();

        KTable starsT = new KTable();
        for (int i = 0; i < stars; i++) {
            KImage img = new KImage(
                    Assets.getSpriteTextureRegion("common", "CenterStar"));
            img.setOrigin(Align.center);
            // Each star starts at scale 0 and begins 0.5 s after the previous one, then spins 720
            // degrees and grows to full size over 1 s. Three stars start at 0, 0.5 and 1.0 s and
            // are all done by 2 s.
            img.setScale(0);

            img.addAction(KActions.delay(i * 0.5f, KActions.rotateBy(
                    720, 1, Interpolation.swingOut)));
            img.addAction(KActions.delay(i * 0.5f, KActions.scaleTo(1f,
                    1f, 1, Interpolation.swingOut)));

            starsT.add(img).pad(ResolutionResolver.getProportionalY(10));
        }

        t2.add(starsT).pad(ResolutionResolver.getProportionalY(30)).top();

        int rnd = (int) Math.ceil(Math.random() * 3);
        table.add(new KImage(Assets.getSpriteTextureRegion("common_large", "Win"+rnd))).
                pad(ResolutionResolver.getProportionalY(20));

        // Fires 3 seconds after construction. Each button cancels it first so nextLesson or hide
        // cannot run a second time from the timer.
        final Timer.Task autoMoveToNextLevel = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                hide();
                callback.nextLesson();
            }
        }, 3);

        KTable buttons = new KTable();

        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "Reset"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                autoMoveToNextLevel.cancel();
                callback.reset();
                hide();
            }
        })).pad(10);

        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "LevelMenu"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                autoMoveToNextLevel.cancel();
                callback.levelSelect();
                hide();
            }
        })).pad(10);

        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "Next"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                autoMoveToNextLevel.cancel();
                hide();
                callback.nextLesson();
            }
        })).pad(10);

        table.row();
        table.add(buttons);

        KImage fuzzImg = new KImage(Assets.getSpriteTextureRegion("fuzz",
                TdFuzzDefender.availableFuzz.random() + "Fuzz_Rolling"));
        // Starts just off the left edge at mid-height. Moving it by the screen width plus its own
        // width over 3 s ends it just off the right edge while it spins -3000 degrees.
        fuzzImg.setPropPosition(-fuzzImg.getWidth(), ResolutionResolver.getHeight()/2f);
        fuzzImg.setOrigin(Align.center);
        fuzzImg.addAction(
                KActions.moveByProp(ResolutionResolver.getWidth() + fuzzImg.getWidth(), 0, 3));
        fuzzImg.addAction(
                KActions.rotateBy(-3000, 3));

        addActor(fuzzImg);
        // Starts fully transparent so the fade-in has something to animate.
        getColor().a = 0;
        addAction(KActions.fadeIn(0.5f));
        addActor(table);
        addActor(t2);
        // The fuzz image was already added above. scene2d removes an actor from its parent before
        // adding it again, so this call moves it to the end of the draw order, above the table and
        // the stars.
        addActor(fuzzImg);
    }

    public void hide()
    {
        // The dark backdrop is cleared right away so it does not slide down with the overlay.
        table.setBackgroundColor(new Color(0, 0, 0, 0.0f));
        // Moves the group down by one screen height over 0.5 s, then removes it from its parent.
        addAction(KActions.sequence(
                KActions.moveToProp(0, -ResolutionResolver.getScreenHeight(), 0.5f),
                KActions.after(new Action() {
                    @Override
                    public boolean act(float delta) {
                        remove();
                        return true;
                    }
                })
        ));

        // turn off sound
        sound.stop();
    }
}
