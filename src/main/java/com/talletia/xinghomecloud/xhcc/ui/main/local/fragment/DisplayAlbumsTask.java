/*
 * Merges a photo list received by a LocalAlbumVideoFragment, on its own thread. Nulls and photos
 * equal to one of the newest shown items are skipped. Each remaining photo is staged in
 * pendingList with its selection set to match the select-all state, and gets a section number.
 * Then message 118 is sent to the fragment's handler.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.os.Process;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.Iterator;
import java.util.List;

final class DisplayAlbumsTask implements Runnable {
	
	final LocalAlbumVideoFragment fragment;
	final List photos;

	DisplayAlbumsTask(LocalAlbumVideoFragment outter, List photolist) {
		fragment = outter;
		photos = photolist;
	}

	@Override
	public final void run() {
		// Background priority (10), so the merge does not compete with the UI thread.
		Process.setThreadPriority(10);

		int displayCount = fragment.displayList.size();
		// only the last ten shown items are checked for duplicates
		List exitsLastList = displayCount > 10 ? fragment.displayList
				.subList(displayCount - 10, displayCount) : fragment.displayList;

		for (Iterator it = photos.iterator(); it.hasNext();) {
			Photo photo = (Photo) it.next();
			if (photo == null)
				continue;
			boolean isExist = false;
			for (Iterator its = exitsLastList.iterator(); its.hasNext();) {
				Photo exisPhoto = (Photo) its.next();
				if (photo.equals(exisPhoto)) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				fragment.pendingList.add(photo);
				// Under select-all, new arrivals join selectedPhotos; otherwise any stale
				// selection held by an equal photo is dropped.
				if (fragment.isSelectAll) {
					photo.isSelected = true; 
					if(!fragment.selectedPhotos.contains(photo)){
						fragment.selectedPhotos.add(photo);
					}
				} else {
					photo.isSelected = false;
					if(fragment.selectedPhotos.contains(photo)){
						fragment.selectedPhotos.remove(photo);
					}
				}
				fragment.addSelectableItem(photo);
				fragment.assignSerialNumber(photo);
			}

		}

		fragment.handler.sendEmptyMessage(118);
	}
}
