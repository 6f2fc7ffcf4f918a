/*
 * A bubble fired from the launcher: it grows from nothing at the start point, then flies forever
 * in a straight line towards a screen point at a fixed speed.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class LaunchedBubble extends FuzzBubble {

    public LaunchedBubble(BubbleType type, float startx, float starty, float x, float y) {
        super(type,1);
        float mx = ResolutionResolver.getInvProportionalX(x), my = ResolutionResolver.getInvProportionalY(y);
        this.setPropPosition(startx, starty);        
        this.setScale(0);
        // Half the bubble's size is subtracted so that its centre, not its corner, aims at the
        // target.
        float dx = mx - startx - this.getPropWidth() / 2;
        float dy = my - starty - this.getPropHeight() / 2;
        // Unit direction towards the target point
        float vx = (float) (dx / Math.sqrt(Math.pow(dx,2) + Math.pow(dy,2)));
        float vy = (float) (dy / Math.sqrt(Math.pow(dx,2) + Math.pow(dy,2)));
    
        // The bubble grows in 0.2 s, then moves 500 units per second along the unit vector. For
        // example, dx 300 and dy 400 give (0.6, 0.8), which is 300 by 400 units each second.
        addAction(
            KActions.sequence(
                KActions.scaleTo(1, 1, 0.2f),
                KActions.forever(KActions.moveByProp(500 * vx, 500 * vy, 1))
            )
        );
    }
}
