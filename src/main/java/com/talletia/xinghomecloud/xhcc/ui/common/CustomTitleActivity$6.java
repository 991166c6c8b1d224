package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class CustomTitleActivity$6 implements View.OnClickListener {
    final CustomTitleActivity activity;

    CustomTitleActivity$6(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Face delete button; deleteFace is empty unless a subclass overrides it.
        activity.deleteFace();
    }
}
