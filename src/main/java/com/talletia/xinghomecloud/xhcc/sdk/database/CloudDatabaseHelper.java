/*
 * Creates and migrates the app's local SQLite database through Android's SQLiteOpenHelper. A new
 * install gets the whole version-7 schema from onCreate, while an older file is brought forward by
 * onUpgrade, which replays version steps in ascending order inside one transaction. The schema
 * holds keyed tables for notifications and cloud accounts, an upload log, ten cache tables that
 * repeat one of three column layouts (photo, video, music), and a contact backup status table.
 * Both paths must end with the same tables and columns, so a schema change is written twice: into
 * onCreate and as a new version step with the version number raised.
 */
package com.talletia.xinghomecloud.xhcc.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * Holds no fields of its own; the database is opened lazily by the inherited getReadableDatabase
 * or getWritableDatabase, and that first open is when onCreate or onUpgrade runs.
 */
public final class CloudDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Constructing the helper does not touch the disk; the first request for a database creates
     * the file or runs the upgrade.
     */
    public CloudDatabaseHelper(Context context)
    {
        // Passes the file name as written, a null cursor factory so default cursors are used, and
        // schema version 7; raising this number is what makes onUpgrade run on existing files, and
        // since onDowngrade is not overridden, a stored version above 7 goes to the superclass's
        // default handling.
        super(context, "XCalvanix", null, 7);
    }

    /**
     * Called only when the file has no schema yet (stored version 0), and it builds the version-7
     * layout directly, so no onUpgrade step runs on a new install. SQLiteOpenHelper wraps the call
     * in a transaction, so a failing statement leaves no partial schema and no version recorded.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Sets the locale used by the LOCALIZED collation; only this creation path sets it.
        db.setLocale(Locale.CHINA);

        // hcid is the primary key, so a second insert with the same hcid fails unless the caller
        // picks a replace conflict mode. By SQLite affinity rules varchar(32) means TEXT with no
        // length enforced, and bigInt means INTEGER.
        db.execSQL("CREATE TABLE notification "
                + "(hcid varchar(32) primary key, content text, time bigInt)");
        // One row per account string; hcid, name and time are the columns the version-3 step
        // appends with ALTER TABLE, so their position at the end matches an upgraded file.
        db.execSQL("CREATE TABLE cloud_account "
                + "(account varchar(32) primary key, password varchar(32), hcid varchar(32), name varchar(32), time varchar(32))");

        // No primary key or unique constraint, so the same path can be logged any number of times;
        // avoiding duplicates is left to callers.
        db.execSQL("CREATE TABLE phone_uploded "
                + "(hcid varchar(32), parent_path text, path text, upload_type text, time bigInt)");

        // The six photo tables share this column list ending in uuid, and onUpgrade's version-4,
        // version-5 and version-6 steps repeat the same text, so an edit to one copy must go into
        // every copy or fresh and upgraded files will differ.
        db.execSQL("CREATE TABLE photo_cache_upload "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                + "photodatetime text, clientuploadtime text, modifytime text, "
                + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

        // Same photo layout with no key, so two rows may share a fileid.
        db.execSQL("CREATE TABLE photo_cache_time "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                + "photodatetime text, clientuploadtime text, modifytime text, "
                + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

        // Same photo layout; this pair is the only one onUpgrade first creates in its version-6
        // step rather than the version-4 and version-5 steps.
        db.execSQL("CREATE TABLE photo_video_cache_upload "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                + "photodatetime text, clientuploadtime text, modifytime text, "
                + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

        db.execSQL("CREATE TABLE photo_video_cache_time "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                + "photodatetime text, clientuploadtime text, modifytime text, "
                + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

        // As in every photo copy, isstar and isvideo are INTEGER but the size and time columns are
        // text, so comparisons on them are lexical unless cast: '10' sorts before '9'.
        db.execSQL("CREATE TABLE photo_star_cache_upload "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                + "photodatetime text, clientuploadtime text, modifytime text, "
                + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

        db.execSQL("CREATE TABLE photo_star_cache_time "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                + "photodatetime text, clientuploadtime text, modifytime text, "
                + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

        // Video layout shared with video_name; against the photo layout it drops isvideo, isstar
        // and the big thumbnail columns and adds the source and serial columns, still ending in
        // uuid.
        db.execSQL("CREATE TABLE video_time "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, srcfrom text, videotitle text, "
                + "thumbnail text, thumbnailid text, thumbnailpath text, filetype text, urlwgetpath text, "
                + "serialtype text, serialpath text, resourceid text, serialnum text, "
                + "serialnow text, serialname text, serialno text, clientuploadtime text, "
                + "originaluploadtime text, filesize text, originalfilesize text, fileurl text, "
                + "thumbnailurl text, version text, " + "uuid text)");

        db.execSQL("CREATE TABLE video_name "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, srcfrom text, videotitle text, "
                + "thumbnail text, thumbnailid text, thumbnailpath text, filetype text, urlwgetpath text, "
                + "serialtype text, serialpath text, resourceid text, serialnum text, "
                + "serialnow text, serialname text, serialno text, clientuploadtime text, "
                + "originaluploadtime text, filesize text, originalfilesize text, fileurl text, "
                + "thumbnailurl text, version text, " + "uuid text)");

        // Music layout shared with music_name; its original size column is named originalsize, not
        // originalfilesize as in the photo and video layouts, so one column name does not work
        // across all three.
        db.execSQL("CREATE TABLE music_time "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, musicactor text, filetype text, "
                + "clientuploadtime text, originaluploadtime text, musicsnappath text, musicsnapfile text, "
                + "filesize text, originalsize text, timelength text, urlwgetpath text, musicurl text, "
                + "thumbnailurl text, version text, " + "uuid text)");

        db.execSQL("CREATE TABLE music_name "
                + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, musicactor text, filetype text, "
                + "clientuploadtime text, originaluploadtime text, musicsnappath text, musicsnapfile text, "
                + "filesize text, originalsize text, timelength text, urlwgetpath text, musicurl text, "
                + "thumbnailurl text, version text, " + "uuid text)");

        // Three columns and no key, so several status rows can exist for the same account and
        // hcid; onUpgrade adds this table only in its version-7 step.
        db.execSQL("CREATE TABLE contact_backup_status "
                + "(account varchar(32), hcid varchar(32), backupstatus INTEGER)");
    }

    /**
     * Runs only when the stored version is below 7, inside a transaction the helper opens. If any
     * statement throws, every step's changes roll back and the stored version stays as it was, so
     * the same steps run again on the next open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Each step from the stored version up to 7 runs in turn.
        if (oldVersion < 2)
        {
            // Runs only for a stored version of 1, since 0 goes to onCreate instead; a plain
            // CREATE requires that the table not exist yet.
            db.execSQL("CREATE TABLE phone_uploded "
                    + "(hcid varchar(32), parent_path text, path text, upload_type text, time bigInt)");
        }
        // ALTER fails with a duplicate column error if cloud_account already has any of these
        // columns, so this step relies on a stored version below 3 meaning none of them exist.
        if (oldVersion < 3)
        {
            // ADD COLUMN appends at the end and fills existing rows with NULL, so accounts saved
            // before this step read back NULL hcid, name and time.
            db.execSQL("ALTER TABLE cloud_account ADD COLUMN hcid varchar(32)");
            db.execSQL("ALTER TABLE cloud_account ADD COLUMN name varchar(32)");
            db.execSQL("ALTER TABLE cloud_account ADD COLUMN time varchar(32)");
        }
        // Creates eight of the ten cache tables, but for any stored version below 4 the version-5
        // step then drops and rebuilds the same eight; with a stored version of 2, for example,
        // they are created here and recreated a few statements later, empty both times.
        if (oldVersion < 4)
        {
            db.execSQL("CREATE TABLE photo_cache_upload "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE photo_cache_time "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE photo_star_cache_upload "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE photo_star_cache_time "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE video_time "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, srcfrom text, videotitle text, "
                    + "thumbnail text, thumbnailid text, thumbnailpath text, filetype text, urlwgetpath text, "
                    + "serialtype text, serialpath text, resourceid text, serialnum text, "
                    + "serialnow text, serialname text, serialno text, clientuploadtime text, "
                    + "originaluploadtime text, filesize text, originalfilesize text, fileurl text, "
                    + "thumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE video_name "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, srcfrom text, videotitle text, "
                    + "thumbnail text, thumbnailid text, thumbnailpath text, filetype text, urlwgetpath text, "
                    + "serialtype text, serialpath text, resourceid text, serialnum text, "
                    + "serialnow text, serialname text, serialno text, clientuploadtime text, "
                    + "originaluploadtime text, filesize text, originalfilesize text, fileurl text, "
                    + "thumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE music_time "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, musicactor text, filetype text, "
                    + "clientuploadtime text, originaluploadtime text, musicsnappath text, musicsnapfile text, "
                    + "filesize text, originalsize text, timelength text, urlwgetpath text, musicurl text, "
                    + "thumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE music_name "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, musicactor text, filetype text, "
                    + "clientuploadtime text, originaluploadtime text, musicsnappath text, musicsnapfile text, "
                    + "filesize text, originalsize text, timelength text, urlwgetpath text, musicurl text, "
                    + "thumbnailurl text, version text, " + "uuid text)");
        }
        // Dropping and recreating discards every row in these eight tables; with a stored version
        // of exactly 4 that means the rows cached under version 4 are gone after the upgrade.
        if (oldVersion < 5)
        {
            // IF EXISTS keeps each drop from failing when a table is absent; no foreign keys link
            // these tables, so the drop order has no effect.
            db.execSQL("DROP TABLE IF EXISTS photo_cache_upload;");
            db.execSQL("DROP TABLE IF EXISTS photo_cache_time;");
            db.execSQL("DROP TABLE IF EXISTS photo_star_cache_time;");
            db.execSQL("DROP TABLE IF EXISTS photo_star_cache_upload;");

            db.execSQL("DROP TABLE IF EXISTS video_time;");
            db.execSQL("DROP TABLE IF EXISTS video_name;");

            db.execSQL("DROP TABLE IF EXISTS music_time;");
            db.execSQL("DROP TABLE IF EXISTS music_name;");

            // Rebuilt with the current photo layout including uuid, so the version-7 loop later
            // finds uuid already there and skips its ALTER for this table.
            db.execSQL("CREATE TABLE photo_cache_upload "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE photo_cache_time "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE photo_star_cache_upload "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE photo_star_cache_time "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE video_time "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, srcfrom text, videotitle text, "
                    + "thumbnail text, thumbnailid text, thumbnailpath text, filetype text, urlwgetpath text, "
                    + "serialtype text, serialpath text, resourceid text, serialnum text, "
                    + "serialnow text, serialname text, serialno text, clientuploadtime text, "
                    + "originaluploadtime text, filesize text, originalfilesize text, fileurl text, "
                    + "thumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE video_name "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, srcfrom text, videotitle text, "
                    + "thumbnail text, thumbnailid text, thumbnailpath text, filetype text, urlwgetpath text, "
                    + "serialtype text, serialpath text, resourceid text, serialnum text, "
                    + "serialnow text, serialname text, serialno text, clientuploadtime text, "
                    + "originaluploadtime text, filesize text, originalfilesize text, fileurl text, "
                    + "thumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE music_time "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, musicactor text, filetype text, "
                    + "clientuploadtime text, originaluploadtime text, musicsnappath text, musicsnapfile text, "
                    + "filesize text, originalsize text, timelength text, urlwgetpath text, musicurl text, "
                    + "thumbnailurl text, version text, " + "uuid text)");

            db.execSQL("CREATE TABLE music_name "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filename text, musicactor text, filetype text, "
                    + "clientuploadtime text, originaluploadtime text, musicsnappath text, musicsnapfile text, "
                    + "filesize text, originalsize text, timelength text, urlwgetpath text, musicurl text, "
                    + "thumbnailurl text, version text, " + "uuid text)");

        }
        // Adds the two photo_video tables, the only cache tables no earlier step creates; like
        // every CREATE here it fails if a table of that name already exists.
        if (oldVersion < 6)
        {
            db.execSQL("CREATE TABLE photo_video_cache_upload "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");
            db.execSQL("CREATE TABLE photo_video_cache_time "
                    + "(fileid varchar(32), hcid varchar(32), pathname text, filesize text, originalfilesize text, filename text, "
                    + "filetype text, isvideo INTEGER, thumbnail text, thumbnailid text, thumbnailpath text, "
                    + "photodatetime text, clientuploadtime text, modifytime text, "
                    + "urlwgetpath text, isstar INTEGER, bigthumbnail text, bigthumbnailid text, "
                    + "photourl text, thumbnailurl text, bigthumbnailurl text, version text, " + "uuid text)");
        }
        // With a stored version of 6 only this block runs: each of the ten tables that lacks uuid
        // gets it, then contact_backup_status is created. With a stored version of 4 or below, the
        // version-5 and version-6 steps have just built all ten tables with uuid, so the loop
        // changes nothing.
        if (oldVersion < 7)
        {
        	// Adds uuid to tables built before it existed; the steps above already create them with
        	// it. Old rows read back NULL for it until they are rewritten.
        	for (String table : new String[] {"photo_cache_upload", "photo_cache_time", "photo_video_cache_upload",
        	        "photo_video_cache_time", "photo_star_cache_upload", "photo_star_cache_time", "video_time",
        	        "video_name", "music_time", "music_name"})
        	{
        	    // LIMIT 0 returns no rows, but the cursor still carries the table's column names,
        	    // which is all the check needs; getColumnIndex gives -1 for an absent name. If a
        	    // listed table does not exist, rawQuery throws and the whole upgrade rolls back.
        	    Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        	    boolean hasUuid = cursor.getColumnIndex("uuid") != -1;
        	    // Closed on each pass whatever the result, so no cursor outlives its check across
        	    // the ten tables.
        	    cursor.close();
        	    if (!hasUuid)
        	    {
        	        // The table name comes only from the fixed array above; the column is appended
        	        // last, the same place onCreate puts uuid.
        	        db.execSQL("ALTER TABLE " + table + " ADD COLUMN uuid text");
        	    }
        	}
        	
        	// Plain CREATE, so a file at stored version 6 must not already hold this table; it is
        	// the last statement, after which the helper records version 7 and commits.
        	db.execSQL("CREATE TABLE contact_backup_status "
                    + "(account varchar(32), hcid varchar(32), backupstatus INTEGER)");
        }
    }

}
