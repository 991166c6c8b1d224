/*
 * Creates a folder on the cloud through the activity's cloudApi, passing only the folder name. It
 * writes the returned folder's name, id and path to the log. No message is sent to the activity's
 * handler on success or on failure, so nothing on screen reacts to the result of this task.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.util.Log;

import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;

/**
 * 新建云端文件夹任务 Runnable
 *
 */
final class CreateFolderTask implements Runnable {
    final TianFileActivity activity;
    /**
     * The name is passed through as given, and the parent argument is null.
     */
    final String folderName;

    CreateFolderTask(TianFileActivity activity, String folderName) {
        this.activity = activity;
        this.folderName = folderName;
    }

    @Override
    public final void run() {
        try {
            new Boolean(false);
            // Passes null as the first argument, with only folderName. The returned folder is only
            // logged.
            Folder folder1 = activity.cloudApi.createFolder(null, this.folderName);
            Log.w(TianFileActivity.TAG, "folder:" + folder1);
            Log.w(TianFileActivity.TAG, "folder:" + folder1.name);
            Log.w(TianFileActivity.TAG, "folder:" + folder1.id);
            Log.w(TianFileActivity.TAG, "folder:" + folder1.path);
        } catch (ECloudResponseException e) {
            // Both kinds of failure are only printed, and the task then ends.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
