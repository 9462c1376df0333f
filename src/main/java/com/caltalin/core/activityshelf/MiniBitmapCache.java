package com.caltalin.core.activityshelf;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The one in-memory cache of small bitmaps: book covers keyed by book id (String) on the shelf
 * and page thumbnails keyed by page number (Integer) in the reader.
 */
public class MiniBitmapCache {

	private static MiniBitmapCache instance = null;
	
	/**
	 * Created on first use. Synchronized so two threads cannot create two caches.
	 */
	public static synchronized MiniBitmapCache getInstance() {
		if (instance == null) {
			instance = new MiniBitmapCache();
		}
		return instance;
	}
	
	/**
	 * Both key kinds share one LRU; a String key never equals an Integer key.
	 */
	public LruCache<Object, Bitmap> mMemoryCache;
	
	/**
	 * Uses an eighth of the memory the VM may take, counted in kilobytes.
	 */
	private MiniBitmapCache() {
		// E.g. a 256 MB heap is 262144 KB, which gives a cache of 32768 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<Object, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Object key, Bitmap bitmap) {
				// Must use the same unit as the cache size, kilobytes. A bitmap under 1 KB counts
				// as 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}
	
	public Bitmap getBitmapFromMemCache(Object key) {
		return mMemoryCache.get(key);
	}
	
	/**
	 * Keeps an entry that is already there; a null bitmap (an image that could not be decoded) is
	 * ignored.
	 */
	public void addBitmapToMemoryCache(Object key, Bitmap bitmap) {
		if (bitmap == null) return;
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}
}
