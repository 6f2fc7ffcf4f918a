/*
 * Wraps a libGDX TextButton so that each button takes its style from the skin at
 * layouts/kodable.json and can be sized and placed in design units. The public constructors lead
 * to the three-argument one, which loads the skin and attaches a listener if one is given. The
 * setProp and getProp methods convert between design units (a 1024x768 layout) and stage pixels
 * through ResolutionResolver. A value set with setPropX therefore reads back from getPropX, give
 * or take float rounding.
 */
package com.brivomex.kodable.gfx;

import static com.brivomex.kodable.gfx.ResolutionResolver.getInvProportionalX;
import static com.brivomex.kodable.gfx.ResolutionResolver.getInvProportionalY;
import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalX;
import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalY;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivomex.kodable.assets.Assets;

/**
 * Text button that automatically uses kodable skin
 */
public class KTextButton extends TextButton {

    public KTextButton(String text) {
        this(text, "default", null);
    }

    public KTextButton(String text, KButton.KButtonListener listener) {
        this(text, "default", listener);
    }

    /**
     * type names a button style in the skin. A null listener leaves the button with no hover
     * animation and no click action.
     */
    public KTextButton(String text, String type, final KButton.KButtonListener listener) {
        super(text, Assets.getSkin("layouts/kodable.json"), type);
        if (listener != null) {
            addListener(listener);
        }
    }

    /**
     * Sets the button listener using the KButtonListener interface
     *
     * @param listener to set.
     */
    public void addListener(final KButton.KButtonListener listener) {
        // Each call adds another ClickListener, so calling it twice runs the hover animation and
        // performAction twice.
        addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Hovering scales the button to 1.2 over 0.3 seconds and also grows its width and
                // height by 5 pixels. exit undoes both, so a missed exit leaves the size 5 pixels
                // larger.
                addAction(Actions.scaleTo(1.2f, 1.2f, .3f, Interpolation.swingOut));
                sizeBy(5);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                addAction(Actions.scaleTo(1f, 1f, .3f, Interpolation.swingIn));
                sizeBy(-5);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Runs only when ClickListener reports a finished click, not on press alone.
                listener.performAction();
            }
        });
    }

    public KTextButton(String text, String type) {
        this(text, type, null);
    }

    /**
     * For example, in a desktop window 2048 pixels wide, setPropWidth(100) sets 2048 / 1024 * 100
     * = 200 pixels.
     */
    public void setPropSize(float w, float h) {
        super.setSize(getProportionalX(w), getProportionalY(h));
    }

    public void setPropWidth(float w) {
        super.setWidth(getProportionalX(w));
    }

    public void setPropHeight(float h) {
        super.setHeight(getProportionalY(h));
    }

    public void setPropPosition(float x, float y) {
        super.setPosition(getProportionalX(x), getProportionalY(y));
    }

    public void setPropX(float x) {
        super.setX(getProportionalX(x));
    }

    public void setPropY(float y) {
        super.setY(getProportionalY(y));
    }

    public float getPropWidth() {
        return getInvProportionalX(super.getWidth());
    }

    public float getPropHeight() {
        return getInvProportionalY(super.getHeight());
    }

    public float getPropX() {
        return getInvProportionalX(super.getX());
    }

    public float getPropY() {
        return getInvProportionalY(super.getY());
    }
}
