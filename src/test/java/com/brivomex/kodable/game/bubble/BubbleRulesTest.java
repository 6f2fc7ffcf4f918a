package com.brivomex.kodable.game.bubble;

import static com.brivomex.kodable.game.bubble.BubbleGameTest.bin;
import static com.brivomex.kodable.game.bubble.BubbleGameTest.column;
import static com.brivomex.kodable.game.bubble.BubbleGameTest.fireAt;
import static com.brivomex.kodable.game.bubble.BubbleGameTest.lesson;
import static com.brivomex.kodable.game.bubble.BubbleGameTest.play;
import static com.brivomex.kodable.game.bubble.BubbleGameTest.put;
import static com.brivomex.kodable.game.bubble.BubbleGameTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.game.bubble.gameplay.Bubble;
import com.brivomex.kodable.game.bubble.gameplay.Bubble.BubbleType;
import com.brivomex.kodable.game.bubble.gameplay.BubbleGameplayScreen;
import com.brivomex.kodable.game.bubble.gameplay.BubbleGrid;
import com.brivomex.kodable.game.bubble.gameplay.GameOverGroup;
import com.brivomex.kodable.game.bubble.gameplay.LaunchedBubble;
import com.brivomex.kodable.game.bubble.gameplay.LevelWon;
import com.brivomex.kodable.game.bubble.gameplay.StarMeter;
import com.brivomex.kodable.game.bubble.gameplay.VarBin;
import com.brivomex.kodable.game.lessonselect.LessonSelectScreen;

