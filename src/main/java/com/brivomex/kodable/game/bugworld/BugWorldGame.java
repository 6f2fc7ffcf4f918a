/*
 * Bug World entry point for the game framework. The loaders open a LoadingScreen for the
 * lesson-select or game asset bundle, and startGame routes either to the level given in params or
 * to lesson select. The router then builds screens through the create* methods, and the lesson and
 * level select screens share the unitSettings map. A shape renderer and the default tower JSON sit
 * in static fields, created on first request and shared by every instance.
 */
package com.brivomex.kodable.game.bugworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.ObjectMap;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.LoadingScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.AssetBundles;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.game.GameParams;
import com.brivomex.kodable.game.bugworld.gameplay.BugWorldGameScreen;
import com.brivomex.kodable.game.lessonselect.LessonSelectScreen;
import com.brivomex.kodable.game.lessonselect.LevelSelectScreen;
import com.brivomex.kodable.game.lessonselect.UnitSettings;
import com.brivomex.kodable.game.router.GameRouter;
import com.brivomex.kodable.menu.MenuLoader;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.CurriculumUnit;
import com.brivomex.kodable.playlist.GameWorld;
import com.brivomex.kodable.playlist.Level;

public class BugWorldGame extends AbstractGame{

    /**
     * Subtracted from a level number to pick that level's tilemap file.
     */
    public static final int BASE_BUG_WORLD_LEVEL = 8000;

    public static String defaultTowers;

    private static ShapeRenderer shapeRenderer;

    /**
     * Per-unit settings handed to both the lesson select and level select screens. Only the
     * Classes and Property units have entries.
     */
    private ObjectMap<CurriculumUnit.UnitEnum, UnitSettings> unitSettings = new ObjectMap<CurriculumUnit.UnitEnum, UnitSettings>() {{
        put(CurriculumUnit.UnitEnum.Classes, new UnitSettings("Class", "Instance Station", 0, 0));
        put(CurriculumUnit.UnitEnum.Property, new UnitSettings("Property", "Property Point", 20, 20));
    }};

    private GameRouter router;

    /**
     * Creates the renderer on the first call and returns that same one on every later call.
     */
    public static ShapeRenderer getShapeRenderer() {
        if ( shapeRenderer == null ) {
            shapeRenderer = new ShapeRenderer();
        }
        return shapeRenderer;
    }

    public BugWorldGame(MenuLoader menuLoader, GameParams params) {
        super(menuLoader, params);
        router = new GameRouter(this);
    }

    public BugWorldGame(MenuLoader menuLoader) {
        // params is null here, so startGame goes to lesson select. Only this constructor sets the
        // Bug World soundtrack.
        this(menuLoader, null);
        Main.game.setSoundtrack(new BugWorldSoundTrack());
    }

    @Override
    public void loadAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
        // Both the initial load and a lesson-select load open the same bundle.
        loadLessonSelectAssets(callback);
    }

    @Override
    public void loadLessonSelectAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
        Debug.debug("BugWorld", "Loading lesson select assets");
        screenBridge.gotoScreen(new LoadingScreen("Bug World", new ScreenAssetLoader(AssetBundles.Bundle.BUGWORLD_LESSON_SELECT, callback, true)));
    }

    @Override
    public void loadGameLevelAssets(Level level, ScreenAssetLoader.ScreenLoaderCallback callback) {
        Debug.debug("Smeeborg", "Loading game assets");

        ScreenAssetLoader assetLoader = new ScreenAssetLoader(AssetBundles.Bundle.BUGWORLD_GAME, callback, true);

        // Add tilemaps
        assetLoader.addAssetToLoad("maps/td" + (level.getLevelNumber() - BASE_BUG_WORLD_LEVEL) + ".tmx");

        screenBridge.gotoScreen(new LoadingScreen("Bug World", assetLoader));
    }

    @Override
    public void startGame() {
        Debug.debug("BugWorld", "Launching screen");

        if ( params != null ) {
            // params.param must hold an Integer level number, which is looked up in the profile's
            // playlist.
            router.gotoLevel(Main.game.getProfile().getPlaylist().getLevelForLevelNumber((Integer) params.param));
        } else {
            router.gotoLessonSelect(null);
        }
    }

    @Override
    public void endGame() {
        // Leaving Bug World always returns to the main menu.
        menuLoader.load(MenuLoader.Screens.MAIN_MENU);
    }

    @Override
    public KScreen createGameScreen(Level level) {
        return new BugWorldGameScreen(router, level);
    }

    @Override
    public KScreen createLessonSelectScreen(CurriculumLesson lesson) {
        return new LessonSelectScreen(router, lesson, Main.game.getProfile().getPlaylist().getWorld(GameWorld.WorldEnum.BugWorld), "bugworld_lesson_select", "bugworld_lesson_select_backgrounds", "BugWorld_menuBg", unitSettings);
    }

    @Override
    public KScreen createLevelSelectScreen(CurriculumLesson lesson) {
        return new LevelSelectScreen(router, lesson, unitSettings, "bugworld_lesson_select");
    }

    /**
     * Reads towers.json only while the field is null. Because the field is public, any value
     * already stored in it is returned as is.
     */
    public static String getDefaultTowers() {
        if ( defaultTowers == null ) {
            defaultTowers = Gdx.files.internal("towers.json").readString();
        }
        return defaultTowers;
    }
}
