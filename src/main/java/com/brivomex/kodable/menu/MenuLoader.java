package com.brivomex.kodable.menu;

import com.badlogic.gdx.Gdx;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.game.AbstractGame;
import com.brivomex.kodable.game.GameParams;
import com.brivomex.kodable.game.bubble.BubbleGame;
import com.brivomex.kodable.game.bugworld.BugWorldGame;
import com.brivomex.kodable.game.fuzzselect.FuzzSelectGame;
import com.brivomex.kodable.game.mainmenu.MainMenuGame;
import com.brivomex.kodable.game.profileselection.ProfileSelectionGame;
import com.brivomex.kodable.game.shipselect.ShipSelectGame;
import com.brivomex.kodable.game.smeeborg.SmeeborgGame;
import com.brivomex.kodable.game.welcome.WelcomeGame;
import com.brivomex.kodable.gfx.dialogs.MoreInfoCompletedLessonsDialog;
import com.brivomex.kodable.playlist.Level;

/**
 * Creates the game of each screen, loads its assets and starts it.
 */
public class MenuLoader {

	public enum Screens {
		WELCOME, PROFILE_SELECTION, MAIN_MENU, QUICK_PLAY, LOGOUT, FUZZ_SELECT, SHIP_SELECT, SMEEBORG, BUBBLE, BUG_WORLD
	}

	/**
	 * Callers may be on a network thread, so the game is made on the render thread.
	 */
	public void load(final Screens screen) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				final AbstractGame game = create(screen);
				if (game != null) {
					game.loadAssets(new ScreenAssetLoader.ScreenLoaderCallback() {
						@Override
						public void loaded() {
							game.startGame();
						}
					});
				}
			}
		});
	}

	private AbstractGame create(Screens screen) {
		switch (screen) {
		case WELCOME:
			return new WelcomeGame(this);
		case PROFILE_SELECTION:
			return new ProfileSelectionGame(this);
		case MAIN_MENU:
			return new MainMenuGame(this);
		case QUICK_PLAY:
			return createQuickPlay();
		case LOGOUT:
			if (Main.game.getProfile() != null)
				Main.game.setCurrentProfile(null);
			return new ProfileSelectionGame(this);
		case FUZZ_SELECT:
			return new FuzzSelectGame(this);
		case SHIP_SELECT:
			return new ShipSelectGame(this);
		case SMEEBORG:
			return new SmeeborgGame(this);
		case BUBBLE:
			return new BubbleGame(this);
		case BUG_WORLD:
			return new BugWorldGame(this);
		default:
			return null;
		}
	}

	/**
	 * The profile's quick-play level in the game of its world; with every level won there is
	 * none, and the completed-all-lessons prompt shows instead.
	 */
	private AbstractGame createQuickPlay() {
		Level level = Main.game.getProfile().getQuickplayLevel();
		if (level == null) {
			new MoreInfoCompletedLessonsDialog().show();
			return null;
		}
		GameParams params = new GameParams();
		params.param = level.getLevelNumber();
		switch (level.getType()) {
		case Asteroidia:
			return new BubbleGame(this, params);
		case BugWorld:
			return new BugWorldGame(this, params);
		default:
			return new SmeeborgGame(this, params);
		}
	}
}
