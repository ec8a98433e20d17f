/*
 * Holds a picture's file path in two fields kept in step by setPath, plus an optional bitmap.
 * Equality and hashing look only at the path.
 */
package com.milazo.scapp.ui.controller.photosel.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * One picture on the device. path and imagePath both hold the file path (the album and the
 * selection grid read different names); two photos are the same photo when their paths match,
 * so a photo picked again from a freshly read album is found in the selection.
 */
public class Photo {
    public String path;
    public String imagePath;
    private Bitmap bitmap;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // Writing path or imagePath directly skips this, and then the two fields can differ.
        this.path = path;
        this.imagePath = path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && TextUtils.equals(path, ((Photo) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal photos land in the same HashSet or
        // HashMap slot; two null paths count as equal.
        return path == null ? 0 : path.hashCode();
    }
}
