package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class CustomTitleActivity$12 implements View.OnClickListener {
    final CustomTitleActivity activity;

    CustomTitleActivity$12(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Confirm button of the clear-all dialog; clearAll runs after the dialog closes.
        activity.mDeleteAllDialog.dismiss();
        activity.clearAll();
    }
}
