/*
 * Makes a player with one won level and two unlocked fuzzes and ships on the server, logs in with
 * its code, and checks the main menu in name order on one game. The tests cover settings, fuzz
 * select, ship select, and quick play into a level whose pause menu logs out, so the last test
 * leaves no player behind. Fuzz and ship choices are checked both in the local profile and in the
 * server's student record, read by server(). newStudent is also used by CompletedTest to make its
 * player.
 */
package com.brivomex.kodable.game.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.SyncPreferences;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.game.fuzzselect.FuzzSelectScreen;
import com.brivomex.kodable.game.lessonselect.LessonSelectTest;
import com.brivomex.kodable.game.profileselection.ProfileSelectionScreen;
import com.brivomex.kodable.game.shipselect.ShipSelectScreen;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgMazeScreen;
import com.brivomex.kodable.ships.ShipEnum;

/**
 * The main menu of a player with one won level and two fuzzes and ships: settings, fuzz and ship
 * select, quick play and logging out from a level's pause menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

	static GameHarness game;
	/**
	 * Kept for server() to look up this player's record.
	 */
	static String code;

	@BeforeClass
	public static void start() throws Exception {
		// With only level 1 won, the next level is 2, as test e checks.
		code = newStudent("{\"name\":\"Mia\",\"unlocked_fuzzes\":[1001,1002],\"unlocked_ships\":[1,2]}", 1);
		game = new GameHarness().startAsPlayer(code);
	}

	@Test
	public void a_theMenuShowsProgressTheWorldsAndItsButtons() {
		// Each label must match exactly, leading space included.
		assertTrue(label("Play") && label("Current Level 1.2") && label(" 1 out of 22 levels completed") && label("Mia"));
		for (String planet : new String[] { "Universe_Smeeborg", "Universe_Asteroidia", "Universe_BugWorld" })
			game.find(a -> planet.equals(GameHarness.region(a)));
		// Counts the groups whose first child shows the fuzz select button image; two are
		// expected.
		assertEquals(2, game.all(a -> a instanceof Group && ((Group) a).hasChildren()
				&& "SelectFuzz_Button".equals(GameHarness.region(((Group) a).getChildren().first()))).size());
		game.button("LogoutButton");
	}

	@Test
	public void b_theSettingsTurnTheMusicOffAndOn() {
		// The button's text flips with the music state, so it is found anew by its current text
		// each time.
		game.click(game.textButton("Music: On"));
		assertFalse(Main.game.isMusicPlaying());
		game.click(game.textButton("Music: Off"));
		assertTrue(Main.game.isMusicPlaying());
		game.textButton("Music: On");
	}

	@Test
	public void c_theChosenFuzzIsSavedAndSentWhileLockedOnesDoNothing() throws Exception {
		game.click(holding("blueFuzz_Rolling"));
		game.waitForScreen(FuzzSelectScreen.class);
		// Tapping a locked fuzz leaves the current fuzz unchanged after half a second.
		game.click(game.button("lockedFuzz"));
		game.pause(500);
		assertEquals(FuzzEnum.Blue, Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz());
		game.click(game.button("simonFuzz_Rolling"));
		// Waits up to 10 s for the choice to reach the server's record.
		game.waitUntil(() -> server().contains("\"current_fuzz\":1002"), 10);
		assertEquals(FuzzEnum.Simon, Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz());
		game.click(game.button("BackButton"));
		game.waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void d_theChosenShipIsSavedWhileLockedOnesDoNothing() throws Exception {
		game.click(holding("Disk_Small"));
		game.waitForScreen(ShipSelectScreen.class);
		// Tapping a locked ship leaves the current ship unchanged after half a second.
		game.click(game.button("Rocket_Small"));
		game.pause(500);
		assertEquals(ShipEnum.Disk, Main.game.getProfile().getStudent().getShipData().getCurrentShip());
		game.click(game.button("Egg_Small"));
		// Waits up to 10 s for the server's record to show the new ship.
		game.waitUntil(() -> server().contains("\"current_ship_id\":2"), 10);
		assertEquals(ShipEnum.Egg, Main.game.getProfile().getStudent().getShipData().getCurrentShip());
		game.click(game.button("BackButton"));
		game.waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void e_playOpensTheNextLevelWhosePauseMenuLogsOut() {
		game.click(holding("Universe_Play"));
		SmeeborgMazeScreen level = game.waitForScreen(SmeeborgMazeScreen.class);
		assertEquals(2, level.getLevel().getLevelNumber());

		game.click(game.button("PauseLevel"));
		game.click(game.button("LogoutButton"));
		game.waitForScreen(ProfileSelectionScreen.class);
		// Logging out clears the profile and stores "loggedout" under "current" in the
		// preferences.
		assertNull(Main.game.getProfile());
		assertEquals("loggedout", game.onRender(() -> new SyncPreferences("current").getString("current", null)));
	}

	/** The group one of whose children shows that atlas region. */
	static Actor holding(String region) {
		// Finds the first group whose direct child shows that atlas region.
		return game.find(a -> a instanceof Group && ((Group) a).getChildren().select(c -> region.equals(GameHarness.region(c))).iterator().hasNext());
	}

	static boolean label(String text) {
		return !game.all(a -> text.equals(LessonSelectTest.text(a))).isEmpty();
	}

	static String server() throws Exception {
		// Fetches the server's record for this player's code.
		return GameHarness.http("GET", "students?student_code=" + code, null);
	}

	/** Makes a player on the stand-in server, with the given levels won; returns its code. */
	public static String newStudent(String json, int... won) throws Exception {
		String code = "";
		Random r = new Random();
		// Builds a seven-character code from 36 letters and digits.
		while (code.length() < 7)
			code += "abcdefghijklmnopqrstuvwxyz0123456789".charAt(r.nextInt(36));
		// Adds student_code as the first key by replacing the opening brace.
		String made = GameHarness.http("POST", "students", json.replace("{", "{\"student_code\":\"" + code + "\","));
		// Pulls the first "id" value out of the response; (?s) lets the match span lines, and
		// without a match the whole response is returned.
		String id = made.replaceAll("(?s).*?\"id\":\"([^\"]+)\".*", "$1");
		for (int level : won)
			GameHarness.http("POST", "students/" + id + "/lessons", "{\"lesson_number\":" + level + ",\"number_of_wins\":1,\"star_count\":3,\"score\":10000}");
		return code;
	}
}
