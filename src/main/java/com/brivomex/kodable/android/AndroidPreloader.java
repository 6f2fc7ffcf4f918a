/*
 * Treats every asset as already present: loadAsset reports success at once without fetching
 * anything.
 */
package com.brivomex.kodable.android;

import com.brivomex.kodable.assets.AssetAsyncLoader;

public class AndroidPreloader extends AssetAsyncLoader {
	@Override
	public void loadAsset(final String asset, final AssetAsyncLoaderCallback listener) {
		listener.assetLoaded();
	}
}
