/*
 * Gives Volley's ImageLoader a cache that stores nothing. Every lookup misses, so the loader
 * issues a request for every image.
 */
package com.quatatra.ski.ui.act;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

class SkiNoopImageCache implements ImageLoader.ImageCache {
	
	final SkiApplication application;
	
	SkiNoopImageCache(SkiApplication application) {
		this.application = application;
	}

	@Override
	public Bitmap getBitmap(String key) {
		return null;
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
	}

}
