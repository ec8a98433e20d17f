/*
 * Static state shared by the post screen, the album and the preview: the lists of selected and
 * picked photos and the two picture caches that BitmapCache fills.
 */
package com.milazo.scapp.ui.controller.photosel.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture selection shared by the post screen, the album and the preview.
 */
public class SelectedBitmaps {
    /** The one selection: the post grid shows it, the album commits into it, the preview edits it. */
    public static final List<Photo> selectedPhotos = new ArrayList<>();
    /** Photos picked in the open album session, in picking order. */
    public static final List<Photo> pickedPhotos = new ArrayList<>();
    /** Photos unpicked in the open album session. */
    public static final List<Photo> removedPhotos = new ArrayList<>();
    /** What the album shows as ticked: the selection plus this session's picks and unpicks. */
    public static final List<Photo> addedPhotos = new ArrayList<>();
    public static int selectedCount;
    public static Button firstItemLabel;
    /** Thumbnails of the album grid, by path and requested size. */
    public static final LruCache<String, Bitmap> cacheKey = new LruCache<>(60);
    /** Full-screen pictures of the preview, by path. */
    public static final LruCache<String, Bitmap> cachedBitmaps = new LruCache<>(9);
}
