package com.brivomex.kodable.assets;

import com.badlogic.gdx.utils.Array;

public abstract class AssetAsyncLoader {
	
	public interface AssetAsyncLoaderCallback{
		/** When you override this class in your platform, execute this when you finished downloading an asset. if there was an error use error() instead.*/
		public void assetLoaded();
		public void error();
	}
	
	private int numConnections = 0;
	private boolean error = false;
	
	/** Loads every asset in the array with loadAsset and calls listener.assetLoaded() once all of them have loaded, or listener.error() on the first failure.*/
	public void loadAssets(Array<String> assets, final AssetAsyncLoaderCallback listener){
		// The count starts at the array size. With three assets, successes count 3, 2, 1, 0, and
		// the one reaching 0 calls listener.assetLoaded(). An empty array starts no loads, so the
		// listener is never called.
		numConnections = setConnections(assets.size);
		error = false;
		for(int i=0;i<assets.size;i++){
			loadAsset(assets.get(i), new AssetAsyncLoaderCallback(){
				@Override
				public void assetLoaded() {
					if(!error){
						if(substractConnection()==0){
							listener.assetLoaded();
						}
					}else{
						numConnections--;
						if(substractConnection()==0){
							error = false;
						}
					}
				}
				
				@Override
				public void error() {
					// Only the first error reaches the listener. Later errors in the same batch
					// are ignored.
					if(error) return;
					numConnections = 0;
					error = true;
					listener.error();
				}
			});
		}
	}
	
	public abstract void loadAsset(String asset, final AssetAsyncLoaderCallback listener);
	
	/**
	 * Synchronized, so loads finishing on different threads don't lose a decrement.
	 */
	public synchronized int substractConnection(){
		numConnections--;
		return numConnections;
	}
	public synchronized int addConnection(){
		numConnections++;
		return numConnections;
	}
	public synchronized int setConnections(int con){
		numConnections = con;
		return numConnections;
	}
}
