/*
 * Contract for preloading a bundle by name and reporting back with that name when done.
 */
package com.brivomex.kodable.assets;

public interface PreloaderInterface {

    public interface Callback {
        public void onBundlePreloaded(String bundleName);
    }

    public void preloadBundle(String bundleName, Callback callback);
}
