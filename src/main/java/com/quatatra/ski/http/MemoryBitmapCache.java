/*
 * LruCache that weighs each entry in bitmap bytes, row bytes times height, so maxSize is a byte
 * budget. For example, a 100 by 100 ARGB_8888 bitmap costs 40,000.
 */
package com.quatatra.ski.http;

import android.graphics.Bitmap;

class MemoryBitmapCache extends android.support.v4.util.LruCache {
    final DiskBitmapCache owner;
    MemoryBitmapCache(DiskBitmapCache cache, int maxSize) {
        super(maxSize);
        owner = cache;
    }

    @Override
    protected int sizeOf(Object key, Object value)
    {
        return bitmapSize((String)key, (Bitmap)value);
    }

    protected int bitmapSize(String key, Bitmap bitmap)
    {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
