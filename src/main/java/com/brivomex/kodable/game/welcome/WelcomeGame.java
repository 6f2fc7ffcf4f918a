/*
 * Plugs the welcome flow into the game lifecycle. loadAssets shows a loading screen whose loader
 * fetches the welcome bundle and holds the given callback, startGame shows WelcomeScreen bound to
 * this game, and endGame, which that screen calls once a class or student mode is picked, loads
 * the profile selection menu.
 */
package com.brivomex.kodable.game.welcome;

import com.brivomex.kodable.LoadingScreen;
import com.brivomex.kodable.assets.AssetBundles;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.menu.MenuLoader;

public class WelcomeGame extends AbstractGame {
    public WelcomeGame(MenuLoader menuLoader) {
        super(menuLoader);
    }

    @Override
    public void loadAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
        screenBridge.gotoScreen(new LoadingScreen("Kodable", new ScreenAssetLoader(AssetBundles.Bundle.WELCOME_SCREEN, callback, true)));
    }

    @Override
    public void startGame() {
        screenBridge.gotoScreen(new WelcomeScreen(this));
    }

    @Override
    public void endGame() {
        menuLoader.load(MenuLoader.Screens.PROFILE_SELECTION);
    }
}
