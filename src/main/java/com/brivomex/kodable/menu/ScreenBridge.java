package com.brivomex.kodable.menu;

import com.badlogic.gdx.Screen;
import com.brivomex.kodable.Main;

/**
 * Switches the game's screen.
 */
public class ScreenBridge {

	public void gotoScreen(Screen screen) {
		Main.game.switchScreen(screen);
	}
}
