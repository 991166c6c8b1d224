package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * Inner class implementing the OnClickListener interface for handling file renaming
 */
final class BaiduFileActivity$10 implements View.OnClickListener {

    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity this$0;

    /**
     * Constructor for the anonymous inner class
     * @param outerInstance The BaiduFileActivity instance this inner class belongs to
     */
    BaiduFileActivity$10(BaiduFileActivity outerInstance) {
        this.this$0 = outerInstance;
    }

    /**
     * Handles the click event for confirming the rename operation
     * @param clickedView The view that was clicked
     */
    public final void onClick(View clickedView) {

		// Dismiss the rename dialog
		this$0.renameDialog.dismiss();

		// The dialog is already dismissed above, so an empty name or a missing field ends the
		// rename with at most a toast.
		if (this$0.renameInput != null) {

            // Get the new name entered by the user
            String newName = this$0.renameInput.getText().toString();

            // Validate that a name was entered
            if (TextUtils.isEmpty(newName)) {
				ToastUtil.showToast(R.string.toast_input_name_please);
            } else {

                // Store the new name and construct the new path
                this$0.lastDirPath = newName;
                // The target is built inside currentPath, so the item keeps its directory. For
                // example, currentPath /a and the name b give /a/b.
                String newPath = this$0.currentPath + File.separator + newName;

                // Get the file to be renamed from the selected list
                List selectedList = this$0.fileAdapter.getSelectedList();
                // At least one item must be selected. Only the first selected item is renamed.
                HcFile fileToRename = (HcFile) selectedList.get(0);
                if (fileToRename != null) {

                    // Show progress indicator
                    this$0.setProgressContent("");
                    this$0.showProgress();

                    // Get the source and destination file names
                    String oldName = fileToRename.getPathName();
                    // oldName is the item's full path from getPathName, used as the rename source.
                    LogEx.d(this$0.TAG, "dst name = " + newPath + "; src name= " + oldName);

                    // Call the rename method on the cloud interface
                    this$0.cloudClient.renameFile(oldName, newPath);
                }
            }
        }
    }
}