/**
 * The rules the bubble jobs rest on, on the playlist's maps opened by the game's router: variable
 * types, the star budgets, popping, settling and chains, and when a level is lost or won.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BubbleRulesTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		// Starts with a fresh player and harness of its own, made through BubbleGameTest's
		// sign-in.
		BubbleGameTest.signIn();
		game = BubbleGameTest.game;
		// Array, String and Int variables
		level(122);
	}

	@Test
	public void a_aStringTakesColoursAnIntNumbersAndAnArrayBoth() {
		List<String> taken = new ArrayList<>();
		// Each of the three variables is offered every type except BLOCK. Variable 0 takes both
		// kinds, 1 colours and 2 numbers.
		for (int var = 0; var < 3; var++) {
			VarBin bin = bin(var, 1);
			taken.add(game.onRender(() -> {
				String s = "";
				for (BubbleType type : BubbleType.values())
					if (type != BubbleType.BLOCK && bin.put(type)) {
						s += type + " ";
						// An accepted bubble is taken out again, so the bin is empty for the next
						// type.
						bin.getBubble().removeFromVarBin();
					}
				return s;
			}));
		}
		assertEquals(Arrays.asList("BLUE RED PINK PURPLE YELLOW ONE TWO THREE FOUR FIVE GREEN ", "BLUE RED PINK PURPLE YELLOW GREEN ",
				"ONE TWO THREE FOUR FIVE "), taken);
	}

	@Test
	public void b_theStarsDropPastTheThreeAndTheTwoStarBudgets() {
		// The first entry is the count before any move. With budgets 3 and 2, the meter shows 3
		// stars through move 3, 2 for moves 4 and 5, and 1 from move 6.
		assertEquals(Arrays.asList(3, 3, 3, 3, 2, 2, 1), game.onRender(() -> {
			StarMeter meter = new StarMeter(3, 2);
			List<Integer> stars = new ArrayList<>(Arrays.asList(meter.getStars()));
			for (int move = 1; move <= 6; move++) {
				meter.addMovement();
				stars.add(meter.getStars());
			}
			return stars;
		}));
	}

	@Test
	public void c_aShotPopsItsConnectedKindTheRestSettlesAndJoinedGroupsPopInAChain() throws Exception {
		// The array is filled front first: yellow in slot 3, then five, then purple.
		put(BubbleType.YELLOW, bin(0, 3));
		put(BubbleType.FIVE, bin(0, 2));
		put(BubbleType.PURPLE, bin(0, 1));
		put(BubbleType.TWO, bin(2, 1));
		play();
		// the empty String variable pays 10 coins; the array and the int counted 2 moves
		assertEquals(3, popTheColumnAndWin());
		// Coins arrive with the saved result, after the win.
		game.waitUntil(() -> lesson(122).contains("\"star_count\":3") && lesson(122).contains("\"collected_coins\":10"), 10);
		game.waitForScreen(LessonSelectScreen.class);
	}

	@Test
	public void c_theSameWinWithASpareShotMissedEarnsTwoStars() {
		// The earlier c_ test ended at lesson select, so the level is opened again.
		level(122);
		put(BubbleType.YELLOW, bin(0, 3));
		put(BubbleType.FIVE, bin(0, 2));
		put(BubbleType.PURPLE, bin(0, 1));
		put(BubbleType.RED, bin(1, 1));
		put(BubbleType.TWO, bin(2, 1));
		play();
		// the red matches nothing: a move spent on a miss
		game.click(bin(1, 1));
		fireAt(0, 4);
		// three moves, one past the map's 3-star budget of two
		assertEquals(2, popTheColumnAndWin());
		game.waitForScreen(LessonSelectScreen.class);
	}

	/** Level 122 with its array and int filled: pops the column shot by shot and wins; tells the stars shown. */
	static int popTheColumnAndWin() {
		// Waits before each shot so it hits a grid at rest.
		settled();
		game.click(bin(0, 3));
		// The array's front slot fires first: the yellow at row 2.
		fireAt(2, 4);
		// the blue above the yellow falls onto the other blue, and the two pop together
		game.waitUntil(() -> column(4).equals("TWO FIVE PURPLE null null null ") && column(6).equals(column(4)), 15);
		settled();
		fireAt(1, 4);
		game.waitUntil(() -> column(4).equals("TWO PURPLE null null null null "), 10);
		settled();
		fireAt(1, 4);
		game.waitUntil(() -> column(4).startsWith("TWO null"), 10);
		settled();
		// The int's two is the last shot, and it empties the grid.
		game.click(bin(2, 1));
		fireAt(0, 4);
		game.waitUntil(() -> game.shows("Flying to next lesson"), 10);
		return game.all(a -> "CenterStar".equals(GameHarness.region(a))).size();
	}

	/** Waits until level 122's 6 by 7 grid is at rest as its own poll sees it: every bubble bobbing only, no shot on its way. */
	static void settled() {
		game.waitUntil(() -> game.onRender(() -> {
			for (Actor a : screen().getStage().getActors())
				if (a instanceof LaunchedBubble && a.getX() > -a.getWidth() && a.getX() < screen().getStage().getWidth())
					return false;
			for (int r = 0; r < 6; r++)
				for (int c = 0; c < 7; c++) {
					Bubble b = screen().getGrid().getBubbleAt(r, c);
					// A bubble with any count of actions other than one is still moving or
					// popping.
					if (b != null && b.getActions().size != 1)
						return false;
				}
			return true;
		}), 15);
	}

	@Test
	public void d_aTryIsLostOnlyWhenNoVariableIsLeftAndNoShotIsOnItsWay() {
		level(120);
		put(BubbleType.ONE, bin(0, 1));
		play();
		// While the one is still unfired, the try is not lost.
		game.pause(2000);
		assertTrue(game.all(a -> a instanceof GameOverGroup).isEmpty());
		Actor shot = game.onRender(() -> {
			Actor a = new LaunchedBubble(BubbleType.TWO, 400, 400, 500, 400);
			// With its actions cleared, this shot never flies or leaves the stage, so it counts as
			// on its way until removed.
			a.clearActions();
			screen().getStage().addActor(a);
			return a;
		});
		game.click(bin(0, 1));
		fireAt(0, 4);
		game.pause(3000);
		// a one bursts on the fours and leaves the grid as it was
		assertEquals("FOUR FOUR TWO TWO ONE ONE ", column(4));
		assertTrue(game.all(a -> a instanceof GameOverGroup).isEmpty());
		// Removing the shot is the only change, and the loss follows.
		game.onRender(() -> shot.remove());
		game.waitUntil(() -> !game.all(a -> a instanceof GameOverGroup).isEmpty(), 5);
	}

	@Test
	public void e_aGridEmptiedWithoutAPopIsWonByThePoll() {
		level(121);
		put(BubbleType.RED, bin(0, 3));
		play();
		game.onRender(() -> {
			BubbleGrid grid = screen().getGrid();
			for (int r = 0; r < 6; r++)
				for (int c = 0; c < 7; c++) {
					Bubble b = grid.getBubbleAt(r, c);
					if (b != null) {
						// Cells are emptied without a pop, so only the poll can find the empty
						// grid.
						grid.getCellForBubble(b).setBubble(null);
						b.remove();
					}
				}
			return null;
		});
		game.waitUntil(() -> !game.all(a -> a instanceof LevelWon).isEmpty(), 5);
		// the array still holding a bubble in its front slot pays its coins
		game.waitUntil(() -> game.shows("Flying to next lesson"), 5);
	}

	/** Opens the level through the game's router, as the level select does. */
	static void level(int number) {
		KScreen before = (KScreen) Main.game.getScreen();
		game.onRender(() -> {
			// A new BubbleGame is made only for its router; gotoLevel is the path level select
			// takes.
			new BubbleGame(Main.game.getLoader()).getRouter().gotoLevel(Main.game.getProfile().getPlaylist().getLevelForLevelNumber(number));
			return null;
		});
		// Waits for a different screen, so replaying the same level is not mistaken for the old
		// screen.
		game.waitUntil(() -> Main.game.getScreen() != before && Main.game.getScreen() instanceof BubbleGameplayScreen, 30);
		game.pause(1500);
	}
}
