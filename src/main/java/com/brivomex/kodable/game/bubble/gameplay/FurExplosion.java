/*
 * Plays a short burst when a bubble pops: five fur images, tinted to the bubble's colour, are
 * shown one at a time at double scale near the given point. The constructor loads the frames once,
 * and poof() can be called again on the same instance, which restarts the sequence at the first
 * frame.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bubble.gameplay.Bubble.BubbleType;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class FurExplosion extends KGroup {

    /**
     * Frames in display order; they are reused across calls, so only their tint and parent change.
     */
    private final KImage[] furs = new KImage[5];

    public FurExplosion() {
        furs[0] = new KImage(Assets.getSpriteTextureRegion("bubble", "Fur1"));
        furs[1] = new KImage(Assets.getSpriteTextureRegion("bubble", "Fur2"));
        furs[2] = new KImage(Assets.getSpriteTextureRegion("bubble", "Fur3"));
        furs[3] = new KImage(Assets.getSpriteTextureRegion("bubble", "Fur4"));
        furs[4] = new KImage(Assets.getSpriteTextureRegion("bubble", "Fur5"));
        
        this.setScale(2);
    }

    public void poof(BubbleType bubbleType, float x, float y) {
        // Every frame gets the same tint. Each of the six coloured types maps to its own colour,
        // and the numbered types ONE to FIVE share a dark grey. A type with no case keeps the tint
        // from the previous call.
        for (KImage img : furs) {
            switch (bubbleType) {
                case RED:
                    img.setColor(Color.valueOf("b71600"));
                    break;
                case YELLOW:
                    img.setColor(Color.valueOf("fcda00"));
                    break;
                case BLUE:
                    img.setColor(Color.valueOf("0081ff"));
                    break;
                case GREEN:
                    img.setColor(Color.valueOf("009c00"));
                    break;
                case PURPLE:
                    img.setColor(Color.valueOf("5d3eb7"));
                    break;
                case PINK:
                    img.setColor(Color.valueOf("e000a6"));
                    break;
                case ONE:
                case TWO:
                case THREE:
                case FOUR:
                case FIVE:
                    img.setColor(Color.valueOf("333333"));
                    break;
            }
        }
        
        // The given point is shifted down and left by the group's proportional width and height.
        this.setPropPosition(x - this.getPropWidth(), y - this.getPropHeight());
        
        // Removes any frame and pending sequence an earlier poof left, so a repeated call starts
        // at the first frame rather than running two sequences.
        this.clear();
        // Show the fur frames one after another
        addActor(furs[0]);
        // Each frame stays 0.07 s, so the whole burst lasts 0.35 s, and the last step leaves the
        // group with no children.
        addAction(
                KActions.sequence(
                    KActions.delay(0.07f),
                    KActions.run(new Runnable() { public void run() {
                        furs[0].remove();
                        addActor(furs[1]);
                    }}),
                    KActions.delay(0.07f),
                    KActions.run(new Runnable() { public void run() {
                        furs[1].remove();
                        addActor(furs[2]);
                    }}),
                    KActions.delay(0.07f),
                    KActions.run(new Runnable() { public void run() {
                        furs[2].remove();
                        addActor(furs[3]);
                    }}),
                    KActions.delay(0.07f),
                    KActions.run(new Runnable() { public void run() {
                        furs[3].remove();
                        addActor(furs[4]);
                    }}),
                    KActions.delay(0.07f),
                    KActions.run(new Runnable() { public void run() {
                        furs[4].remove();
                    }})
                    
                )
        );
    }
}
