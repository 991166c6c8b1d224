/*
 * Keeps a local SQLite cache of cloud accounts, backup flags, phone-upload paths and per-hcid
 * photo, video and music listings, all reached through one CloudDatabaseHelper. Each table is
 * wrapped by a DAO bound to one table name, and the public methods pass selections and arguments
 * to those DAOs. Batch add methods run their inserts inside a transaction on writeDb, then close
 * both handles through closeDatabases; the next batch reopens writeDb before it begins. Reader
 * methods turn cursor rows into Photo, Film, Music or CloudAccount objects, keeping an entity's
 * own default whenever a column is absent. The version and uuid getters look only at the first row
 * matching an hcid and return an empty string when none is found.
 */
package com.talletia.xinghomecloud.xhcc.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.dao.CacheTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.ChannelTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.CloudAccountDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.ContactBackupStatusDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.ContactTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.FileTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.LogTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.NotificationDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.PhotoTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.RecordTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.SettingsTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.SyncTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.dao.TaskTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.database.dao.VideoTimeTableDao;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance owns its helper, both database handles and every DAO, so all callers that share an
 * instance also share the open or closed state of writeDb and readDb.
 */
public final class CloudCacheDatabase {
    /**
     * Account rows, matched by the account column in updateAccount and deleteAccount and looked up
     * by findByAccount in getAccount.
     */
    private CloudAccountDao accountTable;
    /**
     * Backup-status rows, addressed by the pair of account and hcid in updateBackup, deleteBackup
     * and isBackedUp.
     */
    private ContactBackupStatusDao backupTable;
    private NotificationDao clientTable;
    /**
     * Source of every DAO built in the constructor and of both handles; it is also used to get a
     * fresh writable handle once closeDatabases has closed writeDb.
     */
    private SQLiteOpenHelper openHelper;
    /**
     * Opened in the constructor and closed by closeDatabases at the end of each batch write.
     */
    private SQLiteDatabase readDb;
    /**
     * Bound to the phone_uploded table; rows are read back by hcid, parent_path and upload_type,
     * and deleted by hcid and path.
     */
    private FileTableDao phoneUploadTable;
    /**
     * Bound to photo_cache_upload; it feeds getPhotoUploads, getPhotoVersion and getPhotoUuid, the
     * only photo reader that also maps a uuid column.
     */
    private ContactTableDao photoUploadTable;
    /**
     * Bound to photo_cache_time; getPhotoTimes maps no version or uuid column, which are read from
     * this table only by getPhotoTimeVersion and getPhotoTimeUuid.
     */
    private PhotoTableDao photoTimeTable;
    /**
     * Bound to photo_video_cache_upload and read by getPhotoVideoUploads, getPhotoVideoVersion and
     * getPhotoVideoUuid.
     */
    private RecordTableDao photoVideoUploadTable;
    /**
     * Bound to photo_video_cache_time and read by getPhotoVideoTimes, getPhotoVideoTimeVersion and
     * getPhotoVideoTimeUuid.
     */
    private LogTableDao photoVideoTimeTable;
    /**
     * Bound to photo_star_cache_upload and read by getPhotoStarUploads, getPhotoStarVersion and
     * getPhotoStarUuid.
     */
    private TaskTableDao photoStarUploadTable;
    /**
     * Bound to photo_star_cache_time and read by getPhotoStarTimes, getPhotoStarTimeVersion and
     * getPhotoStarTimeUuid.
     */
    private SyncTableDao photoStarTimeTable;
    /**
     * Bound to video_time; written from Film.toContentValues and read back as Film objects by
     * getVideoTimes.
     */
    private VideoTimeTableDao videoTimeTable;
    /**
     * Bound to video_name; filled the same way as video_time and read by getVideoNames,
     * getVideoNameVersion and getVideoNameUuid.
     */
    private CacheTableDao videoNameTable;
    /**
     * Bound to music_time and read as Music objects by getMusicTimes, with getMusicVersion and
     * getMusicUuid reading its first row.
     */
    private ChannelTableDao musicTimeTable;
    /**
     * Bound to music_name and read by getMusicNames, getMusicNameVersion and getMusicNameUuid.
     */
    private SettingsTableDao musicNameTable;
    /**
     * Handle on which the batch add methods begin and end their transactions; it is replaced with
     * a new writable handle whenever a batch finds it closed.
     */
    private SQLiteDatabase writeDb;

    /**
     * Builds the helper first because every later step depends on it, opens both handles right
     * away, and then binds each DAO to its table name, so any schema creation or upgrade that the
     * helper performs when a database is first opened happens inside this constructor.
     */
    public CloudCacheDatabase(Context context) {
        this.openHelper = new CloudDatabaseHelper(context);
        // Both handles come from the same helper; closeDatabases later closes them together.
        this.readDb = this.openHelper.getReadableDatabase();
        this.writeDb = this.openHelper.getWritableDatabase();
        this.clientTable = new NotificationDao(this.openHelper);
        this.accountTable = new CloudAccountDao(this.openHelper);
        // Each DAO below gets its own table-name string and addresses only that table, so renaming
        // one of these strings moves every read, write and delete for that table at once.
        this.phoneUploadTable = new FileTableDao(this.openHelper, "phone_uploded");
        this.photoUploadTable = new ContactTableDao(this.openHelper, "photo_cache_upload");
        this.photoTimeTable = new PhotoTableDao(this.openHelper, "photo_cache_time");
        this.photoVideoUploadTable = new RecordTableDao(this.openHelper, "photo_video_cache_upload");
        this.photoVideoTimeTable = new LogTableDao(this.openHelper, "photo_video_cache_time");
        this.photoStarUploadTable = new TaskTableDao(this.openHelper, "photo_star_cache_upload");
        this.photoStarTimeTable = new SyncTableDao(this.openHelper, "photo_star_cache_time");
        // The video DAO type lives in the database.dao package, unlike the other DAOs, which are
        // imported from sdk.dao.
        this.videoTimeTable = new VideoTimeTableDao(this.openHelper, "video_time");
        this.videoNameTable = new CacheTableDao(this.openHelper, "video_name");
        this.musicTimeTable = new ChannelTableDao(this.openHelper, "music_time");
        this.musicNameTable = new SettingsTableDao(this.openHelper, "music_name");
        // The backup DAO, like the account and client DAOs, is built without a table-name
        // argument.
        this.backupTable = new ContactBackupStatusDao(this.openHelper);
    }

    /**
     * Inserts one row straight through the DAO, with no explicit transaction and without closing
     * writeDb or readDb afterwards, unlike the list-based add methods.
     */
    public final void addPhoneUploaded(ContentValues contentValues) {
        this.phoneUploadTable.insert(contentValues);
    }

    /**
     * Single-row account insert; it does not look for an existing row with the same account first,
     * so updateAccount is the method that changes an existing entry.
     */
    public final void addAccount(ContentValues contentValues) {
        this.accountTable.insert(contentValues);
    }

    /**
     * Single-row backup insert; the account and hcid values that updateBackup, deleteBackup and
     * isBackedUp later match on must be in the supplied ContentValues.
     */
    public final void addBackup(ContentValues contentValues) {
        this.backupTable.insert(contentValues);
    }

    /**
     * Writes each photo's getKey() value into photo_cache_upload inside one transaction, so a
     * batch is committed as a whole. An empty list commits an empty transaction, and the handles
     * are closed in every case, including when an insert throws.
     */
    public final void addPhotoUploads(List<Photo> list) {
        // closeDatabases at the end of an earlier batch leaves writeDb closed, so it is reopened
        // here before beginTransaction would be called on a closed handle.
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        // The transaction opened here is always matched by the endTransaction in the finally
        // block, even when the loop throws.
        this.writeDb.beginTransaction();
        try {
            for (Photo photo : list) {
                this.photoUploadTable.insert(photo.getKey());
            }
            // Reached only if every insert returned normally; without this mark, endTransaction
            // rolls the transaction back instead of committing it.
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception from any insert is printed and not rethrown, so the caller gets no
            // signal; the success mark is then skipped and the batch is rolled back.
            e.printStackTrace();
        } finally {
            // endTransaction has to run before closeDatabases, because the transaction belongs to
            // writeDb and is finished on that handle before it is closed.
            this.writeDb.endTransaction();
            closeDatabases();
        }
    }

