/*
 * Handles a tap on one segment of the breadcrumb path. The segment's tag holds its path, which
 * becomes mstrCurPath. mIds and mTitles are parallel lists that are trimmed together, so no
 * segment past the tapped one remains. An open selection bar is reset, then browsePre(false) is
 * called. Tapping the segment that is already current does nothing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;

final class PathSegmentClickListener implements View.OnClickListener {
    final McloudFileActivity activity;
    final TextView pathView;

    PathSegmentClickListener(McloudFileActivity mcloudFileActivity, TextView textView) {
        this.activity = mcloudFileActivity;
        this.pathView = textView;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be non-null, because its string form is the path used to match mIds.
        String viewId = this.pathView.getTag().toString();
        if (!viewId.equals(this.activity.mstrCurPath)) {
            this.activity.mstrCurPath = viewId;
            LogEx.w(McloudFileActivity.TAG, "dynamicAddPathView mstrCurPath= " + this.activity.mstrCurPath);
            LogEx.w(McloudFileActivity.TAG, "dynamicAddPathView indexOf= " + this.activity.mIds.indexOf(this.activity.mstrCurPath));
            LogEx.w(McloudFileActivity.TAG, "dynamicAddPathView title= " + this.activity.mTitles.get(this.activity.mIds.indexOf(this.activity.mstrCurPath)));
            int index = this.activity.mIds.indexOf(this.activity.mstrCurPath);
            // For example, if mIds has 5 entries and index 2 is tapped, entries 4 and 3 are
            // removed from both lists, leaving 0 to 2.
            int j = this.activity.mIds.size() - 1;
            // drop the path segments after the one that was tapped
            if (index != -1) {
                while (j > index) {
                    this.activity.mIds.remove(j);
                    this.activity.mTitles.remove(j);
                    j--;
                }
            }
            // An open selection bar is reset to select-all mode before browsing back.
            if (this.activity.mBottomLayout.getVisibility() == View.VISIBLE) {
                this.activity.mRightTitle.setText(this.activity.getString(R.string.text_local_video_edit_select_all));
                this.activity.enterAllCancelMode();
            }
            this.activity.browsePre(false);
            // If the first entry of mList has an empty file id, onDelayRefresh is also requested.
            if (this.activity.mList != null && this.activity.mList.size() > 0 && TextUtils.isEmpty(this.activity.mList.get(0).getFileId())) {
                this.activity.onDelayRefresh();
            }
        }
    }
}
