/*
 * Click listener that opens MainActivity and then finishes the current activity, so this screen
 * leaves the back stack instead of staying under the new one.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;

final class HomeClickListener implements View.OnClickListener {
    final LocalFolderActivity activity;

    HomeClickListener(LocalFolderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
