/*
 * Merge button on face screens: it calls createCombineDialog, which does nothing unless a subclass
 * overrides it.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class FaceMergeClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    FaceMergeClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.createCombineDialog();
    }
}
