package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;

/**
 * Inner class implementing the OnClickListener interface for handling folder creation
 */
final class CreateFolderClickListener implements View.OnClickListener {

    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity activity;

    /**
     * Constructor for the anonymous inner class
     * @param activity The BaiduFileActivity instance this inner class belongs to
     */
    CreateFolderClickListener(BaiduFileActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the click event for creating a new folder
     * @param clickedView The view that was clicked
     */
    public final void onClick(View clickedView) {

		// Without an input field there is nothing to read, so the click does nothing and the
		// dialog stays open.
		if (activity.mkdirInput != null) {

            // Get the folder name from the input field
            activity.lastListPath = activity.mkdirInput.getText().toString();

            // Validate that a folder name was entered
			if (TextUtils.isEmpty(activity.lastListPath)) {
				// An empty name sends nothing and leaves the dialog open so the user can type
				// again.
				ToastUtil.showToast(R.string.toast_input_name_please);
                return;
            }

            // Construct the full path for the new folder
            String newFolderPath = activity.currentPath + File.separator + activity.lastListPath;

            // Check if a folder with the same name already exists
            boolean folderExists = false;
            // A null list counts as empty, so the duplicate check is skipped and the name goes
            // straight to character validation.
            int fileListSize = activity.fileList != null ? activity.fileList.size() : 0;
            if (fileListSize > 0) {
                for (int i = 0; i < fileListSize; i++) {
                    HcFile currentFile = activity.fileList.get(i);
                    // Only folders are compared here; an existing file never blocks creating a
                    // folder.
                    if (!currentFile.isFile() && activity.lastListPath.equals(currentFile.getFileName())) {
                        folderExists = true;
                    }
                }
            }

            // If folder doesn't exist, validate the name and create it
            if (!folderExists) {
                // Check for invalid characters in the folder name
                for (int i = 0; i < activity.illegalNameChars.length; i++) {
                    // The first entry of illegalNameChars found in the name rejects it, and the
                    // dialog stays open for editing.
                    if (activity.lastListPath.contains(activity.illegalNameChars[i])) {
						ToastUtil.showToast(R.string.clouds_folder_name_toast);
                        return;
                    }
                }

                // Log the creation attempt and create the folder
                LogEx.w(activity.TAG, "create dir name = " + newFolderPath);
                // The dialog is dismissed only after the request is started, so every rejection
                // above leaves it open.
                activity.createFolder(newFolderPath);

                // Show progress indicator
                activity.setProgressContent("");
                activity.showProgress();

                // Dismiss the dialog
                activity.mkdirDialog.dismiss();
            } else {
                // Show error if folder name already exists
                ToastUtil.showToast(R.string.clouds_folder_name_same);
            }
        }
    }
}
