/*
 * Face delete button: it forwards the click to deleteFace, which is empty in the base activity
 * unless a subclass overrides it.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class FaceDeleteClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    FaceDeleteClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.deleteFace();
    }
}
