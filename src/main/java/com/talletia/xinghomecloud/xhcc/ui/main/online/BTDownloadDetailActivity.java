/*
 * Shows the detail screen for one BT resource, a movie or a TV series, whose ID, name, rating and
 * poster arrive as intent extras, and lets the user start a download on the box. onCreate runs
 * initData, initWidget and initUIObject in that order. The last of these asks BTDownloadMgr for
 * the detail, and refreshUIView reads that detail back from the manager to fill the views. The
 * download button takes a movie through a one-link batch request and then startJDDownload; a
 * series goes through BTDownloadSeriesDialog. Add-task results reach BTDownloadDetailHandler,
 * which calls processAddTaskSucess to show the transfer dot, whose state is kept per box under the
 * preference key "transfer_dot_isvisible".
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.BTDownloadRelatedResouceAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadRelatedResourceInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceDetailInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceDetailReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkByBatchReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.BTDownloadSeriesDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.MyGridView;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;

public class BTDownloadDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Serves as the log tag, as the key this screen's handler is stored under in the application's
     * handler map, and as the name given to BackupManager; the handler class also logs with it.
     */
    static final String LOG_TAG = BTDownloadDetailActivity.class.getSimpleName();

    /**
     * Only the value 1 takes the movie branches. A bundle without "resource_type" makes getInt
     * return 0, so such a screen is laid out and loaded as a series; with no bundle at all the
     * default 1 stays.
     */
    int m_iResourceType = 1;    /* dflt 1: movie, otherwise TV series */
    /**
     * Feeds the detail request, the movie link request, the poster cache path, the related-item
     * intents' sibling fields and the series dialog.
     */
    String m_strResourceID = null;
    String m_strResourceName = null;
    private String m_strResourceRating = null;
    String m_strResourcePoster = null;
    
    private TextView m_txtvewTitleBarFilmName = null;
    private ImageView m_imgvewPoster = null;
    private TextView m_txtvewRating = null;
    private TextView m_txtvewYear = null;
    private TextView m_txtvewArea = null;
    private TextView m_txtvewType = null;

    private TextView m_txtvewTime = null;
    private TextView m_txtvewSeries = null;

    private TextView m_txtvewDirector = null;
    private TextView m_txtvewActor = null;
    private TextView m_txtvewFilmName = null;
    private TextView m_txtvewSource = null;
    private TextView m_txtvewSize = null;
    private TextView m_txtvewEpisode = null;

    /** 简介 */
    private ImageView m_imgvewIntro = null;
    private TextView m_txtvewIntro = null;
    
    /** 相关电影 */
    private MyGridView m_gridvewRecommend = null;

    /**
     * Built on the first series download tap and rebuilt on later taps unless it is showing; the
     * title-bar back button and the system back key dismiss it.
     */
    private BTDownloadSeriesDialog m_dlgSeriesSelect = null;

    /* Handler Obj */
    private BTDownloadDetailHandler m_BTDownloadDetailHandler = null;
    private BackupManager m_mainManager = null;

    /** grid adapter */
    private BTDownloadRelatedResouceAdapter m_BTDownloadRelatedResouceAdapter = null;

    /**
     * The grid click handler looks up the tapped position in this list, so it has to be the list
     * the adapter was built with; refreshUIView assigns it just before creating the adapter.
     */
    ArrayList<BTDownloadRelatedResourceInfo> m_lstBTDownloadRelatedResourceInfo = new ArrayList<BTDownloadRelatedResourceInfo>();

    /**
     * Overwritten with the manager's link list on each successful link reply; only the first entry
     * is checked for a BT link.
     */
    ArrayList<BTDownloadResourceLinkInfo> m_lstBTDownloadResourceLinkInfo = new ArrayList<BTDownloadResourceLinkInfo>();

    /** detail loaded for this screen */
    private BTDownloadResourceDetailInfo m_BTDownloadResourceDetailInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_btdownload_detail);

        setImmerse(this);

        initData();
        initWidget();
        initUIObject();
    }

    /**
     * With no extras every resource field keeps its default, so the request is sent with a null
     * ID.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            m_iResourceType = bundle.getInt("resource_type");
            m_strResourceName = bundle.getString("resource_name");
            m_strResourceID = bundle.getString("resource_id");
            m_strResourceRating = bundle.getString("resource_rating");
            m_strResourcePoster = bundle.getString("resource_poster");

            LogEx.w(LOG_TAG, "intentMsg: m_iResourceType = " + m_iResourceType + "; m_strResourceName = "
                + m_strResourceName + "; m_strResourceID = " + m_strResourceID + "; m_strResourceRating = "
                + m_strResourceRating + "; m_strResourcePoster = " + m_strResourcePoster);
        }

        // The handler holds this activity only weakly; storing it in the shared handler map and
        // passing it to BackupManager lets results of download requests come back to this screen.
        m_BTDownloadDetailHandler = new BTDownloadDetailHandler(this);
        MyApplication.getInstance().getCache().getHandlerMap().put(LOG_TAG, m_BTDownloadDetailHandler);
        m_mainManager = new BackupManager(LOG_TAG, m_BTDownloadDetailHandler);
    }

    private void initWidget() {
        m_txtvewTitleBarFilmName = (TextView) findViewById(R.id.txtvew_titlebar_filmname);

        m_imgvewPoster = (ImageView) findViewById(R.id.imgvew_poster);
        m_txtvewRating = (TextView) findViewById(R.id.txtvew_score);
        
        m_txtvewYear = (TextView) findViewById(R.id.txtvew_info_year);
        m_txtvewArea = (TextView) findViewById(R.id.txtvew_info_area);
        m_txtvewType = (TextView) findViewById(R.id.txtvew_info_type);

        m_txtvewTime = (TextView) findViewById(R.id.txtvew_info_time);
        m_txtvewSeries = (TextView) findViewById(R.id.txtvew_info_series);

        m_txtvewDirector = (TextView) findViewById(R.id.txtvew_info_director);
        m_txtvewActor = (TextView) findViewById(R.id.txtvew_info_actor);
        m_txtvewFilmName = (TextView) findViewById(R.id.txtvew_filmname);
        m_txtvewSource = (TextView) findViewById(R.id.txtvew_source);

        m_txtvewSize = (TextView) findViewById(R.id.txtvew_size);
        m_txtvewEpisode = (TextView) findViewById(R.id.txtvew_episode);

        /** 简介、相关电影 */
        m_imgvewIntro = (ImageView) findViewById(R.id.imgvew_arrow);
        m_txtvewIntro = (TextView) findViewById(R.id.txtvew_intro);
        m_gridvewRecommend = (MyGridView) findViewById(R.id.gridvew_recommend);

        // Movies show the duration row and the size text; series show the series row and the
        // episode text instead.
        if (m_iResourceType == 1) {     /* movie */
            ((LinearLayout)findViewById(R.id.llayout_time)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.llayout_series)).setVisibility(View.GONE);
            m_txtvewSize.setVisibility(View.VISIBLE);
            m_txtvewEpisode.setVisibility(View.GONE);
        } else {    /* TV series */
            ((LinearLayout)findViewById(R.id.llayout_time)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.llayout_series)).setVisibility(View.VISIBLE);
            m_txtvewSize.setVisibility(View.GONE);
            m_txtvewEpisode.setVisibility(View.VISIBLE);
        }

        ((RelativeLayout)findViewById(R.id.rlayout_titlebar_left)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.rlayout_titlebar_right)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_download2box)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.llayout_arrow)).setOnClickListener(this);


        // Opens a new detail screen for the tapped related item, stacked on this one. The item
        // gives the name, ID, score and poster, while the type is carried over from this screen.
        m_gridvewRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BTDownloadRelatedResourceInfo bt = m_lstBTDownloadRelatedResourceInfo.get(position);
                Intent intent = new Intent(BTDownloadDetailActivity.this, BTDownloadDetailActivity.class);
                intent.putExtra("resource_type", m_iResourceType);
                intent.putExtra("resource_name", bt.getName());
                intent.putExtra("resource_id", bt.getResource_id());
                intent.putExtra("resource_rating", bt.getScore());
                intent.putExtra("resource_poster", bt.getPoster_img());
                startActivity(intent);
            }
        });

        // Restores the transfer badge from the preferences of the primary box, so a badge set on
        // an earlier screen still shows. Nothing is read when there is no primary box or its ID is
        // empty.
        if (null != SdkConfig.hc100Primary
                && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
            boolean isShow = AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId)
                    .getBoolean("transfer_dot_isvisible", false);
            if (isShow) {
                int iVisibility = findViewById(R.id.imgvew_transfer_dot)
                        .getVisibility();
                // Only an INVISIBLE badge is switched on; a badge already VISIBLE, or GONE, is
                // left as it is.
                if (iVisibility == View.INVISIBLE) {
                    findViewById(R.id.imgvew_transfer_dot).setVisibility(
                            View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows what the intent already supplied (title, rating, poster) at once; the remaining fields
     * wait for the detail reply.
     */
    private void initUIObject() {
        if (!StringUtil.isEmptyString(m_strResourceName)) {
            this.m_txtvewTitleBarFilmName.setText(m_strResourceName);
        }

        if (!StringUtil.isEmptyString(m_strResourceRating)) {
            this.m_txtvewRating.setText(String.format(getString(R.string.btdownload_score), m_strResourceRating));
        }

        if (!StringUtil.isEmptyString(m_strResourcePoster)) {
            // The poster is cached under a path derived from the resource ID, so two resources
            // with the same poster URL still get separate cache files.
            String strPath = AppUtils.getCacheFilePath(m_strResourceID);
            HcImageLoader.getInstance().loadImage(m_strResourcePoster, strPath, m_imgvewPoster, 0, -1, -1);
        }

        // The detail callback hides this progress on success and on failure alike.
        showProgress();

        if (m_iResourceType == 1) {
            TextUtils.isEmpty(m_strResourceID);
        }
        getResourceDetail(m_strResourceID);
    }

    @Override
    public void onDestroy() {
        // Releases the manager created in initData before the activity is torn down.
        m_mainManager.release();
        super.onDestroy();
    }

    /**
     * The callback carries only a return code and a message. On "0" the detail itself is read from
     * BTDownloadMgr inside refreshUIView; any other code, null included, shows the failure toast
     * and leaves the views as initUIObject set them.
     */
    private void getResourceDetail(String strResourceID) {
        LogEx.w(LOG_TAG, "getResourceDetail resourceid=" + strResourceID);

        BTDownloadResourceDetailReq req = new BTDownloadResourceDetailReq(strResourceID);

        BTDownloadMgr.getInstance().getResourceDetail(req, new BTDownloadMgr.OnBTDownloadResourceDetailReturnListener() {
            @Override
            public void OnBTDownloadResourceDetailReturn(String strReturnCode, String strErrorMessage) {
                LogEx.w(LOG_TAG, "OnBTDownloadResourceDetailReturn: returncode = " + strReturnCode + "; errormsg = " + strErrorMessage);

                hideProgress();
                if (StringUtil.isSameString(strReturnCode, "0")) {

                    refreshUIView();

                } else {    /** error */
                    ToastUtil.showToast(R.string.btdownload_resourcedetail_fail_toast);
                }
            }
        });
    }

    /**
     * Requests one link starting at index 0 (setIndex 0, setCount 1). Only a non-empty BT link in
     * that first entry leads on to startJDDownload.
     */
    private void getMovieResourceLink(String strResourceID) {
        LogEx.w(LOG_TAG, "getMovieResourceLink resourceid=" + strResourceID);
        showProgress();
        BTDownloadResourceLinkByBatchReq req = new BTDownloadResourceLinkByBatchReq(strResourceID);
        req.setIndex(0);
        req.setCount(1);

        BTDownloadMgr.getInstance().getResourceLinkByBatch(req, new BTDownloadMgr.OnBTDownloadResourceLinkReturnListener() {
            @Override
            public void OnBTDownloadResourceLinkReturn(String strReturnCode, String strErrorMessage) {
                LogEx.w(LOG_TAG, "OnBTDownloadResourceLinkReturn: returncode = " + strReturnCode + "; errormsg = " + strErrorMessage);

                if (StringUtil.isSameString(strReturnCode, "0")) {
                    m_lstBTDownloadResourceLinkInfo = BTDownloadMgr.getInstance().getBTDownloadResourceLinkInfo();
                    if (m_lstBTDownloadResourceLinkInfo.size() > 0) {

                        if (!TextUtils.isEmpty(m_lstBTDownloadResourceLinkInfo.get(0).getBt_link())) {
                            // On a "0" reply the progress is left showing; the handler hides it
                            // when the box's add-task result or another message arrives. A
                            // non-zero code hides it and shows that code through the download
                            // toast format.
                            BTDownloadMgr.getInstance().startJDDownload(m_strResourceID , m_strResourcePoster, m_strResourceName, new BTDownloadMgr.OnBTDownloadJDDownloadReturnListener() {
                                @Override
                                public void OnBTDownloadJDDownloadReturn(String strReturnCode, String strErrorMessage) {
                                    LogEx.w(LOG_TAG, "OnBTDownloadJDDownloadReturn: returncode = " + strReturnCode + "; errormsg = " + strErrorMessage);
                                    if (!StringUtil.isSameString(strReturnCode, "0")) {
                                        hideProgress();
                                        String text = getResources().getString(R.string.btdownload_download_toast);
                                        String info = String.format(text, strReturnCode);
                                        ToastUtil.showToast(info);
                                    }
                                }
                            });
                            // Returning here keeps the link-failure toast below from showing once
                            // the download has been started.
                            return;
                        }
                    }
                }
                {
                    hideProgress();
                    ToastUtil.showToast(R.string.btdownload_resourcelink_fail_toast);
                }
            }
        });
    }

    /**
     * Called only after a successful detail reply, so the manager's detail object is the one just
     * fetched; it is kept for the series dialog's episode count.
     */
    final void refreshUIView() {
        BTDownloadResourceDetailInfo bt = BTDownloadMgr.getInstance().getBTDownloadResourceDetailInfo();
        m_BTDownloadResourceDetailInfo = bt;

        this.m_txtvewYear.setText(bt.getYear());
        this.m_txtvewArea.setText(bt.getCountry());
        this.m_txtvewType.setText(bt.getType());

        // The branch matches the one in initWidget, so only the views that are visible for the
        // type are filled.
        if (m_iResourceType == 1) {     /* movie */
            this.m_txtvewTime.setText(String.format(getString(R.string.btdownload_mins), bt.getTime()));
            this.m_txtvewSize.setText(String.format(getString(R.string.btdownload_size), bt.getSize()));
        } else {    /* TV series */
            this.m_txtvewEpisode.setText(String.format(getString(R.string.btdownload_episode), bt.getSeries()));
            this.m_txtvewSeries.setText(String.valueOf(bt.getSeries()));
        }

        this.m_txtvewDirector.setText(bt.getDirector());
        // Joins actors with " / " and no trailing separator; for example {"A", "B", "C"} gives "A
        // / B / C", one actor gives just that name, and an empty array gives "".
        String[] aryStr = bt.getActor();
        StringBuffer sBuf = new StringBuffer();
        for (int i = 0; i < aryStr.length; i++) {
            sBuf.append(aryStr[i]);
            if (i == aryStr.length - 1) {
                break;
            }
            sBuf.append(" / ");
        }
        this.m_txtvewActor.setText(sBuf.toString());
        this.m_txtvewFilmName.setText(m_strResourceName);
        this.m_txtvewSource.setText(String.format(getString(R.string.btdownload_form), bt.getSite_name()));

        this.m_txtvewIntro.setText(bt.getIntro());

        m_lstBTDownloadRelatedResourceInfo = bt.getRelated_resources();
        // The adapter is built once, over the list assigned just above; later calls only notify
        // it.
        if (this.m_BTDownloadRelatedResouceAdapter == null) {
            this.m_BTDownloadRelatedResouceAdapter = new BTDownloadRelatedResouceAdapter(getApplicationContext(), R.layout.view_btdownload_detail_recommend_item, m_lstBTDownloadRelatedResourceInfo);
            this.m_gridvewRecommend.setAdapter(m_BTDownloadRelatedResouceAdapter);
        }

        this.m_BTDownloadRelatedResouceAdapter.notifyDataSetChanged();

        ((ScrollView)findViewById(R.id.scrollvew_detail)).smoothScrollTo(0, 20);
    }

    /**
     * Called by the handler on the add-task success codes. It turns the transfer badge on and
     * records it in the primary box's preferences, but only when the badge is INVISIBLE, so
     * repeated successes write the preference once.
     */
    final void processAddTaskSucess() {
        int iVisibility = findViewById(R.id.imgvew_transfer_dot)
                .getVisibility();
        if (iVisibility == View.INVISIBLE) {
            AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId)
                    .edit()
                    .putBoolean("transfer_dot_isvisible", true)
                    .commit();
            findViewById(R.id.imgvew_transfer_dot).setVisibility(
                    View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        doBtnAction(view);
    }

    /**
     * The title-bar left button, the title-bar right button, the download button and the intro
     * arrow are routed here from onClick; any other ID does nothing.
     */
    private void doBtnAction(View view){
        switch (view.getId()) {
            case R.id.rlayout_titlebar_left:
                if (null != m_dlgSeriesSelect && m_dlgSeriesSelect.isShowing()) {
                    m_dlgSeriesSelect.dismiss();
                }
                // Any series dialog is dismissed first, and the screen then ends with RESULT_OK
                // and an intent naming DownloadActivity.
                setResult(RESULT_OK, new Intent(this, DownloadActivity.class));
                finish();
                break;
            case R.id.rlayout_titlebar_right:
                // Opening the transfer list clears the badge and stores false, so the badge shows
                // again only after a new successful add.
                Intent intent = new Intent(this, TransferActivity.class);
                intent.putExtra("from_download",2);
                startActivity(intent);
                if (null != SdkConfig.hc100Primary
                        && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
                    int iVisibility = findViewById(R.id.imgvew_transfer_dot)
                            .getVisibility();
                    if (iVisibility == View.VISIBLE) {
                        AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId)
                                .edit()
                                .putBoolean("transfer_dot_isvisible", false)
                                .commit();
                        findViewById(R.id.imgvew_transfer_dot).setVisibility(
                                View.INVISIBLE);
                    }
                }
                break;

            case R.id.btn_download2box:
                // Logs a statistics event on every tap, before the type and connection checks.
                StatService.onEvent(this, "Download_BT", "BTDwonload");
                if (m_iResourceType == 1) {     /** movie */
                    // A lastNetworkType of -1 is taken as the box not being connected; the tap
                    // ends with a toast and no request.
                    if (SdkConfig.lastNetworkType == -1) {
                        ToastUtil.showToast(R.string.text_stb_not_connect);
                        return;
                    }
                    getMovieResourceLink(m_strResourceID);
                } else {    /** TV series */
                    // A new dialog, built with the series count from this screen's detail, is made
                    // unless one is showing; a showing dialog is shown again as is.
                    if (null == m_dlgSeriesSelect || !m_dlgSeriesSelect.isShowing()) {
                        if (null == m_BTDownloadResourceDetailInfo) {
                            ToastUtil.showToast(R.string.btdownload_resourcedetail_fail_toast);
                            break;
                        }
                        int num = m_BTDownloadResourceDetailInfo.getSeries();
                        m_dlgSeriesSelect = new BTDownloadSeriesDialog(BTDownloadDetailActivity.this, num,
                                m_strResourceID, m_strResourcePoster, m_strResourceName);
                        m_dlgSeriesSelect.setOnPositiveButtonClickReturnListener(new BTDownloadSeriesDialog.OnPositiveButtonClickReturnListener() {
                            @Override
                            public void OnPositiveButtonClickReturn(String returnCode, String errormsg) {
                                LogEx.w(LOG_TAG, "OnPositiveButtonClickReturnListener: returncode = " + returnCode + "; errormsg = " + errormsg);
                                if (StringUtil.isSameString(returnCode, "0")) {
                                    showProgress();
                                } else if (StringUtil.isSameString(returnCode, "-1")) {
                                    hideProgress();
                                }
                            }
                        });
                    }
                    m_dlgSeriesSelect.showAtBottom();
                }
                break;

            case R.id.llayout_arrow:
                // The arrow's tag records the state: "open" means the intro is expanded, so the
                // tap collapses it to one line. Any other tag, including none, expands it to
                // unlimited lines and sets "open".
                if (TextUtils.equals((String)m_imgvewIntro.getTag(), "open")) {
                    m_imgvewIntro.setImageResource(R.drawable.arrow_open);
                    m_imgvewIntro.setTag("close");
                    m_txtvewIntro.setMaxLines(1);
                    m_txtvewIntro.requestLayout();
                } else {
                    m_imgvewIntro.setImageResource(R.drawable.arrow_close);
                    m_imgvewIntro.setTag("open");
                    m_txtvewIntro.setMaxLines(Integer.MAX_VALUE);
                    m_txtvewIntro.requestLayout();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the series dialog is showing, back only dismisses it; a second press leaves the
        // screen.
        if (null != m_dlgSeriesSelect && m_dlgSeriesSelect.isShowing()) {
            m_dlgSeriesSelect.dismiss();
            return;
        }
        super.onBackPressed();
    }
}
