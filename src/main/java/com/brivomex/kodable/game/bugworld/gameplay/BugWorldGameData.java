/*
 * Runs a lane-based tower-defence level built from a Tiled map, as a scene2d Actor that fires game
 * events. It tracks coins, a 12 by 6 tower grid, one bug per active lane that releases slimes,
 * fuzz defenders guarding lanes, bullets and coin rewards. The constructor reads only the starting
 * coins. setupGame must run before update, because it parses the map's first tileset for globals,
 * slime types and towers, then builds each round's release schedule from the layers. update is
 * called each frame to release due slimes, step every actor, resolve combat and fire a
 * RoundWonEvent once a round is cleared, and startNextRound then holds update until
 * roundMessageFinished is called.
 */
package com.brivomex.kodable.game.bugworld.gameplay;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdBug;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdBullet;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoin;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdFuzzDefender;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdShieldTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlime;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlowTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdThrowTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.actors.slimeactions.SlimeActionFactory;
import com.brivomex.kodable.game.bugworld.gameplay.events.RoundWonEvent;
import com.brivomex.kodable.game.bugworld.gameplay.events.SlimeReachedShipEvent;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.playlist.Level;

import java.util.Comparator;

/**
 * Extending Actor gives this object fire(), which update uses to send RoundWonEvent to listeners.
 */
public class BugWorldGameData extends Actor {
	public static final int HORIZONTAL_CELLS = 12;
	public static final int VERTICAL_CELLS = 6;

	/**
	 * Screen x below which a slime counts as having reached the ship; slimes travel toward lower
	 * x, and towers only hit slimes in columns at or to the right of their own.
	 */
	private static final int SLIME_GOAL_X = 25;
	/**
	 * Upper bound, in seconds, of the random delay added to every scheduled slime release.
	 */
	public static float SLIME_RANDOM_RELEASE_TIME = 1f;

	/**
	 * Static, so values read from one map's Globals tile are shared by every instance until
	 * another map with a Globals tile is parsed.
	 */
	public static int LEVEL_ALLOW_INSTANCE_PROPERTIES;
	public static int LEVEL_ALLOW_INSTANCE_METHODS;
	public static int LEVEL_ALLOW_CLASS_PROPERTIES;
	public static int LEVEL_ALLOW_CLASS_METHODS;

	/**
	 * Lesson from which each tower property is unlocked; parseGameGlobals uses 11 when the map
	 * leaves one out.
	 */
	public static int LEVEL_UNLOCK_PROPERTY_RANGE;
	public static int LEVEL_UNLOCK_PROPERTY_SPEED;
	public static int LEVEL_UNLOCK_PROPERTY_STRENGTH;
	public static int LEVEL_UNLOCK_PROPERTY_HEALTH;

	/**
	 * Seconds between slime releases for each map column after a round marker; it must be parsed
	 * from the Globals tile before the layers are read.
	 */
	public static float TIME_PER_CELL;

	private int coins = 0;
	private int propertyCount = 0;
	private float currentRoundTime = 0;
	private boolean hideCodeEditor = false;
	private int currentSlimeIndex = 0;
	private int currentRound = 0;
	/**
	 * Seconds from round start until the round's last slime could have crossed the grid; the
	 * divisor of getRoundPercentCompleted.
	 */
	private float endOfRoundTime;
	private float randomCoinCountdown;
	/**
	 * Read from the Globals tile; the base number of seconds between random coins.
	 */
	private int RANDOM_COIN_AWARD_DELAY;
	private int RANDOM_COIN_AWARD_VALUE;
	/**
	 * Anonymous subclass initialised in place; addBugAtLane picks a random entry, and with one
	 * entry every bug gets the same texture.
	 */
	private Array<String> bugTextures = new Array<String>() {
		{
			add("BlueBug");
		}
	};
	private boolean showingPauseMenu = false;

	private boolean gameStarted = false;
	private boolean gameOver = false;
	private boolean gameOverStarted = false;
	private boolean paused = false;
	private boolean showingRoundMessage = false;

	private boolean draggingPlaceTower;
	/**
	 * Fractions of defenders left that getNumberOfStars compares against to award two or three
	 * stars.
	 */
	private float twoStarRating;
	private float threeStarRating;

	private Level currentLevel;

	private int currentLevelNumber;
	/**
	 * Incremented when update releases a slime and decremented in onSlimeAbsorbed; a round cannot
	 * end until it is zero.
	 */
	private int liveSlimeCount;
	/**
	 * Lowest cost among available towers, or 999999 when none are available.
	 */
	private int cheapestTowerPrice;

	/**
	 * Indexed by the lane a bug currently occupies; null for lanes with no slimes in the map.
	 */
	private TdBug[] bugs;
	/**
	 * Row-major by lane: the slot for column x in lane y is y * HORIZONTAL_CELLS + x.
	 */
	private TdTower[] towerGrid;
	/**
	 * Indexed by lane; a slot is cleared once its defender rolls off the right of the grid.
	 */
	private TdFuzzDefender[] fuzzDefenders;

	/**
	 * Prototype slimes keyed by sprite name; update releases clones of them, never the prototypes.
	 */
	private ObjectMap<String, TdSlime> availableSlimes;

	private Array<TdSlime> slimes;
	private Array<TdTower> towers;
	private Array<TdBullet> bullets;
	private Array<TdTower> availableTowers;
	private Array<TdCoin> rewards;
	private Array<String> towerVariableNames;
	/**
	 * Towers added to removeTowers are taken out of towers after update's slime loop, so the list
	 * is not changed while it is being iterated.
	 */
	Array<TdBullet> removeBullets;
	Array<TdSlime> removeSlimes;
	Array<TdTower> removeTowers;

