package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

/**
 * The ignore dialog is rebuilt on every tap of this button.
 */
final class CustomTitleActivity$3 implements View.OnClickListener {
    final CustomTitleActivity activity;

    CustomTitleActivity$3(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 监听忽略按钮的点击事件
        activity.createIgnoreDialog();
    }
}
