/*
 * Builds a trash can that shows an open lid while the pointer hovers over it and plays a sound on
 * click; on touch screens it stays an empty group with no images or listener.
 */
package com.brivomex.kodable.game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.main.K;

public class Trash extends KGroup {
    public Trash() {
        if (!K.isTouchScreen) {
            final KImage closed = new KImage(com.brivomex.kodable.assets.Assets.getSpriteTextureRegion("common", "TrashClose"));
            final KImage open = new KImage(com.brivomex.kodable.assets.Assets.getSpriteTextureRegion("common", "TrashOpen"));

            addActor(closed);
            // Sized from the open image, so the hit area does not depend on which image is
            // showing.
            setPropSize(open.getWidth(), open.getHeight());
            final Sound trashSound = com.brivomex.kodable.assets.Assets.getSound("sounds/soundeffects/trash.mp3");

            // Scales the group and its images to 70 percent when drawn.
            setScale(0.7f);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    trashSound.play();
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    addActor(open);
                    closed.remove();

                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    // Exit swaps back, so the closed lid shows whenever the pointer is not over
                    // the can.
                    open.remove();
                    addActor(closed);
                }
            });
        }
    }
}
