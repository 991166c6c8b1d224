/*
 * Checks the folder name typed in the make-directory dialog and, if it passes, asks for the folder
 * to be created under the current path. The checks run in this order: the name is not empty, no
 * folder in mList already has that name, and the name contains no entry of mTchars. Each failure
 * shows a toast and leaves the dialog open. On success it builds the full path, calls
 * mkBaiduFolder, shows progress and dismisses the dialog.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;

final class MkDirConfirmClickListener implements View.OnClickListener {
    final McloudFileActivity activity;

    MkDirConfirmClickListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final void onClick(View view) {
        boolean sameNameFlag;
        // If there is no edit text, a tap does nothing, not even a toast.
        if (this.activity.medtMkDir != null) {
            // The name is stored on the activity before it is checked, so mstrMkDirName also holds
            // a rejected name.
            this.activity.mstrMkDirName = this.activity.medtMkDir.getText().toString();
            if (TextUtils.isEmpty(this.activity.mstrMkDirName)) {
                ToastUtil.showToast(R.string.toast_input_name_please);
                return;
            }
            // A null or empty list means no name can clash.
            if (this.activity.mList == null || this.activity.mList.size() <= 0) {
                sameNameFlag = false;
            } else {
                sameNameFlag = false;
                // only folders are checked for a clashing name
                for (int i = 0; i < this.activity.mList.size(); i++) {
                    HcFile fileInfo = this.activity.mList.get(i);
                    // Only an exact name match counts as a clash. Files are never compared. The
                    // loop keeps scanning after a match.
                    if (!fileInfo.isFile() && fileInfo.getFileName().equals(this.activity.mstrMkDirName)) {
                        sameNameFlag = true;
                    }
                }
            }
            if (!sameNameFlag) {
                int i2 = 0;
                // The index only moves on while the name lacks the current entry. The first
                // forbidden entry found ends the method with a toast.
                while (i2 < this.activity.mTchars.length) {
                    if (!this.activity.mstrMkDirName.contains(this.activity.mTchars[i2])) {
                        i2++;
                    } else {
                        ToastUtil.showToast(R.string.clouds_folder_name_toast);
                        return;
                    }
                }
                // For example, with mstrCurPath "/a", mkdir name "b" and "/" as separator, the
                // path is "/a/b".
                String fullDirPath = this.activity.mstrCurPath + File.separator + this.activity.mstrMkDirName;
                LogEx.w(McloudFileActivity.TAG, "create dir name = " + fullDirPath);
                this.activity.mkBaiduFolder(fullDirPath);
                this.activity.setProgressContent("");
                this.activity.showProgress();
                // The dialog is dismissed only on this success path.
                this.activity.mMkDirDialog.dismiss();
                return;
            }
            ToastUtil.showToast(R.string.clouds_folder_name_same);
        }
    }
}
