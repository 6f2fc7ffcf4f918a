/*
 * Drives the profile selection screen with class mode off to check the list of players on this
 * device. It covers the error dialogs of the add-by-code and new-player forms, adding by code and
 * signing in again from the list, and creating a player both on the server and offline with a
 * temp_ id queued for later. It also covers removing a player and the lesson-plan form that sits
 * behind an adult check. One harness is shared, and tests run in name order, each ending logged
 * out on the list where the next one begins.
 */
package com.brivomex.kodable.game.profileselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.SyncPreferences;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.game.mainmenu.MainMenuScreen;
import com.brivomex.kodable.gfx.dialogs.MoreInfoDialog;
import com.brivomex.kodable.main.K;

/**
 * The players on this device: add one by student code or by name (online and offline), sign in
 * from the list, remove one; and the more-info lead.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceListTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().pref("analytics", "launched", "true").pref("profile_selection", "class_mode", "false").start();
		game.waitForScreen(ProfileSelectionScreen.class);
	}

	@Test
	public void a_aCodeOfTheWrongLengthAnUnknownCodeOrAnEmptyNameShowTheirDialogs() {
		game.click(game.button("Login_StudentPlusButton"));
		game.click(game.button("Login_AddStudentCode"));
		// Nine characters are expected to fail the length check before any lookup is made.
		enter("abc1234v8", "Download");
		game.ok("The student code should be 7 characters long");
		// Eight characters pass the length check, but the not-found dialog is expected to name
		// only the first seven, zzz9999.
		enter("zzz9999v", "Download");
		game.ok("The student code 'zzz9999'\nwas not found");
		game.click(last("Login_Back"));
		// No text field must be left once the code dialog closes, so the name form opened next is
		// the only field on stage.
		game.waitUntil(() -> game.all(a -> a instanceof TextField).isEmpty(), 10);

		game.click(game.button("Login_NewProfile"));
		enter("", "Create Player");
		game.ok("The name can't be empty");
		closeDialogs();
	}

	@Test
	public void b_aPlayerAddedByCodeSignsInAgainFromTheList() {
		game.click(game.button("Login_StudentPlusButton"));
		game.click(game.button("Login_AddStudentCode"));
		enter("ava4k2m", "Download");
		game.waitForScreen(MainMenuScreen.class);
		logOut();

		game.click(row("Ava"));
		game.waitForScreen(MainMenuScreen.class);
		assertEquals("ava4k2m", Main.game.getProfile().getStudent().getStudentCode());
		logOut();
	}

	@Test
	public void c_aNewPlayerIsMadeOnTheServerOrOfflineOnThisDeviceAndQueued() throws Exception {
		// The suffix is below 100000, as in Pat48213, and keeps this name apart from players made
		// by earlier runs against the same server.
		String name = "Pat" + System.nanoTime() % 100000;
		create(name);
		Student made = Main.game.getProfile().getStudent();
		assertEquals(name, made.getName());
		// A player made on the server gets its id from the server; the temp_ prefix marks a player
		// made offline, as the second half of this test asserts.
		assertFalse(made.getId().startsWith("temp_"));
		logOut();

		String url = K.api_url;
		game.setApiUrl("http://127.0.0.1:9/v1/");
		create("Offline " + name);
		game.setApiUrl(url);
		assertTrue(Main.game.getProfile().getStudent().getId().startsWith("temp_"));
		// The offline player must be waiting in the offline_students queue, which is read as raw
		// text inside onRender.
		assertTrue(game.onRender(() -> new SyncPreferences("offline_students").get().toString()).contains("Offline " + name));
		logOut();
		assertTrue(game.shows(name) && game.shows("Offline " + name));
	}

	@Test
	public void d_aRemovedPlayerLeavesTheList() {
		int players = Main.game.getData().getDisk().getLocal().getStudents().size();
		game.click(game.find(a -> "DeleteButton".equals(GameHarness.region(a))));
		game.waitUntil(() -> game.shows("Are you sure you want\nto delete"), 10);
		game.click(game.textButton("OK"));
		game.waitUntil(() -> Main.game.getData().getDisk().getLocal().getStudents().size() == players - 1, 10);
		// Each listed player has one DeleteButton, so both the stored count and the on-screen rows
		// must drop by exactly one.
		game.waitUntil(() -> game.all(a -> "DeleteButton".equals(GameHarness.region(a))).size() == players - 1, 10);
	}

	@Test
	public void e_moreInfoAsksForAnAdultThenSendsTheLead() {
		game.click(game.button("Button_Curriculum"));
		// The lesson-plan form opens only after the number pad check, which answerNumberPad
		// passes.
		game.answerNumberPad();
		game.find(a -> a instanceof MoreInfoDialog);
		enter("teacher@", "Send me lesson plans");
		game.ok("Please enter a valid email address to \nreceive free lesson plans.");
		enter("teacher@school.test", "Send me lesson plans");
		game.ok("Your free lesson plans will be emailed to:\n teacher@school.test");
		game.waitUntil(() -> game.all(a -> a instanceof MoreInfoDialog).isEmpty(), 10);
	}

	static void create(String name) {
		game.click(game.button("Login_StudentPlusButton"));
		game.click(game.button("Login_NewProfile"));
		enter(name, "Create Player");
		game.waitForScreen(MainMenuScreen.class);
	}

	static void logOut() {
		game.click(game.button("LogoutButton"));
		game.waitForScreen(ProfileSelectionScreen.class);
	}

	/** Types into the field of the dialog on top and presses its button. */
	static void enter(String text, String button) {
		List<Actor> fields = game.all(a -> a instanceof TextField);
		// This relies on actor order: the newest dialog's field comes last, so an older dialog
		// still open beneath it never receives the text.
		game.type(fields.get(fields.size() - 1), text);
		game.click(game.textButton(button));
	}

	static Actor row(String name) {
		return game.find(a -> a instanceof Label && name.equals(((Label) a).getText().toString()));
	}

	static Actor last(String region) {
		game.button(region);
		List<Actor> all = game.all(a -> a.getParent() != null && region.equals(GameHarness.region(a)));
		// Returns the parent of the last actor drawing that region, which is the button wrapping
		// the newest dialog's image, so stacked dialogs are handled from the top down.
		return all.get(all.size() - 1).getParent();
	}

	static void closeDialogs() {
		// Keeps clicking Back on the top dialog until no Back image is left, so the test ends on
		// the player list where the next test expects to start.
		while (!game.all(a -> "Login_Back".equals(GameHarness.region(a))).isEmpty()) {
			game.click(last("Login_Back"));
			game.pause(500);
		}
	}
}
