/*
 * Plays maze levels through the desktop interface as a new player would: click a palette command
 * to pick it up, click a bin to drop it, press play, then wait for the win or fail overlay. One
 * harness is shared and tests run in name order. The first three carry on from quick play's level
 * 1 up to level 3, and the rest open chosen levels through the router taken from the maze screen,
 * leaving by the level menu. Besides the moves, the tests check the tutorial's blocking, the
 * held-command state, fails and wins saved to the server and the device, fuzz unlocking, colours,
 * loopers, functions, bug levels and the pause menu.
 */
package com.brivomex.kodable.game.smeeborg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ScreenUtils;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.game.PauseMenu;
import com.brivomex.kodable.game.lessonselect.LessonSelectScreen;
import com.brivomex.kodable.game.lessonselect.LevelSelectScreen;
import com.brivomex.kodable.game.profileselection.ProfileSelectionScreen;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.game.smeeborg.gameplay.FuzzUnlockingScreen;
import com.brivomex.kodable.game.smeeborg.gameplay.LevelLost;
import com.brivomex.kodable.game.smeeborg.gameplay.RollingToNextLesson;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgMazeScreen;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Direction;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.InteractiveObject;
import com.brivomex.kodable.game.smeeborg.gameplay.commands.Looper;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandPalette;
import com.brivomex.kodable.main.K;

