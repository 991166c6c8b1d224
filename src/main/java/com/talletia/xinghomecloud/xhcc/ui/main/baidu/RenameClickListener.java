package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;

/**
 * Inner class implementing the OnClickListener interface for handling file renaming
 */
final class RenameClickListener implements View.OnClickListener {

    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity activity;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     */
    RenameClickListener(BaiduFileActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the click event for confirming the rename operation
     * @param clickedView The view that was clicked
     */
    public final void onClick(View clickedView) {

		// Dismiss the rename dialog
		activity.renameDialog.dismiss();

		// The dialog is already dismissed above, so an empty name or a missing field ends the
		// rename with at most a toast.
		if (activity.renameInput != null) {

            // Get the new name entered by the user
            String newName = activity.renameInput.getText().toString();

            // Validate that a name was entered
            if (TextUtils.isEmpty(newName)) {
				ToastUtil.showToast(R.string.toast_input_name_please);
            } else {

                // Store the new name and construct the new path
                activity.lastDirPath = newName;
                // The target is built inside currentPath, so the item keeps its directory. For
                // example, currentPath /a and the name b give /a/b.
                String newPath = activity.currentPath + File.separator + newName;

                // Get the file to be renamed from the selected list
                // At least one item must be selected. Only the first selected item is renamed.
                HcFile fileToRename = activity.fileAdapter.getSelectedList().get(0);
                if (fileToRename != null) {

                    // Show progress indicator
                    activity.setProgressContent("");
                    activity.showProgress();

                    // Get the source and destination file names
                    String srcPath = fileToRename.getPathName();
                    // srcPath is the item's full path from getPathName, used as the rename source.
                    LogEx.d(activity.TAG, "dst name = " + newPath + "; src name= " + srcPath);

                    // Call the rename method on the cloud interface
                    activity.cloudClient.renameFile(srcPath, newPath);
                }
            }
        }
    }
}
