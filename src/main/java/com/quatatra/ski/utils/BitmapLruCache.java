/*
 * An LruCache of bitmaps keyed by string whose capacity is counted in bytes of pixel data rather
 * than in entries, so the maxSize given by the owner is a byte budget.
 */
package com.quatatra.ski.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final LruBitmapCache owner;

    BitmapLruCache(LruBitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return sizeOfBitmap(key, bitmap);
    }

    // Entries are weighed by their pixel data size in bytes.
    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes and so weighs 40000 against
        // that budget.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
