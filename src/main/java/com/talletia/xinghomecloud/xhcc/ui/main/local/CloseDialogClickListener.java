/*
 * Click listener that dismisses the dialog it was built with; it also holds the activity, but
 * onClick reads only the dialog.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;

final class CloseDialogClickListener implements View.OnClickListener{
    final CommonDialog dialog;
    final LocalFolderActivity activity;

    CloseDialogClickListener(LocalFolderActivity activity, CommonDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