	private TiledMap map;
	private TdTower nextAwardTower;
	private TdTower currentAwardTower;
	/**
	 * Stays "0" unless the map defines propertiesAwarded.
	 */
	private String propertyAwarded;

	private TdTower placingTower;

	private ObjectMap<String, Boolean> propertiesUnlocked;

	/**
	 * Outer index is the round, inner arrays hold releases in map column order.
	 */
	private Array<Array<RoundSlime>> slimesForRound;

	public BugWorldGameData(TiledMap map, Level currentLevel) {
		this.currentLevel = currentLevel;
		this.currentLevelNumber = currentLevel.getLevelNumber();
		// startingCoins must be present and an integer string, or this line throws.
		coins = Integer.parseInt(map.getProperties().get("startingCoins").toString());
		slimes = new Array<TdSlime>();
		towers = new Array<TdTower>();
		bullets = new Array<TdBullet>();
		removeBullets = new Array<TdBullet>();
		removeSlimes = new Array<TdSlime>();
		removeTowers = new Array<TdTower>();
		this.map = map;
		nextAwardTower = null;
		propertyAwarded = "0";
	}
	
	/**
	 * Adds the grid offset, divides by the cell width and truncates toward zero; with a cell width
	 * of 100 and offset 20, screenX 175 gives 195 / 100 = column 1.
	 */
	public static int convertScreenXToGridX(float screenX) {
		return (int) ((BugWorldGameScreen.GRID_HORIZONTAL_OFFSET + screenX) / BugWorldGameScreen.CELL_WIDTH);
	}

	public static int convertScreenYToGridY(float screenY) {
		return (int) ((BugWorldGameScreen.GRID_VERTICAL_OFFSET + screenY) / BugWorldGameScreen.CELL_HEIGHT);
	}

	/**
	 * Gives (lane + 1) * CELL_HEIGHT without the vertical offset, so lane 2 maps to 3 *
	 * CELL_HEIGHT.
	 */
	public static float convertGridYToScreenY(int lane) {
		return lane * BugWorldGameScreen.CELL_HEIGHT + BugWorldGameScreen.CELL_HEIGHT;
	}

	/**
	 * Order matters: the arrays exist before parseMap writes into bugs, lanes are shuffled only
	 * after every bug exists, and the coin countdown and cheapest price use values that parseMap
	 * has just read.
	 */
	public void setupGame() {
		bugs = new TdBug[VERTICAL_CELLS];
		towerGrid = new TdTower[HORIZONTAL_CELLS * VERTICAL_CELLS];
		fuzzDefenders = new TdFuzzDefender[VERTICAL_CELLS];
		towerVariableNames = new Array<String>();
		currentSlimeIndex = 0;
		currentRound = 0;
		liveSlimeCount = 0;

		rewards = new Array<TdCoin>();
		parseMap(map);
		randomizeBugLanes();
		randomCoinCountdown = RANDOM_COIN_AWARD_DELAY;
		calculateCheapestTowerPrice();

		// The round ends once its last slime has had time to cross the whole grid
		RoundSlime endOfRoundSlime = slimesForRound.get(0).get(slimesForRound.get(0).size - 1);
		// Grid width in pixels divided by the slime's proportional speed; 12 cells of 100 at speed
		// 50 is 24 seconds, so a slime released at 30 seconds ends the round at 54.
		float endOfRoundSlimeLifetime = HORIZONTAL_CELLS * BugWorldGameScreen.CELL_WIDTH
				/ ResolutionResolver.getProportionalX(endOfRoundSlime.slime.getSpeed());
		float endOfRoundSlimeTime = endOfRoundSlime.releaseTime + endOfRoundSlimeLifetime;
		endOfRoundTime = endOfRoundSlimeTime;
	}

	/**
	 * Shuffles which lane each bug occupies; getFiringBug looks bugs up by getOriginalLane, so a
	 * map row's slimes come from wherever that row's bug was moved.
	 */
	private void randomizeBugLanes() {
		Array<TdBug> bugsInLanes = new Array<TdBug>();
		for(TdBug bug: bugs) {
			if(bug != null) {
				bugsInLanes.add(bug);
			}
		}
		for(TdBug bug: bugsInLanes) {
			// Picks the current lane of a random occupied slot, which may already differ from its
			// start after earlier swaps.
			int randBug = bugsInLanes.get((int)Math.floor(Math.random() * bugsInLanes.size)).getLane();
			int currentLane = bug.getLane();
			TdBug switchBug = bugs[randBug];
			// Swaps two bugs: with A in lane 1 and B in lane 4, A goes to 4 and B to 1; when the
			// pick is the bug's own lane, nothing moves.
			bug.setLane(switchBug.getLane());
			bugs[currentLane] = switchBug;
			switchBug.setLane(currentLane);
			bugs[bug.getLane()] = bug;
		}
	}

	/**
	 * Returns the prototype of the next scheduled release, not a live clone; it throws once every
	 * slime of the round has been released.
	 */
	public TdSlime getNextSlime() {
		return slimesForRound.get(currentRound).get(currentSlimeIndex).slime;
	}

	public int getCurrentSlimeIndex() {
		return currentSlimeIndex;
	}

