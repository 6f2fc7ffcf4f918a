/*
 * Plays a new player's first two Bug World levels with the real pointer, through one shared Play
 * built before the tests. The tests run in name order and build on each other: b waits for the
 * game to reach lesson 2 after a's win and unlock, and c starts from the screen b leaves. Game
 * state is read from the data object Play pulls out of the current screen, so the assertions see
 * the same coins, towers and flags the game itself uses.
 */
package com.brivomex.kodable.game.bugworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.game.PauseMenu;
import com.brivomex.kodable.game.bugworld.editor.BugWorldClazzEditor;
import com.brivomex.kodable.game.bugworld.editor.BugWorldConsole;
import com.brivomex.kodable.game.bugworld.editor.FileTreeClazzEntry;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameData;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.game.lessonselect.LessonSelectScreen;
import com.brivomex.kodable.game.lessonselect.LevelSelectScreen;

/**
 * A new player's first two Bug World levels from the main menu, with the mouse: the tutorials,
 * the console, placing, the rounds and coins, a win with its unlock, the class editor and the
 * pause menu a level is left through.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BugWorldTest {

	/**
	 * Shared by all three tests, so a test that stops early leaves the next one starting from
	 * wherever it stopped.
	 */
	static Play play;

	@BeforeClass
	public static void start() throws Exception {
		play = new Play();
	}

	@Test
	public void a_lessonOneBuildsAndPlacesATowerCollectsACoinWinsAndUnlocksTheShield() {
		play.game.click(play.region("Universe_BugWorld"));
		play.game.waitForScreen(LessonSelectScreen.class);
		assertTrue(Main.game.getSoundtrack() instanceof BugWorldSoundTrack && Main.game.isMusicPlaying());
		play.game.click(play.game.button("LessonIcon_Class"));
		play.game.waitForScreen(LevelSelectScreen.class);
		play.game.click(play.game.button("Menu1LevelIcon0Star_Big"));
		play.game.waitForScreen(BugWorldGameScreen.class);
		BugWorldGameData data = play.data();
		play.region("Hand");
		play.create("Thrower");
		// Waits up to 40 s for a code block showing "50", because the game types its code out
		// slowly.
		play.code("50");
		play.tap(play.game.button("BugWorld_Confirm"));

		// Cell (6, 3) is off the tutorial's path and (3, 3) is on it; cell(3, 3) is x = 4.5 ×
		// CELL_WIDTH, y = 768 − 4 × CELL_HEIGHT in window coordinates.
		Vector2 other = Play.cell(6, 3), taught = Play.cell(3, 3);
		play.move(other.x, other.y);
		// The preview tower follows the pointer, so hovering alone moves it to column 6.
		assertEquals(6, data.getPlacingTower().getColumn());
		// A tap off the taught cell does not place the tower, so placing is still under way.
		play.tap(other.x, other.y);
		assertTrue(data.isPlacingTower());
		play.move(taught.x, taught.y);
		play.tap(taught.x, taught.y);
		assertFalse(data.isPlacingTower());
		// Building the tower spends every coin the level started with.
		assertEquals(0, data.getCoins());
		// The grid is indexed as lane × 12 + column, so lane 3 and column 3 give index 39.
		assertEquals(data.getTowers().first(), data.getTowerGrid()[3 * 12 + 3]);

		// Waits up to 90 s for the tutorial to show a coin.
		play.game.waitUntil(() -> play.tutorialCoin() != null, 90);
		play.tap(play.tutorialCoin());
		assertEquals(25, data.getCoins());
		// saved(8001) holds this player's stored results for level 8001; the win is written some
		// time after the coin, hence the wait.
		play.game.waitUntil(() -> play.saved(8001).contains("\"number_of_wins\":1"), 90);
		assertTrue(play.saved(8001).contains("\"star_count\":3"));

		Actor chest = play.region("BugWorld_Treasure");
		// the chest opens once it has landed
		play.game.waitUntil(() -> {
			// The chest is tapped only once it is on a stage, and again on each poll until the
			// unlock text appears.
			if (chest.getStage() != null)
				play.tap(chest);
			return play.game.shows("You Have Unlocked") && play.game.shows("Shield");
		}, 15);
	}

	@Test
	public void b_lessonTwoShowsTheClassesFirstThenPromptsTheBuildWithoutCancel() {
		// Waits for the lesson that follows a's win to open.
		play.game.waitUntil(() -> Main.game.getScreen() instanceof BugWorldGameScreen && play.data().getCurrentLesson() == 2, 20);
		play.game.find(a -> a instanceof BugWorldClazzEditor);
		// The editor first shows code containing "health"; tapping the Thrower entry in the file
		// tree brings up its "range" code.
		play.code("health");
		play.tap(play.game.find(a -> a instanceof FileTreeClazzEntry && "Thrower".equals(((FileTreeClazzEntry) a).getTower().getClazzName())));
		play.code("range");
		play.tap(play.game.button("BugWorld_Play"));
		// Pressing Play closes the class editor.
		assertTrue(play.game.all(a -> a instanceof BugWorldClazzEditor).isEmpty());

		BugWorldGameData data = play.data();
		// The build prompt comes only once the game has paused and the hand pointer is shown.
		play.game.waitUntil(() -> data.isPaused() && !play.game.all(a -> "Hand".equals(GameHarness.region(a))).isEmpty(), 30);
		play.create("Thrower");
		// In this lesson the console hides its cancel button, so the build can't be backed out of.
		assertFalse(((Actor) Play.get(play.game.find(a -> a instanceof BugWorldConsole), "cancelButton")).isVisible());
		play.tap(play.game.button("BugWorld_Confirm"));
		// The taught cell is column 3 in the first lane that slimes come down, which the data
		// reports.
		Vector2 taught = Play.cell(3, data.getFirstSlimeLane());
		play.move(taught.x, taught.y);
		play.tap(taught.x, taught.y);
		assertEquals(data.getTowers().first(), data.getTowerGrid()[data.getFirstSlimeLane() * 12 + 3]);
	}

	@Test
	public void c_theHudsPauseButtonOpensThePauseMenuWhichLeavesTheLevel() {
		// Opens level 8003 through the router instead of the menus, from wherever b left the game.
		play.level(8003);
		play.game.click(play.game.button("BugWorld_Play"));
		BugWorldGameData data = play.data();
		// The pause button is pressed only after the game has started.
		play.game.waitUntil(() -> data.isGameStarted(), 20);
		play.game.click(play.game.button("PauseLevel"));
		play.game.find(a -> a instanceof PauseMenu);
		assertTrue(data.isPaused());
		play.game.click(play.game.button("LevelMenu"));
		// The pause menu's level menu button leaves the level for level select.
		play.game.waitForScreen(LevelSelectScreen.class);
	}
}
