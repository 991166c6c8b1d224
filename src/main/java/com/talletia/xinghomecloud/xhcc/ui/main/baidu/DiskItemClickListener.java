package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;

/**
 * Inner class implementing the OnItemClickListener interface for handling disk space selection
 */
final class DiskItemClickListener implements AdapterView.OnItemClickListener {

    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity activity;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     */
    DiskItemClickListener(BaiduFileActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the click event for a disk space item in the list
     * @param parent The AdapterView where the click occurred
     * @param view The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id The row id of the item that was clicked
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Mark that we've made a selection from the disk list
        activity.firstClick = true;

        // Get the selected disk space info
        DiskSpaceInfo diskInfo = activity.diskList.get(position);
        // A null entry does nothing at all, and the disk list stays open.
        if (diskInfo != null) {
            LogEx.w(activity.TAG, "disk space info = " + diskInfo.toString() + "; curHomePath = " + activity.homePath);
            String newHomePath = diskInfo.getMountPath();
            // Choosing the disk already shown, or one with no mount path, only closes the list.
            if (!TextUtils.isEmpty(newHomePath) && !newHomePath.equals(activity.homePath)) {

                // This is set first because the page number below is stored under the new homePath
                // and the listing starts from it.
                activity.homePath = newHomePath;

                // Reset navigation state for new disk
                activity.clearPageState();

                // Remember page number for current disk
                activity.visitedPageNo.put(activity.homePath, activity.pageIndex);

                // Show progress indicator
                activity.setProgressContent("");
                activity.showProgress();

                // Update disk info and reload file list
                activity.reloadDiskInfo();
                LogEx.w(activity.TAG, "disk space info = " + diskInfo.getMountPath() + "; curHomePath = " + activity.homePath);
                // The listing starts at the root of the newly chosen disk.
                activity.loadFileList(activity.homePath);

                // Reset scroll position for new disk
                activity.lastScrollPath = activity.homePath;
                // Saved scroll positions belong to the previous disk, so they are dropped.
                activity.scrollStack.clear();
                activity.resetScrollPosition();
                // Posted to the list view's queue, so setSelection runs after the UI-thread work
                // already pending.
                activity.fileListView.post(new Runnable() {

                    /**
                     * Scrolls the file list to the saved position
                     */
                    public void run() {
                        activity.fileListView.setSelection(activity.scrollPosition);
                    }
                });

                // Hide disk list and close bottom panel if needed
                activity.hideDiskList();
                // In operationMode 0 the bottom panel is closed; other modes keep it.
                if (activity.operationMode == 0) {
                    activity.closeBottomPanel();
                }

                // Get the disk name from the view and store it
                TextView diskNameView = (TextView) view.findViewById(R.id.stb_name);
                // The alias comes from the clicked row's stb_name text, not from DiskSpaceInfo.
                activity.homeAlias = diskNameView.getText().toString();
            } else {
                activity.hideDiskList();
            }
        }
    }
}
