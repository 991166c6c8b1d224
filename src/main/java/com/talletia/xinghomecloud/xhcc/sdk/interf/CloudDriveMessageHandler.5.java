package com.talletia.xinghomecloud.xhcc.sdk.interf;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ShareInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPhotoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumVideoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVedioDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.ContactsBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.MyHC100Activity;
import com.talletia.xinghomecloud.xhcc.ui.setting.OntimeBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.STBBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.TargetLocationActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneImageActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.AlbumAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each JSON response into an android.os.Message and hands it to AppUtils.dispatchMessage
 * along with the simple class names of the target screens. Every handler presets msg.what to its
 * failure code and dispatches after the try, so a message goes out on every path, including a
 * missing returncode or a JSONException. Where a handler has a success code, it is one less than
 * the failure code (for example 209 after a preset of 210).
 */
public class CloudDriveMessageHandler implements IRequestAll {
    private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();

    @Override
    public final void dealSetSettingDiskSleepResult(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetSettingDiskSleepResult");
        Message msg = Message.obtain();
        msg.what = 210;
        try {
            if (pResponse.has("returncode")) {
                String code = pResponse.getString("returncode");
                if (pResponse.getString("returncode").equals("0")) {
                    msg.what = 209;
                } else {
                    msg.obj = code;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName());
    }

    @Override
    public final void dealQuerySettingDiskSleepResult(JSONObject pResponse) {
        LogEx.d(TAG, "dealQuerySettingDiskSleepResult");
        Message msg = Message.obtain();
        msg.what = 204;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // state must be an integer string. A non-numeric value throws
                    // NumberFormatException before msg.what moves to 203, so 204 goes out with
                    // arg1 left at 0.
                    String time = pResponse.getString("state");
                    // An empty state still counts as success, with arg1 left at 0.
                    if (!TextUtils.isEmpty(time)) {
                        msg.arg1 = Integer.valueOf(time);
                    }
                    msg.what = 203;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // MainActivity also receives the disk-sleep state, not just the settings screen.
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName(), MainActivity.class.getSimpleName());
    }

    @Override
    public final void dealQuerySettingSambaStatus(JSONObject pResponse) {
        LogEx.d(TAG, "dealQuerySettingSambaStatus");
        Message msg = Message.obtain();
        msg.what = 208;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // Same parsing rule as the disk-sleep query: a non-numeric state leaves 208,
                    // and an empty one gives 207 with arg1 0.
                    String time = pResponse.getString("state");
                    if (!TextUtils.isEmpty(time)) {
                        msg.arg1 = Integer.valueOf(time);
                    }
                    LogEx.d(TAG, "MSG_SETTING_QUERY_SAMBA_STATUS_SUCCESS");
                    msg.what = 207;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetSettingSambaStatus(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetSettingDiskSleepResult");
        Message msg = Message.obtain();
        msg.what = 206;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    msg.what = 205;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName());
    }

    @Override
    public final void dealQuerySTB2DiskBackupInfo(JSONObject pResponse) {
        LogEx.d(TAG, "dealQuerySTB2DiskBackupInfo");
        Message msg = Message.obtain();
        msg.what = 214;
        try {
            if (pResponse.has("returncode")) {
                // Any response that carries returncode produces 213 with a ShareInfo. The fields
                // are filled only when returncode is "0", so a non-zero code arrives as 213 with
                // an empty ShareInfo. Only a missing returncode or a JSONException yields 214.
                ShareInfo backupInfo = new ShareInfo();
                if (pResponse.getString("returncode").equals("0")) {
                    // Each field is copied only when present and non-empty. Absent ones keep
                    // ShareInfo's defaults, so receivers must tolerate unset fields.
                    if (pResponse.has("srcpathname")
                            && !TextUtils.isEmpty(pResponse.getString("srcpathname"))) {
                        backupInfo.setTitle(pResponse.getString("srcpathname"));
                    }
                    if (pResponse.has("totalcount")
                            && !TextUtils.isEmpty(pResponse.getString("totalcount"))) {
                        backupInfo.setArtist(pResponse.getString("totalcount"));
                    }
                    if (pResponse.has("status")
                            && !TextUtils.isEmpty(pResponse.getString("status"))) {
                        backupInfo.setCoverUrl(pResponse.getString("status"));
                    }
                    if (pResponse.has("prevbackuptime")
                            && !TextUtils.isEmpty(pResponse.getString("prevbackuptime"))) {
                        backupInfo.setCreateTime(pResponse.getString("prevbackuptime"));
                    }
                    if (pResponse.has("dstdiskpath")
                            && !TextUtils.isEmpty(pResponse.getString("dstdiskpath"))) {
                        backupInfo.setDescription(pResponse.getString("dstdiskpath"));
                    }
                    if (pResponse.has("timingbackup")
                            && !TextUtils.isEmpty(pResponse.getString("timingbackup"))) {
                        backupInfo.setFileType(pResponse.getString("timingbackup"));
                    }
                    if (pResponse.has("optionoftime")
                            && !TextUtils.isEmpty(pResponse.getString("optionoftime"))) {
                        backupInfo.setFolderId(pResponse.getString("optionoftime"));
                    }
                    if (pResponse.has("timingbackupstatus")
                            && !TextUtils.isEmpty(pResponse.getString("timingbackupstatus"))) {
                        backupInfo.setFolderName(pResponse.getString("timingbackupstatus"));
                    }
                    if (pResponse.has("timecycle")
                            && !TextUtils.isEmpty(pResponse.getString("timecycle"))) {
                        backupInfo.setOwnerName(pResponse.getString("timecycle"));
                    }
                    if (pResponse.has("dstdeviceuuid")
                            && !TextUtils.isEmpty(pResponse.getString("dstdeviceuuid"))) {
                        backupInfo.setPathName(pResponse.getString("dstdeviceuuid"));
                    }
                }
                msg.what = 213;
                msg.obj = backupInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealStopSTB2DiskBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealStopSTB2DiskBackup");
        Message msg = Message.obtain();
        msg.what = 230;
        try {
            // Only JSONException is caught here, because nothing is parsed as a number.
            if (pResponse.has("returncode")
                    && pResponse.getString("returncode").equals("0")) {
                msg.what = 229;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both backup screens are notified of the stop, so the one-off and timed views stay in
        // step.
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName(), OntimeBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetSTB2DiskBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetSTB2DiskBackup");
        Message msg = Message.obtain();
        msg.what = 216;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // On success prevbackuptime is read without a has() check. If the key is
                    // missing, getString throws and 216 goes out instead of 215.
                    if (!TextUtils.isEmpty(pResponse.getString("prevbackuptime"))) {
                        msg.obj = pResponse.getString("prevbackuptime");
                    }
                    LogEx.d(TAG, "MSG_SETTING_SET_STB_TO_DISK_BACKUP_SUCCESS");
                    msg.what = 215;
                } else {
                    msg.obj = pResponse.getString("returncode");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Both backup screens are notified, so prevbackuptime updates in either view.
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName(), OntimeBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealQuerySTB2DiskBackupProgress(JSONObject pResponse) {
        // No success code exists here. The ShareInfo progress arrives under 250, the same code
        // used when returncode is missing, so receivers tell the cases apart by whether msg.obj is
        // null.
        Message msg = Message.obtain();
        msg.what = 250;
        try {
            if (pResponse.has("returncode")) {
                ShareInfo backupInfo = new ShareInfo();
                if (pResponse.has("status")
                        && !TextUtils.isEmpty(pResponse.getString("status"))) {
                    backupInfo.setCoverUrl(pResponse.getString("status"));
                }
                if (pResponse.has("currentnum")
                        && !TextUtils.isEmpty(pResponse.getString("currentnum"))) {
                    backupInfo.setDuration(pResponse.getString("currentnum"));
                }
                if (pResponse.has("sum")
                        && !TextUtils.isEmpty(pResponse.getString("sum"))) {
                    backupInfo.setFileSize(pResponse.getString("sum"));
                }

                msg.obj = backupInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetBackupFolder(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetBackupFolder");
        Message msg = Message.obtain();
        msg.what = 218;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    LogEx.d(TAG, "MSG_SETTING_SET_BACKUP_FOLDER_SUCCESS");
                    msg.what = 217;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealQueryHC100ID(JSONObject pResponse) {
        LogEx.d(TAG, "dealQueryHC100ID");
        Message msg = Message.obtain();
        msg.what = 220;
        try {
            if (pResponse.has("returncode")) {
                String code = pResponse.getString("returncode");
                // -1001 is passed in arg1 so receivers can tell it from other failures. Any other
                // non-zero code leaves arg1 at 0.
                if (code.equals("0")) {
                    // Success does not require a deviceid, so msg.obj may be null under 219.
                    if (pResponse.has("deviceid")
                            && !TextUtils.isEmpty(pResponse.getString("deviceid"))) {
                        msg.obj = pResponse.getString("deviceid");
                    }
                    LogEx.d(TAG, "MSG_SETTING_QUERY_HC100ID_SUCCESS");
                    msg.what = 219;
                } else if (code.equals("-1001")) {
                    msg.arg1 = -1001;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The ID result is sent to an adapter as well as to activities, so AlbumAdapter must be
        // able to receive messages by its simple class name.
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName()
                , AlbumAdapter.class.getSimpleName(), SettingActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetPhoneAlbumBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetPhoneAlbumBackup");
        Message msg = Message.obtain();
        msg.what = 222;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // An empty or missing backupid still reports 221, with msg.obj null.
                    if (pResponse.has("backupid")
                            && !TextUtils.isEmpty(pResponse.getString("backupid"))) {
                        msg.obj = pResponse.getString("backupid");
                    }
                    LogEx.d(TAG, "MSG_SETTING_SET_PHONE_ALBUM_BACKUP_SUCCESS");
                    msg.what = 221;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealDeletePhoneAlbumBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealDeletePhoneAlbumBackup");
        Message msg = Message.obtain();
        msg.what = 234;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    LogEx.d(TAG, "MSG_SETTING_DEL_PHONE_ALBUM_BACKUP_SUCCESS");
                    msg.what = 233;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The adapter is notified along with the activity so the album list reflects the deleted
        // backup.
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName()
                , AlbumAdapter.class.getSimpleName());
    }

    @Override
    public final void dealSetPhoneAlbumAutoBackupWiFi(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetPhoneAlbumAutoBackupWiFi");
        Message msg = Message.obtain();
        msg.what = 224;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // msg.obj carries the enable value exactly as the server returned it, and is
                    // null when empty.
                    if (pResponse.has("enable")
                            && !TextUtils.isEmpty(pResponse.getString("enable"))) {
                        msg.obj = pResponse.getString("enable");
                    }
                    LogEx.d(TAG, "MSG_SETTING_SET_PHONE_ALBUM_AUTO_BACKUP_SUCCESS");
                    msg.what = 223;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetPhoneAlbumImmediatelyBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetPhoneAlbumimmediatelybackup");
        Message msg = Message.obtain();
        msg.what = 226;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    LogEx.d(TAG, "MSG_SETING_SET_PHONE_ALBUM_IMMEDIDALJY_BACKUP_ERROR");
                    msg.what = 225;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealQueryPhoneAlbumAutobackupInfo(JSONObject pResponse) {
        LogEx.d(TAG, "dealQueryPhoneAlbumAutobackupInfo");
        Message msg = Message.obtain();
        msg.what = 232;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    DirectoryPage directoryPage = new DirectoryPage();
                    List<String> folderIds = new ArrayList<String>();
                    // Empty backupid entries are skipped, so folderIds can be shorter than the
                    // array.
                    if (pResponse.has("backupid")) {
                        JSONArray backupids = pResponse.optJSONArray("backupid");
                        for (int i = 0; i < backupids.length(); i++) {
                            String id = backupids.getString(i);
                            if (!TextUtils.isEmpty(id)) {
                                folderIds.add(id);
                            }
                        }
                        // The lists are set on the DirectoryPage only when their key is present.
                        // An absent key leaves that field at DirectoryPage's default rather than
                        // an empty list.
                        directoryPage.setFolderIds(folderIds);
                    }
                    List<String> fileNames = new ArrayList<String>();
                    // monitorfolder entries are kept even when empty, so fileNames and folderIds
                    // may differ in length and are not index-aligned.
                    if (pResponse.has("monitorfolder")) {
                        JSONArray monitorfolder = pResponse.optJSONArray("monitorfolder");
                        for (int i = 0; i < monitorfolder.length(); i++) {
                            String name = monitorfolder.getString(i);
                            fileNames.add(name);
                        }
                        directoryPage.setFileNames(fileNames);
                    }

                    // Only the first lastbackuptime entry is used. An empty array leaves the owner
                    // id unset.
                    if (pResponse.has("lastbackuptime")) {
                        JSONArray lastbackuptime = pResponse.optJSONArray("lastbackuptime");
                        if (lastbackuptime.length() > 0) {
                            directoryPage.setOwnerId(lastbackuptime.getString(0));
                        }

                    }

                    // Empty backenable entries are skipped, like backupid.
                    List<String> backenables = new ArrayList<String>();
                    if (pResponse.has("backenable")) {
                        JSONArray backenable = pResponse.optJSONArray("backenable");
                        for (int i = 0; i < backenable.length(); i++) {
                            String backstatus = backenable.getString(i);
                            if (!TextUtils.isEmpty(backstatus)) {
                                backenables.add(backstatus);
                            }
                        }
                        directoryPage.setFilePaths(backenables);
                    }

                    LogEx.d(TAG, "MSG_SETTING_QUERY_PHONE_ALBUM_BACKUP_INFO_SUCCESS");
                    msg.obj = directoryPage;
                    msg.what = 231;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The result goes to SettingActivity, PhoneAlbumBackupActivity and AlbumAdapter. Each
        // receives the same DirectoryPage instance in msg.obj.
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName()
                , PhoneAlbumBackupActivity.class.getSimpleName(), AlbumAdapter.class.getSimpleName());
    }

    @Override
    public final void dealQueryAllBindDevice(JSONObject pResponse) {
        LogEx.d(TAG, "dealQueryAllBindDevice");
        Message msg = Message.obtain();
        msg.what = 236;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    List<TransferInfo> deviceLists = new ArrayList<TransferInfo>();
                    if (pResponse.has("deviceid")) {
                        JSONArray deviceIds = pResponse.optJSONArray("deviceid");
                        for (int i = 0; i < deviceIds.length(); i++) {
                            TransferInfo deviceinfo = new TransferInfo();
                            String deviceid = deviceIds.getString(i);
                            if (!TextUtils.isEmpty(deviceid)) {
                                deviceinfo.setSourcePath(deviceid);
                            }
                            // devicename, loginstatus and prevlogintime are parallel to deviceid
                            // and indexed by the same i. If any of them is shorter, getString(i)
                            // throws, msg.what stays 236 and the devices built so far are dropped.
                            if (pResponse.has("devicename")) {
                                JSONArray devicename = pResponse.optJSONArray("devicename");
                                String name = devicename.getString(i);
                                deviceinfo.setDeviceName(name);
                            }

                            if (pResponse.has("loginstatus")) {
                                JSONArray loginstatus = pResponse.optJSONArray("loginstatus");
                                String status = loginstatus.getString(i);
                                deviceinfo.setStatus(status);
                            }

                            if (pResponse.has("prevlogintime")) {
                                JSONArray prevlogintime = pResponse.optJSONArray("prevlogintime");
                                String time = prevlogintime.getString(i);
                                deviceinfo.setErrorCode(time);
                            }

                            // hcid is a single value, so every device in the list gets the same
                            // task id.
                            if (pResponse.has("hcid")
                                    && !TextUtils.isEmpty(pResponse.getString("hcid"))) {
                                deviceinfo.setTaskId(pResponse.getString("hcid"));
                            }

                            deviceLists.add(deviceinfo);
                        }

                    }
                    LogEx.d(TAG, "MSG_SETTING_QUERY_ALL_BIND_DEVICE_SUCCESS");
                    // Success is reported even without a deviceid key, with an empty list as the
                    // payload.
                    msg.what = 235;
                    msg.obj = deviceLists;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // MyHC100Activity, MainActivity and SettingActivity all receive the same device list.
        AppUtils.dispatchMessage(msg, MainActivity.class.getSimpleName()
                , MyHC100Activity.class.getSimpleName(), SettingActivity.class.getSimpleName());

    }

    @Override
    public final void dealQueryDiskMountList(JSONObject pResponse) {
        LogEx.d(TAG, "dealQuerydiskMountList");
        Message msg = Message.obtain();
        msg.what = 241;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // Without a disklist key, the failure code 241 goes out even when returncode
                    // is "0".
                    if (pResponse.has("disklist")) {
                        List<DiskSpaceInfo> diskLists = new ArrayList<DiskSpaceInfo>();
                        JSONArray disk = pResponse.optJSONArray("disklist");
                        int listLength = disk.length();
                        for (int i = 0; i < listLength; i++) {
                            DiskSpaceInfo diskinfo = new DiskSpaceInfo();
                            String mountPath = disk.getString(i);
                            if (!TextUtils.isEmpty(mountPath)) {
                                diskinfo.setMountPath(mountPath);
                            }
                            if (pResponse.has("masterdisk")) {
                                String masterDisk = pResponse.getString("masterdisk");
                                if (!TextUtils.isEmpty(masterDisk)) {
                                    diskinfo.setAppSpace(masterDisk);
                                }
                            }
                            if (pResponse.has("builtin")) {
                                String backupDisk = pResponse.getString("builtin");
                                if (!TextUtils.isEmpty(backupDisk)) {
                                    diskinfo.setSpareSpace(backupDisk);
                                }
                            }

                            if (pResponse.has("devicetype")) {
                                JSONArray type = pResponse.optJSONArray("devicetype");
                                String typeStr = type.getString(i);
                                if (!TextUtils.isEmpty(typeStr)) {
                                    diskinfo.setDeviceType(typeStr);
                                }
                            }

                            if (pResponse.has("mountlist")) {
                                JSONArray backupStr = pResponse.optJSONArray("mountlist");
                                String mount = backupStr.getString(i);
                                if (!TextUtils.isEmpty(mount)) {
                                    diskinfo.setBackupSpace(mount);
                                }
                            }

                            if (pResponse.has("deviceuuidlist")) {
                                JSONArray uuidStr = pResponse.optJSONArray("deviceuuidlist");
                                String uuid = uuidStr.getString(i);
                                if (!TextUtils.isEmpty(uuid)) {
                                    diskinfo.setTrashSpace(uuid);
                                }
                            }

                            if (pResponse.has("multipartitionflag")) {
                                JSONArray multiPartition = pResponse.optJSONArray("multipartitionflag");
                                String partitionStatus = multiPartition.getString(i);
                                if (!TextUtils.isEmpty(partitionStatus)) {
                                    diskinfo.setExtraSpace(partitionStatus);
                                }

                            }

                            if (pResponse.has("freespace")) {
                                JSONArray freeSpace = pResponse.optJSONArray("freespace");
                                String freespace = freeSpace.getString(i);
                                if (!TextUtils.isEmpty(freespace)) {
                                    diskinfo.setDiskFreeSpace(freespace);
                                }
                            }

                            if (pResponse.has("totalspace")) {
                                JSONArray totalSpace = pResponse.optJSONArray("totalspace");
                                String totalspace = totalSpace.getString(i);
                                if (!TextUtils.isEmpty(totalspace)) {
                                    diskinfo.setDiskTotalSpace(totalspace);
                                }
                            }
                            LogEx.d(TAG, "device info = " + diskinfo.toString());
                            diskLists.add(diskinfo);
                        }
                        // An empty disklist still succeeds, with an empty list as the payload.
                        msg.what = 240;
                        msg.obj = diskLists;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same mount list goes to every screen that lets the user pick a disk. A screen
        // missing from this list gets no update.
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName()
                , PhoneAlbumBackupActivity.class.getSimpleName(), STBBackupActivity.class.getSimpleName()
                , TargetLocationActivity.class.getSimpleName(), ContactsBackupAndRestoreActivity.class.getSimpleName()
                , LocalAlbumPhotoDetailActivity.class.getSimpleName(), LocalAlbumVideoDetailActivity.class.getSimpleName()
                , LocalMusicDetailActivity.class.getSimpleName(), LocalVedioDetailActivity.class.getSimpleName()
                , PhoneImageActivity.class.getSimpleName(), PhoneFileActivity.class.getSimpleName()
                ,LocalAlbumBrowserActivity.class.getSimpleName());

    }

}
