package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The names of music items are grouped in the holder class.
 *
 */
final class MusicListViewHolder
{
    /**
     * Views of one music list row, cached in the row's tag by MusicPlayerListAdapter.getView.
     */
    ImageView playingIcon;
    TextView nameView;
    TextView authorView;
    TextView timeView;

    final MusicPlayerListAdapter adapter;

    MusicListViewHolder(MusicPlayerListAdapter musicAdapter)
    {
        adapter = musicAdapter;
    }
}
