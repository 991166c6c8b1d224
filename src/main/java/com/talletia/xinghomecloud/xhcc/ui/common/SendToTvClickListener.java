/*
 * Send-to-TV button in the bottom bar: it forwards straight to the activity's send2Tv, with no
 * check of its own.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class SendToTvClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    SendToTvClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.send2Tv();
    }
}
