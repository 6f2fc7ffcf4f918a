/*
 * Keeps a local record of bought packs and leaves store purchase and restore to subclasses. init
 * must run first, because it creates the Products catalog and the "iap" preferences store.
 * savePurchase and isPurchased then write and read that store, keyed by the pack's numeric id as a
 * string.
 */
package com.brivomex.kodable.iap;

import com.brivomex.kodable.data.SyncPreferences;

import java.sql.Timestamp;
import java.util.Date;

public abstract class IAP {

	public interface IAPRestoreCallback {
		void onSuccess();
		void onError();
	}
	
	public interface IAPPurchaseCallback {
		void onSuccess(Product product);
		void onError();
	}

	private SyncPreferences localPurchases;
	
	protected Products products;
	
	public void init() {
		products = new Products();
		localPurchases = new SyncPreferences("iap");
	}
	
	public void savePurchase(Product.Pack pack) {
		localPurchases.putTimestamp(pack.id + "", new Timestamp(new Date().getTime()));
		localPurchases.flush();
	}
	
	public boolean isPurchased(Product product) {
		return isPurchased(product.pack);
	}
	
	public boolean isPurchased(Product.Pack pack) {
		Timestamp compare = new Timestamp(new Date().getTime());
		// The current time is passed as the default, so a pack counts as bought only when a stored
		// timestamp comes back instead of that default.
		Timestamp test = localPurchases.getTimestamp(pack.id + "", compare);
		return !test.equals(compare);
	}
	
	public Products getProducts() {
		return products;
	}
	
	public abstract void restore(IAPRestoreCallback callback);
	public abstract void purchase(Product.Pack pack, IAPPurchaseCallback callback);
	
}
