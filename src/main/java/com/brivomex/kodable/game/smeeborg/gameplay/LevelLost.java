/*
 * Builds the fail overlay shown when a Smeeborg level is lost. It is a half-transparent
 * full-screen table holding a randomly chosen fail banner and two buttons, plus a second table
 * showing either a bug picture or the hurt current fuzz, each with its own fail sound. The
 * callback interface lets the owning screen decide what reset and level select do.
 */
package com.brivomex.kodable.game.smeeborg.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;

public class LevelLost extends KGroup {

    @SuppressWarnings("WeakerAccess")
    public LevelLost(boolean bugs, FuzzEnum currentFuzz, final LevelLostCallback callback) {

        KTable t = new KTable();
        t.fullScreen();
        t.setBackgroundColor(new Color(0, 0, 0, 0.5f));
        t.center();

        // Picks the numbered banner variant: for example, Math.random() = 0.4 gives ceil(1.2) = 2,
        // so "Fail2" is shown.
        int rnd = (int) Math.ceil(Math.random() * 3);
        t.add(new KImage(Assets.getSpriteTextureRegion("common_large", "Fail" + rnd))).pad(20);
        t.row();

        KTable t2 = new KTable();
        t2.fullScreen();
        t2.center();
        //Bug or hurt fuzz
        if (bugs) {
            t2.add(new KImage(Assets.getSpriteTextureRegion("smeeborg", "FailBug"))).padBottom(50);
            Assets.getSound("sounds/soundeffects/failSound2.mp3").play();
        } else {
            t2.add(new KImage(Assets.getSpriteTextureRegion("fuzz", currentFuzz.getFuzzHurtTexture()))).padBottom(50);
            Assets.getSound("sounds/soundeffects/failSound.mp3").play();
        }



        t.row();


        //Buttons
        KTable buttons = new KTable();
        {
            KButton reset = new KButton(Assets.getSpriteTextureRegion("common", "Reset"), new KButton.KButtonListener() {
                @Override
                public void performAction() {
                    callback.reset();
                    // The overlay removes itself after a reset so the maze is visible again; the
                    // level-select button only delegates and leaves removal to whatever the
                    // callback does.
                    LevelLost.this.remove();
                }
            });
            buttons.add(reset).pad(10);
            KButton levelSelect = new KButton(Assets.getSpriteTextureRegion("common", "LevelMenu"), new KButton.KButtonListener() {
                @Override
                public void performAction() {
                    callback.levelSelect();

                }
            });
            buttons.add(levelSelect).pad(10);

        }
        t.add(buttons).pad(20);
        // Alpha is set to 0 before fading in, so the overlay appears over half a second instead of
        // flashing in fully opaque.
        getColor().a = 0;
        //Show;
        addAction(Actions.fadeIn(.5f));

        addActor(t);
        addActor(t2);

    }

    public interface LevelLostCallback {
        void reset();

        void levelSelect();
    }
}
