/*
 * Draws a slime-ball sprite whose size shows charge progress: at 0 it has no size, and at 1 it is
 * full size, shifted left by a third of its width and raised 28 proportional units. Each call also
 * spins it 4.5 degrees around its centered origin.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdBugSlimeRoller extends KImage {

	public TdBugSlimeRoller(String slimeTexture) {
		super(Assets.getSpriteTextureRegion("bugworld", slimeTexture  + "_Roller"));
		setOrigin(getWidth()/2f, getHeight()/2f);
	}

	public void setPercentCompleted(float percentCompleted) {
		setScale(percentCompleted);
		setRotation(getRotation() + 4.5f);
		setX(ResolutionResolver.getProportionalX(-35.0f) - (getWidth()/3f*percentCompleted));
		setY(ResolutionResolver.getProportionalY(-28.0f + (28.0f * percentCompleted)));
	}
}
