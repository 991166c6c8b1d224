package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;

/**
 * Click listener that closes the dialog it was given and does nothing else.
 */
final class BaiduFileActivity$13 implements View.OnClickListener {

    // Outer class instance
    private final BaiduFileActivity this$0;

    // Dialog to be managed
    final CommonDialog dialog;

    /**
     * Constructor for the anonymous cancel button click listener
     * @param outerInstance The BaiduFileActivity instance this listener belongs to
     * @param dialog The dialog to dismiss on click
     */
    BaiduFileActivity$13(BaiduFileActivity outerInstance, CommonDialog dialog) {
        this.this$0 = outerInstance;
        // Each instance is tied to one dialog, so the listener closes exactly that dialog.
        this.dialog = dialog;
    }

    /**
     * Handles the click event on the cancel button
     * @param clickedView The view that was clicked
     */
    public final void onClick(View clickedView) {
        // Dismiss the dialog
        this.dialog.dismiss();
    }
}
