/*
 * Gathers asset urls for a screen, from a bundle through loadBundle or one at a time through
 * addAssetToLoad, and loads them when start is called. start hands the list to the preloader taken
 * from Assets.preloader at construction, so Assets.init must have run first. On success or error,
 * the urls are queued in Assets on the render thread, loading blocks until done, and then the
 * optional callback runs.
 */
package com.brivomex.kodable.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.brivomex.kodable.Debug;

public class ScreenAssetLoader {

    protected Array<String> toLoad;
    AssetAsyncLoader loader;
    AssetBundles.Bundle bundle;
    protected ScreenLoaderCallback callback;

    public interface ScreenLoaderCallback {
        public void loaded();
    }

    public ScreenAssetLoader(AssetBundles.Bundle bundle)
    {
        this(bundle, null);
    }

    /**
     * Adds the bundle urls right away, unlike the two-argument form, which leaves the list empty
     * until loadBundle is called.
     */
    public ScreenAssetLoader(AssetBundles.Bundle bundle, ScreenAssetLoader.ScreenLoaderCallback callback, Boolean callLoadBundle)
    {
        this(bundle, callback);
        loadBundle();
    }

    public ScreenAssetLoader(AssetBundles.Bundle bundle, ScreenAssetLoader.ScreenLoaderCallback callback) {
        this.toLoad = new Array<String>();
        this.loader = Assets.preloader;
        this.bundle = bundle;
        setCallback(callback);
    }

    public void setCallback(ScreenAssetLoader.ScreenLoaderCallback callback) {
        this.callback = callback;
    }

    public void loadBundle() {
        // Calling this twice adds the urls twice; Assets.loadAsset still queues each url only
        // once.
        toLoad.addAll(Assets.assetBundles.get(this.bundle));
    }

    public void start() {
        Debug.debug("ScreenAssetLoader", "Start loading bundle: " + this.toLoad);
        this.loader.loadAssets(this.toLoad, new AssetAsyncLoader.AssetAsyncLoaderCallback() {
            @Override
            public void assetLoaded() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        for (String s : ScreenAssetLoader.this.toLoad) {
                            Assets.loadAsset(s);
                        }
                        // Blocks until every queued asset is loaded, so the callback finds them
                        // ready.
                        Assets.finishLoading();
                        if (ScreenAssetLoader.this.callback != null) {
                            ScreenAssetLoader.this.callback.loaded();
                        }
                    }
                });
            }

            @Override
            public void error() {
                // On error a log line is written and loading continues through the asset manager,
                // so the callback still runs or the asset manager reports the failing asset.
                Gdx.app.log("ScreenAssetLoader", "Unable to load asset");
                assetLoaded();
            }
        });

    }

    public Array<String> getAssets() {
        return toLoad;
    }

    public void addAssetToLoad(String url) {
        toLoad.add(url);
    }
}
