package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.content.Intent;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;

/**
 * Confirm listener that leaves this screen for MainActivity.
 */
final class OpenMainClickListener implements View.OnClickListener {

    // Outer class instance
    private final BaiduFileActivity activity;

    /**
     * Constructor for the anonymous confirm button click listener
     * @param activity The BaiduFileActivity instance this listener belongs to
     */
    OpenMainClickListener(BaiduFileActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the click event on the confirm button
     * @param clickedView The view that was clicked
     */
    public final void onClick(View clickedView) {
        // Navigate to the main activity
        Intent intent = new Intent(activity, MainActivity.class);
        // finish() follows startActivity, so Back from MainActivity does not return to this
        // screen.
        activity.startActivity(intent);
        // Finish this activity (BaiduFileActivity)
        activity.finish();
    }
}
