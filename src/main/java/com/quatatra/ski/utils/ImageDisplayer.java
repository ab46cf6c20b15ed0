/*
 * Shows remote images in ImageViews through one shared instance. Most methods append a size suffix
 * to the URL and fetch it with the caching Volley loader. displayFreshThumbnail first evicts the
 * thumbnail from the image cache and the request queue's cache, then fetches it with the other
 * Volley loader, and displayAvatar goes through Universal Image Loader instead. Every path shows
 * defaultRes for a null or empty URL, and the Volley listeners also show it while loading and on
 * error.
 */
package com.quatatra.ski.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quatatra.ski.ui.act.SkiApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Sizes are picked by appending a suffix verbatim to the image URL, so each suffix gives a
 * separate cache key.
 */
public class ImageDisplayer {
    /**
     * Suffixes are joined to the URL with no separator, so "a.jpg" with sizeSmall is requested as
     * "a.jpg!480x270".
     */
    private static String sizeSmall = "!480x270";
    public static String sizeThumbnail = "!100x100";
    public static String sizeSquare = "!480x480";
    public static String sizeWide = "!480x432";
    DisplayImageOptions displayOptions;
    private static ImageLoadingListener fadeListener = new FadeInListener();
    /**
     * The library's process-wide loader, which has to be initialised with a configuration before
     * displayAvatar uses it.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Both Volley loaders are read once, when the singleton is built.
     */
    private com.android.volley.toolbox.ImageLoader volleyLoader = SkiApplication.getImageLoader();
    private com.android.volley.toolbox.ImageLoader cacheVolleyLoader = SkiApplication.getCacheImageLoader();

    /**
     * The holder class builds the instance on the first call, and class initialisation keeps that
     * thread-safe.
     */
    public static ImageDisplayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ImageDisplayer() {
    }

    public void displaySmall(ImageView view, String url, int defaultRes) {
        displayWithSuffix(view, url, sizeSmall, defaultRes);
    }

    public void displayImage(ImageView view, String url, int defaultRes) {
        // An empty suffix requests the URL unchanged.
        displayWithSuffix(view, url, "", defaultRes);
    }

    public void displayWide(ImageView view, String url, int defaultRes) {
        displayWithSuffix(view, url, sizeWide, defaultRes);
    }

    /**
     * Shows the thumbnail size and refetches it on every call instead of reading a cached copy.
     */
    public void display(ImageView view, String url, int defaultRes) {
        displayFreshThumbnail(view, url, defaultRes, true);
    }

    public void displaySquare(ImageView view, String url, int defaultRes) {
        displayWithSuffix(view, url, sizeSquare, defaultRes);
    }

    public void displayFreshThumbnail(ImageView view, String url, int defaultRes, boolean applyCacheFix) {
        // getImageListener shows defaultRes while the request runs and again if it fails.
        com.android.volley.toolbox.ImageLoader.ImageListener listener =
                com.android.volley.toolbox.ImageLoader.getImageListener(view, defaultRes, defaultRes);
        // A null or empty URL shows defaultRes at once and sends no request.
        if (url != null && !url.equals("")) {
            // For example, "a.jpg" becomes "a.jpg!100x100".
            String loadUrl = url + sizeThumbnail;
            // Evict any cached copy so the thumbnail is fetched again.
            SkiApplication.getInstance().getImageCache().putBitmap(loadUrl, null);
            // Volley keys a GET request's cache entry by its URL, so removing loadUrl makes the
            // next get go to the network.
            SkiApplication.getInstance().getRequestQueue().getCache().remove(loadUrl);
            this.volleyLoader.get(loadUrl, listener);
            return;
        }
        view.setImageResource(defaultRes);
    }

    /**
     * The stub, empty-URI and failure images are all defaultRes, and a new options object is built
     * on every call.
     */
    public void displayAvatar(ImageView view, String url, int defaultRes) {
        // Thumbnails are decoded as RGB_565 and kept in memory only, never on disc.
        imageLoader.displayImage(url + sizeThumbnail, view, new DisplayImageOptions.Builder().showStubImage(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
        // Once more than 25 entries are cached, the whole memory cache is dropped, not just the
        // oldest entries.
        if (imageLoader.getMemoryCache().keys().size() > 25) {
            // clearMemoryCache empties the cache for every view, so images shown elsewhere are
            // decoded again the next time they are displayed.
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * Shared by the suffix variants; unlike displayFreshThumbnail, it leaves any cached copy in
     * place, so a repeat call can be answered from cache.
     */
    private void displayWithSuffix(ImageView view, String url, String suffix, int defaultRes) {
        com.android.volley.toolbox.ImageLoader.ImageListener listener =
                com.android.volley.toolbox.ImageLoader.getImageListener(view, defaultRes, defaultRes);
        if (url != null && !url.equals("")) {
            this.cacheVolleyLoader.get(url + suffix, listener);
            return;
        }
        view.setImageResource(defaultRes);
    }

    /**
     * On a completed load with a bitmap, fades the view in over 500 ms the first time a URI is
     * seen; a failed load adds nothing, so a later success can still fade.
     */
    private static class FadeInListener extends SimpleImageLoadingListener {
        /**
         * This list is shared by every listener, so the fade runs only on the first load of each
         * URI.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        private FadeInListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains is a linear scan of the LinkedList, which holds one entry per distinct
                // URI seen.
                if (!loadedUrls.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    private static class InstanceHolder {
        private static final ImageDisplayer INSTANCE = new ImageDisplayer();

        private InstanceHolder() {
        }
    }

}
