package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Click listener for one segment of the path bar. The segment's tag holds its path, with the first
 * display segment standing in for homePath.
 */
final class PathSegmentClickListener implements View.OnClickListener {

    // Outer class instance
    private final BaiduFileActivity activity;

    // Path view and path list from the navigation bar
    final TextView pathView;
    /**
     * Element 0 is the display text that stands for homePath in tags. Tag Disk1/movies/ with
     * element 0 Disk1 and homePath /mnt/sda1 gives /mnt/sda1/movies/. Quoting keeps characters
     * like . or $ literal.
     */
    final List pathList;

    /**
     * Constructor for the anonymous click listener
     * @param activity The BaiduFileActivity instance this listener belongs to
     * @param pathTextView The TextView representing this path segment
     * @param pathSegments The list of path segments for navigation
     */
    PathSegmentClickListener(BaiduFileActivity activity, TextView pathTextView, List pathSegments) {
        this.activity = activity;
        this.pathView = pathTextView;
        this.pathList = pathSegments;
    }

    /**
     * Handles path segment click to navigate to the clicked directory
     * @param clickedView The view that was clicked
     */
    public final void onClick(View clickedView) {
        // Get the path from the clicked view's tag and replace the first segment with the actual home path
        String targetPath = this.pathView.getTag().toString().replaceFirst(
                Pattern.quote((String) this.pathList.get(0)), Matcher.quoteReplacement(activity.homePath));

        // If it's not the current path, navigate to the new path
        if (!targetPath.equals(activity.currentPath + File.separator)) {

            // Update the current path
            activity.currentPath = targetPath;

            // Exit edit mode if active
            if (activity.mBottomLayout.getVisibility() == View.VISIBLE) {
                // Edit mode is left before navigating, so the selection does not carry into
                // another directory.
                activity.mRightTitle.setText(activity.getString(R.string.text_local_video_edit_select_all));
                activity.enterAllCancelMode();
            }

            // Go back to the selected directory
            activity.goBackDirectory();

            // Redraw the list when the first listed file has no file id
            if (activity.fileList != null
                    && activity.fileList.size() > 0
                    && TextUtils.isEmpty(activity.fileList.get(0).getFileId())) {
                // If the first listed item has an empty file id after goBackDirectory, the list is
                // redrawn later.
                activity.redrawListDelayed();
            }
        }
    }
}
