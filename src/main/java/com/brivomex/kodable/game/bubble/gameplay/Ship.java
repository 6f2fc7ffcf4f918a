/*
 * Draws a bobbing ship with a passenger fuzz and a fuzz bubble it can launch before flying off
 * screen. The thrust, waiting and two pipe frames are stacked and swapped by visibility, and the
 * lid is added last so it covers them. hoverFuzzBall loads a bubble onto the ship, launchFuzzball
 * shrinks it away while the pipe frames play, and flyOut ends the bob and sends the ship off to
 * the right.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.ships.ShipEnum;

public class Ship extends KGroup {
	/**
	 * Set by hoverFuzzBall. launchFuzzball reads it without a null check, so a bubble must be
	 * loaded first.
	 */
	private Bubble bubble;
	private FuzzEnum fuzz;
	private final KImage thrust;
	private final KImage wait;
	private final KImage pipe1;
	private final KImage pipe2;

	
	public Ship(FuzzEnum fuzz, ShipEnum ship) {
		this.fuzz = fuzz;
		
		setTouchable(Touchable.disabled);
		
		thrust = new KImage(Assets.getSpriteTextureRegion(ship.getSpritesheetBundleName(), ship.getThrust()));
		addActor(thrust);
		
		wait = new KImage(Assets.getSpriteTextureRegion(ship.getSpritesheetBundleName(), ship.getWait()));
		addActor(wait);
		
		pipe1 = new KImage(Assets.getSpriteTextureRegion(ship.getSpritesheetBundleName(), ship.getPipe(1)));
		addActor(pipe1);
		
		pipe2 = new KImage(Assets.getSpriteTextureRegion(ship.getSpritesheetBundleName(), ship.getPipe(2)));
		addActor(pipe2);
		
		KImage fuzzI = new KImage(Assets.getSpriteTextureRegion("fuzz", fuzz.getFuzzRollingTexture()));
		fuzzI.setScale(.6f);
		fuzzI.setPropPosition(520, 140);
		addActor(fuzzI);
		
		addActor(new KImage(Assets.getSpriteTextureRegion(ship.getSpritesheetBundleName(), ship.getLid())));
		
		
		
		thrust.setVisible(false);
		
		pipe1.setVisible(false);
		
		pipe2.setVisible(false);
		
		
		
		// Bobs 15 up and then 15 down, 1.5 s each way, until flyOut clears the actions.
		addAction(KActions.forever(KActions.sequence(KActions.moveByProp(0, 15, 1.5f), KActions.moveByProp(0, -15, 1.5f))));
	}
	public void flyOut() {
		// Clearing stops the endless bob so it does not mix with the exit move.
		clearActions();
		// Moving by the screen width plus 200 carries the ship fully past the right edge from any
		// starting x.
		addAction(KActions.moveByProp(ResolutionResolver.getWidth() + 200, 0, 2, Interpolation.swingIn));
		wait.setVisible(false);
		thrust.setVisible(true);
		Assets.getSound("sounds/soundeffects/ShipLaunch.mp3").play();
		Assets.getSound(fuzz.getFuzzRollingSoundUrl()).play();
	}
	
	public void launchFuzzball() {
		bubble.addAction(KActions.sequence(KActions.scaleTo(0, 0, .2f, Interpolation.swingIn), KActions.run(new Runnable() {
			
			@Override
			public void run() {
				bubble.remove();
				
			}
		})));
		
		// Runs the frames in order: wait hides and pipe1 shows, 0.1 s later pipe2 replaces it, and
		// 0.1 s after that wait returns. This runs alongside the bubble's 0.2 s shrink.
		addAction(KActions.sequence(KActions.run(new Runnable() {
			
			@Override
			public void run() {
				wait.setVisible(false);
				pipe1.setVisible(true);
			}
		}), KActions.delay(.1f), KActions.run(new Runnable() {
			
			@Override
			public void run() {
				pipe1.setVisible(false);
				pipe2.setVisible(true);
				
			}
		}), KActions.delay(.1f), KActions.run(new Runnable() {
			
			@Override
			public void run() {
				pipe2.setVisible(false);
				wait.setVisible(true);
			}
		})));
	}
	
	public void hoverFuzzBall(Bubble.BubbleType type) {
		// Only one bubble is held at a time, so the previous one leaves the stage first.
		if(bubble != null) bubble.remove();
		bubble = new FuzzBubble(type, 1);
		
		addActor(bubble);
		bubble.setPropPosition(600, 200);
		bubble.setScale(0);
		// Grows from scale 0 to 1 over 0.2 s while the pulse runs at the same time.
		bubble.addAction(KActions.scaleTo(1, 1, .2f, Interpolation.swingIn));
		bubble.addAction(KActions.pulse(.7f));
	}
	
	
	
}