	public void update(float delta) {
		// Returning before the clock advances freezes round time while paused, before the start,
		// after game over and while a round message shows.
		if (paused || !gameStarted || gameOver || showingRoundMessage) {
			return;
		}
		
		// Time slows down while a tower is being placed
		if (placingTower != null) {
			delta = delta / 10f;
		}
		currentRoundTime += delta;
	
		// A loop rather than an if, so a long frame releases every slime whose time has passed;
		// release needs a time strictly below the round clock.
		while (currentRound < slimesForRound.size && currentSlimeIndex < slimesForRound.get(currentRound).size
				&& slimesForRound.get(currentRound).get(currentSlimeIndex).releaseTime < currentRoundTime) {
			RoundSlime roundSlime = slimesForRound.get(currentRound).get(currentSlimeIndex);
			// Every lane that held a slime cell got a bug in parseMap, so a scheduled lane always
			// has a match here.
			TdBug firingBug = getFiringBug(roundSlime.lane);
			TdSlime slime = roundSlime.slime;
			// Each release is a separate clone placed in the firing bug's current lane, leaving
			// the prototype untouched.
			slime = slime.clone(firingBug.getLane());
			firingBug.fire(slime);
			currentSlimeIndex++;
			liveSlimeCount++;
		}

		// Counts defenders rolling this frame, including ones removed just below, and any nonzero
		// count blocks the round from ending.
		int rollingDefenderCount = 0;
		for (TdFuzzDefender fuzz : fuzzDefenders) {
			if (fuzz != null && fuzz.isRolling()) {
				rollingDefenderCount++;
				// A defender past the right edge of the grid is removed and its lane slot cleared,
				// so it no longer counts toward stars.
				if (fuzz.getX() > HORIZONTAL_CELLS * BugWorldGameScreen.CELL_WIDTH
						- BugWorldGameScreen.GRID_HORIZONTAL_OFFSET) {
					fuzz.remove();
					fuzzDefenders[fuzz.getLane()] = null;
				}
			}
		}

		// Ascending x puts slimes nearest the ship first; the float difference is truncated to
		// int, so slimes under a pixel apart compare equal.
		slimes.sort(new Comparator<TdSlime>() {
			@Override
			public int compare(TdSlime first, TdSlime second) {
				return (int) (first.getX() - second.getX());
			}
		});

		// Speed resets to base each frame before slow towers divide it, so slowing does not build
		// up across frames.
		for(TdSlime slime: slimes) {
			slime.setSpeed(slime.getBaseSpeed());
		}

		for (TdBullet bullet : bullets) {
			bullet.update(delta);
		}

		for (TdBug bug : bugs) {
			if (bug != null) {
				bug.update(delta);
			}
		}

		for (TdCoin coin : rewards) {
			if (coin != null) {
				coin.update(delta);
			}
		}

		for(TdTower tower: towers) {
			tower.update(delta);
		}

		for (TdSlime slime : slimes) {
			for (TdFuzzDefender fuzz : fuzzDefenders) {
				// A rolling defender in the same lane whose right edge has passed the slime's x
				// kills the slime outright.
				if (fuzz != null && fuzz.getLane() == slime.getLane() && fuzz.isRolling()
						&& fuzz.getX() + fuzz.getWidth() > slime.getX()) {
					slime.takeAllHealth();
				}
			}

			for(TdTower tower: towers) {
				if (slime.getLane() == tower.getLane()) {
					int slimeColumn = convertScreenXToGridX(slime.getX());
					// Negative when the slime is left of the tower, that is, already past it.
					int cellsToSlime = slimeColumn - tower.getColumn();
					boolean isSlowTower = false;
					if(tower instanceof TdSlowTower){
						isSlowTower = true;
					}
					// Towers ignore slimes whose future health is already zero, but slow towers
					// react to them anyway.
					if(slime.getFutureHealth() > 0 || isSlowTower) {
						// In range when 0 <= cellsToSlime <= range: a tower in column 3 with range
						// 2 covers columns 3 to 5.
						if (cellsToSlime < 0 || tower.getRange() < cellsToSlime) {
							tower.noSlimesInRange();
						} else {
							tower.onSlimeInRange(slime);
						}
					}
					// A slime in the tower's own column attacks it.
					if(tower.getColumn() == slimeColumn){
						slime.attackTower(tower);
					}
					if(tower.getType().equals(TdTower.TowerType.SLOW)) {
						if (cellsToSlime >= 0 && tower.getRange() >= cellsToSlime) {
							// Speed is divided by slow + 1 with a floor of 0.2; speed 60 with slow
							// 1 becomes 30, and a second covering slow tower in the same frame
							// halves it again to 15.
							slime.setSpeed(Math.max(0.2f, slime.getSpeed()/(((TdSlowTower)tower).getSlow()+1)));
						}
					}
				}
			}

			for (TdBullet bullet : bullets) {
				if (bullet.isActive() && bullet.getTarget().equals(slime)) {
					// Hits once the bullet is within 10 pixels behind the slime or past it: slime
					// at 200 and bullet at 192 gives 8, a hit.
					if(slime.getX() - bullet.getX() <=10){
						bullet.onHit();
						slime.takeHealth(bullet.getDamage());
					}
				}
			}

			// onSlimeReachedShip in this class is the method that starts the lane's defender
			// rolling and kills the slime when a defender is present.
			if (slime.getX() < SLIME_GOAL_X) {
				slime.fire(new SlimeReachedShipEvent(slime));
			}

			slime.update(delta);
		}

		// Random coins are only awarded from lesson 2 on.
		if(getCurrentLesson() > 1) {
			awardRandomCoin(delta);
		}

		towers.removeAll(removeTowers, true);
		removeTowers.clear();

		// A round ends when no bullets, rolling defenders or live slimes remain and the current
		// round's releases are all done; uncollected coins hold back only the last round, until
		// the youngest is over 6 seconds old.
		if (bullets.size == 0 && rollingDefenderCount == 0 && liveSlimeCount == 0
				&& (rewards.size == 0 || getTimeSinceLastReward() > 6 || currentRound < slimesForRound.size - 1)
				&& (currentRound >= slimesForRound.size || currentSlimeIndex >= slimesForRound.get(currentRound).size)) {
			
			int levelRounds = getRoundsForCurrentLevel();
			// This local shadows the field with the same value.
			int currentRound = getCurrentRound();
			// With 3 rounds, round 0 fires NEW_ROUND, round 1 fires LAST_ROUND and round 2 fires
			// GAME_OVER; gameOverStarted stops GAME_OVER and later NEW_ROUND from firing again on
			// later frames.
			boolean isLevelFinished = currentRound + 1 == levelRounds ? true : false;
			boolean isFinalRound = currentRound + 2 == levelRounds ? true : false;
			if (isLevelFinished && !gameOverStarted) {
				gameOverStarted = true;
				fire(new RoundWonEvent(RoundWonEvent.RoundState.GAME_OVER));
				return;
			}
			if (isFinalRound) {
				fire(new RoundWonEvent(RoundWonEvent.RoundState.LAST_ROUND));
				return;
			}
			if (!gameOverStarted) {
				fire(new RoundWonEvent(RoundWonEvent.RoundState.NEW_ROUND));
				return;
			}
		}
	}