/**
 * The maze jobs as a new player on this device does them on the desktop (click to pick a command,
 * click a bin to drop it): quick play into level 1 and on through the lessons; the later lessons'
 * levels are opened through the game's router, as the level select opens them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MazeJobsTest {

	static GameHarness game;
	/**
	 * Taken from the first maze screen in start() and reused by go() for every later level, so it
	 * must be set before any test calls go().
	 */
	static GameRouter router;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().startAsNewPlayer("Maze" + System.nanoTime() % 100000);
		// Quick play: the group whose children include the Universe_Play image is clicked, not the
		// image itself.
		game.click(game.find(a -> a instanceof Group && ((Group) a).getChildren().select(c -> "Universe_Play".equals(GameHarness.region(c))).iterator().hasNext()));
		level(1);
		router = m().getSmeeborgRouter();
	}

	@Test
	public void a_theSequenceTutorialGuidesEachDropAndBlocksTheRest() {
		game.find(a -> "Hand".equals(GameHarness.region(a)));
		game.click(cp().getDownArrow().getIcon());
		// The tutorial must refuse a drop it is not pointing to: Down into bin 0 leaves the bin
		// empty.
		game.click(b(0).getCommandBinTouchArea());
		assertNull(b(0).getCommand());
		put(cp().getRightArrow(), b(0));
		put(cp().getDownArrow(), b(1));
		put(cp().getRightArrow(), b(2));
		assertEquals("Right Down Right", program());
		play(true);
		level(2);
	}

	@Test
	public void b_commandsArePickedDroppedMovedReplacedAndThrownAway() {
		game.click(cp().getRightArrow().getIcon());
		// While a command is held, its palette icon is hidden and play/pause takes no touches;
		// dropping the command shows the icon again.
		assertFalse(cp().getRightArrow().getIcon().isVisible());
		assertEquals(Touchable.disabled, m().getControlsGroup().getPlayPauseGroup().getTouchable());
		game.click(b(0).getCommandBinTouchArea());
		assertTrue(cp().getRightArrow().getIcon().isVisible());
		game.click(b(0).getCommand().getIcon());
		// Clicking a placed command and then an empty bin moves it, so bin 0's Right ends up in
		// bin 2 of the five.
		game.click(b(2).getCommandBinTouchArea());
		assertEquals("- - Right - -", program());
		// Dropping Up on the filled bin 2 replaces Right; the trash then takes the held Up,
		// leaving every bin empty.
		put(cp().getUpArrow(), b(2));
		game.click(b(2).getCommand().getIcon());
		game.click(m().getControlsGroup().getTrash());
		assertEquals("- - - - -", program());
		put(cp().getRightArrow(), b(0));
		put(cp().getUpArrow(), b(1));
		put(cp().getRightArrow(), b(2));
		put(cp().getDownArrow(), b(3));
		put(cp().getRightArrow(), b(4));
		play(true);
		level(3);
	}

	@Test
	public void c_aFailAndAWinAreShownAndSavedAndTheLessonsFuzzIsUnlocked() throws Exception {
		// the maze is drawn: a path tile and a wall tile of the map show different colours
		assertFalse(game.onRender(() -> pixel(4, 7) == pixel(4, 6)));
		put(cp().getLeftArrow(), b(0));
		put(cp().getUpArrow(), b(1));
		play(false);
		// Reset from the fail overlay. Bin 0 is not filled again, so the winning run starts with
		// whatever bin 0 holds after the reset; bin 1's Up is replaced by Down.
		game.click(game.button("Reset"));
		put(cp().getDownArrow(), b(1));
		put(cp().getRightArrow(), b(2));
		put(cp().getDownArrow(), b(3));
		put(cp().getLeftArrow(), b(4));
		play(true);
		assertEquals(3, game.all(a -> "CenterStar".equals(GameHarness.region(a))).size());
		game.find(a -> a instanceof FuzzUnlockingScreen);
		game.pause(2500);
		game.click(game.button("SelectFuzz_Button"));
		game.waitForScreen(LessonSelectScreen.class);

		String code = Main.game.getProfile().getStudent().getStudentCode();
		// The server copy is polled until its current fuzz is Simon. The same lookup then gives
		// lesson 3's record, which must show the one fail and the one win from this test.
		game.waitUntil(() -> server(code).getInt("current_fuzz") == FuzzEnum.Simon.code, 10);
		JsonValue level3 = lesson(server(code), 3);
		assertEquals(3, level3.getInt("star_count"));
		assertEquals(1, level3.getInt("number_of_failures"));
		assertEquals(1, level3.getInt("number_of_wins"));
		assertTrue(Main.game.getProfile().getStudent().getFuzzData().isFuzzUnlocked(FuzzEnum.Simon));
		String id = Main.game.getProfile().getStudent().getId();
		// The comma after 3 stops lessons 30 to 39 from matching. The stored entry must also carry
		// this student's id and three stars.
		assertTrue(game.onRender(() -> Gdx.app.getPreferences("lessons").get().values().stream().anyMatch(
				v -> v.toString().contains("\"student_id\":\"" + id + "\"") && v.toString().contains("\"lesson_number\":3,") && v.toString().contains("\"star_count\":3"))));
		assertTrue(Main.game.getProfile().getPlaylist().getLevelForLevelNumber(4).isUnlocked());
	}

	@Test
	public void d_aColourOnABinStopsTheRollOnThatColour() {
		go(4);
		// Level 4's palette has no green, so only purple is put on bin 1, where the roll down must
		// stop.
		assertNull(cp().getGreen());
		put(cp().getRightArrow(), b(0));
		put(cp().getDownArrow(), b(1));
		put(cp().getPurple(), b(1));
		put(cp().getRightArrow(), b(2));
		assertEquals("Right Down+Purple Right", program());
		play(true);
		menu();
	}

	@Test
	public void e_aLooperRepeatsItsBodyAndRefusesALooperInside() {
		go(19);
		put(cp().getRightArrow(), b(0));
		put(cp().getLooper(), b(1));
		Looper looper = (Looper) b(1).getCommand();
		put(cp().getUpArrow(), looper.getCommandBins()[0]);
		put(cp().getRightArrow(), looper.getCommandBins()[1]);
		// Dropping a looper into the looper's own bin is refused, and bin 0 must still hold its
		// Up, checked as a Direction.
		game.click(looper.plus);
		put(cp().getLooper(), looper.getCommandBins()[0]);
		assertTrue(looper.getCommandBins()[0].getCommand() instanceof Direction);
		game.click(looper.plus);
		game.click(looper.getChildren().select(c -> "looper_minus".equals(GameHarness.region(c))).iterator().next());
		// After two plus clicks and one minus, the looper must end on two iterations.
		assertEquals(2, looper.getNumIterations());
		play(true);
		menu();
	}

	@Test
	public void f_eachFunctionCallRunsTheFunctionBins() {
		go(31);
		put(cp().getFunction(), b(0));
		// The function's body bins belong to the palette and are filled once; bins 0 and 2 both
		// call the function, around a Down in bin 1.
		CommandBin[] body = cp().getFunctionCommandBins().getCommandBins();
		put(cp().getRightArrow(), body[0]);
		put(cp().getDownArrow(), body[1]);
		put(cp().getRightArrow(), body[2]);
		put(cp().getDownArrow(), b(1));
		put(cp().getFunction(), b(2));
		play(true);
		menu();
	}

	@Test
	public void g_aBugLevelStartsWithItsBuggyProgramAndTheBugIsSquished() {
		go(112);
		// Level 112 opens with five bins already filled and the last two empty; the two drops
		// below complete the program.
		assertEquals("Right Down Right Up Right - -", program());
		put(cp().getDownArrow(), b(5));
		put(cp().getRightArrow(), b(6));
		play(true);
		assertTrue(game.all(a -> "BlueSquish".equals(GameHarness.region(a))).size() == 1);
		menu();
	}

	@Test
	public void h_thePauseMenuResumesResetsLeavesAndLogsOut() {
		go(2);
		put(cp().getRightArrow(), b(0));
		pause();
		// While paused the controls take no touches; PlayBig closes the menu and enables them
		// again.
		assertEquals(Touchable.disabled, m().getControlsGroup().getTouchable());
		game.click(in(PauseMenu.class, "PlayBig"));
		assertTrue(game.all(a -> a instanceof PauseMenu).isEmpty());
		assertEquals(Touchable.enabled, m().getControlsGroup().getTouchable());
		SmeeborgMazeScreen before = m();
		pause();
		game.click(in(PauseMenu.class, "Reset"));
		// Reset from the pause menu builds a new maze screen, so the wait compares against the
		// screen instance kept before the reset, not only the level number. Bin 0 then comes back
		// empty.
		game.waitUntil(() -> Main.game.getScreen() instanceof SmeeborgMazeScreen && m() != before, 20);
		level(2);
		assertNull(b(0).getCommand());
		pause();
		game.click(in(PauseMenu.class, "LevelMenu"));
		game.waitForScreen(LevelSelectScreen.class);
		go(2);
		pause();
		game.click(in(PauseMenu.class, "LogoutButton"));
		game.waitForScreen(ProfileSelectionScreen.class);
		assertNull(Main.game.getProfile());
	}

	static SmeeborgMazeScreen m() {
		return (SmeeborgMazeScreen) Main.game.getScreen();
	}

	static CommandPalette cp() {
		return m().getControlsGroup().getCommandPalette();
	}

	static CommandBin b(int i) {
		return m().getControlsGroup().getCommandBinContainer().getCommandBins()[i];
	}

	static void level(int n) {
		// Returns once the current screen is a maze screen on level n, then holds the fixed pause
		// before the caller clicks. For example, after the win on level 2 the screen changes to
		// level 3, and level(3) returns once it is there.
		game.waitUntil(() -> Main.game.getScreen() instanceof SmeeborgMazeScreen && m().getLevel().getLevelNumber() == n, 30);
		game.pause(1500);
	}

	/** Opens the level as the level select does. */
	static void go(int n) {
		game.onRender(() -> {
			// The router's gotoLevel runs inside onRender, the same call the level select makes.
			router.gotoLevel(Main.game.getProfile().getPlaylist().getLevelForLevelNumber(n));
			return null;
		});
		level(n);
	}

	/** Clicks the command to pick it, then the bin to drop it. */
	static void put(InteractiveObject o, CommandBin bin) {
		game.click(o.getIcon());
		game.click(bin.getCommandBinTouchArea());
		game.pause(300);
	}

	/** The main bins as "Right Down+Purple -". */
	static String program() {
		StringBuilder s = new StringBuilder();
		// Each main bin adds a space, then its direction name or "-", then "+colour" when a
		// conditional is set. substring(1) drops the leading space, so this needs at least one
		// bin, since substring(1) of "" throws.
		for (CommandBin c : m().getControlsGroup().getCommandBinContainer().getCommandBins())
			s.append(' ').append(c.getCommand() instanceof Direction ? ((Direction) c.getCommand()).getDirectionEnum().name() : "-")
					.append(c.getConditional() == null ? "" : "+" + c.getConditional().getConditionalEnum());
		return s.substring(1);
	}

	static void play(boolean win) {
		game.click(m().getControlsGroup().getPlayPauseGroup().getPlay());
		// Waits for either overlay; the assertion then checks which one came, RollingToNextLesson
		// for a win or LevelLost for a fail.
		game.waitUntil(() -> !game.all(a -> a instanceof RollingToNextLesson || a instanceof LevelLost).isEmpty(), 30);
		assertEquals(win, !game.all(a -> a instanceof RollingToNextLesson).isEmpty());
		game.pause(500);
	}

	/** The win overlay's level menu button. */
	static void menu() {
		game.click(in(RollingToNextLesson.class, "LevelMenu"));
		game.waitForScreen(LevelSelectScreen.class);
	}

	static void pause() {
		game.click(m().getControlsGroup().getPlayPauseGroup().getPause());
		game.pause(600);
	}

	/** The button showing that region inside the overlay of that type. */
	static Actor in(Class<?> overlay, String region) {
		Actor o = game.find(overlay::isInstance);
		// hasChildren() guards the call to first(). The descendant check keeps a button with the
		// same region outside the overlay from being picked.
		return game.find(a -> a instanceof Group && ((Group) a).hasChildren() && a.isDescendantOf(o) && region.equals(GameHarness.region(((Group) a).getChildren().first())));
	}

	/** The screen's colour at the middle of a tile (column, row from the top). */
	static int pixel(int column, int row) {
		// Reads a single framebuffer pixel. (8 - row) turns a row counted from the top into a y
		// counted from the bottom, as the framebuffer counts it; see the numbers in c_.
		Pixmap p = ScreenUtils.getFrameBufferPixmap(column * 64 + 32, (8 - row) * 64 + 32, 1, 1);
		int c = p.getPixel(0, 0);
		// The Pixmap holds native memory, which is freed here once the colour has been read.
		p.dispose();
		return c;
	}

	static JsonValue server(String code) throws Exception {
		// Asks the live API for the student with include_lessons so that lesson() can look for the
		// lessons array. This runs on the test thread, not inside onRender.
		try (InputStream in = new URL(K.api_url + "students?student_code=" + code + "&include_lessons=true").openStream()) {
			return new JsonReader().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static JsonValue lesson(JsonValue student, int number) {
		for (JsonValue l : student.get("lessons"))
			if (l.getInt("lesson_number") == number)
				return l;
		// A missing lesson fails the test with the number it looked for.
		throw new AssertionError("no level " + number);
	}
}
