/*
 * Pairs an in-memory bitmap with the file name it is sent under. UploadFilesCommand writes the
 * name into the part header and uses its extension to choose PNG or JPEG.
 */
package com.milazo.scapp.model;

import android.graphics.Bitmap;

import com.peltelix.network.annotation.parse.ParseAnnotation;

/**
 * 待上传的图片：位图和上传时使用的文件名。
 */
public class UploadImage {

    // Never in JSON; skipped so the bean parser does not walk Bitmap (Bitmap and Gainmap refer to each other).
    @ParseAnnotation.ParseIgnoreField
    private Bitmap bitmap;
    private String name;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }
}
