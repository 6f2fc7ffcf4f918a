/*
 * Loads the profile selection asset bundle behind a loading screen, then opens the profile
 * selection screen once the loader's callback fires. Ending it returns to the main menu. It
 * records at construction time whether the welcome screen was the one showing.
 */
package com.brivomex.kodable.game.profileselection;

import com.brivomex.kodable.LoadingScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.AssetBundles;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.game.welcome.WelcomeScreen;
import com.brivomex.kodable.menu.MenuLoader;

public class ProfileSelectionGame extends AbstractGame {
    // Made while the screen before the loading screen is still shown.
    final boolean fromWelcome = Main.game.getScreen() instanceof WelcomeScreen;

    public ProfileSelectionGame(MenuLoader menuLoader) {
        super(menuLoader);
    }

    @Override
    public void loadAssets(ScreenAssetLoader.ScreenLoaderCallback callback) {
        // The ScreenAssetLoader is given the caller's callback, which is expected to lead to
        // startGame once the bundle has loaded.
        screenBridge.gotoScreen(new LoadingScreen("Profile Selection", new ScreenAssetLoader(AssetBundles.Bundle.PROFILE_SELECTION, callback, true)));
    }

    @Override
    public void startGame() {
        screenBridge.gotoScreen(new ProfileSelectionScreen(this));
    }

    @Override
    public void endGame() {
        menuLoader.load(MenuLoader.Screens.MAIN_MENU);
    }
}
