/*
 * Builds a full-screen "level lost" overlay. It plays the fail sound as soon as it is constructed,
 * shows one of three random fail images over a half-transparent black backdrop, and offers Reset
 * and LevelMenu buttons that call into the callback. The whole group fades in over half a second.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;

public class BugWorldLevelLost extends KGroup {
	public BugWorldLevelLost(final LevelLostCallback callback) {
        Assets.getSound("sounds/soundeffects/failSound.mp3").play();
        KTable t = new KTable();
        t.fullScreen();
        t.setBackgroundColor(new Color(0,0,0,0.5f));
        t.center();
        // The image suffix comes from Math.random scaled to three choices.
        int rnd = (int) Math.ceil(Math.random() * 3);
        t.add(new KImage(Assets.getSpriteTextureRegion("common_large", "Fail"+rnd))).pad(20);

        t.row();

        KTable t2 = new KTable();
        t2.fullScreen();
        t2.center();
        t.row();
        KTable buttons = new KTable();
        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "Reset"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Reset removes the overlay right after the callback; the level-select button
                // leaves removal to whatever the callback does.
                callback.reset();
                remove();
            }
        }) ).pad(10);
        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "LevelMenu"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                callback.levelSelect();
            }
        })).pad(10);
        t.add(buttons).pad(20);
        // Starts fully transparent so the fadeIn below has something to animate.
        getColor().a = 0;
        addAction(Actions.fadeIn(0.5f));
        addActor(t);
        addActor(t2);
    }

    public static interface LevelLostCallback {
        public void reset();
        public void levelSelect();
    }
}
