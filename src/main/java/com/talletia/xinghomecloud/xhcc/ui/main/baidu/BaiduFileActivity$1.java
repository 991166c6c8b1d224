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
final class BaiduFileActivity$1 implements View.OnClickListener {

    // Outer class instance for accessing parent functionality
    private final BaiduFileActivity this$0;

    /**
     * Constructor for the anonymous inner class
     * @param outerInstance The BaiduFileActivity instance this inner class belongs to
     */
    BaiduFileActivity$1(BaiduFileActivity outerInstance) {
        this.this$0 = outerInstance;
    }

    /**
     * Handles the click event for creating a new folder
     * @param clickedView The view that was clicked
     */
    public final void onClick(View clickedView) {

		// Without an input field there is nothing to read, so the click does nothing and the
		// dialog stays open.
		if (this$0.mkdirInput != null) {

            // Get the folder name from the input field
            this$0.lastListPath = this$0.mkdirInput.getText().toString();

            // Validate that a folder name was entered
			if (TextUtils.isEmpty(this$0.lastListPath)) {
				// An empty name sends nothing and leaves the dialog open so the user can type
				// again.
				ToastUtil.showToast(R.string.toast_input_name_please);
                return;
            }

            // Construct the full path for the new folder
            String newFolderPath = this$0.currentPath + File.separator + this$0.lastListPath;

            // Check if a folder with the same name already exists
            boolean folderExists = false;
            // A null list counts as empty, so the duplicate check is skipped and the name goes
            // straight to character validation.
            int fileListSize = this$0.fileList != null ? this$0.fileList.size() : 0;
            if (fileListSize > 0) {
                for (int i = 0; i < fileListSize; i++) {
                    HcFile currentFile = this$0.fileList.get(i);
                    // Only folders are compared here; an existing file never blocks creating a
                    // folder.
                    if (!currentFile.isFile() && this$0.lastListPath.equals(currentFile.getFileName())) {
                        folderExists = true;
                    }
                }
            }

            // If folder doesn't exist, validate the name and create it
            if (!folderExists) {
                // Check for invalid characters in the folder name
                for (int i = 0; i < this$0.illegalNameChars.length; i++) {
                    // The first entry of illegalNameChars found in the name rejects it, and the
                    // dialog stays open for editing.
                    if (this$0.lastListPath.contains(this$0.illegalNameChars[i])) {
						ToastUtil.showToast(R.string.clouds_folder_name_toast);
                        return;
                    }
                }

                // Log the creation attempt and create the folder
                LogEx.w(this$0.TAG, "create dir name = " + newFolderPath);
                // The dialog is dismissed only after the request is started, so every rejection
                // above leaves it open.
                this$0.createFolder(newFolderPath);

                // Show progress indicator
                this$0.setProgressContent("");
                this$0.showProgress();

                // Dismiss the dialog
                this$0.mkdirDialog.dismiss();
            } else {
                // Show error if folder name already exists
                ToastUtil.showToast(R.string.clouds_folder_name_same);
            }
        }
    }
}
