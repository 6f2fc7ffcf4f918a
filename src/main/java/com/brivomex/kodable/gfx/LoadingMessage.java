/*
 * A 200-unit-wide row holding a spinner image that turns without end, followed by a black
 * "Loading..." label.
 */
package com.brivomex.kodable.gfx;

import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalX;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;

public class LoadingMessage extends KTable {

    public LoadingMessage() {
        setWidth(getProportionalX(200));
        KImage Spinning = new KImage(Assets.getSpriteTextureRegion("profileselection", "Spinning"));
        add(Spinning).size(getProportionalX(40)).padRight(getProportionalX(20));
        // The origin (20, 20) is the centre of the 40-unit image, so it turns in place rather than
        // around its corner.
        Spinning.setOrigin(getProportionalX(20), getProportionalX(20));
        // One full turn every 1.5 seconds, repeated until the actor is removed.
        Spinning.addAction(Actions.forever(Actions.rotateBy(-360, 1.5f)));

        add(new KLabel("Loading...", "h4-font", Color.BLACK));
    }
}