	/**
	 * Counts down each frame; on expiry it restarts with the base delay plus up to 3 random
	 * seconds and spawns a coin from a random idle defender, or from none when all are gone or
	 * rolling.
	 */
	private void awardRandomCoin(float delta){
		randomCoinCountdown -= delta;
		if(randomCoinCountdown <= 0) {
			randomCoinCountdown = RANDOM_COIN_AWARD_DELAY + (float) Math.random() * 3;
			Array<TdFuzzDefender> remainingDefenders = new Array<TdFuzzDefender>();
			for(TdFuzzDefender fuzzDefender: fuzzDefenders) {
				if(fuzzDefender != null && !fuzzDefender.isRolling()) {
					remainingDefenders.add(fuzzDefender);
				}
			}
			if(remainingDefenders.size > 0){
				remainingDefenders.random().spawnCoin(RANDOM_COIN_AWARD_VALUE);
			}
		}
	}

	/**
	 * Linear search by the lane a bug started in; returns null when no bug began in that lane.
	 */
	private TdBug getFiringBug(int lane) {
		TdBug foundBug = null;
		int index = 0;
		while (foundBug == null && index < bugs.length) {
			if (bugs[index] != null && bugs[index].getOriginalLane() == lane) {
				foundBug = bugs[index];
			}
			index++;
		}
		return foundBug;
	}

	/**
	 * Tileset 0 is read before the layers, so the Globals tile has set TIME_PER_CELL and the
	 * unlock levels before release times and propertiesUnlocked use them.
	 */
	private void parseMap(TiledMap map) {
		availableSlimes = new ObjectMap<String, TdSlime>();
		availableTowers = new Array<TdTower>();
		
		Object propertyAwardedObject = map.getProperties().get("propertiesAwarded");
		if(propertyAwardedObject != null){
			propertyAwarded = propertyAwardedObject.toString();
		}

		for (TiledMapTile tile : map.getTileSets().getTileSet(0)) {
			String spriteName;
			MapProperties properties = tile.getProperties();
			// Tiles without a spriteName get an empty name and match neither the tower nor the bug
			// branch.
			if(properties.get("spriteName") != null) {
				spriteName = properties.get("spriteName").toString();
			}
			else {
				spriteName = "";
			}

			if (properties.containsKey("Globals")) {
				parseGameGlobals(properties);
			} else {
				// With lesson 4, a tower unlocking at 5 is only the next award, at 4 it is both
				// this level's award and available, at 2 it is available and at 6 it is ignored.
				if (spriteName.startsWith("Tower")) {
					int unlockLevel =  Integer.parseInt(properties.get("unlockLevel").toString());
					if(getCurrentLesson()+1 == unlockLevel) {
						nextAwardTower = parseTower(properties);
					}
					else if(getCurrentLesson() == unlockLevel) {
						currentAwardTower = parseTower(properties);
						// parseTower runs again so the award tower and the available tower are
						// separate objects.
						availableTowers.add(parseTower(properties));
					}
					else if(getCurrentLesson()>= unlockLevel) {
						availableTowers.add(parseTower(properties));
					}
				} else if (spriteName.startsWith("Bug")) {
					// Bug tiles define slime prototypes rather than bugs; bugs come from the
					// layers below.
					parseAndAddSlime(properties);
				}
			}
		}

		// A cell in a layer's top row marks the start of a new round
		slimesForRound = new Array<Array<RoundSlime>>();
		// Kept across layers, so every release time counts from the latest marker column: a marker
		// at 10 and a slime at 13 give 3 * TIME_PER_CELL plus jitter.
		int lastRoundMarkerX =0;
		for (int iLayer = 0; iLayer < map.getLayers().getCount(); iLayer++) {
			// Every layer must be a tile layer, or the cast throws.
			TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(iLayer);
			// Each layer opens a round before any marker, so slimes left of its first marker form
			// their own round and a marker at x = 0 leaves that round empty.
			Array<RoundSlime> roundSlimes = new Array<RoundSlime>();
			slimesForRound.add(roundSlimes);
			for (int x = 0; x < layer.getWidth(); x++) {
				TiledMapTileLayer.Cell roundMarkerCell = layer.getCell(x, layer.getHeight() - 1);
				if (roundMarkerCell != null) {
					roundSlimes = new Array<RoundSlime>();
					slimesForRound.add(roundSlimes);
					lastRoundMarkerX = x;
				}
				// Rows below the marker row map directly to lanes, so a slime in row y must be
				// below VERTICAL_CELLS or addBugAtLane indexes past the bugs array.
				for (int y = 0; y < layer.getHeight() - 1; y++) {
					TiledMapTileLayer.Cell cell = layer.getCell(x, y);
					if (cell != null) {
						MapProperties properties = cell.getTile().getProperties();
						// The cell tile's spriteName must match a Bug tile from the tileset, or
						// the release holds the null that availableSlimes.get returns.
						addSlimeAtTime(roundSlimes, properties, x - lastRoundMarkerX, y);
						addBugAtLane(y);
					}
				}
			}
		}
		
		// The editor is hidden only when hideCodeEditor is exactly "1".
		hideCodeEditor = map.getProperties().get("hideCodeEditor") != null ?
						map.getProperties().get("hideCodeEditor").toString().equals("1") :
								false;

		// Each property is unlocked once the lesson reaches its unlock level; a lesson equal to
		// the level counts.
		propertiesUnlocked = new ObjectMap<String, Boolean>();
		propertiesUnlocked.put("range", LEVEL_UNLOCK_PROPERTY_RANGE <= getCurrentLesson());
		propertiesUnlocked.put("speed", LEVEL_UNLOCK_PROPERTY_SPEED <= getCurrentLesson());
		propertiesUnlocked.put("strength", LEVEL_UNLOCK_PROPERTY_STRENGTH <= getCurrentLesson());
		propertiesUnlocked.put("health", LEVEL_UNLOCK_PROPERTY_HEALTH <= getCurrentLesson());
	}

