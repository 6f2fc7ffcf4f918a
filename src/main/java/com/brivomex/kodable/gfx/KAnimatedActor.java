package com.brivomex.kodable.gfx;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.brivomex.kodable.assets.Assets;

/**
 * Image that cycles frames spriteBaseName 0..frames-1 from spritePack by swapping the region
 * inside one shared drawable.
 */
public class KAnimatedActor extends Image {

    private Animation<TextureRegion> animation;
    private TextureRegion[] animationTexture;
    private TextureRegion animationDrawable;
    private float elapsedTime = 0;
    /**
     * frames must be at least 1, since frame 0 sets the initial size and drawable.
     */
    public KAnimatedActor(String spritePack, String spriteBaseName, int frames, float frameDur) {
        animationTexture = new TextureRegion[frames];
        for (int i = 0; i < animationTexture.length; i++) {
            animationTexture[i] = Assets.getSpriteTextureRegion(spritePack, spriteBaseName, i);
        }
        // Copied region that the drawable holds; later frames are written into it, so the drawable
        // never has to be replaced.
        animationDrawable = new TextureRegion(animationTexture[0]);
        animation = new Animation<TextureRegion>(frameDur, animationTexture);

        setSize(animationDrawable.getRegionWidth(), animationDrawable.getRegionHeight());
        super.setDrawable(new TextureRegionDrawable(animationDrawable));
    }

    @Override
    public void act(float delta) {
        // Elapsed time grows without bound; the looping lookup wraps it back onto the frames.
        elapsedTime += delta;
        animationDrawable.setRegion(animation.getKeyFrame(elapsedTime, true));
        super.act(delta);
    }

    /**
     * Runs actions only, leaving the current frame where it is.
     */
    public void actNoAnimation(float delta) {
        super.act(delta);
    }

    /**
     * Caller owns the clock: the frame is taken from the elapsedTime argument, not from
     * accumulated delta. It returns true once the single, non-looping play has passed its last
     * frame.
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
     * The frame number is passed where the animation expects a time, so the chosen region depends
     * on the frame duration. The clock is reset to 0, and the next act() goes back to frame 0.
     */
    public void setFrame(int frame) {
        animationDrawable.setRegion(animation.getKeyFrame(frame));
        elapsedTime = 0;
    }
    public int getFrame() {
        return animation.getKeyFrameIndex(elapsedTime);
    }
    public void setFrameDuration(float frameDuration) {
        animation.setFrameDuration(frameDuration);
    }

}
