/*
 * Tracks the player's move count against the level's star limits and shows it as a draining bar.
 * The bar fills to 575 on creation, and each addMovement lowers its target height at a rate set by
 * the current star band.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class StarMeter extends KGroup {
	
	/**
	 * These are the bar heights when full and at the 3-star and 2-star boundaries; the Down fields
	 * hold the per-move drop inside each band.
	 */
	private float levelFull = 575;
	private float level3 = 460, level3Down;
	private float level2 = 295, level2Down;
	@SuppressWarnings("unused")
	private float level1 = 130;
	@SuppressWarnings("unused")
	private float currentLevel = level3;
	private int threeStars;
	private int twoStars;
	private int numMoves = 0;
	private KImage stars;
	private final KImage bar;
	
	public StarMeter(int threeStars, int twoStars) {
		Debug.debug("StarMeter", "threeStars = "+threeStars+", twoStars = "+twoStars);
		this.threeStars = threeStars;
		this.twoStars = twoStars;
		
		KImage pipe = new KImage(Assets.getSpriteTextureRegion("bubble_large", "StarBar_Pipe"));
		addActor(pipe);

		bar = new KImage(Assets.getSpriteTextureRegion("bubble_large", "StarBar_Bar"));
		addActor(bar);

		stars = new KImage(Assets.getSpriteTextureRegion("bubble_large", "StarBar_Stars"));
		addActor(stars);
		
		bar.setOrigin(Align.center);
		stars.setOrigin(Align.center);
		// Height starts at 0, so the following action fills the bar from empty.
		bar.setHeight(0);
		bar.addAction(KActions.sizeToProp(bar.getPropWidth(), levelFull, 1, Interpolation.sineOut));
		// With threeStars 5 and twoStars 3, level3Down is 115/5 = 23 and level2Down is 165/3 = 55.
		level3Down = (levelFull - level3) / threeStars;
		level2Down = (level3 - level2) / twoStars;
	}

	public int getStars() {
		int ret = 1;
		// With limits 5 and 3, up to 5 moves give 3 stars, 6 to 8 moves give 2, and 9 or more give
		// 1.
		if(numMoves <= (threeStars + twoStars)) ret = 2;
		if(numMoves <= threeStars) ret = 3;
		return ret;
	}
	
	public void addMovement() {
		numMoves ++;
		// Clearing cancels any fill or drain still running, so the new size animation starts from
		// the current height.
		bar.clearActions();
		bar.addAction(KActions.sequence(KActions.scaleBy( .15f, .15f, .3f), KActions.delay(1), KActions.scaleBy(-.15f, -.15f, .3f)));
		stars.addAction(KActions.sequence(KActions.scaleBy( .15f, .15f, .3f), KActions.delay(1), KActions.scaleBy(-.15f, -.15f, .3f)));
		// With limits 5 and 3, move 5 targets 575 - 115 = 460, move 8 targets 460 - 3*55 = 295,
		// and move 9 targets 575 - 115 - 4*55 - 35 = 205. Each later move drops the target by
		// another 90, with no lower bound.
		if(getStars() == 3) bar.addAction(KActions.sizeToProp(bar.getPropWidth(), levelFull - (numMoves * level3Down), 1, Interpolation.swingIn));
		else if(getStars() == 2) bar.addAction(KActions.sizeToProp(bar.getPropWidth(),levelFull - (threeStars * level3Down) - ((numMoves - threeStars)) * level2Down, 1, Interpolation.swingIn));
		else bar.addAction(KActions.sizeToProp(bar.getPropWidth(),levelFull - (threeStars * level3Down) - ((numMoves - threeStars)) * level2Down - ((numMoves - threeStars - twoStars))* 35, 1, Interpolation.swingIn));
	}
}
