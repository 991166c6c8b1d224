/*
 * Shows the photos of one album folder in a pull-to-refresh grid and lets the user select them to
 * send to a TV, delete, download, upload to a cloud drive, view details or share. onCreate reads
 * the folder from the intent and asks BackupManager, which is built with
 * LocalAlbumFolderDetailHandler, for the first page; onRefresh and onLoadMore ask for more.
 * loadPhotoList hands a returned list to PhotoFilterRunnable on a worker thread, which fills
 * pendingItems and sends message 118, and showLoadedPhotos then appends that batch to items.
 * Selection is kept in the adapter's selected list together with selectedCount and selectAll, and
 * the long-press, tap and select-all paths enable or disable the bottom bar actions from it. The
 * share actions decode the cached big thumbnail and pass it to the share SDKs, whose results come
 * back to PhotoShareResultListener or onResponse.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sina.weibo.sdk.api.ImageObject;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader2;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 云相册详情页列表
 */

public class LocalAlbumFolderDetailActivity extends CustomTitleActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,com.sina.weibo.sdk.api.share.IWeiboHandler.Response ,PullToRefreshListener{
    /**
     * Log tag, also passed to BackupManager and, through AppUtils.prefixWithId, to the upload and
     * thumbnail download requests; PhotoShareResultListener logs under it too.
     */
    static final String TAG = LocalAlbumFolderDetailActivity.class.getSimpleName();

    private TextView moreBtn;
    private TextView detailBtn;
    private TextView shareBtn;
    private TextView uploadBaiduBtn;
    private TextView tvUploadToHecaiyun;
    private TextView tvUploadToTianyiyun;
    private View lineBaidu;
    private View lineHecai;
    private View lineTianyi;
    /**
     * Read from the intent extra "type" with default 4. Only 4, 6 and 8 produce a folder id and a
     * photo request, and the value decides which argument slot of search2dPhoto carries the folder
     * id.
     */
    private int folderType;
    TextView noContentView;
    PullToRefreshGridView pullToRefreshGrid;
    private GridView gridView;
    LocalAlbumPhotoAdapter adapter;
    /**
     * Photos shown in the grid, in load order. The adapter is built over this list, and each
     * change here is followed by notifyDataSetChanged.
     */
    ArrayList<Photo> items = new ArrayList<Photo>();
    private SdkConfig cache;
    /**
     * Snapshot of the shared file cache taken in onCreate, before send2Tv or a tap replaces that
     * cache with clones of items.
     */
    private List<Photo> cachedList;
    /**
     * The background filter in PhotoFilterRunnable fills this list. showLoadedPhotos
     * moves its contents into items and then empties it.
     */
    List<Photo> pendingItems = new ArrayList<Photo>();

    private LinearLayout bottomLayout;
    /**
     * 进度对话框 
     */
    private ProgressDialog2 progressDialog;

    /**
     * 当前选中的项目列表
     */
    List<Photo> selectedList;

    /**
     * Stays empty unless folderType is 4, 6 or 8; while it is empty, onCreate sets no title, shows
     * no progress and sends no request.
     */
    private String folderId="";

    /**
     * Re-read from preferences before each request: "0" uses a photo date time as the cursor and
     * "1" an upload time; any other value sends no request at all.
     */
    String sortType;

    private String folderTitle="";
    private String selectedCountFormat="";
    /**
     * Counter kept beside selectedList by toggleSelection and the select-all modes.
     * toggleSelection compares it with items.size() to decide whether all photos are selected,
     * while the title shows selectedList.size().
     */
    private int selectedCount=0;
    private BackupManager requester;
    private int curPosition;
    private CommonDialog shareDialog;  //添加分享弹出框
    private UMShareAPI umShareApi;
    /**
     * Created in onCreate and given to BackupManager; PhotoFilterRunnable sends message 118 to it
     * when a filtered batch is ready.
     */
    LocalAlbumFolderDetailHandler handler;
    public Bitmap shareBitmap;
    public String sharePath;
    /**
     * True after select-all, or once toggleSelection finds every item selected.
     * PhotoFilterRunnable reads it to mark newly loaded photos selected or not.
     */
    boolean selectAll=false;
    /**
     * Cursor values taken from the HcFile extra through getDownloadUrl and getParentId; onLoadMore
     * reuses them unchanged on each call.
     */
    private String createTime;
    private String uploadTime;

    /**
     * Set at the start of each onClick to the only selected photo, or null when zero or several
     * photos are selected.
     */
    public Photo selectedItem;
    private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareHandler = null;
    /**
     * Starts at 2 and gains one for each cloud upload button shown in onCreate.
     * setMoreButtonsVisible multiplies it by the y49 dimension to push the bar out of view.
     */
    private int bottomButtonCount = 2;
    private ViewGroup.MarginLayoutParams bottomLayoutParams;
    private UMShareListener shareListener = new PhotoShareResultListener(this);

    /**
     * Static entry that fills the share dialog's entries and title from a thumbnail file.
     */
    static void updateShareDialog(LocalAlbumFolderDetailActivity activity, File file) {
        activity.prepareShareDialog(file);
    }

