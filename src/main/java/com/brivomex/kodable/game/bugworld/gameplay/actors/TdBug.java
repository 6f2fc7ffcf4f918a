/*
 * Models a lane enemy that holds one slime at a time and charges it for a random two to four
 * seconds while its roller sprite grows. When the charge is complete it fires a FireSlimeEvent
 * carrying its lane and that slime. The owner must call update every frame, because act is
 * overridden to do nothing. fire loads a slime and picks the charge time. update accumulates time,
 * drives the roller from getPercentCompleted and calls releaseSlime when time is up, which clears
 * the slime so isFiring turns false.
 */
package com.brivomex.kodable.game.bugworld.gameplay.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.game.bugworld.gameplay.events.FireSlimeEvent;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

public class TdBug extends KGroup {
	private int lane;
	private int originalLane;

	private TdSlime slimeToFire;
	private float FIRING_SPEED_RANDOM = 2.0f;
	private float FIRING_SPEED_BASELINE = 2.0f;

	private float timeSinceLastFire = 0.0f;

	private TdBugSlimeRoller slimeRoller;

	private float firingSpeed;

	public TdBug(TextureRegion bugTexture, int lane) {
		this.lane = lane;
		this.originalLane = lane;
		this.firingSpeed = 3.0f;

		KImage bug = new KImage(bugTexture);
		addActor(bug);
		setWidth(bug.getWidth());
		setHeight(bug.getHeight());

		slimeRoller = new TdBugSlimeRoller("Bug_SlimeBall");
		slimeRoller.setPercentCompleted(0.0f);
		addActor(slimeRoller);
	}

	public void update(float delta) {
		super.act(delta);
		// The first queued action is advanced once more after the group's own act.
		if (getActions().size > 0) {
			getActions().get(0).act(delta);
		}

		if (isFiring()) {
			timeSinceLastFire += delta;
			slimeRoller.setPercentCompleted(getPercentCompleted());
			if (timeSinceLastFire >= firingSpeed) {
				slimeRoller.setPercentCompleted(0.0f);
				releaseSlime();
			}
		} else {
			// Keeps the roller at scale zero, so it is hidden while no slime is loaded.
			slimeRoller.setPercentCompleted(0.0f);
		}
	}

	public int getLane() {
		return lane;
	}

	public int getOriginalLane() {
		return originalLane;
	}

	public void setLane(int lane) {
		this.lane = lane;
		// Places the bug just past the right screen edge on the lane's row, at y = CELL_HEIGHT ×
		// lane − GRID_VERTICAL_OFFSET.
		setPosition(ResolutionResolver.getScreenWidth() + ResolutionResolver.getProportionalX(10.0f), (BugWorldGameScreen.CELL_HEIGHT * lane) - BugWorldGameScreen.GRID_VERTICAL_OFFSET);
	}

	public void fire(TdSlime slime) {
		// Loading a new slime while one is charging releases the old one at once, so it is not
		// dropped.
		if (slimeToFire != null) {
			releaseSlime();
		}

		slimeToFire = slime;
		// Charge time lies in [2, 4). A random value of 0.25 gives 2 + 2 × 0.25 = 2.5 seconds.
		firingSpeed = (float)(FIRING_SPEED_BASELINE + (FIRING_SPEED_RANDOM * Math.random()));
		timeSinceLastFire = 0.0f;
		slimeRoller.setTexture(Assets.getSpriteTextureRegion("bugworld", slime.getTexture() + "_Roller"));
	}

	public void releaseSlime() {
		fire(new FireSlimeEvent(lane, slimeToFire));
		slimeToFire = null;
		timeSinceLastFire = 0.0f;
	}

	public float getPercentCompleted() {
		// Clamped so the roller never grows past full size. For example, 1.5 s into a 3 s charge
		// gives 0.5.
		return Math.min(1.0f, (timeSinceLastFire / firingSpeed));
	}

	public boolean isFiring() {
		return slimeToFire != null;
	}

	@Override
	public void act(float delta) {
		// don't use regular actor logic
	}
}
