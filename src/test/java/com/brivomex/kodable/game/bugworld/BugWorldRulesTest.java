/*
 * Drives Bug World levels 8003 and 8004 through the Play helper. Each test first calls open(),
 * which also refreshes the shared data field. Most of the work then runs on the render thread
 * through onRender. Towers and slimes are made directly by place() and slime(), not through the
 * console, so that each rule can be checked on its own: costs and refusals, property effects,
 * round progression, defender loss, stars and the coin total on a win. Tests run in name order.
 */
package com.brivomex.kodable.game.bugworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.game.bugworld.editor.BugWorldConsole;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameData;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameStage;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoin;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdSlime;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.game.bugworld.gameplay.events.RoundWonEvent;
import com.brivomex.kodable.game.lessonselect.LessonSelectScreen;

/**
 * The rules under the jobs, on the property levels opened through the game's router after
 * sign-in: coin costs and refusals, what a property does to a tower, rounds, winning, losing and
 * the stars.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BugWorldRulesTest {

	/**
	 * One driver for taps, level opening and saved results, made once and shared by all the tests.
	 */
	static Play play;
	/**
	 * The game data of the level opened last; open() replaces it.
	 */
	static BugWorldGameData data;

	@BeforeClass
	public static void start() throws Exception {
		play = new Play();
	}

	@Test
	public void a_costsRefusalsAnOccupiedCellAndTheTrashCan() {
		open(8003);
		// The tower comes back from tower() as a clone, so setting its properties leaves the
		// available tower in the list unchanged.
		TdTower thrower = play.game.onRender(() -> tower("Thrower"));
		thrower.setProperty("range", 2);
		// Setting range 2 adds 30 to the 50 base price.
		assertEquals(50 + 30, thrower.getCost());
		thrower.addToPaidCost(thrower.getCost());
		thrower.applyPropertyChanges();
		thrower.setProperty("range", 1);
		// Once the 80 is recorded as paid and applied, the cost is the changed tower's price less
		// what was already paid: 50 + 50 - 80 = 20.
		assertEquals(50 + 50 - 80, thrower.getCost());

		// With 40 coins, the build button refuses: the message shows and no console opens.
		data.setCoins(40);
		play.tap(play.buildButton());
		assertTrue(play.game.find(a -> a instanceof Label && ((Label) a).getText().toString().equals("Collect more coins to create a tower.")).isVisible());
		assertTrue(play.game.all(a -> a instanceof BugWorldConsole).isEmpty());

		data.setCoins(60);
		play.create("Fan");
		Actor console = play.game.find(a -> a instanceof BugWorldConsole);
		// Reflection reads the console's private selected tower, which stays empty until a class
		// is chosen.
		assertNull(Play.get(console, "selectedTower"));
		play.choose("Thrower");
		assertNotNull(Play.get(console, "selectedTower"));
		play.tap(play.game.button("BugWorld_Confirm"));
		TdTower built = place("Thrower", 2, 3);
		Vector2 taken = Play.cell(2, 3);
		play.move(taken.x, taken.y);
		// Tapping the occupied cell puts the board back into placing mode. The trash button ends
		// it, and the built tower stays last in the list with all 60 coins unspent.
		play.tap(taken.x, taken.y);
		assertTrue(data.isPlacingTower());
		play.tap(play.game.button("BugWorld_TrashClose_Large"));
		assertFalse(data.isPlacingTower());
		assertEquals(built, data.getTowers().peek());
		assertEquals(60, data.getCoins());
	}

	@Test
	public void b_rangeStrengthSlowAndHealthChangeWhatATowerDoesOnceApplied() {
		open(8003);
		TdTower thrower = place("Thrower", 0, 1);
		// The slime stands still at column 4 of lane 1 with 4 health and is untouched for 2.5 s,
		// so the thrower does not reach it before the changes.
		TdSlime far = slime(4, 1, 4, 0);
		play.game.pause(2500);
		assertEquals(4, far.getHealth());
		play.game.onRender(() -> {
			thrower.setProperty("range", 1);
			thrower.setProperty("strength", 1);
			thrower.applyPropertyChanges();
			return null;
		});
		// Only after range and strength are applied does the slime lose health, down to 2.
		play.game.waitUntil(() -> far.getHealth() == 2, 10);

		TdTower fan = place("Fan", 0, 2);
		TdSlime slowed = slime(2, 2, 9, 30);
		// The fan brings a slime of speed 30 down to 15; after its strength is applied, the speed
		// drops to 10.
		play.game.waitUntil(() -> slowed.getSpeed() == 15, 5);
		play.game.onRender(() -> {
			fan.setProperty("strength", 1);
			fan.applyPropertyChanges();
			return null;
		});
		play.game.waitUntil(() -> slowed.getSpeed() == 10, 5);

		TdTower shield = place("Shield", 5, 3);
		play.game.onRender(() -> {
			shield.setProperty("health", 5);
			shield.addToPaidCost(shield.getCost());
			shield.applyPropertyChanges();
			for (int hit = 0; hit < 14; hit++)
				shield.takeHealth(1);
			shield.setProperty("health", 0);
			return null;
		});
		// After 14 one-point hits and the property set back to 0, the cost reads 0 and the shield
		// is still on the board; one more hit removes it.
		assertEquals(0, shield.getCost());
		assertTrue(data.getTowers().contains(shield, true));
		play.game.onRender(() -> {
			shield.takeHealth(1);
			return null;
		});
		assertFalse(data.getTowers().contains(shield, true));
	}

	@Test
	public void c_eachRoundFollowsTheLastClearedTheFinalOneIsAnnouncedAndClearingItWinsThreeStars() {
		open(8004);
		// The new-round banner must appear after the first clear and the final-round banner after
		// the second; clearing the third ends the game and saves three stars.
		assertEquals(3, data.getRoundsForCurrentLevel());
		clearUntil(() -> data.getCurrentRound() == 1);
		play.region("BugWorld_NewRound");
		clearUntil(() -> data.getCurrentRound() == 2);
		play.region("BugWorld_FinalRound");
		clearUntil(() -> data.isGameOver());
		play.game.waitUntil(() -> play.saved(8004).contains("\"star_count\":3"), 10);
		play.game.waitForScreen(LessonSelectScreen.class);
	}

	@Test
	public void d_aDefenderSavesItsLaneOnceTheEmptyLaneLosesAndStarsCountTheDefendersLeft() {
		open(8003);
		// Stars follow the defenders left: 3 with all present, 2 after one is spent.
		assertEquals(3, (int) play.game.onRender(() -> data.getNumberOfStars()));
		// Column -1 starts the slime at the ship, next to lane 1's defender.
		slime(-1, 1, 2, 0);
		play.game.waitUntil(() -> data.getRemainingDefenders().size == 2, 5);
		assertEquals(2, (int) play.game.onRender(() -> data.getNumberOfStars()));
		// Lane 1's entry in the private defender array empties once its defender is used, and the
		// game goes on.
		play.game.waitUntil(() -> ((Object[]) Play.get(data, "fuzzDefenders"))[1] == null, 10);
		assertFalse(data.isGameOver());
		// A second slime in the now undefended lane loses the level, which is saved as one
		// failure.
		slime(-1, 1, 2, 0);
		play.game.waitUntil(() -> play.saved(8003).contains("\"number_of_failures\":1"), 10);
		play.game.find(a -> String.valueOf(GameHarness.region(a)).startsWith("Fail"));
		play.game.onRender(() -> {
			// Setting off another remaining defender drops the stars to 1.
			data.getRemainingDefenders().first().startRolling();
			return null;
		});
		assertEquals(1, (int) play.game.onRender(() -> data.getNumberOfStars()));
	}

	@Test
	public void e_winningCollectsEveryCoinLeftIntoTheSavedTotal() {
		open(8003);
		play.game.onRender(() -> {
			for (int i = 0; i < 3; i++)
				stage().addReward(new TdCoin(300, 300, 25, false));
			// Firing the game-over round event collects the three 25-coin rewards still on the
			// stage; the total reads 175 and is saved as the level's collected coins.
			data.fire(new RoundWonEvent(RoundWonEvent.RoundState.GAME_OVER));
			return null;
		});
		assertEquals(175, data.getCoins());
		play.game.waitUntil(() -> play.saved(8003).contains("\"collected_coins\":175"), 10);
	}

	/** Kills every slime that comes, as towers would, until the condition holds. */
	static void clearUntil(Callable<Boolean> condition) {
		play.game.waitUntil(() -> {
			play.game.onRender(() -> {
				// Walks a copy of the slime list, so changes to data's own list during the kills
				// do not affect the loop.
				for (TdSlime s : new Array<TdSlime>(data.getSlimes()))
					s.takeAllHealth();
				return null;
			});
			// The condition is checked after each sweep for up to 90 seconds, so slimes of later
			// rounds are killed as they come.
			return condition.call();
		}, 90);
	}

	/** Opens the level and starts it from its class editor. */
	static void open(int level) {
		play.level(level);
		play.tap(play.game.button("BugWorld_Play"));
		// Read after the play tap, from the game that is then running.
		data = play.data();
		play.game.waitUntil(() -> data.isGameStarted(), 20);
	}

	static BugWorldGameStage stage() {
		// gameStage is a private field of the screen, read by reflection.
		return (BugWorldGameStage) Play.get(Main.game.getScreen(), "gameStage");
	}

	/** A new tower of the class, as the console makes it. */
	static TdTower tower(String clazz) {
		for (TdTower t : data.getAvailableTowers())
			if (t.getClazzName().equals(clazz))
				return t.clone();
		return null;
	}

	/** Builds a tower on the cell as a confirmed placement does. */
	static TdTower place(String clazz, int column, int lane) {
		return play.game.onRender(() -> {
			TdTower t = tower(clazz);
			// x is column + 1 cell widths and y the middle of the lane; for example, column 0 in
			// lane 1 sits at x = CELL_WIDTH and y = 1.5 × CELL_HEIGHT. setLocation keeps the grid
			// coordinates in step.
			t.setPosition((column + 1) * BugWorldGameScreen.CELL_WIDTH, (lane + 0.5f) * BugWorldGameScreen.CELL_HEIGHT);
			t.setLocation(column, lane);
			// Added to both the data and the stage, so the rules count it and it acts on the
			// board.
			data.addTower(t);
			stage().addTower(t);
			return t;
		});
	}

	/** A slime fired into the lane, standing at the column (-1: at the ship). */
	static TdSlime slime(int column, int lane, int health, float speed) {
		return play.game.onRender(() -> {
			TdSlime s = new TdSlime("Bug_Slime", .25f, 4, health, speed, 25, lane);
			// The slime is set 5 px past the column's x, so column -1 gives x = 5.
			s.setPosition((column + 1) * BugWorldGameScreen.CELL_WIDTH + 5, (lane + 0.5f) * BugWorldGameScreen.CELL_HEIGHT);
			stage().addSlime(s);
			// Registered with the data after it joins the stage, so the game's slime list includes
			// it.
			data.onSlimeCreated(s);
			return s;
		});
	}
}
