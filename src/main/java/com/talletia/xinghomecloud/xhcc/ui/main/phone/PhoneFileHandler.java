/*
 * Dispatches main-thread messages by their what code onto the phone file screen, writing straight
 * into the activity's fields and views. A weak reference lets the activity be collected, and
 * messages that arrive after it is gone or finishing are dropped. List-ready messages push the
 * photo and video lists into their fragments. A disk list reply stores the first disk's app space
 * in pendingPath and queries its photo folder. The folder query reply reads pendingPath when it
 * builds the album upload path.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handler for PhoneFileActivity messages.
 */
final class PhoneFileHandler extends Handler {
    /**
     * Weak, so a queued message does not keep a finished activity in memory.
     */
    private WeakReference<PhoneFileActivity> activityRef;

    public PhoneFileHandler(PhoneFileActivity activity) {
        activityRef = new WeakReference<PhoneFileActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        PhoneFileActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 2000:
                // Both flags must hold. Clearing pendingRefresh here makes the same check in the
                // 1000 case fail on fall-through, so a 2000 message updates the lists at most
                // once.
                if (activity.dataReady && activity.pendingRefresh) {
                    activity.photoFragment.updateList(activity.mPhotoList);
                    activity.videoFragment.updateList(activity.mVideoList);
                    activity.pendingRefresh = false;
                }
                // falls through: the lists are shown once more below
            case 1000:
                if (activity.dataReady && activity.pendingRefresh) {
                    // 分类LIST加载完成，在FRAGMENT中显示
                    activity.photoFragment.updateList(activity.mPhotoList);
                    activity.videoFragment.updateList(activity.mVideoList);
                    activity.pendingRefresh = false;
                }
                break;
            case 35:
                // msg.obj is taken as a local file path; any other object type throws
                // ClassCastException.
                String fileUrl = (String) msg.obj;
                LogEx.w("phoneFileActivity", "MSG_PHOHT_THUMBNAIL_DOWNLOAD_SUCCESS:" + fileUrl);
                File file = new File(fileUrl);
                activity.shareFile(file);
                break;
            case 240:
                // While paused, the disk list reply is ignored entirely: no pendingPath is stored
                // and no folder query is sent.
                if (activity.paused) {
                    return;
                }
                LogEx.w("phoneFileActivity", "MSG_QUERY_DISKMOUNTLIST_SUCCESS");
                List<DiskSpaceInfo> diskSpaceList = (List<DiskSpaceInfo>) msg.obj;
                if (diskSpaceList != null && !diskSpaceList.isEmpty()) {
                    // Only the first disk is used. With app space "/mnt/a", the query targets
                    // "/mnt/a/photo", the same prefix the 161 case uses to build album paths.
                    activity.pendingPath = diskSpaceList.get(0).getAppSpace();
                    if (!TextUtils.isEmpty(activity.pendingPath)) {
                        BackupManager.queryFileList(activity.pendingPath + File.separator + "photo", 0);
                    }
                }
                break;
            case 202:
                LogEx.w("phoneFileActivity", "MSG_SETTING_QUERY_DISK_SPACE_ERROR");
                break;
            case 161:
                // 查询指定文件夹是否存在
                if (!TextUtils.isEmpty(activity.uploadRoot) || activity.tabIndex == 2 || activity.tabIndex == 3) {
                    if (activity.tabIndex == 0 || activity.tabIndex == 1) {
                        activity.uploadPath = AppUtils.getUploadImagePath();
                        activity.uploadModifyText.setText(activity.getResources().getString(R.string.text_upload_to)
                                + AppUtils.getUploadImageDirPath());
                        activity.photoUploadLabel = activity.getResources().getString(R.string.text_upload_to)
                                + AppUtils.getUploadImageDirPath();
                        activity.selectedPath = activity.uploadPath;
                    }

                    if (activity.tabIndex == 2) {
                        activity.musicUploadDir = "";
                        activity.uploadPath = AppUtils.getUploadMusicPath();
                        // The text and label change only when a music path exists, but
                        // uploadImagePath is copied even when it is empty.
                        if (!TextUtils.isEmpty(activity.uploadPath)) {
                            activity.uploadModifyText.setText(activity.getResources().getString(R.string.text_upload_to)
                                    + AppUtils.getUploadMusicDirPath());
                            activity.imageUploadLabel = activity.getResources().getString(R.string.text_upload_to)
                                    + AppUtils.getUploadMusicDirPath();
                        }

                        activity.uploadImagePath = activity.uploadPath;
                    }

                    if (activity.tabIndex == 3) {
                        activity.folderUploadDir = "";
                        activity.uploadPath = AppUtils.getUploadFilePath();
                        if (!TextUtils.isEmpty(activity.uploadPath)) {
                            activity.uploadModifyText.setText(activity.getResources().getString(R.string.text_upload_to)
                                    + AppUtils.getUploadFileDirPath());
                            activity.folderUploadLabel = activity.getResources().getString(R.string.text_upload_to)
                                    + AppUtils.getUploadFileDirPath();
                        }

                        activity.folderUploadPath = activity.uploadPath;
                    }
                    break;
                }

                // Reached only on the photo or video tab with no upload root. msg.obj must be a
                // non-null list of HcFile, or size() throws.
                List<HcFile> subFiles = (List<HcFile>) msg.obj;
                LogEx.w("phoneFileActivity", "MSG_FOLDER_QUEAY_SUCCESS:" + activity.cacheKey);
                final int fileSum = subFiles.size();
                for (int i = 0; i < fileSum; i++) {
                    HcFile file1 = subFiles.get(i);
                    // cacheKey must be non-null. The loop has no break, so every entry with that
                    // name rewrites the same fields. Example: pendingPath "/mnt/a" and cacheKey
                    // "Camera" give uploadPath "/mnt/a/photo/Camera".
                    if (activity.cacheKey.equals(file1.getFileName())) {
                        String dirPath = activity.cacheKey;
                        // 查询到对应相册目录，返回给当前统一路径对象
                        activity.uploadPath = activity.pendingPath + File.separator + "photo" + File.separator + dirPath;
                        activity.selectedPath = activity.uploadPath;
                        // 保持路径截断，修改布局显示用相册名
                        activity.photoUploadLabel = activity.musicUploadLabel + File.separator + dirPath;
                        activity.uploadModifyText.setText(activity.musicUploadLabel + File.separator + dirPath);

                    }
                }
                break;
            default:
                break;
        }
    }
}
