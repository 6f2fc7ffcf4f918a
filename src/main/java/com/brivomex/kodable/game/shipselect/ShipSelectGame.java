/*
 * Loads the ship selection asset bundle behind a loading screen, opens the ship select screen when
 * asked to start, and returns to the main menu when it ends.
 */
package com.brivomex.kodable.game.shipselect;

import com.brivomex.kodable.Debug;
import com.brivomex.kodable.LoadingScreen;
import com.brivomex.kodable.assets.AssetBundles;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.menu.MenuLoader;

public class ShipSelectGame extends AbstractGame {

    public ShipSelectGame(MenuLoader menuLoader) {
        super(menuLoader);
    }

    @Override
    public void loadAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
        // The caller's callback is passed to the loader, which is expected to lead to startGame
        // once loading is done.
        screenBridge.gotoScreen(new LoadingScreen("Ship Selection", new ScreenAssetLoader(AssetBundles.Bundle.SHIP_SELECTION, callback, true)));
    }

    @Override
    public void startGame() {
        Debug.debug("Ship Select", "Launching screen");
        screenBridge.gotoScreen(new ShipSelectScreen(this));
    }

    @Override
    public void endGame() {
        menuLoader.load(MenuLoader.Screens.MAIN_MENU);
    }
}
