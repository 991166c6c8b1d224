/*
 * Delete button in the bottom bar: it only shows the delete confirmation dialog, and deletion
 * happens from that dialog's confirm button.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    DeleteClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mDeleteDialog.showAtBottom();
    }
}
