package com.brivomex.kodable.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.brivomex.kodable.iap.IAP;
import com.brivomex.kodable.iap.Product;
import com.brivomex.kodable.iap.Product.Pack;

@RunWith(RobolectricTestRunner.class)
public class AndroidIAPTest {

	@Test
	public void withNoStorePurchaseAndRestoreReportAnErrorAndNothingIsBought() {
		AndroidIAP iap = new AndroidIAP(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
		// The billing library's start-up task runs at once, so idle() sees it through.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		iap.init();
		shadowOf(Looper.getMainLooper()).idle();
		final String[] answers = new String[2];
		iap.purchase(Pack.ALL, new IAP.IAPPurchaseCallback() {
			public void onSuccess(Product product) { answers[0] = "paid"; }
			public void onError() { answers[0] = "error"; }
		});
		iap.restore(new IAP.IAPRestoreCallback() {
			public void onSuccess() { answers[1] = "restored"; }
			public void onError() { answers[1] = "error"; }
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "error", "error" }, answers);
		for (Pack pack : Pack.values())
			assertFalse(iap.isPurchased(pack));
	}
}
