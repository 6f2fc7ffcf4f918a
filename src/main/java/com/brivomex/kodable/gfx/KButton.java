/*
 * Clickable image group. It shows one KImage, can swap to a hover image while the pointer is over
 * it, scales up to 1.1 on enter and back to 1 on exit, and on click plays the button-press sound
 * before calling a KButtonListener. The image constructors attach a listener through addListener
 * only when one is given.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.assets.Assets;

public class KButton extends KGroup {

    private final Sound sound;
    private KImage img;
    private KImage hoverImage;
    /**
     * Read inside the enter and exit handlers at event time, so setGrow takes effect even after a
     * listener is attached.
     */
    private boolean grow = true;

    public KButton() {
        sound = Assets.getSound("sounds/soundeffects/buttonPress.mp3");
    }

    public KButton(TextureRegion r, KButtonListener listener) {
        img = new KImage(r);
        addActor(img);
        // The group takes the image's size, read through getPropWidth and getPropHeight, and
        // passes it to setPropSize, which also resizes the image to it.
        setPropSize(img.getPropWidth(), img.getPropHeight());
        // A centered origin makes the hover scaling grow around the middle rather than from the
        // bottom-left corner.
        setOrigin(Align.center);
        if(listener != null) addListener(listener);
        sound = Assets.getSound("sounds/soundeffects/buttonPress.mp3");
    }

    public KButton(String drawableName, KButtonListener listener) {
        this(Assets.getTextureRegion(drawableName), listener);
    }

    public KButton(String drawableName) {
        this(drawableName, null);
    }
    public KButton(TextureRegion r) {
        this(r, null);
    }

    public void addListener(final KButtonListener listener) {
        super.addListener(new ClickListener() {

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(grow) addAction(KActions.scaleTo(1.1f,1.1f,0.2f));
                if(hoverImage != null) {
                    img.setVisible(false);
                    hoverImage.setVisible(true);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(grow) addAction(KActions.scaleTo(1,1,0.2f));
                if(hoverImage != null) {
                    img.setVisible(true);
                    hoverImage.setVisible(false);
                }
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                sound.play();
                listener.performAction();
            }
        });
    }

    public void setTexture(TextureRegion tr) {
        img.setTexture(tr);
    }

    public void setHoverTexture(TextureRegion tr) {
        // The hover image keeps its texture's own size, because setPropSize resizes only the main
        // image. It starts hidden, and only the enter handler shows it.
        hoverImage = new KImage(tr);
        hoverImage.setVisible(false);
        addActor(hoverImage);
    }

    public void setGrow(boolean grow) {
        this.grow = grow;
    }

    @Override
    public void setPropSize(float width, float height) {
        super.setSize(ResolutionResolver.getProportionalX(width), ResolutionResolver.getProportionalY(height));
        if(img != null) img.setPropSize(width, height);
    }

    public interface KButtonListener {
        public void performAction();
    }
}
