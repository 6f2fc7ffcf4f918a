/*
 * Slides a small "Try again" panel with a Reset button down from the top of the screen. Pressing
 * Reset asks the gameplay screen to quick-reset with the panel's original bubbles.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class GameOverGroup extends KGroup {
    
    public GameOverGroup(final BubbleGameplayScreen scr) {
        KTable t = new KTable();
        t.setPropSize(300,170);
        t.setBackgroundColor(new Color(0,0,0,0.5f));
        t.add(new KLabel("Try again","h2",Color.WHITE)).pad(ResolutionResolver.getProportionalY(20));
        t.row();
        t.add(new KButton(Assets.getSpriteTextureRegion("common", "Reset"), new KButton.KButtonListener() {
            @Override
            public void performAction() {
                // Passes the bubbles the panel started with, so the level restarts from its
                // original layout.
                scr.quickReset(scr.getPanel().getOriginalBubbles());
                
            }
        })).pad(ResolutionResolver.getProportionalY(20));
        addActor(t);
        
        // Start above the screen and slide down into view
        this.setPropPosition((ResolutionResolver.getWidth() - t.getPropWidth()) / 2, ResolutionResolver.getHeight());
        // Moving down by exactly the table's height over one second leaves it resting against the
        // top edge, centred horizontally.
        addAction(KActions.moveByProp(0,-t.getPropHeight(),1,Interpolation.swingOut));
    }
}
