/*
 * Folder delete button: it opens the same delete confirmation dialog as the bottom-bar delete
 * button.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

final class FolderDeleteClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    FolderDeleteClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mDeleteDialog.showAtBottom();
    }
}
