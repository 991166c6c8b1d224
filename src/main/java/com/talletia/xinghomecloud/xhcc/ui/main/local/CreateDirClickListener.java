/*
 * Confirm handler for the new-folder dialog. It reads the typed name and, if the name is not
 * empty, asks the activity's client to create that folder under currentPath. It then shows
 * progress and closes the dialog.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;

final class CreateDirClickListener implements View.OnClickListener{
    final LocalFolderActivity activity;
    CreateDirClickListener(LocalFolderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        // Without the edit field nothing happens. An empty name shows a toast and leaves the
        // dialog open.
        if (activity.newFolderEdit != null) {
            activity.newFolderName = activity.newFolderEdit.getText().toString();
            if (TextUtils.isEmpty(activity.newFolderName)) {
                ToastUtil.showToast(R.string.toast_input_name_please);
            } else {
                // Example: currentPath "/mnt/usb" and name "docs" give "/mnt/usb/docs".
                String newFolderPath = activity.currentPath +File.separator + activity.newFolderName;
                LogEx.d(LocalFolderActivity.TAG, "create dir name = " + newFolderPath);
                activity.client.createFolder(newFolderPath);
                activity.setProgressContent("");
                activity.showProgress();
                activity.createFolderDialog.dismiss();
            }
        }
    }
}
