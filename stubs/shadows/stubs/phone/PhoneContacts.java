/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric does
 * not have: raw contacts and their data rows in an SQLite database in memory, each raw contact its own
 * contact. Tests register it with Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts").
 */
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PhoneContacts extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT,"
                + " account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getLastPathSegment();
        long id = db.insert(table, null, values);
        ContentValues contact = new ContentValues();
        contact.put("contact_id", "raw_contacts".equals(table) ? id : values.getAsLong("raw_contact_id"));
        db.update(table, contact, "_id=?", new String[] {String.valueOf(id)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getLastPathSegment(), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
