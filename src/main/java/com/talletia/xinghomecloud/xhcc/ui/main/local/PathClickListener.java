/*
 * Click listener for one segment of the path bar. It maps the segment's tag path onto the current
 * home path and browses that folder, unless that folder is already shown.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

import java.io.File;
import java.util.List;

final class PathClickListener implements View.OnClickListener {
    final LocalFolderActivity activity;
    final TextView pathView;
    final List pathParts;
    PathClickListener(LocalFolderActivity activity, TextView textView, List pathParts) {
        super();
        this.activity = activity;
        this.pathView = textView;
        this.pathParts = pathParts;
    }

    @Override
    public final void onClick(View arg0) {
        // replaceFirst treats part 0 as a regex. Example: tag "/a/b/", part 0 "/a" and homePath
        // "/mnt/usb" give "/mnt/usb/b/".
        String path = pathView.getTag().toString().replaceFirst((String) pathParts.get(0), activity.homePath);

        // Clicking the folder already shown does nothing. Example: curPath "/mnt/usb" matches
        // a tag path of "/mnt/usb/".
        if (!path.equals(activity.curPath + File.separator)) {
            activity.curPath = path;
            // While the edit bar is visible, the selection is reset and the title button returns
            // to select-all before the folder changes.
            if (activity.mBottomLayout.getVisibility() == View.VISIBLE) {
                activity.mRightTitle.setText(activity.getString(R.string.text_local_video_edit_select_all));
                activity.enterAllCancelMode();
            }
            activity.browseFirstPage(activity.curPath);
            // If the first loaded entry has an empty file id, a reload is scheduled.
            if (activity.fileList != null && 0 < activity.fileList.size() && TextUtils.isEmpty(activity.fileList.get(0).getFileId())) {
                activity.scheduleReload();
            }
        }
    }
}
