/*
 * Face ignore button: it opens a newly built ignore confirmation dialog, and ignoring happens only
 * once that dialog is confirmed.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class FaceIgnoreClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    FaceIgnoreClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 监听忽略按钮的点击事件
        activity.createIgnoreDialog();
    }
}
