package com.milazo.scapp.model;

import android.graphics.Bitmap;

/**
 * 待上传的图片：位图和上传时使用的文件名。
 */
public class UploadImage {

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
