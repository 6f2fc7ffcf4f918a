/*
 * Slider built straight from the scene2d Slider constructor, with setters and getters that move
 * between proportional units and actor units through ResolutionResolver.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

public class KSlider extends Slider {
    /**
     * min, max, stepSize and vertical go to Slider unchanged; only size and position are
     * proportional.
     */
    public KSlider(float min, float max, float stepSize, boolean vertical, Skin skin) {
        super(min, max, stepSize, vertical, skin);
    }
    /**
     * Each setProp method converts x-type arguments with getProportionalX and y-type arguments
     * with getProportionalY before calling the plain setter.
     */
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

    /**
     * The getters read the current actor values, so a plain setWidth also shows up here, converted
     * with getInvProportionalX.
     */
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
