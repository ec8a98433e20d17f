/*
 * Builds the whole multipart request body in memory. Each image adds a header block, its
 * compressed bytes and a line end, and a closing delimiter ends the body. With no images set, the
 * body is only the closing delimiter.
 */
package com.milazo.scapp.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.milazo.scapp.model.UploadImage;
import com.peltelix.network.http.cmd.restful.RestFulCommand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 图片上传命令：请求体为 multipart/form-data，每张图片一个 "files" 部分，以 ApiManager.BOUNDARY 分隔。
 */
public class UploadFilesCommand extends RestFulCommand {

    private ArrayList<UploadImage> uploadImages = new ArrayList<>();

    public UploadFilesCommand(Context context) {
        super();
    }

    public void setUploadImages(ArrayList<UploadImage> uploadImages) {
        this.uploadImages = uploadImages;
    }

    @Override
    public InputStream formaterCmdPost() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (UploadImage image : uploadImages) {
                // A null name, or one ending in .png in any letter case, selects PNG; any other
                // name selects JPEG. For example, shot.PNG gives image/png and photo.JPG gives
                // image/jpeg.
                boolean png = image.getName() == null || image.getName().toLowerCase().endsWith(".png");
                out.write((ApiManager.PREFIX + ApiManager.BOUNDARY + ApiManager.LINE_END
                        + "Content-Disposition: form-data; name=\"files\"; filename=\"" + image.getName() + "\"" + ApiManager.LINE_END
                        + "Content-Type: " + (png ? "image/png" : "image/jpeg") + ApiManager.LINE_END
                        + ApiManager.LINE_END).getBytes("UTF-8"));
                // Quality 90 affects JPEG only, since PNG is lossless. compress writes directly
                // into the same stream, right after the header.
                image.getBitmap().compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                out.write(ApiManager.LINE_END.getBytes("UTF-8"));
            }
            // The closing delimiter has the prefix on both sides of the boundary, which marks the
            // end of a multipart body.
            out.write((ApiManager.PREFIX + ApiManager.BOUNDARY + ApiManager.PREFIX + ApiManager.LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
