/*
 * Restore button on face screens: it forwards straight to restoreFace, which is empty in the base
 * activity unless overridden.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class FaceRestoreClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    FaceRestoreClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 监听撤销按钮的点击事件
        activity.restoreFace();
    }
}
