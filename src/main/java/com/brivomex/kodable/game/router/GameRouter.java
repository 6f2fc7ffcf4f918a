/*
 * Turns navigation requests from a game's screens into asset loads and screen changes. Each move
 * first asks the game to load the needed assets, then builds the target screen in the loader
 * callback. It keeps the level last started, which the next-level and replay requests depend on.
 */
package com.brivomex.kodable.game.router;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.menu.MenuLoader;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.Level;

/**
 * A router to interpret instructions from all screens
 * of a game, and takes actions to perform them
 */
public class GameRouter {

    private AbstractGame game;
    /**
     * Set only by gotoLevel; gotoNextLevel and playSameLevel need a level started through
     * gotoLevel first.
     */
    private Level currentLevel;

    public GameRouter(AbstractGame game) {
        this.game = game;
    }

    public void gotoNextLevel() {
        Level nextLevel = Main.game.getProfile().getPlaylist().getNextAvailableLevel(currentLevel);

        // Returns to lesson select when the playlist has no next level, or when the next level
        // belongs to a different lesson, passing the current lesson as the one just completed.
        if(nextLevel==null || !nextLevel.getLesson().equals(currentLevel.getLesson())) {
            gotoLessonSelect(currentLevel.getLesson());
        } else {
            gotoLevel(nextLevel);
        }
    }

    public void gotoLessonSelect(final CurriculumLesson justCompletedLesson) {
        game.loadLessonSelectAssets(new ScreenAssetLoader.ScreenLoaderCallback() {
            @Override
            public void loaded() {
                game.getScreenBridge().gotoScreen(game.createLessonSelectScreen(justCompletedLesson));
            }
        });
    }

    public void gotoLevelSelect(final CurriculumLesson lesson) {
        game.loadLessonSelectAssets(new ScreenAssetLoader.ScreenLoaderCallback() {
            @Override
            public void loaded() {
                // Outside the web build the current screen is disposed before the level select
                // screen replaces it.
                if(!K.isWeb && Main.game.getScreen() != null){Main.game.getScreen().dispose();}
                game.getScreenBridge().gotoScreen(game.createLevelSelectScreen(lesson));
            }
        });
    }

    public void playSameLevel() {
        gotoLevel(currentLevel);
    }

    public void exitGame() {
        game.endGame();
    }

    public void logoutOfGame() {
        game.getMenuLoader().load(MenuLoader.Screens.LOGOUT);
    }

    public void gotoLevel(final Level level) {
        // Stored before loading, because the callback below reads the field and not the parameter;
        // if gotoLevel is called again before loading ends, the later level is the one shown.
        currentLevel = level;
        game.loadGameLevelAssets(level, new ScreenAssetLoader.ScreenLoaderCallback() {
            @Override
            public void loaded() {
                if(!K.isWeb && Main.game.getScreen() != null) {
                    Main.game.getScreen().dispose();
                }
                game.getScreenBridge().gotoScreen(game.createGameScreen(currentLevel));
            }
        });
    }

    public AbstractGame getGame() {
        return game;
    }
}
