/*
 * Keeps one process-wide LRU cache of photo drawables keyed by asset path. On a miss, loadDrawable
 * hands the caller's ImageLoadTask this cache. The task stores the decoded drawable through put,
 * so the photo reaches the caller through the task or on a later lookup.
 */
package com.mivorio.dev623845.app720479;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The application's memory cache of decoded photos, by asset path.
 */
public final class BitmapCache {
    private static BitmapCache instance;
    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache() {
        // An eighth of the heap, in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Sizes are in kilobytes to match the capacity: a 64 MB heap gives a limit of 8192
                // KB, which holds eight 512×512 ARGB_8888 bitmaps of 1024 KB each.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * The cached drawable of path, or null after starting task, which caches it once loaded.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // Each miss starts its own task, so two lookups of one path made before the first load
            // ends both load it.
            task.start(this);
        }
        return drawable;
    }

    final void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
