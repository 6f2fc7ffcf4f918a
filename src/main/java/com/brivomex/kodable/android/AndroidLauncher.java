/*
 * Android start activity. onCreate fills a PlatformParams with the Android versions of crash
 * reporting, asset loading, billing and platform services, plus the old-data migrator, then starts
 * Main with them under a default configuration.
 */
package com.brivomex.kodable.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.PlatformParams;
import com.brivomex.kodable.data.OldDataMigrator;

public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		PlatformParams params = new PlatformParams();
		params.crashReporting = new AndroidCrashReporting();
		params.loader = new AndroidPreloader();
		// AndroidIAP takes this activity because its BillingProcessor is created with it and
		// launches purchases from it.
		params.iap = new AndroidIAP(this);
		params.platform = new AndroidInterface();
		params.oldDataMigrator = new OldDataMigrator();
		initialize(new Main(params), config);
	}
}
