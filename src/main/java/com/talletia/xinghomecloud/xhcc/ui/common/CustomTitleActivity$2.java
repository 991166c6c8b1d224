package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class CustomTitleActivity$2 implements View.OnClickListener {
    final CustomTitleActivity activity;

    CustomTitleActivity$2(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Send-to-TV button; updateTvPlayView sets whether it can be tapped.
        activity.send2Tv();
    }
}
