/*
 * Handles the confirm button of the new-folder dialog. It reads the typed name, builds the full
 * path under the current directory and asks the activity to create it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;

/**
 * 新建文件夹，点击确定按钮监听器
 */
final class CreateFolderClickListener implements View.OnClickListener {
    final TianFileActivity activity;

    CreateFolderClickListener(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (null == activity.mkdirEditText) {
            return;
        }

        activity.newDirName = activity.mkdirEditText.getText().toString();

        // The name is not trimmed, so only a truly empty field is rejected. The dialog stays open
        // so the user can type again.
        if (TextUtils.isEmpty(activity.newDirName)) {
            ToastUtil.showToast(R.string.toast_input_name_please);
            return;
        }

        // Example: currentPath /a/b and name docs give /a/b/docs.
        String fullDirName = activity.currentPath + File.separator + activity.newDirName;
        LogEx.w(TianFileActivity.TAG, "create dir name = " + fullDirName);
        activity.createFolder(fullDirName);
        activity.setProgressContent("");
        activity.showProgress();
        activity.mkdirDialog.dismiss();
    }
}
