package com.brivomex.kodable;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.brivomex.kodable.data.API;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.game.mainmenu.MainMenuScreen;
import com.brivomex.kodable.game.profileselection.ProfileSelectionScreen;
import com.brivomex.kodable.game.welcome.WelcomeScreen;
import com.brivomex.kodable.main.K;

/**
 * The events the game sends (initial launch, entered student code, lesson completed) are answered
 * by the stand-in server: the game logs each answer in its debug history.
 */
public class AnalyticsTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().start();
	}

	@Test
	public void theInitialLaunchAStudentCodeAndACompletedLessonReachTheServer() {
		game.waitForScreen(WelcomeScreen.class);
		game.click(game.button("Register_Kid"));
		game.pause(500); // the next choice slides in from the right
		game.click(game.button("Login_AddStudent"));
		game.waitForScreen(ProfileSelectionScreen.class);
		game.click(game.button("Login_AddStudentCode"));
		game.type(game.find(a -> a instanceof TextField), "ava4k2m");
		game.click(game.textButton("Download"));
		game.waitForScreen(MainMenuScreen.class);

		// the result goes to a closed port, so the shared seeded student keeps no progress
		K.setApiUrl("http://127.0.0.1:1/v1/");
		new API();
		game.onRender(() -> {
			new GameDataSaver().saveLevel(Main.game.getData().getPlaylist().getLevelForLevelNumber(3), false, 0, 0);
			return null;
		});
		for (String event : new String[] { "Initial Launch", "Entered Student Code", "Unit_Lesson Completed" })
			game.waitUntil(() -> Debug.history.contains("Analytics -> Event Sent (" + event + ")"), 10);
	}
}
