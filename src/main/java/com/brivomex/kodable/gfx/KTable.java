/*
 * Table layout with proportional sizing and positioning through ResolutionResolver, a full-screen
 * helper, and a solid background color built from a single-pixel texture.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class KTable extends Table {
    /**
     * Returns this typed as Table, so chained calls see only Table methods. The screen size is
     * passed through setPropSize as proportional units.
     */
    public Table fullScreen() {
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


    public void setBackgroundColor(Color c) {
        // A 1 by 1 RGBA pixmap filled with the color becomes a Texture, and the table background
        // stretches that one pixel over the table's area.
        Pixmap orange = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        orange.setColor(c);
        orange.fill();
        setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(orange))));
        // The pixmap can be disposed once the Texture has taken its pixels. The Texture itself is
        // kept for drawing, and each call makes a new one.
        orange.dispose();
    }

}
