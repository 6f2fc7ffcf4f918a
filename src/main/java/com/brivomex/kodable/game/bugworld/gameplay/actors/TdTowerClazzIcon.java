/*
 * Builds a class icon for a tower: a background image, with the tower artwork drawn over it and
 * scaled to the background's height. The highlight flag changes both the background image and the
 * artwork. With the flag set it uses the big tower image, moves it right and shrinks the
 * background. Without the flag, paired towers show both variants side by side, and the pinwheel
 * tower is drawn with its stick.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdTowerClazzIcon extends KGroup {
	public TdTowerClazzIcon(TdTower tower, boolean highlight) {
		KImage clazzBackgroundImage = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_SelectedClass"));
		if (highlight) {
			clazzBackgroundImage = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_ClassAwarded"));
		}
		clazzBackgroundImage.setX(0);
		clazzBackgroundImage.setY(0);
		this.addActor(clazzBackgroundImage);

		// Scaling the background later does not change its getWidth or getHeight, so these sizes
		// stay based on the unscaled image.
		KGroup towerGroup = getTowerImage(tower, highlight);
		if (highlight) {
			towerGroup.setX(ResolutionResolver.getProportionalX(15));
			clazzBackgroundImage.setScale(0.8f);
		}
		// Matches the background height and keeps the artwork's aspect ratio; for example a 50 by
		// 80 group over a 100-high background becomes 62.5 by 100.
		towerGroup.setSize(((clazzBackgroundImage.getHeight() * towerGroup.getWidth()) / towerGroup.getHeight()), clazzBackgroundImage.getHeight());
		this.addActor(towerGroup);

		this.setWidth(clazzBackgroundImage.getWidth());
		this.setHeight(clazzBackgroundImage.getHeight());

	}

	private KGroup getTowerImage(TdTower tower, boolean isHighlighted) {
		String towerImageName = tower.getTowerImage();
		KGroup group = new KGroup();
		if (isHighlighted) {
			// Highlighted artwork comes from the image name with a "_Big" suffix instead of the
			// icon frame.
			towerImageName += "_Big";
			KImage towerImage = new KImage(Assets.getSpriteTextureRegion("bugworld", towerImageName));
			group.addActor(towerImage);
			group.setWidth(towerImage.getWidth());
			group.setHeight(towerImage.getHeight());
		} else if ((towerImageName.compareTo("Tower_3") == 0 || towerImageName.compareTo("Tower_4") == 0)) {
			KImage girlTower = new KImage(Assets.getSpriteTextureRegion("bugworld", "Tower_3", 5));
			KImage boyTower = new KImage(Assets.getSpriteTextureRegion("bugworld", "Tower_4", 5));
			boyTower.setX(ResolutionResolver.getProportionalX(-9));
			group.addActor(boyTower);
			girlTower.setX(ResolutionResolver.getProportionalX(9));
			group.addActor(girlTower);
			group.setHeight(boyTower.getHeight());
		} else if ((towerImageName.compareTo("Tower_7") == 0 || towerImageName.compareTo("Tower_8") == 0)) {
			KImage girlTower = new KImage(Assets.getSpriteTextureRegion("bugworld", "Tower_7", 5));
			KImage boyTower = new KImage(Assets.getSpriteTextureRegion("bugworld", "Tower_8", 5));
			boyTower.setX(ResolutionResolver.getProportionalX(-9));
			group.addActor(boyTower);
			girlTower.setX(ResolutionResolver.getProportionalX(9));
			group.addActor(girlTower);
			group.setHeight(boyTower.getHeight());
		} else if (towerImageName.compareTo("Tower_6") == 0) {
			// The icon sits 24 units up on the pinwheel stick, which starts 4 units up. The group
			// height counts the stick plus half the icon, since the icon's top half extends above
			// the stick.
			KImage towerImage = new KImage(Assets.getSpriteTextureRegion("bugworld", tower.getTowerImage(), tower.getIconFrame()));
			towerImage.setPosition(ResolutionResolver.getProportionalX(7), ResolutionResolver.getProportionalY(24));
			KImage pinwheelStick = new KImage(Assets.getSpriteTextureRegion("bugworld", "Tower_Pinwheel"));
			pinwheelStick.setPosition(ResolutionResolver.getProportionalX(7), ResolutionResolver.getProportionalY(4));

			group.addActor(pinwheelStick);
			group.addActor(towerImage);
			group.setHeight(pinwheelStick.getHeight() + towerImage.getHeight() / 2.f);
		} else {
			KImage towerImage = new KImage(Assets.getSpriteTextureRegion("bugworld", tower.getTowerImage(), tower.getIconFrame()));
			group.addActor(towerImage);
			group.setWidth(towerImage.getWidth());
			group.setHeight(towerImage.getHeight());
		}
		return group;
	}
}
