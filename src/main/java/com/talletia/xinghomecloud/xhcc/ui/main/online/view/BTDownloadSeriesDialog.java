/*
 * Shows one numbered entry for each episode in a five-column grid and, when the positive button is
 * pressed, closes the dialog and reports "0" before any request is sent. It then makes two
 * requests in a row. The first fetches the links of every episode in one batch. On success, the
 * unticked links are removed from the list the download manager returns, and the second request
 * starts the download for the resource. The listener is called without a null check, so it must be
 * set before the button can be pressed.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.view;

import android.content.Context;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaEntry;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlineSeriesAdpter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkByBatchReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Episode picker of a TV series: the ticked episodes' links are asked for and downloaded to the
 * box. Its listener hears "0" when the download starts and "-1" when it cannot.
 */
public class BTDownloadSeriesDialog extends CommonDialog
{
    private static final String tag = BTDownloadSeriesDialog.class.getSimpleName();

    /**
     * mResourceId, mPoster and mName are fixed at construction and are passed to both requests.
     */
    private final String mResourceId;

    private final String mPoster;

    private final String mName;

    /**
     * Entry i stands for episode i + 1. The selected flag on each entry is the only thing
     * download() reads to decide which links to keep.
     */
    private final List<MediaEntry> mEpisodes = new ArrayList<MediaEntry>();

    private OnPositiveButtonClickReturnListener mListener;

    public BTDownloadSeriesDialog(Context context, int episodes, String resourceId, String poster, String name)
    {
        super(context);
        mResourceId = resourceId;
        mPoster = poster;
        mName = name;
        setTitle(R.string.btdownload_series_select);
        // For episodes = 3 the entries are named "1", "2" and "3". Zero or a negative count leaves
        // the grid empty.
        for (int i = 1; i <= episodes; i++)
        {
            MediaEntry episode = new MediaEntry();
            episode.name = String.valueOf(i);
            mEpisodes.add(episode);
        }
        MyGridView grid = new MyGridView(context, null);
        // With 12 episodes the grid has rows of 5, 5 and 2. MyGridView grows to fit every row.
        grid.setNumColumns(5);
        grid.setAdapter(new OnlineSeriesAdpter(context, R.layout.view_online_series_item, mEpisodes));
        setContentView(grid);
        setPositiveButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener hears "0" at once, so a later failure arrives as a second call
                // carrying "-1".
                dismiss();
                mListener.OnPositiveButtonClickReturn("0", "");
                download();
            }
        });
    }

    public void setOnPositiveButtonClickReturnListener(OnPositiveButtonClickReturnListener listener)
    {
        mListener = listener;
    }

    /**
     * Asks for the links of all episodes, keeps those of the ticked ones, and downloads them.
     */
    private void download()
    {
        BTDownloadResourceLinkByBatchReq req = new BTDownloadResourceLinkByBatchReq(mResourceId);
        // Index 0 and a count equal to the number of episodes ask for every link at once. For
        // example, 12 episodes give index 0 and count 12.
        req.setIndex(0);
        req.setCount(mEpisodes.size());
        BTDownloadMgr.getInstance().getResourceLinkByBatch(req, new BTDownloadMgr.OnBTDownloadResourceLinkReturnListener()
        {
            @Override
            public void OnBTDownloadResourceLinkReturn(String returnCode, String errorMessage)
            {
                LogEx.w(tag, "OnBTDownloadResourceLinkReturn: returncode = " + returnCode + "; errormsg = " + errorMessage);
                if (!StringUtil.isSameString(returnCode, "0"))
                {
                    ToastUtil.showToast(R.string.btdownload_resourcelink_fail_toast);
                    mListener.OnPositiveButtonClickReturn("-1", errorMessage);
                    return;
                }
                // The i-th link is episode i + 1.
                ArrayList<BTDownloadResourceLinkInfo> links = BTDownloadMgr.getInstance().getBTDownloadResourceLinkInfo();
                // The loop walks backwards so that removing index i does not shift the indexes
                // still to be visited. Links beyond the episode count are dropped too. For
                // example, with 4 episodes where 2 and 4 are ticked and 5 links: i=4 is out of
                // range and removed, i=3 is kept, i=2 is removed, i=1 is kept and i=0 is removed,
                // which leaves the links of episodes 2 and 4.
                for (int i = links.size() - 1; i >= 0; i--)
                {
                    if (i >= mEpisodes.size() || !mEpisodes.get(i).selected)
                    {
                        links.remove(i);
                    }
                }
                // startJDDownload is given only the resource id, poster and name, not the pruned
                // list.
                BTDownloadMgr.getInstance().startJDDownload(mResourceId, mPoster, mName, new BTDownloadMgr.OnBTDownloadJDDownloadReturnListener()
                {
                    @Override
                    public void OnBTDownloadJDDownloadReturn(String returnCode, String errorMessage)
                    {
                        // Success is not reported again here, because "0" was already sent when
                        // the button was clicked.
                        if (!StringUtil.isSameString(returnCode, "0"))
                        {
                            // The failing return code is put into the toast text.
                            ToastUtil.showToast(String.format(getContext().getString(R.string.btdownload_download_toast), returnCode));
                            mListener.OnPositiveButtonClickReturn("-1", errorMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * returnCode is "0" or "-1". errormsg is empty for "0" and carries the server's message for
     * "-1".
     */
    public interface OnPositiveButtonClickReturnListener
    {
        void OnPositiveButtonClickReturn(String returnCode, String errormsg);
    }
}
