/*
 * Shows a three-column grid of TaskInfo items from the application's media cache, drawn by
 * HotResourceAdapter with the video item layout. getHotList chooses the list.
 * OnlineSeriesContentFragment overrides it to show the cache's downloads in place of its uploads.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.net.TaskInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.HotResourceAdapter;

import java.util.List;

/**
 * Page 1 of OnlineFilmActivity: the hot films DownloadActivity keeps in the media cache.
 */
public class OnlineFilmContentFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setAdapter(new HotResourceAdapter(getActivity(), R.layout.view_common_gridview_video_item, getHotList()));
        return gridView;
    }

    /**
     * Package-private hook called once per onCreateView; the list goes to the adapter just as the
     * cache returns it.
     */
    List<TaskInfo> getHotList()
    {
        return MyApplication.getInstance().getCache().getMediaCache().getUploads();
    }
}
