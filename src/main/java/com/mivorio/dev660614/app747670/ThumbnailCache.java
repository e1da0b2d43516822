/*
 * Shares one LruCache of thumbnails across the app, measured in bytes. The grid calls get with a
 * ThumbnailLoader: a hit returns at once, and a miss starts that loader on the thread pool. The
 * loader later calls put, so the next get for that path hits.
 */
package com.mivorio.dev660614.app747670;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Memory cache of grid thumbnails keyed by asset path, sized to an eighth of the heap. A miss
 * starts the given loader, which puts the thumbnail here when it is decoded.
 */
public final class ThumbnailCache {

    private static ThumbnailCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ThumbnailCache(int maxBytes) {
        drawables = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts the bitmap's bytes, so the limit bounds memory rather than entries: a 200
                // by 200 ARGB_8888 bitmap counts 160000.
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            // Built on the first call with a capacity of one eighth of the heap limit; a 256 MB
            // heap gives 32 MB.
            instance = new ThumbnailCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail, or null after starting loader on a miss.
     */
    public BitmapDrawable get(String assetPath, ThumbnailLoader loader) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // An AsyncTask can be executed only once, so each call that may miss needs a fresh
            // loader.
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
