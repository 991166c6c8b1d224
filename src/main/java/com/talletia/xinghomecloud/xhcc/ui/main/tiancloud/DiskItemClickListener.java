/*
 * Switches the file browser to the storage mount tapped in the disk list. The old mount's listing
 * is cached under its old path. Path state, history and selection are cleared, and the new mount's
 * directory is loaded while a progress indicator shows.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;

/**
 * 磁盘空间列表，item点击监听器
 *
 */
final class DiskItemClickListener implements AdapterView.OnItemClickListener {
    final TianFileActivity activity;

    DiskItemClickListener(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is set before any check, so it stays true even when the tap is ignored below.
        activity.diskSpaceSelected = true;

        final DiskSpaceInfo selectedDiskSpace = activity.diskSpaceList.get(position);

        if (selectedDiskSpace != null) {
            // 根据选择的挂载点，切换文件列表
            LogEx.w(TianFileActivity.TAG, "disk space info = " + selectedDiskSpace.toString() + "; curHomePath = "
                    + activity.homePath);
            String spaceMountpat = selectedDiskSpace.getMountPath();
            // A blank mount path, or the mount already shown, only closes the list and reloads
            // nothing.
            if (TextUtils.isEmpty(spaceMountpat) || spaceMountpat.equals(activity.homePath)) {
                activity.hideDiskList();
                return;
            }
            // homePath changes before the cache put below, so the old mount path is kept to store
            // savedFiles under its own key.
            String oldHomePath = activity.homePath;
            activity.homePath = spaceMountpat;

            activity.resetPathState();

            // 旧文件列表缓存到map中
            activity.pathFileCache.put(oldHomePath, activity.savedFiles);

            activity.setProgressContent("");
            activity.showProgress();

            // 清除原来的文件列表
            activity.clearFileList();

            LogEx.w(TianFileActivity.TAG, "disk space info = " + selectedDiskSpace.getMountPath() + "; curHomePath = "
                    + activity.homePath);
            // homePath must already hold the new mount here, because both the load and
            // lastScrollPath read it.
            activity.loadDirectory(activity.homePath);

            activity.lastScrollPath = activity.homePath;
            // 清空历史路径
            activity.pathHistory.clear();

            // 清除选中状态
            activity.clearSelection();

            // 将列表滚动条位置到预记录位置
            activity.fileListView.post(new Runnable() {
                @Override
                public final void run() {
                    activity.fileListView.setSelection(activity.scrollPosition);
                }
            });
            activity.hideDiskList();

            if (activity.viewMode == 0) {
                activity.hideMoreMenu();
            }

            // The displayed name comes from the tapped row's own text view, not from the
            // DiskSpaceInfo.
            TextView stbNameTv = (TextView) view.findViewById(R.id.stb_name);
            activity.stbName = stbNameTv.getText().toString();
        }

    }
}
