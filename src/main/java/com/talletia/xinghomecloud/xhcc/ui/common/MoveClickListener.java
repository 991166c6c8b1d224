/*
 * Move button in the bottom bar: it calls moveFace, which does nothing in the base activity unless
 * a subclass overrides it.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class MoveClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    MoveClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.moveFace();
    }
}
