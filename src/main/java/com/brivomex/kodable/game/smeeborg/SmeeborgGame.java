/*
 * Builds the Smeeborg game mode on top of AbstractGame: it chooses which asset bundles to load,
 * decides where play starts, and creates the lesson-select, level-select and maze screens. Each
 * screen gets the same GameRouter, which is created in the constructor. Asset loading works by
 * switching to a LoadingScreen that wraps a ScreenAssetLoader, and the caller's callback goes
 * along with it. startGame opens a specific level when params were supplied and otherwise opens
 * lesson select; endGame hands control back to the main menu through the MenuLoader.
 */
package com.brivomex.kodable.game.smeeborg;

import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.LoadingScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.AssetBundles;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.game.GameParams;
import com.brivomex.kodable.game.lessonselect.LessonSelectScreen;
import com.brivomex.kodable.game.lessonselect.LevelSelectScreen;
import com.brivomex.kodable.game.lessonselect.UnitSettings;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.game.smeeborg.gameplay.SmeeborgMazeScreen;
import com.brivomex.kodable.menu.MenuLoader;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.CurriculumUnit;
import com.brivomex.kodable.playlist.GameWorld;
import com.brivomex.kodable.playlist.Level;

public class SmeeborgGame extends AbstractGame {


    /**
     * Per-unit settings, keyed by curriculum unit, are shared by the lesson-select and
     * level-select screens this class creates; only the four units put here have an entry.
     */
    private ObjectMap<CurriculumUnit.UnitEnum, UnitSettings> unitSettings = new ObjectMap<CurriculumUnit.UnitEnum, UnitSettings>() {{
        put(CurriculumUnit.UnitEnum.Sequence, new UnitSettings("Sequence", "Sequence Sector", 0f, -10.0f));
        put(CurriculumUnit.UnitEnum.Condition, new UnitSettings("Condition", "Condition Canyon", -7f, -10f));
        put(CurriculumUnit.UnitEnum.Loop, new UnitSettings("Loop", "Loopy Lagoon", -22f, -30f));
        put(CurriculumUnit.UnitEnum.Function, new UnitSettings("Function", "Function Junction", -20f, -10f));
    }};

    private final GameRouter router;

    public SmeeborgGame(MenuLoader loader, GameParams params) {
        super(loader, params);
        // The router needs this game so it can call back into the create*Screen and load*Assets
        // methods; it is built after super so the base fields are already set.
        router = new GameRouter(this);
    }

    public SmeeborgGame(MenuLoader loader) {
        // Passing null params makes startGame go to lesson select instead of a specific level.
        this(loader, null);
    }

    @Override
    public void loadAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
        // The game's initial load is the lesson-select bundle, so the first screen can be shown
        // without a separate load.
        loadLessonSelectAssets(callback);
    }

    @Override
    public void loadLessonSelectAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
        Debug.debug("Smeeborg", "Loading lesson select assets");
        screenBridge.gotoScreen(new LoadingScreen("Smeeborg", new ScreenAssetLoader(AssetBundles.Bundle.SMEEBORG_LESSON_SELECT, callback, true)));
    }


    @Override
    public void loadGameLevelAssets(Level level, ScreenAssetLoader.ScreenLoaderCallback callback) {
        Debug.debug("Smeeborg", "Loading game assets");
        // Besides the shared game bundle, the loader is given two per-level extras: the selected
        // fuzz's rolling sound and the level's map file.
        ScreenAssetLoader assetLoader = new ScreenAssetLoader(AssetBundles.Bundle.SMEEBORG_GAME, callback, true);
        assetLoader.addAssetToLoad(Main.game.getProfile().getStudent().getFuzzData().getCurrentFuzz().getRollingSoundUrl());
        // The map path is built from the level number, so level 12 loads "maps/level_12.tmx".
        assetLoader.addAssetToLoad("maps/level_" + level.getLevelNumber() + ".tmx");
        screenBridge.gotoScreen(new LoadingScreen("Smeeborg", assetLoader));
    }


    @Override
    public void startGame() {
        Debug.debug("Smeeborg", "Launching screen");
        if (params != null) {
            // params.param is cast to Integer and used as a playlist level number, so it must hold
            // one whenever params is non-null.
            router.gotoLevel(Main.game.getProfile().getPlaylist().getLevelForLevelNumber((Integer) params.param));
        } else
            router.gotoLessonSelect(null);
    }

    @Override
    public void endGame() {
        menuLoader.load(MenuLoader.Screens.MAIN_MENU);
    }

    @Override
    public KScreen createGameScreen(Level level) {
        return new SmeeborgMazeScreen(router, level);
    }

    @Override
    public KScreen createLessonSelectScreen(CurriculumLesson lesson) {
        // The lesson-select screen is tied to the Smeeborg world from the player's playlist,
        // together with this game's sprite and background names and its unit settings.
        return new LessonSelectScreen(router, lesson, Main.game.getProfile().getPlaylist().getWorld(GameWorld.WorldEnum.Smeeborg), "smeeborg_lesson_select", "smeeborg_lesson_select_backgrounds", "Smeeborg_BG", unitSettings);
    }

    @Override
    public KScreen createLevelSelectScreen(CurriculumLesson lesson) {
        return new LevelSelectScreen(router, lesson, unitSettings, "smeeborg_lesson_select");
    }
}
