package com.brivomex.kodable.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.utils.JsonValue;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.game.welcome.WelcomeScreen;
import com.brivomex.kodable.main.K;

/**
 * A player made and a level played while the server is down (the game pointed at a closed port)
 * are queued, kept through a retry while it is still down, and sent once it is back.
 */
public class OfflineQueueTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().start();
		game.waitForScreen(WelcomeScreen.class);
		// SavingTest.server reads through SavingTest.api, so it must hold the working URL before
		// pointAt changes K.api_url.
		SavingTest.api = K.api_url;
	}

	/** API copies the URL into its static base when it is made. */
	static void pointAt(String url) {
		K.setApiUrl(url);
		new API();
	}

	@Test
	public void whatFailsWhileTheServerIsDownIsQueuedAndSentStudentsFirstOnceItIsBack() throws Exception {
		// Nothing listens on port 1, so every request fails at once and the game takes its offline
		// path.
		pointAt("http://127.0.0.1:1/v1/");
		Student s = SavingTest.create("Offline" + System.nanoTime());
		// Offline, the player keeps a temp_ id until the server gives it a real one.
		assertTrue(s.getId().startsWith("temp_"));
		game.onRender(() -> {
			Main.game.setCurrentProfile(s);
			new GameDataSaver().saveLevel(SavingTest.level(1), true, 3, 2);
			return null;
		});
		SaveQueue queue = Main.game.getData().getSaveQueue();
		// stored on the device through the platform's runInThread, and queued
		game.waitUntil(() -> SavingTest.localLevel(s.getId(), 1).contains("\"star_count\":3") && queue.hasUnsavedLessons(), 10);

		// a retry while it is still down stops at the first failed student: nothing sent, nothing lost
		upload(queue);
		assertTrue(queue.hasUnsavedStudents() && queue.hasUnsavedLessons());

		// Brings back the working URL kept in start().
		pointAt(SavingTest.api);
		upload(queue);
		// Both queues must be empty: the student went first, then the lesson that points at it.
		assertFalse(queue.hasUnsavedStudents() || queue.hasUnsavedLessons());
		JsonValue server = SavingTest.server(s.getStudentCode());
		String id = server.getString("id");
		assertFalse(id.contains("temp"));
		assertEquals(3, server.get("lessons").get(0).getInt("star_count"));
		// After the upload the temp id is gone from the device, and the student is stored under
		// the server's id.
		assertNull(LocalData.getInstance().getStudentById(s.getId()));
		assertTrue(LocalData.getInstance().getStudentById(id).contains(s.getStudentCode()));
		String level = SavingTest.localLevel(id, 1);
		// The stored level result now points at the server's id too.
		assertTrue(level, level.contains("\"star_count\":3") && !level.contains("temp_"));
	}

	static void upload(SaveQueue queue) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		queue.upload(() -> done.complete(null));
		// Fails the test with a TimeoutException if the queue never calls back within 20 seconds.
		done.get(20, TimeUnit.SECONDS);
	}
}
