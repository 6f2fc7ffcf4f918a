/*
 * Shows the end-of-lesson overlay while a cheering sound plays: a translucent full-screen table
 * holds one animated star per earned star, a heading, and Reset, LevelMenu and Next buttons. Each
 * button, and a timer that fires after three seconds, reports to the FlyingToNextLevelCallback and
 * calls hide(), which only stops the sound. The shared wentToNextLesson flag lets only one of the
 * Next button and the timer call nextLesson. Reset and LevelMenu also set the flag, which keeps
 * the timer from advancing after them.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.ships.ShipEnum;

public class FlyingToNextLesson extends KGroup {
    
    /**
     * Set by every button and by the timer, and read by Next and the timer, so nextLesson is
     * called at most once.
     */
    private boolean wentToNextLesson = false;
    /**
     * Kept so that hide() can stop the cheering the constructor starts.
     */
    private final Sound sound;
    
    public static interface FlyingToNextLevelCallback {
        public void nextLesson();
        public void lessonSelect();
        public void reset();
    }
    
    public FlyingToNextLesson(ShipEnum ship, int numStars, final FlyingToNextLevelCallback callback) {
        sound = Assets.getSound("sounds/soundeffects/cheering.mp3");
        sound.play();
        KTable t = new KTable();
        t.fullScreen();
        t.setBackgroundColor(new Color(0,0,0,0.5f));
        KTable starsT = new KTable();
        for (int i = 0; i < numStars; i++) {
            KImage img = new KImage(Assets.getSpriteTextureRegion("common", "CenterStar"));
            img.setOrigin(Align.center);
            img.setScale(0);
            // Stars start at scale 0, and each one begins 0.5 s after the previous one, spinning
            // two turns while it grows to full size over 1 s. With three stars the last one starts
            // at 1 s and finishes at 2 s, before the 3-second auto-advance.
            img.addAction(KActions.delay(i * 0.5f,KActions.rotateBy(720, 1f, Interpolation.swingOut)));
            img.addAction(KActions.delay(i * 0.5f,KActions.scaleTo(1,1,1f,Interpolation.swingOut)));
            starsT.add(img).pad(ResolutionResolver.getProportionalY(10));
        }
        t.add(starsT).pad(ResolutionResolver.getProportionalY(20));
        t.row();
        t.add(new KLabel("Flying to next lesson", "h1-font", Color.valueOf("fbb700"))).pad(ResolutionResolver.getProportionalY(50));
        
        KTable buttons = new KTable();
        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "Reset"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Reset and lesson select don't check the flag; setting it afterwards stops the
                // timer from also calling nextLesson.
                callback.reset();
                hide();
                wentToNextLesson = true;
            }
        })).pad(ResolutionResolver.getProportionalX(10));
        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "LevelMenu"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                callback.lessonSelect();
                hide();
                wentToNextLesson = true;
            }
        })).pad(ResolutionResolver.getProportionalX(10));
        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "Next"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // If the timer has already fired, a press here only repeats hide() and does not
                // call nextLesson a second time.
                hide();
                if (!wentToNextLesson)
                    callback.nextLesson();
                wentToNextLesson = true;
            }
        })).pad(ResolutionResolver.getProportionalX(10));
        
        t.row();
        t.add(buttons);
        
        addActor(t);
        
        // Move on automatically if no button was pressed
        Timer.schedule(new Timer.Task() {

            @Override
            public void run() {
                if (!wentToNextLesson) {
                    hide();
                    callback.nextLesson();
                    wentToNextLesson = true;
                }
            }
        },3);
    }
    
    public void hide() {
        sound.stop();
    }
}
