package com.talletia.xinghomecloud.xhcc.ui.main.phone.album;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

/**
 * Phone file list view.
 */
public interface PhoneFileListView {
    /**
     * Callbacks for the phone file list screen: opening an item, selection count and state,
     * removing music or photos, sort toggles, and entering edit mode.
     */
    void onItemClick(int position);

    void updateSelectCount(int count);

    void updateSelectAllTitle();

    void removeMusic(List<Music> selectedMusic);

    void onPhotosDeleted(List<Photo> selectedPhotos);

    void onStartEdit();

    void setSortTimeEnabled(boolean sortByTime);

    void markAllSelected();

    void setSortFileEnabled(boolean sortByFileName);

    List<Music> getMusicList();
}
