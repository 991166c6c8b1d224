/*
 * On a click, dismisses the given activity's mMenuPopupWindow, then shows its mDeleteAllDialog
 * with showAtBottom.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class SortMenuClearClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    SortMenuClearClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mMenuPopupWindow.dismiss();
        activity.mDeleteAllDialog.showAtBottom();
    }
}
