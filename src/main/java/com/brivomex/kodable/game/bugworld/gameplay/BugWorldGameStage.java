/*
 * Builds and runs the bug-defence play field: a lane grid followed by layer groups for background,
 * towers, slimes, bullets and rewards, which draw in the order they are added. The constructor
 * announces the lane count and builds the grid; setupMap must then be called to place bugs,
 * defenders, the round message, the ship and the intro animation. act reads pause, start and
 * game-over state from the shared BugWorldGameData to decide which children update. On touch
 * screens, a new tower gets a confirm/cancel overlay that fires create, reposition or stop-placing
 * events.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdBug;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoin;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdFuzzDefender;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdGrid;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdRoundMessage;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.events.CreateTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.NumberOfLanesEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.RepositionTowerEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.StopPlacingTowerEvent;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;

import java.util.Comparator;

public class BugWorldGameStage extends KGroup {
	public static String name = "BugWorldGameStage";

	/**
	 * Shared game state, consulted by act for pause, start and game-over, and by the overlay for
	 * tower placement.
	 */
	private BugWorldGameData data;
	private BugWorldHud hud;
	
	private TdGrid grid;
	
	/**
	 * Holds bugs, defenders, the ship and its shadow, and is the only group that updates before
	 * the game starts.
	 */
	private KGroup backgroundStuff;
	private KGroup towers;
	private KGroup slimes;
	private KGroup bullets;
	private KGroup rewards;
	
	TdRoundMessage roundMessage;
	
	/**
	 * Read through hasRewardScreenShown and written through setUnlockScreenShown.
	 */
	private boolean unlockScreenShown;
	
	public BugWorldGameStage(BugWorldGameData data, BugWorldHud hud) {
		this.data = data;
		this.hud = hud;
		
		Array<Integer> activeBugs = data.getActiveLanes();
		
		// Fired on the stage root rather than on this group, so listeners elsewhere on the stage
		// hear the lane count.
		data.getStage().getRoot().fire(new NumberOfLanesEvent(activeBugs.size));
		
		grid = new TdGrid(activeBugs);
		addActor(grid);
		
		// Groups are added after the grid, so each later layer draws above the earlier ones; for
		// example, rewards draw over bullets, which draw over slimes.
		backgroundStuff = new KGroup();
		addActor(backgroundStuff);
		
		towers = new KGroup();
		addActor(towers);
		
		slimes = new KGroup();
		addActor(slimes);
		
		bullets = new KGroup();
		addActor(bullets);
		
		rewards = new KGroup();
		addActor(rewards);
		
		unlockScreenShown= false;
	}
	
	
	public void act(float delta) {
		// Before the start only backgroundStuff updates; once started but paused or over, only the
		// grid updates; otherwise every child updates through super.act.
		if (data.isPaused() || !data.isGameStarted() || data.isGameOver()) {
			if (!data.isGameStarted()) {
				backgroundStuff.act(delta);
			} else {
				//while paused or over, only the grid keeps acting
				grid.act(delta);
			}
			return;
		}
		
		super.act(delta);
	}

	public void setupMap(BugWorldGameData data) {
		ObjectMap<String, Boolean> fuzzesPlaced = new ObjectMap<String, Boolean>();
		// The player's current fuzz, lowercased and marked as placed up front so that random picks
		// for the other lanes skip it.
		String userFuzz = Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz().toString().toLowerCase();
		fuzzesPlaced.put(userFuzz, true);
		
		TdBug centerBug = findCenterBug(data.getBugs());
		Array<TdBug> bugs = new Array<TdBug>();
		Array<TdFuzzDefender> fuzzes = new Array<TdFuzzDefender>();
		for (TdBug bug: data.getBugs()) {
			if (bug != null) {
				backgroundStuff.addActor(bug);
				
				String fuzzName;
				// The bug in the middle lane gets the player's fuzz, and every other bug gets a
				// random unused one.
				if (centerBug.equals(bug)) {
					//place users fuzzy in center
					fuzzName = userFuzz;
				} else {
					fuzzName = getUniqueFuzz(fuzzesPlaced, TdFuzzDefender.availableFuzz);
				}
				fuzzesPlaced.put(fuzzName, true);
				
				TdFuzzDefender fuzz = new TdFuzzDefender(bug.getLane(), fuzzName);
			
				// Registers the defender with the data under the bug's lane.
				data.addDefender(bug.getLane(), fuzz);
				backgroundStuff.addActor(fuzz);
				
				bugs.add(bug);
				fuzzes.add(fuzz);
			}
		}
		
		addRoundMessage(data);
		
		addShip();
		
		BugWorldGameIntroAnimation introAnimation = new BugWorldGameIntroAnimation(bugs, fuzzes, hud);
		addActor(introAnimation);
		// Called directly once the animation is attached, so it starts as soon as setupMap
		// returns.
		introAnimation.onAddedToStage();
	}


	public void addReward(TdCoin reward) {
		data.addReward(reward);
		rewards.addActor(reward);
	}
	
	public void addTower(TdTower tower) {
		// Only touch screens get the confirm/cancel overlay; in every case the tower joins the
		// towers layer.
		if (K.isTouchScreen) {
			showConfirmCancelBuildButtons(tower);
		}
		towers.addActor(tower);
	}

	private void showConfirmCancelBuildButtons(final TdTower tower) {
		//have two buttons - confirm and cancel - and a transparent layer over the rest of the world
		final KGroup confirmCancelContainer = new KGroup(); 
		
		KImage hand = new KImage(Assets.getSpriteTextureRegion("common", "Hand"));
		// RGBA8888 int: white with alpha 0xaa, about two-thirds opaque.
		hand.setColor(new Color(0xffffff<<8 | 0xaa));
		hand.setTouchable(Touchable.disabled);
		
		hand.setOrigin(hand.getWidth()/2, 0);
		hand.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.15f, 1.15f, .3f), Actions.scaleTo(1f, 1f, .5f))));
		
		confirmCancelContainer.addActor(hand);
		hand.setVisible(false);
		
		KImage background = new KImage(Assets.getSpriteTextureRegion("common", "blank"));
		// Fully transparent, yet screen-sized, so it catches touches anywhere outside the buttons.
		background.setColor(new Color(0x00000000));
		background.setWidth(ResolutionResolver.getScreenWidth());
		background.setHeight(ResolutionResolver.getScreenHeight());
		background.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Creates the tower being placed, with false as the second argument, only while
				// placement is active and the touch point is a valid location.
				if (data.isPlacingTower() && data.isValidScreenLocation(x, y)) {
					fire(new CreateTowerEvent(data.getPlacingTower(), false));
				}
				super.touchUp(event, x, y, pointer, button);
			}
			
			// Any touch on the background closes the overlay and asks for the tower to be
			// repositioned; returning false leaves the touch unclaimed by this listener.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				//when the user touches the background, drop the buttons and reposition the tower
				confirmCancelContainer.remove();
				RepositionTowerEvent repositionTowerEvent = new RepositionTowerEvent(tower);
				fire(repositionTowerEvent);
				return false;
			}
		});
		confirmCancelContainer.addActor(background);
		background.toFront();
		
		KButton cancelButton = new KButton(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Cancel"), new KButton.KButtonListener() {
			public void performAction() {
				fire(new StopPlacingTowerEvent());
				confirmCancelContainer.remove();
			}
		});
		
		confirmCancelContainer.addActor(cancelButton);
		
		
		// Twice the confirm button's size, so it gives a larger hit area around the button.
		final KGroup confirmButtonGroup = new KGroup();
		confirmButtonGroup.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Acts only when the group itself is the target, so a touch on the button fires
				// through the button's own listener rather than both.
				if (event.getTarget() == confirmButtonGroup) {
					fire(new CreateTowerEvent(tower, true));
					confirmCancelContainer.remove();
				}
			}
		});
		confirmCancelContainer.addActor(confirmButtonGroup);
		
		KButton confirmButton = new KButton(Assets.getSpriteTextureRegion("bugworld", "BugWorld_Confirm"), new KButton.KButtonListener() {
			public void performAction() {
				fire(new CreateTowerEvent(tower, true));
				confirmCancelContainer.remove();
			}
		});		
		confirmButtonGroup.setWidth(confirmButton.getWidth() *2);
		confirmButtonGroup.setHeight(confirmButton.getHeight() *2);
		
		confirmCancelContainer.addActor(confirmButtonGroup);
		confirmButtonGroup.addActor(confirmButton);
		
		addActor(confirmCancelContainer);
		
		// Lines up the button's vertical centre with the tower's: a tower at y 100 with height 80
		// and a button 40 high gives 100 + 40 - 20 = 120.
		float y = tower.getY() + tower.getHeight()/2 - confirmButton.getHeight()/2;
		
		// Confirm sits a proportional 65 below that line and cancel 65 above it, both left-aligned
		// with the tower.
		confirmButtonGroup.setPosition(tower.getX(), y - ResolutionResolver.getProportionalY(65));
		cancelButton.setPosition(tower.getX(), (y) + ResolutionResolver.getProportionalY(65));
		
		// Centres the hand horizontally under the confirm button, with the hand's middle half a
		// button height below the group's bottom edge.
		hand.setPosition(confirmButtonGroup.getX()+confirmButton.getX()+confirmButton.getWidth()/2 - hand.getWidth()/2, confirmButtonGroup.getY() - confirmButton.getHeight()/2 - hand.getHeight()/2);
		hand.toFront();
	}

	public void addSlime(Actor slime) {
		slimes.addActor(slime);
	}

	public void addBullet(Actor bullet) {
		bullets.addActor(bullet);
	}
	
	public void addRoundMessage(BugWorldGameData data) {
		roundMessage = new TdRoundMessage();
		addActor(roundMessage);
		
		roundMessage.setTouchable(Touchable.enabled);
		
		// Registers the message as a listener on the game data.
		data.addListener(roundMessage);
	}

	/**
	 * Expects at least one non-null bug; with none, get(0) fails.
	 */
	private TdBug findCenterBug(TdBug[] bugs) {
		Array<TdBug> orderedBugList = new Array<TdBug>();
		for(TdBug bug: bugs) {
			if (bug != null) {
				orderedBugList.add(bug);
			}
		}
		
		orderedBugList.sort(new Comparator<TdBug>() {
			@Override
			public int compare(TdBug o1, TdBug o2) {
				// Sorts by ascending lane.
				return o1.getLane() - o2.getLane();
			}
		});
		
		// size/2 is integer division before ceil, so 4 bugs pick index 2 and 3 bugs pick index 1.
		return orderedBugList.get((int)Math.ceil(orderedBugList.size/2));
	}

	/**
	 * Draws at random until it finds a name that is not yet a key in fuzzesPlaced.
	 */
	private String getUniqueFuzz(ObjectMap<String, Boolean> fuzzesPlaced, Array<String> availableFuzz) {
		String randomFuzz = availableFuzz.random();
		
		while (fuzzesPlaced.get(randomFuzz) != null) {
			randomFuzz = availableFuzz.random();
		}
		
		return randomFuzz;
	}

	private void addShip() {
		KImage shipShadow = new KImage(Assets.getSpriteTextureRegion("bugworld", "FuzzShadow"));
		backgroundStuff.addActor(shipShadow);
		
		
		String userShip = Main.game.getProfile().getStudent().getShipData().getCurrentShip().toString();
		KImage ship = new KImage(Assets.getSpriteTextureRegion("ships", userShip+"_XL"));
		float maxHeight =ResolutionResolver.getProportionalY(200f);
		// The ship hangs a quarter of its width off the left edge, and its bottom sits a
		// proportional 200 below the top of the screen.
		ship.setPosition(-ship.getWidth()*1/4, ResolutionResolver.getScreenHeight()-maxHeight);
		backgroundStuff.addActor(ship);
		
		shipShadow.setWidth(ship.getWidth());
		// The shadow matches the ship's width and sits a proportional 25 below the ship.
		shipShadow.setPosition(ship.getX(), ResolutionResolver.getScreenHeight()-maxHeight-ResolutionResolver.getProportionalY(25f));
		
		// Bobs 10 proportional units up and back down, 1.5 seconds each way, forever.
		ship.addAction(KActions.forever(KActions.sequence(KActions.moveByProp(0, 10f, 1.5f), KActions.moveByProp(0, -10f, 1.5f))));
		
		// Sends the shadow behind everything else in backgroundStuff, including the bugs and
		// defenders.
		shipShadow.toBack();
	}

	public void highlightRange(TdTower tower) {
		grid.showTowerRange(tower);
	}

	public void hideRangeHighlight() {
		grid.hideTowerRange();
	}

	public TdGrid getGrid() {
		return grid;
	}


	/**
	 * Reports the same flag that setUnlockScreenShown sets.
	 */
	public boolean hasRewardScreenShown() {
		return unlockScreenShown;
	}
	public void setUnlockScreenShown(boolean unlockScreenShown) {
		this.unlockScreenShown = unlockScreenShown;
	}
}
