// Stand-in for the Easemob chat demo helper the app names, written from the app's calls: the chat pictures in
// memory, by file path.
package com.easemob.im.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
	private static final ImageCache instance = new ImageCache();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

	public static ImageCache getInstance() {
		return instance;
	}

	public Bitmap get(String path) {
		return cache.get(path);
	}

	public void put(String path, Bitmap bitmap) {
		cache.put(path, bitmap);
	}
}
