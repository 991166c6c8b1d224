/*
 * Time-sort item of the more-menu: it closes the popup first, then calls sortupload on the
 * activity.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class SortMenuTimeClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    SortMenuTimeClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mMenuPopupWindow.dismiss();
        activity.sortupload();
    }
}
