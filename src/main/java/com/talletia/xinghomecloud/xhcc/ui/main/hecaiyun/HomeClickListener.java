/*
 * Goes back to the app's main screen. It starts MainActivity, then finishes this activity so it is
 * removed from the back stack.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.content.Intent;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;

final class HomeClickListener implements View.OnClickListener {
    final McloudFileActivity activity;

    HomeClickListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, MainActivity.class));
        this.activity.finish();
    }
}
