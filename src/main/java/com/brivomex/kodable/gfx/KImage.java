/*
 * Image widget that keeps the region it was built from, sizes itself to that region's pixels, and
 * adds proportional-unit sizing and positioning through ResolutionResolver. The texture can be
 * given by name, as a Texture or as a region. setTexture swaps the drawable, and cloneImg builds a
 * fresh KImage from the stored region.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.brivomex.kodable.assets.Assets;

public class KImage extends Image {
    /**
     * Set only by the constructor. setTexture does not update it, so cloneImg returns an image of
     * the original region.
     */
    private TextureRegion texture;
    public KImage(Texture t) {
        this(new TextureRegion(t));
    }

    public KImage(TextureRegion textureRegion) {
        super(textureRegion);
        texture = textureRegion;
        // Width and height start at the region's pixel size, so a 64 by 32 region gives a 64 by 32
        // image.
        setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
    }

    public KImage(String textureName) {
        this(Assets.getTextureRegion(textureName));
    }

    public void centerAlign() {
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(-getOriginX(), -getOriginY());
    }

    public void setTexture(TextureRegion tr) {
        // The region is wrapped in a Sprite and a SpriteDrawable. The image's size stays as it
        // was, and only the origin is recentered on that size.
        Sprite s = new Sprite(tr);
        super.setDrawable(new SpriteDrawable(s));
        setOrigin(getWidth()/2, getHeight()/2);
    }

    public void setTexture(String t) {
        setTexture(Assets.getTextureRegion(t));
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

    public KImage cloneImg() {
        return new KImage(texture);
    }
}
