/*
 * Handles a tap on a storage row. A row whose mount path is empty or equals the current home path
 * only closes the list. Any other path becomes the new home: saved paths are reset, and the HTTP
 * server is stopped and then restarted around rebuilding the path bar and clearing history. The
 * list selection is then posted, and the tapped row's name is kept.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;

final class StorageItemClickListener implements AdapterView.OnItemClickListener {
    final LocalFolderActivity activity;

    StorageItemClickListener(LocalFolderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set on every tap, even when the home path stays the same.
        activity.storageSelected = true;
        DiskSpaceInfo info = activity.diskList.get(position);
        // A null entry does nothing; the list is not even closed.
        if (info != null) {
            LogEx.w(LocalFolderActivity.TAG, "disk space info = " + info.toString() + "; curHomePath = " + activity.homePath);
            String lastPath = info.getMountPath();
            if (!TextUtils.isEmpty(lastPath) && !lastPath.equals(activity.homePath)) {

                activity.homePath = lastPath;
                activity.clearSavedPate();
                activity.savedPathMap.put(activity.homePath, activity.savedPathEntry);
                activity.setProgressContent("");
                activity.showProgress();
                activity.stopHttpServer();
                LogEx.w(LocalFolderActivity.TAG, "disk space info = " + info.getMountPath() + "; curHomePath = "
                        + activity.homePath);

                activity.createPathView(activity.homePath);
                activity.lastHomePath = activity.homePath;
                activity.pathHistory.clear();

                // Started only after homePath, lastHomePath and the path bar hold the new disk.
                activity.startHttpServer();

                // Posted rather than run now, so the selection happens later on the list's thread,
                // using selectionPosition as it is at that time.
                activity.fileListView.post(new StorageSelectionRunnable(this));

                activity.closeStorageList();

                if (activity.displayMode == 0) {
                    activity.resetListView();
                }

                TextView storageName = (TextView) view.findViewById(R.id.stb_name);
                activity.storageName = storageName.getText().toString();
            } else {
                activity.closeStorageList();
            }
        }
    }
}