    /**
     * Same transactional batch pattern as addPhotoUploads, but each photo's getKey() value goes
     * into photo_cache_time; when a batch fails, none of its rows are committed and the caller
     * sees nothing but the printed stack trace.
     */
    public final void addPhotoTimes(List<Photo> list) {
        // Reopens the writable handle that a previous batch closed on its way out.
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        this.writeDb.beginTransaction();
        try {
            for (Photo photo : list) {
                this.photoTimeTable.insert(photo.getKey());
            }
            // Commit mark; if any insert in the loop throws, control skips this line and the batch
            // is discarded.
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.writeDb.endTransaction();
            // Both handles are closed even on success, so the readers that follow depend on the
            // DAOs obtaining their own database access through the helper.
            closeDatabases();
        }
    }

    /**
     * Writes each photo's getKey() value into photo_video_cache_upload as one transaction, then
     * closes both handles whatever the outcome.
     */
    public final void addPhotoVideoUploads(List<Photo> list) {
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        // A failure part-way through the list leaves the table as it was before this batch,
        // because the success mark below is never reached.
        this.writeDb.beginTransaction();
        try {
            for (Photo photo : list) {
                this.photoVideoUploadTable.insert(photo.getKey());
            }
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.writeDb.endTransaction();
            closeDatabases();
        }
    }

    /**
     * Batch insert into photo_video_cache_time, using the same reopen, begin, mark-successful, end
     * and close order as the other list-based writers.
     */
    public final void addPhotoVideoTimes(List<Photo> list) {
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        this.writeDb.beginTransaction();
        try {
            for (Photo photo : list) {
                this.photoVideoTimeTable.insert(photo.getKey());
            }
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            // Swallowed exception: the method returns normally whether or not the rows were
            // stored.
            e.printStackTrace();
        } finally {
            this.writeDb.endTransaction();
            closeDatabases();
        }
    }

    /**
     * Batch insert of each photo's getKey() value into photo_star_cache_upload; for example, a
     * list of three photos becomes three inserts committed together or not at all.
     */
    public final void addPhotoStarUploads(List<Photo> list) {
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        this.writeDb.beginTransaction();
        try {
            for (Photo photo : list) {
                this.photoStarUploadTable.insert(photo.getKey());
            }
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends the transaction before closing, so a commit or rollback is always decided on an
            // open handle.
            this.writeDb.endTransaction();
            closeDatabases();
        }
    }

    /**
     * Batch insert into photo_star_cache_time with the same all-or-nothing transaction and the
     * same closing of both handles afterwards.
     */
    public final void addPhotoStarTimes(List<Photo> list) {
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        this.writeDb.beginTransaction();
        try {
            for (Photo photo : list) {
                this.photoStarTimeTable.insert(photo.getKey());
            }
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.writeDb.endTransaction();
            closeDatabases();
        }
    }

    /**
     * Unlike the photo and music writers, each Film is turned into ContentValues with
     * toContentValues before being inserted into video_time.
     */
    public final void addVideoTimes(List<Film> list) {
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        this.writeDb.beginTransaction();
        try {
            for (Film film : list) {
                // Every list element is converted and inserted in order; a null element makes the
                // call throw, which is caught below and rolls the batch back.
                this.videoTimeTable.insert(film.toContentValues());
            }
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.writeDb.endTransaction();
            closeDatabases();
        }
    }

    /**
     * Batch insert into video_name using Film.toContentValues, committed as one transaction and
     * followed by closing both handles.
     */
    public final void addVideoNames(List<Film> list) {
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        this.writeDb.beginTransaction();
        try {
            for (Film film : list) {
                this.videoNameTable.insert(film.toContentValues());
            }
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.writeDb.endTransaction();
            // After this, writeDb stays closed until the next batch method reopens it at its
            // start.
            closeDatabases();
        }
    }

    /**
     * Writes each Music object's getKey() value into music_time in a single transaction, then
     * closes both handles.
     */
    public final void addMusicTimes(List<Music> list) {
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        this.writeDb.beginTransaction();
        try {
            for (Music music : list) {
                // getKey() is what is passed to insert here, just as in the photo writers, while
                // the video writers pass toContentValues().
                this.musicTimeTable.insert(music.getKey());
            }
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.writeDb.endTransaction();
            closeDatabases();
        }
    }

    /**
     * Batch insert into music_name; on an empty list the transaction commits with no rows, and the
     * handles are still closed.
     */
    public final void addMusicNames(List<Music> list) {
        if (!this.writeDb.isOpen()) {
            this.writeDb = this.openHelper.getWritableDatabase();
        }
        this.writeDb.beginTransaction();
        try {
            for (Music music : list) {
                this.musicNameTable.insert(music.getKey());
            }
            this.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.writeDb.endTransaction();
            closeDatabases();
        }
    }

    /**
     * The selection is built from the single column name account, and the value array holds that
     * account in the same position; every row with that account receives the new values.
     */
    public final void updateAccount(String account, ContentValues contentValues) {
        this.accountTable.update(contentValues, CloudAccountDao.buildSelection(new String[]{"account"}), new String[]{account});
    }

    /**
     * Column names and argument values are given in the same order, account then hcid, so only
     * rows matching both values are updated.
     */
    public final void updateBackup(String account, String hcId, ContentValues contentValues) {
        this.backupTable.update(contentValues, ContactBackupStatusDao.buildSelection(new String[]{"account", "hcid"}), new String[]{account, hcId});
    }

    /**
     * Returns whatever the DAO's listAll produces, with none of the filtering that queryAccounts
     * applies to empty or default account names.
     */
    public final List<CloudAccount> getAccounts() {
        return this.accountTable.listAll();
    }

    /**
     * Reads every account row into CloudAccount objects. For example, rows whose account values
     * are "", "default" and "u1" give a list with only the "u1" entry. Returns an empty list when
     * the cursor is null or has no rows.
     */
    public final List<CloudAccount> queryAccounts() {
        // Null selection and null arguments ask the DAO for every row of the account table.
        Cursor cursor = this.accountTable.query(null, null);
        ArrayList<CloudAccount> arrayList = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves the cursor after the last row, so the while
            // loop does not run and the empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CloudAccount cloudAccount = new CloudAccount();
                int columnIndex = cursor.getColumnIndex("account");
                // A missing account column is read as "", which the check below treats the same as
                // an empty value, so the row is dropped.
                String accountName = columnIndex == -1 ? "" : cursor.getString(columnIndex);
                // Rows with an empty or "default" account are skipped.
                if (!TextUtils.isEmpty(accountName) && !"default".equals(accountName)) {
                    cloudAccount.setAccount(accountName);
                    int columnIndex2 = cursor.getColumnIndex("password");
                    // When a column is missing, the setter is given the object's current value, so
                    // the field keeps whatever default CloudAccount starts with; the same rule
                    // applies to hcid, name and time below.
                    cloudAccount.setPassword(columnIndex2 == -1 ? cloudAccount.getPassword() : cursor.getString(columnIndex2));
                    int columnIndex3 = cursor.getColumnIndex("hcid");
                    cloudAccount.setHcId(columnIndex3 == -1 ? cloudAccount.getHcId() : cursor.getString(columnIndex3));
                    int columnIndex4 = cursor.getColumnIndex("name");
                    cloudAccount.setName(columnIndex4 == -1 ? cloudAccount.getName() : cursor.getString(columnIndex4));
                    int columnIndex5 = cursor.getColumnIndex("time");
                    cloudAccount.setTime(columnIndex5 == -1 ? cloudAccount.getTime() : cursor.getString(columnIndex5));
                    arrayList.add(cloudAccount);
                }
                // The cursor advances even for rows that were skipped, so one skipped row never
                // stops the loop.
                cursor.moveToNext();
            }
            // The cursor is closed only after the whole result has been copied into the list, so
            // the returned objects do not depend on it.
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Looks up one account through the DAO's findByAccount; what it returns when nothing matches
     * is decided by that DAO.
     */
    public final CloudAccount getAccount(String account) {
        return this.accountTable.findByAccount(account);
    }

    /**
     * Deletes every account row whose account column equals the given value, using the same
     * selection shape as updateAccount.
     */
    public final void deleteAccount(String account) {
        this.accountTable.delete(CloudAccountDao.buildSelection(new String[]{"account"}), new String[]{account});
    }

