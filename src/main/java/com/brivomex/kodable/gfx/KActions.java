package com.brivomex.kodable.gfx;

import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalX;
import static com.brivomex.kodable.gfx.ResolutionResolver.getProportionalY;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Scene2d actions; the ...Prop ones take design units (1024x768), as KActor's setProp... do.
 */
public class KActions extends Actions {

	public static Action moveToProp(float x, float y, float duration) {
		return moveToProp(x, y, duration, null);
	}

	public static Action moveToProp(float x, float y, float duration, Interpolation interpolation) {
		return moveTo(getProportionalX(x), getProportionalY(y), duration, interpolation);
	}

	public static Action moveByProp(float amountX, float amountY, float duration) {
		return moveByProp(amountX, amountY, duration, null);
	}

	public static Action moveByProp(float amountX, float amountY, float duration, Interpolation interpolation) {
		return moveBy(getProportionalX(amountX), getProportionalY(amountY), duration, interpolation);
	}

	public static Action sizeToProp(float width, float height, float duration, Interpolation interpolation) {
		return sizeTo(getProportionalX(width), getProportionalY(height), duration, interpolation);
	}

	/**
	 * Bobs up by amount and back down, every 3 seconds, for ever.
	 */
	public static Action hover(float amount) {
		return forever(sequence(moveByProp(0, amount, 1.5f), moveByProp(0, -amount, 1.5f)));
	}

	/**
	 * Grows by a tenth and back, each half taking duration, for ever; relative, so it composes
	 * with a scaleTo running beside it.
	 */
	public static Action pulse(float duration) {
		return forever(sequence(scaleBy(.1f, .1f, duration), scaleBy(-.1f, -.1f, duration)));
	}
}
