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
final class BaiduFileActivity$12 implements AdapterView.OnItemClickListener {

    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity this$0;

    /**
     * Constructor for the anonymous inner class
     * @param outerInstance The BaiduFileActivity instance this inner class belongs to
     */
    BaiduFileActivity$12(BaiduFileActivity outerInstance) {
        this.this$0 = outerInstance;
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
        this$0.firstClick = true;

        // Get the selected disk space info
        DiskSpaceInfo diskInfo = this$0.diskList.get(position);
        // A null entry does nothing at all, and the disk list stays open.
        if (diskInfo != null) {
            LogEx.w(this$0.TAG, "disk space info = " + diskInfo.toString() + "; curHomePath = " + this$0.homePath);
            String newHomePath = diskInfo.getMountPath();
            // Choosing the disk already shown, or one with no mount path, only closes the list.
            if (!TextUtils.isEmpty(newHomePath) && !newHomePath.equals(this$0.homePath)) {

                // This is set first because the page number below is stored under the new homePath
                // and the listing starts from it.
                this$0.homePath = newHomePath;

                // Reset navigation state for new disk
                this$0.clearPageState();

                // Remember page number for current disk
                this$0.visitedPageNo.put(this$0.homePath, this$0.pageIndex);

                // Show progress indicator
                this$0.setProgressContent("");
                this$0.showProgress();

                // Update disk info and reload file list
                this$0.reloadDiskInfo();
                LogEx.w(this$0.TAG, "disk space info = " + diskInfo.getMountPath() + "; curHomePath = " + this$0.homePath);
                // The listing starts at the root of the newly chosen disk.
                this$0.loadFileList(this$0.homePath);

                // Reset scroll position for new disk
                this$0.lastScrollPath = this$0.homePath;
                // Saved scroll positions belong to the previous disk, so they are dropped.
                this$0.scrollStack.clear();
                this$0.resetScrollPosition();
                // Posted to the list view's queue, so setSelection runs after the UI-thread work
                // already pending.
                this$0.fileListView.post(new Runnable() {

                    /**
                     * Scrolls the file list to the saved position
                     */
                    public void run() {
                        this$0.fileListView.setSelection(this$0.scrollPosition);
                    }
                });

                // Hide disk list and close bottom panel if needed
                this$0.hideDiskList();
                // In operationMode 0 the bottom panel is closed; other modes keep it.
                if (this$0.operationMode == 0) {
                    this$0.closeBottomPanel();
                }

                // Get the disk name from the view and store it
                TextView diskNameView = (TextView) view.findViewById(R.id.stb_name);
                // The alias comes from the clicked row's stb_name text, not from DiskSpaceInfo.
                this$0.homeAlias = diskNameView.getText().toString();
            } else {
                this$0.hideDiskList();
            }
        }
    }
}
