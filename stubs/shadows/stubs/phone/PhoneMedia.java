/*
 * Stand-in for the phone's media store (authority "media"), which Robolectric does not have: the image
 * and video rows are the files of those kinds under the shared storage folder, newest first. Tests
 * register it with Robolectric.setupContentProvider(PhoneMedia.class, "media").
 */
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneMedia extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "mime_type", "_size", "datetaken",
            "date_modified", "duration"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String kind = uri.getPathSegments().get(1).equals("images") ? "image/" : "video/";
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), kind, files);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (File f : files) {
            cursor.addRow(new Object[] {cursor.getCount() + 1, f.getPath(), f.getName(), mimeType(f), f.length(),
                    f.lastModified(), f.lastModified() / 1000, 0});
        }
        return cursor;
    }

    private static void collect(File dir, String kind, List<File> out) {
        File[] kids = dir.listFiles();
        for (File f : kids == null ? new File[0] : kids) {
            if (f.isDirectory()) {
                collect(f, kind, out);
            } else if (mimeType(f).startsWith(kind)) {
                out.add(f);
            }
        }
    }

    private static String mimeType(File f) {
        String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
