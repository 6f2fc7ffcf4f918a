/*
 * Scene2d actor whose size and position can be set and read in proportional units: each setter
 * converts its values through ResolutionResolver on the way in, and each getter converts them with
 * the getInv variants on the way out.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class KActor extends Actor {
    public void setPropSize(float width, float height) {
        super.setSize(ResolutionResolver.getProportionalX(width), ResolutionResolver.getProportionalY(height));
    }
    /**
     * Puts the origin at the current center and moves the actor so that center lands on the
     * parent's (0,0). With width 100 and height 40, the origin becomes (50,20) and the position
     * (-50,-20). Call it after sizing, because later size changes do not move the actor again.
     */
    public void centerAlign() {
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(-getOriginX(), -getOriginY());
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
