/*
 * Base for a game mode: it keeps the menu loader, an optional GameParams and its own ScreenBridge,
 * makes subclasses load assets, start and end the game, and offers screen-creation and
 * asset-loading hooks that by default do nothing.
 */
package com.brivomex.kodable.game;

import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.menu.MenuLoader;
import com.brivomex.kodable.menu.ScreenBridge;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.Level;

public abstract class AbstractGame {

    protected final MenuLoader menuLoader;
    protected final ScreenBridge screenBridge;
    /**
     * Null when built with the one-argument constructor.
     */
    protected final GameParams params;


    public AbstractGame(final MenuLoader loader, GameParams params) {
        this.menuLoader = loader;
        screenBridge = new ScreenBridge();
        this.params = params;
    }

    public AbstractGame(final MenuLoader loader) {
        this(loader, null);
    }


    public abstract void loadAssets(ScreenAssetLoader.ScreenLoaderCallback callback);

    public abstract void startGame();

    /**
     * Returns null unless a subclass overrides it, as do the other create hooks below.
     */
    public KScreen createGameScreen(Level level) {
        return null;
    }

    /**
     * The default never invokes the callback.
     */
    public void loadGameLevelAssets(Level level, ScreenAssetLoader.ScreenLoaderCallback callback) {

    }

    public MenuLoader getMenuLoader() {
        return menuLoader;
    }

    public ScreenBridge getScreenBridge() {
        return screenBridge;
    }

    public void loadLessonSelectAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {

    }



    public KScreen createLessonSelectScreen(CurriculumLesson lesson) {
        return null;
    }

    public KScreen createLevelSelectScreen(CurriculumLesson lesson) {
        return null;
    }

    public abstract void endGame();
}
