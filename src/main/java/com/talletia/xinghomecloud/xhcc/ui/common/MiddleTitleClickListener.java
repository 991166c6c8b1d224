/*
 * Middle title area: a click opens the dimmed navigation dropdown while the middle icon is
 * visible, and closes the dropdown while the icon is hidden, as in edit mode.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class MiddleTitleClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    MiddleTitleClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.mMiddleImage.getVisibility() == View.VISIBLE) {
            activity.mLocalTitleMenu.showDropDownDimmed();
        } else {
            activity.mLocalTitleMenu.dismiss();
        }
    }
}
