/*
 * Shows a paged, navigable listing of folders and files on the selected home directory, with
 * selection and file operations on top of it. Each folder load goes through loadPage, which sends
 * the path, pageNo and a sort flag to BackupManager.queryFileList. The results are applied by
 * setBrowseResult, setBrowseTitle and cacheBrowseResult, and isOtherDir decides whether a result
 * replaces the list or is merged into it. Navigation state is shared between the click, back and
 * breadcrumb paths: curPath, homePath, rootPath, pageNo, positionStack, scrollStack and
 * folderCache. fromType, read from the launching intent, switches the screen between plain
 * browsing, picking a folder for upload or download (1 and 6), choosing backup folders (3) and
 * auto-entering the album backup folder (4).
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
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
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderopInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.PhoneDirAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.SelectDiskAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.SelectionCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.MediaItemCache;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.ShareItemCache;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader2;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;

/**
 * 本地的目录列表显示
 */
public class LocalFolderActivity extends CustomTitleActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IWeiboHandler.Response,
        PullToRefreshListener, SelectionCallback {
    /**
     * Used as the log tag, as the label of the StatService events and, through
     * AppUtils.prefixWithId, as the id prefix on upload and thumbnail requests.
     */
    static final String TAG = LocalFolderActivity.class.getSimpleName();

    /**
     * Names that updateBottomMenu compares against a single selected item while curPath equals
     * homePath; a match disables renaming.
     */
    private static final String[] SYSTEM_FOLDERS = new String[] { "photo", "music", "movie", "usb", "wechat" };

    PullToRefreshListView pullToRefreshList;

    ListView folderListView;

    private ListView diskListView;

    private LinearLayout dirLayout;

    private LinearLayout backupLayout;

    private LinearLayout pasteLayout;

    private LinearLayout contactLayout;

    private Button selectOkBtn;

    HorizontalScrollView pathScroll;

    LinearLayout pathLayout;

    CommonDialog mkdirDialog;

    CommonDialog renameDialog;

    CommonDialog diskChangeDialog;

    EditText mkdirEdit;

    EditText renameEdit;

    PhoneDirAdapter adapter;

    SelectDiskAdapter diskAdapter;

    private TextView copyBtn;

    private TextView moveBtn;

    private TextView moreBtn;

    private TextView downloadBtn;

    private TextView deleteBtn;

    private TextView renameBtn;

    private TextView shareBtn;

    private TextView hideBtn;

    private TextView tvUploadToHecaiyun;

    private TextView tvUploadToBaidu;

    private TextView tvUploadToTianyiyun;
    private View lineBaidu;
    private View lineHecai;
    private View lineTianyi;

    private Button pasteBtn;

    private Button btnUploadCurrent;

    BackupManager backupManager;

    LocalFolderHandler handler;

    LinearLayout operationLayout;

    TextView operationType;

    TextView operationProgress;

    private Button folderopCancelBtn;

    /**
     * The next three flags are declared here, but no shown method reads or writes them.
     */
    boolean resumePending = false;

    boolean moveRefresh = false;

    boolean hasPendingLoad = false;

    /**
     * Set to true by the folder-operation cancel button and back to false whenever a paste or
     * delete starts.
     */
    boolean folderOpCancelled = false;

    /**
     * folderOpFrom and folderOpTo are the pair handed to BackupManager.stopFolderop when the
     * operation cancel button is pressed.
     */
    String folderOpFrom;

    String folderOpTo;

    /**
     * The last path passed to computeScrollPosition; comparing a new path against it tells a
     * descent into a subfolder from a move upward or sideways.
     */
    String lastBrowsePath;

    /**
     * Ancestor folders entered on the way down, each stored with the first visible list position
     * at the time (in its mode field), so that going back can restore the scroll offset.
     */
    ArrayList<FolderParams> scrollStack = new ArrayList<>();

    TextView noContentView;

    /**
     * Request code for the album browser started by openAlbumBrowser; onActivityResult reloads the
     * folder when it returns.
     */
    private static final int REQ_CHOOSE_FOLDER = 11;

    /**
     * Arrow drawn after each breadcrumb entry; onCreate sets its bounds because
     * setCompoundDrawables draws a drawable with whatever bounds it already has.
     */
    private Drawable arrowIcon;

    /**
     * Folder currently shown. The click, back, breadcrumb and disk paths each set it, and
     * setBrowseTitle resets it from the first item's folder of every non-empty result.
     */
    String curPath;

    /**
     * Top of the selected disk; goBack finishes the activity when curPath equals it, and
     * breadcrumbs replace it with cloudRootName.
     */
    String homePath = "";

    /**
     * Root returned by AppUtils.getHomeRoot for the chosen disk; paths containing it are shown in
     * the breadcrumb with the home_cloud string in its place.
     */
    String rootPath = "";

    String lastPath = "";

    String tempPath = "";

    /**
     * Folder that was open when a move started; updateMoveSourceCount uses it to find the cached
     * entry whose child count should change.
     */
    String moveSrcPath = "";

    /**
     * Slash-joined breadcrumb labels of the current folder, rebuilt by showPathBreadcrumb and
     * returned to the caller as KEY_DIR by the upload-current button.
     */
    private String uploadDirPath = "";

    /**
     * In fromType 4 this is the folder that autoEnterAlbumBackupPath keeps descending toward;
     * while curPath differs from it, list refreshes and paste-button updates are held back.
     */
    String albumBackupPath = "";

    /**
     * Page index that the next loadPage requests. A new folder resets it to 0, setBrowseTitle adds
     * one per non-empty result, and goBack resumes it from visitedPages.
     */
    int pageNo = 0;

    /**
     * Mode from the FROM_TYPE extra: 1 upload pick, 3 backup-folder choice, 4 album
     * auto-navigation, 5 plain list without menus, 6 download pick; any other value is ordinary
     * browsing.
     */
    int fromType = 0;

    int scrollPosition = 0;

    /**
     * Value of the "type" extra; only stored here.
     */
    int openType;

    int opType = 0;// 1为move，2为copy,0非操作

    String startPath;

    /**
     * true means the next result replaces fileList and scrolls to the top, false means it is
     * merged into the current list. It is false only for refreshes and file clicks.
     */
    boolean isOtherDir = true;

    /**
     * Cleared when the user opens a folder or presses back, so that fromType 4 stops steering
     * toward albumBackupPath after manual navigation.
     */
    boolean canAutoNavigate = true;

    boolean foundAlbumPath = false;

    /**
     * true while a copy, move or delete is running; paste, delete and the rename dialog show
     * showTaskBusyDialog instead of starting another one.
     */
    boolean operating = false;

    /**
     * Path to the last non-empty list received for it. goBack reuses it to show a parent without a
     * request, and the count helpers edit child counts inside it.
     */
    HashMap<String, List<HcFile>> folderCache = new HashMap<>();

    /**
     * goBack reads it: when the parent path has an entry, pageNo resumes at that entry plus one.
     */
    HashMap<String, Integer> visitedPages = new HashMap<>();

    /**
     * Item positions pushed when a folder or the auto-entered album folder is opened, and popped
     * by goBack.
     */
    Stack<Integer> positionStack = new Stack<>();

    /**
     * The same list object is handed to PhoneDirAdapter, so every change here must be followed by
     * adapter.notifyDataSetChanged to reach the screen.
     */
    List<HcFile> fileList = new ArrayList<>();

    /**
     * Copy of the selection taken when a delete starts; reduceDeletedCount needs it after the
     * adapter selection has been cleared.
     */
    List<HcFile> deletingItems = new ArrayList<>();

    List<DiskSpaceInfo> diskList = new ArrayList<>();

    /**
     * selectedPhoto, shareBitmap and sharePath are rebuilt at the start of every doBtnAction, so
     * share buttons always act on the current single image selection.
     */
    public Photo selectedPhoto;

    public Bitmap shareBitmap;

    public String sharePath;

    /**
     * Paths pre-selected on the first result in fromType 3, taken from the backup_rang extra.
     */
    List<String> backupRange = new ArrayList<>();

    private StringBuilder pathBuilder = new StringBuilder();

    /**
     * Label that replaces homePath in the breadcrumb; in fromType 1 and 6 setBrowseTitle
     * overwrites it with the name of the disk whose mount path matches.
     */
    String cloudRootName = "";

    boolean firstClickPending = true;

    private SdkConfig sdkConfig;

    private IWeiboShareAPI weiboShareHandler = null;

    private CommonDialog shareDialog;

    /**
     * Mirrors whether the right title offers select-all or select-nothing; updateTitle and the
     * select-all and cancel modes keep it in step.
     */
    boolean allSelected = false;

    /**
     * In fromType 3 only the first result enters edit mode and applies backupRange; later results
     * call enterExitMode.
     */
    boolean firstBrowse = true;

    boolean responseReceived = false;

    /**
     * Number of rows in the bottom menu: the four fixed ones plus one for each upload token
     * present. Closing the more menu multiplies the y50 dimension by it to get the collapsed
     * margin.
     */
    private int bottomButtonCount = 4;

    private int curPosition;

    private CloudCacheDatabase databaseProxy;

    private UMShareAPI umShareApi;

    private List<Photo> photoList;

    /**
     * Layout params of the bottom menu. A bottomMargin of exactly -16 is the flag that the more
     * menu is open; every other value means it is collapsed.
     */
    private ViewGroup.MarginLayoutParams bottomParams;

    /**
     * Reads the launch extras, builds the views and dialogs for the chosen fromType, shows the
     * progress view and sends the disk-mount and folder-operation queries. The file list itself
     * arrives later through the result methods, once a folder is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_folder);
        setImmerse(this);
        cloudRootName = getResources().getString(R.string.home_cloud);
        setTitleListener(TYPE_FOLDER, R.id.folder_local_title_bar, R.id.folder_local_bottom);
        Intent intent = getIntent();
        // Without an intent, fromType stays 0 and the paths stay null, which gives the plain
        // browsing layout.
        if (null != intent) {
            fromType = intent.getIntExtra("FROM_TYPE", 0);
            backupRange = (List<String>) intent.getSerializableExtra("backup_rang");
            startPath = intent.getStringExtra("path");
            openType = intent.getIntExtra("type", 0);
        }
        // Only fromType 6 also changes the upload button, which is reused as a download-here
        // button.
        if (fromType == 1) {
            setTitle(R.string.text_select_upload_file);
        } else if (fromType == 3) {
            setTitle(R.string.text_select_backup_folder);
        } else if (fromType == 6) {
            setTitle(R.string.text_select_download_folder);
            btnUploadCurrent = (Button) findViewById(R.id.btn_upload_current);
            btnUploadCurrent.setText(R.string.text_download_the_current);
        } else {
            setTitle(R.string.text_home_directory);
        }

        // sdkConfig must be set before photoList is read from its file cache a few lines below.
        sdkConfig = MyApplication.getInstance().getCache();
        umShareApi = UMShareAPI.get(this);
        weiboShareHandler = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareHandler.registerApp();
        // When the activity is recreated with saved state, the launch intent is passed to the
        // Weibo API so that a pending share result can still reach onResponse.
        if (savedInstanceState != null) {
            weiboShareHandler.handleWeiboResponse(getIntent(), this);
        }
        curPosition = intent.getIntExtra("current_position", 0);
        LogEx.d(TAG, "LocalAlbumFolderDetailActivity mCurPosition:" + curPosition);
        shareDialog = new CommonDialog(this);
        shareDialog.setTitle(R.string.text_share_title);
        shareDialog.setContentView(R.layout.view_share_content);
        shareDialog.setBottomButton(R.layout.view_common_dialog_button_new);
        shareDialog.setViewLine(true);
        // Gives the share library a ProgressDialog2 through its static Config.dialog field.
        Config.dialog = new ProgressDialog2(this);
        photoList = sdkConfig.getFileCache().getItems();
        operationLayout = (LinearLayout) findViewById(R.id.layout_operation);
        operationType = (TextView) findViewById(R.id.file_operation_type);
        operationProgress = (TextView) findViewById(R.id.file_operation_progress);
        folderopCancelBtn = (Button) findViewById(R.id.btn_folderop_cancel);
        folderopCancelBtn.setOnClickListener(this);
        arrowIcon = getResources().getDrawable(R.drawable.icon_path_arrow);
        arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());

        renameBtn = (TextView) findViewById(R.id.tv_rename);
        hideBtn = (TextView) findViewById(R.id.tv_hide);

        shareBtn = (TextView) findViewById(R.id.tv_share);
        shareBtn.setOnClickListener(this);

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.folder_list);
        pullToRefreshList.setOnRefreshListener(this);
        folderListView = pullToRefreshList.getRefreshableView();
        folderListView.setOnItemClickListener(this);
        folderListView.setOnItemLongClickListener(this);
        folderListView.setOnTouchListener(this);
        // The adapter works on fileList itself; its view mode follows fromType, and this activity
        // is registered so that selection changes call onSelectionChanged.
        adapter = new PhoneDirAdapter(folderListView, getApplicationContext(), fileList);
        adapter.setSelectionListener(this);
        adapter.setViewMode(fromType);
        folderListView.setAdapter(adapter);
        diskListView = (ListView) findViewById(R.id.folder_lv_select_disk);
        diskAdapter = new SelectDiskAdapter(this, diskList);
        diskListView.setAdapter(diskAdapter);
        dirLayout = (LinearLayout) findViewById(R.id.lay_dir);
        backupLayout = (LinearLayout) findViewById(R.id.layout_backup);
        pasteLayout = (LinearLayout) findViewById(R.id.layout_paste);
        contactLayout = (LinearLayout) findViewById(R.id.lay_contact);
        pasteBtn = (Button) findViewById(R.id.btn_paste);

        pathLayout = (LinearLayout) findViewById(R.id.layout_path);
        selectOkBtn = (Button) findViewById(R.id.btn_select_ok);
        pathScroll = (HorizontalScrollView) findViewById(R.id.layout_scroll);
        noContentView = (TextView) findViewById(R.id.local_folder_no_content_img);

        // Captured once so that showMoreMenu, enterEditMode and hideBottomMenu can all change and
        // test the same bottomMargin.
        bottomParams = (ViewGroup.MarginLayoutParams) mBottomLayout.getLayoutParams();
        // Picker modes 1 and 6 show the directory bar and hide the bottom menu, the right title
        // and the middle image; mode 3 shows the backup bar instead; mode 5 hides all these bars.
        if (fromType == 1 || 6 == fromType) {
            dirLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
            mRightTitle.setVisibility(View.GONE);
            mMiddleImage.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            folderListView.setPadding(0, 0, 0, 0);
            adapter.editMode = false;
        } else if (fromType == 3) {
            dirLayout.setVisibility(View.GONE);
            mMiddleImage.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            backupLayout.setVisibility(View.VISIBLE);
            folderListView.setPadding(0, 0, 0, 0);
        } else if (fromType == 5) {
            contactLayout.setVisibility(View.GONE);
            dirLayout.setVisibility(View.GONE);
            mMiddleImage.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            backupLayout.setVisibility(View.GONE);
            folderListView.setPadding(0, 0, 0, 0);
        }
        copyBtn = (TextView) findViewById(R.id.common_bottom_menu_copy);
        copyBtn.setOnClickListener(this);
        moveBtn = (TextView) findViewById(R.id.common_bottom_menu_move);
        moveBtn.setOnClickListener(this);
        downloadBtn = (TextView) findViewById(R.id.folder_common_bottom_menu_download);
        deleteBtn = (TextView) findViewById(R.id.folder_common_bottom_menu_delete);

        mkdirDialog = new CommonDialog(this);
        mkdirDialog.setTitle(R.string.text_title_mkdir);
        mkdirDialog.setContentView(R.layout.view_common_dialog_editview);
        mkdirEdit = (EditText) mkdirDialog.getContentView().findViewById(R.id.et_common_bottom);
        mkdirEdit.setHint(getString(R.string.text_title_mkdir));
        // Rejects invalid names, normalises the name with makeValidFileName, and asks
        // BackupManager to create it under curPath; the list itself is not touched here.
        mkdirDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dirName = mkdirEdit.getText().toString();
                if (FileUtils.isFileNameInvalid(dirName)) {
                    ToastUtil.showToast(R.string.folder_name_contain_invalid_charact);
                    return;
                }
                dirName = FileUtils.makeValidFileName(dirName, true);
                String dirPath = curPath + File.separator + dirName;
                LogEx.d(TAG, "make dir = " + dirPath);
                BackupManager.makeDir(dirPath);
                mkdirDialog.dismiss();
            }
        });

        renameDialog = new CommonDialog(this);
        renameDialog.setTitle(R.string.text_rename);
        renameDialog.setContentView(R.layout.view_common_dialog_editview);
        renameEdit = (EditText) renameDialog.getContentView().findViewById(R.id.et_common_bottom);
        renameEdit.setHint(getString(R.string.text_rename));
        renameEdit.setSelection(renameEdit.getText().length());
        // When a copy or move mode is active (opType != 0), a running operation shows the busy
        // dialog and stops. Otherwise the progress text is set and the dialog dismissed, and the
        // labelled break leaves only the if block, so the rename below still runs.
        renameDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEx.d(TAG, "operation type = " + opType);
                instruction : if (opType != 0) {
                    if (!operating) {
                        setProgressContent(getResources().getString(R.string.text_default_wait));
                        renameDialog.dismiss();
                        break instruction;
                    }
                    showTaskBusyDialog();
                    return;
                }
                String modifyName = renameEdit.getText().toString();
                // A name made only of spaces is refused as empty, like a truly empty one.
                if (TextUtils.isEmpty(modifyName) || "".equals(modifyName.trim())) {
                    ToastUtil.showToast(R.string.hc_file_name_cannot_be_empty);
                    return;
                }
                if (FileUtils.isFileNameInvalid(modifyName)) {
                    ToastUtil.showToast(R.string.folder_name_contain_invalid_charact);
                    return;
                }
                if (adapter.getSelectedList().isEmpty()) {
                    return;
                }
                String srcPath = ((HcFile) adapter.getSelectedList().get(0)).getPathName();
                LogEx.d(TAG, "modify src file = " + srcPath);
                LogEx.d(TAG, "modify file name = " + modifyName);
                // The new path keeps everything up to the last '/' and swaps the rest:
                // "/a/b/old.txt" renamed to "new.txt" gives "/a/b/new.txt". With no '/' the index
                // is -1 and the whole path becomes the new name.
                int index = srcPath.lastIndexOf("/");
                StringBuilder builder = new StringBuilder(srcPath);
                String prevDir = builder.replace(index + 1, builder.length(), modifyName).toString();
                LogEx.d(TAG, "dest path = " + prevDir);
                LogEx.d(TAG, srcPath + "-->" + prevDir);
                BackupManager.modifyFileName(srcPath, prevDir);
                renameDialog.dismiss();
            }
        });

        moreBtn = (TextView) findViewById(R.id.common_bottom_menu_more);
        moreBtn.setOnClickListener(this);
        // Choosing a disk uses position + 1 as the disk number for both HOME_DIRECTORY_FORMAT and
        // getHomeRoot, clears the list and positionStack, and loads page 0 of that disk's home
        // directory.
        diskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageNo = 0;
                hideDiskList();
                setTitle(diskList.get(position).getRecordSpace());
                if (mBottomLayout.getVisibility() == View.VISIBLE) {
                    hideBottomMenu();
                }
                isOtherDir = true;
                try {
                    diskAdapter.notifyDataSetChanged();
                    curPath = String.format(AppUtils.HOME_DIRECTORY_FORMAT, position + 1);
                    homePath = curPath;
                    rootPath = AppUtils.getHomeRoot(position + 1);
                    lastPath = rootPath;
                    tempPath = lastPath;
                    adapter.notifyDataSetChanged();
                    positionStack.clear();
                    fileList.clear();
                    adapter.notifyDataSetChanged();
                    loadPage(curPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvUploadToBaidu = (TextView) findViewById(R.id.tv_upload_to_baidu);
        tvUploadToHecaiyun = (TextView) findViewById(R.id.tv_upload_to_hecaiyun);
        tvUploadToTianyiyun = (TextView) findViewById(R.id.tv_upload_to_tianyiyun);
        lineBaidu = findViewById(R.id.v_line_baidu);
        lineHecai = findViewById(R.id.v_line_hecai);
        lineTianyi = findViewById(R.id.v_line_tianyi);
        // Each upload target is shown only when its token is non-empty, and each one shown adds a
        // row to bottomButtonCount, which sets how far the collapsed menu is pushed down.
        if (!TextUtils.isEmpty(AppUtils.getAccessToken())){
            tvUploadToBaidu.setVisibility(View.VISIBLE);
            lineBaidu.setVisibility(View.VISIBLE);
            bottomButtonCount++;
        }else{
            tvUploadToBaidu.setVisibility(View.GONE);
            lineBaidu.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(AppUtils.getBackupToken())) {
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
        // The operation buttons stay disabled until something is selected; updateBottomMenu
        // enables them.
        setBottomButtonsEnabled(false);

        curPath = homePath;// 刚转入时，curpath 和homepath是一样的
        lastBrowsePath = curPath;

        setProgressContent("");
        showProgress();

        // The handler must exist before BackupManager is built with it, and both before the
        // queries below are sent.
        handler = new LocalFolderHandler(this);

        backupManager = new BackupManager(LocalFolderActivity.class.getSimpleName(),
                handler);
        /**********************添加文件排序参数***********************/
        sortType = sharedPreferences.getString("folder_sort_type", "2");
        BackupManager.querydiskMountList();

        BackupManager.queryFolderop();

        StatService.onEventStart(this, "Remote_File", TAG);
        StatService.onEvent(this, "Remote_File", TAG);
    }

    /**
     * Maps the Weibo result codes 0, 1 and 2 to the success, cancel and failure toasts; a null
     * response or any other code shows nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    ToastUtil.showToast(R.string.toast_share_success);
                    break;
                case 1:
                    ToastUtil.showToast(R.string.toast_share_cancel);
                    break;
                case 2:
                    ToastUtil.showToast(R.string.toast_share_fail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 计算父目录滚动条的位置
     *
     * @param path
     *            新进入目录
     * @return 返回上一级目录时恢复的滚动位置
     */
    private int computeScrollPosition(String path) {
        // Returns the scroll position to restore for path and updates scrollStack. Starting from
        // null lastBrowsePath it returns 0 and changes nothing, but still records path.
        int result = 0;
        if (null != lastBrowsePath) {
            // The test is a plain string prefix, so "/r/ab" also counts as inside "/r/a". It is
            // also true when path equals lastBrowsePath.
            if (path.startsWith(lastBrowsePath)) {// 下一级目录，记录当前父目录滚动条位置
                int pos = folderListView.getFirstVisiblePosition();
                // If the top entry is already this parent, the folder was re-entered or refreshed:
                // only its position is updated and returned. Otherwise the parent is pushed and 0
                // is returned, so a new child starts at the top.
                if (0 != scrollStack.size() && lastBrowsePath.equals(scrollStack.get(scrollStack.size() - 1).name)) {
                    // 为刷新目录时不做添加处理 只更新最新位置值
                    scrollStack.get(scrollStack.size() - 1).mode = pos;
                    result = pos;
                } else {
                    scrollStack.add(new FolderParams(this, lastBrowsePath, pos));
                }
            } else {// 上一级调整，清除父目录栈.同时寻找目标位置信息
                // i counts the leading stack entries that are prefixes of path. Example: stack
                // [/r(5), /r/a(2)] and going to /r/a gives i = 2, result 2, and the loop below
                // removes index 1, leaving [/r(5)]. Going to /r gives i = 1 and result 5, and
                // removes index 0 onwards, leaving an empty stack.
                int i = 0;
                for (; i < scrollStack.size(); i++) {
                    if (path.startsWith(scrollStack.get(i).name)) {
                        continue;
                    } else {
                        break;
                    }
                }
                // When no entry matches (i = 0), the result stays 0 and the removal loop below
                // empties the whole stack.
                if (i > 0) {
                    result = scrollStack.get(i - 1).mode;
                }
                for (int j = scrollStack.size() - 1; j >= i - 1 && j >= 0; j--) {
                    scrollStack.remove(j);
                }
            }
        }
        LogEx.w(TAG, "computeScrollPosition: result pos: " + path + " " + result + " stack count:" + scrollStack.size());
        // Recorded on every call, so the next call compares against the folder requested now.
        this.lastBrowsePath = path;
        return result;
    }

    /**
     * Warns that a folder operation is still running. One button goes to MainActivity and finishes
     * this screen, the other only closes the dialog, and a touch outside does not dismiss it.
     */
    private void showTaskBusyDialog() {
        final CommonDialog taskBusyDialog = new CommonDialog(this);
        taskBusyDialog.setTitle(R.string.text_masterdisk_change_remind);
        taskBusyDialog.setMessage(R.string.text_folder_have_task, 15);
        LinearLayout.LayoutParams messageLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageLayoutParam.setMargins(0, 40, 0, 40);
        taskBusyDialog.getContentView().setLayoutParams(messageLayoutParam);
        taskBusyDialog.setCanceledOnTouchOutside(false);
        taskBusyDialog.setBottomButton(R.layout.view_folderop_dialog_button);
        taskBusyDialog.setFolderopButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_folderop_game_out:
                        startActivity(new Intent(LocalFolderActivity.this, MainActivity.class));
                        finish();
                        break;
                    case R.id.btn_folderop_cancel:
                        taskBusyDialog.dismiss();
                        break;
                }
            }
        });
        taskBusyDialog.showAtBottom();

    }

    /**
     * 底部按钮状态变更
     *
     * @param enable
     */
    private void setBottomButtonsEnabled(boolean enable) {
        // Enables or disables every operation row as a group. The more button's selected state is
        // cleared only when disabling.
        copyBtn.setEnabled(enable);
        moveBtn.setEnabled(enable);
        downloadBtn.setEnabled(enable);
        deleteBtn.setEnabled(enable);
        tvUploadToTianyiyun.setEnabled(enable);
        tvUploadToHecaiyun.setEnabled(enable);
        tvUploadToBaidu.setEnabled(enable);

        renameBtn.setEnabled(enable);
        hideBtn.setEnabled(enable);
        shareBtn.setEnabled(enable);
        if (!enable) {
            moreBtn.setSelected(enable);

        }
    }

    /**
     * Share is enabled only when exactly one file is selected and its name contains one of the six
     * extensions anywhere, so "a.jpg.txt" also qualifies. Hide is always left disabled here, and
     * callers run this after setBottomButtonsEnabled so that it has the last word.
     */
    private void updateShareButton() {
        shareBtn.setEnabled(false);
        hideBtn.setEnabled(false);

        List<HcFile> sels = adapter.getSelectedList();
        if (sels.isEmpty() || sels.size() != 1) {
            shareBtn.setEnabled(false);
            return;
        }
        HcFile fileInfo = sels.get(0);
        if (fileInfo.isFile()) {
            String fileName = sels.get(0).getFileName();

            String[] toks = {".jpg", ".JPG", ".png", ".PNG", ".bmp", ".BMP"};// 只支持jpg、png和bmp格式图片分享
            for (int i = 0; i < toks.length; i++) {
                if (fileName.contains(toks[i])) {
                    shareBtn.setEnabled(true);
                }
            }
        }
    }

    /**
     * Requests page pageNo of path from BackupManager. The order argument is "0" when sortType is
     * "2" and "1" otherwise.
     */
    private void loadPage(String path) {
        LogEx.w(TAG,"mFileSortType :"+ sortType );

        if ("2".equals(sortType)) {
            BackupManager.queryFileList(path, pageNo, "0");
        }else{
            BackupManager.queryFileList(path, pageNo, "1");
        }
    }

    /**
     * In fromType 4 this does nothing while auto-navigation is still on its way to
     * albumBackupPath.
     */
    void updatePasteButton() {
        if (fromType == 4 && !curPath.equals(albumBackupPath) && canAutoNavigate) {
            return;
        }
        pasteBtn.setEnabled(true);
        List<HcFile> list = adapter.getSelectedList();
        LogEx.e(TAG, list.toString());
        // While the paste bar is visible, paste is disabled as soon as curPath contains a selected
        // item's path, i.e. the target is that folder or lies inside it. Example: selected /r/a
        // and curPath /r/a/b disable it; curPath /r/c keeps it enabled.
        if (opType != 0 && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                String folderName = list.get(i).getPathName();
                LogEx.e(TAG, "path" + folderName);
                LogEx.e(TAG, "mCurPath" + curPath);
                if (pasteLayout.getVisibility() == View.VISIBLE) {
                    if (curPath.contains(folderName)) {
                        pasteBtn.setEnabled(false);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    pasteBtn.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reloads page 0 of the current folder as a replacement list (isOtherDir true). When the right
     * title shows select-nothing, the selection is cleared first so that it does not cover items
     * of the new list.
     */
    @Override
    public void onLoadMore() {
        isOtherDir = true;
        pageNo = 0;
        LogEx.w(TAG,"onLoadMore:"+ isOtherDir);
        if (getRightTextView().getText().equals(getResources().getString(R.string.text_select_nothing))) {
            adapter.selectAll(false);
            updateTitle();
        }
        loadPage(curPath);
    }

    /**
     * Reloads with isOtherDir false, so setBrowseResult merges the result into the current list.
     * pageNo is not reset, so the page requested is the one that setBrowseTitle last advanced to.
     */
    @Override
    public void onRefresh() {
        isOtherDir = false;
        LogEx.w(TAG,"onRefresh:"+ isOtherDir);

        if (getRightTextView().getText().equals(getResources().getString(R.string.text_select_nothing))) {
            adapter.selectAll(false);
            updateTitle();
        }
        loadPage(curPath);
    }

    /**
     * Passes intents delivered while this activity is running to the Weibo API, which reports the
     * share result through onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboShareHandler.handleWeiboResponse(intent, this);
    }


    /**
     * Decodes the image scaled to at most 1080×1284. If decoding throws IOException it shows the
     * wait-for-download toast and returns null, and the Weibo branch then sends nothing.
     */
    private static ImageObject buildImageObject(String path) {
        ImageObject imageObject = new ImageObject();
        Bitmap imageData = null;
        try {
            ImageLoader2.getInstance();
            imageData = ImageLoader2.decodeSampledBitmap(path, 1080, 1284);
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.d(TAG, "exception:" + e.toString());
            ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
            return null;
        }

        imageObject.setImageObject(imageData);
        return imageObject;
    }

    /**
     * Reads the file size with FileInputStream.available(), formats it for the dialog title, and
     * hides share entries for apps that are not installed. If an IO error occurs, the size text
     * stays empty.
     */
    void prepareShare(File image) {
        String fileSize = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(image);
            fileSize = FileUtils.formatSize(fis.available());
            fis.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        if (!umShareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            shareDialog.getContentView().findViewById(R.id.share_weixin).setVisibility(View.GONE);
            shareDialog.getContentView().findViewById(R.id.share_weixin_circle).setVisibility(View.GONE);
        } else if (!umShareApi.isInstall(this, SHARE_MEDIA.SINA)) {
            shareDialog.getContentView().findViewById(R.id.share_xinlang).setVisibility(View.GONE);
        }

        // When neither share app is installed the dialog is closed with a toast; otherwise the
        // title is filled in with the formatted size.
        if (!umShareApi.isInstall(this, SHARE_MEDIA.WEIXIN)
                && !umShareApi.isInstall(this, SHARE_MEDIA.SINA)) {
            ToastUtil.showToast(R.string.toast_please_install_share_app);
            shareDialog.dismiss();
        } else {
            shareDialog.setTitle(String.format(getResources().getString(R.string.text_share_title), fileSize));
        }
    }

    /**
     * Shared callback for the four image shares in doBtnAction: success and error give toasts,
     * cancel is silent.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(R.string.toast_share_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(R.string.toast_share_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Collects the paths of the selected items, skipping null items and empty paths. If any of
     * them is a folder, a toast is shown and nothing is uploaded. cloudType comes from the buttons
     * in doBtnAction: 0, 2 or 1, and only 0 and 2 log a StatService event.
     */
    private void uploadSelected(final int cloudType) {
        FileUtils.getAvailableSpace(AppUtils.getStorageRoot());
        LogEx.w(TAG, "download dir and file");
        List<HcFile> sels = adapter.getSelectedList();
        if (!sels.isEmpty()) {
            StatService.onEvent(this, "Download_File", TAG);
            JSONArray dirNames = new JSONArray();
            JSONArray isDir = new JSONArray();
            boolean hasFolder = false;
            for (int i = 0; i < sels.size(); i++) {
                HcFile item = sels.get(i);
                if (null != item) {
                    String downPath = item.getPathName();
                    if (TextUtils.isEmpty(downPath)) {
                        continue;
                    } else {
                        dirNames.put(downPath);
                        if (item.isFile()) {
                            isDir.put(false);
                        } else {
                            isDir.put(true);
                            hasFolder = true;
                        }

                    }
                }
            }
            if (dirNames.length() > 0) {
                if (hasFolder) {
                    ToastUtil.showToast(R.string.text_upload_dir_not_support);
                } else {
                    BackupManager.addUploadToCloudDrive(cloudType, dirNames, isDir, AppUtils.prefixWithId(TAG));
                    if (cloudType == 0) {
                        StatService.onEvent(LocalFolderActivity.this, "Upload2BDCloud", TAG);
                    } else if (2 == (cloudType)) {
                        StatService.onEvent(LocalFolderActivity.this, "Upload2HCCloud", TAG);
                    }
                }
            }
        }
    }

    /**
     * Runs for every click. It first derives the share state from the selection, then dispatches
     * on the view id. The base class handles the click first through super.doBtnAction.
     */
    @Override
    public void doBtnAction(View view) {
        super.doBtnAction(view);
        Photo photo = null;
        // A Photo is built only when exactly one item is selected and it is a file whose extension
        // maps to an image/ MIME type; for any other selection selectedPhoto stays null and the
        // share case does nothing.
        if (adapter.getSelectedList().size() == 1) {
            HcFile fileInfo = null;
            LogEx.w(TAG, "getCurrentPhoto:" + photo);
            fileInfo = (HcFile) adapter.getSelectedList().get(0);
            if (null != fileInfo && fileInfo.isFile()) {
                String mineType = FileTypeUtil.getMimeType(FileTypeUtil.getFileExtension(fileInfo.getFileName()));
                if (!TextUtils.isEmpty(mineType) && mineType.contains("image/")) {
                    photo = new Photo();
                    photo.setFileSize(fileInfo.getFileSize());
                    photo.setBigThumbnailUrl(fileInfo.getPathName());
                    LogEx.w(TAG, "image getPathName:" + fileInfo.getPathName() + " getUrlWgetPath:" + fileInfo.getUrlWgetPath());
                    LogEx.w(TAG, "image getFileid:" + fileInfo.getFileId() + " getFileName:" + fileInfo.getFileName());
                    photo.setBigThumbnailId(fileInfo.getFileId());
                    photo.photoName = fileInfo.getFileName();
                    photo.setThumbNailId(fileInfo.getFileId());
                    photo.setPhotoId(fileInfo.getFileId());
                    photo.photoUrl = fileInfo.getUrlWgetPath();
                    photo.setPhotoPath(fileInfo.getFolderName());
                    // Without a file id the thumbnail path falls back to the download path of the
                    // file.
                    if (TextUtils.isEmpty(fileInfo.getFileId())) {
                        LogEx.w(TAG, " null Fileid" + " getUrlWgetPath:"
                                + fileInfo.getUrlWgetPath() + " getFileName:" + fileInfo.getFileName());
                        photo.setThumbNailPath(fileInfo.getUrlWgetPath());
                    }
                    photo.setThumbNailName(fileInfo.getFolderName());

                }
            }
        }

        // Cleared on every click so that a share action cannot reuse a bitmap or path from an
        // earlier selection.
        selectedPhoto = photo;
        shareBitmap = null;
        sharePath = null;
        if (null != selectedPhoto) {
            // sharePath starts at the cached big thumbnail for the file id, else the hashed
            // ".thumbnail_big" path.
            sharePath = AppUtils.getCacheFilePath(selectedPhoto.getBigThumbnailId());
            if (!new File(sharePath).exists()) {
                sharePath = AppUtils.getHashedCachePath(selectedPhoto.getPhotoPath() + File.separator
                        + ".thumbnail" + File.separator + selectedPhoto.photoName + ".thumbnail_big");
            }
        }
        switch (view.getId()) {
            case R.id.layout_select_device:
                // Toggles the disk chooser. It is ignored in fromType 3 or when no disk is known,
                // and opening it also asks BackupManager for a fresh disk-mount list.
                if (fromType == 3 || diskList.isEmpty()) {
                    break;
                }
                if (diskListView.getVisibility() == View.GONE) {
                    BackupManager.querydiskMountList();
                    diskListView.setVisibility(View.VISIBLE);
                    break;
                }
                hideDiskList();
                break;

            // Marks the operation as no longer running before asking BackupManager to stop it, so
            // a new operation is allowed at once.
            case R.id.btn_folderop_cancel:
                operating = false;
                folderOpCancelled = true;
                BackupManager.stopFolderop(folderOpFrom, folderOpTo);
                break;
            case R.id.btn_create_dir:
                // 新建文件夹
                if (null != mkdirDialog && null != mkdirEdit) {
                    mkdirEdit.setText("");
                    mkdirEdit.setHint(getString(R.string.text_title_mkdir));
                    mkdirDialog.showAtBottom();
                }
                break;
            // Returns the breadcrumb path and curPath to the caller with type 1 and finishes.
            // While no breadcrumb has been built, uploadDirPath is empty and the click does
            // nothing.
            case R.id.btn_upload_current:
            case R.id.btn_contact_move:
                LogEx.d(TAG, "cur dir = " + uploadDirPath);
                LogEx.d(TAG,"curpath:"+ curPath);
                if (!TextUtils.isEmpty(uploadDirPath)) {
                    Intent data = new Intent();
                    data.putExtra("KEY_DIR", uploadDirPath);
                    data.putExtra("UPLOADPATH", curPath);
                    data.putExtra("type", 1);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.common_bottom_menu_copy:
                // 复制操作
                LogEx.d(TAG, "copy dir");

                // Copy and move only switch into paste mode here; the operation itself starts from
                // btn_paste, in the folder that is open at that time.
                if (!adapter.getSelectedList().isEmpty()) {
                    opType = 2;
                    enterCopyMoveMode();
                }
                break;

            case R.id.common_bottom_menu_move:
                // 移动操作
                LogEx.d(TAG, "move dir");
                if (!adapter.getSelectedList().isEmpty()) {
                    opType = 1;
                    moveSrcPath = curPath;
                    enterCopyMoveMode();
                }
                break;
            case R.id.common_bottom_menu_more:// 更多按钮
                // The -16 margin flag decides whether the more button opens or closes the extra
                // rows.
                if (bottomParams.bottomMargin == -16){
                    showMoreMenu(false);
                }else{
                    showMoreMenu(true);
                }
                break;
            case R.id.tv_mk_dir:
                // 新建文件夹
                if (null != mkdirDialog && null != mkdirEdit) {
                    mkdirEdit.setText("");
                    mkdirDialog.showAtBottom();
                }
                break;
            // Accepts 1 to 100 selected items: they go to the upload cache and are reported back
            // with back2mobile. None, or for example 101, only shows a toast.
            case R.id.btn_select_ok:
                if (adapter.getSelectedList().isEmpty()) {
                    ToastUtil.showToast(R.string.text_backup_rang_unselect);
                } else if (adapter.getSelectedList().size() > 100) {
                    ToastUtil.showToast(R.string.toast_at_most_100);
                } else {
                    sdkConfig.getUploadCache().setItems(adapter.getSelectedList());
                    Intent data = new Intent();
                    data.putExtra("back2mobile", "back2mobile");
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;

            case R.id.btn_cancel:
                LogEx.w(TAG, "btn_cancel ");
                exitCopyMoveMode();
                enterExitMode();
                break;
            // Paste refuses an empty selection, which just leaves the modes, and any paste while
            // another operation runs. It then checks whether the target folder is the source
            // folder.
            case R.id.btn_paste:
                List<HcFile> selects = adapter.getSelectedList();
                if (selects.isEmpty()) {
                    exitCopyMoveMode();
                    enterExitMode();
                    break;
                } else if (operating) {
                    showTaskBusyDialog();
                    break;
                }

                // The folder of the first listed item is compared with the folder of the first
                // selected item; equal means pasting into the same folder, so it stops with a
                // toast. An empty list skips this check.
                if(!fileList.isEmpty()) {
                    String fl = selects.get(0).getFolderName();
                    if (fileList.get(0).getFolderName().equals(fl)) {
                        ToastUtil.showToast(R.string.text_copy_move_repeate);
                        hideProgress();
                        exitCopyMoveMode();
                        enterExitMode();
                        break;
                    }
                }

                // The progress bar starts at 0% and operating is set after the request is sent;
                // updateOperationProgress and hideOperationLayout take over from here.
                operationLayout.setVisibility(View.VISIBLE);
                folderOpCancelled = false;
                LogEx.d(TAG, "ope type = " + opType);
                if (opType == 2) {
                    operationType.setText(R.string.text_coping_folder);
                    operationProgress.setText("0%");
                    BackupManager.copyFile(selects, curPath);
                } else if (opType == 1) {
                    operationType.setText(R.string.text_moving_folder);
                    operationProgress.setText("0%");
                    BackupManager.moveFile(selects, curPath);
                }
                operating = true;
                exitCopyMoveMode();
                enterExitMode();
                break;
            case R.id.tv_upload_to_baidu:
                uploadSelected(0);
                break;
            case R.id.tv_upload_to_hecaiyun:
                uploadSelected(2);
                break;
            case R.id.tv_upload_to_tianyiyun:
                uploadSelected(1);
                break;

            // Pre-fills the rename field with the current name of the first selected item and puts
            // the cursor at its end.
            case R.id.tv_rename:
                String srcPath = ((HcFile) adapter.getSelectedList().get(0)).getPathName();
                LogEx.d(TAG, "modify src file = " + srcPath);
                if (renameDialog != null && renameEdit != null) {
                    renameEdit.setText(FileUtils.getFileName(srcPath));
                    renameEdit.setSelection(renameEdit.getText().length());
                    renameDialog.showAtBottom();
                }
                break;
            // Share first tries sharePath, then the hashed .thumbnail_big path. If neither file
            // exists, it requests a thumbnail download and leaves the dialog open without calling
            // prepareShare.
            case R.id.tv_share:
                showMoreMenu(false);
                if (null == selectedPhoto) {
                    break;
                }
                shareDialog.setTitle(R.string.photo_share_download);

                shareDialog.showAtBottom();
                File cachePath = null;
                if (null != sharePath) {
                    cachePath = new File(sharePath);
                }

                if (null == cachePath || !cachePath.exists()) {
                    sharePath = AppUtils.getHashedCachePath(selectedPhoto.getPhotoPath() + File.separator
                            + ".thumbnail" + File.separator + selectedPhoto.photoName
                            + ".thumbnail_big");
                    cachePath = new File(sharePath);
                    if (cachePath.exists()) {
                        prepareShare(cachePath);
                    } else {
                        String url;
                        String fileId;
                        url = selectedPhoto.getBigThumbnailUrl();
                        fileId = selectedPhoto.getBigThumbnailId();
                        CloudUIInterface.downloadThumnail(url, fileId, AppUtils.prefixWithId(TAG));
                    }
                } else {
                    prepareShare(cachePath);
                }
                break;
            case R.id.btn_common_dialog_cancel_new:
                shareDialog.dismiss();
                break;

            case R.id.btn_disk_change_ok:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            // Each image share decodes sharePath to a bitmap scaled to at most 1080×1284 and
            // shares it through ShareAction with shareListener. On IOException a toast is shown
            // and the dialog stays open. share_qq_circle uses SHARE_MEDIA.QZONE.
            case R.id.share_weixin:
                try {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);

                } catch (IOException e) {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }

                UMImage image = new UMImage(LocalFolderActivity.this, shareBitmap);
                new ShareAction(LocalFolderActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .setCallback(shareListener)//回调监听器
                        .withTitle(getResources().getString(R.string.app_name))//分享标题
                        .withTargetUrl("")//分享内容跳转url
                        .withMedia(image)//分享内容缩略图和内容
                        .share();
                shareDialog.dismiss();

                break;
            case R.id.share_weixin_circle:
                try {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }

                UMImage imagecle = new UMImage(LocalFolderActivity.this, shareBitmap);
                new ShareAction(LocalFolderActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                        .setCallback(shareListener)//回调监听器
                        .withTitle(getResources().getString(R.string.app_name))//分享标题
                        .withTargetUrl("")//分享内容跳转url
                        .withMedia(imagecle)//分享内容缩略图和内容
                        .share();
                shareDialog.dismiss();

                break;
            case R.id.share_qq:
                try {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);

                } catch (IOException e) {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }

                UMImage imageqq = new UMImage(LocalFolderActivity.this, shareBitmap);
                new ShareAction(LocalFolderActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)//传入平台
                        .setCallback(shareListener)//回调监听器
                        .withTitle(getResources().getString(R.string.app_name))//分享标题
                        .withTargetUrl("")//分享内容跳转url
                        .withMedia(imageqq)//分享内容缩略图和内容
                        .share();
                shareDialog.dismiss();
                break;

            case R.id.share_qq_circle:
                try {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);

                } catch (IOException e) {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }

                UMImage imageqq2 = new UMImage(LocalFolderActivity.this, shareBitmap);
                new ShareAction(LocalFolderActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)//传入平台
                        .setCallback(shareListener)//回调监听器
                        .withTitle(getResources().getString(R.string.app_name))//分享标题
                        .withTargetUrl("")//分享内容跳转url
                        .withMedia(imageqq2)//分享内容缩略图和内容
                        .share();
                shareDialog.dismiss();


                break;
            // The Weibo request uses the current time in milliseconds as its transaction id; a
            // null image from buildImageObject cancels the send.
            case R.id.share_xinlang:
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.imageObject = buildImageObject(sharePath);
                if (weiboMessage.imageObject == null) {
                    break;
                }

                SendMultiMessageToWeiboRequest mediaMessage = new SendMultiMessageToWeiboRequest();
                mediaMessage.transaction = String.valueOf(System.currentTimeMillis());
                mediaMessage.multiMessage = weiboMessage;
                weiboShareHandler.sendRequest(LocalFolderActivity.this, mediaMessage);
                shareDialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        doBtnAction(view);
    }

    /**
     * fromType 3 never shows this menu. Otherwise a non-empty selection shows it with all rows
     * enabled, then narrows share, and allows rename only for a single selection.
     */
    private void updateBottomMenu() {
        if (fromType == 3) {
            mBottomLayout.setVisibility(View.GONE);
            return;
        }
        List<HcFile> sels = adapter.getSelectedList();
        if (!sels.isEmpty()) {
            mBottomLayout.setVisibility(View.VISIBLE);
            setBottomButtonsEnabled(true);
            updateShareButton();

            if (sels.size() == 1) {
                String selectedName = sels.get(0).getFileName();
                // In homePath a single selected system folder from SYSTEM_FOLDERS disables rename
                // and returns. Any other name keeps the rename state set by
                // setBottomButtonsEnabled(true).
                if (curPath.equals(homePath)) {
                    for (int i = 0; i < SYSTEM_FOLDERS.length; i++) {
                        if (selectedName.equals(SYSTEM_FOLDERS[i])) {
                            renameBtn.setEnabled(false);
                            return;
                        }
                    }
                } else {
                    renameBtn.setEnabled(true);
                }
            } else {
                renameBtn.setEnabled(false);
            }

        } else {
            setBottomButtonsEnabled(false);
        }
    }

    /**
     * Called by the adapter after each selection change; closes the disk list and keeps the title
     * and bottom menu in step with the selection.
     */
    @Override
    public final void onSelectionChanged() {
        hideDiskList();
        updateTitle();
        updateBottomMenu();
    }

    /**
     * 返回当前图片在图片列表中的位置,和转换图片列表
     */
    private int collectPhotos(ArrayList<Photo> result, HcFile fileInfo) {
        // Builds one Photo per image file in fileList order and returns the index of fileInfo
        // among them. Example: [folder, a.jpg, b.txt, c.png] with c.png clicked gives photos [a,
        // c] and index 1. If fileInfo is not in the list, or is not an image, the result is 0.
        int index = 0;
        int position = fileList.indexOf(fileInfo);
        LogEx.w(TAG, " null Fileid" + " fileinfo:" + fileInfo);
        for (int i = 0, count = fileList.size(); i < count; i++) {
            HcFile item = fileList.get(i);
                if (item.isFile()) {
                    String mineType = FileTypeUtil.getMimeType(FileTypeUtil.getFileExtension(item.getFileName()));
                    if (!TextUtils.isEmpty(mineType) && mineType.contains("image/")) {
                        if (i == position) {
                            index = result.size();
                        }
                        Photo photo = new Photo();
                        photo.setFileSize(item.getFileSize());
                        photo.setBigThumbnailUrl(item.getPathName());
                        LogEx.w(TAG, "image getPathName:" + item.getPathName() + " getUrlWgetPath:" + item.getUrlWgetPath());
                        LogEx.w(TAG, "image getFileid:" + item.getFileId() + " getFileName:" + item.getFileName());
                        photo.setBigThumbnailId(item.getFileId());
                        photo.photoName = item.getFileName();
                        photo.setThumbNailId(item.getFileId());
                        photo.setPhotoId(item.getFileId());
                        photo.photoUrl = item.getUrlWgetPath();
                        photo.setPhotoPath(item.getFolderName());
                        if (TextUtils.isEmpty(item.getFileId())) {
                            LogEx.w(TAG, " null Fileid" + " getUrlWgetPath:" + item.getUrlWgetPath() + " getFileName:"
                                    + item.getFileName());
                            photo.setThumbNailPath(item.getUrlWgetPath());
                        }
                        photo.setThumbNailName(item.getFolderName());
                        result.add(photo);
                    }
                }

        }
        return index;
    }

    /**
     * Only REQ_CHOOSE_FOLDER with non-null data is handled: it reloads page 0 of curPath as a
     * replacement. A returned type of 1 or 2 is passed on as this activity's own result, and any
     * other type sets no result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.w(TAG, "data:" + data);
        LogEx.w(TAG,"requescode:"+requestCode+" mstrCurPath:"+curPath);
        if (null == data) {
            return;
        } else {
            switch (requestCode) {
                case REQ_CHOOSE_FOLDER:
                    isOtherDir = true;
                    pageNo = 0;
                    loadPage(curPath);
                     int tupe=data.getIntExtra("type", 0);//type 1=down 2=exup
                    LogEx.w(TAG,"onActivityResult tupe:" +tupe);
                    if (tupe == 1){//type 1=down 2=exup
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        intent.putExtra("type", 1);
                        setResult(RESULT_OK, intent);

                    }else if (tupe == 2){
                        Intent intent = new Intent();
                        intent.putExtra("from_exupload","from_exupload");
                        intent.putExtra("type", 2);
                        setResult(RESULT_OK, intent);

                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Each Photo is cloned into a new list before it is put in the shared file cache, then the
     * browser is opened at position. A CloneNotSupportedException cancels the launch.
     */
    private void openAlbumBrowser(ArrayList<Photo> photos, int position) {
        try {
            Intent intent = new Intent(this, LocalAlbumBrowserActivity.class);
            intent.putExtra("current_position", position);
            intent.putExtra("source", 1);
            ArrayList<Photo> photosTmp = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                photosTmp.add((Photo) photos.get(i).clone());
            }
            sdkConfig.getFileCache().setItems(photosTmp);
            startActivityForResult(intent, REQ_CHOOSE_FOLDER);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills in actor and id from cached music rows with the same name and download path; if
     * several rows match, the last one wins. The source depends on the digit count of
     * clientVersionCode, e.g. 12345678 has 8 digits and uses getMusicNames. Without hc100Primary
     * the list stays empty and music is unchanged.
     */
    private void fillMusicInfo(Music music) {
        List<Music> tempMusic = new ArrayList<>();
        if (null == databaseProxy) {
            databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        }
        if(null != SdkConfig.hc100Primary) {
            if (Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
                tempMusic = databaseProxy.getMusicNames(SdkConfig.hc100Primary.hcId);

            } else {
                tempMusic = databaseProxy.getMusicTimes(SdkConfig.hc100Primary.hcId);
            }
        }
        LogEx.w(TAG, "cachemusic.getCount=" + tempMusic.size());
        Music cachemusic;
        for (int i = 0, count = tempMusic.size(); i < count; i++) {
            cachemusic = tempMusic.get(i);
            if (null != cachemusic && cachemusic.getMusicName().equals(music.getMusicName())
                    && cachemusic.getUrlWgetPath().equals(music.getUrlWgetPath())) {
                music.setMusicActor(cachemusic.getMusicActor());
                music.setMusicId(cachemusic.getMusicId());
                LogEx.w(TAG, "cachemusic.getMusicActor=" + cachemusic.getMusicActor() + " getMusicId:" + cachemusic.getMusicId());
            }
        }

    }

    /**
     * An open disk list only closes, and a row showing its checkbox only toggles its selection.
     * Files open by MIME type; folders push their position, take a restored scroll offset from
     * computeScrollPosition, and load page 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        firstClickPending = false;

        int diskVisibility = diskListView.getVisibility();
        if (diskVisibility == View.VISIBLE) {// 设备选择列表弹出时，选择列表变为不可见
            LogEx.i(TAG, "mDiskLvView.getVisibility()" + " VISIBLE");
            hideDiskList();
            return;
        } else if (view.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE) {
            adapter.toggleSelection(position);
            return;
        }
        HcFile fileInfo = (HcFile) adapter.getItem(position);
        String filepath = fileInfo.getFolderName() + File.separator + fileInfo.getFileName();
        LogEx.d(TAG, "path = " + filepath);
        if (fileInfo.isFile()) {
            isOtherDir = false;
            String mineType = FileTypeUtil.getMimeType(FileTypeUtil.getFileExtension(fileInfo.getFileName()));
            if (TextUtils.isEmpty(mineType)) {
                mineType = "*/*";
            }
            LogEx.e(TAG, "mime = " + mineType);
            // When linktype is "2", audio and video are refused. Images are still allowed when the
            // file has an id.
            if ("2".equals(SdkConfig.hc100Primary.linktype)
                    && (mineType.contains("audio/") || mineType.contains("video/"))) {
                ToastUtil.showToast(getString(R.string.remote_no_operation));
            } else if (mineType.contains("audio/")) {
                LogEx.i(TAG, "mime.contains(\"audio/\")");
                LogEx.e(TAG, "mime " + mineType);
                ArrayList<Music> listTemp = new ArrayList<Music>();
                Music fileTemp = new Music();
                fileTemp.setUrlWgetPath(fileInfo.getUrlWgetPath());
                fileTemp.setMusicName(fileInfo.getFileName());
                fileTemp.musicUrl = fileInfo.getPathName();
                fillMusicInfo(fileTemp);// 对musicfile进行信息填充
                LogEx.w(TAG, "setUrlWgetPath:" + fileInfo.getUrlWgetPath());
                LogEx.w(TAG, "getFileName:" + fileInfo.getFileName());
                LogEx.w(TAG, "getPathName:" + fileInfo.getPathName());
                listTemp.add(fileTemp);
                // The player gets a single-item list through ShareItemCache and starts at index 0;
                // the video branch does the same through MediaItemCache.
                ShareItemCache.getInstance().setItems(listTemp);
                Intent playIntent = new Intent(this, LocalMusicPlayerActivity.class);
                playIntent.putExtra("index", 0);
                startActivity(playIntent);
            } else if (mineType.contains("video/")) {
                LogEx.w(TAG, "mime.contains(\"video/\")");
                LogEx.e(TAG, "mime " + mineType);
                ArrayList<Film> filmfiles = new ArrayList<Film>();
                Film filmFile = new Film();
                LogEx.w(TAG, "setUrlWgetPath:" + fileInfo.getUrlWgetPath());
                LogEx.w(TAG, "getFileName:" + fileInfo.getFileName());
                LogEx.w(TAG, "getPathName:" + fileInfo.getPathName());
                filmFile.setUrlWgetPath(fileInfo.getUrlWgetPath());
                filmFile.fileName = fileInfo.getFileName();
                filmFile.fileUrl = fileInfo.getPathName();
                filmfiles.add(filmFile);
                MediaItemCache.getInstance().setItems(filmfiles);
                Intent playIntent = new Intent(this, LocalVideoPlayerActivity.class);
                playIntent.putExtra("index", 0);
                playIntent.putExtra("source", 1);
                startActivity(playIntent);
            } else if (mineType.contains("image/")) {
                // 查看大图
                ArrayList<Photo> photos = new ArrayList<>();
                if (!TextUtils.isEmpty(fileInfo.getFileId()) || !"2".equals(SdkConfig.hc100Primary.linktype)) {
                    openAlbumBrowser(photos, collectPhotos(photos, fileInfo));
                } else {
                    ToastUtil.showToast(getString(R.string.remote_no_operation));
                }
            } else {
                LogEx.w(TAG, "no mime.contains(\"audio/\")");
                FileTypeUtil.openFile(fileInfo.getUrlWgetPath(), mineType, getApplicationContext());
            }
        } else {
            canAutoNavigate = false;
            String fodlerPath = filepath;
            positionStack.add(position);
            setProgressContent("");
            showProgress();
            pageNo = 0;
            isOtherDir = true;
            curPath = fodlerPath;
            LogEx.w(TAG,"click dir to load data mstrCurPath:"+ curPath);
            scrollPosition = computeScrollPosition(curPath);
            loadPage(fodlerPath);
            // Posted so that the scroll position is applied after the list has handled the current
            // change.
            folderListView.post(new Runnable() {
                @Override
                public void run() {
                    folderListView.setSelectionFromTop(scrollPosition, 0);
                }
            });

        }
    }

    /**
     * Returns true in all cases, so the click is consumed. Nothing happens while checkboxes show,
     * in picker modes 1 and 6, or during copy or move. enterEditMode clears the selection and
     * disables the rows, which is why selectByPaths and updateBottomMenu come after it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (view.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE || fromType == 1 || 6 == fromType || opType != 0) {
            return true;
        }
        List<String> folderNames = new ArrayList<>();
        HcFile folder = (HcFile) adapter.getItem(position);
        folderNames.add(folder.getFolderName() + File.separator + folder.getFileName());
        mBottomLayout.setVisibility(View.VISIBLE);
        setBottomButtonsEnabled(true);
        updateShareButton();
        enterEditMode();
        adapter.selectByPaths(folderNames);
        updateBottomMenu();
        updateTitle();
        // For the last visible row, the adapter is set again and the list scrolled to one row
        // below the first visible one.
        if (folderListView.getLastVisiblePosition() == position) {
            int pos = folderListView.getFirstVisiblePosition();
            folderListView.setAdapter(adapter);
            folderListView.setSelection(pos + 1);
        }
        return true;
    }

    /**
     * Opening animates translationY from 0 to -16 in 100 ms and stores -16 as the open flag.
     * Closing animates back and sets the margin to -(y50 × bottomButtonCount): with y50 at 50 px
     * and 5 rows this is -250.
     */
    private void showMoreMenu(boolean show) {
        LogEx.d(TAG,"showmore:"+ show);

        if (show){
            final ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomLayout, "translationY",
                    0.0F, -3.0F, -6.0F, -9.0F, -12.0F, -16.0F);
            animator.setDuration(100L);
            animator.start();
            bottomParams.bottomMargin = -16;
        }else{
            final ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomLayout, "translationY",
                    -16.0F, -12.0F, -9.0F, -6.0F, -3.0F, 0.0F);
            animator.setDuration(100L);
            animator.start();
            bottomParams.bottomMargin = (int) -(getResources().getDimension(R.dimen.y50) * bottomButtonCount);
        }
        mBottomLayout.setLayoutParams(bottomParams);
        moreBtn.setSelected(show);
    }

    /**
     * Back first closes the bottom menu. Otherwise it finishes if either path is empty, or
     * navigates up with goBack. If the first item shown has no file id, a reload is scheduled one
     * second later.
     */
    @Override
    public void onBackPressed() {
        if (mBottomLayout.getVisibility() == View.VISIBLE) {
            hideBottomMenu();
        } else {
            LogEx.w(TAG,"current directory: " + curPath + " mstrHomePath:"+ homePath);
            if (TextUtils.isEmpty(curPath) || TextUtils.isEmpty(homePath)) {
                finish();
                return;
            }
            if (adapter.editMode && fromType == 3) {
                enterExitMode();
            }
            canAutoNavigate = false;
            adapter.setImageLoadingPaused(true);
            goBack();
            if (null != fileList){
                LogEx.w(TAG,"onBackPressed mList.get(0): "+ fileList.size());
                if (fileList.size() > 0
                        && TextUtils.isEmpty(fileList.get(0).getFileId())){
                    scheduleReload();
                }
            }
        }
    }

    /**
     * Finishes at homePath. Otherwise it rebuilds the breadcrumb for the parent, restores the
     * parent from folderCache when it is there, or requests it. On a cache miss curPath is not
     * changed here; it follows from setBrowseTitle once the result arrives.
     */
    final void goBack() {
        adapter.setImageLoadingPaused(false);
        try {
            LogEx.e(TAG, "mstrCurPath :" + curPath + " mstrHomePath:" + homePath);
            if (curPath.equals(homePath)) {
                finish();
                return;
            }
            if (fromType == 3) {
                enterExitMode();
            }

            pageNo = 0;
            isOtherDir = true;
            // The popped value is replaced on the next line by the offset from
            // computeScrollPosition.
            if (positionStack.size() > 0) {
                scrollPosition = positionStack.pop();
            }
            String previous = FileUtils.getParentPath(curPath);
            scrollPosition = computeScrollPosition(previous);
            LogEx.e(TAG, "previous path = " + previous);
            LogEx.e(TAG, "mCurPath = " +  curPath);
            LogEx.d(TAG, "FileUtils.stripFirstSegment(previous) = " + FileUtils.stripFirstSegment(previous));
            LogEx.d(TAG, "mRootPath =" + rootPath);
            LogEx.d(TAG, "mHomePath =" + homePath);
            if(previous.contains(rootPath)) {
                List<String> curPaths = FileUtils.splitPath(previous.replace(rootPath, getString(R.string.home_cloud)));
                showPathBreadcrumb(curPaths);
            }else {
                List<String> curPaths = FileUtils.splitPath(previous.replace(homePath, cloudRootName));
                showPathBreadcrumb(curPaths);

            }
            List<HcFile> list = folderCache.get(previous);
            if (null != list) { // 查找父级目录缓存
                LogEx.w(TAG, "back press load file from cache:" + list);
                if (!list.isEmpty()) {
                    HcFile budata = list.get(0);
                    if (!TextUtils.isEmpty(budata.getThumbNailPath())) {
                        // A first item whose thumbnail path is not a number throws
                        // NumberFormatException, which the catch below turns into finishing the
                        // activity.
                        int total = Integer.parseInt(budata.getThumbNailPath().trim());
                        LogEx.d(TAG, "sub total count = " + total + "; files size = " + list.size());
                    }

                    LogEx.e(TAG, "back press load file from mVisitedPagerNo:" + visitedPages);
                    if (!visitedPages.isEmpty()) {
                        if (visitedPages.containsKey(previous)) {
                            LogEx.w(TAG, "curpager = " + String.valueOf(visitedPages.get(previous)));
                            // Resumes paging after the last page recorded for the parent, e.g. a
                            // recorded 2 makes pageNo 3.
                            pageNo = visitedPages.get(previous) + 1;
                        }
                        LogEx.d(TAG, "curpager = " + pageNo);
                    }

                }

                fileList.clear();
                fileList.addAll(list);
                noContentView.setVisibility(View.GONE);
                pullToRefreshList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                folderListView.post(new Runnable() {
                    @Override
                    public void run() {
                        folderListView.setSelectionFromTop(scrollPosition, 0);

                    }
                });
                // The cached list of the folder being left is dropped, so returning to it later
                // sends a new request.
                folderCache.remove(curPath);
                curPath = previous;
                // A sort changed in a deeper folder reloads each parent on the way up; reaching
                // homePath ends this.
                if (pendingSort) {
                    onLoadMore();
                }
                if (curPath.equals(homePath)) {
                    pendingSort = false;
                }
                hideProgress();
                updatePasteButton();
            } else {
                LogEx.d(TAG, "back press load file from hc100");
                loadPage(previous);
                setProgressContent("");
                showProgress();
            }
        } catch (EmptyStackException e) {
            e.printStackTrace();
            finish();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish();
        }
    }

    final void hideBottomMenu() {

        // A margin of exactly -16 counts as an open menu, which is only collapsed. Any other margin
        // clears the selection and leaves both edit mode and copy/move mode. The buttons are
        // disabled in both cases.
        if (bottomParams.bottomMargin == -16){
            showMoreMenu(false);
        }else{
            adapter.selectAll(false);
            mBottomLayout.setVisibility(View.GONE);
            exitCopyMoveMode();
            enterExitMode();
        }
        setBottomButtonsEnabled(false);

    }

    /**
     * Puts the selected count in the title and switches the right title between select-nothing and
     * select-all. All is counted as selected when the selection size equals fileList.size(), so an
     * empty list with no selection also counts as all selected.
     */
    final void updateTitle() {
        if (fromType == 3) {
            if (!adapter.getSelectedList().isEmpty()) {
                setTitle(String.format(getResources().getString(R.string.text_select_num_count), adapter.getSelectedList().size()));
            } else {
                setTitle(R.string.text_select_backup_folder);
            }

            if (adapter.getSelectedList().size() == fileList.size()) {
                allSelected = true;
                mRightTitle.setText(getString(R.string.text_select_nothing));
            } else {
                allSelected = false;
                mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            }
        } else {
            mMiddleImage.setVisibility(View.GONE);
            int selectedSize = adapter.getSelectedList().size();

            setTitle(String.format(getResources().getString(R.string.text_local_album_selected_count), selectedSize));
            if (selectedSize == fileList.size()) {
                allSelected = true;
                mRightTitle.setText(getString(R.string.text_select_nothing));
            } else {
                allSelected = false;
                mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            }
        }
    }

    /**
     * Turns adapter edit mode off but does not clear the selection: btn_paste later reads
     * getSelectedList to know what to copy or move. The title then names copy or move, and the
     * right title and bottom menu are hidden.
     */
    private void enterCopyMoveMode() {
        setTitle(R.string.text_home_directory);
        adapter.editMode = false;
        adapter.notifyDataSetChanged();
        pasteLayout.setVisibility(View.VISIBLE);
        if (opType == 2) {
            setTitle(R.string.text_copy_to);
        } else if (opType == 1) {
            setTitle(R.string.text_move_to);
        }
        getBackLayout().setVisibility(View.VISIBLE);
        getBackView().setVisibility(View.VISIBLE);
        getBackTextView().setVisibility(View.GONE);
        mMiddleImage.setVisibility(View.GONE);
        getRightLayout().setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);

    }

    /**
     * Resets opType to 0 and restores the normal title bar; enterExitMode usually follows to clear
     * the selection as well.
     */
    private void exitCopyMoveMode() {
        opType = 0;
        pasteLayout.setVisibility(View.GONE);
        getBackLayout().setVisibility(View.VISIBLE);
        getBackView().setVisibility(View.VISIBLE);
        getBackTextView().setVisibility(View.GONE);
        setTitle(R.string.text_directory);
        mMiddleImage.setVisibility(View.VISIBLE);
        getRightLayout().setVisibility(View.VISIBLE);
        getRightLayout().setTag("localDirEdit");
        getRightTextView().setText(R.string.text_more);
    }

    /**
     * The title bar switches to cancel and select-all even for an empty list. Only a non-empty
     * list also clears the selection, turns on edit mode and resets the bottom menu to its
     * collapsed margin.
     */
    @Override
    protected void enterEditMode() {
        allSelected = false;
        mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
        mLeftTitle.setVisibility(View.VISIBLE);
        mLeftTitle.setText(R.string.btn_cancel);
        mLeftImage.setVisibility(View.GONE);
        hideDiskList();
        if (fileList.isEmpty()) {
            return;
        }
        adapter.selectAll(false);
        setBottomButtonsEnabled(false);
        adapter.editMode = true;
        adapter.notifyDataSetChanged();
        bottomParams.bottomMargin = (int) -(getResources().getDimension(R.dimen.y50)*bottomButtonCount);
        mBottomLayout.setLayoutParams(bottomParams);
        folderListView.setPadding(0, 0, 0, 0);
        if (fromType == 3) {
            mBottomLayout.setVisibility(View.GONE);
            backupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the selection and edit mode and hides the bottom menu. In fromType 3 it also leaves
     * copy or move mode and hides the backup bar.
     */
    @Override
    protected void enterExitMode() {
        allSelected = false;
        adapter.selectAll(false);
        adapter.editMode = false;
        mBottomLayout.setVisibility(View.GONE);
        if (fromType == 3) {
            exitCopyMoveMode();
            mMiddleImage.setVisibility(View.GONE);
            adapter.getSelectedList().clear();
            setTitle(R.string.text_select_backup_folder);
            backupLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            folderListView.setPadding(0, 0, 0, 0);
        } else {
            setTitle(R.string.text_home_directory);
            setBottomButtonsEnabled(false);
            adapter.notifyDataSetChanged();
            folderListView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The title shows fileList.size() as the count before selectAll runs, then updateBottomMenu
     * enables the rows.
     */
    @Override
    protected void enterAllSelectMode() {
        allSelected = true;
        if (fromType == 3) {
            setTitle(String.format(getResources().getString(R.string.text_local_album_selected_count), fileList.size()));
            selectOkBtn.setText(getResources().getString(R.string.text_select_ok_count));
        } else {
            setTitle(String.format(getResources().getString(R.string.text_local_album_selected_count), fileList.size()));
        }
        hideDiskList();
        adapter.selectAll(true);
        updateBottomMenu();
        adapter.notifyDataSetChanged();
        folderListView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void enterAllCancelMode() {
        allSelected = false;
        setTitle(String.format(getResources().getString(R.string.text_local_album_selected_count), 0));
        adapter.selectAll(false);
        setBottomButtonsEnabled(false);
        hideDiskList();
        adapter.notifyDataSetChanged();
        if (fromType == 3) {
            mBottomLayout.setVisibility(View.GONE);
            setTitle(R.string.text_select_backup_folder);
            selectOkBtn.setText(R.string.text_select_ok_count);
        } else {
            folderListView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void send2Tv() {

    }

    @Override
    protected void ignoreFace() {
    }

    @Override
    protected void mergeFace() {
    }

    /**
     * Starts a delete only when something is selected and no other operation runs. deletingItems
     * is copied before enterExitMode clears the selection, because reduceDeletedCount needs those
     * items later.
     */
    @Override
    protected void delete() {
            List<HcFile> sels = adapter.getSelectedList();
            if (!sels.isEmpty()) {
                if (operating) {
                    showTaskBusyDialog();
                } else {
                    setProgressContent(getResources().getString(R.string.text_deleting));
                    folderOpCancelled = false;
                    operating = true;
                    operationLayout.setVisibility(View.VISIBLE);
                    operationType.setText(R.string.text_deleting_folder);
                    operationProgress.setText("0%");
                    BackupManager.deleteFolderOrFile(sels);
                    exitCopyMoveMode();
                    deletingItems.clear();
                    deletingItems.addAll(adapter.getSelectedList());
                    enterExitMode();
                }
            }
    }

    @Override
    protected boolean canSelect() {
        return (adapter.getSelectedList().size() >= 0);
    }

    /**
     * Overwritten in onCreate from the folder_sort_type preference, which defaults to "2".
     */
    String sortType = "0";
    /**
     * The two reset flags make the next setBrowseResult clear the list once and then reset
     * themselves; pendingSort makes goBack reload each parent until homePath is reached.
     */
    boolean resetOnSortUpload = false;
    boolean resetOnSortName = false;

    private boolean pendingSort = false;

    @Override
    protected void sortupload() {
        sharedPreferences.edit().putString("folder_sort_type", "0").commit();
        LogEx.w(TAG,"start sortupload");

        sortType = "0";
        pageNo = 0;
        showProgress();
        resetOnSortUpload = true;
        pendingSort = true;
        loadPage(curPath);
        hideProgress();
    }

    /**
     * Same as sortupload but saves and uses "2", which makes loadPage send order "0".
     */
    @Override
    protected void sortfilename() {
        sharedPreferences.edit().putString("folder_sort_type", "2").commit();
        LogEx.w(TAG,"start sortfilename");
        sortType = "2";
        resetOnSortName = true;
        pendingSort = true;
        pageNo = 0;

        showProgress();
        loadPage(curPath);
        hideProgress();

    }

    @Override
    protected void clearAll() {

    }

    final void hideDiskList() {
        diskListView.setVisibility(View.GONE);
    }

    /**
     * Downloads the selected items into AppUtils.getFileDir() when enough space remains. Each
     * non-empty path is sent with "1" for a file or "2" for a folder, and getTimestamp() of each
     * item is summed into sizeAll for the space check.
     */
    @Override
    protected void download() {
        long availableSpace = FileUtils.getAvailableSpace(AppUtils.getStorageRoot());
        long sizeAll = 0;
        LogEx.d(TAG, "download dir and file");
        List<HcFile> sels = adapter.getSelectedList();
        if (!sels.isEmpty()) {
            StatService.onEvent(this, "Download_File", TAG);

            JSONArray dirNames = new JSONArray();
            JSONArray isDir = new JSONArray();
            boolean hasFolder = false;
            boolean hasFile = false;
            for (int i = 0; i < sels.size(); i++) {
                HcFile item = sels.get(i);
                if (null != item) {
                    String downPath = item.getPathName();
                    if (TextUtils.isEmpty(downPath)) {
                        continue;
                    } else {
                        sizeAll += item.getTimestamp();
                        dirNames.put(downPath);
                        if (item.isFile()) {
                            isDir.put("1");
                            hasFile = true;
                        } else {
                            isDir.put("2");
                            hasFolder = true;
                        }

                    }
                }
            }
            if (dirNames.length() > 0) {
                // 下载后至少保留20MB可用空间
                if (availableSpace > sizeAll && (availableSpace - sizeAll) > 20971520L) {
                    BackupManager.downloadFilm(dirNames, isDir, AppUtils.getFileDir());
                    hideBottomMenu();
                    if (hasFile || hasFolder) {
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        setResult(RESULT_OK, intent);
                        SharedPreferences setNotification = getSharedPreferences("setNetWork", MODE_PRIVATE);
                        // The onlyWifi preference defaults to true, so with no Wi-Fi the toast
                        // warns that the download waits, unless the user turned that setting off.
                        Boolean isonlyWifi = setNotification.getBoolean("onlyWifi", true);
                        LogEx.w(TAG,"changeTextWaiting onlyWifi:"+ isonlyWifi);
                        if (!NetworkUtils.isWifiConnected(LocalFolderActivity.this) && isonlyWifi) {
                            ToastUtil.showToast(R.string.toast_wifi_status_down);
                        }else{
                            ToastUtil.showLongToast(R.string.toast_download_file_now);
                        }

                    }
                } else {
                    getCommonDialog(this).showAtBottom();
                }
            }
        }
    }

    /**
     * One TextView per path segment. Each view's tag is the slash-joined labels up to and
     * including it, e.g. ["root", "photo", "trip"] gives "root/", "root/photo/" and
     * "root/photo/trip/". uploadDirPath ends as the last tag without its final slash.
     */
    private void showPathBreadcrumb(List<String> pathname) {
        pathLayout.removeAllViewsInLayout();

        uploadDirPath = "";
        LogEx.d(TAG, "pathname = " + pathname.toString());
        for (int i = 0, size = pathname.size(); i < size; i++) {// 创建显示路径的视图
            String name = pathname.get(i);
            final TextView pathNameView = new TextView(this);
            pathNameView.setText(name);
            pathNameView.setSingleLine();
            pathNameView.setGravity(Gravity.CENTER);
            pathNameView.setTextColor(getResources().getColor(R.color.text_primary));
            pathNameView.setTextSize(15f);

            uploadDirPath += pathNameView.getText() + File.separator;
            pathNameView.setTag(uploadDirPath);
            pathNameView.setCompoundDrawables(null, null, arrowIcon, null);
            pathNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // curPath is the box folder of this crumb: the root the first crumb stands
                    // for (rootPath or homePath, as the breadcrumb was drawn), then the names of
                    // the crumbs after it up to and including this one.
                    int childIndex = pathLayout.indexOfChild(pathNameView);
                    pathBuilder.setLength(0);
                    pathBuilder.append(curPath.contains(rootPath) ? rootPath : homePath);
                    for (int i = 1; i <= childIndex; i++) {
                    	pathBuilder.append(File.separator).append(((TextView) pathLayout.getChildAt(i)).getText());
                    }
                    curPath = pathBuilder.toString();
                    uploadDirPath = (String) v.getTag();
                    LogEx.d(TAG, "upload dir path = " + curPath);
                    LogEx.d(TAG, "up dir path ====="+uploadDirPath);
                    // If the rebuilt path begins with AppUtils.HOME_DIRECTORY_PREFIX, its first
                    // character is removed before the page is requested.
                    int identify = curPath.indexOf(AppUtils.HOME_DIRECTORY_PREFIX);
                    if (identify == 0) {
                        curPath = curPath.substring(1);
                    }
                    scrollPosition = computeScrollPosition(curPath);
                    adapter.setImageLoadingPaused(false);
                    pageNo = 0;
                    isOtherDir = true;
                    loadPage(curPath);
                    setProgressContent("");
                    showProgress();
                }
            });

            pathLayout.addView(pathNameView);
            pathBuilder.setLength(0);
        }
        if (uploadDirPath.lastIndexOf("/") != -1) {
            uploadDirPath = uploadDirPath.substring(0, uploadDirPath.length() - 1);
        }
        // Waits 500 ms so that the new crumbs are laid out before scrolling to the right end,
        // where the current folder is.
        pathScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                pathScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 500L);

    }

    /**
     * Stores the current date and minute under recently_file_time whenever the screen is paused,
     * if an editor is available.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (null != mEditor) {
            mEditor.putString("recently_file_time", DateUtil.currentDateTimeMinute()).commit();
        }
    }

    /**
     * After one second, requests the current page again with isOtherDir false, so the result is
     * merged into the list instead of replacing it.
     */
    void scheduleReload() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogEx.w(TAG, "still no icon, reload folder data");
                isOtherDir = false;
                showProgress();
                loadPage(curPath);
            }
        }, 1000L);
    }

    /**
     * Releases the BackupManager listener, closes any open dialogs and clears both path caches so
     * that they do not outlive the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != backupManager) {
            backupManager.release();
        }
        if (mkdirDialog != null && mkdirDialog.isShowing()) {
            mkdirDialog.dismiss();
        }
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        if (null != diskChangeDialog) {
            diskChangeDialog.dismiss();
        }

        folderCache.clear();
        visitedPages.clear();
        StatService.onEventEnd(this, "Remote_File", TAG);
    }

    /**
     * Any touch on the list collapses the more menu and hides the disk list. Returning false lets
     * the list still scroll and handle clicks.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (bottomParams.bottomMargin == -16) {
            showMoreMenu(false);
        }
        if (diskListView.getVisibility() == View.VISIBLE) {
            hideDiskList();
        }
        return false;
    }

    /**
     * 从相册备份入口进入时，自动进入相册备份目录
     */
    void autoEnterAlbumBackupPath() {
        // Only acts in fromType 4 while auto-navigation is on and albumBackupPath is not yet
        // reached. It searches the cached list of curPath, so cacheBrowseResult must have stored
        // it first. At rootPath it enters root/photo; elsewhere it enters albumBackupPath if it is
        // listed, or else just draws the breadcrumb.
        if (fromType == 4 && !curPath.equals(albumBackupPath) && canAutoNavigate) {
            LogEx.d(TAG, "albumbackuppath:" + albumBackupPath);
            pageNo = 0;
            if (curPath.equals(rootPath)) {
                // A 0 is pushed for each automatic step, so goBack finds a position entry for each
                // level entered this way.
                positionStack.add(0);
                List<HcFile> list = folderCache.get(curPath);
                if (list != null && !list.isEmpty()) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        HcFile item = list.get(i);
                        if (item != null && item.getPathName().equals(rootPath + File.separator + "photo")) {
                            foundAlbumPath = true;
                            curPath = rootPath + File.separator + "photo";
                            loadPage(curPath);
                            return;
                        }
                    }
                }
            } else {
                positionStack.add(0);
                foundAlbumPath = false;
                List<HcFile> list = folderCache.get(curPath);
                if (list != null && !list.isEmpty()) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        HcFile item = list.get(i);
                        if (item != null && item.getPathName().equals(albumBackupPath)) {
                            foundAlbumPath = true;
                            curPath = albumBackupPath;
                            loadPage(albumBackupPath);
                            return;
                        }
                    }
                    if (!foundAlbumPath) {
                        if (curPath.contains(rootPath)) {
                            showPathBreadcrumb(FileUtils.splitPath(curPath.replace(rootPath,
                                    getString(R.string.home_cloud))));
                        } else {
                            showPathBreadcrumb(FileUtils.splitPath(curPath.replace(homePath, cloudRootName)));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Hides the progress bar and allows the next operation to start.
     */
    void hideOperationLayout() {
        operationLayout.setVisibility(View.GONE);
        operating = false;
    }

    /**
     * 更新移动源目录在缓存中的子文件数
     */
    void updateMoveSourceCount(int count) {
        // Sets the child count of the moved-from folder's entry in its parent's cached list.
        // Nothing happens if that parent was never cached.
        if (!folderCache.isEmpty()) {
            List<HcFile> list = folderCache.get(FileUtils.getParentPath(moveSrcPath));
            if (list != null && !list.isEmpty()) {
                for (HcFile item : list) {
                    if (item.getPathName().equals(moveSrcPath)) {
                        item.setChildCount(String.valueOf(count));
                    }
                }
            }
        }
    }

    /**
     * 删除完成后减少所在目录在缓存中的子文件数
     */
    void reduceDeletedCount() {
        // Subtracts the number of deleted items from the entry, in curPath's parent cache, whose
        // path is the folder of the first deleted item; a count of "7" with 2 deleted becomes "5".
        // A non-numeric count throws NumberFormatException, which is not caught here.
        if (!folderCache.isEmpty() && !deletingItems.isEmpty()) {
            List<HcFile> list = folderCache.get(FileUtils.getParentPath(curPath));
            if (list != null && !list.isEmpty()) {
                String deletedPath = deletingItems.get(0).getPathName();
                for (HcFile item : list) {
                    String path = item.getPathName();
                    String count = item.getChildCount();
                    if (path.equals(FileUtils.getParentPath(deletedPath))) {
                        item.setChildCount(String.valueOf(Integer.parseInt(count.trim()) - deletingItems.size()));
                    }
                }
            }
        }
    }

    /**
     * Adds one to the child count of curPath's entry in its parent's cached list, e.g. "3" becomes
     * "4"; a non-numeric count throws NumberFormatException.
     */
    void increaseCurrentDirCount() {
        List<HcFile> list = folderCache.get(FileUtils.getParentPath(curPath));
        if (list != null && !list.isEmpty()) {
            for (HcFile item : list) {
                String path = item.getPathName();
                String count = item.getChildCount();
                if (path.equals(curPath)) {
                    item.setChildCount(String.valueOf(Integer.parseInt(count.trim()) + 1));
                }
            }
        }
    }

    /**
     * Restores the same title bar as exitCopyMoveMode but leaves opType and the paste bar
     * unchanged.
     */
    void resetTitleBar() {
        getBackLayout().setVisibility(View.VISIBLE);
        getBackView().setVisibility(View.VISIBLE);
        getBackTextView().setVisibility(View.GONE);
        setTitle(R.string.text_directory);
        mMiddleImage.setVisibility(View.VISIBLE);
        getRightLayout().setVisibility(View.VISIBLE);
        getRightTextView().setText(R.string.text_more);
    }

    /**
     * Any button of this dialog closes it and returns to MainActivity; touches outside do not
     * dismiss it.
     */
    void showDiskChangeDialog() {
        diskChangeDialog = new CommonDialog(this);
        diskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        diskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams messageLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageLayoutParam.setMargins(0, 40, 0, 40);
        diskChangeDialog.getContentView().setLayoutParams(messageLayoutParam);
        diskChangeDialog.setCanceledOnTouchOutside(false);
        diskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        diskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diskChangeDialog.dismiss();
                startActivity(new Intent(LocalFolderActivity.this, MainActivity.class));
                finish();
            }
        });
        diskChangeDialog.showAtBottom();
    }

    /**
     * 更新当前目录在缓存中的子文件数
     */
    void updateCurrentDirCount(int count) {
        // Sets curPath's child count in its parent's cached list to count; does nothing if the
        // cache is empty or the parent is not in it.
        if (!folderCache.isEmpty()) {
            List<HcFile> list = folderCache.get(FileUtils.getParentPath(curPath));
            if (list != null && !list.isEmpty()) {
                for (HcFile item : list) {
                    if (item.getPathName().equals(curPath)) {
                        item.setChildCount(String.valueOf(count));
                    }
                }
            }
        }
    }

    /**
     * Replaces fileList when isOtherDir or a sort reset is pending, otherwise merges. Items for
     * which fileList.contains is already true are skipped, so a refresh that returns the same
     * items adds no duplicates.
     */
    void setBrowseResult(List<HcFile> list) {
        LogEx.w(TAG, "setBrowseResult mbIsOtherDir = " + isOtherDir);
        if (isOtherDir || resetOnSortName || resetOnSortUpload) {
            fileList.clear();
            resetOnSortUpload = false;
            resetOnSortName = false;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            HcFile item = list.get(i);
            if (!fileList.contains(item)) {
                fileList.add(item);
            }
        }
        // In fromType 3 the first result enters edit mode with backupRange pre-selected; each
        // later result calls enterExitMode, which clears that selection.
        if (fromType == 3) {
            if (firstBrowse) {
                enterEditMode();
                if (!backupRange.isEmpty()) {
                    adapter.selectByPaths(backupRange);
                }
                updateTitle();
                firstBrowse = false;
                LogEx.w(TAG, "setBrowseResult : 1");
            } else {
                LogEx.w(TAG, "setBrowseResult: 0");
                enterExitMode();
            }
        }
        LogEx.w(TAG, "setBrowseResult:mbIsOtherDir" + isOtherDir + " mFromOther:" + fromType);
        // New folders scroll to the top, except in fromType 4, where auto-navigation runs.
        if (isOtherDir && fromType != 4) {
            folderListView.setSelectionFromTop(0, 0);
            LogEx.w(TAG, "setBrowseResult:setSelectionFromTop");
        }
        // During fromType 4 auto-navigation the intermediate folders are not shown; the list is
        // refreshed once albumBackupPath is reached or auto-navigation is turned off.
        if (fromType != 4 || curPath.equals(albumBackupPath) || !canAutoNavigate) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same request as loadPage but always for page 0, without changing pageNo.
     */
    void browseFirstPage(String path) {
        if ("2".equals(sortType)) {
            BackupManager.queryFileList(path, 0, "0");
        } else {
            BackupManager.queryFileList(path, 0, "1");
        }
    }

    /**
     * A non-empty result advances pageNo and takes curPath from the folder of its first item; an
     * empty result changes neither. The breadcrumb is skipped during fromType 4 auto-navigation.
     */
    void setBrowseTitle(List<HcFile> list) {
        LogEx.w(TAG, "setBrowseTitle :");
        if (!list.isEmpty()) {
            pageNo++;
            curPath = list.get(0).getFolderName();
        }
        if (fromType != 4 || curPath.equals(albumBackupPath) || !canAutoNavigate) {
            if (curPath.contains(rootPath)) {
                showPathBreadcrumb(FileUtils.splitPath(curPath.replace(rootPath, getString(R.string.home_cloud))));
            } else {
                // In picker modes the disk whose mount path occurs in curPath becomes homePath,
                // and its name becomes the breadcrumb root. With no match, the first disk's name
                // is used, and an empty diskList throws IndexOutOfBoundsException here.
                if (fromType == 1 || 6 == fromType) {
                    String path = curPath;
                    String diskName = diskList.get(0).getRecordSpace();
                    for (int i = 0; i < diskList.size(); i++) {
                        DiskSpaceInfo disk = new DiskSpaceInfo();
                        disk = diskList.get(i);
                        if (path.contains(disk.getMountPath())) {
                            homePath = disk.getMountPath();
                            diskName = disk.getRecordSpace();
                            break;
                        }
                    }
                    cloudRootName = diskName;
                }
                showPathBreadcrumb(FileUtils.splitPath(curPath.replace(homePath, cloudRootName)));
            }
        }
    }

    /**
     * Empty results are not cached. An existing entry is refilled in place, so each path holds
     * only the most recently received list for it.
     */
    void cacheBrowseResult(List<HcFile> list) {
        if (!list.isEmpty() && folderCache != null) {
            List<HcFile> cached = folderCache.get(curPath);
            if (cached == null) {
                folderCache.put(curPath, list);
            } else {
                cached.clear();
                cached.addAll(list);
            }
        }
    }

    /**
     * Type "0" is shown as delete, "1" as copy and "2" as move. The percent uses integer division,
     * so 3 of 7 shows 42% and 0 of 7 shows 1%, never 0%. Reaching the total only hides the layout
     * and leaves operating as it is. A sum of 0 shows "0%" and avoids dividing.
     */
    void updateOperationProgress(FolderopInfo progress) {
        if ("0".equals(progress.getType())) {
            operationType.setText(R.string.text_deleting_folder);
        } else if ("1".equals(progress.getType())) {
            operationType.setText(R.string.text_coping_folder);
        } else if ("2".equals(progress.getType())) {
            operationType.setText(R.string.text_moving_folder);
        }
        if (progress.getSum() != 0) {
            int percent = progress.getCurrentSum() * 100 / progress.getSum();
            int shownPercent = percent <= 0 ? 1 : percent;
            operationProgress.setText(shownPercent + "%");
            if (progress.getCurrentSum() == progress.getSum()) {
                operationLayout.setVisibility(View.GONE);
            }
        } else {
            operationProgress.setText("0%");
        }
    }

}
