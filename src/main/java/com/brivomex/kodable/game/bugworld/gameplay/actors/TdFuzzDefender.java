/*
 * Shows a defender sprite that idles on a random blink cycle until startRolling sends it rolling
 * rightward. Its texture is looked up as name + "Fuzz_" + state name, for example
 * "snowFuzz_WaitBlink". availableFuzz holds eighteen fuzz names. act runs the normal actions, then
 * either moves and spins the rolling fuzz or counts down to the next texture swap.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.events.DropCoinEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.FuzzRollingEvent;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdFuzzDefender extends KImage {
	public static Array<String> availableFuzz = new Array<String>() {{
		add("blue");
		add("checkers");
		add("cole");
		add("diamond");
		add("gracie");
		add("holly");
		add("princess");
		add("prism");
		add("pro");
		add("ruby");
		add("senor");
		add("shadow");
		add("shaggy");
		add("simon");
		add("skillz");
		add("snow");
		add("spike");
		add("violet");
	}};

	private int lane;

	private static int MINIMUM_CHANGE_TIME = 5;
	private static int RANDOM_CHANGE_TIME = 10;

	private float nextChangeStateTime;

	public enum FuzzState {Wait, WaitBlink, Curious, Hurt, Rolling}
	private float rollingRotation = 300.0f;

	private FuzzState nextState = FuzzState.Wait;

	private String fuzzName;

	private boolean isRolling = false;
	private float rollingSpeed = ResolutionResolver.getProportionalX(240.0f);

	public TdFuzzDefender(int lane, String fuzzName) {
		super(Assets.getSpriteTextureRegion("fuzz", fuzzName + "Fuzz_" + FuzzState.Wait));

		this.fuzzName = fuzzName;

		this.lane = lane;

		setPosition(0, ResolutionResolver.getProportionalY(600.0f));

		setNextBlinkTime();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (isRolling) {
			// Rolls right at 240 proportional units per second while turning 300 degrees per
			// second in the negative direction.
			setX(getX() + (rollingSpeed*delta));
			setRotation(getRotation() - (rollingRotation*delta));
		} else {
			nextChangeStateTime -= delta;
			// When the timer runs out, the pending state's texture is shown and the other state is
			// scheduled. The eyes stay open for 5 to 15 seconds, then blink for one second.
			if (nextChangeStateTime < 0) {
				setTexture(Assets.getSpriteTextureRegion("fuzz", fuzzName + "Fuzz_" + nextState.toString()));

				if (nextState.equals(FuzzState.WaitBlink)) {
					setNextUnblinkTime();
				} else {
					setNextBlinkTime();
				}
			}
		}
	}

	public void scare() {

	}

	private void setNextBlinkTime() {
		// Math.random() in [0, 1) gives a wait in [5, 15) seconds; 0.5 gives 10.
		nextChangeStateTime = (float)Math.random() * RANDOM_CHANGE_TIME + MINIMUM_CHANGE_TIME;
		nextState = FuzzState.WaitBlink;
	}

	private void setNextUnblinkTime() {
		nextChangeStateTime = 1.0f;
		nextState = FuzzState.Wait;
	}

	public void startRolling() {
		fire(new FuzzRollingEvent(fuzzName));
		setTexture(Assets.getSpriteTextureRegion("fuzz", fuzzName + "Fuzz_Rolling"));
		// Nothing in this class clears isRolling, so once set, the blink cycle stops for good.
		isRolling = true;
	}

	public boolean isRolling() {
		return isRolling;
	}

	public int getLane() {
		return lane;
	}

	public void spawnCoin(int value) {
		// Fires a DropCoinEvent 10 units right of the fuzz, with the value and a true flag.
		fire(new DropCoinEvent(getX()+10.0f, getY(), value, true));
	}
}
