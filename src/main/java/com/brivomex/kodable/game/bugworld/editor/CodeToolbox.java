/*
 * Places a panel at a resolution-scaled offset, filled by a blank sprite that is tinted and
 * stretched to the scaled width and height.
 */
package com.brivomex.kodable.game.bugworld.editor;

import com.badlogic.gdx.graphics.Color;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class CodeToolbox extends KGroup {

    public CodeToolbox(float deltaX, float deltaY, float width, float height) {

        setPosition(ResolutionResolver.getProportionalX(deltaX), ResolutionResolver.getProportionalY(deltaY));

        KImage classBackground = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
        classBackground.setWidth(ResolutionResolver.getProportionalX(width));
        classBackground.setHeight(ResolutionResolver.getProportionalY(height));
		// An alpha of 0.9 lets what lies behind show through slightly.
		classBackground.setColor(new Color(0.7411765f, 0.5764706f, 0.9764706f, 0.9f));
        addActor(classBackground);

        setSize(width, height);
    }
}
