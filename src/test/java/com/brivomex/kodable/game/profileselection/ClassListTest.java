/*
 * Drives the game's profile selection screen in class mode through one shared GameHarness to check
 * the class list end to end. It covers failed downloads and the proxy settings offered when there
 * is no connection, a class download and a student sign-in, logging out, the side tabs, and
 * removing the class. The tests run in name order and each starts where the one before left off,
 * so renaming or reordering one can break the chain.
 */
package com.brivomex.kodable.game.profileselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.SyncPreferences;
import com.brivomex.kodable.game.mainmenu.MainMenuScreen;
import com.brivomex.kodable.gfx.dialogs.ProxySettingsDialog;
import com.brivomex.kodable.main.K;

/**
 * The class list: download a class by its code, sign in as one of its students, log out, remove
 * the class.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClassListTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		// Analytics launched and class mode are preset before the start so the screen opens on the
		// class list. The plus button then opens the code entry that download() fills.
		game = new GameHarness().pref("analytics", "launched", "true").pref("profile_selection", "class_mode", "true").start();
		game.waitForScreen(ProfileSelectionScreen.class);
		game.click(game.button("Login_ClassPlussButton"));
	}

	@Test
	public void a_anEmptyOrUnknownCodeOrNoConnectionShowTheirDialogs() {
		download("");
		game.ok("The code can't be empty");
		download("NOPE99");
		game.ok("The class code 'NOPE99'\nwas not found");

		// The API address is kept here and put back below so that later tests reach the server
		// again.
		String url = K.api_url;
		// The test expects a download from this loopback address to fail, so it ends in the
		// no-connection dialog rather than in a not-found dialog.
		game.setApiUrl("http://127.0.0.1:9/v1/");
		download("FROG42");
		game.waitUntil(() -> game.shows("You need to be connected"), 10);
		game.click(game.textButton("Open proxy settings\n(Advanced)"));
		game.find(a -> a instanceof ProxySettingsDialog);
		// Proxy settings start unset and are stored by Save Settings even though none of the
		// dialog's fields was typed into.
		assertNull(Main.game.getData().getProxySettings());
		game.click(game.textButton("Save Settings"));
		assertNotNull(Main.game.getData().getProxySettings());
		game.setApiUrl(url);
		game.waitUntil(() -> game.all(a -> a instanceof ProxySettingsDialog).isEmpty(), 10);
	}

	@Test
	public void b_aDownloadedClassOpensAndOneOfItsStudentsSignsIn() {
		download("FROG42");
		game.click(game.button("Login_RedShip"));
		game.waitUntil(() -> game.shows("Select your name") && game.shows("Ava") && game.shows("Cleo"), 10);
		game.click(game.find(a -> a instanceof Label && "Ben".equals(((Label) a).getText().toString())));

		game.waitForScreen(MainMenuScreen.class);
		assertEquals("ben7p3n", Main.game.getProfile().getStudent().getStudentCode());
	}

	@Test
	public void c_loggingOutFromTheMainMenuClearsTheProfile() {
		game.click(game.button("LogoutButton"));
		game.waitForScreen(ProfileSelectionScreen.class);
		assertNull(Main.game.getProfile());
		assertEquals("loggedout", game.onRender(() -> new SyncPreferences("current").getString("current", null)));
	}

	@Test
	public void d_theSideTabsSwitchBetweenTheClassesAndThePlayersOnThisDevice() {
		game.click(game.textButton("Players on\nthis device"));
		game.waitUntil(() -> game.shows("Players on this device") && game.shows("Player list is empty."), 10);
		// Deletes the local students s1, s2 and s3 inside onRender, so the class opened next has
		// none of its players on this device.
		game.onRender(() -> {
			for (String id : new String[] { "s1", "s2", "s3" })
				Main.game.getData().getDisk().getLocal().removeStudent(id);
			return null;
		});
		game.click(game.textButton("Classes"));
		game.waitUntil(() -> game.shows("Select your class"), 10);
		// a class with none of its players on this device shows them once its refresh comes in
		game.click(game.button("Login_RedShip"));
		game.waitUntil(() -> game.shows("Ava") && game.shows("Cleo") && !game.shows("Player list is empty."), 10);
		game.click(game.button("Login_Back"));
		game.waitUntil(() -> game.shows("Select your class"), 10);
	}

	@Test
	public void e_aRemovedClassTakesItsStudentsWithIt() {
		game.click(game.button("DeleteButton"));
		game.ok("Are you sure you want\nto delete 'FROG42'?");
		game.waitUntil(() -> game.shows("Class list is empty."), 10);
		// Removing the class must also empty the local student store, not only the list on screen.
		assertTrue(Main.game.getData().getDisk().getLocal().getStudents().isEmpty());
	}

	static void download(String code) {
		// Types into the TextField that find returns, which is the code field opened in start(),
		// then presses Download. Callers wait for the dialog or screen that follows.
		game.type(game.find(a -> a instanceof TextField), code);
		game.click(game.textButton("Download"));
	}
}
