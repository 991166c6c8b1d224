package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.content.Intent;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;

/**
 * Confirm listener that leaves this screen for MainActivity.
 */
final class BaiduFileActivity$14 implements View.OnClickListener {

    // Outer class instance
    private final BaiduFileActivity this$0;

    /**
     * Constructor for the anonymous confirm button click listener
     * @param outerInstance The BaiduFileActivity instance this listener belongs to
     */
    BaiduFileActivity$14(BaiduFileActivity outerInstance) {
        this.this$0 = outerInstance;
    }

    /**
     * Handles the click event on the confirm button
     * @param clickedView The view that was clicked
     */
    public final void onClick(View clickedView) {
        // Navigate to the main activity
        Intent intent = new Intent(this$0, MainActivity.class);
        // finish() follows startActivity, so Back from MainActivity does not return to this
        // screen.
        this$0.startActivity(intent);
        // Finish this activity (BaiduFileActivity)
        this$0.finish();
    }
}
