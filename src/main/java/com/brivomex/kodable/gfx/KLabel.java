/*
 * Label that adds proportional sizing and positioning on top of scene2d's Label. Every setProp
 * method converts its arguments with ResolutionResolver.getProportionalX or getProportionalY
 * before calling the plain setter. Every getProp method converts the stored value with the
 * matching getInv function.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.brivomex.kodable.assets.Assets;

public class KLabel extends Label {

    /**
     * Looks up both the font and the color by name in the given skin.
     */
    public KLabel(CharSequence text, Skin skin, String fontName, String colorName) {
        super(text, skin, fontName, colorName);
    }

    public KLabel(String text, Skin skin) {
        super(text, skin);
    }

    /**
     * Looks up the font in the skin by name, but uses the color as given.
     */
    public KLabel(String text, Skin skin, String fontName, Color color) {
        super(text, skin, fontName, color);
    }

    /**
     * Loads the skin through Assets from layouts/kodable.json, then delegates to the constructor
     * that takes a Color.
     */
    public KLabel(String text, String fontName, Color color) {
        this(text, Assets.getSkin("layouts/kodable.json"), fontName, color);
    }

    public void setPropSize(float width, float height) {
        super.setSize(ResolutionResolver.getProportionalX(width), ResolutionResolver.getProportionalY(height));
    }

    public void setPropWidth(float width) {
        super.setWidth(ResolutionResolver.getProportionalX(width));
    }

    public void setPropHeight(float height) {
        super.setHeight(ResolutionResolver.getProportionalY(height));
    }

    public void setPropPosition(float x, float y) {
        super.setPosition(ResolutionResolver.getProportionalX(x), ResolutionResolver.getProportionalY(y));
    }

    public void setPropX(float x) {
        super.setX(ResolutionResolver.getProportionalX(x));
    }

    public void setPropY(float y) {
        super.setY(ResolutionResolver.getProportionalY(y));
    }

    public float getPropWidth() {
        return ResolutionResolver.getInvProportionalX(super.getWidth());
    }

    public float getPropHeight() {
        return ResolutionResolver.getInvProportionalY(super.getHeight());
    }

    public float getPropX() {
        return ResolutionResolver.getInvProportionalX(super.getX());
    }

    public float getPropY() {
        return ResolutionResolver.getInvProportionalY(super.getY());
    }

}
