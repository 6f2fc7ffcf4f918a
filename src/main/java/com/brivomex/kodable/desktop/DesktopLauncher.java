package com.brivomex.kodable.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.PlatformParams;
import com.brivomex.kodable.android.AndroidCrashReporting;
import com.brivomex.kodable.android.AndroidInterface;
import com.brivomex.kodable.android.AndroidPreloader;
import com.brivomex.kodable.data.OldDataMigrator;
import com.brivomex.kodable.iap.IAP;
import com.brivomex.kodable.iap.Product;

/**
 * Starts the game in a 1024x768 desktop window.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Kodable");
		config.setWindowedMode(1024, 768);
		new Lwjgl3Application(new Main(params()), config);
	}

	public static PlatformParams params() {
		PlatformParams params = new PlatformParams();
		params.crashReporting = new AndroidCrashReporting();
		params.loader = new AndroidPreloader();
		params.iap = new DesktopStore();
		params.platform = new AndroidInterface();
		params.oldDataMigrator = new OldDataMigrator();
		return params;
	}

	/**
	 * The desktop has no app store: nothing can be bought or restored.
	 */
	static class DesktopStore extends IAP {
		@Override
		public void restore(IAPRestoreCallback callback) {
			callback.onError();
		}

		@Override
		public void purchase(Product.Pack pack, IAPPurchaseCallback callback) {
			callback.onError();
		}
	}
}
