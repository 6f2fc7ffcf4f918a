/*
 * An image actor showing the "Coin" region of the common sprite sheet.
 */
package com.brivomex.kodable.game;

import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KImage;

public class Coin extends KImage {
    public Coin() {
        super(Assets.getSpriteTextureRegion("common","Coin"));
    }
}
