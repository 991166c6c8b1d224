/*
 * Click listener that only dismisses the dialog it was built with. It keeps the activity
 * reference, but onClick does not use it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;

final class DismissDialogClickListener implements View.OnClickListener {
    final TianFileActivity activity;
    final CommonDialog dialog;

    DismissDialogClickListener(TianFileActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
