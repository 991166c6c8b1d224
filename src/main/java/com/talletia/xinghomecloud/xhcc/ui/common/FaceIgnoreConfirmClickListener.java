/*
 * Confirm button of the ignore dialog: it dismisses mIgnoreDialog and then calls ignoreFace.
 * createIgnoreDialog must have built the dialog first.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class FaceIgnoreConfirmClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    FaceIgnoreConfirmClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mIgnoreDialog.dismiss();
        activity.ignoreFace();
    }
}
