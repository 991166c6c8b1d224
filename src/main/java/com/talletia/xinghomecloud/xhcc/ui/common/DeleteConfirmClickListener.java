/*
 * The dialog is dismissed before delete() runs. The title check comes after delete(), so it sees
 * whatever title state delete() left behind. A visible mLeftTitle (the Cancel label) means edit
 * mode is still on, and the browse title is restored here.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;

/**
 * Confirm button of the delete dialog. If the title is still in edit mode after delete() runs, it
 * restores the browse title for the type.
 */
final class DeleteConfirmClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;
    final int type;

    DeleteConfirmClickListener(CustomTitleActivity activity, int i) {
        this.activity = activity;
        type = i;
    }

    @Override
    public final void onClick(View v) {
        activity.mDeleteDialog.dismiss();
        activity.delete();

        if (activity.mLeftTitle.getVisibility() == View.VISIBLE) {
            activity.mLeftTitle.setVisibility(View.GONE);
            activity.mLeftImage.setVisibility(View.VISIBLE);
            activity.mMiddleImage.setVisibility(View.VISIBLE);

            // TYPE_DIR restores the edit label and leaves the bottom bar as it is. TYPE_FACE hides
            // the right label, the middle arrow and the bottom bar. All other types show the more
            // label and hide the bottom bar. Unlike the back button, this path does not call
            // enterExitMode.
            if (type == CustomTitleActivity.TYPE_DIR) {
                activity.mRightTitle.setText(activity.getString(R.string.text_local_video_right_edit));
            }else if (CustomTitleActivity.TYPE_FACE == type) {
                activity.mRightTitle.setVisibility(View.GONE);
                activity.mMiddleImage.setVisibility(View.GONE);
                activity.mBottomLayout.setVisibility(View.GONE);
            } else {
                activity.mRightTitle.setText(activity.getString(R.string.text_more));
                activity.mBottomLayout.setVisibility(View.GONE);
            }
        }
    }
}
