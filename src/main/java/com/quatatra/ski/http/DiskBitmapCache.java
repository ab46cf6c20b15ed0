/*
 * Two-level bitmap cache for Volley's ImageLoader: a 3 MB in-memory LRU in front of a DiskLruCache
 * in a directory on external storage. putBitmap always stores in memory and, when storage is
 * mounted and the disk cache opened, compresses the bitmap into a disk entry. getBitmap checks
 * memory first and falls back to decoding the disk entry. Keys are hashed by toCacheKey before
 * reaching the disk cache, while the memory cache uses them as given. If the disk cache could not
 * be opened, puts and gets still work through the memory layer.
 */
package com.quatatra.ski.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskBitmapCache implements ImageLoader.ImageCache {

    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/Ski/cache";

    /**
     * Buffer size in bytes for both the disk write and disk read streams.
     */
    private static int bufferSize = 8 * 1024;

    private static final int APP_VERSION = 1;

    /**
     * One value per disk entry, so the bitmap is always written and read at index 0.
     */
    private static final int VALUE_COUNT = 1;

    private com.jakewharton.disklrucache.DiskLruCache diskCache;

    private android.support.v4.util.LruCache<String, Bitmap> memoryCache;

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private int compressQuality = 70;

    /**
     * The disk cache opens only when a directory is obtained and open succeeds. Otherwise
     * diskCache stays null, and the format and quality keep their defaults of JPEG and 70,
     * ignoring the arguments. The memory cache is created either way.
     */
    public DiskBitmapCache(Context context, String uniqueName,
            int appVersion, Bitmap.CompressFormat compressFormat,
            int compressQuality) {
        try {
            File directory = getOrCreateDir(context,
                    uniqueName);
            if (directory != null) {
                // DiskLruCache.open takes a version, the number of values per entry and a maximum
                // size in bytes. The last slot receives the appVersion argument.
                diskCache = com.jakewharton.disklrucache.DiskLruCache.open(directory, APP_VERSION,
                        VALUE_COUNT, appVersion);
                this.compressFormat = compressFormat;
                this.compressQuality = compressQuality;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        memoryCache = new MemoryBitmapCache(this, 3 * 1024 * 1024);
    }

    /**
     * Compresses straight into the editor's value stream. The boolean from compress decides
     * whether the caller commits or aborts, and the stream is closed even when compress throws.
     */
    private boolean writeBitmap(Bitmap bitmap, com.jakewharton.disklrucache.DiskLruCache.Editor editor)
            throws IOException, FileNotFoundException {
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(
                    editor.newOutputStream(0),
                    bufferSize);
            return bitmap.compress(compressFormat, compressQuality,
                    outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Returns null when external storage is not mounted, which leaves the disk layer off.
     */
    private File getOrCreateDir(Context context, String uniqueName) {
        String cachePath;
        File cacheFile;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = CACHE_DIR
                    + File.separator + uniqueName;
            cacheFile = new File(cachePath);
            if (!cacheFile.exists())
                 cacheFile.mkdirs();
            return cacheFile;
        }
        return null;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        // The memory copy is stored first, so a failed disk write still leaves the bitmap in
        // memory until it is evicted.
        memoryCache.put(key, bitmap);
        if (diskCache != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            com.jakewharton.disklrucache.DiskLruCache.Editor editor = null;
            try {
                // edit returns null while another edit of the same key is in progress, and in that
                // case the disk write is skipped.
                editor = diskCache.edit(toCacheKey(key));
                if(editor != null) {
                    if (writeBitmap(bitmap, editor)) {
                        // flush runs before commit, and the entry becomes readable only after
                        // commit.
                        diskCache.flush();
                        editor.commit();

                    } else {
                        editor.abort();
                    }
                }
            } catch (IOException e) {
                // Aborting releases the edit so later puts of the same key can proceed. A failure
                // while aborting is ignored.
                try {
                    if (editor != null)
                        editor.abort();
                } catch (IOException e2) {
                }
            }
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = memoryCache.get(key);
        // A disk hit is decoded but not copied back into the memory cache, so each later memory
        // miss decodes the file again.
        if (bitmap == null) {
            com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;
            try {
                if (diskCache != null) {
                    snapshot = diskCache.get(
                            toCacheKey(key));
                    if (snapshot == null) {
                        return null;
                    } else {
                        final InputStream inputStream = snapshot
                                .getInputStream(0);
                        if (inputStream != null) {
                            BufferedInputStream buffIn = new BufferedInputStream(
                                    inputStream, bufferSize);
                            try {
                                // decodeStream returns null for data it cannot decode, and that
                                // null is returned as a miss.
                                bitmap = BitmapFactory.decodeStream(buffIn,
                                        null,
                                        new BitmapFactory.Options());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Once a snapshot is obtained, it is closed on every path because it holds the
                // entry's open stream.
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        }
        return bitmap;
    }

    /**
     * Halves the size until it is below twice the target, doubling the factor each time, at most
     * 10 times, which caps the factor at 1024. Example: 1000 against a target of 200: 1000 and 500
     * are both at least 400, so two halvings leave 250 and a factor of 4.
     */
    private static int computeSampleSize(int currentSize, int targetSize) {
        int inSampleSize = 1;
        int i = 0;
        while (i < 10) {
            if (currentSize < targetSize * 2) {
                break;
            }
            currentSize = currentSize / 2;
            inSampleSize = inSampleSize * 2;
            i++;
        }

        return inSampleSize;
    }

    /**
     * Checks only the disk layer, so a bitmap held only in memory reports false.
     */
    public boolean contains(String key) {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;
        boolean contained = false;
        try {
            snapshot = diskCache.get(toCacheKey(key));
            contained = snapshot != null;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return contained;
    }

    // Disk key: hash codes of the key's two halves, joined
    private String toCacheKey(String key) {
        // Example: abcd splits into ab and cd, whose hash codes 3105 and 3169 give 31053169. A
        // negative hash adds a minus sign, and a null key maps to an empty key.
        return key == null ? "" : String.valueOf(key.substring(0, key.length() / 2).hashCode())
                + String.valueOf(key.substring(key.length() / 2).hashCode());
    }

    /**
     * DiskLruCache.delete closes the disk cache and removes its files, while the memory cache
     * keeps its entries.
     */
    public void clearCache() {
        Log.d("cache_test_DISK_", "disk cache CLEARED");
        try {
            diskCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getCacheDirectory() {
        return diskCache.getDirectory();
    }
}
