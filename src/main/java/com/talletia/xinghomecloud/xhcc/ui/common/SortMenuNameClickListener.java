/*
 * Name-sort item of the more-menu: it closes the popup first, then calls sortfilename so the
 * subclass re-sorts.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class SortMenuNameClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    SortMenuNameClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mMenuPopupWindow.dismiss();
        activity.sortfilename();
    }
}
