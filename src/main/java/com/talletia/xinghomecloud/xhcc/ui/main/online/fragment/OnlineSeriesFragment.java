/*
 * Shows a five-column grid of six MediaEntry items named "1" to "6", made on the spot and drawn by
 * OnlineSeriesAdpter.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaEntry;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlineSeriesAdpter;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of OnlineSeriesActivity: the series' episodes, to tick.
 */
public class OnlineSeriesFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        List<MediaEntry> episodes = new ArrayList<MediaEntry>();
        // Six entries in five columns make two rows: 1 to 5, then 6 alone.
        for (int i = 1; i <= 6; i++)
        {
            MediaEntry episode = new MediaEntry();
            episode.name = String.valueOf(i);
            episodes.add(episode);
        }
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(5);
        gridView.setAdapter(new OnlineSeriesAdpter(getActivity(), R.layout.view_online_series_item, episodes));
        return gridView;
    }
}