    // Filters the returned photos on a background thread, which then notifies the handler
    static void loadPhotoList(LocalAlbumFolderDetailActivity activity, List list) {
        activity.sortType = activity.sharedPreferences.getString("face_detail_album_sort_type", "2");
        // pendingItems is emptied on the calling thread before the worker starts, so the worker
        // begins this batch from an empty list.
        activity.pendingItems.clear();
        if (activity != null) {
            new Thread(new PhotoFilterRunnable(activity, list)).start();
        }
    }

    static void showLoadedPhotos(LocalAlbumFolderDetailActivity activity) {
        // Must run on the UI thread, since it touches the adapter and the pull-to-refresh view. It
        // closes the loading progress, refreshes the grid, ends the refresh animation and turns
        // load-more back on.
        activity.hideProgress();
        activity.items.addAll(activity.pendingItems);
        activity.adapter.notifyDataSetChanged();
        activity.adapter.endScrolling();
        activity.pullToRefreshGrid.onRefreshComplete();
        activity.pullToRefreshGrid.setLoadMoreEnabled(true);
        // Cleared only after addAll, so the batch is copied into items before the list is reused
        // by the next loadPhotoList.
        activity.pendingItems.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_face_detail);
        setImmerse(this);
        initBackButton(true,null);
        //设置标志位(顶部bar，底部bar，底部快捷bar)
        setTitleListener(TYPE_FACE,R.id.local_album_face_detail_title_bar,R.id.album_face_bottom);

        init();

        sharedPreferences = AppUtils.getDefaultPreferences();
        // The handler must exist before BackupManager is built, because the requester is
        // constructed with it.
        handler = new LocalAlbumFolderDetailHandler(this);
        requester = new BackupManager(TAG, handler);
        cache = MyApplication.getInstance().getCache();
        umShareApi = UMShareAPI.get(this);

        weiboShareHandler = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareHandler.registerApp();
        // The launching intent is passed to the Weibo handler only when the activity is recreated
        // from saved state; responses that arrive while it is running come in through onNewIntent.
        if (savedInstanceState != null) {
            weiboShareHandler.handleWeiboResponse(getIntent(), this);
        }
        findViewById(R.id.local_album_face_detail_layout).setVisibility(View.GONE);
        findViewById(R.id.local_album_face_detail_line).setVisibility(View.GONE);
        selectedCountFormat = getResources().getString(R.string.text_local_album_selected_count);

        noContentView = (TextView) findViewById(R.id.local_album_face_detail_no_content_img);

        pullToRefreshGrid = (PullToRefreshGridView) findViewById(R.id.local_album_face_detail_list);
        pullToRefreshGrid.setOnRefreshListener(this);
        gridView = pullToRefreshGrid.getRefreshableView();

        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        adapter = new LocalAlbumPhotoAdapter(gridView, this, items,3);
        adapter.setForceLoad();

        // Taken from the adapter. toggleSelection reads it again on each call, and the filter
        // thread and the share code work with this field.
        selectedList = adapter.getSelectedList();
        gridView.setAdapter(adapter);

