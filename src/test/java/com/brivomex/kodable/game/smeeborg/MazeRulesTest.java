/*
 * Checks the rules under the maze game by working inside a running game instead of clicking.
 * Programs are built straight into the bins inside onRender, compiled with Compiler or run with
 * play, and the outcome is read from the overlays, the wrong-command tabs and the fuzz position.
 * The tests cover how loops and function calls unroll and where their colour goes, which tiles are
 * legal and which one ends the maze, how a run fails or wins, and how the share of coins maps to
 * stars. One harness and router serve every test, in name order.
 */
package com.brivomex.kodable.game.smeeborg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.game.smeeborg.gameplay.LevelLost;
import com.brivomex.kodable.game.smeeborg.gameplay.ObjectPosition;
import com.brivomex.kodable.game.smeeborg.gameplay.RollingToNextLesson;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgGameController;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgMazeScreen;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Conditional;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Conditional.ConditionalEnum;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Direction;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Function;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Looper;
import com.brivomex.kodable.game.smeeborg.gameplay.compiler.Compiler;
import com.brivomex.kodable.game.smeeborg.gameplay.compiler.DirectionMessage;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;
import com.brivomex.kodable.game.smeeborg.gameplay.maze.MapGroup;

/**
 * The rules the maze jobs rest on, on the playlist's maps: the compiler, the legal tiles, the win
 * and fail outcomes of a run and the star rule.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MazeRulesTest {

	static GameHarness game;
	static GameRouter router;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().startAsNewPlayer("Rules" + System.nanoTime() % 100000);
		game.click(game.find(a -> a instanceof Group && ((Group) a).getChildren().select(c -> "Universe_Play".equals(GameHarness.region(c))).iterator().hasNext()));
		game.waitForScreen(SmeeborgMazeScreen.class);
		router = m().getSmeeborgRouter();
	}

	@Test
	public void a_loopsAndCallsUnrollAndTheirColourGoesOnTheirFirstStepOnly() {
		go(113);
		// the bug level's program: Loop2{Right,Down}, Function with Right,Up,Right
		assertEquals("Right Down Right Down Right Up Right", compile());
		// All bin changes happen inside onRender. The returned names show what the three refused
		// drops below left in place.
		String nested = game.onRender(() -> {
			Looper loop = (Looper) b(0).getCommand();
			CommandBin[] body = m().getControlsGroup().getCommandPalette().getFunctionCommandBins().getCommandBins();
			loop.setNumIterations(3);
			b(0).addConditionToBin(new Conditional(ConditionalEnum.Green, c()));
			b(1).addConditionToBin(new Conditional(ConditionalEnum.Red, c()));
			// Emptying the function's first body bin leaves a body of Up, then Right, with Yellow
			// put on Up.
			body[0].removeCommandFromBin();
			body[1].addConditionToBin(new Conditional(ConditionalEnum.Yellow, c()));
			b(2).addConditionToBin(new Conditional(ConditionalEnum.Pink, c()));
			// A Function dropped into a loop bin and a Looper dropped into a loop bin or a
			// function bin must each be refused, so those bins keep Right, Down and Right.
			loop.getCommandBins()[0].addCommandToBin(new Function(c()));
			loop.getCommandBins()[1].addCommandToBin(new Looper(c()));
			body[2].addCommandToBin(new Looper(c()));
			return name(loop.getCommandBins()[0]) + " " + name(loop.getCommandBins()[1]) + " " + name(body[2]);
		});
		assertEquals("Right Down Right", nested);
		// The loop, now three turns of Right and Down, gives six steps with Green only on the
		// first. The call gives Up Right, with the call's Red shown on Up. Neither Up's own Yellow
		// nor the Pink on bin 2 appears.
		assertEquals("Right+Green Down Right Down Right Down Up+Red Right", compile());
	}

	@Test
	public void b_onlyPlayableTilesAreLegalAndTheEndTileEnds() {
		MapGroup map = m().getMapGroup();
		// level 113: start at column 1 of the top path row, the end at column 13 one row down
		assertTrue(map.isLegalPosition(at(1, 7)) && map.isLegalPosition(at(3, 7)) && map.isLegalPosition(at(13, 6)));
		// Off the map or not playable: the corner (0,0), (4,7) beside the start's path, column -1
		// to the left and column 16 to the right.
		assertFalse(map.isLegalPosition(at(0, 0)) || map.isLegalPosition(at(4, 7)) || map.isLegalPosition(at(-1, 7)) || map.isLegalPosition(at(16, 6)));
		assertTrue(map.isTheEndAtTile(at(13, 6)));
		assertFalse(map.isTheEndAtTile(at(1, 7)));
	}

	@Test
	public void c_aRunFailsWhenBlockedAtOnceWhenItEndsOffTheEndOrOnAColourMismatch() {
		go(5);
		game.click(m().getControlsGroup().getPlayPauseGroup().getPlay());
		// Play with every bin empty must show a prompt instead of starting a run that could be
		// lost.
		assertTrue(game.shows("Select your commands"));
		assertTrue(game.all(a -> a instanceof LevelLost).isEmpty());

		fill("Up");
		// Up from the start is blocked at once, so bin 0 is flagged with the fuzz still at column
		// 1.
		assertEquals("bin 0 wrong at column 1", fail());
		fill("Right");
		// Right alone rolls to column 8 and ends without reaching the end tile; no bin is flagged,
		// so fail() reports -1.
		assertEquals("bin -1 wrong at column 8", fail());
		fill("Right", "Up+Green");
		// Right to column 8, then Up on green; bin 1 is flagged at column 8 and the fuzz has not
		// moved from there.
		assertEquals("bin 1 wrong at column 8", fail());
	}

	@Test
	public void d_aRollStopsOnTheNextStepsColourAndReachingTheEndWinsAndDropsTheRest() {
		go(21);
		game.onRender(() -> {
			Looper loop = new Looper(c());
			loop.addToBin();
			loop.getCommandBins()[0].addCommandToBin(new Direction(Direction.DirectionEnum.Right, c()));
			loop.getCommandBins()[1].addCommandToBin(new Direction(Direction.DirectionEnum.Down, c()));
			loop.getCommandBins()[1].addConditionToBin(new Conditional(ConditionalEnum.Red, c()));
			loop.setNumIterations(3);
			// This runs three turns of Right, then Down stopping on red, followed by Left in bin
			// 1. Only the win overlay is awaited, so the run must reach the end tile while steps
			// remain.
			b(0).addCommandToBin(loop);
			b(1).addCommandToBin(new Direction(Direction.DirectionEnum.Left, c()));
			return null;
		});
		game.click(m().getControlsGroup().getPlayPauseGroup().getPlay());
		game.find(a -> a instanceof RollingToNextLesson);
	}

	@Test
	public void e_threeStarsTakeMoreThanNinetyPercentOfTheCoinsTwoAtLeastHalf() {
		go(5);
		int[] coins = { 10, 9, 5, 4 };
		// the wins run in one frame, each counted on the win overlay it opened
		int[] shown = game.onRender(() -> {
			int[] stars = new int[coins.length];
			for (int i = 0; i < coins.length; i++) {
				// The total is set to 10 before each win. Coins of 10 of 10 give three stars; 9 is
				// 90%, which is not more than ninety, so it gives two; 5 is exactly half, so two;
				// 4 gives one.
				m().getMapGroup().getMapMetadata().totalCoins = 10;
				m().getMapGroup().getFuzz().setCoinCount(coins[i]);
				c().levelSuceeded();
				Actor overlay = null;
				// Each levelSuceeded() call adds another overlay; the loop keeps the last
				// RollingToNextLesson among the root's children, which is the one this win opened.
				for (Actor a : m().getStage().getRoot().getChildren())
					if (a instanceof RollingToNextLesson)
						overlay = a;
				List<Actor> found = new ArrayList<>();
				GameHarness.collect(overlay, a -> "CenterStar".equals(GameHarness.region(a)), found);
				stars[i] = found.size();
			}
			return stars;
		});
		assertArrayEquals(new int[] { 3, 2, 2, 1 }, shown);
	}

	static SmeeborgMazeScreen m() {
		return (SmeeborgMazeScreen) Main.game.getScreen();
	}

	static SmeeborgGameController c() {
		return m().getSmeeborgGameController();
	}

	static CommandBin b(int i) {
		return m().getControlsGroup().getCommandBinContainer().getCommandBins()[i];
	}

	static ObjectPosition at(int column, int row) {
		return new ObjectPosition(column, row, 64);
	}

	static void go(int n) {
		game.onRender(() -> {
			router.gotoLevel(Main.game.getProfile().getPlaylist().getLevelForLevelNumber(n));
			return null;
		});
		game.waitUntil(() -> Main.game.getScreen() instanceof SmeeborgMazeScreen && m().getLevel().getLevelNumber() == n, 30);
		game.pause(1000);
	}

	static String name(CommandBin bin) {
		// The bin must hold a Direction; any other command makes the cast throw.
		return ((Direction) bin.getCommand()).getDirectionEnum().name();
	}

	/** The moves the compiler makes of the main bins, as "Right+Green Down". */
	static String compile() {
		return game.onRender(() -> {
			StringBuilder s = new StringBuilder();
			// A new Compiler turns the main bins into moves; each move's conditional is appended
			// only when it is set.
			for (DirectionMessage dm : new Compiler().compile(m().getControlsGroup().getCommandBinContainer().getCommandBins()))
				s.append(' ').append(dm.direction.name()).append(dm.conditional == null ? "" : "+" + dm.conditional);
			return s.substring(1);
		});
	}

	/** Puts the program into the first bins, as "Up+Green". */
	static void fill(String... program) {
		game.onRender(() -> {
			for (int i = 0; i < program.length; i++) {
				// The "+" is escaped because split takes a regex, so "Up+Green" splits into {"Up",
				// "Green"}. Both names must match the enums exactly or valueOf throws.
				String[] step = program[i].split("\\+");
				b(i).addCommandToBin(new Direction(Direction.DirectionEnum.valueOf(step[0]), c()));
				if (step.length > 1)
					b(i).addConditionToBin(new Conditional(ConditionalEnum.valueOf(step[1]), c()));
			}
			return null;
		});
	}

	/** Runs the program, waits for the fail overlay and resets in place; tells the bin marked wrong and where the fuzz stopped. */
	static String fail() {
		game.click(m().getControlsGroup().getPlayPauseGroup().getPlay());
		game.find(a -> a instanceof LevelLost);
		game.pause(600);
		int wrong = -1;
		// Scans the first seven main bins, so the level needs at least seven. A tab counts only
		// while its alpha is above zero; the last flagged bin wins, and -1 means no bin was
		// flagged.
		for (int i = 0; i < 7; i++) {
			CommandBin bin = b(i);
			if (!game.all(a -> a.getParent() == bin && "WrongCommandTab".equals(GameHarness.region(a)) && a.getColor().a > 0).isEmpty())
				wrong = i;
		}
		// The fuzz's column is read before Reset, while it still shows where the run stopped.
		String result = "bin " + wrong + " wrong at column " + m().getMapGroup().getFuzz().getFuzzPosition().column;
		game.click(game.button("Reset"));
		return result;
	}
}
