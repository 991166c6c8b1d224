/*
 * Pages through the resources of one video class. onCreateView builds an XRecyclerView and an
 * adapter over mList and asks for page 1. Each onLoadMore posts a hot_resource request through
 * BTDownloadMgr. Its reply arrives on the main thread, appends TaskInfo items, notifies the
 * adapter and sets the view's page and no-more flag. Subclasses only fix the class number through
 * the constructor.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.xinghomecloud.xhcc.net.TaskInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.LoadingListener;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.RecItemClick;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.XRecyclerView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.LocalPhotoActions;
import com.talletia.xinghomecloud.xhcc.ui.main.online.BTDownloadDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.RecyclerViewAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab of TotalDownloadActivity: all resources of one video class, a page at a time from the video
 * API's hot list asked for that class alone. A poster opens the resource's detail; a tap on the tab
 * (scrollToTop) goes back to the first.
 */
public abstract class TotalResourceFragment extends Fragment implements LoadingListener, LocalPhotoActions
{
    /**
     * Items asked for per page; also the size below which a page counts as the last.
     */
    private static final int PAGE_SIZE = 12;

    private final int mVideoClass;

    /**
     * Lives in the fragment, so it outlasts view rebuilds. The adapter shows this list itself.
     */
    private final List<TaskInfo> mList = new ArrayList<TaskInfo>();

    private XRecyclerView mListView;

    private RecyclerViewAdapter mAdapter;

    TotalResourceFragment(int videoClass)
    {
        mVideoClass = videoClass;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mListView = new XRecyclerView(getActivity(), null);
        mListView.initLayout();
        mListView.initLoadMore();
        mListView.setLoadingListener(this);
        mAdapter = new RecyclerViewAdapter(getActivity());
        mAdapter.setData(mList);
        mAdapter.setRecItemClick(new RecItemClick<TaskInfo, RecyclerViewAdapter.ViewHolder>()
        {
            @Override
            public void onItemClick(int position, TaskInfo item, int action, RecyclerViewAdapter.ViewHolder holder)
            {
                Intent intent = new Intent(getActivity(), BTDownloadDetailActivity.class);
                // The TaskInfo fields carry other data here, as set in onLoadMore: size holds the
                // video class, date the resource id and path the score.
                intent.putExtra("resource_type", item.getSize());
                intent.putExtra("resource_name", item.getName());
                intent.putExtra("resource_id", item.getDate());
                intent.putExtra("resource_rating", item.getPath());
                intent.putExtra("resource_poster", item.getThumb());
                startActivity(intent);
            }
        });
        mListView.bindAdapter(mAdapter);
        // Removes items from an earlier view of this fragment, so page 1 is not added twice.
        mList.clear();
        onLoadMore(1);
        return mListView;
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onLoadMore(final int pageIndex)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("video_classes", new JSONArray().put(mVideoClass));
            // Offset from the 1-based page: page 1 starts at 0 and page 3 at 24.
            params.put("index", (pageIndex - 1) * PAGE_SIZE);
            params.put("count", PAGE_SIZE);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        BTDownloadMgr.getInstance().post("hot_resource", params, new BTDownloadMgr.Reply()
        {
            @Override
            public void onReply(String returnCode, String body)
            {
                int count = 0;
                try
                {
                    // Only the first class block is read, since only one class was asked for. A
                    // body without class_resources throws and ends in the catch below; that
                    // includes the "{}" BTDownloadMgr.post passes on for an empty body.
                    JSONArray resources = new JSONObject(body).getJSONArray("class_resources").getJSONObject(0)
                            .getJSONArray("resources");
                    // Once the loop ends, count equals the number of resources read, which the
                    // no-more test uses.
                    for (count = 0; count < resources.length(); count++)
                    {
                        JSONObject item = resources.getJSONObject(count);
                        TaskInfo taskInfo = new TaskInfo();
                        taskInfo.setSize(mVideoClass);
                        taskInfo.setDate(item.optString("resource_id"));
                        taskInfo.setName(item.optString("name"));
                        taskInfo.setPath(item.optString("score"));
                        taskInfo.setThumb(item.optString("poster_img"));
                        mList.add(taskInfo);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                    // The page stays at the previous number, so the next load asks for this page
                    // again. Items added before the exception stay in the list.
                    mListView.setPage(pageIndex - 1);
                    return;
                }
                mAdapter.notifyDataSetChanged();
                mListView.setPage(pageIndex);
                // A short page ends the paging: 7 items gives true, while a full 12 leaves more to
                // load.
                mListView.setNoMore(count < PAGE_SIZE);
            }
        });
    }

    @Override
    public void scrollToTop()
    {
        // Null until onCreateView has run.
        if (mListView != null)
        {
            mListView.scrollToPosition(0);
        }
    }

    @Override
    public Photo getCurrentPhoto()
    {
        return null;
    }

    @Override
    public void selectPhoto(boolean selectAll, Photo photo)
    {
    }

    @Override
    public void selectAll()
    {
    }

    @Override
    public void cancelAll()
    {
    }

    @Override
    public void clearAll()
    {
    }

    @Override
    public void deletePhoto()
    {
    }

    @Override
    public void uploadToCloudDrive(int type)
    {
    }

    @Override
    public void downloadPhoto()
    {
    }

    @Override
    public void update(boolean isEdit)
    {
    }

    @Override
    public int getselcetnum()
    {
        return 0;
    }

    @Override
    public void sortUpload()
    {
    }

    @Override
    public void sortTakeTime()
    {
    }

    @Override
    public void getdetail()
    {
    }

    @Override
    public void send2Tv()
    {
    }
}
