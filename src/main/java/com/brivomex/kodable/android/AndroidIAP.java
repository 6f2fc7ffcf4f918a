/*
 * Connects the game's IAP purchase and restore calls to Google Play billing through a
 * BillingProcessor. init must run first, because it creates the processor. purchase and restore go
 * ahead only after onBillingInitialized has set readyToPurchase; before that the caller's callback
 * gets onError straight away. The callbacks are kept in fields so the handler methods, which the
 * library calls later, can record bought packs with savePurchase and then report back. Product
 * names, prices and descriptions are filled from the store listings once billing is initialized.
 */
package com.brivomex.kodable.android;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.brivomex.kodable.iap.IAP;
import com.brivomex.kodable.iap.Product;
import com.brivomex.kodable.iap.Product.Pack;

public class AndroidIAP extends IAP implements BillingProcessor.IBillingHandler{
	private BillingProcessor bp;
	
	private final String GOOGLE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY".replace(" ", "");
	/**
	 * Only the latest purchase callback is kept, so a second purchase before the first one
	 * finishes replaces it.
	 */
	private IAPPurchaseCallback purchaseCallback;
	private IAPRestoreCallback restoreCallback;
	private boolean readyToPurchase = false;
	private final AndroidLauncher launcher;
	
	
	public AndroidIAP(AndroidLauncher launcher){
		this.launcher = launcher;
	}
	
	@Override
	public void init() {
		super.init();
		bp = new BillingProcessor(launcher, GOOGLE_KEY, this);
	}
	
	@Override
	public void purchase(Pack pack, IAPPurchaseCallback callback) {
		if(readyToPurchase){
			purchaseCallback = callback;
			bp.purchase(launcher, pack.android);
		}else{
			callback.onError();
		}
	}
	
	@Override
	public void restore(IAPRestoreCallback callback) {
		if(readyToPurchase){
			restoreCallback = callback;
			bp.loadOwnedPurchasesFromGoogle();
		}else{
			callback.onError();
		}
	}
	
	@Override
	public void onBillingError(int errorCode, Throwable error) {
		// Billing errors reach only the stored purchase callback, not restoreCallback.
		if(purchaseCallback!=null){
			purchaseCallback.onError();
		}
	}

	@Override
	public void onBillingInitialized() {
		// The library calls this even when no store answered its bind; then purchase and restore report an error.
		readyToPurchase = bp.isInitialized();
		for(Pack p:Pack.values()){
			Product pro = getProductForId(p.android);
			SkuDetails det = bp.getPurchaseListingDetails(p.android);
			// When no listing comes back for a pack, its product keeps the values it already had.
			if(det!=null){
				pro.description = det.description;
				// The library's priceValue is read as a double and boxed into a Float.
				pro.price = new Float(det.priceValue.doubleValue());
				pro.name = det.title;
			}
		}
	}

	@Override
	public void onProductPurchased(String sku, TransactionDetails arg1) {
		Product pro = getProductForId(sku);
		savePurchase(pro.pack);
		if(purchaseCallback!=null){
			purchaseCallback.onSuccess(pro);
		}
	}

	@Override
	public void onPurchaseHistoryRestored() {
		// Each SKU in the processor's owned list is saved again as its pack. This also covers
		// packs that were already saved.
		for(String sku:bp.listOwnedProducts()){
			Product pro = getProductForId(sku);
			savePurchase(pro.pack);
		}
		if(restoreCallback!=null){
			restoreCallback.onSuccess();
		}
	}
	
	/**
	 * Maps a Play SKU to its Product by comparing it with the android ids of ALL,
	 * SMEEBORG_FUNCTIONS and SMEEBORG_LOOPS. Any other id gives null.
	 */
	private Product getProductForId(String id){
		return 	 id.equals(Pack.ALL.android) ? products.getProductForPack(Pack.ALL):
				(id.equals(Pack.SMEEBORG_FUNCTIONS.android) ? products.getProductForPack(Pack.SMEEBORG_FUNCTIONS):
				(id.equals(Pack.SMEEBORG_LOOPS.android) ? products.getProductForPack(Pack.SMEEBORG_LOOPS):
				null));
	}
}
