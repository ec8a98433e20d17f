/*
 * Copies an image file into a folder under the external storage root as a timestamped PNG on a new
 * thread, then asks the media scanner to index it. SaveCallback methods run on that background
 * thread, not on the main thread.
 */
package com.milazo.scapp.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSaver {

    private static String separator = "/";

    /**
     * Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise returns
     * null.
     */
    public static File getExternalStorageDir(){
        File sdDir = null;
        boolean sDCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if(sDCardExist){//判断sd卡是否存在
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
            return sdDir;
        }
        return null;
    }

    /**
     * When storage is missing, a toast is shown on the caller's thread and the callback is never
     * invoked.
     */
    public static void  saveImageToGallery(Context context, File file, SaveCallback callback) {
        final File externalDir = getExternalStorageDir();

        if (externalDir == null) {
            Toast.makeText(context, "设备自带的存储不可用",
                    Toast.LENGTH_LONG).show();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 首先保存图片
                File appDir = new File(externalDir, "peltelix_news");
                if (!appDir.exists()) {
                    // mkdir creates a single level, directly under the storage root.
                    appDir.mkdir();
                }
                // File names have one-second resolution, so two saves in the same second write to
                // the same file.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
                File file2 = new File(appDir, fileName);
                try {
                    // Decodes the whole source at full size; an undecodable file reports failure
                    // and stops there.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap == null) {
                        callback.onSaveFailure();
                        return;
                    }
                    FileOutputStream fos = new FileOutputStream(file2);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    bitmap.recycle();
                    callback.onSaveSuccess();
                } catch (FileNotFoundException e) {
                    callback.onSaveFailure();
                    e.printStackTrace();
                } catch (IOException e) {
                    callback.onSaveFailure();
                    e.printStackTrace();
                }
                // 其次把文件插入到系统图库
                Uri uri = Uri.fromFile(file2);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        }).start();

    }

    public static interface SaveCallback {
        void onSaveSuccess();
        void onSaveFailure();
    }

}
