/*
 * Shows the photos grouped under one recognised face, lets the user select photos and act on them,
 * and reloads the grid from search results. onCreate reads the face from the launching intent,
 * draws its avatar and name, and starts a photo search and a face-list search through
 * BackupManager, built with FaceDetailHandler. Fetched photos pass through processGettedData,
 * which stages them in loadedList on a worker thread; updatePhotoDatas2UI then copies them into
 * photoList, the list the grid adapter draws. Selection lives in each Photo's isSelected flag, in
 * selectedList from the adapter and in the selectedNum and allSelected counters, which
 * toggleSelection and the select-all handlers keep in step. The bottom-bar actions (delete,
 * download, upload, move, share, detail, send to TV) work on selectedList, and several of them
 * leave edit mode through enterExitMode once their request is sent.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.Face;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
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

public class LocalAlbumFaceDetailActivity extends CustomTitleActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, com.sina.weibo.sdk.api.share.IWeiboHandler.Response,
        PullToRefreshListener
{
    /**
     * Log tag. It is also handed to BackupManager's constructor and, through
     * AppUtils.prefixWithId, to the face-list search, the cloud upload and the thumbnail download
     * requests.
     */
    static final String TAG = LocalAlbumFaceDetailActivity.class
            .getSimpleName();
    
    private RoundedImageView faceImage;
    
    private TextView nameText;
    
    TextView countText;
    
    TextView noContentText;
    
    private TextView moreButton;
    
    private TextView shareButton;
    
    private TextView detailButton;
    
    private LinearLayout bottomLayout;
    
    /**
     * Layout params of the bottom bar. Their bottomMargin doubles as the bar's shown state:
     * setBottomBarShown stores -16 when showing, and the more button checks for that value.
     */
    private ViewGroup.MarginLayoutParams bottomLayoutParams;
    
    /**
     * Created in onCreate before BackupManager, which is given it. The worker in processGettedData
     * also posts message 118 to it.
     */
    FaceDetailHandler handler;

    private GridView gridView;
    
    PullToRefreshGridView refreshGrid;
    
    LocalAlbumPhotoAdapter adapter;
    
    /**
     * Backing list handed to the adapter in onCreate, so edits show after notifyDataSetChanged.
     * Grid positions from clicks index straight into it.
     */
    ArrayList<Photo> photoList = new ArrayList<Photo>();
    
    /**
     * Staging list. The worker thread in processGettedData fills it, and updatePhotoDatas2UI
     * copies it into photoList and then empties it.
     */
    List<Photo> loadedList = new ArrayList<Photo>();
    
    /**
     * Taken from adapter.getSelectedList() in onCreate and again on each toggle. Every bottom-bar
     * action reads its contents.
     */
    List<Photo> selectedList;
    
    private CommonDialog shareDialog;
    
    /**
     * Format string with one integer slot. It is filled with the selection count for the title
     * while in edit mode.
     */
    private String selectedCountFormat = "";
    
    /**
     * Count of selected photos kept by toggleSelection and the select-all handlers. It is compared
     * with photoList.size() to decide whether everything is selected.
     */
    private int selectedNum = 0;
    
    /**
     * True while the whole grid is selected. While it holds, processGettedData marks merged photos
     * as selected, and a type 1 move passes "1" instead of "0" as its last argument.
     */
    boolean allSelected = false;
    
    /**
     * Read from the "srctype" extra (0 when absent) and sent as text with every move request.
     */
    private int sourceType;
    
    /**
     * Face from the launching intent. Its id is the source face in the move requests of
     * onActivityResult.
     */
    private Face currentFace;
    
    private String faceId;
    
    private String faceName;
    
    /**
     * Items the shared file cache held when this screen opened. send2Tv and onItemClick later
     * replace the cache items with cloned photos.
     */
    private List<Photo> cachedPhotos;
    
    private ProgressDialog2 deleteDialog;
    
    private SdkConfig cache;
    
    /**
     * Read from the "face_detail_album_sort_type" preference before each search. "0" pages by
     * photo date time and "1" by upload time, as onRefresh shows, and any other value starts no
     * photo search.
     */
    String sortType;
    
    private BackupManager faceRequest;
    
    int pendingCount;
    
    /**
     * Dialog with a grid of faces, built at the end of onCreate. Its item listener reads faceList
     * by position.
     */
    CommonDialog moveFaceDialog;
    
    private GridView faceGridView;
    
    /**
     * Faces shown in the move dialog grid. updateFaceList replaces them as a whole.
     */
    List<Face> faceList = new ArrayList<Face>();
    
    private UMShareAPI shareApi;
    
    private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboHandler = null;
    
    /**
     * Read from the "current_position" extra, 0 when absent.
     */
    private int currentPosition;
    
    private TextView baiduUploadText;
    
    private TextView hecaiyunUploadText;
    
    private TextView tianyiyunUploadText;
    
    private View baiduLine;
    
    private View hecaiLine;
    
    private View tianyiLine;
    
    /**
     * 0 for the first load from onCreate, 1 after pull to refresh and 2 after load more. In mode
     * 1, processGettedData merges the batch and updatePhotoDatas2UI appends it; in every other
     * mode photoList is replaced.
     */
    int loadMode = 0;
    
    /**
     * Starts at 3 and gains one in onCreate for each linked upload account, so it ranges from 3 to
     * 6. setBottomBarShown multiplies it by the y49 dimension to push the hidden bar out of view.
     */
    private int bottomItemCount = 3;
    
    /**
     * Replaces the faces offered in the move dialog.
     */
    void updateFaceList(ArrayList<Face> list)
    {
        // Clears first, so a repeated reply does not duplicate faces. The elements are copied in,
        // so later changes to the caller's list do not reach faceList.
        faceList.clear();
        faceList.addAll(list);
    }
    
    /**
     * Merges freshly fetched photos into the pending list off the UI thread.
     */
    void processGettedData(final List<Photo> list)
    {
        sortType = sharedPreferences.getString(
                "face_detail_album_sort_type", "0");
        // Empties the stage on the calling thread before the worker starts, so a previous batch is
        // not shown twice.
        loadedList.clear();
        LogEx.w(TAG, "processGettedData : " + loadedList.size());
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // In refresh mode the batch is merged. Photos already among the last ten of
                // photoList are dropped, and each remaining one takes the screen's current
                // select-all state.
                if (loadMode == 1)
                {
                    // Drops the worker to Android's background priority (10) so the merge yields
                    // to the UI thread.
                    android.os.Process.setThreadPriority(10);
                    int size = photoList.size();
                    // Only the tail of the list is checked. With 25 loaded photos the sublist
                    // covers indices 15 to 24; with 10 or fewer it is the whole list. contains
                    // relies on Photo.equals.
                    List<Photo> lastPhotos = size > 10 ? photoList.subList(
                            size - 10, size) : photoList;
                    for (Photo photo : list)
                    {
                        if (photo != null && !lastPhotos.contains(photo))
                        {
                            loadedList.add(photo);
                            // While everything is selected, new photos join the selection, so
                            // select-all still covers the grow grid.
                            if (allSelected)
                            {
                                photo.isSelected = true;
                                if (!selectedList.contains(photo))
                                {
                                    selectedList.add(photo);
                                }
                                continue;
                            }
                            // Otherwise each new photo starts unselected and is removed from
                            // selectedList if an equal entry was there.
                            photo.isSelected = false;
                            if (selectedList.contains(photo))
                            {
                                selectedList.remove(photo);
                            }
                        }
                    }
                }
                // Other modes take the batch as given, nulls included, and updatePhotoDatas2UI
                // then replaces photoList with it.
                if (loadMode != 1)
                {
                    loadedList.addAll(list);
                }
                // Posted by the worker in every mode, after loadedList holds the whole batch.
                handler.sendEmptyMessage(118);
            }
        }).start();
    }
    
    /**
     * Hides the progress shown by onCreate, appends the stage to photoList in refresh mode and
     * replaces the list otherwise. It then updates the count label, redraws the grid and closes
     * the pull gesture.
     */
    void updatePhotoDatas2UI()
    {
        hideProgress();
        if (loadMode != 1)
        {
            photoList.clear();
        }
        photoList.addAll(loadedList);
        LogEx.w(TAG, "updatePhotoDatas2UI : " + photoList.size());
        if (!photoList.isEmpty())
        {
            countText.setText(String.format(getString(R.string.face_count),
                    photoList.size()));
        }
        else
        {
            countText.setText(String.format(getString(R.string.face_count), 0));
        }
        adapter.notifyDataSetChanged();
        adapter.endScrolling();
        // Closes the refresh gesture and turns load more back on after each batch.
        refreshGrid.onRefreshComplete();
        refreshGrid.setLoadMoreEnabled(true);
        // Clears the stage so the next batch starts empty.
        loadedList.clear();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_face_phote_detail);
        setImmerse(this);
        initBackButton(true, null);
        setTitleListener(TYPE_FACE, R.id.local_album_face_detail_title_bar,
                R.id.local_album_face_detail_bottom);
        init();
        // Must be set before any search below, because every search first reads the sort type from
        // these preferences.
        sharedPreferences = AppUtils.getDefaultPreferences();
        handler = new FaceDetailHandler(this);
        faceRequest = new BackupManager(TAG, handler);
        cache = MyApplication.getInstance().getCache();
        shareApi = UMShareAPI.get(this);
        // Registers with the Weibo SDK. When the activity is recreated, the launching intent goes
        // to handleWeiboResponse so a pending share result reaches onResponse.
        weiboHandler = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboHandler.registerApp();
        if (savedInstanceState != null)
        {
            weiboHandler.handleWeiboResponse(getIntent(), this);
        }
        selectedCountFormat = getResources().getString(
                R.string.text_local_album_selected_count);
        moreButton = (TextView) findViewById(R.id.common_bottom_menu_more);
        moreButton.setOnClickListener(this);
        
        shareButton = (TextView) findViewById(R.id.common_bottom_menu_share);
        shareButton.setOnClickListener(this);
        detailButton = (TextView) findViewById(R.id.common_bottom_menu_detail);
        detailButton.setOnClickListener(this);
        
        bottomLayout = (LinearLayout) findViewById(R.id.local_album_face_detail_bottom);
        bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomLayout
                .getLayoutParams();
        
        faceImage = (RoundedImageView) findViewById(R.id.local_album_face_detail_img);
        nameText = (TextView) findViewById(R.id.local_album_face_detail_name);
        countText = (TextView) findViewById(R.id.local_album_face_detail_count);
        noContentText = (TextView) findViewById(R.id.local_album_face_detail_no_content_img);
        findViewById(R.id.local_album_face_detail_btn).setOnClickListener(this);
        refreshGrid = (PullToRefreshGridView) findViewById(R.id.local_album_face_detail_list);
        refreshGrid.setPullToRefreshListener(this);
        gridView = refreshGrid.getRefreshableView();
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // The adapter shares photoList, and selectedList is taken from it right after so both
        // refer to the adapter's selection.
        adapter = new LocalAlbumPhotoAdapter(gridView, this, photoList, 3);
        selectedList = adapter.getSelectedList();
        gridView.setAdapter(adapter);
        
        baiduUploadText = (TextView) findViewById(R.id.tv_upload_to_baidu);
        hecaiyunUploadText = (TextView) findViewById(R.id.tv_upload_to_hecaiyun);
        tianyiyunUploadText = (TextView) findViewById(R.id.tv_upload_to_tianyiyun);
        baiduLine = findViewById(R.id.v_line_baidu);
        hecaiLine = findViewById(R.id.v_line_hecai);
        tianyiLine = findViewById(R.id.v_line_tianyi);
        
        // Each linked account shows its upload entry and divider and adds one to bottomItemCount.
        // With two of the three accounts linked, the count becomes 5.
        if (!TextUtils.isEmpty(AppUtils.getBaiduAccount()))
        {
            baiduUploadText.setVisibility(View.VISIBLE);
            baiduLine.setVisibility(View.VISIBLE);
            bottomItemCount++;
        }
        else
        {
            baiduUploadText.setVisibility(View.GONE);
            baiduLine.setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(AppUtils.getBackupHeAccount()))
        {
            hecaiyunUploadText.setVisibility(View.VISIBLE);
            hecaiLine.setVisibility(View.VISIBLE);
            bottomItemCount++;
        }
        else
        {
            hecaiyunUploadText.setVisibility(View.GONE);
            hecaiLine.setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(AppUtils.getTianyiAccount()))
        {
            tianyiyunUploadText.setVisibility(View.VISIBLE);
            tianyiLine.setVisibility(View.VISIBLE);
            bottomItemCount++;
        }
        else
        {
            tianyiyunUploadText.setVisibility(View.GONE);
            tianyiLine.setVisibility(View.GONE);
        }
        
        // Hidden only now, once bottomItemCount is final, because the hidden margin is computed
        // from it.
        setBottomBarShown(false);
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("current_position", 0);
        
        shareDialog = new CommonDialog(this);
        shareDialog.setTitle(R.string.text_share_title);
        shareDialog.setContentView(R.layout.view_share_content);
        shareDialog.setBottomButton(R.layout.view_common_dialog_button_new);
        shareDialog.setViewLine(true);
        
        Config.dialog = new ProgressDialog2(LocalAlbumFaceDetailActivity.this);
        
        // Snapshot of the shared cache items, taken before the browser paths overwrite them.
        cachedPhotos = cache.getFileCache().getItems();
        Face face = (Face) intent.getSerializableExtra("face");
        
        // The same extra is read a second time. currentFace keeps it for the move requests in
        // onActivityResult.
        currentFace = (Face) intent.getSerializableExtra("face");
        sourceType = intent.getIntExtra("srctype", 0);
        // The launching intent must carry a "face" extra. getSerializableExtra returns null when it
        // is absent, and this line then throws.
        faceId = face.getFaceAttrCodeId();
        faceName = face.getFaceName();
        
        // With an empty face id, no avatar, name or photo search is set up. The face-list search
        // and the move dialog below still run.
        if (!TextUtils.isEmpty(faceId))
        {
            if (!TextUtils.isEmpty(face.getFaceImageList()))
            {
                // Keeps the path from the first "storage" onward, e.g. "/mnt/storage/a.jpg"
                // becomes "storage/a.jpg". A path without "storage" gives null, as in the face list.
                String path = face.getFaceImageList().contains("storage") ? face.getFaceImageList().substring(
                        face.getFaceImageList().indexOf("storage")) : null;
                // The image id serves both as the loader key and as the input for the local cache
                // file path.
                String key = face.getFaceImageId();
                
                String filePath = AppUtils.getCacheFilePath(key);
                HcImageLoader.getInstance().loadImage(path, filePath, key,
                        faceImage, false, 0, -1, -1);
            }
            
            if (!TextUtils.isEmpty(faceName))
            {
                setTitle(faceName);
                nameText.setText(faceName);
            }
            else
            {
                setTitle(getString(R.string.face_unnamed));
                nameText.setText(getString(R.string.face_unnamed));
            }
            // Stays up until updatePhotoDatas2UI calls hideProgress.
            showProgress();
            sortType = sharedPreferences.getString(
                    "face_detail_album_sort_type", "0");
            // The face list carries no time of its own, so the first page starts at the newest
            // photo.
            String time = "";
            String uploadtime = "";
            LogEx.d(TAG, "time:" + time);
            LogEx.d(TAG, "upload time:" + uploadtime);
            // Both sort types send the same empty time here, so the branches differ only in the
            // sortType argument. A stored value other than "0" or "1" skips the search and leaves
            // the progress showing.
            if ("0".equals(sortType))
            {
                BackupManager.search2dPhoto("", "", "", faceId, sortType, time, "");
            }
            else if ("1".equals(sortType))
            {
                BackupManager.search2dPhoto("", "", "", faceId,
                        sortType, uploadtime, "");
            }
        }
        
        // Requests a face list, tagged with this screen's prefixed id.
        BackupManager.searchFacePhoto(0, "2", "", "0", AppUtils.prefixWithId(TAG));
        moveFaceDialog = new CommonDialog(LocalAlbumFaceDetailActivity.this);
        moveFaceDialog.setTitle(R.string.face_move_to);
        moveFaceDialog.setContentView(R.layout.view_merge_dialog);
        moveFaceDialog.setBottomLineVisible(false);
        // With the bottom buttons hidden, tapping a face is the dialog's only action.
        moveFaceDialog.getButtomView().setVisibility(View.GONE);
        faceGridView = (GridView) moveFaceDialog.findViewById(R.id.gridvew_face_select);
        faceGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        
                        // Dismisses before reading the entry, so the dialog closes even when the
                        // tapped face is null.
                        moveFaceDialog.dismiss();
                        Face face = faceList.get(position);
                        if (face == null)
                        {
                            return;
                        }
                        String moveFaceId = face.getFaceAttrCodeId();
                        String moveFaceName = "";
                        if (!TextUtils.isEmpty(face.getFaceName()))
                        {
                            moveFaceName = face.getFaceName();
                        }
                        // Collects the ids of every other non-null face in faceList, leaving out
                        // the one tapped, before showing progress.
                        List<Face> list = new ArrayList<Face>();
                        List<String> faceIds = new ArrayList<String>();
                        list.addAll(faceList);
                        list.remove(face);
                        for (int i = 0; i < list.size(); i++)
                        {
                            Face item = list.get(i);
                            if (item != null)
                            {
                                faceIds.add(item.getFaceAttrCodeId());
                            }
                        }
                        showProgress();
                        
                    }
                });
    }
    
    @Override
    protected void enterEditMode()
    {
        
        // Edit mode starts only when there is something to select.
        if (photoList.size() > 0)
        {
            adapter.editMode = true;
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected boolean canSelect()
    {
        // True once the adapter holds at least one selected photo.
        return adapter.getSelectedList().size() > 0;
    }
    
    @Override
    protected void enterExitMode()
    {
        // Restores the face name, or the unnamed label, as the title.
        if (!TextUtils.isEmpty(faceName))
        {
            setTitle(faceName);
        }
        else
        {
            setTitle(getString(R.string.face_unnamed));
        }
        
        // Counters are reset together with selectAll(false), so toggleSelection counts from zero
        // again.
        selectedNum = 0;
        allSelected = false;
        adapter.editMode = false;
        adapter.selectAll(false);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void updateTvPlayView(boolean clickable)
    {
        // Send-to-TV and detail follow the flag directly. Share is turned on only for exactly one
        // selected photo that is not a video, and turned off whenever the flag is false or the
        // count is not one.
        mSend2TextView.setClickable(clickable);
        shareButton.setClickable(clickable);
        detailButton.setClickable(clickable);
        if (clickable)
        {
            mSend2TextView.setEnabled(true);
            detailButton.setEnabled(true);
        }
        else
        {
            mSend2TextView.setEnabled(false);
            detailButton.setEnabled(false);
        }
        if (clickable && selectedList.size() == 1)
        {
            if (!selectedList.get(0).isVideo())
            {
                shareButton.setEnabled(true);
            }
        }
        else
        {
            shareButton.setEnabled(false);
        }
    }
    
    /**
     * Applies one enabled state to all three upload entries, including those hidden for unlinked
     * accounts.
     */
    private void setUploadButtonsEnabled(boolean enabled) {
        if (enabled) {
            tianyiyunUploadText.setEnabled(true);
            hecaiyunUploadText.setEnabled(true);
            baiduUploadText.setEnabled(true);
        } else {
            tianyiyunUploadText.setEnabled(false);
            hecaiyunUploadText.setEnabled(false);
            baiduUploadText.setEnabled(false);
        }
    }
    
    @Override
    protected void enterAllSelectMode()
    {
        // Selects every loaded photo through the adapter and sets the counters to match.
        // Send-to-TV stays usable only when the grid holds a single photo.
        if (photoList.size() > 0)
        {
            updateDownLoadView(true);
            updateDeleteView(true);
            setUploadButtonsEnabled(true);
            adapter.editMode = true;
            adapter.selectAll(true);
            adapter.notifyDataSetChanged();
            allSelected = true;
            selectedNum = photoList.size();
            setTitle(String.format(selectedCountFormat, selectedNum));
            if (photoList.size() == 1)
            {
                updateTvPlayView(true);
            }
            else
            {
                updateTvPlayView(false);
            }
        }
    }
    
    @Override
    protected void enterAllCancelMode()
    {
        // Clears every selection but stays in edit mode. All actions are disabled and the title
        // shows a count of 0.
        if (photoList.size() > 0)
        {
            updateTvPlayView(false);
            updateDownLoadView(false);
            updateDeleteView(false);
            setUploadButtonsEnabled(false);
            adapter.editMode = true;
            adapter.selectAll(false);
            adapter.notifyDataSetChanged();
            allSelected = false;
            selectedNum = 0;
            setTitle(String.format(selectedCountFormat, selectedNum));
        }
    }
    
    @Override
    protected void send2Tv()
    {
        // Opens the browser in send-to-TV mode at the first selected photo. With several selected,
        // it toasts that only one is supported and still goes on with the first.
        if (selectedList != null && selectedList.size() > 0)
        {
            if (selectedList.size() > 1)
            {
                ToastUtil
                        .showToast(R.string.toast_push2tv_support_one);
            }
            Photo photo = selectedList.get(0);
            if (photo != null)
            {
                if (TextUtils.isEmpty(photo.photoUrl))
                {
                    return;
                }
                // A selected photo no longer in photoList falls back to position 0.
                int index = photoList.indexOf(photo);
            	if (index < 0) {
            		index = 0;
            	}
                Intent intent;
                try
                {
                    intent = new Intent(this,
                            LocalAlbumBrowserActivity.class);
                    intent.putExtra("current_position", index);
                    intent.putExtra("sendtv", 1);
                    // The browser reads its photos from the shared file cache, so the whole list
                    // is cloned into it first. A clone failure is printed and the browser is not
                    // opened, but edit mode is still left below.
                    ArrayList<Photo> newList = new ArrayList<Photo>();
                    int num = photoList.size();
                    for (int i = 0; i < num; i++)
                    {
                        newList.add((Photo) photoList.get(i).clone());
                    }
                    cache.getFileCache().setItems(newList);
                    // Request code 6 brings the browser's reply to onActivityResult, which may
                    // forward a download or upload result and then refreshes.
                    startActivityForResult(intent, 6);
                }
                catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                }
                mLeftTitle.setVisibility(View.GONE);
                mLeftImage.setVisibility(View.VISIBLE);
                mRightTitle.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                enterExitMode();
            }
        }
    }
    
    @Override
    public void moveFace()
    {
        // Opens the move screen with the loaded photo count. Its reply under request code 13
        // starts the move in onActivityResult.
        if (selectedList.size() > 0)
        {
            Intent intent = new Intent(this,
                    LocalAlbumMoveActivity.class);
            intent.putExtra("count", photoList.size());
            startActivityForResult(intent, 13);
        }
        
    }
    
    @Override
    protected void delete()
    {
        // Sends the ids of all selected photos in one delete request. Edit mode is not left here.
        if (selectedList.size() > 0)
        {
            List<String> slaves = new ArrayList<String>();
            
            for (int i = 0, size = selectedList.size(); i < size; i++)
            {
                
                slaves.add(selectedList.get(i).getPhotoId());
            }
            
            getResources().getString(R.string.text_loading);
            deleteDialog = AppUtils
                    .createLoadingDialog(this);
            deleteDialog.setMessage(getResources().getString(
                    R.string.text_deleting));
            showProgress();
            BackupManager.deletePhoto(slaves);
        }
    }
    
    /**
     * This and the next two overrides have empty bodies, so calling them does nothing on this
     * screen.
     */
    @Override
    protected void sortupload()
    {
        
    }
    
    @Override
    protected void sortfilename()
    {
        
    }
    
    @Override
    protected void clearAll()
    {
        
    }
    
    /**
     * The type selects the destination: 0 for tv_upload_to_baidu, 1 for tv_upload_to_tianyiyun and
     * 2 for tv_upload_to_hecaiyun, as wired in onClick. Only selected photos with a non-empty
     * photoUrl are sent, each with a false flag at the same index of the second array.
     */
    private void uploadToCloud(int type)
    {
        if (selectedList.size() > 0)
        {
            JSONArray filePaths = new JSONArray();
            JSONArray continueDownloads = new JSONArray();
            for (int i = 0, size = selectedList.size(); i < size; i++)
            {
                Photo item = selectedList.get(i);
                
                if (item.isSelected)
                {
                    String path = item.photoUrl;
                    if (!TextUtils.isEmpty(path))
                    {
                        filePaths.put(path);
                        continueDownloads.put(false);
                    }
                }
            }
            // With no usable path nothing is sent and edit mode stays on.
            if (filePaths.length() > 0)
            {
                BackupManager.addUploadToCloudDrive(type, filePaths, continueDownloads,
                        AppUtils.prefixWithId(TAG));
                // Statistics events are recorded for types 0 and 2 only.
                if (type == 0)
                {
                    StatService.onEvent(
                            this, "Upload2BDCloud", TAG);
                }
                else if (2 == type)
                {
                    StatService.onEvent(this, "Upload2HCCloud", TAG);
                }
                mLeftTitle.setVisibility(View.GONE);
                mLeftImage.setVisibility(View.VISIBLE);
                mRightTitle.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                enterExitMode();
            }
            
        }
    }
    
    @Override
    protected void download()
    {
        // Queues every selected photo that has a photoUrl for download into the photo directory,
        // but only while enough free space remains afterwards.
        if (selectedList.size() > 0)
        {
            JSONArray remote = new JSONArray();
            JSONArray sourcePaths = new JSONArray();
            Photo item = null;
            long download_size = 0;
            for (int i = 0, size = selectedList.size(); i < size; i++)
            {
                item = selectedList.get(i);
                if (item.isSelected)
                {
                    String path = item.photoUrl;
                    // The total counts every selected photo, including any skipped below for an
                    // empty path.
                    download_size += item.getOriginalFileSize();
                    if (!TextUtils.isEmpty(path))
                    {
                        remote.put(path);
                        sourcePaths.put("1");
                    }
                }
            }
            if (remote.length() > 0)
            {
                // Example: 100 MB free and 70 MB to download leaves 30 MB, above the
                // 20,971,520-byte floor, so the download starts. With 85 MB to download only 15 MB
                // would remain, so the dialog at the bottom is shown instead.
                long avail = FileUtils
                        .getAvailableSpace(AppUtils.getStorageRoot());
                // keep at least 20 MB free after the download
                if (avail > download_size
                        && !(avail - download_size <= 2.097152E07))
                {
                    BackupManager.downloadFilm(remote, sourcePaths,
                            AppUtils.getPhotoDir());
                    // Sets a type 1 result, so the caller learns a download was queued when this
                    // screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    intent.putExtra("type", 1);
                    this.setResult(RESULT_OK, intent);
                    SharedPreferences preferences = this
                            .getSharedPreferences("setNetWork", MODE_PRIVATE);
                    // A Wi-Fi waiting toast is shown when Wi-Fi is off and the "onlyWifi" setting
                    // (true by default) is on. Otherwise the toast says the download has started.
                    Boolean onlyWifi = preferences.getBoolean("onlyWifi", true);
                    LogEx.w(TAG, "changeTextWaiting onlyWifi:" + onlyWifi);
                    boolean showToast = !NetworkUtils.isWifiConnected(this)
                            && onlyWifi;
                    if (showToast == true)
                    {
                        ToastUtil.showToast(R.string.toast_wifi_status_down);
                    }
                    else
                    {
                        ToastUtil
                                .showLongToast(R.string.toast_download_photo_now);
                    }
                    mLeftTitle.setVisibility(View.GONE);
                    mLeftImage.setVisibility(View.VISIBLE);
                    mRightTitle.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    enterExitMode();
                }
                else
                {
                    getCommonDialog(this).showAtBottom();
                }
                
            }
        }
    }
    
    @Override
    public void onLoadMore()
    {
        LogEx.w(TAG, "onRefresh:" + selectedList.size());
        // Ignored while anything is selected. Mode 2 makes the next batch replace photoList.
        if (selectedList.size() <= 0)
        {
            loadMode = 2;
            sortType = sharedPreferences.getString(
                    "face_detail_album_sort_type", "0");
            if ("0".equals(sortType))
            {
                // Both sort branches pass an empty time, the same request as the first load.
                BackupManager.search2dPhoto("", "", "", faceId, sortType, "", "");
            }
            else if ("1".equals(sortType))
            {
                BackupManager.search2dPhoto("", "", "", faceId,
                        sortType, "", "");
            }
        }
    }
    
    @Override
    public void onRefresh()
    {
        LogEx.w(TAG, "onRefresh:" + selectedList.size());
        // Also ignored while anything is selected. Mode 1 makes the next batch append, and a
        // request is sent only when exactly 1000 photos are loaded.
        if (selectedList.size() <= 0)
        {
            loadMode = 1;
            sortType = sharedPreferences.getString(
                    "face_detail_album_sort_type", "0");
            int num = photoList.size();
            // Example: with 1000 photos under sort "0", the last photo's date time starts the next
            // page, and under "1" its upload time does. With 999 photos nothing is requested and
            // the gesture just ends.
            if (num == 1000)
            {
                Photo photo = null;
                photo = photoList.get(num - 1);
                // A null last photo ends the gesture without a request.
                if (photo == null)
                {
                    refreshGrid.onRefreshComplete();
                    return;
                }
                String time = photo.getPhotoDateTime();
                String uploadTime = photo.getPhotoUploadTime();
                LogEx.d(TAG, "time:" + time);
                LogEx.d(TAG, "upload time:" + uploadTime);
                if ("0".equals(sortType))
                {
                    BackupManager.search2dPhoto("", "", "", faceId, sortType, time, "");
                }
                else if ("1".equals(sortType))
                {
                    BackupManager.search2dPhoto("", "", "", faceId, sortType, uploadTime, "");
                }
            }
            // Ends the gesture at once, whether or not a request went out.
            refreshGrid.onRefreshComplete();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // In edit mode, detected by the item's select button being visible, a tap toggles
        // selection. Otherwise it opens the browser at the tapped position, with a cloned copy of
        // photoList in the shared cache.
        if (position >= 0 && view != null && adapter != null)
        {
            adapter.getItem(position);
            ImageView selectButton = (ImageView) view
                    .findViewById(R.id.local_album_select_btn);
            // A row without a select button does nothing.
            if (selectButton != null)
            {
                if (selectButton.getVisibility() == View.VISIBLE)
                {
                    toggleSelection(position);
                }
                else
                {
                    Intent intent;
                    try
                    {
                        intent = new Intent(this,
                                LocalAlbumBrowserActivity.class);
                        intent.putExtra("current_position", position);
                        ArrayList<Photo> newList = new ArrayList<Photo>();
                        int num = photoList.size();
                        for (int i = 0; i < num; i++)
                        {
                            newList.add((Photo) photoList.get(i).clone());
                        }
                        cache.getFileCache().setItems(newList);
                        startActivityForResult(intent, 6);
                    }
                    catch (CloneNotSupportedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        // Long press enters edit mode: the bottom bar appears with every action disabled, the back
        // arrow becomes a cancel label, select-all appears and the pressed photo is toggled. A
        // long press while already editing changes nothing, and true is returned in both cases, so
        // no normal click follows.
        if (!adapter.editMode)
        {
            // show buttons
            mBottomLayout.setVisibility(View.VISIBLE);
            updateTvPlayView(false);
            updateDeleteView(false);
            updateDownLoadView(false);
            setUploadButtonsEnabled(false);
            getBackView().setVisibility(View.GONE);
            getBackTextView().setVisibility(View.VISIBLE);
            getBackTextView().setText(getString(R.string.btn_cancel));
            getRightTextView().setVisibility(View.VISIBLE);
            getRightTextView().setText(
                    getString(R.string.text_local_video_edit_select_all));
            // enter edit mode
            if (photoList.size() > 0)
            {
                adapter.editMode = true;
                toggleSelection(position);
                adapter.notifyDataSetChanged();
                
            }
        }
        return true;
    }
    
    private void toggleSelection(int position)
    {
        // Flips one photo's flag and keeps selectedList, selectedNum, the title and the action
        // buttons in step with it.
        selectedList = adapter.getSelectedList();
        Photo item = photoList.get(position);
        if (item != null)
        {
            item.isSelected = !item.isSelected;
            adapter.notifyDataSetChanged();
            if (item.isSelected)
            {
                // The contains checks keep selectedNum from drifting when the list already agrees
                // with the flag.
                if (!selectedList.contains(item))
                {
                    selectedList.add(item);
                    selectedNum++;
                }
            }
            else
            {
                if (selectedList.contains(item))
                {
                    selectedList.remove(item);
                    selectedNum--;
                }
            }
            setTitle(String.format(selectedCountFormat, selectedList.size()));
            // Example: with 5 photos loaded, selecting the fifth makes selectedNum 5, sets
            // allSelected and switches the right label to select nothing. Deselecting one then
            // restores the select-all label.
            if (selectedNum == photoList.size())
            {
                allSelected = true;
                mRightTitle.setText(getString(R.string.text_select_nothing));
            }
            else
            {
                allSelected = false;
                mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            }
            if (selectedNum > 0)
            {
                findViewById(R.id.home_more_stb).setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                // Send-to-TV is allowed only for a single selection. Download, delete and upload
                // are allowed for any non-zero count.
                if (selectedList.size() == 1)
                {
                    updateTvPlayView(true);
                    updateDownLoadView(true);
                    updateDeleteView(true);
                    setUploadButtonsEnabled(true);
                }
                else
                {
                    updateTvPlayView(false);
                    updateDownLoadView(true);
                    updateDeleteView(true);
                    setUploadButtonsEnabled(true);
                }
                
            }
            else
            {
                updateTvPlayView(false);
                updateDeleteView(false);
                updateDownLoadView(false);
                setUploadButtonsEnabled(false);
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Passes the new intent to the Weibo SDK with this activity as the response handler, so a
        // share result delivered this way reaches onResponse.
        weiboHandler.handleWeiboResponse(intent, this);
    }
    
    void prepareShare(File file)
    {
        FileInputStream fis = null;
        String size = "";
        try
        {
            fis = new FileInputStream(file);
            // available() on a freshly opened stream is taken as the file size. If opening or
            // reading fails, the size stays an empty string.
            size = FileUtils.formatSize(fis.available());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Missing WEIXIN hides both WEIXIN entries. The SINA entry is checked only when WEIXIN is
        // installed, because of the else.
        if (!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN))
        {
            shareDialog.getContentView().findViewById(
                    R.id.share_weixin).setVisibility(View.GONE);
            shareDialog.getContentView().findViewById(
                    R.id.share_weixin_circle).setVisibility(View.GONE);
        }
        else if (!shareApi.isInstall(this, SHARE_MEDIA.SINA))
        {
            shareDialog.getContentView().findViewById(
                    R.id.share_xinlang).setVisibility(View.GONE);
        }
        // With neither app installed, the dialog is closed and its title is left unchanged.
        if (!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)
                && !shareApi.isInstall(this, SHARE_MEDIA.SINA))
        {
            ToastUtil
                    .showToast(R.string.toast_please_install_share_app);
            shareDialog.dismiss();
            return;
        }
        shareDialog.setTitle(String.format(getResources().getString(
                R.string.text_share_title), size));
    }
    
    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResp)
    {
        // Maps the Weibo error code to a toast: 0 success, 1 cancel, 2 failure. Other codes and a
        // null response show nothing.
        if (null != baseResp)
        {
            switch (baseResp.errCode)
            {
                case 0:
                    ToastUtil.showToast(R.string.toast_share_success);
                    
                    break;
                case 1:
                    ToastUtil.showToast(R.string.toast_share_cancel);
                    
                    break;
                case 2:
                    ToastUtil.showToast(R.string.toast_share_fail);
                    break;
            }
        }
    }
    
    /**
     * Callback for the ShareAction requests in onClick. A result from WEIXIN_FAVORITE gets the
     * favourite toast, and every other platform gets the share toast.
     */
    private UMShareListener shareListener = new UMShareListener()
    {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform)
        {
            LogEx.d(TAG, "platform" + platform);
            
            if (platform.name().equals("WEIXIN_FAVORITE"))
            {
                ToastUtil
                        .showToast(R.string.toast_favourite_success);
            }
            else
            {
                ToastUtil.showToast(R.string.toast_share_success);
            }
        }
        
        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            ToastUtil.showToast(R.string.toast_share_fail);
        }
        
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            ToastUtil.showToast(R.string.toast_share_cancel);
        }
    };
    
    /**
     * The single selected photo, or null. Recomputed at the start of each onClick.
     */
    public Photo currentPhoto = null;
    
    /**
     * Bitmap decoded at up to 1080 by 1284 for the latest share.
     */
    public Bitmap shareBitmap = null;
    
    /**
     * Local image to share: the big-thumbnail cache file when it exists, otherwise a hashed cache
     * path built from the photo's path and name.
     */
    public String sharePath = null;
    
    @Override
    public void doBtnAction(View v)
    {
        // Routes the base class's button actions into the same click handling.
        onClick(v);
    }
    
    @Override
    public void onClick(View v)
    {
        // Every click, including taps inside the share dialog, first recomputes currentPhoto and
        // sharePath from the current selection.
        currentPhoto = selectedList.size() == 1 ? selectedList.get(0) : null;
        if (currentPhoto != null)
        {
            sharePath = AppUtils.getCacheFilePath(currentPhoto.getBigThumbnailId());
            if (!new File(sharePath).exists())
            {
                // Falls back to the hashed path of
                // "<photoPath>/.thumbnail/<photoName>.thumbnail_big". For example, photo path "/p"
                // and name "a.jpg" hash the string "/p/.thumbnail/a.jpg.thumbnail_big".
                sharePath = AppUtils.getHashedCachePath(currentPhoto.getPhotoPath() + File.separator
                        + ".thumbnail" + File.separator + currentPhoto.photoName + ".thumbnail_big");
            }
        }
        Photo item = null;
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.local_album_face_detail_btn:
                // Opens the rename screen. Its reply under request code 3 updates the name in
                // onActivityResult.
                intent = new Intent(this, LocalAlbumFaceRenameActivity.class);
                intent.putExtra("faceid", faceId);
                intent.putExtra("facename", faceName);
                startActivityForResult(intent, 3);
                break;
            case R.id.common_bottom_menu_more:
            {
                // -16 is the margin setBottomBarShown stores when showing, so this button toggles
                // the bar.
                if (bottomLayoutParams.bottomMargin == -16)
                {
                    setBottomBarShown(false);
                }
                else
                {
                    setBottomBarShown(true);
                }
            }
            break;
            case R.id.common_bottom_menu_share:
            {
                // Precondition: exactly one photo is selected, because currentPhoto is
                // dereferenced below without a check.
                setBottomBarShown(false);
                setBottomBarShown(false);
                shareDialog.setTitle(R.string.photo_share_download);
                shareDialog.showAtBottom();
                // An existing local thumbnail is prepared at once. When neither candidate file
                // exists, a big-thumbnail download is requested instead and the dialog stays open.
                if (sharePath != null)
                {
                    File file = new File(sharePath);
                    if (file.exists())
                    {
                        prepareShare(file);
                        return;
                    }
                }
                sharePath = AppUtils.getHashedCachePath(
                        currentPhoto.getPhotoPath() + File.separator
                                + ".thumbnail" + File.separator
                                + currentPhoto.photoName
                                + ".thumbnail_big");
                File file = new File(sharePath);
                if (file.exists())
                {
                    prepareShare(file);
                }
                else
                {
                    CloudUIInterface.downloadThumnail(currentPhoto.getBigThumbnailUrl(),
                            currentPhoto.getBigThumbnailId(), AppUtils.prefixWithId(TAG));
                }
                
            }
            
            break;
            case R.id.common_bottom_menu_detail:
            {
                // Details open only for a single selection, in the video or the photo detail
                // screen according to the item.
                if (selectedList.size() == 1)
                {
                    LogEx.d(TAG, "currnt mlstSelected ="
                            + selectedList.size());
                    item = null;
                    if (selectedList != null && selectedList.size() > 0)
                    {
                        item = selectedList.get(0);
                    }
                    if (item != null)
                    {
                        LogEx.w(TAG, " getdetail" + item);
                        if (item.isVideo())
                        {
                            intent = new Intent(this,
                                    LocalAlbumVideoDetailActivity.class);
                        }
                        else
                        {
                            intent = new Intent(this,
                                    LocalAlbumPhotoDetailActivity.class);
                        }
                        intent.putExtra("filename", item.photoName);
                        intent.putExtra("filesize", item.getFileSize());
                        intent.putExtra("path", item.photoUrl);
                        intent.putExtra("datetime", item.getPhotoDateTime());
                        intent.putExtra("modifytime", item.photoModifyTime);
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.tv_upload_to_baidu:
            {
                // The three upload entries map to types 0, 1 and 2 for uploadToCloud.
                uploadToCloud(0);
            }
            break;
            case R.id.tv_upload_to_tianyiyun:
            {
                  uploadToCloud(1);
            }
            break;
            case R.id.tv_upload_to_hecaiyun:
            {
                uploadToCloud(2);
            }
            break;
            case R.id.share_weixin_circle:
            {
                try
                {
                    // Each share target decodes sharePath at up to 1080 by 1284. A decode failure
                    // toasts that the photo is still downloading and returns, leaving the dialog
                    // open.
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath,
                            1080, 1284);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    return;
                }
                UMImage image = new UMImage(
                        LocalAlbumFaceDetailActivity.this, shareBitmap);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("")
                        .withMedia(image)
                        .share();
                shareDialog.dismiss();
                break;
            }
            
            case R.id.share_xinlang:
            {
                // Weibo goes through its own SDK rather than ShareAction. The image is wrapped in
                // a multi-message request, and a null image from buildWeiboImage stops without
                // closing the dialog.
                com.sina.weibo.sdk.api.WeiboMultiMessage image = new com.sina.weibo.sdk.api.WeiboMultiMessage();
                image.imageObject = buildWeiboImage(sharePath);
                if (image.imageObject == null)
                {
                    break;
                }
                com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest message = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
                // The current time in milliseconds serves as the request's transaction id.
                message.transaction = String.valueOf(System.currentTimeMillis());
                message.multiMessage = image;
                weiboHandler.sendRequest(this, message);
                shareDialog.dismiss();
                break;
            }
            case R.id.share_weixin:
            {
                try
                {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath,
                            1080, 1284);
                    
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    return;
                }
                UMImage image = new UMImage(
                        LocalAlbumFaceDetailActivity.this, shareBitmap);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("")
                        .withMedia(image)
                        .share();
                shareDialog.dismiss();
                break;
                
            }
            // Same flow as the WEIXIN entries, sent to SHARE_MEDIA.QQ.
            case R.id.share_qq:
            {
                try
                {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath,
                            1080, 1284);
                    
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    return;
                }
                UMImage image = new UMImage(
                        LocalAlbumFaceDetailActivity.this, shareBitmap);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("")
                        .withMedia(image)
                        .share();
                shareDialog.dismiss();
                break;
            }
            // Same flow again, sent to SHARE_MEDIA.QZONE.
            case R.id.share_qq_circle:
            {
                try
                {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath,
                            1080, 1284);
                    
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    return;
                }
                UMImage image = new UMImage(
                        LocalAlbumFaceDetailActivity.this, shareBitmap);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("")
                        .withMedia(image)
                        .share();
                shareDialog.dismiss();
                break;
            }
            case R.id.btn_common_dialog_cancel_new:
            {
                shareDialog.dismiss();
            }
            break;
            
            default:
                break;
        }
        
    }
    
    private void setBottomBarShown(boolean show)
    {
        // Slides the bar 16 pixels over 50 ms and sets its bottom margin: -16 when shown, or minus
        // bottomItemCount rows of the y49 dimension when hidden.
        if (show)
        {
            ObjectAnimator move = ObjectAnimator.ofFloat(bottomLayout, "translationY",
                    0.0F, -3.0F, -6.0F, -9.0F, -12.0F, -16.0F);
            move.setDuration(50);
            move.start();
            bottomLayoutParams.bottomMargin = -16;
        }
        else
        {
            ObjectAnimator move = ObjectAnimator.ofFloat(bottomLayout, "translationY",
                    -16.0F, -12.0F, -9.0F, -6.0F, -3.0F, 0.0F);
            move.setDuration(50);
            move.start();
            // Example: with bottomItemCount 4 and a y49 dimension of 49 px, the margin becomes
            // -196, which moves four rows out of view.
            bottomLayoutParams.bottomMargin = (int) -(getResources()
                    .getDimension(R.dimen.y49) * bottomItemCount);
        }
        bottomLayout.setLayoutParams(bottomLayoutParams);
        // The more button's selected state mirrors whether the bar is shown.
        moreButton.setSelected(show);
    }
    
    private static ImageObject buildWeiboImage(String path)
    {
        // Decodes the file at up to 1080 by 1284 into an image object. When decoding throws, it
        // toasts and returns null.
        ImageObject imageObject = new ImageObject();
        Bitmap bmp = null;
        try
        {
            ImageLoader2.getInstance();
            bmp = ImageLoader2.decodeSampledBitmap(path, 1080, 1284);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            LogEx.d(TAG, "exception:" + e.toString());
            ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
            return null;
        }
        
        imageObject.setImageObject(bmp);
        return imageObject;
    }
    
    @Override
    public void onBackPressed()
    {
        LogEx.w(TAG, "on back");
        // Finishes directly. The caller receives whatever result was set earlier by a download or
        // by the browser's reply.
        this.finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogEx.d(TAG, "data:" + data);
        LogEx.d(TAG, "requescode:" + requestCode);
        // Handles the replies of the rename (3), browser (6) and move (13) screens. A reply
        // without data is ignored.
        if (data == null)
        {
            return;
        }
        switch (requestCode)
        {
            case 3:
            {
                String newname = data.getStringExtra("facename");
                // An empty name resets the screen to the unnamed label and clears faceName, so
                // enterExitMode also shows the unnamed title afterwards.
                if (!TextUtils.isEmpty(newname))
                {
                    nameText.setText(newname);
                    setTitle(newname);
                    faceName = newname;
                }
                else
                {
                    nameText.setText(R.string.face_unnamed);
                    setTitle(R.string.face_unnamed);
                    faceName = null;
                }
            }
                break;
            case 6:
            {
                int type = data.getIntExtra("type", 0);
                LogEx.w(TAG, "onActivityResult tupe:" + type);
                // Browser type 1 (download) and type 2 (upload) are forwarded as this screen's
                // result. Any type then triggers onRefresh.
                if (type == 1)
                {
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    intent.putExtra("type", 1);
                    this.setResult(RESULT_OK, intent);
                }
                else if (type == 2)
                {
                    Intent intent = new Intent();
                    intent.putExtra("from_exupload", "from_exupload");
                    intent.putExtra("type", 2);
                    this.setResult(RESULT_OK, intent);
                }
                onRefresh();
                break;
            }
            case 13:
            {
                String remote = data.getStringExtra("face_id");
                String name = data.getStringExtra("face_name");
                int type = data.getIntExtra("type", 0);
                showProgress();
                List<String> slaves = new ArrayList<String>();
                List<Face> faces = new ArrayList<Face>();
                for (int i = 0; i < selectedList.size(); i++)
                {
                    Photo item = selectedList.get(i);
                    if (item != null)
                    {
                        slaves.add(item.getPhotoId());
                    }
                }
                // Type 0 moves the selected photos into the face whose id came back. Type 1 sends
                // an empty target together with the returned name, and its last argument is "1"
                // when everything is selected and "0" otherwise.
                if (type == 0 && !TextUtils.isEmpty(remote))
                {
                    BackupManager.movePhoto(slaves, remote, currentFace.getFaceAttrCodeId(),
                            "0", "", String.valueOf(sourceType));
                }
                else if (type == 1)
                {
                    if (allSelected)
                    {
                        BackupManager.movePhoto(slaves, "", currentFace.getFaceAttrCodeId(),
                                "1", name, String.valueOf(sourceType), "1");
                    }
                    else
                    {
                        BackupManager.movePhoto(slaves, "", currentFace.getFaceAttrCodeId(),
                                "1", name, String.valueOf(sourceType), "0");
                    }
                }
            }
                break;
            default:
                break;
        }
    }
    
    /**
     * Empty body, so ignoring a face does nothing on this screen.
     */
    @Override
    protected void ignoreFace()
    {
        
    }
    
    /**
     * Empty body, so merging faces does nothing on this screen.
     */
    @Override
    protected void mergeFace()
    {
        
    }
}
