/*
 * Checks that on first launch the kid path with a class chosen reaches profile selection in class
 * mode, with an AddAClassDialog on screen.
 */
package com.brivomex.kodable.game.welcome;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.data.SyncPreferences;
import com.brivomex.kodable.game.profileselection.AddAClassDialog;
import com.brivomex.kodable.game.profileselection.ProfileSelectionScreen;

public class WelcomeTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().start();
	}

	@Test
	public void aKidChoosingAClassGoesToProfileSelectionWithTheAddClassDialogOpen() {
		game.waitForScreen(WelcomeScreen.class);
		game.click(game.button("Register_Kid"));
		game.click(game.button("Login_AddClass"));

		game.waitForScreen(ProfileSelectionScreen.class);
		// With false as the default, only a stored true passes, the opposite of the adult test's
		// single-player check.
		assertTrue(game.onRender(() -> new SyncPreferences("profile_selection").getBoolean("class_mode", false)));
		game.find(a -> a instanceof AddAClassDialog);
	}
}