	/**
	 * Every key except the four unlock levels is required and throws when missing; secondsPerCell
	 * must be a whole number because it is parsed as an int.
	 */
	private void parseGameGlobals(MapProperties properties) {
		TIME_PER_CELL = Integer.parseInt(properties.get("secondsPerCell").toString());
		RANDOM_COIN_AWARD_DELAY = Integer.parseInt(properties.get("randomCoinsDelay").toString());
		RANDOM_COIN_AWARD_VALUE = Integer.parseInt(properties.get("randomCoinsValue").toString());
		threeStarRating = Float.parseFloat(properties.get("threeStars").toString());
		twoStarRating = Float.parseFloat(properties.get("twoStars").toString());

		LEVEL_ALLOW_INSTANCE_PROPERTIES = Integer.parseInt(properties.get("levelAllowInstanceProperties").toString());
		LEVEL_ALLOW_INSTANCE_METHODS = Integer.parseInt(properties.get("levelAllowInstanceMethods").toString());
		LEVEL_ALLOW_CLASS_PROPERTIES = Integer.parseInt(properties.get("levelAllowClassProperties").toString());
		LEVEL_ALLOW_CLASS_METHODS = Integer.parseInt(properties.get("levelAllowClassMethods").toString());

		LEVEL_UNLOCK_PROPERTY_RANGE = getProperty(properties, "levelUnlockRange", 11);
		LEVEL_UNLOCK_PROPERTY_SPEED = getProperty(properties, "levelUnlockSpeed", 11);
		LEVEL_UNLOCK_PROPERTY_STRENGTH = getProperty(properties, "levelUnlockStrength", 11);
		LEVEL_UNLOCK_PROPERTY_HEALTH = getProperty(properties, "levelUnlockHealth", 11);
	}

	/**
	 * Release time is the column offset times TIME_PER_CELL plus random jitter; with 2 seconds per
	 * cell and offset 3 the slime leaves between 6 and 7 seconds.
	 */
	private TdSlime addSlimeAtTime(Array<RoundSlime> roundSlimes, MapProperties properties, int x, int lane) {
		RoundSlime roundSlime = new RoundSlime(availableSlimes.get(properties.get("spriteName").toString()),
				(x * TIME_PER_CELL) + (((float) Math.random() * SLIME_RANDOM_RELEASE_TIME)), lane);
		roundSlimes.add(roundSlime);
		return roundSlime.slime;
	}
	
