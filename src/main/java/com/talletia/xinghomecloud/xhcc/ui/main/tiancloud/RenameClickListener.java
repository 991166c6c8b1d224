/*
 * Confirms the rename dialog. It takes the typed name, builds the new path in the current
 * directory and asks fileTaskManager to rename the first selected file to it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;

/**
 * rename, 重命名对话框，确定按钮点击监听器
 */
final class RenameClickListener implements View.OnClickListener {
    final TianFileActivity activity;

    RenameClickListener(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog closes first, so an empty name shows the toast but the user must reopen the
        // dialog to retry.
        activity.renameDialog.dismiss();
        if (activity.renameEditText == null) {
            return;
        }

        String tmpNewName = activity.renameEditText.getText().toString();
        if (TextUtils.isEmpty(tmpNewName)) {
            ToastUtil.showToast(R.string.toast_input_name_please);
            return;
        }

        activity.newName = tmpNewName;
        String newNameFullPath = activity.currentPath + File.separator + activity.newName;

        // Only the first selected entry is renamed, and the selection must hold at least one
        // entry. A null entry skips both the progress display and the request.
        HcFile selectedFile = activity.fileAdapter.getSelectedList().get(0);
        if (null != selectedFile) {
            activity.setProgressContent("");
            activity.showProgress();

            String srcPath = selectedFile.getPathName();
            LogEx.d(TianFileActivity.TAG, "dst name = " + newNameFullPath + "; src name= " + srcPath);
            activity.fileTaskManager.renameFile(srcPath, newNameFullPath);
        }
    }
}
