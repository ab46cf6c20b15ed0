/*
 * Serves as Volley's image cache, backed by an in-memory LRU map from URL to bitmap and bounded at
 * 5242880 bytes (5 MiB) of pixel data as weighed by BitmapLruCache.
 */
package com.quatatra.ski.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> cache = new BitmapLruCache(this, 5242880);

    @Override
    public Bitmap getBitmap(String url) {
        return this.cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        this.cache.put(url, bitmap);
    }

}
