/*
 * Handles clicks on the back area of the title bar. While the left cancel text is showing, the
 * screen is in edit mode, so a click restores the normal title bar for the screen type and tells
 * the activity to leave that mode. While only the back icon is showing, the click acts as an
 * ordinary back press.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;

final class BackTitleClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;
    final int type;

    BackTitleClickListener(CustomTitleActivity activity, int i) {
        this.activity = activity;
        type = i;
    }

    @Override
    public final void onClick(View v) {
        // The left text is shown with the cancel label when edit mode starts, so its visibility
        // decides which of the two actions to take.
        if (activity.mLeftTitle.getVisibility() == View.VISIBLE) {
            activity.mLeftTitle.setVisibility(View.GONE);
            activity.mLeftImage.setVisibility(View.VISIBLE);

            if (type == CustomTitleActivity.TYPE_DIR) {
                activity.mRightTitle.setText(activity.getString(R.string.text_local_video_right_edit));
            } else if (CustomTitleActivity.TYPE_FACE == type) {
                activity.mRightTitle.setVisibility(View.GONE);
            } else {
                activity.mRightTitle.setText(activity.getString(R.string.text_more));
            }

            // TYPE_STAR and TYPE_FACE screens keep their middle area unclickable.
            if (type == CustomTitleActivity.TYPE_STAR || CustomTitleActivity.TYPE_FACE == type) {
                activity.mMiddleImage.setVisibility(View.GONE);

                activity.mMiddleLayout.setClickable(false);
            } else {
                activity.mMiddleImage.setVisibility(View.VISIBLE);

                activity.mMiddleLayout.setClickable(true);
            }
            activity.mBottomLayout.setVisibility(View.GONE);
            activity.enterExitMode();
        } else if (activity.mLeftImage.getVisibility() == View.VISIBLE) {
            // Back icon showing means an ordinary back press; if neither view is visible, the
            // click does nothing.
            activity.onBackPressed();
        }
    }
}
