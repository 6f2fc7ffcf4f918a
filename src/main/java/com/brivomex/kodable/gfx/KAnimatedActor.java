/*
 * Plays a sprite animation inside a scene2d Image. It loads the numbered frames from Assets, wraps
 * them in an Animation, and reuses one TextureRegion as the image's drawable. Each update only
 * changes which region that shared object points at, so the drawable is never replaced. act loops
 * on its own clock, actNoLoop runs on a time the caller supplies and reports completion, and
 * actNoAnimation only runs the actor's actions.
 */
package com.brivomex.kodable.gfx;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.brivomex.kodable.assets.Assets;

public class KAnimatedActor extends Image {

    private Animation<TextureRegion> animation;
    private TextureRegion[] animationTexture;
    private TextureRegion animationDrawable;
    private float elapsedTime = 0;
    public KAnimatedActor(String spritePack, String spriteBaseName, int frames, float frameDur) {
        animationTexture = new TextureRegion[frames];
        for (int i = 0; i < animationTexture.length; i++) {
            animationTexture[i] = Assets.getSpriteTextureRegion(spritePack, spriteBaseName, i);
        }
        // A copy of frame 0, so later setRegion calls change this copy rather than the region held
        // by Assets. frames must be at least 1, or index 0 does not exist.
        animationDrawable = new TextureRegion(animationTexture[0]);
        animation = new Animation<TextureRegion>(frameDur, animationTexture);

        // The actor's size comes from the first frame's pixel size.
        setSize(animationDrawable.getRegionWidth(), animationDrawable.getRegionHeight());
        super.setDrawable(new TextureRegionDrawable(animationDrawable));
    }

    @Override
    public void act(float delta) {
        // Elapsed time is kept within one cycle, so getFrame() matches the frame shown.
        elapsedTime = (elapsedTime + delta) % animation.getAnimationDuration();
        animationDrawable.setRegion(animation.getKeyFrame(elapsedTime, true));
        super.act(delta);
    }

    public void actNoAnimation(float delta) {
        super.act(delta);
    }

    /**
     * Overwrites the internal clock with the caller's time, so a later getFrame() reports the
     * frame shown here.
     */
    public boolean actNoLoop(float delta, float elapsedTime) {
        this.elapsedTime = elapsedTime;
        animationDrawable.setRegion(animation.getKeyFrame(elapsedTime, false));
        super.act(delta);
        return animation.isAnimationFinished(elapsedTime);
    }

    public void first() {
        animationDrawable.setRegion(animation.getKeyFrame(0));
        elapsedTime = 0;
    }
    /**
     * The frame number is turned into a time using the frame duration. The clock is set to that
     * time, and the next act() continues from this frame.
     */
    public void setFrame(int frame) {
        elapsedTime = frame * animation.getFrameDuration();
        animationDrawable.setRegion(animation.getKeyFrame(elapsedTime));
    }
    public int getFrame() {
        return animation.getKeyFrameIndex(elapsedTime);
    }
    /**
     * The clock is not rescaled: at elapsed 0.3 with duration 0.1, getFrame() gives 3, and after
     * switching to 0.15 it gives 2.
     */
    public void setFrameDuration(float frameDuration) {
        animation.setFrameDuration(frameDuration);
    }

}
