/*
 * Builds a pause overlay that slides in from the right over a fading dark backdrop and reports the
 * player's choice through PauseMenuCallback. The backdrop and the Play button call resume and
 * remove the menu; a logout button is added only when K.isWeb is false.
 */
package com.brivomex.kodable.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;

public class PauseMenu extends KGroup {

    public interface PauseMenuCallback {
        void resume();

        void reset();

        void lessonSelect();

        void logOut();
    }

    public PauseMenu(FuzzEnum fuzz, final PauseMenuCallback callback) {
        // dimmed backdrop; clicking it resumes the game
        KTable bg = new KTable();


        bg.setBackgroundColor(new Color(0, 0, 0, .5f));
        bg.setTouchable(Touchable.enabled);
        // Twice the screen width and shifted left by one width, so it still covers the screen
        // after the group slides in; e.g. width 1024 and a 400-wide panel leave the group at 624
        // and the backdrop spanning -400 to 1648.
        bg.setPropSize(ResolutionResolver.getWidth() * 2, ResolutionResolver.getHeight());
        bg.setPropPosition(-bg.getPropWidth(), 0);
        // Starts transparent so fadeIn brings it up over half a second.
        bg.getColor().a = 0;
        bg.addAction(KActions.fadeIn(.5f));
        addActor(bg);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                callback.resume();
                remove();
            }
        });

        KTable t = new KTable();

        TextureRegion text = Assets.getSpriteTextureRegion("common_backgrounds", "PauseBG");
        t.setSize(text.getRegionWidth(), text.getRegionHeight());

        // The panel's background wraps a new TextureRegion built from the sprite region.
        t.setBackground(new TextureRegionDrawable(new TextureRegion(text)));
        t.center();
        t.add(new KImage(Assets.getSpriteTextureRegion("common", "PauseLetters"))).center();
        t.row();
        t.add(new KImage(Assets.getSpriteTextureRegion("fuzz", fuzz.getFuzzTexture()))).pad(ResolutionResolver.getProportionalY(60)).center();
        t.row();
        KTable buttons = new KTable();
        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "Reset"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Reset and the level menu button leave the menu attached; only the resume paths
                // call remove.
                callback.reset();
            }
        })).pad(10);
        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "PlayBig"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                callback.resume();
                remove();
            }
        })).pad(10);
        buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "LevelMenu"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                callback.lessonSelect();
            }
        })).pad(10);


        t.add(buttons).padTop(50).center();

        t.row();

        if (!K.isWeb) {
            t.add(new KButton(Assets.getSpriteTextureRegion("common", "LogoutButton"), new KButton.KButtonListener() {
                @Override
                public void performAction() {
                    callback.logOut();
                }
            })).pad(20);
        }


        // Starts just off the right edge and moves left by the panel's width, so the panel ends
        // flush with the right edge.
        setPropPosition(ResolutionResolver.getWidth(), 0);
        addAction(KActions.moveByProp(-t.getPropWidth(), 0, .5f));
        // Added after the backdrop, so the panel draws on top of it.
        addActor(t);
    }
}
