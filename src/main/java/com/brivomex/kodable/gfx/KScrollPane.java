/*
 * Scroll pane over one widget, styled from the skin at layouts/kodable.json, with proportional
 * sizing and positioning helpers that pass through ResolutionResolver.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.brivomex.kodable.assets.Assets;

public class KScrollPane extends ScrollPane {

    /**
     * ScrollPane(Actor, Skin) takes the skin's default ScrollPane style.
     */
    public KScrollPane(Actor widget) {
        super(widget, Assets.getSkin("layouts/kodable.json"));
    }

    /**
     * ResolutionResolver.getWidth and getHeight go through setPropSize, so they are treated as
     * proportional units and converted again. Returns this so the call can be chained.
     */
    public KScrollPane fullScreen() {
        setPropSize(ResolutionResolver.getWidth(), ResolutionResolver.getHeight());
        return this;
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

    /**
     * The getters read the current actor values, so they also reflect any later plain setSize or
     * setX call, not just the last setProp call.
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
