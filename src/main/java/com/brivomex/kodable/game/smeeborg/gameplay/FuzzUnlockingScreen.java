/*
 * Shows the overlay that appears when a new fuzz is unlocked. Layout: a background, then a table
 * holding a title, a bouncing fuzz picture, the fuzz's name image, and two buttons. Pressing the
 * select button saves the fuzz as the chosen one and then tells the router to go to the next
 * level. Pressing the forward button goes to the next level without saving. On construction the
 * group plays the unlock sound, starts above the top of the screen, and drops into place with a
 * bounce.
 */
package com.brivomex.kodable.game.smeeborg.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class FuzzUnlockingScreen extends KGroup {


    public FuzzUnlockingScreen(final GameRouter router, final FuzzEnum fuzz) {
        KImage bg = new KImage(Assets.getSpriteTextureRegion("common_backgrounds", "UnlockFuzzBG"));
        addActor(bg);
        KTable t = new KTable();
        t.fullScreen();
        t.center();

        {
            KImage title = new KImage(Assets.getSpriteTextureRegion("common_large", "UnlockFuzzTitle"));
            t.add(title).pad(ResolutionResolver.getProportionalX(50)).top();
        }
        t.row();

        {
            KImage fuzzImg = new KImage(Assets.getSpriteTextureRegion("fuzz", fuzz.getFuzzTexture()));
            bounce(fuzzImg);
            t.add(fuzzImg).padTop(ResolutionResolver.getProportionalY(100)).bottom();
        }
        t.row();
        {
            KImage name = new KImage(Assets.getSpriteTextureRegion("fuzz_select_large", fuzz.getFuzzNameTexture()));
            t.add(name).pad(ResolutionResolver.getProportionalX(20)).bottom();
        }
        KTable buttons = new KTable();
        {

            KButton btn = new KButton(Assets.getSpriteTextureRegion("common", "SelectFuzz_Button"), new KButton.KButtonListener() {
                @Override
                public void performAction() {
                    // Saving happens before navigation, so the next level already starts with the
                    // new fuzz selected.
                    new GameDataSaver().saveSelectFuzz(fuzz);
                    router.gotoNextLevel();
                }
            });
            buttons.add(btn).pad(ResolutionResolver.getProportionalX(20));

            {
                KImage fuzzS = new KImage(Assets.getSpriteTextureRegion("fuzz", fuzz.getFuzzRollingTexture()));
                // A small rolling image of the fuzz is placed inside the select button, with both
                // offsets taken from the width difference between the button and the image; the
                // vertical offset adds 10.
                fuzzS.setPropPosition((btn.getPropWidth() - fuzzS.getPropWidth()) / 2, (btn.getPropWidth() - fuzzS.getPropWidth()) / 2 + 10);
                btn.addActor(fuzzS);
            }
            KButton skip = new KButton(Assets.getSpriteTextureRegion("common", "ForwardButton"), new KButton.KButtonListener() {
                @Override
                public void performAction() {
                    router.gotoNextLevel();
                }
            });
            buttons.add(skip).pad(ResolutionResolver.getProportionalX(20));
        }
        t.row();
        t.add(buttons).pad(ResolutionResolver.getProportionalX(20));
        Assets.getSound(fuzz.getUnlockedSoundUrl()).play();
        addActor(t);
        // Starting one full screen height above the origin and moving to (0,0) over 2 seconds with
        // bounceOut makes the overlay fall in and bounce to rest.
        setPosition(0, ResolutionResolver.getHeight());
        addAction(Actions.moveTo(0, 0, 2, Interpolation.bounceOut));

    }

    /**
     * Runs an endless hop: each frame the angle advances by delta*8, x swings sin(angle)*40 around
     * the horizontal centre, and y stays in 333 to 393, in effect 333 + |cos(angle)|*60.
     */
    private void bounce(final KImage fuzz) {
        fuzz.addAction(new Action() {
            boolean dir = true;
            float ang = 0;

            @Override
            public boolean act(float delta) {
                ang += delta * 8;
                // While rising or falling, the sign of the cos term depends on dir, so the offset
                // above 333 stays positive. For example, at angle π with dir false, y = 333 -
                // (-1)*60 = 393.
                if (dir) {
                    if (fuzz.getPropY() > 333) {
                        fuzz.setPropX((ResolutionResolver.getWidth() - fuzz.getPropWidth()) / 2 + (float) Math.sin(ang) * 40);
                        fuzz.setPropY((float) (333 + Math.cos(ang) * 60));
                    } else {
                        // When y reaches 333 or below, the direction flips and y is set to 334,
                        // which keeps the next frame above the threshold so the hop carries on
                        // rather than flipping again straight away.
                        dir = false;
                        fuzz.setPropY(334);
                    }
                } else {
                    if (fuzz.getPropY() > 333) {
                        fuzz.setPropX((ResolutionResolver.getWidth() - fuzz.getPropWidth()) / 2 + (float) Math.sin(ang) * 40);
                        fuzz.setPropY((float) (333 - Math.cos(ang) * 60));
                    } else {
                        dir = true;
                        fuzz.setPropY(334);
                    }
                }


                // Returning false means the action never finishes, so the bounce lasts as long as
                // the image is on stage.
                return false;
            }
        });
    }
}
