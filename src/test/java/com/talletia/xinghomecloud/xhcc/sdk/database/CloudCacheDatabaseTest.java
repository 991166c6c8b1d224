/*
 * Checks the app's local SQLite cache through CloudCacheDatabase. The first test writes one photo,
 * one film and one music entry while the primary box id in SdkConfig is "HC1". It then reads each
 * back under that id and finds nothing under "HC2", so rows are stored by the box that was primary
 * when they were written. The second test builds a bare version-1 file by hand and opens it with
 * CloudCacheDatabase, so the tables the later add and read calls use must come from the upgrade
 * path.
 */
package com.talletia.xinghomecloud.xhcc.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local cache "XCalvanix": the box lists stored per box and read back, and an old file upgraded. */
@RunWith(RobolectricTestRunner.class)
public class CloudCacheDatabaseTest {

    @Test
    public void boxListsAreStoredPerBoxAndReadBack() {
        // Taken from the application rather than constructed, so rows already in the file stay;
        // the HC2 check relies on nothing having been written under that id.
        CloudCacheDatabase db = MyApplication.getInstance().getDatabaseProxy();
        // The add calls take no box id, and the reads below find the rows under HC1, so the id set
        // here decides where they are stored.
        SdkConfig.hc100Primary.hcId = "HC1";
        Photo photo = new Photo();
        photo.setPhotoId("p1");
        // Version and uuid are read back on their own by getPhotoVersion and getPhotoUuid, which
        // give "7" and "u1" for HC1 below.
        photo.setVersion("7");
        photo.setUuid("u1");
        Film film = new Film();
        film.setFileId("f1");
        Music music = new Music();
        music.setMusicId("m1");
        db.addPhotoUploads(Collections.singletonList(photo));
        db.addVideoNames(Collections.singletonList(film));
        db.addMusicTimes(Collections.singletonList(music));

        assertEquals("p1", db.getPhotoUploads("HC1").get(0).getPhotoId());
        assertEquals("7", db.getPhotoVersion("HC1"));
        assertEquals("u1", db.getPhotoUuid("HC1"));
        assertEquals("f1", db.getVideoNames("HC1").get(0).getFileId());
        assertEquals("m1", db.getMusicTimes("HC1").get(0).getMusicId());
        // A box with no rows gives an empty list, not null, or isEmpty would throw.
        assertTrue(db.getPhotoUploads("HC2").isEmpty());
    }

    /** A version-1 file goes through every upgrade step; the last adds uuid only where it is missing. */
    @Test
    public void aVersionOneFileIsUpgradedStepByStep() {
        Context context = MyApplication.getInstance();
        // Deleting first makes openOrCreateDatabase start from an empty file, so these two tables
        // and version 1 are its whole schema.
        context.deleteDatabase("XCalvanix");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("XCalvanix"), null);
        // Only these two tables exist, so the photo video and backup tables written below must be
        // created when the file is upgraded.
        old.execSQL("CREATE TABLE notification (hcid varchar(32) primary key, content text, time bigInt)");
        old.execSQL("CREATE TABLE cloud_account (account varchar(32) primary key, password varchar(32))");
        old.setVersion(1);
        // Closed before CloudCacheDatabase opens the same file.
        old.close();

        // Built directly on the context so it opens the file just prepared.
        CloudCacheDatabase db = new CloudCacheDatabase(context);
        SdkConfig.hc100Primary.hcId = "HC1";
        Photo video = new Photo();
        video.setPhotoId("v1");
        db.addPhotoVideoUploads(Collections.singletonList(video));
        ContentValues status = new ContentValues();
        status.put("account", "13800000000");
        status.put("hcid", "HC1");
        // The account, hcid and backupstatus 1 together are what isBackedUp finds below.
        status.put("backupstatus", 1);
        db.addBackup(status);

        assertEquals("v1", db.getPhotoVideoUploads("HC1").get(0).getPhotoId());
        assertTrue(db.isBackedUp("13800000000", "HC1"));
    }
}
