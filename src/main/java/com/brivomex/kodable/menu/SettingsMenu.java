package com.brivomex.kodable.menu;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * The main menu's settings: turns the music on and off.
 */
public class SettingsMenu extends KGroup {

	private final KTextButton music;

	public SettingsMenu() {
		music = new KTextButton(label(), "green", new KButton.KButtonListener() {
			@Override
			public void performAction() {
				if (Main.game.isMusicPlaying())
					Main.game.pauseMusic();
				else
					Main.game.playMusic();
				music.setText(label());
			}
		});
		addActor(music);
		setPropPosition(ResolutionResolver.getWidth() - 200, ResolutionResolver.getHeight() - 70);
	}

	private static String label() {
		return Main.game.isMusicPlaying() ? "Music: On" : "Music: Off";
	}
}
