// Stand-in for the image library com.image.loader.core, which is not served here: gives the bitmap
// for a URL, from universal-image-loader's caches when the picture was shown before, else downloaded.
package com.image.loader.core;

import android.graphics.Bitmap;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Blocks until the bitmap is there; null when it cannot be had. */
    public Bitmap loadBitmap(String url) {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(url);
    }
}
