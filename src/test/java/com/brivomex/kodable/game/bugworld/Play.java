package com.brivomex.kodable.game.bugworld;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;
import java.util.function.Predicate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.GameHarness;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.game.GameParams;
import com.brivomex.kodable.game.bugworld.editor.line.CodeBlock;
import com.brivomex.kodable.game.bugworld.editor.line.SelectValueEditor;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameData;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldHud;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldTutorial;
import com.brivomex.kodable.game.bugworld.gameplay.actors.TdCoin;

/**
 * Plays Bug World in the running game with the display's real pointer (java.awt.Robot),
 * since the game follows Gdx.input for the tower preview, dragged code and coins.
 */
class Play {

	/**
	 * These are action codes for pointer(); -1 means a move with no press or release.
	 */
	static final int PRESS = 1, RELEASE = 0;
	final GameHarness game;
	/** The display's own pointer: the window sits at the screen's corner. */
	final Robot robot = new Robot();

	/** Starts the game and makes a new player on this device. */
	Play() throws Exception {
		// The time's last five digits make the name differ between runs, e.g. "Bo4217".
		game = new GameHarness().startAsNewPlayer("Bo" + System.nanoTime() % 100000);
	}

	/** Opens a level through the game's router, as quick play does. */
	BugWorldGameScreen level(int number) {
		// The game's objects are made on the render thread; the callback returns nothing.
		game.onRender(() -> {
			GameParams p = new GameParams();
			p.param = number;
			BugWorldGame g = new BugWorldGame(Main.game.getLoader(), p);
			// The game starts only once its assets have loaded.
			g.loadAssets(g::startGame);
			return null;
		});
		return game.waitForScreen(BugWorldGameScreen.class);
	}

	BugWorldGameData data() {
		return (BugWorldGameData) get(Main.game.getScreen(), "data");
	}

	/** The level's results as stored on the device for this player, or "". */
	String saved(int number) {
		// Only this player's results count, since the device can hold other players' lessons.
		String id = Main.game.getProfile().getStudent().getId();
		return game.onRender(() -> {
			String found = "";
			for (Object json : Gdx.app.getPreferences("lessons").get().values())
				if (json.toString().contains("\"student_id\":\"" + id + "\"") && json.toString().contains("\"lesson_number\":" + number + ","))
					found += json;
			return found;
		});
	}

	Actor buildButton() {
		return (Actor) get(game.find(a -> a instanceof BugWorldHud), "buildTowerButton");
	}

	/** The first actor that matches, waited for: the game types its code out slowly. */
	Actor first(Predicate<Actor> match) {
		// Waits up to 40 before the lookup, which would otherwise run before the code is typed
		// out.
		game.waitUntil(() -> !game.all(match).isEmpty(), 40);
		return game.find(match);
	}

	Actor code(String text) {
		return first(a -> a instanceof CodeBlock && text.equals(((CodeBlock) a).getCode()));
	}

	Actor region(String name) {
		return game.find(a -> name.equals(GameHarness.region(a)));
	}

	/** The coin the tutorial waits on, or null. */
	TdCoin tutorialCoin() {
		// No tutorial may be showing, in which case there is no coin.
		Group shown = (Group) Play.get(game.find(a -> a instanceof BugWorldTutorial), "currentTutorial");
		for (Actor a : shown == null ? new Array<Actor>() : shown.getChildren())
			if (a instanceof TdCoin)
				return (TdCoin) a;
		return null;
	}

	/** Opens the console, drags the object into it and picks the class: "x = new Class". */
	void create(String clazz) {
		tap(buildButton());
		// Gives the console time to open before its parts are looked up.
		game.pause(800);
		tap(region("BugWorld_ObjectLarge"));
		// The pointer moves before the tap, as the dragged object follows the pointer to where it
		// is dropped.
		move(500, 350);
		tap(500, 350);
		choose(clazz);
	}

	/** Drags the property button into the console and picks the property. */
	void property(String name) {
		tap(region("BugWorld_Property120"));
		move(500, 350);
		tap(500, 350);
		choose(name);
	}

	/** Taps the row showing this text in the open selector. */
	void choose(String text) {
		// Only text inside a selector counts, so the same word in the console's code is never
		// tapped; the row is the text's grandparent.
		tap(first(a -> a instanceof CodeBlock && text.equals(((CodeBlock) a).getCode()) && a.firstAscendant(SelectValueEditor.class) != null).getParent().getParent());
	}

	/** Presses at one window point, moves to the other and lets go there. */
	void drag(Vector2 from, Vector2 to) {
		pointer(from.x, from.y, PRESS);
		// The press is held before the move, so the game sees a drag and not a tap.
		game.pause(200);
		move(to.x, to.y);
		pointer(to.x, to.y, RELEASE);
		game.pause(400);
	}

	/** The window point (y down) of a grid cell's middle. */
	static Vector2 cell(int column, int lane) {
		// The game is 768 high and its y runs up, so it is flipped; cell(3, 3) is at x = 4.5 *
		// CELL_WIDTH, y = 768 - 4 * CELL_HEIGHT.
		return new Vector2((column + 1.5f) * BugWorldGameScreen.CELL_WIDTH, 768 - (lane + 1) * BugWorldGameScreen.CELL_HEIGHT);
	}

	/** Taps the middle of the actor. */
	void tap(Actor a) {
		Vector2 v = centre(a);
		tap(v.x, v.y);
	}

	Vector2 centre(Actor a) {
		// The actor's middle is turned into screen points (y down) on the render thread.
		return game.onRender(() -> a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2))));
	}

	void tap(float x, float y) {
		pointer(x, y, PRESS);
		game.pause(150);
		pointer(x, y, RELEASE);
		game.pause(400);
	}

	void move(float x, float y) {
		pointer(x, y, -1);
		game.pause(300);
	}

	/** Moves the pointer to this window point (y down) and presses or releases it (-1: neither). */
	void pointer(float x, float y, int action) {
		// Window points serve as screen points because the window sits at the screen's corner;
		// they are rounded to whole pixels.
		robot.mouseMove(Math.round(x), Math.round(y));
		if (action == PRESS)
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		else if (action == RELEASE)
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Waits until the event has been handled before the caller goes on.
		robot.waitForIdle();
	}

	/** A private field of the game, read as the game holds it. */
	static Object get(Object o, String name) {
		try {
			// Only fields declared on the object's own class are found; a field from a superclass
			// ends in an AssertionError.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
