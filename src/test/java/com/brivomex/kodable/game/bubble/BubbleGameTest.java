package com.brivomex.kodable.game.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.game.mainmenu.MainMenuTest;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.game.Trash;
import com.brivomex.kodable.game.bubble.gameplay.ArsenalBucket;
import com.brivomex.kodable.game.bubble.gameplay.Bubble;
import com.brivomex.kodable.game.bubble.gameplay.Bubble.BubbleType;
import com.brivomex.kodable.game.bubble.gameplay.BubbleGameplayScreen;
import com.brivomex.kodable.game.bubble.gameplay.FuzzBubble;
import com.brivomex.kodable.game.bubble.gameplay.GameOverGroup;
import com.brivomex.kodable.game.bubble.gameplay.LaunchedBubble;
import com.brivomex.kodable.game.bubble.gameplay.Ship;
import com.brivomex.kodable.game.bubble.gameplay.ShipUnlockingScreen;
import com.brivomex.kodable.game.bubble.gameplay.StarMeter;
import com.brivomex.kodable.game.bubble.gameplay.VarBin;
import com.brivomex.kodable.game.lessonselect.LessonSelectScreen;
import com.brivomex.kodable.game.lessonselect.LevelSelectScreen;
import com.brivomex.kodable.ships.ShipEnum;

