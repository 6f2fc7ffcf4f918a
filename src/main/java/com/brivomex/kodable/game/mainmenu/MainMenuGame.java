/*
 * Runs the main menu as a game. Constructing it installs a new soundtrack. loadAssets shows a
 * loading screen that loads the main-menu bundle and reports to the given callback. startGame
 * opens the menu screen, and endGame hands control to the menu loader's quick-play screen.
 */
package com.brivomex.kodable.game.mainmenu;

import com.brivomex.kodable.LoadingScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.SoundTrack;
import com.brivomex.kodable.assets.AssetBundles;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.menu.MenuLoader;

public class MainMenuGame extends AbstractGame
{

    public MainMenuGame(final MenuLoader menuLoader)
    {
        super(menuLoader);
        Main.game.setSoundtrack(new SoundTrack());
    }

    @Override
    public void loadAssets(ScreenAssetLoader.ScreenLoaderCallback callback)
    {
        screenBridge.gotoScreen(new LoadingScreen("the Kodable World", new ScreenAssetLoader(AssetBundles.Bundle.MAIN_MENU, callback, true)));
    }

    @Override
    public void startGame()
    {
        screenBridge.gotoScreen(new MainMenuScreen(this));
    }

    @Override
    public void endGame()
    {
        menuLoader.load(MenuLoader.Screens.QUICK_PLAY);
    }
}