	/**
	 * Builds a tower from towerType "throw", "shield" or "slow" and returns null for any other
	 * type; getProperty keys fall back to defaults, while the rest are required.
	 */
	private TdTower parseTower(MapProperties properties) {
		TdTower tower = null;
		if (properties.get("towerType").toString().equals("throw")) {
			tower = new TdThrowTower(properties.get("spriteName").toString(),
					getProperty(properties, "fireAnimationFrames", 4),
					getProperty(properties, "fireAnimationReleaseFrame", 4),
					Integer.parseInt(properties.get("cost").toString()),
					Integer.parseInt(properties.get("rangeRight").toString()),
					Integer.parseInt(properties.get("strength").toString()),
					Integer.parseInt(properties.get("speed").toString()),
					Integer.parseInt(properties.get("health").toString()),
					properties.get("furBallType").toString(),
					getSuperClazzName(properties),
					properties.get("className").toString(),
					getProperty(properties, "unlockLevel", 0),
					Integer.parseInt(properties.get("iconFrame").toString()));
		}
		else if (properties.get("towerType").toString().equals("shield")) {
			tower = new TdShieldTower(properties.get("spriteName").toString(),
					getProperty(properties, "fireAnimationFrames", 4),
					Integer.parseInt(properties.get("cost").toString()),
					Integer.parseInt(properties.get("iconFrame").toString()),
					getSuperClazzName(properties),
					properties.get("className").toString(),
					getProperty(properties, "unlockLevel", 0),
					Integer.parseInt(properties.get("health").toString()));
		}
		else if (properties.get("towerType").toString().equals("slow")) {
			tower = new TdSlowTower(properties.get("spriteName").toString(),
					getProperty(properties, "fireAnimationFrames", 4),
					getProperty(properties, "fireAnimationReleaseFrame", 4),
					Integer.parseInt(properties.get("cost").toString()),
					Integer.parseInt(properties.get("rangeRight").toString()),
					Integer.parseInt(properties.get("slow").toString()),
					Integer.parseInt(properties.get("health").toString()),
					getSuperClazzName(properties),
					properties.get("className").toString(),
					getProperty(properties, "unlockLevel", 0),
					Integer.parseInt(properties.get("iconFrame").toString()));

		}
		return tower;
	}
	
	/**
	 * Returns an empty string when superClassName is absent.
	 */
	private String getSuperClazzName(MapProperties properties){
		String superClazzName = "";
		if (properties.containsKey("superClassName")){
			superClazzName = properties.get("superClassName").toString();
		}
		return superClazzName;
	}

	/**
	 * A present value must still parse as an int; only an absent key gives the default.
	 */
	private Integer getProperty(MapProperties properties, String propertyName, Integer defaultValue) {
		Object object = properties.get(propertyName);
		return object != null ? Integer.parseInt(object.toString()) : defaultValue; 
	}

	private void parseAndAddSlime(MapProperties properties) {
		String spriteName = properties.get("spriteName").toString();
		// squaresPerSecond times CELL_WIDTH gives pixels per second: 0.5 squares at a cell width
		// of 100 is 50.
		TdSlime slime = new TdSlime(spriteName, Float.parseFloat(properties.get("spriteAnimationSpeed").toString()),
				Integer.parseInt(properties.get("spriteAnimationFrames").toString()),
				Integer.parseInt(properties.get("health").toString()),
				Float.parseFloat(properties.get("squaresPerSecond").toString()) * BugWorldGameScreen.CELL_WIDTH,
				Integer.parseInt(properties.get("reward").toString()));

		SlimeActionFactory.applyActions(slime, properties);

		// A later tile with the same sprite name replaces the earlier prototype.
		availableSlimes.put(spriteName, slime);
	}

	/**
	 * Creates one bug the first time a slime appears in a lane; later cells in that lane reuse it.
	 */
	private void addBugAtLane(int lane) {
		if (bugs[lane] == null) {
			bugs[lane] = new TdBug(Assets.getSpriteTextureRegion("bugworld", bugTextures.random()), lane);
		}
	}

	public int getCoins() {
		return coins;
	}

	public void addCoins(int coins) {
		this.coins += coins;
	}

	/**
	 * Doesn't check the balance, so coins can go below zero; canAfford is the separate test.
	 */
	public void spendCoins(int coins) {
		this.coins -= coins;
	}
	
