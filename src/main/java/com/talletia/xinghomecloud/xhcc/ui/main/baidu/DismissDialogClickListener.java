package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;

/**
 * Click listener that closes the dialog it was given and does nothing else.
 */
final class DismissDialogClickListener implements View.OnClickListener {

    // Outer class instance
    private final BaiduFileActivity activity;

    // Dialog to be managed
    final CommonDialog dialog;

    /**
     * Constructor for the anonymous cancel button click listener
     * @param activity The BaiduFileActivity instance this listener belongs to
     * @param dialog The dialog to dismiss on click
     */
    DismissDialogClickListener(BaiduFileActivity activity, CommonDialog dialog) {
        this.activity = activity;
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
