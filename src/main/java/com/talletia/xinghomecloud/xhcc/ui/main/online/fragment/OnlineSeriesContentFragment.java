package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.net.TaskInfo;

import java.util.List;

/**
 * Page 1 of OnlineSeriesActivity: the hot series DownloadActivity keeps in the media cache.
 */
public class OnlineSeriesContentFragment extends OnlineFilmContentFragment
{
    @Override
    List<TaskInfo> getHotList()
    {
        return MyApplication.getInstance().getCache().getMediaCache().getDownloads();
    }
}
