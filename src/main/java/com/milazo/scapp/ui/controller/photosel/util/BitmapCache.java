/*
 * Shows pictures in ImageViews from one of two LruCaches held in SelectedBitmaps, decoding on a
 * background pool when a picture is not cached. The view's tag holds the path last asked for, and
 * a late result is shown only if the tag still matches. release empties a cache once its pictures
 * are no longer shown.
 */
package com.milazo.scapp.ui.controller.photosel.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.milazo.scapp.ui.time.ContentFormatter;

/**
 * Decodes pictures off the main thread into a cache and puts them into image views.
 */
public class BitmapCache {
    /**
     * Called on the main thread after a bitmap is set on the view, from the cache or after
     * decoding.
     */
    public interface Callback {
        void onLoaded(ImageView view, Bitmap bitmap, String path);
    }

    /**
     * thumbnail true decodes a small grid picture into the album cache, false a screen-sized one
     * into the preview cache. The view's tag guards against a recycled cell showing a late picture.
     */
    public static void load(final ImageView view, final String path, final boolean thumbnail, final Callback callback) {
        final LruCache<String, Bitmap> cache = thumbnail ? SelectedBitmaps.cacheKey : SelectedBitmaps.cachedBitmaps;
        // Set before anything else, so a decode started earlier for this recycled view sees a
        // different tag and is not shown.
        view.setTag(path);
        Bitmap cached = path == null ? null : cache.get(path);
        if (cached != null) {
            show(view, cached, path, callback);
            return;
        }
        // THREAD_POOL_EXECUTOR lets several cells decode in parallel instead of one after another.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Requests a size of 256 for thumbnails and 1280 for previews from
                // decodeSampledBitmap.
                return path == null ? null : ContentFormatter.decodeSampledBitmap(path, thumbnail ? 256 : 1280);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    // The bitmap is cached even when the view has moved on, so scrolling back to
                    // the cell finds it without decoding again.
                    cache.put(path, bitmap);
                    if (path.equals(view.getTag())) {
                        show(view, bitmap, path, callback);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void show(ImageView view, Bitmap bitmap, String path, Callback callback) {
        view.setImageBitmap(bitmap);
        if (callback != null) {
            callback.onLoaded(view, bitmap, path);
        }
    }

    /**
     * Empties a cache; recycle true also frees the bitmaps (only for caches no view shows any more).
     */
    public static void release(LruCache<String, Bitmap> cache, boolean recycle) {
        if (recycle) {
            // Iterates over a snapshot copy, so recycling does not walk the cache's own map.
            for (Bitmap bitmap : cache.snapshot().values()) {
                bitmap.recycle();
            }
        }
        cache.evictAll();
    }
}
