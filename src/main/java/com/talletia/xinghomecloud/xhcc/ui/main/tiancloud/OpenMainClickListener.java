/*
 * Opens MainActivity and finishes this activity, so the file screen is closed instead of staying
 * under the new one on the back stack.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.content.Intent;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;

final class OpenMainClickListener implements View.OnClickListener {
    final TianFileActivity activity;

    OpenMainClickListener(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
