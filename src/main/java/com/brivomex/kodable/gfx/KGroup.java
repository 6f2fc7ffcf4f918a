/*
 * Scene2d group with the same proportional-unit sizing and positioning helpers as the other K
 * widgets, plus a centering helper and a color setter that tints its children.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class KGroup extends Group {
    /**
     * The origin goes to the current center and the position to minus the origin, so a 200 by 80
     * group sits at (-100,-40) with its center on the parent's (0,0).
     */
    public void centerAlign() {
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(-getOriginX(), -getOriginY());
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

    /**
     * Applies the color to each child present at call time. Children added later keep their own
     * color, and this method leaves the group's own color unchanged.
     */
    @Override
    public void setColor(Color c) {
        for(Actor a : getChildren()) {
            a.setColor(c);
        }
    }
}
