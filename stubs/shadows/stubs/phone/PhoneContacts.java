/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which Robolectric does
 * not have: raw contacts and their data rows (name, phones, e-mails, ...) kept in an in-memory SQLite
 * database, queried with the caller's projection and selection, inserted one by one or in a batch.
 * Tests register it with Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts").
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
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data5 TEXT, data6 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
    }

    /** A raw contact is its own contact; a data row belongs to its raw contact's. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getLastPathSegment();
        long id = db.insert(table, "contact_id", values);
        ContentValues contact = new ContentValues();
        contact.put("contact_id", table.equals("data") ? values.getAsLong("raw_contact_id") : id);
        db.update(table, contact, "_id=?", new String[] {String.valueOf(id)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
