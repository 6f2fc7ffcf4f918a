/*
 * Plays the between-rounds banner when it receives a RoundWonEvent for a new or final round. A
 * dimming overlay fades in, a slime ball rolls across, and the banner slides to the centre, waits
 * 2 s and slides out, while a clear full-screen blocker on top of the stage swallows touches.
 * TurnOnCoinsEvent(false) is fired when the blocker goes up. The last step of the banner's
 * sequence removes every piece and fires BeginRoundEvent(NEXT_ROUND) and TurnOnCoinsEvent(true).
 * messageImage also serves as a busy flag, so events that arrive mid-banner are ignored.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.events.BeginRoundEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.RoundWonEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.RoundWonEvent.RoundState;
import com.brivomex.kodable.game.bugworld.gameplay.events.TurnOnCoinsEvent;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdRoundMessage extends KGroup implements EventListener{

	/**
	 * Negative, so the slime rolls below the middle of the screen.
	 */
	final float slimeRollPadding = ResolutionResolver.getProportionalY(-110);

	KImage messageImage = null;
	KTable darkBackground = new KTable();
	KImage fuzzImg;
	KImage inputBlock;

	public TdRoundMessage() {
		darkBackground.fullScreen();
		darkBackground.toBack();
		fuzzImg = new KImage(Assets.getSpriteTextureRegion("bugworld", "Bug_SlimeBall"));
		inputBlock = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
	}
	

	@Override
	public boolean handle(Event event) {
		// A non-null messageImage means a banner is already playing, so a second won event is
		// dropped.
		if(event instanceof RoundWonEvent && messageImage == null) {
			RoundWonEvent roundWonEvent = (RoundWonEvent) event;
			if(roundWonEvent.roundState == RoundState.LAST_ROUND) {
				messageImage = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_FinalRound"));
			} else if(roundWonEvent.roundState == RoundWonEvent.RoundState.NEW_ROUND) {
				messageImage = new KImage(Assets.getSpriteTextureRegion("bugworld", "BugWorld_NewRound"));
			} else return true;
			
			setupDarkBackground();
			setupSlimeRoll();
			setupMessageImage();
			setupInputBlock();
		} 
		
		// Starting a banner still returns false, which leaves the event unhandled.
		return false;
	}

	private void setupSlimeRoll() {
		float slimeY = ResolutionResolver.getScreenHeight() / 2 + slimeRollPadding;
		fuzzImg.setPosition(ResolutionResolver.getScreenWidth(), slimeY);
		fuzzImg.setOrigin(Align.center);
		// Travels from the right edge until it is fully off the left edge over 2.75 s, while
		// spinning 3000° over 3 s.
		fuzzImg.addAction(KActions.moveToProp(-(fuzzImg.getWidth()), ResolutionResolver.getInvProportionalY(slimeY), 2.75f));
		fuzzImg.addAction(KActions.rotateBy(3000, 3f));
		addActor(fuzzImg);
	}

	private void setupDarkBackground() {
		darkBackground.setBackgroundColor(new Color(0f, 0f, 0f, 0.6f));
		darkBackground.setColor(new Color(0f, 0f, 0f, 0f));
		darkBackground.addAction(KActions.fadeIn(0.2f));
		addActor(darkBackground);
	}

	private void setupMessageImage() {
		// Starts just off the right edge, centred vertically.
		messageImage.setPosition(ResolutionResolver.getScreenWidth(), ResolutionResolver.getScreenHeight() / 2 - messageImage.getHeight() / 2);
		addActor(messageImage);
		messageImage.addAction(
				KActions.sequence(
						KActions.moveByProp(ResolutionResolver.getInvProportionalX(-ResolutionResolver.getScreenWidth() / 2 - messageImage.getWidth() / 2), 0, 0.5f), 
						KActions.delay(2f), 
						KActions.moveByProp(ResolutionResolver.getInvProportionalX(-ResolutionResolver.getScreenWidth() / 2 - messageImage.getWidth() / 2), 0, 0.5f), 
						new Action() {
							@Override
							public boolean act(float delta) {
								// Clearing messageImage lets the next RoundWonEvent start a new
								// banner.
								messageImage.remove();
								messageImage = null;
								darkBackground.remove();
								fuzzImg.remove();
								inputBlock.remove();
								
								fire(new BeginRoundEvent(RoundState.NEXT_ROUND));
								fire(new TurnOnCoinsEvent(true));
								return true;
							}
						}));
	}
	
	private void setupInputBlock() {
		inputBlock.setWidth(ResolutionResolver.getScreenWidth());
		inputBlock.setHeight(ResolutionResolver.getScreenHeight());
		inputBlock.setTouchable(Touchable.enabled);
		inputBlock.setPosition(0, 0);
		inputBlock.setColor(new Color(0f, 0f, 0f, 0f));
		// Added to the stage rather than to this group and brought to the front, so it lies over
		// every actor.
		getStage().addActor(inputBlock);
		inputBlock.toFront();
		fire(new TurnOnCoinsEvent(false));
	}
}
