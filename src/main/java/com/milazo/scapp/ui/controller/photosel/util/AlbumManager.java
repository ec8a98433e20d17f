/*
 * Builds the album list for the picker from one MediaStore query and caches it until a refresh is
 * asked for. init must run first with any Context, since getAlbums reads the stored application
 * context. The cached list is shared, so callers see the same Album objects until the next
 * refresh.
 */
package com.milazo.scapp.ui.controller.photosel.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore, grouped by bucket, newest first.
 */
public class AlbumManager {
    private static final AlbumManager instance = new AlbumManager();
    private Context context;
    private List<Album> albums;

    public static AlbumManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton does not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The albums read last time are returned unless refresh is true.
     */
    public List<Album> getAlbums(boolean refresh) {
        if (albums != null && !refresh) {
            return albums;
        }
        // A LinkedHashMap keeps buckets in first-seen order, so with newest-first rows the album
        // with the newest picture comes first.
        Map<String, Album> buckets = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 1 is the bucket name, following the projection order. String.valueOf
                // turns a null name into the text "null", so such pictures share one album.
                String bucket = String.valueOf(cursor.getString(1));
                Album album = buckets.get(bucket);
                if (album == null) {
                    album = new Album();
                    album.name = bucket;
                    buckets.put(bucket, album);
                }
                Photo photo = new Photo();
                // Column 0 is the file path; setPath also fills imagePath.
                photo.setPath(cursor.getString(0));
                album.photos.add(photo);
            }
            cursor.close();
        }
        // With a null cursor this caches an empty list, which is then returned until a refresh.
        albums = new ArrayList<>(buckets.values());
        return albums;
    }
}
