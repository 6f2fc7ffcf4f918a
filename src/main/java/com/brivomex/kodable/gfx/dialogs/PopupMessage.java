/*
 * Adds a show() with no stage argument: it takes the game's current screen, requires it to be a
 * KScreen that has a stage, and shows the dialog on that stage, throwing IllegalStateException
 * otherwise.
 */
package com.brivomex.kodable.gfx.dialogs;

import com.badlogic.gdx.Screen;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;

/**
 * Convenience class for displaying a message window.
 */
public class PopupMessage extends NewDialog {

    public PopupMessage(String title) {
        super(title);
    }

    public void show() {
        Screen screen = Main.game.getScreen();
        if (screen == null || !(screen instanceof KScreen)) {
            throw new IllegalStateException("(PopupMessage) You need to use this function within a KScreen!");
        }
        KScreen scr = (KScreen) screen;

        if (scr.getStage() == null) {
            throw new IllegalStateException("(PopupMessaje) The screen doesn't have a stage!");
        }

        show(scr.getStage());
    }
}
