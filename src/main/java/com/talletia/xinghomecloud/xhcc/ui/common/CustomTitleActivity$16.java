package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class CustomTitleActivity$16 implements View.OnClickListener {
    final CustomTitleActivity activity;

    CustomTitleActivity$16(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Name item of the sort popup: closes the popup, then runs sortfilename().
        activity.mMenuPopupWindow.dismiss();
        activity.sortfilename();
    }
}
