/*
 * Flies a projectile in a straight line toward a target at 400 units per second. It reports its
 * own end by firing a BulletRemovedEvent instead of detaching itself. It is driven only through
 * update, which ages it and retires it once it is over five seconds old or has passed maxDistance
 * horizontally. Otherwise update moves it until onHit stops it and plays a short grow-and-fade
 * before the removal event.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.math.Vector2;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.game.bugworld.gameplay.events.BulletRemovedEvent;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdBullet extends KImage {
	private float BULLET_SPEED = 400;
	private int damage = 1;
	private float maxDistance = 100.0f;
	private Vector2 direction;
	private Vector2 source;
	private TdSlime targetSlime;
	private boolean hitTarget;
	private float age;
	private static final float MAX_AGE = 5.0f;

	public TdBullet(String bulletTexture, Vector2 source, Vector2 target, float maxDistance, int damage, TdSlime targetSlime) {
		super(Assets.getSpriteTextureRegion("bugworld", bulletTexture));
		// The reach extends half a cell past the given distance. With a distance of 200 and a
		// CELL_WIDTH of 100, the bullet retires beyond 250 units.
		this.maxDistance = maxDistance + (BugWorldGameScreen.CELL_WIDTH/2.0f);
		// Vector2.add changes the passed vector in place, so the shifted start is used for the
		// direction, the start position and the range check.
		this.source = source.add(ResolutionResolver.getProportionalX(20.0f), -(BugWorldGameScreen.GRID_VERTICAL_OFFSET));
		this.damage = damage;
		this.targetSlime = targetSlime;
		setScale(0.5f);

		direction = new Vector2(target.x - source.x, target.y - source.y);
		direction = direction.nor();

		setOrigin(getWidth()/2.0f, getHeight()/2.0f);

		setPosition(source.x, source.y);

		hitTarget = false;

		age = 0.0f;
	}

	public void update(float delta) {
		age += delta;
		if (hasReachedMaxDistance() || age > MAX_AGE) {
			removeBullet();
		} else {
			if (!hitTarget) {
				setPosition(this.getX() + (this.direction.x * delta * BULLET_SPEED),
						this.getY() + (this.direction.y * delta * BULLET_SPEED));
			}
		}

		super.act(delta);
	}

	@Override
	public void act(float delta) {
		// don't let the regular actor logic run
	}

	public int getDamage() {
		return damage;
	}

	public boolean hasReachedMaxDistance() {
		// Only horizontal travel counts toward the range.
		return Math.abs(source.x - this.getX()) > maxDistance;
	}

	public TdSlime getTarget() {
		return targetSlime;
	}

	public void onHit() {
		hitTarget = true;
		// Grows from half scale to full size and fades to half alpha over 0.2 s, then fires the
		// removal event.
		addAction(KActions.sequence(KActions.parallel(KActions.scaleTo(1.0f, 1.0f, 0.2f), KActions.alpha(0.5f, 0.2f)), KActions.run(new Runnable() {
			@Override
			public void run() {
				removeBullet();
			}
		})));
	}

	public void removeBullet() {
		fire(new BulletRemovedEvent());
	}

	public boolean isActive() {
		return !hitTarget;
	}

	public float getAge() {
		return age;
	}
}
