/*
 * Shows an online browsing screen with two tile grids, series and films, filled in memory from a
 * fixed array of image addresses, plus a bottom dialog for entering a download link. onCreate
 * inflates the layout, then initWidget looks up the views and builds the dialog before initData
 * fills the lists and binds them. initData dereferences both grid fields, so it must run second.
 * Tapping any tile opens the matching detail activity, and the dialog closes through its positive
 * button, the back key or the left title-bar button.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaEntry;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaItem;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlineAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.AutoGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This my online Activity
 */
public class OnlineActivity extends BaseActivity
{

    private static final String tag = OnlineActivity.class.getSimpleName();

    // 电影数据
    private List<MediaItem> mFilmList = new ArrayList<MediaItem>();

    // 好剧数据
    private List<MediaItem> mSeriesList = new ArrayList<MediaItem>();

    // 新增下载链接
    CommonDialog mAddDownload;

    private OnlineAdapter mOnlineFilmAdapter;

    private OnlineAdapter mOnlineSeriesAdapter;

    private AutoGridLayout mAutoGridFilmLayout;

    // 好剧布局
    private AutoGridLayout mAutoGridSeriesLayout;

    // 图片链接数组
    private String[] mImageUrls = new String[] { "http://img3.douban.com/view/photo/photo/public/p2249526036.jpg",
            "http://img3.douban.com/view/photo/photo/public/p2189079713.jpg",
            "http://img4.doubanio.com/view/photo/photo/public/p2189079729.jpg",
            "http://img3.douban.com/view/photo/photo/public/p544537671.jpg",
            "http://img3.douban.com/view/photo/photo/public/p1615438940.jpg",
            "http://img3.douban.com/view/photo/photo/public/p636593730.jpg",
            "http://img3.douban.com/view/photo/photo/public/p2189079721.jpg",
            "http://img4.doubanio.com/view/photo/photo/public/p2189079708.jpg" };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        setImmerse(this);
        initWidget();
        initData();
    }

    /**
     * init widget
     */
    private void initWidget()
    {
        findViewById(R.id.online_layout_download).setVisibility(View.VISIBLE);

        findViewById(R.id.layout_add_download).setVisibility(View.VISIBLE);

        // 添加下载链接
        mAddDownload = new CommonDialog(OnlineActivity.this);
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

        // Both grids are looked up here because initData calls setAdapter on them straight after
        // initWidget returns.
        mAutoGridSeriesLayout = (AutoGridLayout) findViewById(R.id.auto_grid_layout);

        mAutoGridFilmLayout = (AutoGridLayout) findViewById(R.id.auto_grid_film_layout);

    }

    /**
     * init data
     */

    private void initData()
    {

        // 好剧数据
        for (int i = 0; i <6; i++) {

            // Builds six series entries with one shared title, each using thumbnail mImageUrls[i]
            // for i from 0 to 5, so the array must hold at least six addresses.
            MediaEntry medieItem  = new MediaEntry();
            medieItem.path = "琅琊榜";
            medieItem.thumbnail=mImageUrls[i];
            mSeriesList.add(medieItem);
        }
        mOnlineSeriesAdapter = new OnlineAdapter(OnlineActivity.this, mSeriesList);
        mAutoGridSeriesLayout.setAdapter(mOnlineSeriesAdapter);
        mAutoGridSeriesLayout.setOnItemClickListener(new AutoGridLayout.OnItemClickListener()
        {
            @Override
            public void onItem(View view, int position)
            {
                // The tapped position is ignored, so every series tile opens the same
                // OnlineSeriesActivity.
                startActivity(new Intent(OnlineActivity.this, OnlineSeriesActivity.class));
            }
        });

        // 电影数据
        for (int i = mImageUrls.length - 3; i <mImageUrls.length; i++) {

            // The loop starts at length minus 3, so with the eight addresses here i runs 5, 6, 7
            // and exactly three film tiles are added.
            Film film  = new Film();
            film.fileName = "火星救援";
            film.thumbNailUrl=mImageUrls[i];
            mFilmList.add(film);
        }

        mOnlineFilmAdapter = new OnlineAdapter(OnlineActivity.this, mFilmList);

        mAutoGridFilmLayout.setAdapter(mOnlineFilmAdapter);

        mAutoGridFilmLayout.setOnItemClickListener(new AutoGridLayout.OnItemClickListener()
        {

            @Override
            public void onItem(View view, int position)
            {
                // As with the series grid, position is not used, and each film tile opens
                // OnlineFilmActivity.
                startActivity(new Intent(OnlineActivity.this, OnlineFilmActivity.class));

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
        // Branches on the clicked view's id; any other id falls to default and does nothing.
        switch (v.getId()) {
        case R.id.online_titlebar_layout_left:
            // An open download dialog is dismissed before finish so it does not stay up over the
            // closing screen.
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

    /**
     * One back press closes an open dialog and keeps the screen; only when no dialog is showing
     * does the default back handling run.
     */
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
