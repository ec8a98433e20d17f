/*
 * Holds a bucket's display name and its photos in the order AlbumManager appends them.
 */
package com.milazo.scapp.ui.controller.photosel.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaStore bucket (folder) of pictures.
 */
public class Album {
    public String name;
    public List<Photo> photos = new ArrayList<>();
}