	public Boolean canAfford(int cost) {
		return coins >= cost ? true : false; 
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public TdBug[] getBugs() {
		return bugs;
	}

	public void setBugs(TdBug[] bugs) {
		this.bugs = bugs;
	}

	public Array<TdSlime> getSlimes() {
		return slimes;
	}

	public void setSlimes(Array<TdSlime> slimes) {
		this.slimes = slimes;
	}

	public Array<TdTower> getTowers() {
		return towers;
	}

	public void setTowers(Array<TdTower> towers) {
		this.towers = towers;
	}

	public Array<TdBullet> getBullets() {
		return bullets;
	}

	public void setBullets(Array<TdBullet> bullets) {
		this.bullets = bullets;
	}

	public Array<TdTower> getAvailableTowers() {
		return availableTowers;
	}

	public void setAvailableTowers(Array<TdTower> availableTowers) {
		this.availableTowers = availableTowers;
	}
	
	public boolean isPauseMenuShowing() {
		return showingPauseMenu;
	}
	
	public void showPauseMenu() {
		showingPauseMenu = true;
	}
	
	public void hidePauseMenu() {
		showingPauseMenu = false;
	}

	public boolean isGameStarted() {
		return gameStarted;
	}

	public void setGameStarted(boolean gameStarted) {
		this.gameStarted = gameStarted;
	}

	/**
	 * The lesson number drives tower and property unlocks, random coins and typing speed.
	 */
	public int getCurrentLesson() {
		// Bug world level numbers are offset by 8000
		return currentLevelNumber - BugWorldGame.BASE_BUG_WORLD_LEVEL;
	}

	public void setCurrentLesson(int currentLesson) {
		this.currentLevelNumber = currentLesson + BugWorldGame.BASE_BUG_WORLD_LEVEL;
	}

	/**
	 * Does no bounds check; isValidCellLocation short-circuits so it only reaches this with a
	 * column and lane already in range.
	 */
	public boolean isCellOpen(int gridX, int gridY) {
		return towerGrid[(gridY * HORIZONTAL_CELLS) + gridX] == null;
	}

	/**
	 * Unlike convertScreenYToGridY it ignores the vertical offset.
	 */
	public int getLaneFromPosition(float y){
		return (int) (y/BugWorldGameScreen.CELL_HEIGHT);
	}

	/**
	 * Valid only when the column is on the grid, the lane has a bug and no tower holds the cell.
	 */
	public boolean isValidCellLocation(int gridX, int gridY) {
		boolean valid = true;
		Array<Integer> activeLanes = this.getActiveLanes();
		boolean validGridX = gridX >= 0 && gridX < BugWorldGameData.HORIZONTAL_CELLS;
		boolean validGridY = false;
		for(Integer laneNum: activeLanes) {
			if(gridY == laneNum.intValue()){
				validGridY = true;
				break;
			}
		}
		if (!validGridX || !validGridY || !isCellOpen(gridX, gridY)) {
			valid = false;
		}

		return valid;
	}

	public boolean isValidScreenLocation(float screenX, float screenY) {
		int gridX = convertScreenXToGridX(screenX);
		int gridY = convertScreenYToGridY(screenY);
		return isValidCellLocation(gridX, gridY);
	}

	/**
	 * The grid cell comes from the tower's own position; an invalid or occupied cell leaves the
	 * tower unadded without any signal.
	 */
	public void addTower(TdTower tower) {
		int gridX = convertScreenXToGridX(tower.getX());
		int gridY = convertScreenYToGridY(tower.getY());
		if (isValidCellLocation(gridX, gridY)) {
			getTowers().add(tower);
			tower.setActive(true);
			tower.setLane(getLaneFromPosition(tower.getY()));
			towerGrid[(gridY * HORIZONTAL_CELLS) + gridX] = tower;
		}
	}
	
	public void addUnplacedTower(TdTower tower) {
		placingTower = tower;
	}
	
	/**
	 * The name is recorded even when addTower rejects the cell, which still advances
	 * getNewTowerVariableName.
	 */
	public void placeTower() {
		if (placingTower != null) {
			addTower(placingTower);
			towerVariableNames.add(placingTower.getName());
			placingTower = null;
		}
	}

	/**
	 * Snaps the tower being placed to the cell under the pointer, shows or hides its placement
	 * arrows and returns whether the cell is valid.
	 */
	public boolean placeTowerTemp(float screenX, float screenY) {
		if (placingTower != null) {
			int gridX = convertScreenXToGridX(screenX);
			int gridY = convertScreenYToGridY(screenY);
			placingTower.setVisible(true);
			// Inverse of the screen-to-grid conversions, so the tower lands on the cell's edge.
			placingTower.setPosition(gridX * BugWorldGameScreen.CELL_WIDTH - BugWorldGameScreen.GRID_HORIZONTAL_OFFSET,
					gridY * BugWorldGameScreen.CELL_HEIGHT - BugWorldGameScreen.GRID_VERTICAL_OFFSET);
			placingTower.setLocation(gridX, gridY);

			if (isValidCellLocation(gridX, gridY)) {
				placingTower.showTowerPlacementArrows(true);
				return true;
			} else {
				placingTower.showTowerPlacementArrows(false);
			}
		}
		return false;
	}

	public TdTower[] getTowerGrid() {
		return towerGrid;
	}
	
	public Array<Integer> getActiveLanes(){
		Array<Integer> intList = new Array<Integer>();
		for (int i =0; i<this.bugs.length; i ++){
			if(this.bugs[i] != null){
				intList.add(new Integer(i));
			}
		}
		return intList;
	}

	public int getPropertyCount() {
		return propertyCount;
	}

	public void addDefender(int lane, TdFuzzDefender fuzz) {
		fuzzDefenders[lane] = fuzz;
	}

	/**
	 * Ratio of idle defenders to lanes with bugs: 3 of 4 is 0.75, two stars with thresholds of 1.0
	 * and 0.5; with no bugs the ratio is NaN, both tests fail and the result is 1.
	 */
	public int getNumberOfStars() {
		int startingFuzzes = 0;
		int remainingFuzzes = 0;
		for (int i = 0; i < bugs.length; i++) {
			if (bugs[i] != null) {
				startingFuzzes++;
				if (fuzzDefenders[i] != null && !fuzzDefenders[i].isRolling()) {
					remainingFuzzes++;
				}
			}
		}
		float result = (float) remainingFuzzes / (float) startingFuzzes;
		return result >= threeStarRating ? 3 : result >= twoStarRating ? 2 : 1;
	}

	public Array<TdFuzzDefender> getRemainingDefenders() {
		Array<TdFuzzDefender> defenders = new Array<TdFuzzDefender>();
		for (int i = 0; i < fuzzDefenders.length; i++) {
			if (fuzzDefenders[i] != null && !fuzzDefenders[i].isRolling()) {
				defenders.add(fuzzDefenders[i]);
			}
		}
		return defenders;
	}

	/**
	 * Returns true when the lane has no defender; a defender already rolling still blocks until
	 * update clears its slot after it leaves the grid.
	 */
	public boolean onSlimeReachedShip(TdSlime slime) {
		boolean slimePasses = true;
		if (fuzzDefenders[slime.getLane()] != null) {
			fuzzDefenders[slime.getLane()].startRolling();
			slime.takeAllHealth();
			slimePasses = false;
		}
		return slimePasses;
	}

	public void onBulletRemoved(TdBullet bullet) {
		bullets.removeValue(bullet, true);
		bullet.remove();
	}

	public boolean levelUsesCodeEditor() {
		return !hideCodeEditor;
	}

	public boolean isGameOver() {
		return gameOver;
	}
	
	public void setGameOver(boolean gameOver) {
		this.gameOver = gameOver;
	}

	/**
	 * Counts the round opened at each layer's start as well as one per marker.
	 */
	public int getRoundsForCurrentLevel() {
		return slimesForRound.size;
	}

	public Array<Array<RoundSlime>> getRoundSlimes() {
		return slimesForRound;
	}

	public boolean isPaused() {
		return paused;
	}

	public void pauseGame() {
		paused = true;
	}

	public void unpauseGame() {
		paused = false;
	}

	public void removeTower(TdTower tower) {
		towers.removeValue(tower, true);
		// Uses the same row-major layout as addTower, keyed by the tower's column and lane.
		towerGrid[tower.getColumn() + (tower.getLane() * HORIZONTAL_CELLS)] = null;
	}

	public boolean isPlacingTower() {
		return placingTower != null;
	}
	
	public TdTower getPlacingTower() {
		return placingTower;
	}

	public TdTower removePlacingTower() {
		TdTower oldPlacingTower = placingTower;
		placingTower = null;
		return oldPlacingTower;
	}

	/**
	 * Fraction of the round elapsed, capped at 1 once the last slime's crossing time has passed.
	 */
	public float getRoundPercentCompleted() {
		return Math.min(1f, currentRoundTime / endOfRoundTime);
	}

	public int getCurrentRound() {
		return currentRound;
	}

	/**
	 * Throws when there is no next round; setting showingRoundMessage pauses update until
	 * roundMessageFinished, and endOfRoundTime is recomputed with the same formula as setupGame.
	 */
	public void startNextRound() {
		currentRound++;
		currentRoundTime = 0;
		currentSlimeIndex = 0;
		RoundSlime endOfRoundSlime = slimesForRound.get(currentRound).get(slimesForRound.get(currentRound).size-1);
		float endOfRoundSlimeLifetime = HORIZONTAL_CELLS * BugWorldGameScreen.CELL_WIDTH
				/ ResolutionResolver.getProportionalX(endOfRoundSlime.slime.getSpeed());
		float endOfRoundSlimeTime = endOfRoundSlime.releaseTime + endOfRoundSlimeLifetime;
		endOfRoundTime = endOfRoundSlimeTime;
		showingRoundMessage = true;
	}

	public String getPropertyAwarded() {
		return propertyAwarded;
	}
	
	public TdTower getTowerAwardedNextLevel() {
		return nextAwardTower;
	}

	public TdTower getTowerAwardedThisLevel() {
		return currentAwardTower;
	}

	/**
	 * Adds to the update list only; liveSlimeCount was already raised when the bug released the
	 * slime.
	 */
	public void onSlimeCreated(TdSlime slime) {
		getSlimes().add(slime);
	}

	public void onSlimeAbsorbed(TdSlime slime) {
		getSlimes().removeValue(slime, true);
		liveSlimeCount--;
	}

	/**
	 * Yields tower1, tower2 and so on from the number of placements so far.
	 */
	public String getNewTowerVariableName() {
		return "tower" + (towerVariableNames.size + 1);
	}

	public int getCheapestTowerPrice() {
		return cheapestTowerPrice;
	}
	
	public void addReward(TdCoin reward) {
		rewards.add(reward);
	}
	
	public void removeReward(TdCoin coin) {
		rewards.removeValue(coin, true);
	}

	public Array<TdCoin> getUncollectedRewards() {
		return rewards;
	}

	/**
	 * Returns the youngest coin's age, or -1 when there are no coins.
	 */
	private float getTimeSinceLastReward() {
		float latestAwardTime = -1f;
		for(TdCoin coin: rewards) {
			if(latestAwardTime == -1f || coin.getAge() < latestAwardTime) {
				latestAwardTime = coin.getAge();
			}
		}
		return latestAwardTime;
	}

	private void calculateCheapestTowerPrice() {
		int price = 999999;
		for(TdTower tower: availableTowers) {
			if(tower.getCost() < price) {
				price = tower.getCost();
			}
		}
		cheapestTowerPrice = price;
	}

	/**
	 * The first scheduled slime's row maps to the lane its bug occupies after the shuffle.
	 */
	public int getFirstSlimeLane() {
		RoundSlime slime = getRoundSlimes().get(0).get(0);
		TdBug firingBug = getFiringBug(slime.lane);
		return firingBug.getLane();
	}

	public float getTypingSpeed() {
		return getCurrentLesson() >= 2 ? 0.04f : 0.2f;
	}

	public Level getCurrentLevel() {
		return currentLevel;
	}

	public void roundMessageFinished() {
		showingRoundMessage = false;
	}

	public ObjectMap<String, Boolean> getPropertiesUnlocked() {
		return propertiesUnlocked;
	}

	public boolean isDraggingPlaceTower() {
		return draggingPlaceTower;
	}

	public void startDraggingPlaceTower() {
		draggingPlaceTower = true;
	}

	public void stopDraggingPlaceTower() {
		draggingPlaceTower = false;
	}

	public void setRewardsCollectable(boolean enable) {
		for(TdCoin reward: rewards) {
			reward.setCollectable(enable);
		}
	}

	/**
	 * One scheduled release: the prototype slime, seconds from round start and the map row,
	 * matched against each bug's original lane.
	 */
	private class RoundSlime {
		public TdSlime slime;
		public float releaseTime;
		public int lane;

		public RoundSlime(TdSlime slime, float releaseTime, int lane) {
			this.slime = slime;
			this.releaseTime = releaseTime;
			this.lane = lane;
		}
	}
}
