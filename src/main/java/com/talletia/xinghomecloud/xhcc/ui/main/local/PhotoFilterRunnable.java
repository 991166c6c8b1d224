/*
 * Runs on a background-priority thread started by loadPhotoList and writes the activity's
 * pendingItems and selectedList from that thread. When it finishes it sends message 118 to the
 * activity's handler, so the batch is only taken up after that message. Null photos are dropped.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Process;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

// Collects the photos not yet among the last ten shown and syncs their selection state
final class PhotoFilterRunnable implements Runnable {
    final LocalAlbumFolderDetailActivity activity;
    final List photoList;
    
    PhotoFilterRunnable(final LocalAlbumFolderDetailActivity activity,final List list) {
        this.activity = activity;
        this.photoList = list;
    }
    
    @Override
    public final void run() {
        // Background priority, so the filter does not compete with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        final int size = activity.items.size();
        List<Photo> subList;
        // Only the last ten items are checked for duplicates: with 25 items that is indices 15 to
        // 24, and an equal photo earlier in items is added again.
        if (size > 10) {
            subList = activity.items.subList(size - 10, size);
        }
        else {
            subList = activity.items;
        }
        for (final Photo photo : (List<Photo>) this.photoList) {
            if (photo != null && !subList.contains(photo)) {
                activity.pendingItems.add(photo);
                if (activity.selectAll) {
                    photo.isSelected = true;
                    if (!activity.selectedList.contains(photo)) {
                        activity.selectedList.add(photo);
                    }
                }
                else {
                    photo.isSelected = false;
                    if (activity.selectedList.contains(photo)) {
                        activity.selectedList.remove(photo);
                    }
                }
            }
        }
        activity.handler.sendEmptyMessage(118);
    }
}
