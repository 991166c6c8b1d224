/*
 * Goes back to an ancestor directory when a segment view in the path bar is tapped. The segment's
 * full path is the view's tag. pathList and titleList are cut back to that entry before the file
 * list reloads.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;

final class PathSegmentClickListener implements View.OnClickListener {
    final TianFileActivity activity;
    final TextView pathView;

    PathSegmentClickListener(TianFileActivity activity, TextView pathView) {
        this.activity = activity;
        this.pathView = pathView;
    }

    @Override
    public final void onClick(View v) {
        String item = this.pathView.getTag().toString();
        // Tapping the segment of the directory already shown does nothing.
        if (item.equals(activity.currentPath)) {
            return;
        }

        activity.currentPath = item;
        LogEx.w(TianFileActivity.TAG, "dynamicAddPathView mstrCurPath= " + activity.currentPath);

        int indexValue = activity.pathList.indexOf(item);
        LogEx.w(TianFileActivity.TAG, "dynamicAddPathView indexOf= "
                + activity.pathList.indexOf(activity.currentPath));
        LogEx.w(TianFileActivity.TAG, "dynamicAddPathView title= "
                + (indexValue != -1 ? activity.titleList.get(indexValue) : null));
        int size = activity.pathList.size();
        if (indexValue != -1) {
            // Trims both parallel lists past the tapped entry. With size 4 and indexValue 1,
            // entries 3 and 2 are removed, leaving 2. A path not in the list leaves them
            // untouched.
            for (; size > indexValue + 1; size--) {
                activity.pathList.remove(size - 1);
                activity.titleList.remove(size - 1);
            }
        }

        // While the bottom layout is visible, the select-all title and mode are reset before the
        // reload.
        if (activity.mBottomLayout.getVisibility() == View.VISIBLE) {
            activity.mRightTitle.setText(activity.getString(R.string.text_local_video_edit_select_all));
            activity.enterAllCancelMode();
        }

        activity.reloadFileList();

        // The list is redrawn later only when the first listed file has an empty file id.
        if(activity.currentItems != null && activity.currentItems.size() > 0 &&
                TextUtils.isEmpty(activity.currentItems.get(0).getFileId())) {
            activity.redrawListDelayed();
        }
    }
}
