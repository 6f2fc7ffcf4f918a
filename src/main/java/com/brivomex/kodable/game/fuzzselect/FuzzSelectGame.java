/*
 * Runs the fuzz selection flow: loadAssets shows a loading screen for the fuzz selection bundle
 * and passes the callback on, startGame then switches to the selection screen, and endGame goes
 * back to the main menu through the menu loader.
 */
package com.brivomex.kodable.game.fuzzselect;

import com.brivomex.kodable.Debug;
import com.brivomex.kodable.LoadingScreen;
import com.brivomex.kodable.assets.AssetBundles;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.menu.MenuLoader;

/**
 * Game that handles choosing the player's fuzz
 */
public class FuzzSelectGame extends AbstractGame {

    /**
     * Construct the game
     *
     * @param menuLoader The menu loader to use
     */
    public FuzzSelectGame(MenuLoader menuLoader) {
        super(menuLoader);
    }

    @Override
    public void loadAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
        screenBridge.gotoScreen(new LoadingScreen("Fuzz Selection", new ScreenAssetLoader(AssetBundles.Bundle
                .FUZZ_SELECTION, callback, true)));
    }

    @Override
    public void startGame() {
        Debug.debug("Fuzz Select", "Launching screen");
        screenBridge.gotoScreen(new FuzzSelectScreen(this));
    }

    @Override
    public void endGame() {
        // Called by the screen's back button.
        menuLoader.load(MenuLoader.Screens.MAIN_MENU);
    }
}
