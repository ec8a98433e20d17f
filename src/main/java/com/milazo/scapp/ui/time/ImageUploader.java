/*
 * Sends one file plus optional text fields as a multipart POST on a new thread, then posts the
 * status code and reply text to the main thread. A single shared instance holds one listener, read
 * when upload is called.
 */
package com.milazo.scapp.ui.time;

import android.os.Handler;
import android.os.Looper;

import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ApiManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads one file as a multipart form part (the app's upload boundary) and reports the HTTP code
 * and the reply body to the listener on the main thread.
 */
public class ImageUploader {
    private static final String LINE_END = "\r\n";
    private static ImageUploader instance = new ImageUploader();
    /**
     * Shared by all callers of the singleton; the last one set before upload receives the result.
     */
    private UploadListener uploadListener;

    public interface UploadListener {
        void onUploadResult(int code, String result);
    }

    public static ImageUploader getInstance() {
        return instance;
    }

    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    public void upload(final File file, final String fileKey, final String url, final Map<String, String> params) {
        // Captured now, so changing the listener while a request is running does not redirect its
        // result.
        final UploadListener listener = uploadListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // The token comes from the logged-in user at send time.
                    conn.setRequestProperty("Authorization", SCUserManager.getInstance().getZhicheToken());
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + ApiManager.BOUNDARY);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    // Each text field is written as its own part before the file part.
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            out.write(("--" + ApiManager.BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + e.getKey()
                                    + "\"" + LINE_END + LINE_END + e.getValue() + LINE_END).getBytes("UTF-8"));
                        }
                    }
                    // The part always declares image/png, whatever the file holds.
                    out.write(("--" + ApiManager.BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + fileKey
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END + "Content-Type: image/png" + LINE_END + LINE_END).getBytes("UTF-8"));
                    out.write(read(new FileInputStream(file)));
                    // The closing boundary ends with "--", which tells the server no parts follow.
                    out.write((LINE_END + "--" + ApiManager.BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
                    out.close();
                    // getResponseCode is where the request is actually completed and the reply is
                    // read.
                    code = conn.getResponseCode();
                    // Codes of 400 and above carry their body on the error stream, which may be
                    // null, so that case yields an empty string.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    result = in == null ? "" : new String(read(in), "UTF-8");
                } catch (Exception e) {
                    // Any failure, network or file, reports code -1 with the exception text as the
                    // result, so the listener is always called once.
                    code = -1;
                    result = e.toString();
                }
                final int resultCode = code;
                final String resultText = result;
                // Posting to the main looper lets the listener touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUploadResult(resultCode, resultText);
                        }
                    }
                });
            }
        }).start();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        // Closes the stream it was given, so callers do not close it again.
        in.close();
        return bytes.toByteArray();
    }
}
