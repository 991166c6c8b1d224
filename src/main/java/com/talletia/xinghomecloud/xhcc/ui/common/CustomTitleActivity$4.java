package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class CustomTitleActivity$4 implements View.OnClickListener {
    final CustomTitleActivity activity;

    CustomTitleActivity$4(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Merge button; createCombineDialog is empty unless a subclass overrides it.
        activity.createCombineDialog();
    }
}
