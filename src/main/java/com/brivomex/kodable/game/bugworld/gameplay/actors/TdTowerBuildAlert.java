/*
 * Shows a tower's icon pulsing over a slightly enlarged inactive-object background. The alert goes
 * away on its own the first time a hit test reaches the background, and the tower it stands for is
 * shown again at that moment.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;

public class TdTowerBuildAlert extends KGroup {

	private KImage towerImage;
	private KImage background;

	public TdTowerBuildAlert(final TdTower tower) {

		towerImage = new KImage(Assets.getSpriteTextureRegion("bugworld", tower.getTowerImage(), tower.getIconFrame()));
		// This hit override skips any bounds check, so the first hit query that reaches the
		// background removes the alert and shows the tower. Returning null means the alert never
		// becomes the target of the input.
		background = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_ObjectInactive")) {
			@Override
			public Actor hit(float x, float y, boolean touchable) {
				TdTowerBuildAlert.this.remove();
				tower.setVisible(true);
				return null;
			}
		};
		// Centering the origin makes the 1.3 scale grow the background evenly around its middle.
		background.setOrigin(background.getWidth() / 2.f, background.getHeight() / 2.f);
		addActor(background);

		background.setScale(1.3f);

		towerImage.setOrigin(towerImage.getWidth() / 2.f, towerImage.getHeight() / 2.f);
		// Centers the icon within the unscaled background bounds.
		towerImage.setPosition(background.getWidth() / 2.f - towerImage.getWidth() / 2.f,
				background.getHeight() / 2.f - towerImage.getHeight() / 2.f);
		// Pulses the icon between full size and 1.2 times size around its own center, each half
		// taking 0.5 seconds, with no end.
		towerImage.addAction(KActions.forever(KActions.sequence(KActions.scaleTo(1.2f, 1.2f, 0.5f), KActions.scaleTo(1.0f, 1.0f, 0.5f))));
		addActor(towerImage);

	}
}
