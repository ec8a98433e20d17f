/*
 * Asks the system media scanner to index a saved file so it appears in the gallery, while a
 * repeating toast shows a saving message. One shared instance owns a single
 * MediaScannerConnection. scanFiles stores the path and extension, then either scans at once or
 * connects first, in which case onMediaScannerConnected starts the scan. When the scan completes,
 * the toast and its timer are cancelled, the current client is told and the connection is closed.
 */
package com.milazo.savegallery;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class SaveToGallery implements MediaScannerConnection.MediaScannerConnectionClient {

    private Context context;

    private MediaScannerConnection mConn;

    private MediaScannerConnection.MediaScannerConnectionClient mClient;

    private String filePath;

    private String suffixOfFile;

    private Toast toast;

    private Timer timer;

    private static SaveToGallery instance;

    private SaveToGallery(Context cxt, MediaScannerConnection.MediaScannerConnectionClient client) {
        this.context = cxt;
        this.mClient = client;
        mConn = new MediaScannerConnection(context, this);
    }

    /**
     * The instance holds the application context, and the latest caller's client gets the
     * callbacks.
     */
    public static synchronized SaveToGallery getInstance(Context context, MediaScannerConnection.MediaScannerConnectionClient client) {
        if (instance == null) {
            // Only the application context is kept, so the static instance does not hold on to a
            // shorter-lived Context passed by the caller.
            instance = new SaveToGallery(context.getApplicationContext(), client);
        }
        instance.mClient = client;
        return instance;
    }

    public static String getPhotoPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    public void hiddenLoadingToast() {
        // Both fields are null until showLoadingToast has run at least once, so this must come
        // after a scanFiles or showLoadingToast call.
        timer.cancel();
        toast.cancel();
    }

    @Override
    public void onMediaScannerConnected() {
        mClient.onMediaScannerConnected();
        // The extension is turned into a MIME type, for example "jpg" gives "image/jpeg". An
        // unknown extension gives null, which is passed to scanFile as is.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffixOfFile);
        mConn.scanFile(filePath, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        hiddenLoadingToast();
        mClient.onScanCompleted(path, uri);
        // Disconnecting after each scan means the next scanFiles usually takes the connect()
        // branch.
        mConn.disconnect();
    }

    public void scanFiles(String file, String suffixOfFile) {
        this.filePath = file;
        this.suffixOfFile = suffixOfFile;
        // When already connected the scan starts here. Otherwise it waits for
        // onMediaScannerConnected, which reads filePath and suffixOfFile, so both must be stored
        // before connect().
        if (mConn.isConnected()) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffixOfFile);
            mConn.scanFile(filePath, mimeType);
        } else {
            mConn.connect();
        }
        // The toast stays up for at most 20 seconds, or less if the scan completes first.
        showLoadingToast("正在保存至相册", 20*1000);
    }

    public void showLoadingToast(String msg, final int duration) {
        // Any earlier toast and timer are cancelled so repeated calls do not stack several loading
        // messages.
        if (timer != null) {
            timer.cancel();
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        timer = new Timer();
        final Toast loadingToast = toast;
        final Timer repeatTimer = timer;
        // This re-shows the LENGTH_LONG toast every 3000 ms, starting at once, so the message
        // stays visible longer than a single toast would.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        // This one-shot timer cancels the toast and timer captured in the finals above, not the
        // fields. A later call that replaces the fields is therefore not cut short by an older
        // call's timeout.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                loadingToast.cancel();
                repeatTimer.cancel();
            }
        }, duration);
    }
}
