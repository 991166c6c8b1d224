package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class CustomTitleActivity$17 implements View.OnClickListener {
    final CustomTitleActivity activity;

    CustomTitleActivity$17(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clear item only asks for confirmation; clearAll runs from that dialog.
        activity.mMenuPopupWindow.dismiss();
        activity.mDeleteAllDialog.showAtBottom();
    }
}
