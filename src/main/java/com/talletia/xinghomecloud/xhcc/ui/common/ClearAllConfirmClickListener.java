/*
 * Confirm button of the clear-all dialog: it closes the dialog first and then asks the activity to
 * clear everything through clearAll.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class ClearAllConfirmClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    ClearAllConfirmClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mDeleteAllDialog.dismiss();
        activity.clearAll();
    }
}
