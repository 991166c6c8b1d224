package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class CustomTitleActivity$13 implements View.OnClickListener {
    final CustomTitleActivity activity;

    CustomTitleActivity$13(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Confirm button of the ignore dialog; ignoreFace runs after the dialog closes.
        activity.mIgnoreDialog.dismiss();
        activity.ignoreFace();
    }
}
