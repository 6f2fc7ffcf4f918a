/*
 * Asteroid-textured Bubble that bobs forever, 5 units up and back down at 1.5 seconds each way,
 * after a random start delay of up to 5 seconds so asteroids move out of step.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class AsteroidBubble extends Bubble {

	public AsteroidBubble(BubbleType type, float size) {
		super(type, type.getAsteroidTextureRegion(), size);
		setOrigin(ResolutionResolver.getProportionalX(size / 2f), ResolutionResolver.getProportionalY(size / 2f));
		addAction(
				KActions.delay((float)Math.random() * 5f,
						KActions.forever(KActions.sequence(KActions.moveByProp(0.0f, 5f, 1.5f),
								KActions.moveByProp(0.0f, -5f,1.5f)))));
	}
}
