/*
 * Shows the celebration panel for a newly unlocked ship and lets the player either pick it or skip
 * ahead. A cheering sound starts at construction, and the panel drops in from the top of the
 * screen. A full-screen table stacks the title, a bobbing large ship image, the unlocked caption
 * and a row of two buttons. Both buttons stop the sound and send the router to the next level, and
 * the select button also saves the ship as the chosen one.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.ships.ShipEnum;

public class ShipUnlockingScreen extends KGroup {
	public ShipUnlockingScreen(final GameRouter router, final ShipEnum ship) {
		// Kept final so both button listeners can stop it before leaving.
		final Sound sound = Assets.getSound("sounds/soundeffects/cheering.mp3");
		sound.play();
		
		KImage bg = new KImage(Assets.getSpriteTextureRegion("common_backgrounds", "UnlockFuzzBG"));
		addActor(bg);
		
		KTable t = new KTable();
		t.fullScreen();
		t.center();
		
		t.add(new KImage(Assets.getSpriteTextureRegion("common_large", "UnlockFuzzTitle"))).pad(ResolutionResolver.getProportionalX(20)).top();
		
		t.row();
		KImage shipI = new KImage(Assets.getSpriteTextureRegion(ship.getSpritesheetBundleName(), ship.getBig()));
		// Forces the large ship into a square of 200 proportional units.
		t.add(shipI).size(ResolutionResolver.getProportionalY(200)).pad(ResolutionResolver.getProportionalY(20));
		t.row();
		t.add(new KImage(Assets.getSpriteTextureRegion("ship_select_large", ship.getUnlocked()))).pad(ResolutionResolver.getProportionalX(20));
		
		shipI.addAction(KActions.forever(KActions.sequence(KActions.moveByProp(0, 10, 1.5f), KActions.moveByProp(0, -10, 1.5f))));
		
		KTable buttons = new KTable();
		
		KButton shipB = new KButton(Assets.getSpriteTextureRegion("common", "SelectFuzz_Button"), new KButton.KButtonListener() {
			
			@Override
			public void performAction() {
				sound.stop();
				// The selection is saved before routing on, while the forward button routes on
				// without saving.
				new GameDataSaver().saveSelectShip(ship);
				router.gotoNextLevel();
			}
		});
		buttons.add(shipB).pad(ResolutionResolver.getProportionalX(20));
		KImage shipS = new KImage(Assets.getSpriteTextureRegion("common", ship.getSmall()));
		// The x value centres the small ship within the button's width, and the y value reuses
		// that same width-based offset raised by 10.
		shipS.setPropPosition((shipB.getPropWidth() - shipS.getPropWidth()) / 2, ((shipB.getPropWidth() - shipS.getPropWidth()) / 2) + 10);
		shipB.addActor(shipS);
		
		
		buttons.add(new KButton(Assets.getSpriteTextureRegion("common", "ForwardButton"), new KButton.KButtonListener() {
			
			@Override
			public void performAction() {
				sound.stop();
				router.gotoNextLevel();
				
			}
		})).pad(ResolutionResolver.getProportionalX(20));
		
		t.row();
		t.add(buttons).pad(ResolutionResolver.getProportionalX(20));
		
		
		// Starts one screen height up, then falls to 0 over 2 s with a bounce.
		setPosition(0, ResolutionResolver.getHeight());
		
		addAction(Actions.moveTo(0, 0, 2, Interpolation.bounceOut));
		addActor(t);
	}
}
