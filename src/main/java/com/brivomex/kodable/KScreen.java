package com.brivomex.kodable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.Toast;
import com.brivomex.kodable.main.K;

/**
 * Kodable base screen.
 */
public abstract class KScreen implements Screen {
	private boolean disposed = false;
	protected final Stage stage;
	public Skin uiSkin;
	protected KImage background;
	protected Viewport viewport;
	
	public KScreen() {
		// Mobile and web use a fixed virtual resolution scaled to fit the window; desktop uses a
		// viewport that maps one unit to one pixel.
		if (K.isAndroid || K.isWeb || K.isIOS) {
			viewport = new FitViewport(ResolutionResolver.getScreenWidth(), ResolutionResolver.getScreenHeight());
		} else {
			viewport = new ScreenViewport();
		}
		stage = new Stage(viewport);
		stage.getRoot().setOrigin(Align.center);

		// Each new screen takes over input, so building a screen steals input from the previous
		// one even before it is shown.
		Gdx.input.setInputProcessor(stage);
		uiSkin = Assets.getSkin("layouts/kodable.json");
		Main.game.getPlatform().setCursor("img/cursors/handPoint2", 20, 9);
		Gdx.input.setOnscreenKeyboardVisible(false);

		// A duration of -1 is passed so the dev mode notice is shown on every screen built outside
		// production.
		if (!K.production) Toast.show("DEV MODE!", -1);
	}

	@Override
	public void show() {
		// Called when this screen becomes the current screen for a Game.

	}

	@Override
	public void render(float delta) {
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height);
	}

	@Override
	public void pause() {
		// Called when the Application is paused, usually when its not visible. Only
		// called on Android and iOS.
	}

	@Override
	public void resume() {
		// Called when the Application is resumed from a paused state, usually when it
		// regains focus. Only called on Android and iOS.
	}

	@Override
	public void hide() {
		// Called when this screen is no longer the current screen for a Game.
	}

	@Override
	public void dispose() {
		// Guards against double disposal; the stage is disposed at most once per screen.
		if (!disposed && stage != null) {
			Main.game.getPlatform().consoleLog("KScreen dispose");
			stage.dispose();
			disposed = true;
		}
	}
	
	/**
	 * sets screen background to image, stretches to resolution
	 */
	public void setBackground(KImage background) {
		// Only one background is kept; the old one is removed from the stage before the new one is
		// added.
		if (this.background != null) this.background.remove();

		this.background = background;
		background.setPropSize(ResolutionResolver.getWidth(), ResolutionResolver.getHeight());
		stage.addActor(background);
		// Sent to the back so it draws behind every actor already on the stage.
		background.toBack();
	}

	public Stage getStage() {
		return stage;
	}
}