        //add for more button
        moreBtn = (TextView)findViewById(R.id.local_album_more_btn);
        moreBtn.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.album_face_bottom);//下面条目的布局文件
        bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();

        detailBtn = (TextView)findViewById(R.id.local_album_detail_btn);
        detailBtn.setOnClickListener(this);
        shareBtn= (TextView)findViewById(R.id.local_album_share_btn);
        shareBtn.setOnClickListener(this);

        uploadBaiduBtn= (TextView)findViewById(R.id.tv_upload_to_baidu);
        tvUploadToHecaiyun = (TextView)findViewById(R.id.tv_upload_to_hecaiyun);
        tvUploadToTianyiyun = (TextView)findViewById(R.id.tv_upload_to_tianyiyun);
        lineBaidu = findViewById(R.id.v_line_baidu);
        lineHecai = findViewById(R.id.v_line_hecai);
        lineTianyi = findViewById(R.id.v_line_tianyi);

        // Each upload button is shown only when AppUtils holds a token for that drive. Each one
        // shown adds one to bottomButtonCount, so with all three tokens the count is 5.
        if(!TextUtils.isEmpty(AppUtils.getAccessToken())){
            uploadBaiduBtn.setVisibility(View.VISIBLE);
            lineBaidu.setVisibility(View.VISIBLE);
            bottomButtonCount++;
        }else{
            uploadBaiduBtn.setVisibility(View.GONE);
            lineBaidu.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(AppUtils.getBackupToken())){
            tvUploadToHecaiyun.setVisibility(View.VISIBLE);
            lineHecai.setVisibility(View.VISIBLE);
            bottomButtonCount++;
        }else{
            tvUploadToHecaiyun.setVisibility(View.GONE);
            lineHecai.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(AppUtils.getTianyiToken())){
            tvUploadToTianyiyun.setVisibility(View.VISIBLE);
            lineTianyi.setVisibility(View.VISIBLE);
            bottomButtonCount++;
        }else{
            tvUploadToTianyiyun.setVisibility(View.GONE);
            lineTianyi.setVisibility(View.GONE);
        }
        // Folds the extra buttons away at start. This runs after the token checks because the
        // hidden margin depends on the final bottomButtonCount.
        setMoreButtonsVisible(false);

        //intent
        Intent intent = getIntent();
        curPosition = intent.getIntExtra("current_position", 0);
        LogEx.d(TAG, "LocalAlbumFolderDetailActivity mCurPosition:" + curPosition);
        shareDialog = new CommonDialog(this);
        shareDialog.setTitle(R.string.text_share_title);
        shareDialog.setContentView(R.layout.view_share_content);
        shareDialog.setBottomButton(R.layout.view_common_dialog_button_new);
        shareDialog.setViewLine(true);
        // Gives the share SDK's static Config a progress dialog bound to this activity.
        Config.dialog = new ProgressDialog2(this);


        cachedList = cache.getFileCache().getItems();
        HcFile hcFile=(HcFile)intent.getSerializableExtra("hcfile");
        folderType=intent.getIntExtra("type", 4);
        // For types 4 and 8 the folder id is the HcFile's folder name, and for 6 its path name;
        // any other type leaves folderId empty and skips the block below.
        if(4==folderType||8==folderType){
            folderId=hcFile.getFolderName();
        }else if(6==folderType){
            folderId=hcFile.getPathName();
        }
        if(!TextUtils.isEmpty(folderId)){
            // The title is always the last path segment of the folder name, even for type 6, where
            // the id comes from the path name.
            folderTitle = FileUtils.getLastPathSegment(hcFile.getFolderName());
            setTitle(folderTitle);
            showProgress();

            // Reads the saved sort order, defaulting to "0", which picks createTime as the cursor
            // for the first request.
            sortType = sharedPreferences.getString("face_detail_album_sort_type", "0");

            createTime = hcFile.getDownloadUrl();
            uploadTime = hcFile.getParentId();
            LogEx.d(TAG, "time:" + createTime);
            LogEx.d(TAG, "upload time:" + uploadTime);

            // the folder id goes into the request slot that matches the content type
            if ("0".equals(sortType)) {
                if(4==folderType)
                    BackupManager.search2dPhoto("", folderId, "", "", sortType, createTime, "");
                else if(6==folderType)
                    BackupManager.search2dPhoto(folderId, "", "", "", sortType, createTime, "");
                else if(8==folderType)
                    BackupManager.search2dPhoto("", "", folderId, "", sortType, createTime, "");

            } else if ("1".equals(sortType)) {
                if(4==folderType)
                    BackupManager.search2dPhoto("", folderId, "", "", sortType, uploadTime, "");
                else if(6==folderType)
                    BackupManager.search2dPhoto(folderId, "", "", "", sortType, uploadTime, "");
                else if(8==folderType)
                    BackupManager.search2dPhoto("", "", folderId, "", sortType, uploadTime, "");
            }
        }
    }

    /**
     * The send-to-TV and detail buttons follow state directly. The share button is set once for
     * each selected photo in turn, so its final state follows the last photo in selectedList:
     * enabled only when state is true and that photo is not a video. With nothing selected it is
     * always disabled.
     */
    @Override
    public void updateTvPlayView(boolean state) {
        mSend2TextView.setClickable(state);
        shareBtn.setClickable(state);
        detailBtn.setClickable(state);
        if(state){
            mSend2TextView.setEnabled(true);
            detailBtn.setEnabled(true);
        }else{
            mSend2TextView.setEnabled(false);
            detailBtn.setEnabled(false);
        }
        if (this.selectedList.size()>0) {
            for (int i= 0; i < selectedList.size(); i++) {
                Photo photo = selectedList.get(i);
                if (state && !photo.isVideo()) {
                    shareBtn.setEnabled(true);
                } else {
                    shareBtn.setEnabled(false);
                }
            }
        }else {
            shareBtn.setEnabled(false);
        }
    }

    /**
     * Does nothing on an empty grid, so edit mode is not entered without items.
     */
    @Override
    protected void enterEditMode() {
        if (items.size() > 0) {
            adapter.editMode = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean canSelect() {
        return this.adapter.getSelectedList().size()>0;
    }

    /**
     * Leaves edit mode. It restores the folder title, sets selectedCount to zero and clears the
     * adapter's selection, then redraws the grid.
     */
    @Override
    protected void enterExitMode() {
        setTitle(folderTitle);
        selectedCount = 0;
        adapter.editMode = false;
        adapter.selectAll(false);
        adapter.notifyDataSetChanged();
    }

    private void setCloudButtonsEnabled(boolean state) {
        if(state){
            tvUploadToTianyiyun.setEnabled(true);
            tvUploadToHecaiyun.setEnabled(true);
            uploadBaiduBtn.setEnabled(true);
        }else{
            tvUploadToTianyiyun.setEnabled(false);
            tvUploadToHecaiyun.setEnabled(false);
            uploadBaiduBtn.setEnabled(false);
        }
    }

    /**
     * Selects all items through the adapter and sets selectedCount to items.size(). Send-to-TV and
     * detail are enabled only when the grid holds exactly one photo: 1 item gives true, 5 give
     * false.
     */
    @Override
    protected void enterAllSelectMode() {
        if (items.size() > 0) {
            updateDownLoadView(true);
            updateDeleteView(true);
            setCloudButtonsEnabled(true);
            adapter.editMode = true;
            adapter.selectAll(true);
            adapter.notifyDataSetChanged();
            selectAll=true;
            selectedCount=items.size();
            setTitle(String.format(selectedCountFormat,selectedCount));
            if (items.size() == 1) {
                updateTvPlayView(true);
            } else {
                updateTvPlayView(false);
            }
        }
    }

    @Override
    protected void enterAllCancelMode() {
        if (items.size() > 0) {
            updateTvPlayView(false);
            updateDownLoadView(false);
            updateDeleteView(false);
            setCloudButtonsEnabled(false);
            adapter.editMode = true;
            adapter.selectAll(false);
            adapter.notifyDataSetChanged();
            selectAll=false;
            selectedCount=0;
            setTitle(String.format(selectedCountFormat,selectedCount));
        }
    }

    /**
     * 发送到电视
     */
    @Override
    protected void send2Tv() {
        // Only the first selected photo is sent. With more than one selected, a toast says only
        // one is supported and the others are not used.
        if (selectedList!=null&&selectedList.size() > 0) {
            if (selectedList.size() > 1) {
                ToastUtil.showToast(R.string.toast_push2tv_support_one);
            }
            Photo photo = selectedList.get(0);
            if(photo!=null&&!TextUtils.isEmpty(photo.photoUrl)){
                // Position of that photo in items, passed to the browser; 0 is used when it is not
                // found.
                int index = items.indexOf(photo);
                if (index < 0) {
                    index = 0;
                }
                try{
                    Intent intent=new Intent(this, LocalAlbumBrowserActivity.class);
                    intent.putExtra("current_position", index);
                    intent.putExtra("sendtv", 1);
                    // The browser gets the photos through the shared file cache rather than the
                    // intent, as clones, so it works on its own Photo objects.
                    ArrayList<Photo> copyItems=new ArrayList<Photo>();
                    int size=items.size();
                    for(int i=0;i<size;i++){
                        Photo item=(Photo)items.get(i).clone();
                        copyItems.add(item);
                    }
                    cache.getFileCache().setItems(copyItems);
                    startActivityForResult(intent, 108);
                }catch(CloneNotSupportedException e){
                    e.printStackTrace();
                }
                // The bar is closed and edit mode is left even when cloning failed and the browser
                // was not started.
                mLeftTitle.setVisibility(View.GONE);
                mLeftImage.setVisibility(View.VISIBLE);
                mRightTitle.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                enterExitMode();
            }
        }
    }

    @Override
    protected void delete() {
        // Sends the ids of all selected photos to BackupManager.deletePhoto and shows a progress
        // dialog with a deleting message. items itself is not changed here.
        if (selectedList.size() > 0) {
            List<String> deleteList = new ArrayList<String>();
            int size = selectedList.size();
            for (int i = 0; i < size; i++) {
                Photo info = selectedList.get(i);
                deleteList.add(info.getPhotoId());
            }
            getResources().getString(R.string.text_loading);
            progressDialog = AppUtils.createLoadingDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.text_deleting));
            showProgress();
            BackupManager.deletePhoto(deleteList);
        }

    }

    // cloudType: 0 Baidu, 1 Tianyi, 2 Hecaiyun
    private  void uploadSelected(int cloudType){
        // Only photos still flagged isSelected and with a non-empty photoUrl are sent. copyonArray
        // gets one false per path so both arrays stay the same length; three selected photos with
        // one empty url give two entries in each.
        if (selectedList.size() > 0) {
            JSONArray copypathArray = new JSONArray();
            JSONArray copyonArray = new JSONArray();
            int size = selectedList.size();
            for (int i = 0; i < size; i++) {
                Photo localInfo = selectedList.get(i);
                if (localInfo.isSelected) {
                    String localPath = localInfo.photoUrl;
                    if (!TextUtils.isEmpty(localPath)) {
                        copypathArray.put(localPath);
                        copyonArray.put(false);
                    }
                }
            }
            if (copypathArray.length() > 0) {
                // The request is tagged with AppUtils.prefixWithId(TAG). Usage events are logged
                // for cloud types 0 and 2 only.
                BackupManager.addUploadToCloudDrive(cloudType, copypathArray, copyonArray, AppUtils.prefixWithId(TAG));

                if (cloudType == 0) {
                    StatService.onEvent(this, "Upload2BDCloud", TAG);
                } else if(2==cloudType){
                    StatService.onEvent(this, "Upload2HCCloud", TAG);
                }

                // The bar closes and edit mode ends only when something was queued; with no usable
                // path the selection stays as it is.
                mLeftTitle.setVisibility(View.GONE);
                mLeftImage.setVisibility(View.VISIBLE);
                mRightTitle.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                enterExitMode();
            }
        }
    }

    /**
     * 下载到本地
     */
    @Override
    protected void download() {
        // Uses the same isSelected and non-empty url filter as uploadSelected. fileArray gets one
        // "1" for each url so it stays parallel to downloadArray.
        if (selectedList.size() > 0) {
            JSONArray downloadArray = new JSONArray();
            JSONArray fileArray =new JSONArray();
            long totalSize = 0;
            int size = selectedList.size();
            for (int i = 0; i < size; i++) {
                Photo info = selectedList.get(i);
                if (info.isSelected) {
                    String url = info.photoUrl;
                    // totalSize adds the original size of each flagged photo before the url check.
                    totalSize+=info.getOriginalFileSize();
                    if (!TextUtils.isEmpty(url)) {
                        downloadArray.put(url);
                        fileArray.put("1");
                    }
                }
            }
            if (downloadArray.length() > 0) {
                String storagePath = AppUtils.getStorageRoot();
                // Worked case for the check below: with 100 MB free, an 85 MB batch leaves 15 MB
                // and opens the storage dialog instead, while a 70 MB batch leaves 30 MB and
                // starts.
                long diskSpace = FileUtils.getAvailableSpace(storagePath);
                // keep more than 20 MB free after the download
                if(diskSpace>totalSize && !(diskSpace - totalSize <= 20L * 1024 * 1024)){
                    String saveDir = AppUtils.getFileDir();
                    BackupManager.downloadFilm(downloadArray,fileArray,saveDir);
                    // Tells the caller that a download was started; onActivityResult forwards the
                    // same result for a type 1 return from the browser.
                    Intent intent=new Intent();
                    intent.putExtra("from_download", "from_download");
                    intent.putExtra("type", 1);
                    setResult(RESULT_OK, intent);
                    // With the default of true, a device that is not on Wi-Fi gets the wifi-down
                    // toast. The download is queued in either case.
                    Boolean onlyWifi = getSharedPreferences("setNetWork", MODE_PRIVATE).getBoolean("onlyWifi", true);//默认只在wifi下
                    LogEx.w(TAG, "changeTextWaiting onlyWifi:" + onlyWifi);
                    boolean outWifi = !NetworkUtils.isWifiConnected(LocalAlbumFolderDetailActivity.this) && onlyWifi;
                    if (outWifi == true) {
                        ToastUtil.showToast(R.string.toast_wifi_status_down);
                    } else {
                        ToastUtil.showLongToast(R.string.toast_download_photo_now);
                    }
                    mLeftTitle.setVisibility(View.GONE);
                    mLeftImage.setVisibility(View.VISIBLE);
                    mRightTitle.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    enterExitMode();
                }else {
                    getCommonDialog(LocalAlbumFolderDetailActivity.this).showAtBottom();
                }
            }
        }
    }

    /**
     * These base-class menu actions do nothing on this screen.
     */
    @Override
    protected void sortfilename() {
    }

    @Override
    protected void sortupload() {

    }
    @Override
    protected void clearAll() {

    }
    @Override
    protected void ignoreFace() {

    }
    @Override
    protected void mergeFace() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BackupManager requester created in onCreate.
        if (requester != null) {
            requester.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a negative position, a missing item view or a missing adapter.
        if (position < 0 || view == null || adapter == null) {
            return;
        }

        adapter.getItem(position);
        ImageView main_left_return_btn = (ImageView) view.findViewById(R.id.local_album_select_btn);
        if (main_left_return_btn != null) {
            // The visibility of the item's select button decides the action. Visible means edit
            // mode, so the tap toggles the photo; otherwise the browser opens at the tapped
            // position with cloned copies of items placed in the file cache.
            if (main_left_return_btn.getVisibility() == View.VISIBLE) {
                toggleSelection(position);
            } else {
                try{
                    Intent intent = new Intent(this,LocalAlbumBrowserActivity.class);
                    intent.putExtra("current_position", position);
                    ArrayList<Photo> copyItems=new ArrayList<Photo>();
                    int size=items.size();
                    for(int i=0;i<size;i++){
                        Photo item=(Photo)items.get(i).clone();
                        copyItems.add(item);
                    }
                    cache.getFileCache().setItems(copyItems);
                    startActivityForResult(intent, 108);
                }catch(CloneNotSupportedException e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {

        // Acts only outside edit mode. It shows the bottom bar with the actions disabled, swaps
        // the back arrow for a cancel text and shows select-all, then selects the pressed photo,
        // which enables the actions again. Returning true consumes the long press so no click
        // follows.
        if(!adapter.editMode){
            mBottomLayout.setVisibility(View.VISIBLE);

            updateTvPlayView(false);
            updateDeleteView(false);
            updateDownLoadView(false);
            setCloudButtonsEnabled(false);

            getBackView().setVisibility(View.GONE);
            getBackTextView().setVisibility(View.VISIBLE);
            getBackTextView().setText(getString(R.string.btn_cancel));
            getRightTextView().setVisibility(View.VISIBLE);
            getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));
            if (items.size() > 0) {
                adapter.editMode = true;
                toggleSelection(position);
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Flips the photo's isSelected flag and keeps selectedList and selectedCount in step, skipping
     * duplicates. With 4 items and 3 selected, selecting the fourth makes selectedCount 4, sets
     * selectAll and changes the right title to select-nothing.
     */
    private void toggleSelection(int position) {
        selectedList = adapter.getSelectedList();
        Photo info = items.get(position);
        if (info != null) {
            info.isSelected = !info.isSelected;
            adapter.notifyDataSetChanged();
            if (info.isSelected) {
                if (!selectedList.contains(info)) {
                    selectedList.add(info);
                    selectedCount++;
                }
            } else {
                if (selectedList.contains(info)) {
                    selectedList.remove(info);
                    selectedCount--;
                }
            }
            setTitle(String.format(selectedCountFormat, selectedList.size()));
            if (selectedCount == items.size()){
                selectAll = true;
                mRightTitle.setText(getString(R.string.text_select_nothing));
            }else{
                selectAll = false;
                mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            }

            // Send-to-TV is enabled only for a single selection, while download, delete and upload
            // stay enabled for any positive count. At zero all of them are disabled, but the
            // bottom bar stays visible.
            if(selectedCount>0) {
                findViewById(R.id.home_more_stb).setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                if (selectedList.size() == 1) {
                    updateTvPlayView(true);
                    updateDownLoadView(true);
                    updateDeleteView(true);
                    setCloudButtonsEnabled(true);
                } else {
                    updateTvPlayView(false);
                    updateDownLoadView(true);
                    updateDeleteView(true);
                    setCloudButtonsEnabled(true);
                }
            }else{
                updateTvPlayView(false);
                updateDeleteView(false);
                updateDownLoadView(false);
                setCloudButtonsEnabled(false);
            }
        }
    }
    @Override
    public void onLoadMore() {
        //请求网络更多数据
        sortType = sharedPreferences.getString("face_detail_album_sort_type", "0");
        // Unlike onRefresh, this always uses the cursor from the HcFile extra, not a time taken
        // from the loaded items.
        if ("0".equals(sortType)) {
            if(4==folderType)
                BackupManager.search2dPhoto("", folderId, "", "", sortType, createTime, "");
            else if(6==folderType)
                BackupManager.search2dPhoto(folderId, "", "", "", sortType, createTime, "");
            else if(8==folderType)
                BackupManager.search2dPhoto("", "", folderId, "", sortType, createTime, "");
        } else if ("1".equals(sortType)) {
            if(4==folderType)
                BackupManager.search2dPhoto("", folderId, "", "", sortType, uploadTime, "");
            else if(6==folderType)
                BackupManager.search2dPhoto(folderId, "", "", "", sortType, uploadTime, "");
            else if(8==folderType)
                BackupManager.search2dPhoto("", "", folderId, "", sortType, uploadTime, "");
        }
    }

    @Override
    public void onRefresh() {
        sortType = sharedPreferences.getString("face_detail_album_sort_type", "0");
        // With no items, the request starts from an empty cursor. Otherwise the last item's date
        // time for sort "0", or its upload time for sort "1", is the cursor. A null last item only
        // ends the refresh animation.
        if (items.isEmpty()) {
            if ("0".equals(sortType)) {
                if(4==folderType)
                    BackupManager.search2dPhoto("", folderId, "", "", sortType, "", "");
                else if(6==folderType)
                    BackupManager.search2dPhoto(folderId, "", "", "", sortType, "", "");
                else if(8==folderType)
                    BackupManager.search2dPhoto("", "", folderId, "", sortType, "", "");
            } else if ("1".equals(sortType)) {
                if(4==folderType)
                    BackupManager.search2dPhoto("", folderId, "", "", sortType, "", "");
                else if(6==folderType)
                    BackupManager.search2dPhoto(folderId, "", "", "", sortType, "", "");
                else if(8==folderType)
                    BackupManager.search2dPhoto("", "", folderId, "", sortType, "", "");
            }
        } else {
            Photo info = items.get(items.size() - 1);
            if (info == null) {
                pullToRefreshGrid.onRefreshComplete();
            } else {
                String time = info.getPhotoDateTime();
                // This local uploadTime hides the field of the same name; the field is not
                // changed.
                String uploadTime = info.getPhotoUploadTime();
                LogEx.d(TAG, "time:" + time);
                LogEx.d(TAG,"upload time:"+uploadTime);
                if ("0".equals(sortType)) {
                    if(4==folderType)
                        BackupManager.search2dPhoto("", folderId, "", "", sortType, time, "");
                    else if(6==folderType)
                        BackupManager.search2dPhoto(folderId, "", "", "", sortType, time, "");
                    else if(8==folderType)
                        BackupManager.search2dPhoto("", "", folderId, "", sortType, time, "");
                } else if ("1".equals(sortType)) {
                    if(4==folderType)
                        BackupManager.search2dPhoto("", folderId, "", "", sortType, uploadTime, "");
                    else if(6==folderType)
                        BackupManager.search2dPhoto(folderId, "", "", "", sortType, uploadTime, "");
                    else if(8==folderType)
                        BackupManager.search2dPhoto("", "", folderId, "", sortType, uploadTime, "");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(TAG, "data:" + data);
        LogEx.d(TAG, "requescode:" + requestCode);
        // Only request 108, used by both browser launches, is handled. A returned type 1 or 2 is
        // passed on to this activity's caller as a from_download or from_exupload result; other
        // types and a null data change nothing.
        if (data != null) {
            switch (requestCode) {
                case 108:
                    int type = data.getIntExtra("type", 0);
                    LogEx.w(TAG, "onActivityResult tupe:" + type);
                    if (1 == type) {
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        intent.putExtra("type", 1);
                        setResult(RESULT_OK, intent);
                    } else if (2 == type) {
                        Intent intent = new Intent();
                        intent.putExtra("from_exupload", "from_exupload");
                        intent.putExtra("type", 2);
                        setResult(RESULT_OK, intent);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResp) {
        // Weibo share result; error codes other than 0, 1 and 2 show no toast.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0: //分享成功
                    ToastUtil.showToast(R.string.toast_share_success);
                    break;
                case 1://分享取消
                    ToastUtil.showToast(R.string.toast_share_cancel);
                    break;
                case 2://分享失败
                    ToastUtil.showToast(R.string.toast_share_fail);
                    break;
            }
        }
    }

    @Override
    public void doBtnAction(View v){
        // Buttons dispatched by the base class go through onClick, so they get the same
        // selectedItem and sharePath setup first.
        onClick(v);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes each new intent to the Weibo handler, which reports share results through
        // onResponse.
        weiboShareHandler.handleWeiboResponse(intent, this);
    }

    /**
     * The image is decoded to fit within 1080×1284. On IOException a toast asks the user to wait
     * for the download and null is returned.
     */
    private static ImageObject buildImageObject(String ThumPath){
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap=null;
        try{
            bitmap = ImageLoader2.getInstance().decodeSampledBitmap(ThumPath, 1080, 1284);
        }catch (IOException e){
            e.printStackTrace();
            LogEx.d(TAG, "exception:" + e.toString());
            ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
            return null;
        }
        // Reached only when decoding succeeded.
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Reads the thumbnail size and sets up the share entries. Without the WEIXIN app both WEIXIN
     * entries are hidden, and the SINA entry is checked only when WEIXIN is installed. With
     * neither app, a toast asks to install one and the dialog closes; otherwise the title shows
     * text_share_title formatted with the size.
     */
    private void prepareShareDialog(File bigFile) {
        FileInputStream file = null;
        String formatSize = "";
        try {
            file = new FileInputStream(bigFile);
            // available() on a newly opened file stream gives the bytes left to read, here the
            // whole file. If opening or reading fails, formatSize stays empty.
            formatSize = FileUtils.formatSize(file.available());
            file.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(file != null) {
                try {
                    file.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (!umShareApi.isInstall(LocalAlbumFolderDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
            shareDialog.getContentView().findViewById(R.id.share_weixin).setVisibility(
                View.GONE);
            shareDialog.getContentView().findViewById(R.id.share_weixin_circle).setVisibility(
                View.GONE);
        } else {
            if (!umShareApi.isInstall(LocalAlbumFolderDetailActivity.this, SHARE_MEDIA.SINA)) {
                shareDialog.getContentView().findViewById(R.id.share_xinlang).setVisibility(
                    View.GONE);
            }
        }

        if (!umShareApi.isInstall(LocalAlbumFolderDetailActivity.this, SHARE_MEDIA.WEIXIN) && !umShareApi
            .isInstall(
                LocalAlbumFolderDetailActivity.this, SHARE_MEDIA.SINA)) {
            ToastUtil
                .showToast(R.string.toast_please_install_share_app);
            shareDialog.dismiss();
        } else {
            shareDialog.setTitle(String.format(
                getResources().getString(R.string.text_share_title),
                formatSize));
        }
    }
    @Override
    public void onClick(View v) {
        // Before dispatch, each click works out selectedItem and sharePath. The cache path for the
        // big thumbnail id is tried first, then a hashed cache path built from the photo path, a
        // .thumbnail folder and the photo name with .thumbnail_big.
        selectedItem = selectedList.size() == 1 ? selectedList.get(0) : null;
        shareBitmap = null;
        sharePath = null;
        if (selectedItem != null) {
            sharePath = AppUtils.getCacheFilePath(selectedItem.getBigThumbnailId());
            if (sharePath == null || !new File(sharePath).exists()) {
                sharePath = AppUtils.getHashedCachePath(selectedItem.getPhotoPath() + File.separator + ".thumbnail" + File.separator + selectedItem.photoName + ".thumbnail_big");
            }
        }
        final int btnID = v.getId();
        switch (btnID) {
            case R.id.tv_upload_to_baidu:
                uploadSelected(0);
                break;
            case R.id.tv_upload_to_hecaiyun:
                uploadSelected(2);
                break;
            case R.id.tv_upload_to_tianyiyun:
                uploadSelected(1);
                break;
            case R.id.local_album_more_btn:
                LogEx.d(TAG,"local_album_more_btn");
                // A bottom margin of -16 is how setMoreButtonsVisible records the shown state, so
                // this button toggles between shown and hidden.
                if(bottomLayoutParams.bottomMargin==-16){
                    setMoreButtonsVisible(false);
                }else{
                    setMoreButtonsVisible(true);
                }
                break;
            case R.id.local_album_detail_btn:
                // Details open only for exactly one selected photo: a video opens the video detail
                // screen, anything else the photo detail screen.
                if(selectedList.size()==1){
                    LogEx.w(TAG,"local_album_detail_btn");
                    LogEx.d(TAG,"currnt mlstSelected ="+selectedList.size());
                    Photo photo = null;
                    if (selectedList != null && selectedList.size() > 0) {
                        photo = selectedList.get(0);
                    }
                    if (photo != null) {
                        LogEx.w(TAG," getdetail"+photo);
                        Intent intent;
                        if (photo.isVideo() == true){
                            intent = new Intent(this,LocalAlbumVideoDetailActivity.class);
                        }else{
                            intent = new Intent(this,LocalAlbumPhotoDetailActivity.class);
                        }

                        intent.putExtra("filename", photo.photoName);
                        intent.putExtra("filesize", photo.getFileSize());
                        intent.putExtra("path", photo.photoUrl);
                        intent.putExtra("datetime", photo.getPhotoDateTime());
                        intent.putExtra("modifytime", photo.photoModifyTime);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.local_album_share_btn:
                // The dialog opens first with the download title. When neither path holds a
                // thumbnail file, a download of the big thumbnail is requested and the dialog is
                // left as it is; otherwise prepareShareDialog fills it at once.
                setMoreButtonsVisible(false);
                shareDialog.setTitle(R.string.photo_share_download);
                shareDialog.showAtBottom();
                File bigFile=null;
                if(sharePath!=null)
                     bigFile= new File(sharePath);
                if (bigFile == null || !bigFile.exists()) {
                    sharePath = AppUtils.getHashedCachePath(selectedItem.getPhotoPath() + File.separator + ".thumbnail" + File.separator + selectedItem.photoName + ".thumbnail_big");
                    bigFile = new File(sharePath);
                    if (!bigFile.exists()) {
                        CloudUIInterface.downloadThumnail(selectedItem.getBigThumbnailUrl(), selectedItem.getBigThumbnailId(), AppUtils.prefixWithId(TAG));
                        break;
                    }
                }
                prepareShareDialog(bigFile);
                break;

            case R.id.btn_common_dialog_cancel_new://关闭对话框
                shareDialog.dismiss();
                break;
            // The four UMImage cases differ only in platform. Each decodes sharePath to fit
            // 1080×1284; a failed decode shows a wait toast and leaves the dialog open.
            case R.id.share_weixin:
                try {
                    shareBitmap = ImageLoader2.getInstance().decodeSampledBitmap(sharePath, 1080, 1284);
                }catch (IOException e){
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }
                UMImage umImage=new UMImage(LocalAlbumFolderDetailActivity.this,shareBitmap);
                new ShareAction(LocalAlbumFolderDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("")
                        .withMedia(umImage)
                        .share();
                shareDialog.dismiss();
                break;
            case R.id.share_weixin_circle:
                try {
                    shareBitmap = ImageLoader2.getInstance().decodeSampledBitmap(sharePath, 1080, 1284);
                }catch (IOException e){
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }
                UMImage umImageCircle=new UMImage(LocalAlbumFolderDetailActivity.this,shareBitmap);
                new ShareAction(LocalAlbumFolderDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("")
                        .withMedia(umImageCircle)
                        .share();
                shareDialog.dismiss();
                break;
            case R.id.share_qq:
                try {
                    shareBitmap = ImageLoader2.getInstance().decodeSampledBitmap(sharePath, 1080, 1284);
                }catch (IOException e){
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }
                UMImage umqq=new UMImage(LocalAlbumFolderDetailActivity.this,shareBitmap);
                new ShareAction(LocalAlbumFolderDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("")
                        .withMedia(umqq)
                        .share();
                shareDialog.dismiss();
                break;
            case R.id.share_qq_circle:
                try {
                    shareBitmap = ImageLoader2.getInstance().decodeSampledBitmap(sharePath, 1080, 1284);
                }catch (IOException e){
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }
                UMImage umQqZone=new UMImage(LocalAlbumFolderDetailActivity.this,shareBitmap);
                new ShareAction(LocalAlbumFolderDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("")
                        .withMedia(umQqZone)
                        .share();
                shareDialog.dismiss();
                break;
            case R.id.share_xinlang:
                // Weibo shares go through that SDK directly. The transaction id is the current
                // time in milliseconds, and a null image from buildImageObject leaves the dialog
                // open.
                com.sina.weibo.sdk.api.WeiboMultiMessage weibo_p= new com.sina.weibo.sdk.api.WeiboMultiMessage();
                weibo_p.imageObject =buildImageObject(sharePath);
                if (weibo_p.imageObject == null) {
                    break;
                }
                com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
                request.transaction =String.valueOf(System.currentTimeMillis());
                request.multiMessage =weibo_p;
                weiboShareHandler.sendRequest(this, request);
                shareDialog.dismiss();
                break;

        }
    }
    /**
     * Showing animates the bar up by 16 px over 50 ms and sets the bottom margin to -16. Hiding
     * animates it back and pushes the bar down by y49 times bottomButtonCount, so 5 buttons move
     * it 5×y49. The margin is also the state that onClick reads for the more button.
     */
    private void setMoreButtonsVisible(boolean show) {
        LogEx.w(TAG,"showmore:"+show);
        if (show) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY",
                    new float[]{0.0f, -3.0f, -6.0f, -9.0f, -12.0f, -16.0f});
            anim.setDuration(50L);
            anim.start();
            bottomLayoutParams.bottomMargin = -16;
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY",
                new float[]{-16.0f, -12.0f, -9.0f, -6.0f, -3.0f, 0.0f});
            anim.setDuration(50L);
            anim.start();
            bottomLayoutParams.bottomMargin = -(int) ((getResources().getDimension(R.dimen.y49)*bottomButtonCount));
        }
        bottomLayout.setLayoutParams(bottomLayoutParams);
        moreBtn.setSelected(show);
    }


}
