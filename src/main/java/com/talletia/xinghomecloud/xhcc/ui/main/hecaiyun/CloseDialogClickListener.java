/*
 * Click listener that dismisses the one CommonDialog handed to it at construction.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;

/**
 * Closes only the dialog passed in. The activity is not touched.
 */
final class CloseDialogClickListener implements View.OnClickListener {
    final McloudFileActivity activity;
    final CommonDialog dialog;

    /**
     * Both references are stored as given. A null dialog would only fail when clicked.
     */
    CloseDialogClickListener(McloudFileActivity mcloudFileActivity, CommonDialog commonDialog) {
        this.activity = mcloudFileActivity;
        this.dialog = commonDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
