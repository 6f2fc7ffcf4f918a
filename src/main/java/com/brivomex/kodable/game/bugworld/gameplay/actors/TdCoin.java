/*
 * Shows a coin that pops out near a drop point, then bobs or rolls rightward, and is collected
 * when the player taps within a fixed radius. Collection is polled in act from raw input. update,
 * which the owner calls, ages and rolls the coin. After 2.5 uncollected seconds it fires a single
 * CoinWaitingEvent, and once the coin passes the right screen edge it fires CoinExpiredEvent.
 * collectCoin fires CoinCollectedEvent with the value, flies the coin toward the top-left and
 * removes it.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.game.bugworld.gameplay.events.CoinCollectedEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CoinExpiredEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.CoinWaitingEvent;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdCoin extends KImage {
	/**
	 * Computed once when the class loads, so it uses the resolution in effect then. The square
	 * lets act skip a square root.
	 */
	private static float COLLECT_DISTANCE = ResolutionResolver.getProportionalX(130.0f);
	private static float collectDistanceSquared = COLLECT_DISTANCE*COLLECT_DISTANCE;

	private boolean rolling;

	private int value;

	private Vector3 touchPos = new Vector3();

	private boolean collected;

	private float age;

	public static final float COIN_NOTIFICATION_AGE = 2.5f;

	private boolean coinAgeNotified;

	private boolean collectable;

	public TdCoin(float x, float y, int value, boolean isRolling) {
		super(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Coin"));
		collected = false;
		age = 0.0f;
		coinAgeNotified = false;

		rolling = isRolling;

		collectable = true;

		this.value = value;

		// randX falls between x − 30 and x + 15 proportional units, since the added term reaches
		// at most 15 and the subtracted one at most 30.
		float randX = (float)Math.random() * ResolutionResolver.getProportionalX(15.0f) + x - ((float)Math.random() * ResolutionResolver.getProportionalX(30.0f));
		float randY = (float)Math.random() * ResolutionResolver.getProportionalY(15.0f) + y - ((float)Math.random() * ResolutionResolver.getProportionalY(30.0f));

		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning false leaves the touch unclaimed; taps are detected by polling in act
				// instead.
				return false;
			}
		});
		addAction(KActions.forever(KActions.sequence(KActions.moveByProp(0, ResolutionResolver.getInvProportionalY(5.0f), 1.5f), KActions.moveByProp(0, ResolutionResolver.getInvProportionalY(-5.0f), 1.5f))));
		setScale(0.0f);
		setX(getWidth()/2.0f + randX);
		setY(getHeight()/2.0f + randY);
		// Starts at scale zero and grows to full size over half a second while sliding to its
		// random spot, with the bob running alongside.
		addAction(KActions.parallel(KActions.moveToProp(ResolutionResolver.getInvProportionalX(randX), ResolutionResolver.getInvProportionalY(randY), 0.5f), KActions.scaleTo(1.0f, 1.0f, 0.5f)));

		if (rolling) {
			centerAlign();
			setX(x);
			setY(y);
		}
	}

	public void update(float delta) {
		age += delta;
		if (getX() > ResolutionResolver.getScreenWidth()) {
			fire(new CoinExpiredEvent(this));
			remove();
		}

		if (rolling) {
			if (!collected) {
				moveBy(ResolutionResolver.getProportionalX(100.0f) * delta, 0);
			}

			rotateBy(2.0f);
		}

		if (age > COIN_NOTIFICATION_AGE && !collected && !coinAgeNotified) {
			coinAgeNotified = true;
			fire(new CoinWaitingEvent(this));
		}

		super.act(delta);
	}

	@Override
	public void act(float delta) {
		if (collected) {
			super.act(delta);
		}

		if (!collected) {
			if (Gdx.input.isTouched() && Gdx.input.justTouched()) {
				// The touch is shifted left by half a cell, then unprojected through the stage
				// camera, which turns y-down screen coordinates into stage coordinates.
				touchPos.set(Gdx.input.getX() - (BugWorldGameScreen.CELL_WIDTH / 2.0f), Gdx.input.getY(), 0.0f);
				touchPos = getStage().getCamera().unproject(touchPos);
				float dx = touchPos.x - getX();
				dx *= dx;
				float dy = touchPos.y + BugWorldGameScreen.GRID_VERTICAL_OFFSET - getY();
				dy *= dy;

				// Compares squared distances. A tap 30 units across and 40 up gives 2500, which
				// counts as a hit if it is below the squared radius. setCollectable(false) blocks
				// only this path.
				if (dx + dy < collectDistanceSquared && collectable) {
					collectCoin();
				}
			}
		}
	}

	public void setRolling(Boolean rolling) {
		this.rolling = rolling;
	}

	public void collectCoin() {
		collected = true;
		// Moves the coin onto the stage root, drawn above other actors, before the event is fired
		// from there.
		getStage().addActor(this);

		fire(new CoinCollectedEvent(value, this));
		addAction(KActions.sequence(KActions.parallel(KActions.moveToProp(40.0f, ResolutionResolver.getInvProportionalY(ResolutionResolver.getScreenHeight())-180.0f, 0.5f, Interpolation.sineOut), KActions.scaleTo(0.2f, 0.2f, 0.5f)), KActions.run(new Runnable() {
			@Override
			public void run() {
				remove();
			}
		})));

		setTouchable(Touchable.disabled);
	}

	public float getAge() {
		return age;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollectable(boolean collectable) {
		this.collectable = collectable;
	}
}
