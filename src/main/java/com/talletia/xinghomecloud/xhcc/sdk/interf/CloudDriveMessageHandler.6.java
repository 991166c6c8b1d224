package com.talletia.xinghomecloud.xhcc.sdk.interf;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFromActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPlaceActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneImageActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneMusicActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON replies from the home cloud into android.os.Message objects and hands them to the
 * screens listed in each method. Every handler starts with a failure "what" code and overwrites it
 * only once parsing succeeds. It then dispatches outside the try block, so the listed screens get
 * a message even when the reply is malformed.
 */
public class CloudDriveMessageHandler implements ResponseListener2{
    private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();

    /**
     * Reads the album auto-backup progress reply. A reply is a success only when returncode equals
     * "0"; any other reply is sent as 238 with a null obj.
     */
    @Override
    public final void dealQueryPhoneAlbumAutobackupProcess(final JSONObject json) {
        LogEx.d(TAG, "dealQueryPhoneAlbumAutobackupProcess");
        Message msg = Message.obtain();
        msg.what = 238;

        try {
            if ((json.has("returncode"))
                    && (json.getString("returncode").equals("0"))) {
                DirectoryPage directoryPage = new DirectoryPage();

                // The values go into DirectoryPage through the setters used here, not through
                // fields whose names match the keys. Any screen reading this object must use the
                // same mapping, for example filenumok through the folder path field. An empty or
                // missing key skips its setter and leaves that field at its default.
                if ((json.has("hcid"))
                        && (!TextUtils.isEmpty(json.getString("hcid")))) {
                    directoryPage.setFolderId(json.getString("hcid"));
                }

                if ((json.has("filenumok"))
                        && (!TextUtils.isEmpty(json.getString("filenumok")))) {
                    directoryPage.setFolderPath(json.getString("filenumok"));
                }

                if ((json.has("filenumfail"))
                        && (!TextUtils.isEmpty(json.getString("filenumfail")))) {
                    directoryPage.setFolderName(json.getString("filenumfail"));
                }

                if ((json.has("totalfiles"))
                        && (!TextUtils.isEmpty(json.getString("totalfiles")))) {
                    directoryPage.setParentId(json.getString("totalfiles"));
                }

                if ((json.has("rate"))
                        && (!TextUtils.isEmpty(json.getString("rate")))) {
                    directoryPage.setSortOrder(json.getString("rate"));
                }

                if ((json.has("status"))
                        && (!TextUtils.isEmpty(json.getString("status")))) {
                    directoryPage.setPageToken(json.getString("status"));
                }

                if ((json.has("backupingfile"))
                        && (!TextUtils.isEmpty(json.getString("backupingfile")))) {
                    directoryPage.setPageSize(json.getString("backupingfile"));
                }

                LogEx.d(TAG, "MSG_SETTING_PHONE_ALBUM_BACKUP_NOTIFY_SUCCESS");

                // These are set last, so a JSONException thrown by an earlier key leaves what at
                // 238 and obj null.
                msg.what = 237;
                msg.obj = directoryPage;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The target is keyed by the simple class name, so renaming PhoneAlbumBackupActivity
        // changes which receiver gets this message.
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    /**
     * Reads the reply to an immediate album backup request. Code "0" fills a DirectoryPage and
     * sends 227. Code "-1" sends 228 carrying the failure count. Any other code, or a missing
     * returncode, sends 228 with a null obj.
     */
    @Override
    public final void dealSetPhoneAlbumImmediatelyBackup(final JSONObject json) {
        LogEx.d(TAG, "dealSetPhoneAlbumimmediatelybackup");
        Message msg = Message.obtain();
        msg.what = 228;

        try {
            if ((json.has("returncode"))) {
                DirectoryPage directoryPage = new DirectoryPage();

                if (json.getString("returncode").equals("0")) {
                    if ((json.has("lastbackuptime"))
                            && (!TextUtils.isEmpty(json.getString("lastbackuptime")))) {
                        // On this path lastbackuptime is stored through the owner id setter.
                        // Screens must read it back from the owner id field.
                        directoryPage.setOwnerId(json.getString("lastbackuptime"));
                    }

                    if ((json.has("hcid"))
                            && (!TextUtils.isEmpty(json.getString("hcid")))) {
                        directoryPage.setFolderId(json.getString("hcid"));
                    }

                    if ((json.has("filenumok"))
                            && (!TextUtils.isEmpty(json.getString("filenumok")))) {
                        directoryPage.setFolderPath(json.getString("filenumok"));
                    }

                    if ((json.has("totalfiles"))
                            && (!TextUtils.isEmpty(json.getString("totalfiles")))) {
                        directoryPage.setParentId(json.getString("totalfiles"));
                    }

                    if ((json.has("rate"))
                            && (!TextUtils.isEmpty(json.getString("rate")))) {
                        directoryPage.setSortOrder(json.getString("rate"));
                    }

                    if ((json.has("status"))
                            && (!TextUtils.isEmpty(json.getString("status")))) {
                        directoryPage.setPageToken(json.getString("status"));
                    }

                    if ((json.has("backupingfile"))
                            && (!TextUtils.isEmpty(json.getString("backupingfile")))) {
                        directoryPage.setPageSize(json.getString("backupingfile"));
                    }

                    msg.obj = directoryPage;

                    LogEx.d(TAG, "MSG_SETTING_PHONE_ALBUM_BACKUP_NOTIFY_SUCCESS");
                    msg.what = 227;
                } else if (json.getString("returncode")
                        .equals("-1")) {

                    // On the "-1" path obj is a DirectoryPage whose only possible content is the
                    // filenumfail value, stored as its error code.
                    if ((json.has("filenumfail"))
                            && (!TextUtils.isEmpty(json.getString("filenumfail")))) {
                        directoryPage.setErrorCode(json.getString("filenumfail"));
                    }

                    msg.obj = directoryPage;

                    LogEx.d(TAG, "MSG_SETTING_PHONE_ALBUM_BACKUP_NOTIFY_ERROR");
                    msg.what = 228;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    /**
     * Reads one page of a folder listing. On success, arg1 is the total count, arg2 is the number
     * of entries in this reply, and obj is a List of HcFile. Codes "-1001" and "-1000" are sent as
     * 102 with the code in arg1. Any other failure is sent as 102 with arg1 left at 0.
     */
    @Override
    public final void dealQueryFileResult(final JSONObject json) {
        LogEx.d(TAG, "dealQueryFileResult");
        Message msg = Message.obtain();
        msg.what = 102;

        try {
            if (json.has("returncode")) {
                String returnCode = json.getString("returncode");
                if (returnCode.equals("0")) {
                    String folderPath = null;
                    int allFileCount = 0;
                    int currentFileCount = 0;

                    // A non-numeric totalcount throws NumberFormatException, which is caught
                    // below, so the message leaves as 102 with no list.
                    if (json.has("totalcount")) {
                        folderPath = json.getString("totalcount");
                        allFileCount = Integer.parseInt(folderPath);
                        LogEx.d(TAG, "total Count = " + allFileCount);

                        msg.arg1 = allFileCount;
                    }

                    String folderName = null;

                    if (json.has("foldername")) {
                        folderName = json.getString("foldername");
                    }

                    List<HcFile> listEntities = new ArrayList<HcFile>();

                    // The loop runs on currecord, not on the length of any array. Each per-file
                    // array that is present must hold at least currecord entries.
                    if (json.has("currecord")) {
                        currentFileCount = Integer.parseInt(json.getString("currecord"));
                        LogEx.d(TAG, "current Count = " + currentFileCount);

                        msg.arg2 = currentFileCount;

                        StringBuilder pathName = new StringBuilder();

                        // JSONArray.getString throws JSONException when an array is shorter than
                        // currecord. That discards the whole list and sends 102, while arg1 and
                        // arg2 keep the counts already set.
                        for (int i = 0; i < currentFileCount; i++) {
                            HcFile hcFile = new HcFile();
                            hcFile.setFolderName(folderName);
                            hcFile.setThumbNailPath(folderPath);
                            // filename
                            if (json.has("filename")) {
                                String fileName = json.optJSONArray("filename").getString(i);
                                if (!TextUtils.isEmpty(fileName)) {
                                    hcFile.setFileName(fileName);
                                    // For example, folder "music" and file "a.mp3" give
                                    // "music/a.mp3" with a "/" separator. When foldername was
                                    // absent, StringBuilder appends the text "null" in place of
                                    // the folder.
                                    pathName.append(folderName).append(File.separator).append(fileName);
                                    hcFile.setPathName(pathName.toString());

                                    // The builder is reused for every entry, so it is cleared
                                    // here. Without this, each path would carry all earlier paths
                                    // as a prefix.
                                    pathName.setLength(0);
                                }
                            }

                            if (json.has("filesize")) {
                                String fileSize = json.optJSONArray("filesize").getString(i);
                                if (!TextUtils.isEmpty(fileSize)) {
                                    // filesize must be a decimal long. Any other text throws
                                    // NumberFormatException, which ends the loop and drops every
                                    // entry parsed so far.
                                    hcFile.setFileSize(FileUtils.formatSize(Long.parseLong(fileSize)));
                                    hcFile.setTimestamp(Long.parseLong(fileSize));
                                }
                            }

                            if (json.has("filecount")) {
                                String fileSize = json.optJSONArray("filecount").getString(i);
                                if (!TextUtils.isEmpty(fileSize)) {
                                    hcFile.setThumbNailUrl(fileSize);
                                }
                            }

                            if (json.has("modifytime")) {
                                String fileSize = json.optJSONArray("modifytime")
                                        .getString(i);
                                if (!TextUtils.isEmpty(fileSize)) {
                                    hcFile.setModifyTime(fileSize);
                                }
                            }

                            if (json.has("folder")) {
                                String folder = json.optJSONArray("folder").getString(i);
                                if (!TextUtils.isEmpty(folder)) {
                                    hcFile.setFolder(folder);
                                    // Folder codes "0" to "3" mark a directory, and any other
                                    // non-empty code marks a file. An empty or absent code leaves
                                    // HcFile's default file flag untouched.
                                    if (folder.equals("0") || folder.equals("1") || folder.equals("3") || folder.equals("2")) {
                                        hcFile.setIsFile(false);
                                    } else {
                                        hcFile.setIsFile(true);
                                    }
                                }
                            }

                            if (json.has("urlwgetpath")) {
                                String url = json.optJSONArray("urlwgetpath").getString(i);
                                if (!TextUtils.isEmpty(url)) {
                                    hcFile.setUrlWgetPath(url);
                                }
                            }

                            if (json.has("fileid")) {
                                String id = json.optJSONArray("fileid").getString(i);
                                if (!TextUtils.isEmpty(id)) {
                                    hcFile.setFileId(id);
                                }
                            }

                            listEntities.add(hcFile);
                        }

                        // Success is reported only when currecord is present. A "0" reply without
                        // currecord still leaves as 102 with no list.
                        msg.what = 161;
                        msg.obj = listEntities;
                    }
                } else if (returnCode.equals("-1001")) {
                    // Here arg1 carries the error code instead of a count, so receivers must check
                    // what before reading arg1 as a total.
                    msg.arg1 = -1001;
                } else if (returnCode.equals("-1000")) {
                    msg.arg1 = -1000;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The same message goes to every screen listed here, each named by its simple class name.
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName(), PhoneAlbumBackupActivity.class.getSimpleName(), PhoneImageActivity.class.getSimpleName(), PhoneMusicActivity.class.getSimpleName(),
                PhoneDirectoryActivity.class.getSimpleName(), BaiduFileActivity.class.getSimpleName(), LocalAlbumBrowserActivity.class.getSimpleName(),PhoneFileActivity.class.getSimpleName());
    }

    /**
     * Reads the album-by-folder listing. It sends 63 with a List of HcFile on success, or 62
     * otherwise. Only JSONException is caught here, so a non-numeric totalcount or currecord
     * throws out of this method before any message is dispatched.
     */
    @Override
    public final void dealQueryAlbumFolderResult(final JSONObject json) {
        Message msg = Message.obtain();
        msg.what = 62;

        try {
            if (json.has("returncode")
                    && json.getString("returncode").equals("0")) {

                int allFileCount = 0;
                int currentFileCount = 0;

                if (json.has("totalcount")) {
                    allFileCount = Integer.parseInt(json.getString("totalcount"));
                    LogEx.d(TAG, "total Count = " + allFileCount);

                    msg.arg1 = allFileCount;
                }

                List<HcFile> listEntities = new ArrayList<HcFile>();

                if (json.has("currecord")) {
                    currentFileCount = Integer.parseInt(json.getString("currecord"));
                    LogEx.d(TAG, "current Count = " + currentFileCount);

                    msg.arg2 = currentFileCount;

                    // The loop count comes from currecord. Every array present must have at least
                    // that many entries, or the JSONException drops the list and 62 is sent.
                    for (int i = 0; i < currentFileCount; i++) {
                        HcFile hcFile = new HcFile();

                        // Each reply key lands in a fixed HcFile field through these setters. For
                        // example, photodir is the folder name, dirofpiccnt goes to the thumbnail
                        // URL field, and photodatetime goes to the download URL field.
                        // LocalAlbumFolderActivity must read them back the same way.
                        if (json.has("photodir")) {
                            String photo = json.optJSONArray("photodir").getString(i);
                            if (!TextUtils.isEmpty(photo)) {
                                hcFile.setFolderName(photo);
                            }
                        }

                        if (json.has("dirofpiccnt")) {
                            String countofpics = json.optJSONArray("dirofpiccnt")
                                    .getString(i);
                            if (!TextUtils.isEmpty(countofpics)) {
                                hcFile.setThumbNailUrl(countofpics);
                            }
                        }

                        if (json.has("urlgetpath")) {
                            String url = json.optJSONArray("urlgetpath").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setUrlWgetPath(url);
                            }
                        }

                        if (json.has("thumbnailurl")) {
                            String url = json.optJSONArray("thumbnailurl").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFolderPath(url);
                            }
                        }
                        if (json.has("bigthumbnailurl")) {
                            String url = json.optJSONArray("bigthumbnailurl").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFolderId(url);
                            }
                        }
                        if (json.has("clientuploadtime")) {
                            String url = json.optJSONArray("clientuploadtime").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setParentId(url);
                            }
                        }
                        if (json.has("photodatetime")) {
                            String url = json.optJSONArray("photodatetime").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setDownloadUrl(url);
                            }
                        }
                        if (json.has("thumbnailid")) {
                            String url = json.optJSONArray("thumbnailid").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFileId(url);
                            }
                        }
                        if (json.has("bigthumbnailid")) {
                            String url = json.optJSONArray("bigthumbnailid").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setLocalName(url);
                            }
                        }
                        listEntities.add(hcFile);
                    }

                    msg.what = 63;
                    msg.obj = listEntities;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumFolderActivity.class.getSimpleName());
    }

    /**
     * Reads the album-by-place listing. It follows the same layout as the folder listing, except
     * that place names and placetnidlist take the places of photodir and thumbnailid. It sends 72
     * on success or 73 otherwise, and NumberFormatException is not caught.
     */
    @Override
    public final void dealQueryAlbumPlaceResult(final JSONObject json) {
        Message msg = Message.obtain();
        msg.what = 73;

        try {
            if (json.has("returncode")
                    && json.getString("returncode").equals("0")) {

                int allFileCount = 0;
                int currentFileCount = 0;

                if (json.has("totalcount")) {
                    allFileCount = Integer.parseInt(json.getString("totalcount"));
                    LogEx.d(TAG, "total Count = " + allFileCount);

                    msg.arg1 = allFileCount;
                }

                List<HcFile> listEntities = new ArrayList<HcFile>();

                if (json.has("currecord")) {
                    currentFileCount = Integer.parseInt(json.getString("currecord"));
                    LogEx.d(TAG, "current Count = " + currentFileCount);

                    msg.arg2 = currentFileCount;

                    for (int i = 0; i < currentFileCount; i++) {
                        HcFile hcFile = new HcFile();

                        if (json.has("placename")) {
                            String photo = json.optJSONArray("placename").getString(i);
                            if (!TextUtils.isEmpty(photo)) {
                                hcFile.setFolderName(photo);
                            }
                        }

                        if (json.has("placeofpiccnt")) {
                            String countofpics = json.optJSONArray("placeofpiccnt").getString(i);
                            if (!TextUtils.isEmpty(countofpics)) {
                                hcFile.setThumbNailUrl(countofpics);
                            }
                        }

                        if (json.has("urlgetpath")) {
                            String url = json.optJSONArray("urlgetpath").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setUrlWgetPath(url);
                            }
                        }

                        if (json.has("thumbnailurl")) {
                            String url = json.optJSONArray("thumbnailurl").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFolderPath(url);
                            }
                        }
                        if (json.has("bigthumbnailurl")) {
                            String url = json.optJSONArray("bigthumbnailurl").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFolderId(url);
                            }
                        }
                        if (json.has("clientuploadtime")) {
                            String url = json.optJSONArray("clientuploadtime").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setParentId(url);
                            }
                        }
                        if (json.has("photodatetime")) {
                            String url = json.optJSONArray("photodatetime").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setDownloadUrl(url);
                            }
                        }
                        if (json.has("placetnidlist")) {
                            String url = json.optJSONArray("placetnidlist").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFileId(url);
                            }
                        }
                        if (json.has("bigthumbnailid")) {
                            String url = json.optJSONArray("bigthumbnailid").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setLocalName(url);
                            }
                        }
                        listEntities.add(hcFile);
                    }

                    msg.what = 72;
                    msg.obj = listEntities;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumPlaceActivity.class.getSimpleName());
    }

    /**
     * Reads the album-by-source listing. It sends 65 on success or 64 otherwise. Unlike the other
     * album handlers, it loops over totalcount and never sets arg2, so every array must hold
     * totalcount entries.
     */
    @Override
    public final void dealQueryAlbumFromResult(final JSONObject json) {
        Message msg = Message.obtain();
        msg.what = 64;

        try {
            // All three conditions must hold. A "0" reply without totalcount is sent as 64.
            if (json.has("returncode")
                    && json.getString("returncode").equals("0")
                    && json.has("totalcount")) {

                // A non-numeric totalcount throws NumberFormatException, which is not caught here,
                // so no message is sent.
                int allFileCount = Integer.parseInt(json.getString("totalcount"));
                LogEx.d(TAG, "total Count = " + allFileCount);

                msg.arg1 = allFileCount;

                List<HcFile> listEntities = new ArrayList<HcFile>();

                for (int i = 0; i < allFileCount; i++) {
                    HcFile hcFile = new HcFile();

                    if (json.has("filesourceid")) {
                        String url = json.optJSONArray("filesourceid").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setPathName(url);
                        }
                    }
                    if (json.has("filesource")) {
                        String url = json.optJSONArray("filesource").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setFolderName(url);
                        }
                    }

                    if (json.has("filesourceidnum")) {
                        String countofpics = json.optJSONArray("filesourceidnum")
                                .getString(i);
                        if (!TextUtils.isEmpty(countofpics)) {
                            hcFile.setThumbNailUrl(countofpics);
                        }
                    }

                    if (json.has("urlgetpath")) {
                        String url = json.optJSONArray("urlgetpath").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setUrlWgetPath(url);
                        }
                    }
                    if (json.has("thumbnailurl")) {
                        String url = json.optJSONArray("thumbnailurl").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setFolderPath(url);
                        }
                    }
                    if (json.has("bigthumbnailurl")) {
                        String url = json.optJSONArray("bigthumbnailurl").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setFolderId(url);
                        }
                    }
                    if (json.has("thumbnailid")) {
                        String url = json.optJSONArray("thumbnailid").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setFileId(url);
                        }
                    }
                    if (json.has("bigthumbnailid")) {
                        String url = json.optJSONArray("bigthumbnailid").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setLocalName(url);
                        }
                    }
                    if (json.has("clientuploadtime")) {
                        String url = json.optJSONArray("clientuploadtime").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setParentId(url);
                        }
                    }
                    if (json.has("photodatetime")) {
                        String url = json.optJSONArray("photodatetime").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setDownloadUrl(url);
                        }
                    }

                    listEntities.add(hcFile);
                }
                msg.what = 65;
                msg.obj = listEntities;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumFromActivity.class.getSimpleName());
    }

    /**
     * Reads the delete reply. Code "0" sends 107. Any other code sends 108, with obj holding a
     * List of HcFile, one per failed path, when faillist is present. obj is null when faillist is
     * absent, and an empty list when faillist is empty.
     */
    @Override
    public final void dealDelFolderOrFile(final JSONObject json) {
        LogEx.d(TAG, "dealDelFolderOrFile");
        Message msg = Message.obtain();
        msg.what = 108;

        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals("0")) {
                    msg.what = 107;
                } else {
                    if (json.has("faillist")) {
                        JSONArray jsonArray = json.optJSONArray("faillist");
                        List<HcFile> errorEntities = new ArrayList<HcFile>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            HcFile entity = new HcFile();
                            // Only the path name is filled in. Receivers matching failures against
                            // their own items must compare by path name.
                            entity.setPathName(jsonArray.getString(i));
                            errorEntities.add(entity);
                        }
                        msg.obj = errorEntities;
                    }

                    // errormsg only goes to the log and never reaches the screens.
                    if (json.has("errormsg")) {
                        String errorMsg = json.getString("errormsg");
                        LogEx.e(TAG, "delete music err msg = " + errorMsg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName(), LocalAlbumBrowserActivity.class.getSimpleName());
    }

    /**
     * Reads the create-folder reply. It sends 103 on "0", or 104 otherwise. Code "-1100" alone is
     * passed to the screen in arg1.
     */
    @Override
    public final void dealMkDirResult(final JSONObject json) {
        LogEx.d(TAG, "dealMkDirResult");
        Message msg = Message.obtain();
        msg.what = 104;

        try {
            if (json.has("returncode")) {
                String returnCode = json.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 103;
                } else if (returnCode.equals("-1100")) {
                    msg.arg1 = -1100;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }

    /**
     * Reads the copy reply. Any reply other than "0", including one with no returncode, sends 106
     * without further detail.
     */
    @Override
    public final void dealCopyResult(final JSONObject json) {
        LogEx.d(TAG, "dealCopyResult");
        Message msg = Message.obtain();
        msg.what = 106;

        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals("0")) {
                    msg.what = 105;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }

    /**
     * Reads the move reply. "0" sends 111 and "-1203" sends its own code 113, so the screen can
     * tell that case apart. Every other reply sends 112.
     */
    @Override
    public final void dealMoveResult(final JSONObject json) {
        LogEx.d(TAG, "dealMoveResult");
        Message msg = Message.obtain();
        msg.what = 112;

        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals("0")) {
                    msg.what = 111;
                } else if (json.getString("returncode").equals("-1203")) {
                    msg.what = 113;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }

    /**
     * Reads the rename reply. It sends 109 on "0", or 110 otherwise. As with create-folder, only
     * "-1100" is passed in arg1 and every other failure leaves arg1 at 0.
     */
    @Override
    public final void dealModifyFileNameResult(final JSONObject json) {
        LogEx.d(TAG, "dealModifyFileNameResult");
        Message msg = Message.obtain();
        msg.what = 110;

        try {
            if (json.has("returncode")) {
                String returnCode = json.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 109;
                } else if (returnCode.equals("-1100")) {
                    msg.arg1 = -1100;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }

}
