/*
 * Creates new players through the game's own createStudent and drives GameDataSaver on the render
 * thread. It then polls the server's student endpoint and the device's lessons and students stores
 * until the saved values appear. One test follows a win, a fuzz choice and a ship choice. The
 * other checks that a loss leaves first_won unset and that the coins from two wins add up. The
 * static helpers are also used by OfflineQueueTest, which restores its server URL from api.
 */
package com.brivomex.kodable.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.fuzz.FuzzEnum;
import com.brivomex.kodable.game.GameDataSaver;
import com.brivomex.kodable.game.welcome.WelcomeScreen;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.playlist.Level;
import com.brivomex.kodable.ships.ShipEnum;

/**
 * A new player, a level result and a fuzz and ship choice, saved as the game saves them, end up on
 * the device and on the stand-in server.
 */
public class SavingTest {

	static GameHarness game;
	/**
	 * The API base URL as the game had it at start, used by server() and restored by
	 * OfflineQueueTest after it points elsewhere.
	 */
	static String api;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().start();
		game.waitForScreen(WelcomeScreen.class);
		api = K.api_url;
	}

	@Test
	public void aNewPlayerALevelResultAndAFuzzAndShipChoiceAreStoredAndSent() throws Exception {
		// The nanoTime suffix gives each run's player a different name.
		Student s = create("Saver" + System.nanoTime());
		String code = s.getStudentCode();
		// A player created while the server answers gets the server's id, not a temp_ one.
		assertFalse(s.getId().contains("temp"));
		assertEquals(s.getId(), server(code).getString("id"));
		assertTrue(LocalData.getInstance().getStudentById(s.getId()).contains(code));

		GameDataSaver saver = new GameDataSaver();
		// Set before the save, so the read-back at the end shows the parse id travelled to the
		// server with the student.
		s.setParse_id("p" + code);
		// Saving runs on the render thread as in play, and the sends land later, so the checks
		// below poll instead of asserting once.
		game.onRender(() -> {
			Main.game.setCurrentProfile(s);
			saver.saveLevel(level(1), true, 3, 2);
			return null;
		});
		game.waitUntil(() -> server(code).getInt("total_levels_played") == 1
				&& server(code).get("lessons").get(0).getInt("star_count") == 3, 10);
		game.waitUntil(() -> localLevel(s.getId(), 1).contains("\"star_count\":3"), 5);

		game.onRender(() -> {
			saver.saveSelectFuzz(FuzzEnum.Simon);
			return null;
		});
		game.waitUntil(() -> server(code).getInt("current_fuzz") == 1002, 10);
		game.onRender(() -> {
			saver.saveSelectShip(ShipEnum.Egg);
			return null;
		});
		game.waitUntil(() -> server(code).getInt("current_ship_id") == 2, 10);
		game.waitUntil(() -> LocalData.getInstance().getStudentById(s.getId()).contains("\"current_fuzz\":1002")
				&& LocalData.getInstance().getStudentById(s.getId()).contains("\"current_ship_id\":2"), 5);
		// the parse id the game wrote is read back from the server's answer
		Student back = new Student();
		back.fromJson(server(code));
		assertEquals("p" + code, back.getParse_id());
	}

	@Test
	public void aLossStampsNoFirstWinAndAWinAddsItsCoinsToTheTotal() throws Exception {
		Student s = create("Coins" + System.nanoTime());
		String code = s.getStudentCode();
		GameDataSaver saver = new GameDataSaver();
		game.onRender(() -> {
			Main.game.setCurrentProfile(s);
			saver.saveLevel(level(2), false, 0, 0);
			return null;
		});
		game.waitUntil(() -> server(code).get("lessons").get(0).getInt("number_of_failures") == 1, 10);
		assertNull(server(code).get("lessons").get(0).getString("first_won", null));

		// expected copies the running total because the lambda needs an effectively final value;
		// with coins 4 then 3, the server total must read 4 and then 7.
		int total = 0;
		for (int coins : new int[] { 4, 3 }) {
			game.onRender(() -> {
				saver.saveLevel(level(2), true, 2, coins);
				return null;
			});
			int expected = total += coins;
			game.waitUntil(() -> server(code).getInt("total_coins") == expected, 10);
		}
		// The earlier loss left first_won unset, and a won save stamps it.
		game.waitUntil(() -> server(code).get("lessons").get(0).getString("first_won", null) != null, 10);
	}

	/** Creates a player as the create-player dialog does; offline it gets the local temp player. */
	static Student create(String name) throws Exception {
		CompletableFuture<Student> done = new CompletableFuture<>();
		Student s = new Student();
		s.setName(name);
		Main.game.getData().createStudent(s, new DataInterface.DataCallback() {
			@Override
			public void onSuccess(Object created) {
				done.complete((Student) created);
			}

			@Override
			public void onFailed() {
				done.complete(s);
			}
		});
		// Waits up to 20 seconds; on failure the callback hands back the unsaved student, so
		// offline callers still get a player, with its temp id.
		return done.get(20, TimeUnit.SECONDS);
	}

	static Level level(int number) {
		return Main.game.getData().getPlaylist().getLevelForLevelNumber(number);
	}

	/** The student with that code as the stand-in server answers it, with its level results. */
	static JsonValue server(String code) throws Exception {
		// include_lessons=true makes the answer carry the lessons array the assertions read.
		try (InputStream in = new URL(api + "students?student_code=" + code + "&include_lessons=true").openStream()) {
			return new JsonReader().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The level result stored on the device for that student and level, or "". */
	static String localLevel(String studentId, int number) {
		// Scans every stored lesson; the comma after the number stops level 1 from also matching
		// 10, 11 and so on.
		for (Object json : Gdx.app.getPreferences("lessons").get().values())
			if (json.toString().contains("\"student_id\":\"" + studentId + "\"") && json.toString().contains("\"lesson_number\":" + number + ","))
				return json.toString();
		return "";
	}
}
