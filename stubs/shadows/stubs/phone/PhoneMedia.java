/*
 * Stand-in for the phone's media store (authority "media"), which Robolectric does not have: the image,
 * video and audio rows are the files of those kinds under the shared storage folder (newest first
 * unless the caller sorts), queried with the caller's projection and selection; deleting rows deletes
 * their files. Durations are estimated from the file size at 128 kbit/s. Tests register it with
 * Robolectric.setupContentProvider(PhoneMedia.class, "media").
 */
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneMedia extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (id.matches("\\d+")) {
            selection = "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
        }
        final SQLiteDatabase db = rows(uri);
        return new CursorWrapper(db.query("media", projection, selection, args, null, null,
                sortOrder == null ? "date_modified DESC" : sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    /** The media database of the kind the uri names (images, video or audio), built from the files. */
    private static SQLiteDatabase rows(Uri uri) {
        String segment = uri.getPathSegments().get(1);
        String kind = segment.equals("images") ? "image/" : segment.equals("audio") ? "audio/" : "video/";
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), kind, files);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " artist TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER, date_modified INTEGER,"
                + " duration INTEGER)");
        for (File f : files) {
            String name = f.getName();
            ContentValues row = new ContentValues();
            row.put("_data", f.getPath());
            row.put("_display_name", name);
            row.put("title", name.substring(0, name.lastIndexOf('.')));
            row.put("artist", "<unknown>");
            row.put("mime_type", mimeType(f));
            row.put("_size", f.length());
            row.put("datetaken", f.lastModified());
            row.put("date_modified", f.lastModified() / 1000);
            row.put("duration", kind.equals("image/") ? 0 : f.length() * 8 / 128);
            db.insert("media", null, row);
        }
        return db;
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

    /** Deletes the files of the matching rows. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int deleted = 0;
        try (Cursor c = query(uri, new String[] {"_data"}, selection, args, null)) {
            while (c.moveToNext()) {
                deleted += new File(c.getString(0)).delete() ? 1 : 0;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
