/*
 * Counts asset loads started through the async preloader. It calls done() once, when the count
 * returns to zero after an asset has been flagged as last, and it calls error() when a load fails.
 */
package com.brivomex.kodable.assets;

import com.badlogic.gdx.utils.Array;

public class StepLoader {
    private int currentDownloads = 0;
    private boolean lastBatch = false;
    private boolean error = false;
    private final StepLoaderCallback callback;

    private final AssetAsyncLoader loader = Assets.preloader;


    public StepLoader(final StepLoaderCallback callback) {
        this.callback = callback;
    }

    public void addAsset(String asset, final boolean lastAsset) {
        // The flag is sticky: once any asset is marked last, it stays set until an error clears
        // it.
        lastBatch = lastAsset || lastBatch;

        currentDownloads++;


        loader.loadAsset(asset, new AssetAsyncLoader.AssetAsyncLoaderCallback() {

            @Override
            public void assetLoaded() {
                currentDownloads--;
                if (currentDownloads == 0 && lastBatch && !error) {
                    callback.done();
                    return;
                }
            }

            @Override
            public void error() {
                // An error zeroes the count and sets the error flag permanently, so done() can
                // never fire later on this loader.
                currentDownloads = 0;
                lastBatch = false;
                error = true;
                callback.error();
            }
        });

    }

    /**
     * The parameter shadows the field, and only the final element carries it. An empty array adds
     * nothing, so it never marks a batch as last.
     */
    public void addAssets(Array<String> assets, final boolean lastBatch) {
        for (int i = 0; i < assets.size; i++) {
            if (i < assets.size - 1) {
                addAsset(assets.get(i), false);
            } else {
                addAsset(assets.get(i), lastBatch);
            }
        }
    }

    public interface StepLoaderCallback {
        public void done();

        public void error();
    }
}
