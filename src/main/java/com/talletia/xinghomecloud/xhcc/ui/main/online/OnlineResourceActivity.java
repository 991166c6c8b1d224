/*
 * Online resource screen built on two standard GridViews, with tiles that have titles but no
 * thumbnails. initWidget hides the search button, shows the download controls and builds the link
 * dialog. initData then fills six series entries and three film entries with fixed titles and
 * binds each list through an OnlineResourceAdapter that uses the shared video item layout. Tapping
 * a tile opens the series or film detail activity, and the dialog closes through its positive
 * button, the left title-bar button or the back key.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaEntry;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaItem;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlineResourceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This my online Activity
 */
public class OnlineResourceActivity extends BaseActivity
{

    // 好剧数据
    private List<MediaItem> mSeriesList = new ArrayList<MediaItem>();

    // 电影数据
    private List<MediaItem> mMovieList = new ArrayList<MediaItem>();

    // 新增下载链接
    CommonDialog mAddDownload;

    /**
     * Both adapters are given the same item layout, so series and film tiles render the same way.
     */
    private OnlineResourceAdapter mSeriesAdapter;

    private OnlineResourceAdapter mMovieAdapter;

    // 电影布局
    private GridView mMovieGridView;

    // 好剧布局
    private GridView mSeriesGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_resource);
        setImmerse(this);
        initWidget();
        initData();
    }

    /**
     * init widget
     */
    private void initWidget()
    {
        findViewById(R.id.btn_search).setVisibility(View.GONE);
        findViewById(R.id.online_layout_download).setVisibility(View.VISIBLE);

        findViewById(R.id.layout_add_download).setVisibility(View.VISIBLE);

        // 添加下载链接
        mAddDownload = new CommonDialog(OnlineResourceActivity.this);
        mAddDownload.setTitle(R.string.text_add_download_link);

        mAddDownload.setContentView(R.layout.view_common_dialog_editview);
        mAddDownload.setPositiveButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAddDownload.dismiss();
            }
        });

        // Looked up here because initData sets adapters on both grids right after initWidget
        // returns.
        mMovieGridView = (GridView) findViewById(R.id.online_movies_gridview);

        mSeriesGridView = (GridView) findViewById(R.id.online_series_gridview);

    }

    /**
     * init data
     */

    private void initData()
    {

        // 好剧数据
        for (int i = 0; i <6; i++) {

            // Each entry gets only a title in path; no thumbnail field is set.
            MediaEntry medieItem  = new MediaEntry();
            medieItem.path = "琅琊榜";
            mSeriesList.add(medieItem);
        }
        mSeriesAdapter = new OnlineResourceAdapter(OnlineResourceActivity.this,R.layout.view_common_gridview_video_item, mSeriesList);
        mSeriesGridView.setAdapter(mSeriesAdapter);
        mSeriesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position and id are ignored, so every series tile opens the same
                // OnlineSeriesActivity.
                startActivity(new Intent(OnlineResourceActivity.this, OnlineSeriesActivity.class));
            }
        });

        // 电影数据
        for (int i = 0; i <3; i++) {

            Film film  = new Film();
            film.fileName = "火星救援";
            mMovieList.add(film);
        }

        mMovieAdapter = new OnlineResourceAdapter(OnlineResourceActivity.this,R.layout.view_common_gridview_video_item, mMovieList);

        mMovieGridView.setAdapter(mMovieAdapter);

        mMovieGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Likewise, every film tile opens OnlineFilmActivity, whichever one was tapped.
                startActivity(new Intent(OnlineResourceActivity.this, OnlineFilmActivity.class));

            }
        });
    }

    /**
     * Online buttons
     * 
     * @param v
     */
    public void doBtnAction(View v)
    {
        switch (v.getId()) {
        case R.id.online_titlebar_layout_left:
            // An open dialog is dismissed before finish so it does not stay up over the closing
            // screen.
            if (mAddDownload != null && mAddDownload.isShowing())
            {
                mAddDownload.dismiss();
            }
            finish();
            break;
        case R.id.layout_add_download:
            // 云上找视频 添加下载链接
            mAddDownload.showAtBottom();
            break;
        default:
            break;
        }

    }

    @Override
    public void onBackPressed()
    {
        // 关闭下载链接对话框
        if (mAddDownload != null && mAddDownload.isShowing())
        {
            mAddDownload.dismiss();
        }
        else
        {
            super.onBackPressed();
        }
    }

}
