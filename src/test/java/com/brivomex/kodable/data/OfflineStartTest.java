/*
 * Seeds a cached playlist and one player stored on the device, then points the API at a closed
 * port and reruns the data start twice. The first run must pick the cached playlist. The second,
 * with the playlists store cleared, must pick the bundled one. Last, profile selection must list
 * the device's player.
 */
package com.brivomex.kodable.data;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.game.profileselection.ProfileSelectionScreen;
import com.brivomex.kodable.game.welcome.WelcomeScreen;
import com.brivomex.kodable.menu.MenuLoader;

/**
 * With the server down, the data start (Data.init) falls back to the cached playlist, or else the
 * bundled one, and profile selection shows the players stored on the device.
 */
public class OfflineStartTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		// Renaming only the first lesson lets the level-1 lookup tell the cached copy from the
		// bundled file, which still says "Sequence 1".
		String cached = Files.readString(Path.of("src/main/resources/giant.json")).replace("\"Sequence 1\"", "\"Cached 1\"");
		game = new GameHarness().pref("playlists", "global_1", cached)
				.pref("students", "dev1", "{\"id\":\"dev1\",\"student_code\":\"dev1c0d\",\"name\":\"Devi\"}").start();
		game.waitForScreen(WelcomeScreen.class);
	}

	@Test
	public void theGameStartsWithoutTheServerFromTheCachedOrBundledPlaylistAndTheDevicesPlayers() throws Exception {
		// Port 1 on the loopback address refuses connections, so each request fails at once.
		OfflineQueueTest.pointAt("http://127.0.0.1:1/v1/");
		initData();
		assertEquals("Cached 1", SavingTest.level(1).getLesson().getName());
		// With no cached playlist left, the next start can only fall back to the bundled file.
		Gdx.app.getPreferences("playlists").clear();
		initData();
		assertEquals("Sequence 1", SavingTest.level(1).getLesson().getName());

		Main.game.getLoader().load(MenuLoader.Screens.PROFILE_SELECTION);
		game.waitForScreen(ProfileSelectionScreen.class);
		game.waitUntil(() -> game.shows("Devi"), 10);
	}

	/**
	 * Blocks the test thread until Data.init calls back, and fails after 20 seconds.
	 */
	static void initData() throws Exception {
		CompletableFuture<Void> ready = new CompletableFuture<>();
		Main.game.getData().init(() -> ready.complete(null));
		ready.get(20, TimeUnit.SECONDS);
	}
}
