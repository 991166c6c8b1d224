/*
 * Fetches the contents of one cloud folder through the activity's cloudApi, using its accessToken,
 * and passes the result to showFileList. showFileList runs on the same thread that runs this task.
 * A failure sends message 202 to the activity's handler.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;

/**
 * 查询云端文件列表任务 Runnable
 *
 */
final class ListFolderTask implements Runnable {
    final TianFileActivity activity;
    /**
     * Taken by the constructor and passed unchanged to listFiles.
     */
    final long folderId;

    ListFolderTask(TianFileActivity activity, long folderId) {
        this.activity = activity;
        this.folderId = folderId;
    }

    @Override
    public final void run() {
        try {
            Boolean descending = new Boolean(false);
            // With descending false, results come back ordered by filename ascending.
            ListFiles fileList = activity.cloudApi.listFiles(this.folderId, 1, 100, 0, 0,
                    activity.accessToken, descending, 0, 0);
            //显示列表内容
            activity.showFileList(fileList);
        } catch (ECloudResponseException e) {
            e.printStackTrace();
            // Both kinds of failure lead to the same message 202, and the listing is not retried.
            activity.handler.sendEmptyMessage(202);
        } catch (IOException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(202);
        }
    }
}
