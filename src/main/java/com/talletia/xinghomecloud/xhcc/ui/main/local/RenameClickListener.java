/*
 * Confirm handler for the rename dialog. It closes the dialog, then, for a non-empty name, shows
 * progress and asks the activity's client to rename the first selected file to that name inside
 * currentPath.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;

final class RenameClickListener implements View.OnClickListener {
    final LocalFolderActivity activity;
    RenameClickListener(LocalFolderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        // The dialog closes before the name is checked, so an empty name only gets a toast and the
        // dialog is already gone.
        activity.renameDialog.dismiss();
        if (activity.renameEdit != null) {
            String name = activity.renameEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(R.string.toast_input_name_please);
            } else {
                activity.newFileName = name;
                // Example: currentPath "/mnt/usb" and name "b.txt" give "/mnt/usb/b.txt".
                String newInputName = activity.currentPath + File.separator + name;
                // Needs at least one selected item, since get(0) on an empty list throws.
                HcFile file = activity.fileAdapter.getSelectedList().get(0);
                if (file != null) {
                    activity.setProgressContent("");
                    activity.showProgress();
                    String path = file.getPathName();
                    LogEx.w(LocalFolderActivity.TAG, "dst name = " + newInputName + "; src name= " + path);
                    activity.client.renameFile(path, newInputName);
                }
            }
        }
    }
}
