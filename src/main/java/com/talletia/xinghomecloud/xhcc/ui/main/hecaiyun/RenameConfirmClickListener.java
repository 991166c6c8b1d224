/*
 * Confirms a rename. The dialog is closed first, then the new name is read, a destination path is
 * built under mstrCurPath, and mMainManager is asked to rename the first selected item. An empty
 * name shows a toast, but the dialog is already closed by then.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;

final class RenameConfirmClickListener implements View.OnClickListener {
    final McloudFileActivity activity;

    RenameConfirmClickListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.mRenameDialog.dismiss();
        if (this.activity.medtRename != null) {
            String strNewName = this.activity.medtRename.getText().toString();
            if (TextUtils.isEmpty(strNewName)) {
                ToastUtil.showToast(R.string.toast_input_name_please);
                return;
            }
            // The requested name is saved on the activity before the request is made.
            this.activity.mstrModifiedName = strNewName;
            String strDestNodeName = this.activity.mstrCurPath + File.separator + strNewName;
            // Only the first selected item is renamed, so at least one item must be selected.
            HcFile sourceInfo = this.activity.mAdapter.getSelectedList().get(0);
            if (sourceInfo != null) {
                this.activity.setProgressContent("");
                this.activity.showProgress();
                String strSrcNodeName = sourceInfo.getPathName();
                LogEx.d(McloudFileActivity.TAG, "dst name = " + strDestNodeName + "; src name= " + strSrcNodeName);
                // For example, the source "/a/old.txt" in folder "/a" with the new name "new.txt"
                // goes to "/a/new.txt".
                this.activity.mMainManager.modifyFileName(strSrcNodeName, strDestNodeName);
            }
        }
    }
}
