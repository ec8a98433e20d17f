/*
 * Imitates the MediaStore images provider with an in-memory list of rows: install empties the list
 * and registers the provider, add copies a picture into DCIM/Camera and inserts its row, and the
 * other calls find a row by the _id at the end of the URI.
 */
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;

/** The phone's MediaStore ("media" provider): the images the script put in the gallery. */
public class Gallery extends ContentProvider {
  static final List<ContentValues> images = new ArrayList<>();
  static final String[] COLUMNS = {
    "_id", "_data", "_display_name", "title", "mime_type", "_size", "date_added", "date_modified",
    "datetaken", "width", "height", "orientation", "bucket_id", "bucket_display_name"
  };

  static void install() {
    images.clear();
    Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
  }

  /** Copies FILE into the phone's DCIM/Camera and adds it to the MediaStore. */
  static void add(Context context, File src) throws Exception {
    if (!src.isFile()) {
      Phone.error("no file " + src);
      return;
    }
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    dir.mkdirs();
    File dst = new File(dir, src.getName());
    Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
    String name = src.getName().toLowerCase();
    android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
    o.inJustDecodeBounds = true;
    android.graphics.BitmapFactory.decodeFile(dst.getPath(), o);
    ContentValues v = new ContentValues();
    v.put("_data", dst.getPath());
    v.put("_display_name", src.getName());
    v.put("title", src.getName().replaceFirst("\\.[^.]*$", ""));
    v.put("mime_type", name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg");
    v.put("_size", dst.length());
    long now = System.currentTimeMillis();
    v.put("date_added", now / 1000);
    v.put("date_modified", now / 1000);
    v.put("datetaken", now);
    v.put("width", o.outWidth);
    v.put("height", o.outHeight);
    v.put("orientation", 0);
    v.put("bucket_id", dir.getPath().toLowerCase().hashCode());
    v.put("bucket_display_name", dir.getName());
    Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    Phone.out("gallery: " + src.getName() + " -> " + uri);
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    String[] cols = projection != null ? projection : COLUMNS;
    MatrixCursor c = new MatrixCursor(cols);
    String path = uri.getPath() == null ? "" : uri.getPath();
    if (!path.contains("/images/media") && !path.contains("/file")) return c;
    long only = path.matches(".*/\\d+$") ? ContentUris.parseId(uri) : -1;
    // Unlike MediaStore, the selection is never run as SQL: a selection naming mime_type keeps
    // only rows whose type is among the arguments, any other selection keeps every row, and
    // sortOrder is ignored.
    List<String> wanted = args == null || selection == null || !selection.contains("mime_type") ? null : Arrays.asList(args);
    synchronized (images) {
      for (int i = images.size() - 1; i >= 0; i--) {   // newest first
        ContentValues v = images.get(i);
        if (only >= 0 && v.getAsLong("_id") != only) continue;
        if (wanted != null && !wanted.contains(v.getAsString("mime_type"))) continue;
        Object[] row = new Object[cols.length];
        for (int k = 0; k < cols.length; k++) {
          String col = cols[k].replaceFirst(".*\\s+(as|AS)\\s+", "").trim();
          row[k] = v.get(col);
          if (row[k] == null && cols[k].toLowerCase().contains("count")) row[k] = images.size();
        }
        c.addRow(row);
      }
    }
    return c;
  }

  @Override
  public String getType(Uri uri) {
    ContentValues v = byUri(uri);
    return v == null ? null : v.getAsString("mime_type");
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    ContentValues v = new ContentValues(values);
    synchronized (images) {
      v.put("_id", (long) images.size() + 1);
      images.add(v);
    }
    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v.getAsLong("_id"));
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    ContentValues v = byUri(uri);
    synchronized (images) {
      return v != null && images.remove(v) ? 1 : 0;
    }
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    ContentValues v = byUri(uri);
    if (v == null) return 0;
    v.putAll(values);
    return 1;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    ContentValues v = byUri(uri);
    if (v == null) throw new FileNotFoundException(uri.toString());
    return ParcelFileDescriptor.open(new File(v.getAsString("_data")), ParcelFileDescriptor.parseMode(mode));
  }

  static ContentValues byUri(Uri uri) {
    try {
      long id = ContentUris.parseId(uri);
      synchronized (images) {
        for (ContentValues v : images) if (v.getAsLong("_id") == id) return v;
      }
    } catch (RuntimeException ignored) {
    }
    return null;
  }
}
