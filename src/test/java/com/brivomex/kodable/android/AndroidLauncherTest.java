/*
 * Builds the Android launcher activity under Robolectric and checks that the game it starts was
 * handed the Android crash reporting, preloader, purchases and platform services, plus the
 * old-data migrator.
 */
package com.brivomex.kodable.android;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brivomex.kodable.Main;
import com.brivomex.kodable.PlatformParams;
import com.brivomex.kodable.data.OldDataMigrator;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	@Test
	public void theLauncherStartsMainWithTheAndroidServices() {
		// setup() takes the activity through create, start and resume, so Main.game and its params
		// must already be set when the assertions below read them.
		Robolectric.buildActivity(AndroidLauncher.class).setup();
		PlatformParams params = Main.game.getParams();
		assertTrue(params.crashReporting instanceof AndroidCrashReporting);
		assertTrue(params.loader instanceof AndroidPreloader);
		assertTrue(params.iap instanceof AndroidIAP);
		assertTrue(params.platform instanceof AndroidInterface);
		assertTrue(params.oldDataMigrator instanceof OldDataMigrator);
	}
}
