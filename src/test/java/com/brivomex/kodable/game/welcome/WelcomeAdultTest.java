/*
 * Drives the first-launch welcome flow for an adult teacher through one GameHarness shared by both
 * tests. The one-time setup waits for the welcome screen and clicks the adult and teacher buttons,
 * so each test starts on the email form. NAME_ASCENDING makes the failure cases in test a run
 * before the successful sign-up in test b, on the same form. submit types into the first TextField
 * found and clicks the group whose second child reads "Continue to Kodable".
 */
package com.brivomex.kodable.game.welcome;

import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.data.SyncPreferences;
import com.brivomex.kodable.game.lessonselect.LessonSelectTest;
import com.brivomex.kodable.game.profileselection.AddAStudentDialog;
import com.brivomex.kodable.game.profileselection.ProfileSelectionScreen;
import com.brivomex.kodable.main.K;

/**
 * First launch, adult path: a teacher signs up on the welcome screen, then chooses single player.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WelcomeAdultTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().start();
		game.waitForScreen(WelcomeScreen.class);
		game.click(game.button("Register_Adult"));
		game.click(game.button("Register_Teacher"));
	}

	@Test
	public void a_aBadEmailABackedOutOrWrongAnswerOrNoServerLeaveTheFormUsable() {
		submit("not-an-email");
		game.ok("Please enter a valid email address");

		submit("teacher@school.test");
		game.click(game.button("OnboardBack"));
		game.waitUntil(() -> !game.shows("Adults only"), 10);

		String url = K.api_url;
		// Port 9 on the local address, where the test expects no server, so the registration
		// request cannot get through; the saved url is set back at the end for test b.
		game.setApiUrl("http://127.0.0.1:9/v1/");
		submit("teacher@school.test");
		// Submitting the adults-only check unanswered should show "Wrong answer"; once it is
		// answered, the request should fail with the contact error.
		game.click(game.textButton("Submit"));
		game.ok("Wrong answer");
		game.answerNumberPad();
		game.ok("Unable to contact registration server");
		game.setApiUrl(url);
	}

	@Test
	public void b_aTeacherSignsUpThenChoosesSinglePlayer() {
		submit("teacher@school.test");
		game.answerNumberPad();
		game.ok("Account Ready");

		game.click(game.button("Login_AddStudent"));
		game.waitForScreen(ProfileSelectionScreen.class);
		// The default of true makes this fail unless the flow stored class_mode as false, the
		// single-player setting.
		assertFalse(game.onRender(() -> new SyncPreferences("profile_selection").getBoolean("class_mode", true)));
		game.find(a -> a instanceof AddAStudentDialog);
	}

	static void submit(String email) {
		game.type(game.find(a -> a instanceof TextField), email);
		game.click(game.find(a -> a instanceof Group && ((Group) a).getChildren().size > 1
				&& "Continue to Kodable".equals(LessonSelectTest.text(((Group) a).getChildren().get(1)))));
	}
}
