package com.brivomex.kodable.game.bugworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.game.bugworld.editor.BugWorldConsole;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameData;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdTower;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.main.K;

/**
 * The property lesson on a touch screen, as the Android start sets it, reached through the
 * router: a tower's range is edited in the console and priced, the tower is dragged from the build
 * alert and confirmed or cancelled, touched again to buy an upgrade, and the level is lost through
 * the lanes left empty.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BugWorldTouchTest {

	static Play play;
	static BugWorldGameData data;

	@BeforeClass
	public static void start() throws Exception {
		play = new Play();
		// The flag is set before the level opens, so the level is played the way a touch screen
		// plays it.
		K.isTouchScreen = true;
		play.level(8003);
		play.tap(play.game.button("BugWorld_Play"));
		data = play.data();
		play.game.waitUntil(() -> data.isGameStarted(), 20);
	}

	@Test
	public void a_moreRangeCostsMoreAndACostPastTheCoinsCannotBeConfirmed() {
		play.create("Thrower");
		play.code("50");
		play.property("range");
		// Each step up raises the price: two steps take it from 50 to 80, two more to 140, past
		// the 100 coins held.
		up(2);
		play.code("80");
		up(2);
		play.code("140");
		// A price above the coins leaves confirm untouchable; stepping back down to 80 makes it
		// touchable again.
		assertEquals(Touchable.disabled, confirm().getTouchable());
		play.tap(play.game.button("BugWorld_ValueDown"));
		play.tap(play.game.button("BugWorld_ValueDown"));
		play.code("80");
		assertEquals(Touchable.enabled, confirm().getTouchable());
	}

	@Test
	public void b_theAlertIsDraggedToACellThenCancelledOrConfirmed() {
		play.tap(500, 500); // closes the number editor
		play.tap(confirm());
		drag();
		play.tap(play.game.button("BugWorld_Cancel"));
		assertTrue(data.getTowers().isEmpty());
		// Cancelling places nothing and spends nothing, so the coins stay at 100.
		assertEquals(100, data.getCoins());

		play.create("Thrower");
		play.tap(confirm());
		drag();
		// Dragging alone places nothing; only confirm does.
		assertTrue(data.getTowers().isEmpty());
		play.tap(play.game.button("BugWorld_Confirm"));
		// A new Thrower costs 50: lane 3, column 2 is index 3 * 12 + 2 = 38, and 100 - 50 = 50
		// coins are left.
		assertEquals(data.getTowers().first(), data.getTowerGrid()[3 * 12 + 2]);
		assertEquals(50, data.getCoins());
	}

	@Test
	public void c_touchingTheTowerEditsItAndChargesOnlyTheUpgrade() {
		TdTower tower = data.getTowers().first();
		play.tap(tower);
		play.property("range");
		up(1);
		play.code("10");
		play.tap(500, 500);
		play.tap(confirm());
		// Only the upgrade is charged: 50 - 10 = 40, not the tower's whole price again.
		assertEquals(40, data.getCoins());
		assertEquals(4, tower.getRange());
	}

	@Test
	public void d_theLanesLeftEmptyLoseAndTheFailedTryIsSaved() {
		// Coins the tutorial waits on are collected while waiting, or the level would not go on to
		// the loss.
		play.game.waitUntil(() -> {
			if (play.tutorialCoin() != null)
				play.tap(play.tutorialCoin());
			return play.saved(8003).contains("\"number_of_failures\":1");
		}, 150);
		// A failed try must not be recorded as a win as well.
		assertFalse(play.saved(8003).contains("\"number_of_wins\":1"));
		play.game.find(a -> String.valueOf(GameHarness.region(a)).startsWith("Fail"));
	}

	static void up(int times) {
		for (int i = 0; i < times; i++)
			play.tap(play.game.button("BugWorld_ValueUp"));
	}

	/**
	 * Drags the new tower from the build alert to a cell. The alert goes at the first hit test,
	 * which the desktop's pointer makes at once.
	 */
	static void drag() {
		play.game.waitUntil(() -> data.isPlacingTower(), 10);
		// The alert's point is scaled to the window, like the game's own layout.
		play.drag(new Vector2(ResolutionResolver.getProportionalX(200), ResolutionResolver.getProportionalY(120)), Play.cell(2, 3));
	}

	static Actor confirm() {
		return (Actor) Play.get(play.game.find(a -> a instanceof BugWorldConsole), "runCodeButton");
	}
}
