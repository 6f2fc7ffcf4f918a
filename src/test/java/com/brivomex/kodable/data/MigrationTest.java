/*
 * Seeds the old "kodable_localdata" store with a purchase flag, a player with one embedded lesson,
 * two loose lessons, a class and the current profile, then starts the game. The test checks where
 * each entry lands in the students, lessons and klasses stores, and that the purchase and the
 * current player carry over. A second migrate() call then shows the move is not repeated.
 */
package com.brivomex.kodable.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.game.welcome.WelcomeScreen;
import com.brivomex.kodable.iap.Product;

/**
 * The old data store left by an earlier version is moved into today's stores once, at start.
 */
public class MigrationTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		// Every seeded entry goes into this one store, keyed as the earlier version keyed them.
		String old = "kodable_localdata";
		game = new GameHarness().pref(old, "purchase_loops", "true")
				.pref(old, "student_old1", "{\"id\":\"old1\",\"student_code\":\"old1abc\",\"name\":\"Olda\",\"loadedFromClass\":true,"
						+ "\"lessons\":[{\"id\":\"ol1\",\"lesson_number\":1,\"star_count\":2}]}")
				.pref(old, "lesson_old1abc-2", "{\"id\":\"ol2\",\"lesson_number\":2,\"star_count\":1}")
				.pref(old, "lesson_old1abc-3", "{\"id\":\"ol3\",\"lesson_number\":-1}")
				.pref(old, "class_oldk1", "{\"id\":\"oldk1\",\"klass_code\":\"OLDK1\",\"klass_name\":\"Old class\","
						+ "\"students\":[{\"id\":\"old1\",\"student_code\":\"old1abc\"}]}")
				.pref(old, "current_profile", "old1abc").start();
		game.waitForScreen(WelcomeScreen.class);
	}

	@Test
	public void oldPlayersLessonsClassesAndPurchasesAreMovedOnceAtStart() {
		// The class lists the player by id and code, and the migrated player gets that class's
		// klass_id.
		assertTrue(pref("students", "old1").contains("\"klass_id\":\"oldk1\""));
		assertTrue(pref("lessons", "ol1").contains("\"student_id\":\"old1\""));
		assertTrue(pref("lessons", "ol2").contains("\"student_id\":\"old1\""));
		// The lesson numbered -1 is not carried over, so reading its id returns the empty default.
		assertEquals("", pref("lessons", "ol3"));
		assertTrue(pref("klasses", "oldk1").contains("\"klass_code\":\"OLDK1\""));
		assertTrue(Main.game.getIAP().isPurchased(Product.Pack.SMEEBORG_LOOPS));
		assertEquals("old1", Main.game.getProfile().getStudent().getId());

		// Removing the migrated player and running migrate again leaves it missing, so the old
		// store is not copied a second time.
		Gdx.app.getPreferences("students").remove("old1");
		Main.game.getParams().oldDataMigrator.migrate();
		assertEquals("", pref("students", "old1"));
	}

	static String pref(String store, String key) {
		return Gdx.app.getPreferences(store).getString(key);
	}
}
