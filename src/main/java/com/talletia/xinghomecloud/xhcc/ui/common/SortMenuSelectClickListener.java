/*
 * Edit item of the more-menu: it closes the popup and puts the title bar into edit mode as the
 * edit label does, with cancel on the left, select all on the right and the bottom bar shown.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;

final class SortMenuSelectClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;
    final int type;

    SortMenuSelectClickListener(CustomTitleActivity activity, int i) {
        this.activity = activity;
        type = i;
    }

    @Override
    public final void onClick(View v) {
        activity.mMenuPopupWindow.dismiss();
        activity.mLeftImage.setVisibility(View.GONE);
        activity.mLeftTitle.setVisibility(View.VISIBLE);
        activity.mLeftTitle.setText(R.string.btn_cancel);
        activity.mRightTitle.setText(activity.getString(R.string.text_local_video_edit_select_all));
        // Unlike the edit branch of the right title, this shows the bottom bar without asking
        // canSelect.
        activity.mBottomLayout.setVisibility(View.VISIBLE);
        // TYPE_FOLDER and TYPE_CLOUDDRIVE keep their bottom buttons unchanged.
        // Other types start with all four disabled.
        if (type != CustomTitleActivity.TYPE_FOLDER && type != CustomTitleActivity.TYPE_CLOUDDRIVE) {
            // For these types the four views must exist, because they are used without null
            // checks.
            activity.mMoveTextView.setEnabled(false);
            activity.mSend2TextView.setEnabled(false);
            activity.mDownloadTextView.setEnabled(false);
            activity.mDeleteTextView.setEnabled(false);
        }
        activity.enterEditMode();
    }
}
