/*
 * Bundles per-platform service objects in public fields; nothing is set here, so each field stays
 * null until a caller assigns it.
 */
package com.brivomex.kodable;

import com.brivomex.kodable.assets.AssetAsyncLoader;
import com.brivomex.kodable.data.OldDataMigrator;
import com.brivomex.kodable.iap.IAP;

public class PlatformParams {

	public AssetAsyncLoader loader;
	public IAP iap;
	public CrashReporting crashReporting;
	public GeneralInterface platform;
	public OldDataMigrator oldDataMigrator;

}