/**
 * The bubble game played from the main menu by a new player: the tutorial of the first level, the
 * programming panel, a launch, the grid, a won lesson with its ship, the ship in the next level and
 * a lost try.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BubbleGameTest {

	/**
	 * All tests share one game and player and run in name order, a_ to g_. Each one starts where
	 * the last left the screen.
	 */
	static GameHarness game;
	static String code;

	@BeforeClass
	public static void start() throws Exception {
		signIn();
		// Actors are found by the name of the texture region they draw.
		game.click(game.find(a -> "Universe_Asteroidia".equals(GameHarness.region(a))));
		game.waitForScreen(LessonSelectScreen.class);
		game.click(game.button("LessonIcon_String"));
		game.waitForScreen(LevelSelectScreen.class);
		game.click(game.button("Menu1LevelIcon0Star_Big"));
		game.waitForScreen(BubbleGameplayScreen.class);
	}

	@Test
	public void a_theTutorialStepsThroughDragDropPlaySelectAndFire() {
		Actor hand = game.find(a -> "Hand".equals(GameHarness.region(a)));
		// The hand's place is recorded before the first step and after each of the five, which
		// gives six places.
		List<Vector2> places = new ArrayList<>(Arrays.asList(new Vector2(hand.getX(), hand.getY())));
		for (Runnable step : new Runnable[] { () -> game.click(arsenal(BubbleType.PURPLE)), () -> game.click(bin(0, 1).getTouchArea()),
				// the placed bubble taken up and put back again ends no further step
				() -> { game.click(arsenal(BubbleType.PURPLE)); game.click(bin(0, 1).getTouchArea()); }, () -> play(),
				() -> game.click(bin(0, 1)) }) {
			step.run();
			places.add(new Vector2(hand.getX(), hand.getY()));
		}
		// Firing at row 0, column 5 is the last tutorial step and wins the level.
		fireAt(0, 5);
		assertEquals(Arrays.asList(new Vector2(75, 310), new Vector2(400, 230), new Vector2(460, 500), new Vector2(460, 500), new Vector2(0, 250), new Vector2(670, 500)), places);
		assertFalse(hand.isVisible());
		game.waitUntil(() -> game.shows("Flying to next lesson"), 10);
	}

	@Test
	public void b_aBinRefusesTheWrongTypeAndTheTrashEmptiesIt() {
		// 5.2 is the label the top band shows for the level after the tutorial.
		waitForLevel("5.2");
		// This bin refuses a ONE and stays empty, then takes a YELLOW.
		put(BubbleType.ONE, bin(0, 1));
		assertTrue(bin(0, 1).isEmpty());
		put(BubbleType.YELLOW, bin(0, 1));
		assertEquals(BubbleType.YELLOW, bin(0, 1).getBubble().getBubbleType());
		game.click(bin(0, 1).getBubble());
		game.click(game.find(a -> a instanceof Trash));
		assertTrue(bin(0, 1).isEmpty());
	}

	@Test
	public void c_aChosenVariableIsFiredAndCountsAMove() throws Exception {
		put(BubbleType.YELLOW, bin(0, 1));
		put(BubbleType.BLUE, bin(1, 1));
		put(BubbleType.PINK, bin(2, 1));
		play();
		// Play hides the panel and leaves the field open for shots.
		assertTrue(screen().getPanel().isHidden());
		game.click(bin(0, 1));
		// The chosen variable's bubble is loaded into the ship.
		assertEquals(BubbleType.YELLOW, ((FuzzBubble) game.find(a -> a instanceof FuzzBubble && a.getParent() instanceof Ship)).getBubbleType());
		fireAt(0, 4);
		assertEquals(BubbleType.YELLOW, ((Bubble) game.find(a -> a instanceof LaunchedBubble)).getBubbleType());
		game.waitUntil(() -> game.all(a -> a instanceof LaunchedBubble).isEmpty(), 5);
		// one long frame as on a slow machine: the settling timer runs before the pop animation ends
		game.onRender(() -> {
			// Sleeping inside onRender stalls the render thread, so the next frame's delta is over
			// a second.
			Thread.sleep(1200);
			return null;
		});
		// The move is counted only once the grid settles, which must still happen after that
		// frame.
		game.waitUntil(() -> moves() == 1, 5);
	}

	@Test
	public void d_theHitGroupPopsAndTheColumnsSettleEvenAfterALaggingFrame() {
		// Columns read from the bottom row up; columns 4 and 6 must come out the same.
		game.waitUntil(() -> column(4).equals("BLUE BLUE PINK PINK null null ") && column(6).equals(column(4)), 10);
	}

	@Test
	public void e_theEmptiedGridWinsTheLessonAndItsShip() throws Exception {
		// Lets the settling end before the next pick.
		game.pause(1000);
		game.click(bin(1, 1));
		fireAt(0, 4);
		game.waitUntil(() -> column(4).startsWith("PINK PINK null"), 10);
		game.click(bin(2, 1));
		fireAt(0, 4);
		game.waitUntil(() -> game.shows("Flying to next lesson"), 10);
		assertEquals(3, game.all(a -> "CenterStar".equals(GameHarness.region(a))).size());
		Actor unlock = game.find(a -> a instanceof ShipUnlockingScreen);
		// Waits for 3 stars and ships 1 and 2 on the server, and for the unlock panel to slide to
		// y 0 before tapping it.
		game.waitUntil(() -> lesson(119).contains("\"star_count\":3") && server().contains("\"unlocked_ships\":[1,2]") && unlock.getY() == 0, 10);
		game.click(game.button("SelectFuzz_Button"));
		game.waitForScreen(LessonSelectScreen.class);
		// Leaving the unlock panel makes the won Egg the current ship.
		assertEquals(ShipEnum.Egg, Main.game.getProfile().getStudent().getShipData().getCurrentShip());
	}

	@Test
	public void f_theNextLevelShowsTheCurrentShipFromItsOwnAtlas() {
		// the next lesson's icon grows in after the completed one
		game.pause(2000);
		// Tapped after the pause above, once the icon has grown in.
		game.click(game.button("LessonIcon_Int"));
		game.waitForScreen(LevelSelectScreen.class);
		game.click(game.button("Menu1LevelIcon0Star_Big"));
		waitForLevel("6.1");
		// The Egg sprites come from their own atlas, loaded for this level.
		assertTrue(Assets.isLoaded("sprites/ship_egg/ship_egg.atlas"));
		Group ship = (Group) game.find(a -> a instanceof Ship);
		// Children 1 and 5 must draw Egg regions; they are read on the render thread.
		assertEquals("Egg_Wait", game.onRender(() -> GameHarness.region(ship.getChildren().get(1))));
		assertEquals("Egg_Lid", game.onRender(() -> GameHarness.region(ship.getChildren().get(5))));
	}

	@Test
	public void g_aSettledGridWithNoVariableLeftIsALostTry() throws Exception {
		put(BubbleType.FOUR, bin(0, 1));
		play();
		game.click(bin(0, 1));
		fireAt(0, 4);
		game.waitUntil(() -> !game.all(a -> a instanceof GameOverGroup).isEmpty(), 10);
		// The one fired at the fours pops nothing, so the column is unchanged.
		assertTrue(column(4).startsWith("TWO TWO ONE ONE null"));
		assertTrue(game.shows("Try again"));
		// The lost try is saved as one failure.
		game.waitUntil(() -> lesson(120).contains("\"number_of_failures\":1"), 10);
	}

	/** A new player made on the stand-in server, signed in by code on the main menu. */
	static void signIn() throws Exception {
		// Each call makes a fresh player and a new harness.
		code = MainMenuTest.newStudent("{\"name\":\"Asteria\"}");
		game = new GameHarness().startAsPlayer(code);
	}

	static BubbleGameplayScreen screen() {
		return (BubbleGameplayScreen) Main.game.getScreen();
	}

	/** Waits for the level whose number the top band shows, its panel in place. */
	static void waitForLevel(String number) {
		game.waitUntil(() -> Main.game.getScreen() instanceof BubbleGameplayScreen && game.shows(number), 30);
		// The extra pause lets the panel finish arriving before any clicks.
		game.pause(1500);
	}

	/** Bin 1 is a plain variable's; bins 2 and 3 are an array's next slots, 3 its front. */
	static VarBin bin(int var, int bin) {
		// The panel is read on the render thread, where it is built.
		return game.onRender(() -> bin == 1 ? screen().getPanel().getVars().get(var).getVarBin()
				: bin == 2 ? screen().getPanel().getVars().get(var).getVarBin2() : screen().getPanel().getVars().get(var).getVarBin3());
	}

	/** Picks the bubble from the arsenal and drops it on the bin, by clicks as on a desktop. */
	static void put(BubbleType type, VarBin bin) {
		game.click(arsenal(type));
		game.click(bin.getTouchArea());
	}

	static Actor arsenal(BubbleType type) {
		return game.find(a -> a instanceof Bubble && a.getParent() instanceof ArsenalBucket && ((Bubble) a).getBubbleType() == type);
	}

	static void play() {
		game.click(screen().getPanel().getPlayBtn());
		game.pause(1500);
	}

	/** Taps the field where the bubble in that grid cell is hit by the shot aimed there. */
	static void fireAt(int row, int col) {
		game.onRender(() -> {
			// The point is taken from the bubble's local space to the stage and then to screen
			// pixels, since touchDown expects screen coordinates.
			Vector2 v = screen().getGrid().getBubbleAt(row, col).localToStageCoordinates(new Vector2(32, 32));
			screen().getStage().stageToScreenCoordinates(v);
			screen().getStage().touchDown((int) v.x, (int) v.y, 0, 0);
			screen().getStage().touchUp((int) v.x, (int) v.y, 0, 0);
			return null;
		});
		// Gives the shot time to leave before the next check.
		game.pause(300);
	}

	/** The types in a grid column from the bottom row up. */
	static String column(int col) {
		return game.onRender(() -> {
			String s = "";
			// Six rows, 0 at the bottom; an empty cell prints null, so an empty column reads six
			// nulls.
			for (int r = 0; r < 6; r++)
				s += screen().getGrid().getBubbleAt(r, col) + " ";
			return s;
		});
	}

	static int moves() throws Exception {
		// numMoves is private and read by reflection, so renaming the field breaks this.
		Field f = StarMeter.class.getDeclaredField("numMoves");
		f.setAccessible(true);
		return (int) f.get(screen().getPanel().getStarMeter());
	}

	/** The result of that level as the stand-in server holds it, or "". */
	static String lesson(int number) throws Exception {
		// Splitting on { leaves each lesson's flat fields in one piece. The comma keeps 12 from
		// matching 120 or 122.
		for (String l : server().split("\\{"))
			if (l.contains("\"lesson_number\":" + number + ","))
				return l;
		return "";
	}

	static String server() throws Exception {
		return GameHarness.http("GET", "students?student_code=" + code + "&include_lessons=true", null);
	}
}
