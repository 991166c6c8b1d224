package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

/**
 * Restore button; restoreFace is empty unless a subclass overrides it.
 */
final class CustomTitleActivity$5 implements View.OnClickListener {
    final CustomTitleActivity activity;

    CustomTitleActivity$5(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 监听撤销按钮的点击事件
        activity.restoreFace();
    }
}
