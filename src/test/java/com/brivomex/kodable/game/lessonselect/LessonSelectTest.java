/*
 * Logs in an existing class student by code and walks lesson select, in name order on one game,
 * with each test starting where the last stopped. Test a opens each world from the main menu and
 * reads its unit labels before tapping a lock; b and c open the paywall from the school banner; d
 * goes into level select. Label text is read by text, which reflects into the private field of the
 * game's two shader-label types. The holding and label helpers are built on it, and CompletedTest
 * and MainMenuTest use it too.
 */
package com.brivomex.kodable.game.lessonselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.game.mainmenu.MainMenuScreen;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgMazeScreen;
import com.brivomex.kodable.gfx.KShaderLabel;
import com.brivomex.kodable.gfx.KShaderThinLabel;
import com.brivomex.kodable.gfx.dialogs.ParentRegisterDialog;
import com.brivomex.kodable.lessonselect.units.PurchaseScreen;

/**
 * Lesson and level select for a class student whose teacher is on the free plan: locked lessons,
 * the paywall of a paid lesson with its parent registration, and level select.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LessonSelectTest {

	static GameHarness game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameHarness().startAsPlayer("ben7p3n");
	}

	@Test
	public void a_eachWorldShowsItsUnitsAndALockedLessonTellsWhy() {
		world("Universe_Asteroidia");
		assertTrue(label("Celestial Strings") && label("Interstellar Ints") && label("Radiant Arrays"));
		back();
		world("Universe_BugWorld");
		assertTrue(label("Instance Station") && label("Property Point"));
		back();
		world("Universe_Smeeborg");
		assertTrue(label("Sequence Sector") && label("Condition Canyon") && label("Loopy Lagoon") && label("Function Junction"));

		// Picks a lock badge that is its parent's only child, not one shown inside a larger group.
		game.click(game.find(a -> "LockedBadge_1Level".equals(GameHarness.region(a)) && a.getParent().getChildren().size == 1));
		game.ok("You must complete the levels\n  before this lesson to unlock this lesson!");
	}

	@Test
	public void b_aPaidLessonOpensThePaywallWhichSendsTheLeadAfterTheAdultCheck() {
		game.click(game.find(a -> "SchoolBadge_Banner".equals(GameHarness.region(a))));
		game.find(a -> "Paywall-Register_SchoolIcon".equals(GameHarness.region(a)));
		// An address with no dot in its domain is refused first; then a valid one is typed and
		// sent.
		type("teacher@school");
		game.click(holding("Get More Info"));
		game.ok("Please enter a valid email address");
		type("teacher@school.test");
		game.click(holding("Get More Info"));
		// The lead is sent only after the adult check on the number pad.
		game.answerNumberPad();
		game.ok("You'll get dedicated support");
		game.waitUntil(() -> game.all(a -> a instanceof PurchaseScreen).isEmpty(), 10);
	}

	@Test
	public void c_theParentButtonRegistersAParentAfterTwoAdultChecks() {
		game.click(game.find(a -> "SchoolBadge_Banner".equals(GameHarness.region(a))));
		// The parent path asks for the adult check twice: once before the dialog opens and once
		// after the form is sent.
		game.click(holding("Get Info For Parents"));
		game.answerNumberPad();
		game.find(a -> a instanceof ParentRegisterDialog);
		type("parent@home.test");
		game.click(holding("Create My Kodable Account"));
		game.answerNumberPad();
		game.ok("Your account registration information");
		game.waitUntil(() -> game.all(a -> a instanceof PurchaseScreen || a instanceof ParentRegisterDialog).isEmpty(), 10);
	}

	@Test
	public void d_anUnlockedLevelStartsALockedOneDoesNothing() {
		game.click(game.button("LessonIcon_Sequence"));
		game.waitForScreen(LevelSelectScreen.class);
		// A locked level is tapped, then after a second the game must still be on level select.
		game.click(game.button("LockedLevelIcon_Big"));
		game.pause(1000);
		game.waitForScreen(LevelSelectScreen.class);
		game.click(game.button("Menu1LevelIcon0Star_Big"));
		// Level 1 of the sequence lesson is unlocked for this student and starts the maze.
		assertEquals(1, game.waitForScreen(SmeeborgMazeScreen.class).getLevel().getLevelNumber());
	}

	static void world(String planet) {
		game.click(game.find(a -> planet.equals(GameHarness.region(a))));
		game.waitForScreen(LessonSelectScreen.class);
	}

	static void back() {
		game.click(game.button("BackButton"));
		game.waitForScreen(MainMenuScreen.class);
	}

	static void type(String text) {
		List<Actor> fields = game.all(a -> a instanceof TextField);
		// Types into the last text field found; with none shown, get(-1) throws.
		game.type(fields.get(fields.size() - 1), text);
	}

	/** The button labelled with this text. */
	static Actor holding(String text) {
		// Finds the first group with a direct child drawing exactly this text.
		return game.find(a -> a instanceof Group && ((Group) a).getChildren().select(c -> text.equals(text(c))).iterator().hasNext());
	}

	static boolean label(String text) {
		// True when any actor draws exactly this text, spaces and line breaks included.
		return !game.all(a -> text.equals(text(a))).isEmpty();
	}

	/** The text a shader label draws. */
	public static String text(Actor a) {
		try {
			// Any actor other than the two label types gives null, so equality checks in label and
			// holding are simply false for it.
			Class<?> type = a instanceof KShaderLabel ? KShaderLabel.class : a instanceof KShaderThinLabel ? KShaderThinLabel.class : null;
			if (type == null)
				return null;
			// The field is looked up on the matched label class, not on a.getClass(), so a
			// subclass of either label still finds it.
			Field f = type.getDeclaredField("text");
			f.setAccessible(true);
			return (String) f.get(a);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test as an assertion error.
			throw new AssertionError(e);
		}
	}
}
