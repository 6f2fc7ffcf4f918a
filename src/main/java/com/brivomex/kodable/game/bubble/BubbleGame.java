/*
 * Drives the Asteroidia bubble game: it picks the first screen, loads each screen's assets behind
 * a loading screen, and builds the lesson select, level select and gameplay screens on request.
 * startGame empties the shared bubble array. It then either jumps straight to the level whose
 * number arrives in the params or opens lesson select. The router keeps a reference back to this
 * game and is handed to both select screens. The bubble array held here is passed into every new
 * gameplay screen, so it is the state that carries from one gameplay screen to the next.
 */
package com.brivomex.kodable.game.bubble;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.LoadingScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.AssetBundles;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.game.GameParams;
import com.brivomex.kodable.game.bubble.gameplay.Bubble;
import com.brivomex.kodable.game.bubble.gameplay.BubbleGameplayScreen;
import com.brivomex.kodable.game.bubble.gameplay.BubbleTmxReader;
import com.brivomex.kodable.game.lessonselect.LessonSelectScreen;
import com.brivomex.kodable.game.lessonselect.LevelSelectScreen;
import com.brivomex.kodable.game.lessonselect.UnitSettings;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.menu.MenuLoader;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.CurriculumUnit;
import com.brivomex.kodable.playlist.GameWorld;
import com.brivomex.kodable.playlist.Level;
import com.brivomex.kodable.ships.ShipEnum;

public class BubbleGame extends AbstractGame {

	/**
	 * Bubble list handed to each gameplay screen this game creates; emptied by every startGame and
	 * created on demand by getOriginalBubbles while still null.
	 */
	private Array<Bubble> originalBubbles;

	/**
	 * Display settings per curriculum unit, filled by the instance initializer of an anonymous
	 * ObjectMap subclass and shared by the lesson and level select screens.
	 */
	private ObjectMap<CurriculumUnit.UnitEnum, UnitSettings> unitSettings = new ObjectMap<CurriculumUnit.UnitEnum, UnitSettings>() {
		{
			put(CurriculumUnit.UnitEnum.String, new UnitSettings("String", "Celestial Strings", 0, 0));
			put(CurriculumUnit.UnitEnum.Int, new UnitSettings("Int", "Interstellar Ints", 0, 0));
			put(CurriculumUnit.UnitEnum.Array, new UnitSettings("Array", "Radiant Arrays", 0, 0));
		}
	};

	private final GameRouter router = new GameRouter(this);

	public BubbleGame(MenuLoader loader, GameParams params) {
		super(loader, params);
	}

	public BubbleGame(MenuLoader loader) {
		// Without params, startGame opens lesson select instead of a level.
		this(loader, null);
	}

	@Override
	public void loadAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
		loadLessonSelectAssets(callback);
	}

	@Override
	public void loadLessonSelectAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
		Debug.debug("Asteroidia", "Loading lesson select assets");
		screenBridge
				.gotoScreen(new LoadingScreen("Asteroidia", new ScreenAssetLoader(AssetBundles.Bundle.BUBBLE_LESSON_SELECT, callback, true)));
	}

	@Override
	public void loadGameLevelAssets(Level level, ScreenAssetLoader.ScreenLoaderCallback callback) {
		Debug.debug("Asteroidia", "Loading game assets");
		ScreenAssetLoader assetLoader = new ScreenAssetLoader(AssetBundles.Bundle.BUBBLE_GAME, callback, true);
		// Besides the fixed bundle, the student's current ship and the current fuzz's rolling
		// sound are queued on the same loader.
		AssetBundles.addShip(Main.game.getProfile().getStudent().getShipData().getCurrentShip(), assetLoader.getAssets());
		assetLoader.addAssetToLoad(Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz().getRollingSoundUrl());

		// The map file is named by level number, so level 7 loads maps/level_7.tmx.
		assetLoader.addAssetToLoad("maps/level_" + level.getLevelNumber() + ".tmx");

		screenBridge.gotoScreen(new LoadingScreen("Asteroidia", assetLoader));
	}

	public void loadBubbleGameUnlockedShipAssets(final ShipEnum ship, ScreenAssetLoader.ScreenLoaderCallback screenLoaderCallback) {
		// Bundle NONE means only the ship's assets get loaded. The instance initializer runs after
		// the ScreenAssetLoader constructor, so toLoad exists by then. The loader is started
		// directly, with no loading screen shown.
		ScreenAssetLoader loader = new ScreenAssetLoader(AssetBundles.Bundle.NONE, screenLoaderCallback) {

			{
				AssetBundles.addShip(ship, toLoad);
			}

		};

		loader.start();
	}

	@Override
	public void startGame() {
		resetOriginalBubbles();
		if (params != null) {
			// params.param must hold an Integer level number, because it is cast before the
			// playlist lookup.
			router.gotoLevel(Main.game.getProfile().getPlaylist().getLevelForLevelNumber((Integer)params.param));
		} else {
			router.gotoLessonSelect(null);
		}
	}

	@Override
	public void endGame() {
		menuLoader.load(MenuLoader.Screens.MAIN_MENU);
	}

	public void resetOriginalBubbles() {
		originalBubbles = new Array<Bubble>();
	}

	public void setOriginalBubbles(Array<Bubble> originalBubbles) {
		this.originalBubbles = originalBubbles;
	}

	public Array<Bubble> getOriginalBubbles() {
		if (originalBubbles == null) {
			resetOriginalBubbles();
		}
		return originalBubbles;
	}

	public GameRouter getRouter() {
		return router;
	}

	@Override
	public KScreen createGameScreen(Level level) {
		// Parses the level's map and passes the field's own array, as returned by
		// getOriginalBubbles, rather than a new list.
		return new BubbleGameplayScreen(this, new BubbleTmxReader().read(level), getOriginalBubbles());
	}

	@Override
	public KScreen createLessonSelectScreen(CurriculumLesson lesson) {
		return new LessonSelectScreen(router, lesson, Main.game.getProfile().getPlaylist().getWorld(GameWorld.WorldEnum.Asteroidia),
				"bubble_lesson_select", "bubble_lesson_select_backgrounds", "Asteroidia_Bg", unitSettings);
	}

	@Override
	public KScreen createLevelSelectScreen(CurriculumLesson lesson) {
		return new LevelSelectScreen(router, lesson, unitSettings, "bubble_lesson_select");
	}
}
