/*
 * Makes a player without a teacher who has a win on each of the listed levels, then drives the
 * game with the harness's clicks. The tests share one game, run in name order and each start on
 * the main menu the last one ended on. In a, the school banner of a paid lesson opens the register
 * form, which is filled in and confirmed. In b, the one remaining level is played by filling the
 * command bins with arrows, and winning it brings the world-completed dialog. In c, quick play has
 * nothing left to open.
 */
package com.brivomex.kodable.game.lessonselect;

import static org.junit.Assert.assertTrue;

import java.util.Comparator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.game.mainmenu.MainMenuScreen;
import com.brivomex.kodable.game.mainmenu.MainMenuTest;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgMazeScreen;
import com.brivomex.kodable.game.smeeborg.gameplay.controls.CommandBin;
import com.brivomex.kodable.gfx.dialogs.MoreInfoCompletedLessonsDialog;
import com.brivomex.kodable.lessonselect.units.PurchaseScreen;

/**
 * A player with no teacher who has won every free level but one: the register wall of a paid
 * lesson, the world-completed dialog and quick play with nothing left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CompletedTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		// Each number gets a stored win with three stars; quick play in b opens the one free level
		// not listed.
		String code = MainMenuTest.newStudent("{\"name\":\"Zoe\"}", 1, 2, 4, 5, 19, 20, 31, 32, 112, 113, 118, 119, 120, 121, 8001, 8002, 8003);
		game = new GameHarness().startAsPlayer(code);
	}

	@Test
	public void a_aPaidLessonWithoutATeacherOpensTheRegisterWall() {
		game.click(game.find(a -> "Universe_Smeeborg".equals(GameHarness.region(a))));
		game.waitForScreen(LessonSelectScreen.class);
		// The banner of a paid lesson opens the purchase screen with its register form.
		game.click(game.find(a -> "SchoolBadge_Banner".equals(GameHarness.region(a))));
		type("teacher@school.test");
		game.click(holding("Get Rolling"));
		// The account is made only after the adult check on the number pad is answered.
		game.answerNumberPad();
		game.waitUntil(() -> game.shows("Account Ready"), 10);
		game.click(game.textButton("OK"));
		// Waits up to 10 s for the purchase screen to close after OK.
		game.waitUntil(() -> game.all(a -> a instanceof PurchaseScreen).isEmpty(), 10);
		game.click(game.button("BackButton"));
		game.waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void b_winningTheLastLevelLeftInAWorldShowsItIsCompleted() {
		game.click(holding("Universe_Play"));
		game.waitForScreen(SmeeborgMazeScreen.class);
		List<Actor> bins = game.all(a -> a instanceof CommandBin);
		// The bins are sorted left to right by their stage x, so program[i] goes into the i-th bin
		// from the left, whatever order all returns them in.
		bins.sort(Comparator.comparing(b -> game.onRender(() -> b.localToStageCoordinates(new Vector2()).x)));
		String[] program = { "LeftArrow", "DownArrow", "RightArrow", "DownArrow", "LeftArrow" };
		for (int i = 0; i < program.length; i++) {
			String arrow = program[i];
			// Only an arrow whose parent is not a bin is taken, so each click picks a fresh one
			// from the palette and not one already placed.
			game.click(game.find(a -> arrow.equals(GameHarness.region(a)) && !(a.getParent() instanceof CommandBin)));
			game.click(bins.get(i));
		}
		game.click(game.button("PlayBig"));
		// the fuzz rolls the five steps, wins and, after the win overlay, is offered the lesson's fuzz
		game.waitUntil(() -> !game.all(a -> "ForwardButton".equals(GameHarness.region(a))).isEmpty(), 60);
		game.click(game.button("ForwardButton"));
		game.waitForScreen(LessonSelectScreen.class);
		// The text must match as drawn, line break included.
		game.waitUntil(() -> game.shows("You have completed all of the \nfree levels in Smeeborg"), 10);
		game.click(game.textButton("OK"));
		game.waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void c_playWithEveryLevelWonOffersMoreInfoInstead() {
		game.click(holding("Universe_Play"));
		game.find(a -> a instanceof MoreInfoCompletedLessonsDialog);
		// Holds only because b has won the last free level.
		assertTrue(game.shows("9 out of 10 Students improved in\nMath, ELA, or 4C's"));
	}

	static void type(String text) {
		List<Actor> fields = game.all(a -> a instanceof TextField);
		// Types into the last text field found; with none shown, get(-1) throws.
		game.type(fields.get(fields.size() - 1), text);
	}

	/** The group holding a child that shows this atlas region or this text. */
	static Actor holding(String shows) {
		// Matches either an image region or a label's text, so the same lookup finds the play
		// button group and a labelled button such as "Get Rolling".
		return game.find(a -> a instanceof Group && ((Group) a).getChildren().select(c -> shows.equals(GameHarness.region(c)) || shows.equals(LessonSelectTest.text(c))).iterator().hasNext());
	}
}