    /**
     * Deletes backup rows matching both account and hcid; a row with the same account but another
     * hcid is left alone.
     */
    public final void deleteBackup(String account, String hcId) {
        this.backupTable.delete(ContactBackupStatusDao.buildSelection(new String[]{"account", "hcid"}), new String[]{account, hcId});
    }

    /**
     * Lists the path column of every phone_uploded row that matches all three of hcId, parentPath
     * and uploadType, in the order the cursor returns them, and yields an empty list when nothing
     * matches.
     */
    public final List<String> getPhoneUploadPaths(String hcId, String parentPath, String uploadType) {
        // The argument array follows the column order given to buildSelection: hcid, then
        // parent_path, then upload_type.
        Cursor cursor = this.phoneUploadTable.query(FileTableDao.buildSelection(new String[]{"hcid", "parent_path", "upload_type"}), new String[]{hcId, parentPath, uploadType});
        List<String> linkedList = new LinkedList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                linkedList.add(cursor.getString(cursor.getColumnIndex("path")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return linkedList;
    }

    /**
     * Same path listing as getPhoneUploadPaths, but without the parent_path condition, so rows
     * under every parent path for that hcid and type are included.
     */
    public final List<String> getPhoneUploadPathsByType(String hcId, String uploadType) {
        Cursor cursor = this.phoneUploadTable.query(FileTableDao.buildSelection(new String[]{"hcid", "upload_type"}), new String[]{hcId, uploadType});
        List<String> linkedList = new LinkedList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                linkedList.add(cursor.getString(cursor.getColumnIndex("path")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return linkedList;
    }

    /**
     * Rebuilds the cached Photo objects for one hcid from photo_cache_upload, one object per row,
     * in cursor order. Every field falls back to the Photo's own default when its column is
     * absent. This is the only photo reader that also maps the uuid column.
     */
    public final ArrayList<Photo> getPhotoUploads(String hcId) {
        Cursor cursor = this.photoUploadTable.query(ContactTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Photo> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Photo photo = new Photo();
                // Pattern used for every column below: look up the index once, then either read
                // the column or pass back the object's current value, so a missing column leaves
                // the field unchanged.
                int columnIndex = cursor.getColumnIndex("fileid");
                photo.setPhotoId(columnIndex == -1 ? photo.getPhotoId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                photo.setPhotoPath(columnIndex2 == -1 ? photo.getPhotoPath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filesize");
                photo.setFileSize(columnIndex3 == -1 ? photo.getFileSize() : cursor.getString(columnIndex3));
                int columnIndex4 = cursor.getColumnIndex("originalfilesize");
                // The stored size is read as text and parsed to a long; a null or non-numeric
                // value makes Long.parseLong throw NumberFormatException, which is not caught in
                // this method.
                photo.setOriginalFileSize(columnIndex4 == -1 ? photo.getOriginalFileSize() : Long.parseLong(cursor.getString(columnIndex4)));
                int columnIndex5 = cursor.getColumnIndex("filename");
                // photoName, photoModifyTime, photoUrl and thumbNailUrl are assigned as fields
                // directly, while the other values go through setters.
                photo.photoName = columnIndex5 == -1 ? photo.photoName : cursor.getString(columnIndex5);
                int columnIndex6 = cursor.getColumnIndex("filetype");
                photo.setFileType(columnIndex6 == -1 ? photo.getFileType() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("isvideo");
                int isVideo = cursor.getInt(columnIndex7);
                // The stored integer becomes a boolean by comparing it with zero, so 0 gives false
                // and 1 or any other nonzero value gives true.
                photo.setIsVideo(columnIndex7 == -1 ? photo.isVideo() : isVideo != 0);
                int columnIndex8 = cursor.getColumnIndex("thumbnail");
                photo.setThumbNailName(columnIndex8 == -1 ? photo.getThumbNailName() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("thumbnailid");
                photo.setThumbNailId(columnIndex9 == -1 ? photo.getThumbNailId() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("thumbnailpath");
                photo.setThumbNailPath(columnIndex10 == -1 ? photo.getThumbNailPath() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("photodatetime");
                photo.setPhotoDateTime(columnIndex11 == -1 ? photo.getPhotoDateTime() : cursor.getString(columnIndex11));
                int columnIndex12 = cursor.getColumnIndex("clientuploadtime");
                photo.setPhotoUploadTime(columnIndex12 == -1 ? photo.getPhotoUploadTime() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("modifytime");
                photo.photoModifyTime = columnIndex13 == -1 ? photo.photoModifyTime : cursor.getString(columnIndex13);
                int columnIndex14 = cursor.getColumnIndex("urlwgetpath");
                photo.setUrlWgetPath(columnIndex14 == -1 ? photo.getUrlWgetPath() : cursor.getString(columnIndex14));
                int columnIndex15 = cursor.getColumnIndex("isstar");
                int isStar = cursor.getInt(columnIndex15);
                // Same zero test as isvideo: a stored 1 marks the photo as starred, a stored 0
                // does not.
                photo.setIsStar(columnIndex15 == -1 ? photo.isStar() : isStar != 0);
                int columnIndex16 = cursor.getColumnIndex("bigthumbnail");
                photo.setBigThumbnail(columnIndex16 == -1 ? photo.getBigThumbnail() : cursor.getString(columnIndex16));
                int columnIndex17 = cursor.getColumnIndex("bigthumbnailid");
                photo.setBigThumbnailId(columnIndex17 == -1 ? photo.getBigThumbnailId() : cursor.getString(columnIndex17));
                int columnIndex18 = cursor.getColumnIndex("photourl");
                photo.photoUrl = columnIndex18 == -1 ? photo.photoUrl : cursor.getString(columnIndex18);
                int columnIndex19 = cursor.getColumnIndex("thumbnailurl");
                photo.thumbNailUrl = columnIndex19 == -1 ? photo.thumbNailUrl : cursor.getString(columnIndex19);
                int columnIndex20 = cursor.getColumnIndex("bigthumbnailurl");
                photo.setBigThumbnailUrl(columnIndex20 == -1 ? photo.getBigThumbnailUrl() : cursor.getString(columnIndex20));
                int columnIndex21 = cursor.getColumnIndex("version");
                // version and uuid are copied onto every Photo, while getPhotoVersion and
                // getPhotoUuid read the same columns from the first row only.
                photo.setVersion(columnIndex21 == -1 ? photo.getVersion() : cursor.getString(columnIndex21));
                int columnIndex22 = cursor.getColumnIndex("uuid");
                photo.setUuid(columnIndex22 == -1 ? photo.getUuid() : cursor.getString(columnIndex22));
                arrayList.add(photo);
                cursor.moveToNext();
            }
            // The cursor is closed after the last row has been turned into an object; when the
            // query gives no cursor, the empty list is returned.
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads photo_cache_time rows for one hcid into Photo objects with the same column mapping as
     * getPhotoUploads, except that neither version nor uuid is copied onto the objects.
     */
    public final ArrayList<Photo> getPhotoTimes(String hcId) {
        Cursor cursor = this.photoTimeTable.query(PhotoTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Photo> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Photo photo = new Photo();
                int columnIndex = cursor.getColumnIndex("fileid");
                photo.setPhotoId(columnIndex == -1 ? photo.getPhotoId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                photo.setPhotoPath(columnIndex2 == -1 ? photo.getPhotoPath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filesize");
                photo.setFileSize(columnIndex3 == -1 ? photo.getFileSize() : cursor.getString(columnIndex3));
                int columnIndex4 = cursor.getColumnIndex("originalfilesize");
                // As elsewhere, the size text must parse as a long for the row to load.
                photo.setOriginalFileSize(columnIndex4 == -1 ? photo.getOriginalFileSize() : Long.parseLong(cursor.getString(columnIndex4)));
                int columnIndex5 = cursor.getColumnIndex("filename");
                photo.photoName = columnIndex5 == -1 ? photo.photoName : cursor.getString(columnIndex5);
                int columnIndex6 = cursor.getColumnIndex("filetype");
                photo.setFileType(columnIndex6 == -1 ? photo.getFileType() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("isvideo");
                int isVideo = cursor.getInt(columnIndex7);
                // Nonzero means video; for example, a stored 1 sets the flag to true.
                photo.setIsVideo(columnIndex7 == -1 ? photo.isVideo() : isVideo != 0);
                int columnIndex8 = cursor.getColumnIndex("thumbnail");
                photo.setThumbNailName(columnIndex8 == -1 ? photo.getThumbNailName() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("thumbnailid");
                photo.setThumbNailId(columnIndex9 == -1 ? photo.getThumbNailId() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("thumbnailpath");
                photo.setThumbNailPath(columnIndex10 == -1 ? photo.getThumbNailPath() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("photodatetime");
                photo.setPhotoDateTime(columnIndex11 == -1 ? photo.getPhotoDateTime() : cursor.getString(columnIndex11));
                int columnIndex12 = cursor.getColumnIndex("clientuploadtime");
                photo.setPhotoUploadTime(columnIndex12 == -1 ? photo.getPhotoUploadTime() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("modifytime");
                photo.photoModifyTime = columnIndex13 == -1 ? photo.photoModifyTime : cursor.getString(columnIndex13);
                int columnIndex14 = cursor.getColumnIndex("urlwgetpath");
                photo.setUrlWgetPath(columnIndex14 == -1 ? photo.getUrlWgetPath() : cursor.getString(columnIndex14));
                int columnIndex15 = cursor.getColumnIndex("isstar");
                int isStar = cursor.getInt(columnIndex15);
                photo.setIsStar(columnIndex15 == -1 ? photo.isStar() : isStar != 0);
                int columnIndex16 = cursor.getColumnIndex("bigthumbnail");
                photo.setBigThumbnail(columnIndex16 == -1 ? photo.getBigThumbnail() : cursor.getString(columnIndex16));
                int columnIndex17 = cursor.getColumnIndex("bigthumbnailid");
                photo.setBigThumbnailId(columnIndex17 == -1 ? photo.getBigThumbnailId() : cursor.getString(columnIndex17));
                int columnIndex18 = cursor.getColumnIndex("photourl");
                photo.photoUrl = columnIndex18 == -1 ? photo.photoUrl : cursor.getString(columnIndex18);
                int columnIndex19 = cursor.getColumnIndex("thumbnailurl");
                photo.thumbNailUrl = columnIndex19 == -1 ? photo.thumbNailUrl : cursor.getString(columnIndex19);
                int columnIndex20 = cursor.getColumnIndex("bigthumbnailurl");
                // The mapping stops at bigthumbnailurl; callers that need this table's version or
                // uuid use getPhotoTimeVersion or getPhotoTimeUuid.
                photo.setBigThumbnailUrl(columnIndex20 == -1 ? photo.getBigThumbnailUrl() : cursor.getString(columnIndex20));
                arrayList.add(photo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads photo_video_cache_upload rows for one hcid into Photo objects, copying version but not
     * uuid, which getPhotoVideoUuid reads from the first row instead.
     */
    public final ArrayList<Photo> getPhotoVideoUploads(String hcId) {
        Cursor cursor = this.photoVideoUploadTable.query(RecordTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Photo> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Photo photo = new Photo();
                int columnIndex = cursor.getColumnIndex("fileid");
                photo.setPhotoId(columnIndex == -1 ? photo.getPhotoId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                photo.setPhotoPath(columnIndex2 == -1 ? photo.getPhotoPath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filesize");
                photo.setFileSize(columnIndex3 == -1 ? photo.getFileSize() : cursor.getString(columnIndex3));
                int columnIndex4 = cursor.getColumnIndex("originalfilesize");
                // originalfilesize is stored as text and parsed here, so a row whose value cannot
                // be parsed stops the whole read with NumberFormatException.
                photo.setOriginalFileSize(columnIndex4 == -1 ? photo.getOriginalFileSize() : Long.parseLong(cursor.getString(columnIndex4)));
                int columnIndex5 = cursor.getColumnIndex("filename");
                photo.photoName = columnIndex5 == -1 ? photo.photoName : cursor.getString(columnIndex5);
                int columnIndex6 = cursor.getColumnIndex("filetype");
                photo.setFileType(columnIndex6 == -1 ? photo.getFileType() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("isvideo");
                int isVideo = cursor.getInt(columnIndex7);
                photo.setIsVideo(columnIndex7 == -1 ? photo.isVideo() : isVideo != 0);
                int columnIndex8 = cursor.getColumnIndex("thumbnail");
                photo.setThumbNailName(columnIndex8 == -1 ? photo.getThumbNailName() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("thumbnailid");
                photo.setThumbNailId(columnIndex9 == -1 ? photo.getThumbNailId() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("thumbnailpath");
                photo.setThumbNailPath(columnIndex10 == -1 ? photo.getThumbNailPath() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("photodatetime");
                photo.setPhotoDateTime(columnIndex11 == -1 ? photo.getPhotoDateTime() : cursor.getString(columnIndex11));
                int columnIndex12 = cursor.getColumnIndex("clientuploadtime");
                photo.setPhotoUploadTime(columnIndex12 == -1 ? photo.getPhotoUploadTime() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("modifytime");
                photo.photoModifyTime = columnIndex13 == -1 ? photo.photoModifyTime : cursor.getString(columnIndex13);
                int columnIndex14 = cursor.getColumnIndex("urlwgetpath");
                photo.setUrlWgetPath(columnIndex14 == -1 ? photo.getUrlWgetPath() : cursor.getString(columnIndex14));
                int columnIndex15 = cursor.getColumnIndex("isstar");
                int isStar = cursor.getInt(columnIndex15);
                photo.setIsStar(columnIndex15 == -1 ? photo.isStar() : isStar != 0);
                int columnIndex16 = cursor.getColumnIndex("bigthumbnail");
                photo.setBigThumbnail(columnIndex16 == -1 ? photo.getBigThumbnail() : cursor.getString(columnIndex16));
                int columnIndex17 = cursor.getColumnIndex("bigthumbnailid");
                photo.setBigThumbnailId(columnIndex17 == -1 ? photo.getBigThumbnailId() : cursor.getString(columnIndex17));
                int columnIndex18 = cursor.getColumnIndex("photourl");
                photo.photoUrl = columnIndex18 == -1 ? photo.photoUrl : cursor.getString(columnIndex18);
                int columnIndex19 = cursor.getColumnIndex("thumbnailurl");
                photo.thumbNailUrl = columnIndex19 == -1 ? photo.thumbNailUrl : cursor.getString(columnIndex19);
                int columnIndex20 = cursor.getColumnIndex("bigthumbnailurl");
                photo.setBigThumbnailUrl(columnIndex20 == -1 ? photo.getBigThumbnailUrl() : cursor.getString(columnIndex20));
                // version is the last column mapped for this table.
                int columnIndex21 = cursor.getColumnIndex("version");
                photo.setVersion(columnIndex21 == -1 ? photo.getVersion() : cursor.getString(columnIndex21));
                arrayList.add(photo);
                cursor.moveToNext();
            }
            // Closing happens only after the loop has run past the last row.
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads photo_video_cache_time rows for one hcid with the same mapping as
     * getPhotoVideoUploads, version included and uuid left out.
     */
    public final ArrayList<Photo> getPhotoVideoTimes(String hcId) {
        Cursor cursor = this.photoVideoTimeTable.query(LogTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Photo> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Photo photo = new Photo();
                int columnIndex = cursor.getColumnIndex("fileid");
                photo.setPhotoId(columnIndex == -1 ? photo.getPhotoId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                photo.setPhotoPath(columnIndex2 == -1 ? photo.getPhotoPath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filesize");
                photo.setFileSize(columnIndex3 == -1 ? photo.getFileSize() : cursor.getString(columnIndex3));
                int columnIndex4 = cursor.getColumnIndex("originalfilesize");
                photo.setOriginalFileSize(columnIndex4 == -1 ? photo.getOriginalFileSize() : Long.parseLong(cursor.getString(columnIndex4)));
                int columnIndex5 = cursor.getColumnIndex("filename");
                photo.photoName = columnIndex5 == -1 ? photo.photoName : cursor.getString(columnIndex5);
                int columnIndex6 = cursor.getColumnIndex("filetype");
                photo.setFileType(columnIndex6 == -1 ? photo.getFileType() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("isvideo");
                int isVideo = cursor.getInt(columnIndex7);
                // Zero becomes false and any other stored integer becomes true.
                photo.setIsVideo(columnIndex7 == -1 ? photo.isVideo() : isVideo != 0);
                int columnIndex8 = cursor.getColumnIndex("thumbnail");
                photo.setThumbNailName(columnIndex8 == -1 ? photo.getThumbNailName() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("thumbnailid");
                photo.setThumbNailId(columnIndex9 == -1 ? photo.getThumbNailId() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("thumbnailpath");
                photo.setThumbNailPath(columnIndex10 == -1 ? photo.getThumbNailPath() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("photodatetime");
                photo.setPhotoDateTime(columnIndex11 == -1 ? photo.getPhotoDateTime() : cursor.getString(columnIndex11));
                int columnIndex12 = cursor.getColumnIndex("clientuploadtime");
                photo.setPhotoUploadTime(columnIndex12 == -1 ? photo.getPhotoUploadTime() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("modifytime");
                photo.photoModifyTime = columnIndex13 == -1 ? photo.photoModifyTime : cursor.getString(columnIndex13);
                int columnIndex14 = cursor.getColumnIndex("urlwgetpath");
                photo.setUrlWgetPath(columnIndex14 == -1 ? photo.getUrlWgetPath() : cursor.getString(columnIndex14));
                int columnIndex15 = cursor.getColumnIndex("isstar");
                int isStar = cursor.getInt(columnIndex15);
                photo.setIsStar(columnIndex15 == -1 ? photo.isStar() : isStar != 0);
                int columnIndex16 = cursor.getColumnIndex("bigthumbnail");
                photo.setBigThumbnail(columnIndex16 == -1 ? photo.getBigThumbnail() : cursor.getString(columnIndex16));
                int columnIndex17 = cursor.getColumnIndex("bigthumbnailid");
                photo.setBigThumbnailId(columnIndex17 == -1 ? photo.getBigThumbnailId() : cursor.getString(columnIndex17));
                int columnIndex18 = cursor.getColumnIndex("photourl");
                photo.photoUrl = columnIndex18 == -1 ? photo.photoUrl : cursor.getString(columnIndex18);
                int columnIndex19 = cursor.getColumnIndex("thumbnailurl");
                photo.thumbNailUrl = columnIndex19 == -1 ? photo.thumbNailUrl : cursor.getString(columnIndex19);
                int columnIndex20 = cursor.getColumnIndex("bigthumbnailurl");
                photo.setBigThumbnailUrl(columnIndex20 == -1 ? photo.getBigThumbnailUrl() : cursor.getString(columnIndex20));
                // Each Photo carries the row's version string, which getPhotoVideoTimeVersion also
                // returns for the first row.
                int columnIndex21 = cursor.getColumnIndex("version");
                photo.setVersion(columnIndex21 == -1 ? photo.getVersion() : cursor.getString(columnIndex21));
                arrayList.add(photo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads photo_star_cache_upload rows for one hcid into Photo objects with version mapped and
     * uuid left to getPhotoStarUuid.
     */
    public final ArrayList<Photo> getPhotoStarUploads(String hcId) {
        Cursor cursor = this.photoStarUploadTable.query(TaskTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Photo> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Photo photo = new Photo();
                int columnIndex = cursor.getColumnIndex("fileid");
                photo.setPhotoId(columnIndex == -1 ? photo.getPhotoId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                photo.setPhotoPath(columnIndex2 == -1 ? photo.getPhotoPath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filesize");
                photo.setFileSize(columnIndex3 == -1 ? photo.getFileSize() : cursor.getString(columnIndex3));
                int columnIndex4 = cursor.getColumnIndex("originalfilesize");
                photo.setOriginalFileSize(columnIndex4 == -1 ? photo.getOriginalFileSize() : Long.parseLong(cursor.getString(columnIndex4)));
                int columnIndex5 = cursor.getColumnIndex("filename");
                photo.photoName = columnIndex5 == -1 ? photo.photoName : cursor.getString(columnIndex5);
                int columnIndex6 = cursor.getColumnIndex("filetype");
                photo.setFileType(columnIndex6 == -1 ? photo.getFileType() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("isvideo");
                int isVideo = cursor.getInt(columnIndex7);
                photo.setIsVideo(columnIndex7 == -1 ? photo.isVideo() : isVideo != 0);
                int columnIndex8 = cursor.getColumnIndex("thumbnail");
                photo.setThumbNailName(columnIndex8 == -1 ? photo.getThumbNailName() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("thumbnailid");
                photo.setThumbNailId(columnIndex9 == -1 ? photo.getThumbNailId() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("thumbnailpath");
                photo.setThumbNailPath(columnIndex10 == -1 ? photo.getThumbNailPath() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("photodatetime");
                photo.setPhotoDateTime(columnIndex11 == -1 ? photo.getPhotoDateTime() : cursor.getString(columnIndex11));
                int columnIndex12 = cursor.getColumnIndex("clientuploadtime");
                photo.setPhotoUploadTime(columnIndex12 == -1 ? photo.getPhotoUploadTime() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("modifytime");
                photo.photoModifyTime = columnIndex13 == -1 ? photo.photoModifyTime : cursor.getString(columnIndex13);
                int columnIndex14 = cursor.getColumnIndex("urlwgetpath");
                photo.setUrlWgetPath(columnIndex14 == -1 ? photo.getUrlWgetPath() : cursor.getString(columnIndex14));
                int columnIndex15 = cursor.getColumnIndex("isstar");
                int isStar = cursor.getInt(columnIndex15);
                // The isstar column is turned into a boolean by testing against zero.
                photo.setIsStar(columnIndex15 == -1 ? photo.isStar() : isStar != 0);
                int columnIndex16 = cursor.getColumnIndex("bigthumbnail");
                photo.setBigThumbnail(columnIndex16 == -1 ? photo.getBigThumbnail() : cursor.getString(columnIndex16));
                int columnIndex17 = cursor.getColumnIndex("bigthumbnailid");
                photo.setBigThumbnailId(columnIndex17 == -1 ? photo.getBigThumbnailId() : cursor.getString(columnIndex17));
                int columnIndex18 = cursor.getColumnIndex("photourl");
                photo.photoUrl = columnIndex18 == -1 ? photo.photoUrl : cursor.getString(columnIndex18);
                int columnIndex19 = cursor.getColumnIndex("thumbnailurl");
                photo.thumbNailUrl = columnIndex19 == -1 ? photo.thumbNailUrl : cursor.getString(columnIndex19);
                int columnIndex20 = cursor.getColumnIndex("bigthumbnailurl");
                photo.setBigThumbnailUrl(columnIndex20 == -1 ? photo.getBigThumbnailUrl() : cursor.getString(columnIndex20));
                int columnIndex21 = cursor.getColumnIndex("version");
                photo.setVersion(columnIndex21 == -1 ? photo.getVersion() : cursor.getString(columnIndex21));
                arrayList.add(photo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads photo_star_cache_time rows for one hcid into Photo objects; the mapping is identical
     * to getPhotoStarUploads, only the table differs.
     */
    public final ArrayList<Photo> getPhotoStarTimes(String hcId) {
        Cursor cursor = this.photoStarTimeTable.query(SyncTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Photo> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Photo photo = new Photo();
                int columnIndex = cursor.getColumnIndex("fileid");
                photo.setPhotoId(columnIndex == -1 ? photo.getPhotoId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                photo.setPhotoPath(columnIndex2 == -1 ? photo.getPhotoPath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filesize");
                photo.setFileSize(columnIndex3 == -1 ? photo.getFileSize() : cursor.getString(columnIndex3));
                int columnIndex4 = cursor.getColumnIndex("originalfilesize");
                // Parses the stored size text; an empty or null value is not turned into zero
                // here.
                photo.setOriginalFileSize(columnIndex4 == -1 ? photo.getOriginalFileSize() : Long.parseLong(cursor.getString(columnIndex4)));
                int columnIndex5 = cursor.getColumnIndex("filename");
                photo.photoName = columnIndex5 == -1 ? photo.photoName : cursor.getString(columnIndex5);
                int columnIndex6 = cursor.getColumnIndex("filetype");
                photo.setFileType(columnIndex6 == -1 ? photo.getFileType() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("isvideo");
                int isVideo = cursor.getInt(columnIndex7);
                photo.setIsVideo(columnIndex7 == -1 ? photo.isVideo() : isVideo != 0);
                int columnIndex8 = cursor.getColumnIndex("thumbnail");
                photo.setThumbNailName(columnIndex8 == -1 ? photo.getThumbNailName() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("thumbnailid");
                photo.setThumbNailId(columnIndex9 == -1 ? photo.getThumbNailId() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("thumbnailpath");
                photo.setThumbNailPath(columnIndex10 == -1 ? photo.getThumbNailPath() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("photodatetime");
                photo.setPhotoDateTime(columnIndex11 == -1 ? photo.getPhotoDateTime() : cursor.getString(columnIndex11));
                int columnIndex12 = cursor.getColumnIndex("clientuploadtime");
                photo.setPhotoUploadTime(columnIndex12 == -1 ? photo.getPhotoUploadTime() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("modifytime");
                photo.photoModifyTime = columnIndex13 == -1 ? photo.photoModifyTime : cursor.getString(columnIndex13);
                int columnIndex14 = cursor.getColumnIndex("urlwgetpath");
                photo.setUrlWgetPath(columnIndex14 == -1 ? photo.getUrlWgetPath() : cursor.getString(columnIndex14));
                int columnIndex15 = cursor.getColumnIndex("isstar");
                int isStar = cursor.getInt(columnIndex15);
                photo.setIsStar(columnIndex15 == -1 ? photo.isStar() : isStar != 0);
                int columnIndex16 = cursor.getColumnIndex("bigthumbnail");
                photo.setBigThumbnail(columnIndex16 == -1 ? photo.getBigThumbnail() : cursor.getString(columnIndex16));
                int columnIndex17 = cursor.getColumnIndex("bigthumbnailid");
                photo.setBigThumbnailId(columnIndex17 == -1 ? photo.getBigThumbnailId() : cursor.getString(columnIndex17));
                int columnIndex18 = cursor.getColumnIndex("photourl");
                photo.photoUrl = columnIndex18 == -1 ? photo.photoUrl : cursor.getString(columnIndex18);
                int columnIndex19 = cursor.getColumnIndex("thumbnailurl");
                photo.thumbNailUrl = columnIndex19 == -1 ? photo.thumbNailUrl : cursor.getString(columnIndex19);
                int columnIndex20 = cursor.getColumnIndex("bigthumbnailurl");
                photo.setBigThumbnailUrl(columnIndex20 == -1 ? photo.getBigThumbnailUrl() : cursor.getString(columnIndex20));
                int columnIndex21 = cursor.getColumnIndex("version");
                photo.setVersion(columnIndex21 == -1 ? photo.getVersion() : cursor.getString(columnIndex21));
                arrayList.add(photo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Rebuilds Film objects for one hcid from video_time, one object per row and in cursor order,
     * with every absent column leaving that Film field at its default. No version or uuid column
     * is mapped onto Film.
     */
    public final ArrayList<Film> getVideoTimes(String hcId) {
        Cursor cursor = this.videoTimeTable.query(VideoTimeTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Film> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Film film = new Film();
                int columnIndex = cursor.getColumnIndex("fileid");
                film.setFileId(columnIndex == -1 ? film.getFileId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                film.setFilePath(columnIndex2 == -1 ? film.getFilePath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filename");
                // fileName, fileSize, fileUrl and thumbNailUrl are assigned as fields directly;
                // the other columns go through setters.
                film.fileName = columnIndex3 == -1 ? film.fileName : cursor.getString(columnIndex3);
                int columnIndex4 = cursor.getColumnIndex("srcfrom");
                film.setSrcFrom(columnIndex4 == -1 ? film.getSrcFrom() : cursor.getString(columnIndex4));
                int columnIndex5 = cursor.getColumnIndex("videotitle");
                film.setVideoTitle(columnIndex5 == -1 ? film.getVideoTitle() : cursor.getString(columnIndex5));
                int columnIndex6 = cursor.getColumnIndex("thumbnail");
                film.setThumbNailName(columnIndex6 == -1 ? film.getThumbNailName() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("thumbnailid");
                film.setThumbNailId(columnIndex7 == -1 ? film.getThumbNailId() : cursor.getString(columnIndex7));
                int columnIndex8 = cursor.getColumnIndex("thumbnailpath");
                film.setThumbNailPath(columnIndex8 == -1 ? film.getThumbNailPath() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("filetype");
                film.setFileType(columnIndex9 == -1 ? film.getFileType() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("urlwgetpath");
                film.setUrlWgetPath(columnIndex10 == -1 ? film.getUrlWgetPath() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("serialtype");
                // The serial columns (type, path, num, now, name and no) are copied as strings
                // without any conversion.
                film.setSerialType(columnIndex11 == -1 ? film.getSerialType() : cursor.getString(columnIndex11));
                int columnIndex12 = cursor.getColumnIndex("serialpath");
                film.setSerialPath(columnIndex12 == -1 ? film.getSerialPath() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("resourceid");
                film.setResourceId(columnIndex13 == -1 ? film.getResourceId() : cursor.getString(columnIndex13));
                int columnIndex14 = cursor.getColumnIndex("serialnum");
                film.setSerialNum(columnIndex14 == -1 ? film.getSerialNum() : cursor.getString(columnIndex14));
                int columnIndex15 = cursor.getColumnIndex("serialnow");
                film.setSerialNow(columnIndex15 == -1 ? film.getSerialNow() : cursor.getString(columnIndex15));
                int columnIndex16 = cursor.getColumnIndex("serialname");
                film.setSerialName(columnIndex16 == -1 ? film.getSerialName() : cursor.getString(columnIndex16));
                int columnIndex17 = cursor.getColumnIndex("serialno");
                film.setSerialNo(columnIndex17 == -1 ? film.getSerialNo() : cursor.getString(columnIndex17));
                int columnIndex18 = cursor.getColumnIndex("clientuploadtime");
                film.setClientUploadTime(columnIndex18 == -1 ? film.getClientUploadTime() : cursor.getString(columnIndex18));
                int columnIndex19 = cursor.getColumnIndex("originaluploadtime");
                film.setOriginalUploadTime(columnIndex19 == -1 ? film.getOriginalUploadTime() : cursor.getString(columnIndex19));
                int columnIndex20 = cursor.getColumnIndex("filesize");
                film.fileSize = columnIndex20 == -1 ? film.fileSize : cursor.getString(columnIndex20);
                int columnIndex21 = cursor.getColumnIndex("originalfilesize");
                // The only numeric conversion in this mapping: originalfilesize text is parsed to
                // a long, and unparsable text throws NumberFormatException out of the method.
                film.setOriginalFileSize(columnIndex21 == -1 ? film.getOriginalFileSize() : Long.parseLong(cursor.getString(columnIndex21)));
                int columnIndex22 = cursor.getColumnIndex("fileurl");
                film.fileUrl = columnIndex22 == -1 ? film.fileUrl : cursor.getString(columnIndex22);
                int columnIndex23 = cursor.getColumnIndex("thumbnailurl");
                film.thumbNailUrl = columnIndex23 == -1 ? film.thumbNailUrl : cursor.getString(columnIndex23);
                arrayList.add(film);
                cursor.moveToNext();
            }
            // The cursor is closed after the full pass; a null cursor simply yields the empty
            // list.
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Same Film mapping as getVideoTimes, applied to the video_name rows for one hcid.
     */
    public final ArrayList<Film> getVideoNames(String hcId) {
        Cursor cursor = this.videoNameTable.query(CacheTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Film> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Film film = new Film();
                int columnIndex = cursor.getColumnIndex("fileid");
                film.setFileId(columnIndex == -1 ? film.getFileId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                film.setFilePath(columnIndex2 == -1 ? film.getFilePath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filename");
                film.fileName = columnIndex3 == -1 ? film.fileName : cursor.getString(columnIndex3);
                int columnIndex4 = cursor.getColumnIndex("srcfrom");
                film.setSrcFrom(columnIndex4 == -1 ? film.getSrcFrom() : cursor.getString(columnIndex4));
                int columnIndex5 = cursor.getColumnIndex("videotitle");
                film.setVideoTitle(columnIndex5 == -1 ? film.getVideoTitle() : cursor.getString(columnIndex5));
                int columnIndex6 = cursor.getColumnIndex("thumbnail");
                film.setThumbNailName(columnIndex6 == -1 ? film.getThumbNailName() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("thumbnailid");
                film.setThumbNailId(columnIndex7 == -1 ? film.getThumbNailId() : cursor.getString(columnIndex7));
                int columnIndex8 = cursor.getColumnIndex("thumbnailpath");
                film.setThumbNailPath(columnIndex8 == -1 ? film.getThumbNailPath() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("filetype");
                film.setFileType(columnIndex9 == -1 ? film.getFileType() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("urlwgetpath");
                film.setUrlWgetPath(columnIndex10 == -1 ? film.getUrlWgetPath() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("serialtype");
                film.setSerialType(columnIndex11 == -1 ? film.getSerialType() : cursor.getString(columnIndex11));
                int columnIndex12 = cursor.getColumnIndex("serialpath");
                film.setSerialPath(columnIndex12 == -1 ? film.getSerialPath() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("resourceid");
                film.setResourceId(columnIndex13 == -1 ? film.getResourceId() : cursor.getString(columnIndex13));
                int columnIndex14 = cursor.getColumnIndex("serialnum");
                film.setSerialNum(columnIndex14 == -1 ? film.getSerialNum() : cursor.getString(columnIndex14));
                int columnIndex15 = cursor.getColumnIndex("serialnow");
                film.setSerialNow(columnIndex15 == -1 ? film.getSerialNow() : cursor.getString(columnIndex15));
                int columnIndex16 = cursor.getColumnIndex("serialname");
                film.setSerialName(columnIndex16 == -1 ? film.getSerialName() : cursor.getString(columnIndex16));
                int columnIndex17 = cursor.getColumnIndex("serialno");
                film.setSerialNo(columnIndex17 == -1 ? film.getSerialNo() : cursor.getString(columnIndex17));
                int columnIndex18 = cursor.getColumnIndex("clientuploadtime");
                film.setClientUploadTime(columnIndex18 == -1 ? film.getClientUploadTime() : cursor.getString(columnIndex18));
                int columnIndex19 = cursor.getColumnIndex("originaluploadtime");
                film.setOriginalUploadTime(columnIndex19 == -1 ? film.getOriginalUploadTime() : cursor.getString(columnIndex19));
                int columnIndex20 = cursor.getColumnIndex("filesize");
                film.fileSize = columnIndex20 == -1 ? film.fileSize : cursor.getString(columnIndex20);
                int columnIndex21 = cursor.getColumnIndex("originalfilesize");
                // Parsed exactly as in getVideoTimes, so the two video tables must store this size
                // in the same numeric text form.
                film.setOriginalFileSize(columnIndex21 == -1 ? film.getOriginalFileSize() : Long.parseLong(cursor.getString(columnIndex21)));
                int columnIndex22 = cursor.getColumnIndex("fileurl");
                film.fileUrl = columnIndex22 == -1 ? film.fileUrl : cursor.getString(columnIndex22);
                int columnIndex23 = cursor.getColumnIndex("thumbnailurl");
                film.thumbNailUrl = columnIndex23 == -1 ? film.thumbNailUrl : cursor.getString(columnIndex23);
                arrayList.add(film);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Rebuilds Music objects for one hcid from music_time, one per row. The column names differ
     * from the setter names: filename feeds setMusicName, filesize feeds setMusicSize and
     * timelength feeds setMusicDuration.
     */
    public final ArrayList<Music> getMusicTimes(String hcId) {
        Cursor cursor = this.musicTimeTable.query(ChannelTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Music> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Music music = new Music();
                int columnIndex = cursor.getColumnIndex("fileid");
                music.setMusicId(columnIndex == -1 ? music.getMusicId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                music.setMusicPath(columnIndex2 == -1 ? music.getMusicPath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filename");
                music.setMusicName(columnIndex3 == -1 ? music.getMusicName() : cursor.getString(columnIndex3));
                int columnIndex4 = cursor.getColumnIndex("musicactor");
                music.setMusicActor(columnIndex4 == -1 ? music.getMusicActor() : cursor.getString(columnIndex4));
                int columnIndex5 = cursor.getColumnIndex("filetype");
                music.setFileType(columnIndex5 == -1 ? music.getFileType() : cursor.getString(columnIndex5));
                int columnIndex6 = cursor.getColumnIndex("clientuploadtime");
                music.setClientUploadTime(columnIndex6 == -1 ? music.getClientUploadTime() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("originaluploadtime");
                music.setOriginalUploadTime(columnIndex7 == -1 ? music.getOriginalUploadTime() : cursor.getString(columnIndex7));
                int columnIndex8 = cursor.getColumnIndex("musicsnappath");
                music.setMusicSnapPath(columnIndex8 == -1 ? music.getMusicSnapPath() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("musicsnapfile");
                music.setMusicSnapFile(columnIndex9 == -1 ? music.getMusicSnapFile() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("filesize");
                music.setMusicSize(columnIndex10 == -1 ? music.getMusicSize() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("originalsize");
                // Music reads its long size from a column named originalsize, not originalfilesize
                // as in the photo and video tables, and parses it as text.
                music.setOriginalSize(columnIndex11 == -1 ? music.getOriginalSize() : Long.parseLong(cursor.getString(columnIndex11)));
                int columnIndex12 = cursor.getColumnIndex("timelength");
                music.setMusicDuration(columnIndex12 == -1 ? music.getMusicDuration() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("urlwgetpath");
                music.setUrlWgetPath(columnIndex13 == -1 ? music.getUrlWgetPath() : cursor.getString(columnIndex13));
                int columnIndex14 = cursor.getColumnIndex("musicurl");
                // musicUrl is set as a field directly, while thumbnailurl goes through
                // setThumbNailUrl.
                music.musicUrl = columnIndex14 == -1 ? music.musicUrl : cursor.getString(columnIndex14);
                int columnIndex15 = cursor.getColumnIndex("thumbnailurl");
                music.setThumbNailUrl(columnIndex15 == -1 ? music.getThumbNailUrl() : cursor.getString(columnIndex15));
                arrayList.add(music);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Same Music mapping as getMusicTimes, applied to music_name rows for one hcid.
     */
    public final ArrayList<Music> getMusicNames(String hcId) {
        Cursor cursor = this.musicNameTable.query(SettingsTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        ArrayList<Music> arrayList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Music music = new Music();
                int columnIndex = cursor.getColumnIndex("fileid");
                music.setMusicId(columnIndex == -1 ? music.getMusicId() : cursor.getString(columnIndex));
                int columnIndex2 = cursor.getColumnIndex("pathname");
                music.setMusicPath(columnIndex2 == -1 ? music.getMusicPath() : cursor.getString(columnIndex2));
                int columnIndex3 = cursor.getColumnIndex("filename");
                music.setMusicName(columnIndex3 == -1 ? music.getMusicName() : cursor.getString(columnIndex3));
                int columnIndex4 = cursor.getColumnIndex("musicactor");
                music.setMusicActor(columnIndex4 == -1 ? music.getMusicActor() : cursor.getString(columnIndex4));
                int columnIndex5 = cursor.getColumnIndex("filetype");
                music.setFileType(columnIndex5 == -1 ? music.getFileType() : cursor.getString(columnIndex5));
                int columnIndex6 = cursor.getColumnIndex("clientuploadtime");
                music.setClientUploadTime(columnIndex6 == -1 ? music.getClientUploadTime() : cursor.getString(columnIndex6));
                int columnIndex7 = cursor.getColumnIndex("originaluploadtime");
                music.setOriginalUploadTime(columnIndex7 == -1 ? music.getOriginalUploadTime() : cursor.getString(columnIndex7));
                int columnIndex8 = cursor.getColumnIndex("musicsnappath");
                music.setMusicSnapPath(columnIndex8 == -1 ? music.getMusicSnapPath() : cursor.getString(columnIndex8));
                int columnIndex9 = cursor.getColumnIndex("musicsnapfile");
                music.setMusicSnapFile(columnIndex9 == -1 ? music.getMusicSnapFile() : cursor.getString(columnIndex9));
                int columnIndex10 = cursor.getColumnIndex("filesize");
                music.setMusicSize(columnIndex10 == -1 ? music.getMusicSize() : cursor.getString(columnIndex10));
                int columnIndex11 = cursor.getColumnIndex("originalsize");
                // The same originalsize parsing applies, so a row holding non-numeric text stops
                // the read with an exception.
                music.setOriginalSize(columnIndex11 == -1 ? music.getOriginalSize() : Long.parseLong(cursor.getString(columnIndex11)));
                int columnIndex12 = cursor.getColumnIndex("timelength");
                music.setMusicDuration(columnIndex12 == -1 ? music.getMusicDuration() : cursor.getString(columnIndex12));
                int columnIndex13 = cursor.getColumnIndex("urlwgetpath");
                music.setUrlWgetPath(columnIndex13 == -1 ? music.getUrlWgetPath() : cursor.getString(columnIndex13));
                int columnIndex14 = cursor.getColumnIndex("musicurl");
                music.musicUrl = columnIndex14 == -1 ? music.musicUrl : cursor.getString(columnIndex14);
                int columnIndex15 = cursor.getColumnIndex("thumbnailurl");
                music.setThumbNailUrl(columnIndex15 == -1 ? music.getThumbNailUrl() : cursor.getString(columnIndex15));
                arrayList.add(music);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Deletes phone-upload rows that match both hcid and path; other paths stored for the same
     * hcid are kept.
     */
    public final void deletePhoneUpload(String hcId, String path) {
        this.phoneUploadTable.delete(FileTableDao.buildSelection(new String[]{"hcid", "path"}), new String[]{hcId, path});
    }

    /**
     * Removes every photo_cache_upload row for the hcid, which also empties what getPhotoVersion
     * and getPhotoUuid will find for it.
     */
    public final void deletePhotoUploads(String hcId) {
        this.photoUploadTable.delete(ContactTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Removes every photo_video_cache_upload row for the hcid, in one DAO delete call.
     */
    public final void deletePhotoVideoUploads(String hcId) {
        this.photoVideoUploadTable.delete(RecordTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Removes every photo_video_cache_time row for the hcid; unlike the batch writers, this does
     * not close the handles.
     */
    public final void deletePhotoVideoTimes(String hcId) {
        this.photoVideoTimeTable.delete(LogTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Removes every photo_star_cache_upload row for the hcid.
     */
    public final void deletePhotoStarUploads(String hcId) {
        this.photoStarUploadTable.delete(TaskTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Removes every photo_cache_time row for the hcid; afterwards getPhotoTimeVersion and
     * getPhotoTimeUuid return "" for it, since no row is left.
     */
    public final void deletePhotoTimes(String hcId) {
        this.photoTimeTable.delete(PhotoTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Removes every photo_star_cache_time row for the hcid.
     */
    public final void deletePhotoStarTimes(String hcId) {
        this.photoStarTimeTable.delete(SyncTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Removes every video_time row for the hcid.
     */
    public final void deleteVideoTimes(String hcId) {
        this.videoTimeTable.delete(VideoTimeTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Removes every video_name row for the hcid.
     */
    public final void deleteVideoNames(String hcId) {
        this.videoNameTable.delete(CacheTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Removes every music_time row for the hcid.
     */
    public final void deleteMusicTimes(String hcId) {
        this.musicTimeTable.delete(ChannelTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Removes every music_name row for the hcid.
     */
    public final void deleteMusicNames(String hcId) {
        this.musicNameTable.delete(SettingsTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
    }

    /**
     * Returns the version column of the first photo_cache_upload row for the hcid. Returns "" when
     * there is no cursor, no matching row, or no version column, so "" cannot be told apart from a
     * stored empty version.
     */
    public final String getPhotoVersion(String hcId) {
        Cursor cursor = this.photoUploadTable.query(ContactTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            // Only the first row is looked at; when several rows share the hcid, the order in
            // which the DAO query returns them decides which version is reported.
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    // The cursor is closed before the value returns, since the string has already
                    // been copied out of it.
                    cursor.close();
                    return value;
                }
            }
            // Reached when the table has no matching row or lacks the column; the cursor is still
            // closed before the fallback.
            cursor.close();
        }
        return "";
    }

    /**
     * First-row version lookup on photo_cache_time; a table with no row for the hcid gives "".
     */
    public final String getPhotoTimeVersion(String hcId) {
        Cursor cursor = this.photoTimeTable.query(PhotoTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * Returns the uuid column of the first photo_cache_upload row for the hcid, or "" when no row
     * or column is available.
     */
    public final String getPhotoUuid(String hcId) {
        Cursor cursor = this.photoUploadTable.query(ContactTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row uuid lookup on photo_cache_time, with the same "" fallback.
     */
    public final String getPhotoTimeUuid(String hcId) {
        Cursor cursor = this.photoTimeTable.query(PhotoTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row version lookup on photo_video_cache_upload; the value matches the version copied
     * onto that row's Photo by getPhotoVideoUploads.
     */
    public final String getPhotoVideoVersion(String hcId) {
        Cursor cursor = this.photoVideoUploadTable.query(RecordTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row version lookup on photo_video_cache_time.
     */
    public final String getPhotoVideoTimeVersion(String hcId) {
        Cursor cursor = this.photoVideoTimeTable.query(LogTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row uuid lookup on photo_video_cache_upload; getPhotoVideoUploads does not map uuid,
     * so this is the way this table's uuid is read.
     */
    public final String getPhotoVideoUuid(String hcId) {
        Cursor cursor = this.photoVideoUploadTable.query(RecordTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row uuid lookup on photo_video_cache_time.
     */
    public final String getPhotoVideoTimeUuid(String hcId) {
        Cursor cursor = this.photoVideoTimeTable.query(LogTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row version lookup on photo_star_cache_upload, returning "" when nothing matches.
     */
    public final String getPhotoStarVersion(String hcId) {
        Cursor cursor = this.photoStarUploadTable.query(TaskTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row version lookup on photo_star_cache_time.
     */
    public final String getPhotoStarTimeVersion(String hcId) {
        Cursor cursor = this.photoStarTimeTable.query(SyncTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row uuid lookup on photo_star_cache_upload.
     */
    public final String getPhotoStarUuid(String hcId) {
        Cursor cursor = this.photoStarUploadTable.query(TaskTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row uuid lookup on photo_star_cache_time.
     */
    public final String getPhotoStarTimeUuid(String hcId) {
        Cursor cursor = this.photoStarTimeTable.query(SyncTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row version lookup on video_time; Film objects from getVideoTimes carry no version, so
     * this value is read only here.
     */
    public final String getVideoVersion(String hcId) {
        Cursor cursor = this.videoTimeTable.query(VideoTimeTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row version lookup on video_name.
     */
    public final String getVideoNameVersion(String hcId) {
        Cursor cursor = this.videoNameTable.query(CacheTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row uuid lookup on video_time.
     */
    public final String getVideoUuid(String hcId) {
        Cursor cursor = this.videoTimeTable.query(VideoTimeTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row uuid lookup on video_name.
     */
    public final String getVideoNameUuid(String hcId) {
        Cursor cursor = this.videoNameTable.query(CacheTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row version lookup on music_time; getMusicTimes maps no version onto Music.
     */
    public final String getMusicVersion(String hcId) {
        Cursor cursor = this.musicTimeTable.query(ChannelTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row version lookup on music_name.
     */
    public final String getMusicNameVersion(String hcId) {
        Cursor cursor = this.musicNameTable.query(SettingsTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("version");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row uuid lookup on music_time.
     */
    public final String getMusicUuid(String hcId) {
        Cursor cursor = this.musicTimeTable.query(ChannelTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * First-row uuid lookup on music_name.
     */
    public final String getMusicNameUuid(String hcId) {
        Cursor cursor = this.musicNameTable.query(SettingsTableDao.buildSelection(new String[]{"hcid"}), new String[]{hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("uuid");
                if (columnIndex != -1) {
                    String value = cursor.getString(columnIndex);
                    cursor.close();
                    return value;
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * Reports whether the first backup row for the account and hcid pair has a nonzero
     * backupstatus. A missing cursor, no matching row or a missing column all give false; for
     * example, a stored 1 gives true and a stored 0 gives false.
     */
    public final boolean isBackedUp(String account, String hcId) {
        Cursor cursor = this.backupTable.query(ContactBackupStatusDao.buildSelection(new String[]{"account", "hcid"}), new String[]{account, hcId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndex("backupstatus");
                // The short-circuit on the column index means getInt is called only when the
                // column exists.
                boolean backedUp = columnIndex != -1 && cursor.getInt(columnIndex) != 0;
                cursor.close();
                return backedUp;
            }
            // No matching row: the cursor is closed and the method falls through to false.
            cursor.close();
        }
        return false;
    }

    // Closes both database handles once a batch write has finished.
    private void closeDatabases() {
        // Closing writeDb here is why every batch method checks isOpen on entry; readDb is closed
        // alongside it.
        this.writeDb.close();
        this.readDb.close();
    }
}
