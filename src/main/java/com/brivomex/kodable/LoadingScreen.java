/*
 * Shows a full-screen "Loading <title>..." label on the stage set up by the base screen, then
 * hands the rest of the work to the given asset loader.
 */
package com.brivomex.kodable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.assets.ScreenAssetLoader;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.menu.ScreenBridge;

public class LoadingScreen extends KScreen {
	public LoadingScreen(String title, final ScreenAssetLoader screenAssetLoader) {
		new ScreenBridge();
		
		KTable table = new KTable();
		table.fullScreen();

		KLabel l = new KLabel("Loading " + title + "...", "h1-font", Color.valueOf("fbb03b"));
		table.add(l);
		stage.addActor(table);

		// Posting the task defers loading until the application loop runs it, which is after this
		// constructor has returned and the label is on the stage.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (K.isIOS) Assets.removeUnusedAssets(screenAssetLoader.getAssets());
				screenAssetLoader.start();
			}
		});
	}
}
