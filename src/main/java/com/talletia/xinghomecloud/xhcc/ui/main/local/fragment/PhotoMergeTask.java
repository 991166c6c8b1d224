/*
 * Runs on the thread started by onPhotosReceived. It adds each non-null photo of the page not
 * already found near the end of the shown list to the fragment's pendingPhotos, sets its selection
 * to match allSelected, and numbers its section. Finally it posts message 118 to the fragment's
 * handler.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

final class PhotoMergeTask implements Runnable {

    final LocalAlbumPhotoFragment fragment;

    final List<Photo> photos;

    PhotoMergeTask(LocalAlbumPhotoFragment fragment, List<Photo> photos) {
        this.fragment = fragment;
        this.photos = photos;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        int lastVisibleIndex = fragment.displayedPhotos.size();

        // only the last ten shown photos are checked for duplicates
        List<Photo> photosToCheck = lastVisibleIndex > 10 ? fragment.displayedPhotos.subList(
                lastVisibleIndex - 10, lastVisibleIndex) : fragment.displayedPhotos;
        for (Photo photo : photos) {
            // The duplicate check uses List.contains, so it depends on Photo's equals method.
            if (photo != null && !photosToCheck.contains(photo)) {
                fragment.pendingPhotos.add(photo);
                if (fragment.allSelected) {
                    photo.isSelected = true;
                    if (!fragment.selectedPhotos.contains(photo)) {
                        fragment.selectedPhotos.add(photo);
                    }
                } else {
                    photo.isSelected = false;
                    if (fragment.selectedPhotos.contains(photo)) {
                        fragment.selectedPhotos.remove(photo);
                    }
                }
                fragment.addFilteredPhoto(photo);
                fragment.assignSectionIndex(photo);
            }
        }
        // Sent even when no photo was staged.
        fragment.handler.sendEmptyMessage(118);
    }
}
