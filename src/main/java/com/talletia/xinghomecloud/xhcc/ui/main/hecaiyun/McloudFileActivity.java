/*
 * Browses a cloud drive through the McloudSdk file API one folder at a time and runs file
 * operations on the entries the user selects: copy, move, delete, rename, new folder, download to
 * the box, and sharing a single image. Folders are addressed by their ids. getFileInfo requests a
 * page of entries with mlistenerFile. dealFloderResult turns the returned nodes into HcFile
 * objects and posts them to mHandler as message 629. The package-visible setBrowseResult,
 * setBrowseCache and setBrowseTitle methods are the entry points that apply listed entries to the
 * screen. Navigation state is shared through mstrCurPath, the parallel mIds and mTitles breadcrumb
 * lists, the mVisitedPath cache and the scroll-position stack. The mFromOther value taken from the
 * launching intent picks the layout and result behaviour, and mOpeType remembers a pending copy or
 * move until paste.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.huawei.mcs.base.config.McsConfig;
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.DisplayView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.FolderopButtonClickListener;
import com.talletia.xinghomecloud.xhcc.ui.common.view.MasterDiskChangeButtonClickListener;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduFloderDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter.CheckBoxListener;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter.FileListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.SelectDiskAdapter;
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
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;

/**
 * The activity is itself the click, touch, list-item, long-press, pull-to-refresh, checkbox and
 * Weibo-response callback for its own views, so most user input ends up in one of its methods;
 * onClick simply forwards to doBtnAction.
 */
public class McloudFileActivity extends CustomTitleActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IWeiboHandler.Response,
		PullToRefreshListener, CheckBoxListener {
	/**
	 * Keys for intent extras. onCreate reads the FROM extra as the mode, FROM_PATH and FROM_TYPE
	 * as source path and type, and "backup_rang" as preselected paths; KEY_DIR and KEY_UPLOADPATH
	 * label the result sent back when a folder is picked.
	 */
	public static final String FROM = "FROM_TYPE";
	public static final String FROM_TYPE = "type";
	public static final String FROM_PATH = "path";
	public static final String KEY_DIR = "KEY_DIR";
	public static final String KEY_UPLOADPATH = "UPLOADPATH";
	/**
	 * Extra name and value both placed in the result intent when a box-backup selection is
	 * confirmed.
	 */
	public static final String STB2MOBILE_BACK = "back2mobile";
	/**
	 * Mode values compared with mFromOther. A launch with no FROM extra gives 0, which falls
	 * through to the plain browsing title and layout.
	 */
	public static final int FROM_PHONE_UPLOAD = 1;
	public static final int FROM_STBBACKUP = 3;
	public static final int FROM_ALBUMBACKUP = 4;
	public static final int FROM_CONTACTBACKUP = 5;
	public static final String MEDIA_IMAGE = "image";
	public static final String MEDIA_VEDIO = "video";
	public static final String MEDIA_DOC = "doc";
	public static final String MEDIA_MUSIC = "audio";
	/**
	 * Request code used by modifySavePath; onActivityResult reads the chosen box folder back under
	 * this code.
	 */
	public static final int REQUEST_CODE = 100;
	private static final int MAX_URL_LENGTN = 19000;
	static final String TAG = McloudFileActivity.class.getSimpleName();

	public static final String PATH = "/apps/hinas";
	/**
	 * Overwritten in onCreate with the localized drive name, which becomes the first breadcrumb
	 * title and the initial strTempDiskName.
	 */
	public String SHOW_PATH = "hinas";
	/**
	 * Entry names that showSelectStaus compares a single selected entry against, and only while
	 * the current folder is the home folder.
	 */
	private static final String[] FILENAMES = new String[] { "photo", "music", "movie", "usb", "wechat" };
	/**
	 * Substrings rejected in new folder names and new names for renames; if any is present both
	 * dialogs show a toast and stay open.
	 */
	String[] mTchars = { "?", "\uff1f", "~", "~", "*", "*" };
	BackupManager mMainManager;
	McloudFileHandler mHandler;
	private String mDstBoxPath;
	private String mDstPath;
	private Drawable arrowDrawable;
	LinearLayout mllayFileOperation;
	private TextView mtxtFileOperType;
	private TextView mtxtFileOperProgress;
	private Button mbtnFileOperCancel;
	static final int MSG_DELAY_UPDATE = 2222;
	private LinearLayout mlBoxPath;
	PullToRefreshListView mPullListView;
	TextView mBoxpath;
	ListView mLvView;
	private TextView mpathChange;
	TextView mtxtNoContent;
	private TextView mtxtMore, mtxtHide, mtxtDetail;
	private TextView mtxtCopy, mtxtMove, mtxtDownload, mtxtDelete, mtxtRename, mtxtShare;
	private TextView mtxtDownloadToBox;
	private Button mbtPaste;
	private Button mbtnBackup;
	FileListAdapter mAdapter;
	HorizontalScrollView mPathHorizontalScrollView;
	private LinearLayout mllayDir, mllayPaste, mllayBackUp, mlContactDir;
	LinearLayout mllayPath;
	EditText medtMkDir, medtRename;
	CommonDialog mMkDirDialog, mRenameDialog;
	private CommonDialog mShareDialog, mPathDialog;
	private CommonDialog mMasterDiskChangeDialog;
	private ViewGroup.MarginLayoutParams drawerLayoutParams;
	private RelativeLayout mlDeviceSlect;

	/**
	 * Share state that doBtnAction rebuilds on every click: the selected image as a Photo, its
	 * decoded bitmap, and the local cache file holding its big thumbnail.
	 */
	public Photo myPhoto;
	public Bitmap myDecodeBitmap;
	private ListFiles listFiles;
	private String mstrCurPathName;
	private String mSrcPath;
	public String mySharecachePath;
	String strBackuprecord = "";
	SelectDiskAdapter mSelectDiskAdapter;
	/**
	 * current pager
	 */
	int mCurPager = 0;
	/**
	 * Mode from the FROM intent extra; compared with FROM_PHONE_UPLOAD, FROM_STBBACKUP,
	 * FROM_ALBUMBACKUP and FROM_CONTACTBACKUP across the class.
	 */
	int mFromOther = 0;
	/**
	 * Receives the scroll position computed for the folder being entered or left, and the position
	 * popped from mPosStack in browsePre.
	 */
	int mPos = 0;
	/**
	 * Pending operation: OPE_BROWSE normally, OPE_COPY or OPE_MOVE between pressing copy/move and
	 * paste; cancelCopyMode resets it.
	 */
	int mOpeType = 0;
	static final int OPE_BROWSE = 0;
	private static final int OPE_MOVE = 1;
	private static final int OPE_COPY = 2;
	/**
	 * When true the next listing replaces mList (new folder, first page); when false, as set by
	 * onRefresh, new entries are appended and duplicates skipped.
	 */
	boolean mbIsOtherDir = true;
	/**
	 * In album-backup mode, while this is true and the current folder is not strBackuprecord,
	 * listings are cached but not shown; opening a folder or pressing back clears it.
	 */
	boolean mbIsFrombackup = true;
	boolean mbIsHasBackupFolder = false;
	/**
	 * Set when a copy, move or delete request starts. While it is set, paste and delete show the
	 * running-task dialog instead of starting another request.
	 */
	boolean mbIsHasTask = false;
	String mstrCurPath;
	String mstrFolderopTaskId;

	String mstrFolderopType;
	/**
	 * Cache of listed entries per folder id, filled by setBrowseCache and read by browsePre so
	 * that going back can skip a new request.
	 */
	HashMap<String, List<HcFile>> mVisitedPath = new HashMap<>();
	/**
	 * Per-folder page numbers; browsePre restores mCurPager as the stored value plus one when it
	 * reuses a cached folder.
	 */
	HashMap<String, Integer> mVisitedPagerNo = new HashMap<>();
	/**
	 * Row positions of opened folders, pushed in onItemClick and loadDataFromBackup and popped in
	 * browsePre.
	 */
	private Stack<Integer> mPosStack = new Stack<>();
	List<HcFile> mList = new ArrayList<>();
	/**
	 * Copy of the selection made in delete() before edit mode clears it; uploadDataAfterDel uses
	 * its size and first path.
	 */
	List<HcFile> mtempDelList = new ArrayList<>();
	List<DiskSpaceInfo> mDiskList = new ArrayList<>();
	List<String> srcpathList = new ArrayList<>();
	String srcpath;
	int srctype;
	private StringBuilder stringBuilder = new StringBuilder();
	String mstrAccesstoken;
	private McloudFileApi mcloudFileApi;
	String strTempDiskName = "";
	boolean bIsRootConentEmpty = true;
	private SdkConfig mCache;
	private List<Photo> mPhotoList;
	private int mCurPosition;
	private UMShareAPI umShareAPI;
	private boolean bIsSelectAll = false;
	private String mstrCurrentId;
	boolean bIsReflashFileCount = false;
	boolean mbIsCancelFolderop = false;
	/**
	 * Stack of (folder, first visible row) pairs kept by computeScrollPosition, one per level
	 * entered.
	 */
	ArrayList<FileOpParams> mScrollPositionList = new ArrayList<>();
	private boolean mbIsFirstStb = true;
	/**
	 * Both are set to the drive's root id in onCreate. The home path moves to a disk's mount path
	 * when a disk is picked or found by dynamicGetPath, while the root path stays put.
	 */
	String mstrHomePath = "";
	String mstrRootPath = "";
	// The root is the cloud's own root id, set in onCreate; the box's disk list must not replace it.
	boolean mbIsShowDisk = true;
	private int mRetryTimes = 0;
	private final int mMaxRetryTimes = 10;
	private McloudFileEventListener mlistenerFile;
	private CloudCacheDatabase databaseProxy;
	private String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "XingCalvaNix" + File.separator + "baidu";
	private long mSize = 0;
	private long mDownloadSize = 0;
	boolean isMbStb = false;
	String mstrMkDirName = "";
	String mstrModifiedName = "";
	String mstrMovePath = "";
	private PlatformService platformService = null;

	/**
	 * Parallel breadcrumb lists: index i of mIds is the folder id and index i of mTitles is the
	 * name shown for the same level, so every add or remove must touch both at the same index.
	 */
	List<String> mIds = new ArrayList<>();
	List<String> mTitles = new ArrayList<>();
	/**
	 * Breadcrumb titles joined with the file separator, rebuilt by dynamicAddPathView and returned
	 * as KEY_DIR when the current folder is picked.
	 */
	private String mstrCurDir = "";

	/**
	 * One-shot flags set by the sort actions so that the next setBrowseResult replaces the list
	 * even when mbIsOtherDir is false.
	 */
	private boolean isuploadswitch = false;
	private boolean isnameswitch = false;
	/**
	 * "0" lists by name and "1" by update date; the value is stored under "hecaiyun_sort_type" and
	 * read back in onCreate.
	 */
	private String sorttype = "0";

	/**
	 * Callback for the share SDK: each outcome shows a matching toast and nothing else.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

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
			ToastUtil.showToast(R.string.toast_share_cancel);
		}
	};

	/**
	 * Builds the screen, reads the launch mode and extras, then starts the first listing of the
	 * drive's root folder.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_folder);
		setImmerse(this);
		SHOW_PATH = getString(R.string.clouds_hecaiyun);
		strTempDiskName = SHOW_PATH;
		setTitleListener(TYPE_CLOUDDRIVE, R.id.folder_local_title_bar, R.id.folder_local_bottom);
		setTypeClouddrive(2);
		Intent mainIntent = getIntent();
		if (mainIntent != null) {
			// The mode decides the title here and the layout in initWidget, so it must be read
			// before initWidget runs.
			mFromOther = mainIntent.getIntExtra(FROM, 0);
			srcpathList = (List<String>) mainIntent.getSerializableExtra("backup_rang");
			srcpath = mainIntent.getStringExtra(FROM_PATH);
			srctype = mainIntent.getIntExtra(FROM_TYPE, 0);
			mstrAccesstoken = mainIntent.getStringExtra("access_token");
		}
		if (mFromOther == FROM_PHONE_UPLOAD) {
			setTitle(R.string.text_select_upload_file);
		} else if (mFromOther == FROM_STBBACKUP) {
			setTitle(R.string.text_select_backup_folder);
		} else {
			setTitle(R.string.hecaiyun_folder_title);
		}

		mCache = MyApplication.getInstance().getCache();
		umShareAPI = UMShareAPI.get(this);
		// The Weibo API is registered here. Only on a restore is the launching intent handed back
		// to it, so that a share reply arriving with the intent reaches onResponse.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
		}

		mCurPosition = mainIntent.getIntExtra("current_position", 0);
		LogEx.d(TAG, "LocalAlbumFolderDetailActivity mCurPosition:" + mCurPosition);
		mShareDialog = new CommonDialog(this);
		initShareDialog();
		// Photos left in the shared file cache; intoBrowserPhotoActivity overwrites the same cache
		// before it opens the viewer.
		mPhotoList = mCache.getFileCache().getItems();
		// initWidget creates mcloudFileApi and mlistenerFile, so it has to run before getFileInfo
		// is called further down.
		initWidget();
		// Operation buttons stay disabled until something is selected.
		enableStatus(false);
		mstrCurPath = mstrHomePath;
		mPreviousPath = mstrCurPath;
		setProgressContent("");
		showProgress();
		// The handler is created before BackupManager because the manager is given it; replies to
		// the mount-list and running-task queries below come back through it.
		mHandler = new McloudFileHandler(this);
		mMainManager = new BackupManager(McloudFileActivity.class.getSimpleName(), mHandler);
		BackupManager.querydiskMountList();
		BackupManager.queryFolderop();
		StatService.onEvent(this, "Remote_HCCloud", TAG);
		mDiskList.clear();
		// The drive's root id read from the SDK config becomes the current, root and home path and
		// the first breadcrumb level, in step with mTitles.
		String id = McsConfig.get("hiCloud_userroot_id");
		sorttype = sharedPreferences.getString("hecaiyun_sort_type", "0");
		LogEx.w(TAG, " onCreate:" + sorttype);
		LogEx.w(TAG, "homeId = " + id);
		mstrCurrentId = id;
		mstrCurPath = mstrCurrentId;
		mstrCurPathName = SHOW_PATH;
		mstrRootPath = mstrCurPath;
		mstrHomePath = mstrCurPath;
		mIds.add(mstrCurPath);
		mTitles.add(mstrCurPathName);
		// Requests the first page of the root; entries arrive later through mlistenerFile and
		// dealFloderResult.
		getFileInfo(id, 1);
		// Retrieve the stored download path
		String downFilePath = AppUtils.getDownFilePath();
		// If a box download folder was chosen before, its details are queried at once and isMbStb
		// records that a stored path exists.
		if (!TextUtils.isEmpty(downFilePath)) {
			isMbStb = true;
			BackupManager.queryFolderDetail(downFilePath, 0);
		}
	}

	/**
	 * Looks up the views, builds the adapters and dialogs, and hides the parts that the current
	 * mode does not use.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initWidget() {
		mllayFileOperation = (LinearLayout) findViewById(R.id.layout_operation);
		mtxtFileOperType = (TextView) findViewById(R.id.file_operation_type);
		mtxtFileOperProgress = (TextView) findViewById(R.id.file_operation_progress);
		mbtnFileOperCancel = (Button) findViewById(R.id.btn_folderop_cancel);
		mbtnFileOperCancel.setOnClickListener(this);
		arrowDrawable = getResources().getDrawable(R.drawable.icon_path_arrow);
		arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
		mtxtHide = (TextView) findViewById(R.id.tv_hide);
		mtxtHide.setOnClickListener(this);
		mtxtDetail = (TextView) findViewById(R.id.tv_detail);
		mtxtDetail.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.folder_list);
		mPullListView.setOnRefreshListener(this);
		mLvView = mPullListView.getRefreshableView();
		mLvView.setOnItemClickListener(this);
		mLvView.setOnItemLongClickListener(this);
		mLvView.setOnTouchListener(this);
		// The adapter shows mList itself, so every change to mList has to be followed by
		// notifyDataSetChanged.
		mAdapter = new FileListAdapter(mLvView, getApplicationContext(), mList, mstrAccesstoken);
		mAdapter.setCheckBoxListener(this);
		mAdapter.viewMode = mFromOther;
		mLvView.setAdapter(mAdapter);
		mDiskLvView = (ListView) findViewById(R.id.folder_lv_select_disk);
		mSelectDiskAdapter = new SelectDiskAdapter(this, mDiskList);
		mDiskLvView.setAdapter(mSelectDiskAdapter);
		mllayDir = (LinearLayout) findViewById(R.id.lay_dir);
		mllayBackUp = (LinearLayout) findViewById(R.id.layout_backup);
		mllayPaste = (LinearLayout) findViewById(R.id.layout_paste);
		mlContactDir = (LinearLayout) findViewById(R.id.lay_contact);
		mbtPaste = (Button) findViewById(R.id.btn_paste);
		mllayPath = (LinearLayout) findViewById(R.id.layout_path);
		mbtnBackup = (Button) findViewById(R.id.btn_select_ok);
		mPathHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.layout_scroll);
		mtxtNoContent = (TextView) findViewById(R.id.local_folder_no_content_img);
		// The bottom bar's margin params are kept. A bottomMargin of exactly -16 means the "more"
		// drawer is open, and showMore, doBtnAction, onTouch, backToNormal and the breadcrumb
		// clicks all test that value.
		drawerLayoutParams = (ViewGroup.MarginLayoutParams) mBottomLayout.getLayoutParams();
		mlDeviceSlect = (RelativeLayout) findViewById(R.id.layout_select_device);
		mlDeviceSlect.setVisibility(View.GONE);
		// Upload-target mode shows the folder-picking bar and hides editing; box-backup mode shows
		// the backup confirm bar; contact mode hides every extra bar.
		if (mFromOther == FROM_PHONE_UPLOAD) {
			mllayDir.setVisibility(View.VISIBLE);
			mBottomLayout.setVisibility(View.GONE);

			mRightTitle.setVisibility(View.GONE);
			mMiddleImage.setVisibility(View.GONE);
			mlContactDir.setVisibility(View.GONE);
			mLvView.setPadding(0, 0, 0, 0);
			mAdapter.editMode = false;
		} else if (mFromOther == FROM_STBBACKUP) {
			mllayDir.setVisibility(View.GONE);
			mMiddleImage.setVisibility(View.GONE);
			mBottomLayout.setVisibility(View.GONE);
			mlContactDir.setVisibility(View.GONE);
			mllayBackUp.setVisibility(View.VISIBLE);
			mLvView.setPadding(0, 0, 0, 0);
		} else if (mFromOther == FROM_CONTACTBACKUP) {
			mlContactDir.setVisibility(View.GONE);
			mllayDir.setVisibility(View.GONE);
			mMiddleImage.setVisibility(View.GONE);
			mBottomLayout.setVisibility(View.GONE);
			mllayBackUp.setVisibility(View.GONE);
			mLvView.setPadding(0, 0, 0, 0);
		}
		mtxtCopy = (TextView) findViewById(R.id.common_bottom_menu_copy);
		mtxtCopy.setOnClickListener(this);
		mtxtDownloadToBox = (TextView) findViewById(R.id.common_bottom_download_to_box);
		mtxtDownloadToBox.setOnClickListener(this);
		mtxtMove = (TextView) findViewById(R.id.common_bottom_menu_move);
		mtxtMove.setOnClickListener(this);
		mtxtDownload = (TextView) findViewById(R.id.folder_common_bottom_menu_download);
		mtxtDelete = (TextView) findViewById(R.id.folder_common_bottom_menu_delete);
		mMkDirDialog = new CommonDialog(this);
		mMkDirDialog.setTitle(R.string.text_title_mkdir);
		mMkDirDialog.setContentView(R.layout.view_common_dialog_editview);
		medtMkDir = (EditText) mMkDirDialog.getContentView().findViewById(R.id.et_common_bottom);
		medtMkDir.setHint(getString(R.string.text_title_mkdir));
		// Checks in order: network, blank name after trimming and removing blanks, forbidden
		// characters. Only a name that passes all three is sent, and only then does the dialog
		// close.
		mMkDirDialog.setPositiveButtonClickListener(new DisplayView.ItemClickListener() {

			@Override
			public void onItemClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(McloudFileActivity.this)) {
					ToastUtil.showToast(R.string.tip_net_error);
					return;
				}
				String mkdirName = FileUtils.replaceBlank(medtMkDir.getText().toString().trim());
				if (!TextUtils.isEmpty(mkdirName)) {
					for (int i = 0; i < mTchars.length; i++) {
						if (mkdirName.contains(mTchars[i])) {
							ToastUtil.showToast(R.string.text_title_mkdir_invalid_char);
							return;
						}
					}

					mstrMkDirName = mkdirName;
					if (!TextUtils.isEmpty(mkdirName)) {
						// The new folder path is the current folder id, a separator, then the
						// name; the reply goes to mkDirListener.
						mkBaiduFolder(mstrCurPath + File.separator + mkdirName);
					}
					StatService.onEvent(McloudFileActivity.this, "CreateFolder", TAG);
					mMkDirDialog.dismiss();
				} else {
					ToastUtil.showToast(R.string.text_mkdir_name_null);
					return;
				}
			}
		});
		mRenameDialog = new CommonDialog(this);
		mRenameDialog.setTitle(R.string.text_rename);
		mRenameDialog.setContentView(R.layout.view_common_dialog_editview);
		medtRename = (EditText) mRenameDialog.getContentView().findViewById(R.id.et_common_bottom);
		medtRename.setHint(getString(R.string.text_rename));
		medtRename.setSelection(medtRename.getText().length());
		// Sends the rename with the entry's old path and then updates the list at once without
		// waiting for the reply. Removing and re-adding moves the renamed entry to the end of
		// mList. It needs at least one selected entry.
		mRenameDialog.setPositiveButtonClickListener(new DisplayView.ItemClickListener() {

			@Override
			public void onItemClick(View v) {
				String newName = FileUtils.replaceBlank(medtRename.getText().toString().trim());
				if (!TextUtils.isEmpty(newName)) {
					for (int i = 0; i < mTchars.length; i++) {
						if (newName.contains(mTchars[i])) {
							ToastUtil.showToast(R.string.text_title_mkdir_invalid_char);
							return;
						}
					}
					mstrModifiedName = newName;
					if (!TextUtils.isEmpty(newName)) {
						List<HcFile> selectList = mAdapter.getSelectedList();
						HcFile file = selectList.get(0);
						mcloudFileApi.rename(McloudFileActivity.this, renameListener, file.getPathName(), newName).exec();
						mList.remove(file);
						file.setFileName(newName);
						mList.add(file);
						mAdapter.notifyDataSetChanged();
					}
					mRenameDialog.dismiss();
				} else {
					ToastUtil.showToast(R.string.text_mkdir_name_null);
					return;
				}
			}
		});

		mtxtMore = (TextView) findViewById(R.id.common_bottom_menu_more);
		mtxtMore.setOnClickListener(this);
		// Picking the disk already shown only closes the list. Another disk makes its mount path
		// the home and current path, resets paging to 0 and loads its first page in place of the
		// current list.
		mDiskLvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DiskSpaceInfo infor = mDiskList.get(position);
				String name = infor.getRecordSpace();
				if (name.equals(strTempDiskName)) {
					hideDiskView();
					return;
				}
				strTempDiskName = name;
				hideDiskView();
				mbIsOtherDir = true;
				mList.clear();
				showProgress();
				mstrHomePath = infor.getMountPath();
				mCurPager = 0;
				mstrCurPath = mstrHomePath;
				loadData(mstrHomePath, 1);
			}
		});

		findViewById(R.id.home_more_stb).setVisibility(View.GONE);
		mpathChange = (TextView) findViewById(R.id.badiu_download_path_modify);
		mpathChange.setOnClickListener(this);
		mBoxpath = (TextView) findViewById(R.id.badiu_download_path);
		// Default label; modifySavePath compares against this exact text to tell whether a box
		// folder has been chosen.
		mBoxpath.setText(getResources().getString(R.string.badiu_file_download_to) + getResources().getString(R.string.home_cloud));
		mlBoxPath = (LinearLayout) findViewById(R.id.baidu_image_download);
		mlBoxPath.setVisibility(View.GONE);
		findViewById(R.id.btn_start_download).setOnClickListener(this);
		// The listing listener and file API are created at the end of initWidget; getFileInfo
		// depends on both.
		mlistenerFile = new McloudFileEventListener(this);
		mcloudFileApi = McloudSdk.getInstance().mCloudFileApi();
	}

	/**
	 * Weibo reply: code 0 shows success, 1 cancel, 2 failure; other codes and a null reply do
	 * nothing.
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
	 * if previous != current, get previous scroll position else set position to
	 * zero
	 * 
	 * @param previous
	 * @return last scroll position
	 */
	private int computeScrollPosition(String previous) {
		int code = 0;
		if (mPreviousPath != null) {

			// previous starts with mPreviousPath, means entry next level
			if (previous.startsWith(mPreviousPath)) {

				int pos = mLvView.getFirstVisiblePosition();

				// if current folder is same with last entry, use last position
				// directly
				if (mScrollPositionList.size() != 0 && mPreviousPath.equals(mScrollPositionList.get(mScrollPositionList.size() - 1).path)) {
					mScrollPositionList.get(mScrollPositionList.size() - 1).code = pos;
					code = pos;
				} else {
					mScrollPositionList.add(new FileOpParams(this, mPreviousPath, pos));
				}
			}

			// entry previous level
			else {
				int i;
				for (i = 0; i < mScrollPositionList.size(); i++) {
					if (previous.startsWith(mScrollPositionList.get(i).path)) {
						continue;
					} else {
						break;
					}
				}

				if (i > 0) {
					code = mScrollPositionList.get(i - 1).code;
				}

				// Removes the matched entry and everything above it; idx >= 0 keeps this safe when
				// no entry matched and i is 0.
				for (int idx = mScrollPositionList.size() - 1; idx >= i - 1 && idx >= 0; idx--) {
					mScrollPositionList.remove(idx);
				}
			}
		}

		LogEx.w(TAG, "computeScrollPosition: result pos: " + previous + " " + code + " stack count:" + mScrollPositionList.size());
		mPreviousPath = previous;
		return code;
	}

	/**
	 * Shown when a copy, move or delete starts while another is still running. Stop marks the task
	 * as cancelled, shows the stopping text in the progress bar and asks the box to stop the
	 * stored task id and type; Forbid only closes. Each call builds a new dialog.
	 */
	private void initFolderopDialog() {

		final CommonDialog dialog = new CommonDialog(this);
		dialog.setTitle(R.string.text_masterdisk_change_remind);

		dialog.setMessage(R.string.text_folder_have_task, 15);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 40, 0, 40);
		dialog.getContentView().setLayoutParams(layoutParams);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setBottomButton(R.layout.view_folderop_dialog_button);

		dialog.setFolderopButtonClickListener(new FolderopButtonClickListener() {

			@Override
			public void Stop(View v) {
				mbIsCancelFolderop = true;
				mbIsHasTask = false;
				mllayFileOperation.setVisibility(View.VISIBLE);
				mtxtFileOperType.setText(R.string.text_stop_from_folderop);
				mtxtFileOperProgress.setText("");
				BackupManager.stopFolderop(mstrFolderopTaskId, mstrFolderopType);
				dialog.dismiss();
			}

			@Override
			public void Forbid(View v) {
				dialog.dismiss();
			}

		});
		dialog.showAtBottom();
	}

	/**
	 * Asks whether to switch the main disk; Switch2HC opens MainActivity and finishes this screen,
	 * Forbid just closes.
	 */
	final void initMasterDiskChangeDialog() {
		mMasterDiskChangeDialog = new CommonDialog(this);
		mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
		mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 40, 0, 40);
		mMasterDiskChangeDialog.getContentView().setLayoutParams(layoutParams);
		mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
		mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);

		mMasterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new MasterDiskChangeButtonClickListener() {

			@Override
			public void Switch2HC(View v) {
				startActivity(new Intent(McloudFileActivity.this, MainActivity.class));
				finish();
				mMasterDiskChangeDialog.dismiss();
			}

			@Override
			public void Forbid(View v) {
				mMasterDiskChangeDialog.dismiss();
			}
		});
		mMasterDiskChangeDialog.showAtBottom();
	}

	/**
	 * Toggles the operation entries together; disabling also clears the selected look of the
	 * "more" button. Rename and share are not touched here.
	 */
	private void enableStatus(boolean bFlag) {
		mtxtDownloadToBox.setEnabled(bFlag);
		mtxtCopy.setEnabled(bFlag);
		mtxtMove.setEnabled(bFlag);
		mtxtDownload.setEnabled(bFlag);
		mtxtDelete.setEnabled(bFlag);
		mtxtDetail.setEnabled(bFlag);
		mtxtHide.setEnabled(bFlag);
		if (!bFlag) {
			mtxtMore.setSelected(bFlag);
		}
	}

	/**
	 * The hide entry ends up disabled on every call; the rest only inspects a single selected
	 * file's name.
	 */
	private void disableShare() {
		mtxtHide.setEnabled(false);
		List<HcFile> selectlist = mAdapter.getSelectedList();
		if (selectlist.isEmpty() || selectlist.size() != 1) {
			return;
		} else {
			HcFile fileInfo = selectlist.get(0);
			if (fileInfo.isFile()) {
				String fileName = fileInfo.getFileName();
				String[] imageExtensions = { ".jpg", ".JPG", ".png", ".PNG", ".bmp", ".BMP" };
				for (int i = 0; i < imageExtensions.length; i++) {
					if (fileName.contains(imageExtensions[i])) {
					}
				}
			}
		}
	}

	/**
	 * The second argument is the start index handed to getFileInfo, not a folder id.
	 */
	final void loadData(String path, int id) {
		getFileInfo(path, id);
	}

	/**
	 * Only acts while the paste bar is visible and a copy or move is pending. Paste is disabled as
	 * soon as the current path contains a selected entry's path, for example current "/a/b/c" with
	 * selected "/a/b", so a folder cannot be pasted into itself or below itself; otherwise it
	 * stays enabled.
	 */
	final void setPasteState() {
		if (mFromOther == FROM_ALBUMBACKUP && !mstrCurPath.equals(strBackuprecord) && mbIsFrombackup) {
			// do nothing
		} else {
			mbtPaste.setEnabled(true);
			List<HcFile> selectlist = mAdapter.getSelectedList();
			LogEx.e(TAG, selectlist.toString());
			if (mOpeType != OPE_BROWSE && !selectlist.isEmpty()) {

				for (int i = 0; i < selectlist.size(); i++) {
					String curPath = selectlist.get(i).getPathName();
					LogEx.e(TAG, "path" + curPath);
					LogEx.e(TAG, "mCurPath" + mstrCurPath);

						if (mllayPaste.getVisibility() == View.VISIBLE) {
							if (mstrCurPath.contains(curPath)) {
								mbtPaste.setEnabled(false);
								mAdapter.notifyDataSetChanged();
								return;
							} else {
								mbtPaste.setEnabled(true);
								mAdapter.notifyDataSetChanged();
							}
						}

				}
			}
		}
	}

	/**
	 * The type string "0" means delete, "1" copy and "2" move. The percentage uses integer
	 * division, so 3 of 400 gives 0 and is shown as 1%: any started task reads at least 1%. The
	 * bar hides when the counts match, and a sum of 0 shows "0%" instead of dividing.
	 */
	final void updateFolderopProgress(FolderopInfo data) {
		if ("0".equals(data.getType())) {
			mtxtFileOperType.setText(R.string.text_deleting_folder);
		} else if ("1".equals(data.getType())) {
			mtxtFileOperType.setText(R.string.text_coping_folder);
		} else if ("2".equals(data.getType())) {
			mtxtFileOperType.setText(R.string.text_moving_folder);
		}
		if (data.getSum() != 0) {
			int ratio = data.getCurrentSum() * 100 / data.getSum();
			if (ratio <= 0) {
				ratio = 1;
			}
			mtxtFileOperProgress.setText(ratio + "%");
			if (data.getCurrentSum() == data.getSum()) {
				mllayFileOperation.setVisibility(View.GONE);
			}
		} else {
			mtxtFileOperProgress.setText("0%");
		}
	}

	final void hideFolderopProgress() {
		mllayFileOperation.setVisibility(View.GONE);
		mbIsHasTask = false;
	}

	/**
	 * Despite its name, this reloads the first page from index 1 and replaces the list, after
	 * resetting the select-all label and clearing the selection.
	 */
	@Override
	public void onLoadMore() {
		mbIsOtherDir = true;
		mCurPager = 0;
		LogEx.w(TAG, "onLoadMore:" + mbIsOtherDir);
		if (getRightTextView().getText().equals(getResources().getString(R.string.text_select_nothing))) {
			getRightTextView().setText(R.string.text_local_video_edit_select_all);
		}
		mAdapter.selectAll(false);
		loadData(mstrCurPath, 1);
	}

	/**
	 * Appends more entries: the start index is the current list size, so 100 shown entries ask for
	 * 100..200. mbIsOtherDir false makes setBrowseResult keep the old entries and skip repeats.
	 */
	@Override
	public void onRefresh() {
		mbIsOtherDir = false;
		LogEx.w(TAG, "onRefresh:" + mbIsOtherDir);
		int startPage = 1;
		if (mList != null && mList.size() != 0) {
			startPage = mList.size();
		}
		if (getRightTextView().getText().equals(getResources().getString(R.string.text_select_nothing))) {
			getRightTextView().setText(R.string.text_local_video_edit_select_all);
		}
		mAdapter.selectAll(false);
		loadData(mstrCurPath, startPage);

	}

	// start share------------
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Weibo returns share replies through a new intent to this activity; handing it to the API
	 * triggers onResponse.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Sets the share dialog's layout and installs a progress dialog as the share SDK's global
	 * Config.dialog.
	 */
	private void initShareDialog() {
		mShareDialog.setTitle(R.string.text_share_title);
		mShareDialog.setContentView(R.layout.view_share_content);
		mShareDialog.setBottomButton(R.layout.view_common_dialog_button_new);
		mShareDialog.setViewLine(true);
		Config.dialog = new ProgressDialog2(this);
	}

	/**
	 * Returns a Photo only when exactly one entry is selected and its extension maps to an
	 * "image/" MIME type; otherwise null. File id doubles as photo, thumbnail and big-thumbnail
	 * id, and the wget URL becomes the thumbnail path only when the id is empty.
	 */
	private Photo getCurrentPhoto() {
		Photo currentPhoto = null;
		if (mAdapter.getSelectedList().size() != 1) {
			currentPhoto = null;
		} else {
			LogEx.w(TAG, "getCurrentPhoto:" + currentPhoto);
			HcFile info = mAdapter.getSelectedList().get(0);
			if (null != info && info.isFile()) {
				String type = FileTypeUtil.getMimeType(FileTypeUtil.getFileExtension(info.getFileName()));
				if (!TextUtils.isEmpty(type) && type.contains("image/")) {
					currentPhoto = new Photo();
					currentPhoto.setFileSize(info.getFileSize());
					currentPhoto.setBigThumbnailUrl(info.getPathName());
					LogEx.w(TAG, "image getPathName:" + info.getPathName() + " getUrlWgetPath:" + info.getUrlWgetPath());
					LogEx.w(TAG, "image getFileid:" + info.getFileId() + " getFileName:" + info.getFileName());
					currentPhoto.setBigThumbnailId(info.getFileId());
					currentPhoto.photoName = info.getFileName();
					currentPhoto.setThumbNailId(info.getFileId());
					currentPhoto.setPhotoId(info.getFileId());
					currentPhoto.photoUrl = info.getUrlWgetPath();
					currentPhoto.setPhotoPath(info.getFolderName());
					if (TextUtils.isEmpty(info.getFileId())) {
						LogEx.w(TAG, " null Fileid getUrlWgetPath:" + info.getUrlWgetPath() + " getFileName:" + info.getFileName());
						currentPhoto.setThumbNailPath(info.getUrlWgetPath());
					}
					currentPhoto.setThumbNailName(info.getFolderName());
				}
			}
		}
		return currentPhoto;
	}

	/**
	 * Decodes the cached image scaled to fit 1080x1284. On IOException it shows the "wait for
	 * download" toast and returns null, which the Weibo share branch checks.
	 */
	private ImageObject getImageObj(String mySharecachePath) {
		ImageObject newMediaObject = new ImageObject();
		Bitmap myDecodeBitmap = null;
		try {
			myDecodeBitmap = ImageLoader2.getInstance().decodeSampledBitmap(mySharecachePath, 1080, 1284);
		} catch (IOException e) {
			e.printStackTrace();
			LogEx.d(TAG, "exception:" + e.toString());
			ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
			return null;
		}

		newMediaObject.setImageObject(myDecodeBitmap);
		return newMediaObject;
	}

	/**
	 * Sets up the share dialog for a cached file. available() on a freshly opened stream gives the
	 * size shown in the title. WeChat entries are hidden when WeChat is missing; the Weibo entry
	 * is hidden only when WeChat is installed and Weibo is not. With neither app the dialog closes
	 * with a toast.
	 */
	final void shareActionApi(File file) {

		FileInputStream fis = null;
		String fileSizeMessage = "";
		try {
			fis = new FileInputStream(file);
			fileSizeMessage = FileUtils.formatSize(fis.available());
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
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
		if (!umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
			mShareDialog.getContentView().findViewById(R.id.share_weixin).setVisibility(View.GONE);
			mShareDialog.getContentView().findViewById(R.id.share_weixin_circle).setVisibility(View.GONE);

		} else if (!umShareAPI.isInstall(this, SHARE_MEDIA.SINA)) {
			mShareDialog.getContentView().findViewById(R.id.share_xinlang).setVisibility(View.GONE);
		}
		if (!umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN) && !umShareAPI.isInstall(this, SHARE_MEDIA.SINA)) {
			ToastUtil.showToast(R.string.toast_please_install_share_app);
			mShareDialog.dismiss();
		} else {
			mShareDialog.setTitle(String.format(getResources().getString(R.string.text_share_title), fileSizeMessage));
		}
	}

	// end share--------------------
	@Override
	public void doBtnAction(View v) {
		super.doBtnAction(v);
		myPhoto = getCurrentPhoto();
		myDecodeBitmap = null;
		mySharecachePath = null;
		if (myPhoto != null) {
			mySharecachePath = AppUtils.getCacheFilePath(myPhoto.getBigThumbnailId());
			if (!new File(mySharecachePath).exists()) {
				mySharecachePath = AppUtils.getHashedCachePath(myPhoto.getPhotoPath() + File.separator + ".thumbnail" + File.separator + myPhoto.photoName + ".thumbnail_big");
			}
		}
		switch (v.getId()) {
		// Disk switching is off in box-backup mode and needs a known disk list; opening the list
		// also refreshes the mount list.
		case R.id.layout_select_device:
			if (mFromOther == FROM_STBBACKUP) {
				break;
			}
			if (!mDiskList.isEmpty()) {
				if (mDiskLvView.getVisibility() == View.GONE) {
					BackupManager.querydiskMountList();
					showDiskView();
				} else {
					hideDiskView();
				}
			}
			break;
		case R.id.btn_folderop_cancel:
			mbIsHasTask = false;
			mbIsCancelFolderop = true;
			BackupManager.stopFolderop(mstrFolderopTaskId, mstrFolderopType);
			break;
		case R.id.btn_create_dir:
			if (mMkDirDialog != null && medtMkDir != null) {
				medtMkDir.setText("");
				medtMkDir.setHint(getString(R.string.text_title_mkdir));
				mMkDirDialog.showAtBottom();
			}
			break;

		// Returns the breadcrumb text as KEY_DIR and the current folder id as KEY_UPLOADPATH.
		// Nothing happens until a breadcrumb has been built.
		case R.id.btn_upload_current:
		case R.id.btn_contact_move:
			LogEx.d(TAG, "cur dir = " + mstrCurDir);
			LogEx.d(TAG, "curpath:" + mstrCurPath);
			if (!TextUtils.isEmpty(mstrCurDir)) {
				Intent data = new Intent();
				data.putExtra(KEY_DIR, mstrCurDir);
				data.putExtra(KEY_UPLOADPATH, mstrCurPath);
				setResult(RESULT_OK, data);
				finish();
			}
			break;

		case R.id.common_bottom_menu_copy:
			LogEx.d(TAG, "copy dir");
			if (!mAdapter.getSelectedList().isEmpty()) {
				// Copy and move only record the operation and switch to paste mode; the request is
				// sent from btn_paste in the folder the user then opens.
				mOpeType = OPE_COPY;
				addCopyMode();
			}
			break;
		case R.id.common_bottom_menu_move:
			LogEx.d(TAG, "move dir");
			if (!mAdapter.getSelectedList().isEmpty()) {
				mOpeType = OPE_MOVE;
				// The move source folder is remembered so that uploadDataAfterMove can adjust its
				// cached child count.
				mstrMovePath = mstrCurPath;
				addCopyMode();
			}
			break;
		case R.id.common_bottom_download_to_box:
			LogEx.w(TAG, "dwonload to box");
			// A last network type of -1 is treated as the box not being connected.
			if (SdkConfig.lastNetworkType == -1) {
				ToastUtil.showToast(R.string.text_stb_not_connect);
				break;
			}
			if (!mAdapter.getSelectedList().isEmpty()) {
				downloadToBox();
			}
			break;
		case R.id.common_bottom_menu_more:
			if (drawerLayoutParams.bottomMargin == -16) {
				showMore(false);
			} else {
				showMore(true);
			}
			break;
		case R.id.tv_mk_dir:
			if (mMkDirDialog != null && medtMkDir != null) {
				medtMkDir.setText("");
				mMkDirDialog.showAtBottom();
			}
			break;

		// Builds the detail path from the breadcrumb titles, e.g. [Cloud, Docs] and "a.txt" give
		// "Cloud/Docs/a.txt". Size is added only for files and parsed from the string that
		// dealFloderResult wrote with String.valueOf.
		case R.id.tv_detail:
			Intent mainIntent = new Intent(this, BaiduFloderDetailActivity.class);
			if (mAdapter.getSelectedList() != null && mAdapter.getSelectedList().size() > 0) {
				HcFile info = mAdapter.getSelectedList().get(0);
				LogEx.w(TAG, "music local_album_detail_btn:" + info);
				mainIntent.putExtra("filename", info.getFileName());
				String sb = "";
				for (int i = 0; i < mTitles.size(); i++) {
					sb += (mTitles.get(i) + "/");
				}

				if (info.isFile()) {

					mainIntent.putExtra("filesize", FileUtils.formatSize(Long.parseLong(info.getFileSize())));
				}
				mainIntent.putExtra("path", sb + info.getFileName());
				mainIntent.putExtra("datetime", info.getModifyTime());
				LogEx.w(TAG, "tv_detail path:" + sb + info.getFileName());
				startActivity(mainIntent);
			}
			break;
		// Box-backup confirm needs 1 to 100 selected entries; they are put in the upload cache and
		// the result carries STB2MOBILE_BACK.
		case R.id.btn_select_ok:
			if (mAdapter.getSelectedList().isEmpty()) {
				ToastUtil.showToast(R.string.text_backup_rang_unselect);
			} else {
				if (mAdapter.getSelectedList().size() > 100) {
					ToastUtil.showToast(R.string.toast_at_most_100);
				} else {
					mCache.getUploadCache().setItems(mAdapter.getSelectedList());
					Intent data = new Intent();
					data.putExtra(STB2MOBILE_BACK, STB2MOBILE_BACK);
					setResult(RESULT_OK, data);
					finish();
				}
			}
			break;

		case R.id.btn_cancel:
			LogEx.w(TAG, "btn_cancel ");
			cancelCopyMode();
			enterExitMode();
			break;
		// Paste with an empty selection just leaves paste mode, and a running task brings up the
		// task dialog. The folder of the first selected entry is compared with the folder of the
		// first listed entry; a match means the target is the source folder and the paste is
		// dropped. That check needs the target to list at least one entry.
		case R.id.btn_paste:
			List<HcFile> selectlist = mAdapter.getSelectedList();
			if (selectlist.isEmpty()) {
				cancelCopyMode();
				enterExitMode();
			} else {
				if (mbIsHasTask) {
					initFolderopDialog();
				} else {
					if (!mList.isEmpty()) {
						HcFile selectedfileHcFile = selectlist.get(0);
						String selectedfilestring = selectedfileHcFile.getFolderName();
						String temp = mList.get(0).getFolderName();
						if (temp.equals(selectedfilestring)) {
							ToastUtil.showToast(R.string.text_copy_move_repeate);
							hideProgress();
							cancelCopyMode();
							enterExitMode();
							break;
						}
					}
					mllayFileOperation.setVisibility(View.VISIBLE);
					mbIsCancelFolderop = false;
					LogEx.d(TAG, "ope type = " + mOpeType);
					if (mOpeType == OPE_COPY) {
						mtxtFileOperType.setText(R.string.text_coping_folder);
						Log.w(TAG, "btn_paste  end"+mstrCurPath);
						// copyFils and moveFils read the adapter's selection, so they must run
						// before enterExitMode below clears it; cancelCopyMode also resets
						// mOpeType, so the type is tested first.
						copyFils(mstrCurPath);
					} else if (mOpeType == OPE_MOVE) {
						mtxtFileOperType.setText(R.string.text_moving_folder);
						moveFils(mstrCurPath);
					}
					mbIsHasTask = true;
					cancelCopyMode();
					enterExitMode();
				}
			}
			break;
		// Prefills the rename box with the name taken from the first selected entry's path; a
		// selection is required.
		case R.id.tv_rename:
			List<HcFile> list = mAdapter.getSelectedList();
			String srcPath = list.get(0).getPathName();
			LogEx.d(TAG, "modify src file = " + srcPath);
			if (mRenameDialog != null && medtRename != null) {
				medtRename.setText(FileUtils.getFileName(srcPath));
				medtRename.setSelection(medtRename.getText().length());
				mRenameDialog.showAtBottom();
			}
			break;

		// Does nothing unless exactly one image is selected. The dialog opens first. If neither
		// cache path exists, a thumbnail download is requested and the dialog keeps its default
		// title; otherwise shareActionApi sets the title and hides platforms that are not
		// installed.
		case R.id.tv_share:
			showMore(false);
			if (myPhoto == null) {
				break;
			}
			mShareDialog.setTitle(R.string.photo_share_download);
			mShareDialog.showAtBottom();
			File myCacheFile = null;
			if (mySharecachePath != null) {
				myCacheFile = new File(mySharecachePath);
			}
			if (myCacheFile == null || !myCacheFile.exists()) {
				String url = myPhoto.getPhotoPath() + File.separator + ".thumbnail" + File.separator + myPhoto.photoName + ".thumbnail_big";
				mySharecachePath = AppUtils.getHashedCachePath(url);
				myCacheFile = new File(mySharecachePath);
				if (!myCacheFile.exists()) {
					CloudUIInterface.downloadThumnail(myPhoto.getBigThumbnailUrl(), myPhoto.getBigThumbnailId(), AppUtils.prefixWithId(TAG));
				} else {
					shareActionApi(myCacheFile);
				}

			} else {
				shareActionApi(myCacheFile);
			}

			break;
		case R.id.badiu_download_path_modify:
			LogEx.w(TAG, "badiu_download_path_modify ");
			modifySavePath();
			break;
		case R.id.btn_start_download:
			downloadToBox();
			break;
		case R.id.btn_common_dialog_cancel_new:
			mShareDialog.dismiss();
			break;
		case R.id.btn_disk_change_ok:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		// The four share targets below differ only in platform: decode the cached image, share it
		// with the app name as title through umShareListener, then close the dialog. A decode
		// failure leaves the dialog open with a toast.
		case R.id.share_weixin:
			try {
				myDecodeBitmap = ImageLoader2.getInstance().decodeSampledBitmap(mySharecachePath, 1080, 1284);
			} catch (IOException e) {
				e.printStackTrace();
				LogEx.d(TAG, "exception:" + e.toString());
				ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
				break;
			}
			UMImage imageShareWeix = new UMImage(this, myDecodeBitmap);
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withTitle(getResources().getString(R.string.app_name)).withTargetUrl("")
					.withMedia(imageShareWeix).share();
			mShareDialog.dismiss();
			break;
		case R.id.share_weixin_circle:
			try {
				myDecodeBitmap = ImageLoader2.getInstance().decodeSampledBitmap(mySharecachePath, 1080, 1284);
			} catch (IOException e) {
				e.printStackTrace();
				LogEx.d(TAG, "exception:" + e.toString());
				ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
				break;
			}
			UMImage imagesharecircle = new UMImage(this, myDecodeBitmap);
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withTitle(getResources().getString(R.string.app_name)).withTargetUrl("")
					.withMedia(imagesharecircle).share();
			mShareDialog.dismiss();
			break;
		case R.id.share_qq:
			try {
				myDecodeBitmap = ImageLoader2.getInstance().decodeSampledBitmap(mySharecachePath, 1080, 1284);
			} catch (IOException e) {
				e.printStackTrace();
				LogEx.d(TAG, "exception:" + e.toString());
				ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
				break;
			}
			UMImage qqimage = new UMImage(this, myDecodeBitmap);
			new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(qqimage)
					.share();
			mShareDialog.dismiss();
			break;
		case R.id.share_qq_circle:
			try {
				myDecodeBitmap = ImageLoader2.getInstance().decodeSampledBitmap(mySharecachePath, 1080, 1284);
			} catch (IOException e) {
				e.printStackTrace();
				LogEx.d(TAG, "exception:" + e.toString());
				ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
				break;
			}
			UMImage qqcicleimage = new UMImage(this, myDecodeBitmap);
			new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withTitle(getResources().getString(R.string.app_name)).withTargetUrl("")
					.withMedia(qqcicleimage).share();
			mShareDialog.dismiss();
			break;
		case R.id.share_xinlang:
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.imageObject = getImageObj(mySharecachePath);
			if (weiboMessage.imageObject == null) {
				break;
			}
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the request's transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(this, request);
			mShareDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		doBtnAction(v);
	}

	/**
	 * Box-backup mode never shows the bottom bar. Otherwise a non-empty selection shows it with
	 * the operations enabled, and an empty one disables them.
	 */
	private void showSelectStaus() {
		if (mFromOther == FROM_STBBACKUP) {
			mBottomLayout.setVisibility(View.GONE);
		} else {
			List<HcFile> selectList = mAdapter.getSelectedList();
			if (!selectList.isEmpty()) {
				mBottomLayout.setVisibility(View.VISIBLE);
				enableStatus(true);
				disableShare();

				if (selectList.size() == 1) {
					HcFile file = selectList.get(0);
					String fileName = file.getFileName();

					if (mstrCurPath.equals(mstrHomePath)) {
						for (int i = 0; i < FILENAMES.length; i++) {
							if (fileName.equals(FILENAMES[i])) {
								break;
							}
						}
					}
				}
			} else {
				enableStatus(false);
			}
		}
	}

	@Override
	public void checkBoxIsChecked(boolean bIsChecked) {
		hideDiskView();
		updateTitleName();
		showSelectStaus();
	}

	/**
	 * @param list   receives the image files of the current list as photos
	 * @param select the selected file
	 * @return index of the selected file among the photos
	 */
	protected int getFloderPhotos(ArrayList<Photo> list, HcFile select) {
		int index = mList.indexOf(select);
		LogEx.w(TAG, " null Fileid fileinfo:" + select);
		int length = mList.size(), pagerindex = 0, pagerno = 0;
		for (int i = 0; i < length; i++) {
			HcFile fileinfo = mList.get(i);
			if (fileinfo.isFile()) {
				String type = FileTypeUtil.getMimeType(FileTypeUtil.getFileExtension(fileinfo.getFileName()));
				if (!TextUtils.isEmpty(type) && type.contains("image/")) {
					if (i == index) {
						pagerindex = pagerno;
					}
					Photo currentPhoto = new Photo();
					currentPhoto.setFileSize(fileinfo.getFileSize());
					currentPhoto.setBigThumbnailUrl(fileinfo.getPathName());
					LogEx.w(TAG, "image getPathName:" + fileinfo.getPathName() + " getUrlWgetPath:" + fileinfo.getUrlWgetPath());
					LogEx.w(TAG, "image getFileid:" + fileinfo.getFileId() + " getFileName:" + fileinfo.getFileName());
					currentPhoto.setBigThumbnailId(fileinfo.getFileId());
					currentPhoto.photoName = fileinfo.getFileName();
					currentPhoto.setThumbNailId(fileinfo.getFileId());
					currentPhoto.setPhotoId(fileinfo.getFileId());
					currentPhoto.photoUrl = fileinfo.getUrlWgetPath();
					currentPhoto.setPhotoPath(fileinfo.getFolderName());
					if (TextUtils.isEmpty(fileinfo.getFileId())) {
						LogEx.w(TAG, " null Fileid getUrlWgetPath:" + fileinfo.getUrlWgetPath() + " getFileName:" + fileinfo.getFileName());
						currentPhoto.setThumbNailPath(fileinfo.getUrlWgetPath());
					}
					currentPhoto.setThumbNailName(fileinfo.getFolderName());
					pagerno++;
					list.add(currentPhoto);
				}
			}
		}
		return pagerindex;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogEx.w(TAG, "data:" + data);
		LogEx.w(TAG, "requescode:" + requestCode + " mstrCurPath:" + mstrCurPath);

		if (data != null) {
			switch (requestCode) {
			case 11:
				mbIsOtherDir = true;
				mCurPager = 0;
				loadData(mstrCurPath, 1);
				break;
			case REQUEST_CODE:
				String remotePath = data.getStringExtra(KEY_DIR);
				mDstBoxPath = data.getStringExtra(KEY_UPLOADPATH);
				LogEx.w(TAG, "remote path = " + remotePath);
				LogEx.w(TAG, "uploadpath = " + mDstBoxPath);
				mBoxpath.setText(getResources().getString(R.string.badiu_file_download_to) + remotePath);
				AppUtils.setDownloadFileDirPath(remotePath);
				AppUtils.setDownFilePath(mDstBoxPath);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clones every photo into the shared file cache so that the viewer works on copies. If cloning
	 * fails the viewer is not opened. It is started for result code 11.
	 */
	protected void intoBrowserPhotoActivity(ArrayList<Photo> curshowList, int pagerindex) {
		try {
			Intent mainIntent = new Intent(this, LocalAlbumBrowserActivity.class);
			mainIntent.putExtra("current_position", pagerindex);
			ArrayList<Photo> cloneArray = new ArrayList<>();
			int size = curshowList.size();
			for (int i = 0; i < size; i++) {
				Photo phototemp = curshowList.get(i);
				cloneArray.add((Photo) phototemp.clone());
			}
			mCache.getFileCache().setItems(cloneArray);

			startActivityForResult(mainIntent, 11);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the actor and id of a track from the box's cached music list. The query used depends
	 * on whether the client version code has eight digits. A match needs both name and wget URL to
	 * be equal, and a later match overwrites an earlier one. With no primary box nothing changes.
	 */
	private void getSongInfoByUrl(Music music) {
		List<Music> cachemusics = new ArrayList<>();
		if (databaseProxy == null) {
			databaseProxy = MyApplication.getInstance().getDatabaseProxy();
		}
		if (SdkConfig.hc100Primary != null) {
			if (Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
				cachemusics = databaseProxy.getMusicNames(SdkConfig.hc100Primary.hcId);
			} else {
				cachemusics = databaseProxy.getMusicTimes(SdkConfig.hc100Primary.hcId);
			}
		}

		LogEx.w(TAG, "cachemusic.getCount=" + cachemusics.size());
		int cachepos = cachemusics.size();
		for (int j = 0; j < cachepos; j++) {
			Music cachemusic = cachemusics.get(j);
			if (cachemusic != null) {
				if (cachemusic.getMusicName().equals(music.getMusicName()) && cachemusic.getUrlWgetPath().equals(music.getUrlWgetPath())) {
					music.setMusicActor(cachemusic.getMusicActor());
					music.setMusicId(cachemusic.getMusicId());
					LogEx.w(TAG, "cachemusic.getMusicActor=" + cachemusic.getMusicActor() + " getMusicId:" + cachemusic.getMusicId());
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		bIsRootConentEmpty = false;
		if (mDiskLvView.getVisibility() == View.VISIBLE) {
			LogEx.i(TAG, "mDiskLvView.getVisibility()  VISIBLE");
			hideDiskView();
		} else {

			if (view.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE) {
				mAdapter.toggleItemSelected(position);
				if (mAdapter.getSelectedList().size() == 1) {
					mtxtDetail.setEnabled(true);
				} else {
					mtxtDetail.setEnabled(false);
				}
			} else {
				HcFile file = (HcFile) mAdapter.getItem(position);
				String path = file.getFolderName() + File.separator + file.getFileName();
				LogEx.d(TAG, "path = " + path);
				if (file.isFile()) {
					mbIsOtherDir = false;
					ToastUtil.showToast(R.string.badiu_file_to_browser);
				} else {
					mbIsFrombackup = false;
					mPosStack.add(position);
					setProgressContent("");
					showProgress();
					mCurPager = 0;
					mbIsOtherDir = true;
					path = file.getFileId();
					mstrCurPath = path;
					mstrCurPathName = file.getFileName();
					LogEx.w(TAG, "click dir to load data mstrCurPath:" + mstrCurPath);
					// The scroll position is computed before loading, while mPreviousPath still
					// names the folder being left.
					mPos = computeScrollPosition(path);
					LogEx.w(TAG, "click path:" + path);
					loadData(path, 1);
					LogEx.w(TAG, "setOnItemClickListener mPos = " + mPos);
					// Posted so that the jump to the top happens after the list has handled the
					// current change.
					mLvView.post(new Runnable() {

						@Override
						public void run() {
							mLvView.setSelectionAfterHeaderView();
						}
					});
				}
			}

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (view.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE || mFromOther == FROM_PHONE_UPLOAD || mOpeType != OPE_BROWSE) {
			return true;
		}

		List<String> tmp = new ArrayList<>();
		HcFile file = (HcFile) mAdapter.getItem(position);
		String temp = file.getFolderName() + File.separator + file.getFileName();
		tmp.add(temp);
		mBottomLayout.setVisibility(View.VISIBLE);
		enableStatus(true);
		disableShare();
		// enterEditMode clears the selection, so the pressed entry is selected after it, by its
		// folder and name path.
		enterEditMode();
		mAdapter.selectByPaths(tmp);

		showSelectStaus();
		updateTitleName();
		// When the pressed row is the last visible one, the adapter is set again and the list
		// moves to the first visible row plus one.
		if (mLvView.getLastVisiblePosition() == position) {
			int nTmp = mLvView.getFirstVisiblePosition();
			mLvView.setAdapter(mAdapter);
			mLvView.setSelection(nTmp + 1);
		}
		return true;
	}

	/**
	 * Open puts the margin at exactly -16, the value other methods test; closed pushes it down by
	 * twice the y50 dimension. The animations only move translationY between 0 and -16.
	 */
	private void showMore(boolean show) {
		LogEx.d(TAG, "showmore:" + show);
		if (show) {
			animationMoveUp();
			drawerLayoutParams.bottomMargin = -16;

		} else {
			animationMoveDown();
			drawerLayoutParams.bottomMargin = (int) (-getResources().getDimension(R.dimen.y50) * 2);
		}
		mBottomLayout.setLayoutParams(drawerLayoutParams);
		mtxtMore.setSelected(show);
	}

	private void animationMoveUp() {
		ObjectAnimator moveUpAnim = ObjectAnimator.ofFloat(mBottomLayout, "translationY", 0F, -3, -6, -9, -12, -16);
		moveUpAnim.setDuration(100);
		moveUpAnim.start();
	}

	private void animationMoveDown() {
		ObjectAnimator moveDownAnim = ObjectAnimator.ofFloat(mBottomLayout, "translationY", -16, -12, -9, -6, -3, 0F);
		moveDownAnim.setDuration(100);
		moveDownAnim.start();
	}

	@Override
	public void onBackPressed() {
		if (mBottomLayout.getVisibility() == View.VISIBLE) {
			backToNormal();
		} else {
			LogEx.w(TAG, "current directory: " + mstrCurPath + " mstrHomePath:" + mstrHomePath);
			if (TextUtils.isEmpty(mstrCurPath) || TextUtils.isEmpty(mstrHomePath)) {
				finish();
				return;
			}

			if (mAdapter.editMode && mFromOther == FROM_STBBACKUP) {
				enterExitMode();
			}
			mbIsFrombackup = false;

			mAdapter.setImageLoadingPaused(true);
			browsePre(true);
			if (mList != null) {
				LogEx.w(TAG, "onBackPressed mList.get(0): " + mList.size());
				if (mList.size() > 0) {
					// When the first entry has no file id, the list is redrawn again one second
					// later.
					if (TextUtils.isEmpty(mList.get(0).getFileId())) {
						onDelayRefresh();
					}
				}
			}
		}
	}

	String mPreviousPath;

	/**
	 * Drops the current folder and what follows it from the breadcrumb lists and returns the id
	 * now last, or the current path if none remain. Example: mIds [r, A, B] with current B leaves
	 * [r, A] and returns A.
	 */
	private String getParentPath() {
		String parentStr = mstrCurPath;
		if (mIds.indexOf(mstrCurPath) != -1) {
			for (int i = mIds.indexOf(mstrCurPath); i < mIds.size(); i++) {
				mIds.remove(i);
				mTitles.remove(i);
			}
		}
		if (mIds.size() > 0) {
			parentStr = mIds.get(mIds.size() - 1);
		}
		return parentStr;
	}

	/**
	 * 文件夹逐级返回
	 */
	final void browsePre(boolean flag) {
		mAdapter.setImageLoadingPaused(false);
		try {
			LogEx.e(TAG, "mstrCurPath :" + mstrCurPath + " mstrHomePath:" + mstrHomePath);
			if (mstrCurPath.equals(mstrHomePath) && flag) {
				finish();
				return;
			}
			if (mFromOther == FROM_STBBACKUP) {
				enterExitMode();
			}
			mCurPager = 0;

			mbIsOtherDir = true;

			if (mPosStack.size() > 0) {
				mPos = mPosStack.pop();
			}

			String previous = mstrCurPath;
			if (flag) {
				previous = getParentPath();
			}
			mPos = computeScrollPosition(previous);

			LogEx.e(TAG, "previous path = " + previous);
			LogEx.e(TAG, "mCurPath = " + mstrCurPath);
			LogEx.d(TAG, "FileUtils.stripFirstSegment(previous) = " + FileUtils.stripFirstSegment(previous));
			LogEx.d(TAG, "mRootPath =" + mstrRootPath);
			LogEx.d(TAG, "mHomePath =" + mstrHomePath);
			previous.contains(mstrRootPath);
			// The breadcrumb is redrawn from mTitles as trimmed by getParentPath.
			dynamicAddPathView(mTitles);
			List<HcFile> filesTemp = mVisitedPath.get(previous);
			if (filesTemp == null) {
				LogEx.d(TAG, "back press load file from hc100");
				loadData(previous, 1);
				setProgressContent("");
				showProgress();
			} else {
				LogEx.w(TAG, "back press load file from cache:" + filesTemp);
				if (filesTemp.isEmpty()) {
				} else {
					HcFile temp = filesTemp.get(0);
					if (!TextUtils.isEmpty(temp.getThumbNailPath())) {
						String temppath = temp.getThumbNailPath().trim();

						int nIndex = Integer.parseInt(temppath);

						int fileSize = filesTemp.size();
						LogEx.d(TAG, "sub total count = " + nIndex + "; files size = " + fileSize);
					}
					LogEx.e(TAG, "back press load file from mVisitedPagerNo:" + mVisitedPagerNo);
					if (!mVisitedPagerNo.isEmpty()) {
						if (mVisitedPagerNo.containsKey(previous)) {
							LogEx.w(TAG, "curpager = " + String.valueOf(mVisitedPagerNo.get(previous)));
							mCurPager = mVisitedPagerNo.get(previous) + 1;
						}
						LogEx.d(TAG, "curpager = " + mCurPager);
					}

				}

				mList.clear();
				mList.addAll(filesTemp);
				mtxtNoContent.setVisibility(View.GONE);
				mPullListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				
				mLvView.post(new Runnable() {
					
					@Override
					public void run() {
						mLvView.setSelectionAfterHeaderView();
					}
				});
				
				// The cache entry of the folder being left is dropped, so reopening it sends a new
				// request.
				mVisitedPath.remove(mstrCurPath);
				mstrCurPath = previous;

				hideProgress();
				setPasteState();
			}

		} catch (EmptyStackException e) {
			e.printStackTrace();
			finish();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Two steps: if the drawer is open it only closes; otherwise the selection is cleared and copy
	 * and edit modes are left. Operations are disabled either way.
	 */
	final void backToNormal() {
		if (drawerLayoutParams.bottomMargin == -16)	
			showMore(false);
		else {
			mAdapter.selectAll(false);
			mBottomLayout.setVisibility(View.GONE);
			cancelCopyMode();
			enterExitMode();
		}
		enableStatus(false);
	}

	/**
	 * Box-backup mode shows the selection count or its default title. Other modes show the count
	 * and enable detail only for one entry. In both, a selection the size of the list turns the
	 * right button into "select nothing".
	 */
	private void updateTitleName() {
		if (mFromOther == FROM_STBBACKUP) {
			if (!mAdapter.getSelectedList().isEmpty()) {
				this.setTitle(String.format(getResources().getString(R.string.text_select_num_count), mAdapter.getSelectedList().size()));
			} else {
				setTitle(R.string.text_select_backup_folder);
			}
			if (mAdapter.getSelectedList().size() == mList.size()) {
				bIsSelectAll = true;
				mRightTitle.setText(getString(R.string.text_select_nothing));
			} else {
				bIsSelectAll = false;
				mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
			}
		} else {
			mMiddleImage.setVisibility(View.GONE);
			int count = mAdapter.getSelectedList().size();
			setTitle(String.format(getResources().getString(R.string.text_local_album_selected_count), count));
			if (mAdapter.getSelectedList().size() == 1) {
				mtxtDetail.setEnabled(true);
			} else {
				mtxtDetail.setEnabled(false);
			}

			if (count == mList.size()) {
				bIsSelectAll = true;
				mRightTitle.setText(getString(R.string.text_select_nothing));
			} else {
				bIsSelectAll = false;
				mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
			}
		}
	}

	/**
	 * Folders are refused with a toast. The download goes through the cloud transfer API straight
	 * to the phone rather than to the box.
	 */
	private void downloadToBox(boolean clickDown) {

		List<HcFile> downlist = mAdapter.getSelectedList();
		if (!downlist.isEmpty()) {
			StatService.onEvent(this, "DownloadFromHCCloud", TAG);
			boolean havefolder = false;
			HcFile file = null;
			for (int i = 0; i < downlist.size(); i++) {
				file = downlist.get(i);
				if (file != null && !TextUtils.isEmpty(file.getPathName())) {
					if (!file.isFile()) {
						havefolder = true;
						break;
					}
				}
			}
			if (havefolder) {
				ToastUtil.showToast(R.string.text_download_dir_not_support);
				return;
			}
			if (!downlist.isEmpty()) {
				String localPath = "";
				localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XingCalvaNix/file";
				McloudSdk mcloudSdk = McloudSdk.getInstance();
				McloudTransApi transApi = mcloudSdk.mCloudTransApi();
				Log.w(TAG, "getFileListener, getFileid:" + downlist.get(0).getFileId());
				// Only the first selected file is fetched. It goes to the XingCalvaNix/file
				// folder on external storage and overwrites any local file of the same name.
				transApi.getFile(this, getFilelistener, downlist.get(0).getFileId(), localPath+"/"+downlist.get(0).getFileName(), McloudTransNode.Oper.OVER_WRITE)
						.exec();
				
			}
			return;
		}
	}

	/**
	 * Receives the result of the transfer started in downloadToBox(boolean).
	 */
	McloudTransListener getFilelistener = new GetFileTransListener(this);

	/**
	 * Folders are refused with a toast. Each selected file adds one element to four parallel JSON
	 * arrays (id, path, size parsed as long, folder flag), so index i of each array describes the
	 * same file. They are then queued as a box download task of type 2.
	 */
	private void downloadToBox() {
		List<HcFile> downList = mAdapter.getSelectedList();
		if (!downList.isEmpty()) {
			StatService.onEvent(this, "DownloadFromHCCloud", TAG);
			boolean hasFolder = false;
			HcFile file = null;
			for (int i = 0; i < downList.size(); i++) {
				file = downList.get(i);
				if (file != null && !TextUtils.isEmpty(file.getPathName())) {
					if (!file.isFile()) {
						hasFolder = true;
						break;
					}
				}
			}

			if (hasFolder) {
				ToastUtil.showToast(R.string.text_download_dir_not_support);
				return;
			}
			if (!downList.isEmpty()) {

				JSONArray fileIdArry = new JSONArray();
				JSONArray pathArray = new JSONArray();
				JSONArray sizeArray = new JSONArray();
				JSONArray dirMarkArray = new JSONArray();
				for (HcFile hcFile : downList) {
					fileIdArry.put(hcFile.getFileId());
					pathArray.put(hcFile.getPathName());
					sizeArray.put(Long.parseLong(hcFile.getFileSize()));
					dirMarkArray.put(!hcFile.isFile());
				}
				BackupManager.addCloudDriveDownloadTask(2, pathArray, fileIdArry, sizeArray, dirMarkArray, AppUtils.prefixWithId(TAG));
				mlBoxPath.setVisibility(View.GONE);
			}
			return;
		}
	}

	/**
	 * Leaves edit mode without clearing the selection, shows the paste bar and sets the title for
	 * the pending copy or move.
	 */
	private void addCopyMode() {
		enterExit();
		mllayPaste.setVisibility(View.VISIBLE);
		if (mOpeType == OPE_COPY) {
			setTitle(R.string.text_copy_to);
		} else if (mOpeType == OPE_MOVE) {
			setTitle(R.string.text_move_to);
		}
		this.getBackLayout().setVisibility(View.VISIBLE);
		this.getBackView().setVisibility(View.VISIBLE);
		this.getBackTextView().setVisibility(View.GONE);
		mMiddleImage.setVisibility(View.GONE);
		this.getRightLayout().setVisibility(View.GONE);
		mBottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Resets the pending operation and restores the normal title bar; the right layout is tagged
	 * "localDirEdit" with the edit label.
	 */
	private void cancelCopyMode() {
		mOpeType = OPE_BROWSE;
		mllayPaste.setVisibility(View.GONE);
		this.getBackLayout().setVisibility(View.VISIBLE);
		this.getBackView().setVisibility(View.VISIBLE);
		this.getBackTextView().setVisibility(View.GONE);
		setTitle(R.string.text_directory);
		mMiddleImage.setVisibility(View.VISIBLE);
		this.getRightLayout().setVisibility(View.VISIBLE);
		this.getRightLayout().setTag("localDirEdit");
		this.getRightTextView().setText(R.string.text_local_video_right_edit);
	}

	@Override
	protected void enterEditMode() {
		bIsSelectAll = false;
		mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
		mLeftTitle.setVisibility(View.VISIBLE);
		mLeftTitle.setText(R.string.btn_cancel);
		mLeftImage.setVisibility(View.GONE);
		hideDiskView();
		if (!mList.isEmpty()) {
			mAdapter.selectAll(false);
			enableStatus(false);
			mAdapter.editMode = true;
			mAdapter.notifyDataSetChanged();
			drawerLayoutParams.bottomMargin = (int) (-getResources().getDimension(R.dimen.y50) * 2);
			mBottomLayout.setLayoutParams(drawerLayoutParams);

			mLvView.setPadding(0, 0, 0, 0);
			if (mFromOther == FROM_STBBACKUP) {
				mBottomLayout.setVisibility(View.GONE);
				mllayBackUp.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void enterExitMode() {
		bIsSelectAll = false;
		mAdapter.selectAll(false);
		mAdapter.editMode = false;
		mBottomLayout.setVisibility(View.GONE);
		if (mFromOther == FROM_STBBACKUP) {
			cancelCopyMode();
			mMiddleImage.setVisibility(View.GONE);
			mAdapter.getSelectedList().clear();
			this.setTitle(R.string.text_select_backup_folder);
			mllayBackUp.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			mLvView.setPadding(0, 0, 0, 0);
		} else {
			cancelCopyMode();
			mMiddleImage.setVisibility(View.GONE);
			setTitle(R.string.hecaiyun_folder_title);
			enableStatus(false);
			mAdapter.notifyDataSetChanged();
			mLvView.setPadding(0, 0, 0, 0);
			mlBoxPath.setVisibility(View.GONE);
		}
	}

	private void enterExit() {
		this.setTitle(R.string.hecaiyun_folder_title);
		mAdapter.editMode = false;
		mAdapter.notifyDataSetChanged();
	}

	final void enterExitCreate() {
		this.getBackLayout().setVisibility(View.VISIBLE);
		this.getBackView().setVisibility(View.VISIBLE);
		this.getBackTextView().setVisibility(View.GONE);
		setTitle(R.string.text_directory);
		mMiddleImage.setVisibility(View.VISIBLE);
		this.getRightLayout().setVisibility(View.VISIBLE);
		this.getRightTextView().setText(R.string.text_local_video_right_edit);
	}

	@Override
	protected void enterAllSelectMode() {
		bIsSelectAll = true;
		if (mFromOther == FROM_STBBACKUP) {
			this.setTitle(String.format(getResources().getString(R.string.text_local_album_selected_count), mList.size()));
			mbtnBackup.setText(getResources().getString(R.string.text_select_ok_count));
		} else {
			this.setTitle(String.format(getResources().getString(R.string.text_local_album_selected_count), mList.size()));
		}
		hideDiskView();
		mAdapter.selectAll(true);
		showSelectStaus();
		mAdapter.notifyDataSetChanged();
		mLvView.setPadding(0, 0, 0, 0);
		if (mList.size() == 1) {
			mtxtDetail.setEnabled(true);
		} else {
			mtxtDetail.setEnabled(false);
		}
	}

	@Override
	protected void enterAllCancelMode() {
		bIsSelectAll = false;
		this.setTitle(String.format(getResources().getString(R.string.text_local_album_selected_count), 0));
		mAdapter.selectAll(false);
		enableStatus(false);
		hideDiskView();
		mAdapter.notifyDataSetChanged();
		if (mFromOther == FROM_STBBACKUP) {
			mBottomLayout.setVisibility(View.GONE);
			this.setTitle(R.string.text_select_backup_folder);
			mbtnBackup.setText(R.string.text_select_ok_count);
		} else {
			mLvView.setPadding(0, 0, 0, 0);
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

	@Override
	protected void delete() {
		if (!mAdapter.getSelectedList().isEmpty()) {
			if (mbIsHasTask) {
				initFolderopDialog();
			} else {
				setProgressContent(getResources().getString(R.string.text_deleting));
				mbIsCancelFolderop = false;
				mbIsHasTask = true;
				mllayFileOperation.setVisibility(View.VISIBLE);
				mtxtFileOperType.setText(R.string.text_deleting_folder);
				deleteFils();
				cancelCopyMode();
				mtempDelList.clear();
				mtempDelList.addAll(mAdapter.getSelectedList());
				enterExitMode();
			}
		}
	}

	@Override
	protected boolean canSelect() {
		return mAdapter.getSelectedList().size() >= 0;
	}

	@Override
	protected void sortupload() {

		sharedPreferences.edit().putString("hecaiyun_sort_type", "1").commit();
		LogEx.w(TAG, "start sortupload");
		showProgress();
		isuploadswitch = true;
		sorttype = "1";
		loadData(mstrCurPath, 1);
		hideProgress();
	}

	@Override
	protected void sortfilename() {

		sharedPreferences.edit().putString("hecaiyun_sort_type", "0").commit();
		LogEx.w(TAG, "start sortfilename");
		showProgress();
		sorttype = "0";
		isnameswitch = true;
		loadData(mstrCurPath, 1);
		hideProgress();
	}

	@Override
	protected void clearAll() {

	}

	private ListView mDiskLvView;

	private void showDiskView() {
		mDiskLvView.setVisibility(View.VISIBLE);
	}

	final void hideDiskView() {
		mDiskLvView.setVisibility(View.GONE);
	}

	@Override
	protected void download() {
		LogEx.w(TAG, "download dir and file");

	}

	/**
	 * True when Wi-Fi is off and the "onlyWifi" preference is on; that preference counts as on
	 * when it was never saved.
	 */
	public boolean changeTextWaiting() {
		String strOnlyWifi = "onlyWifi";
		SharedPreferences mSheredPreferences = getSharedPreferences("setNetWork", 0);
		Boolean onlyWifi = mSheredPreferences.getBoolean(strOnlyWifi, true);
		LogEx.w(TAG, "changeTextWaiting onlyWifi:" + onlyWifi);
		return !NetworkUtils.isWifiConnected(this) && onlyWifi;
	}

	/**
	 * Album-backup mode only. At the root it looks in the cached root listing for "root/photo" and
	 * opens it; elsewhere it looks in the current folder's cached entries for strBackuprecord and
	 * opens that. If nothing matches it redraws the breadcrumb. A 0 is pushed on mPosStack for the
	 * level about to be entered.
	 */
	final void loadDataFromBackup() {
		if (mFromOther == FROM_ALBUMBACKUP && !mstrCurPath.equals(strBackuprecord) && mbIsFrombackup) {
			LogEx.d(TAG, "albumbackuppath:" + strBackuprecord);
			mCurPager = 0;

			if (mstrCurPath.equals(mstrRootPath)) {
				mPosStack.add(0);
				List<HcFile> list = mVisitedPath.get(mstrCurPath);
				if (list != null && !list.isEmpty()) {
					int length = list.size();
					for (int i = 0; i < length; i++) {
						HcFile dirInfo = list.get(i);
						if (dirInfo != null) {
							if (dirInfo.getPathName().equals(mstrRootPath + File.separator + "photo")) {
								mbIsHasBackupFolder = true;
								mstrCurPath = mstrRootPath + File.separator + "photo";
								loadData(mstrCurPath, 1);
								return;
							}
						}
					}
					return;
				}
			} else {
				mPosStack.add(0);
				mbIsHasBackupFolder = false;
				List<HcFile> list = mVisitedPath.get(mstrCurPath);
				if (list != null && !list.isEmpty()) {
					int length = list.size();
					for (int i = 0; i < length; i++) {
						HcFile dirInfo = list.get(i);
						if (dirInfo != null) {
							if (dirInfo.getPathName().equals(strBackuprecord)) {
								mbIsHasBackupFolder = true;
								mstrCurPath = strBackuprecord;
								loadData(strBackuprecord, 1);
								return;
							}
						}
					}

					if (!mbIsHasBackupFolder) {
						mstrCurPath.contains(mstrRootPath);

						dynamicAddPathView(mTitles);
						mAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		}
	}

	/**
	 * Caches the listing under the current folder id. Empty listings are not cached, and an
	 * existing cached list is refilled in place rather than replaced.
	 */
	final void setBrowseCache(List<HcFile> list) {
		if (list.isEmpty()) {
			return;
		}
		if (mVisitedPath == null) {
			return;
		}

		List<HcFile> temp = mVisitedPath.get(mstrCurPath);
		if (temp == null) {
			mVisitedPath.put(mstrCurPath, list);
		} else {
			temp.clear();
			temp.addAll(list);
		}
	}

	/**
	 * Replaces the list for a new folder or after a sort change, otherwise appends. contains()
	 * skips entries already present, so a refresh that returns overlapping pages adds no
	 * duplicates.
	 */
	final void setBrowseResult(List<HcFile> list) {
		LogEx.w(TAG, "setBrowseResult mbIsOtherDir = " + mbIsOtherDir);
		if (mbIsOtherDir || isnameswitch || isuploadswitch) {
			mList.clear();
			isuploadswitch = false;
			isnameswitch = false;
		}
		LogEx.w(TAG, "0 setBrowseResult file = " + list.size());
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HcFile sdkFile = list.get(i);
			if (mList.contains(sdkFile)) {
				continue;
			} else {
				mList.add(sdkFile);
			}
		}

		LogEx.w(TAG, "setBrowseResult file = " + mList.size());
		if (mFromOther == FROM_STBBACKUP) {
			// In box-backup mode the first listing enters edit mode and preselects the paths
			// passed in "backup_rang"; later listings leave edit mode.
			if (mbIsFirstStb) {
				enterEditMode();
				if (!srcpathList.isEmpty()) {
					mAdapter.selectByPaths(srcpathList);
				}
				updateTitleName();
				mbIsFirstStb = false;
				LogEx.w(TAG, "setBrowseResult : 1");
			} else {
				LogEx.w(TAG, "setBrowseResult: 0");
				enterExitMode();
			}
		}

		LogEx.w(TAG, "setBrowseResult:mbIsOtherDir" + mbIsOtherDir + " mFromOther:" + mFromOther);
		if (mbIsOtherDir && mFromOther != FROM_ALBUMBACKUP) {
			mLvView.setSelectionFromTop(0, 0);
			LogEx.w(TAG, "setBrowseResult:setSelectionFromTop");
		}
		if (mFromOther == FROM_ALBUMBACKUP && !mstrCurPath.equals(strBackuprecord) && mbIsFrombackup) {
			// do nothing
		} else {
			LogEx.w(TAG, "setBrowseResult file size = " + mList.size());

			mAdapter.notifyDataSetChanged();
			if (mAdapter.editMode) {
				LogEx.w(TAG, "setBrowseResult file size = " + mAdapter.getSelectedList().size());

				setTitle(String.format(getResources().getString(R.string.text_select_num_count), 0));
			}
			mAdapter.setImageLoadingPaused(false);
		}
	}

	/**
	 * If the current folder is already in the breadcrumb, the levels after it are dropped;
	 * otherwise it is appended with its name. Each non-empty listing advances mCurPager.
	 */
	final void setBrowseTitle(List<HcFile> list) {
		LogEx.w(TAG, "setBrowseTitle :");
		if(mIds.indexOf(mstrCurPath) != -1){
			for(int i= mIds.indexOf(mstrCurPath)+1; i<mIds.size();i++){
				mIds.remove(i);
				mTitles.remove(i);
			}
		} else {
			mIds.add(mstrCurPath);
			mTitles.add(mstrCurPathName);
		}
		
		
		if (!list.isEmpty()) {
			mCurPager++;
		}

		if (mFromOther == FROM_ALBUMBACKUP && !mstrCurPath.equals(strBackuprecord) && mbIsFrombackup) {
			// do nothing
		} else {
			LogEx.w(TAG, "0 setBrowseTitle mstrCurPath:" + mstrCurPath + "mstrRootPath:" + mstrRootPath);
			// In upload-target mode, when the root id is not in the breadcrumb, the disk name is
			// taken from the disk whose mount path the current path contains.
			if (!mIds.contains(mstrRootPath) && mFromOther == 1) {
				strTempDiskName = dynamicGetPath(mstrCurPath);
			}

			dynamicAddPathView(mTitles);
		}
	}

	/**
	 * 返回路径所在磁盘的名称
	 * 
	 * @param path
	 */
	private String dynamicGetPath(String path) {
		String diskName = mDiskList.get(0).getRecordSpace();
		for (int j = 0; j < mDiskList.size(); j++) {
			DiskSpaceInfo newDiskInfo = new DiskSpaceInfo();
			newDiskInfo = mDiskList.get(j);
			if (path.contains(newDiskInfo.getMountPath())) {
				mstrHomePath = newDiskInfo.getMountPath();
				diskName = newDiskInfo.getRecordSpace();
				break;
			}
		}
		return diskName;
	}

	/**
	 * 动态生成路径名称
	 * 
	 * @param strList
	 */
	final void dynamicAddPathView(List<String> strList) {
		mllayPath.removeAllViewsInLayout();
		mstrCurDir = "";
		LogEx.d(TAG, "pathname = " + strList.toString());
		int size = strList.size();
		for (int i = 0; i < size; i++) {
			String dirname = strList.get(i);
			TextView pathname = new TextView(this);
			pathname.setText(dirname);
			pathname.setSingleLine();
			pathname.setGravity(Gravity.CENTER);
			pathname.setTextColor(getResources().getColor(R.color.text_primary));
			pathname.setTextSize(15);
			mstrCurDir += pathname.getText() + File.separator;
			pathname.setTag(mIds.get(i));
			pathname.setCompoundDrawables(null, null, arrowDrawable, null);
			pathname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap clears the current entries before checking the target, so tapping the
					// current folder leaves an empty list.
					mList.clear();
					mAdapter.selectAll(false);
					mAdapter.notifyDataSetChanged();
					mPullListView.setVisibility(View.VISIBLE);
					mtxtNoContent.setVisibility(View.GONE);
					if (drawerLayoutParams.bottomMargin == -16)
						showMore(false);
					if (mDiskLvView.getVisibility() == View.VISIBLE) {
						hideDiskView();
					}
					String path = (String) v.getTag();
					if (path.equals(mstrCurPath)) {
						return;
					}
					mPos = computeScrollPosition(path);

					loadData(path, 1);
					if (path.equals(mstrHomePath)) {
						strTempDiskName = "";
					}
					mCurPager = 0;
					mbIsOtherDir = true;
					mstrCurPath = path;
					LogEx.e(TAG, "me.getText(): " + ((TextView) v).getText());

					// Trims both breadcrumb lists back to the tapped level, found by its title;
					// with repeated names the first match wins.
					int index = mTitles.indexOf(((TextView) v).getText().toString());
					for (int i = mIds.size()-1; i > index; i--) {
						mTitles.remove(i);
						mIds.remove(i);
					}
				}
			});
			mllayPath.addView(pathname);
			stringBuilder.setLength(0);
		}
		if (mstrCurDir.lastIndexOf("/") != -1) {
			mstrCurDir = mstrCurDir.substring(0, mstrCurDir.length() - 1);
		}
		// Scrolls to the right end after half a second so that the new last breadcrumb is visible
		// once laid out.
		mPathHorizontalScrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPathHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		}, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mEditor != null) {
			mEditor.putString("recently_file_time", DateUtil.currentDateTimeMinute()).commit();
		}
	}

	/**
	 * Redraws the list one second later on the thread that created the handler.
	 */
	final void onDelayRefresh() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
				}
			}
		}, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMainManager != null) {
			mMainManager.release();
		}
		if (mMkDirDialog != null && mMkDirDialog.isShowing()) {
			mMkDirDialog.dismiss();
		}
		if (mRenameDialog != null && mRenameDialog.isShowing()) {
			mRenameDialog.dismiss();
		}
		if (mMasterDiskChangeDialog != null) {
			mMasterDiskChangeDialog.dismiss();
		}
		mVisitedPath.clear();
		mVisitedPagerNo.clear();
	}

	/**
	 * Cached folder entries keep their child count as a number string in the thumbnail URL field.
	 * The parent folder's cached entry for the folder that held the first deleted item is lowered
	 * by the number deleted, e.g. "12" with three deleted gives "9". A non-numeric count throws.
	 */
	private void uploadDataAfterDel() {
		if (mVisitedPath.isEmpty() || mtempDelList.isEmpty()) {
			return;
		}
		String parentpath = FileUtils.getParentPath(mstrCurPath);
		List<HcFile> list = mVisitedPath.get(parentpath);
		if (list == null || list.isEmpty()) {
			return;
		}
		String webPath = mtempDelList.get(0).getPathName();
		for (HcFile curfile : list) {
			String curpath = curfile.getPathName();
			String curcounttxt = curfile.getThumbNailUrl();
			if (curpath.equals(FileUtils.getParentPath(webPath))) {
				int counts = Integer.parseInt(curcounttxt.trim()) - mtempDelList.size();
				curfile.setThumbNailUrl(String.valueOf(counts));
			}
		}
	}

	/**
	 * Lowers the cached child count of the move's source folder by the number of selected entries.
	 */
	private void uploadDataAfterMove() {
		if (mVisitedPath.isEmpty() || mAdapter.getSelectedList().isEmpty()) {
			return;
		}
		String parentpath = FileUtils.getParentPath(mstrMovePath);
		List<HcFile> list = mVisitedPath.get(parentpath);
		if (list == null || list.isEmpty()) {
			return;
		}
		for (HcFile curfile : list) {
			String curpath = curfile.getPathName();
			String curcounttxt = curfile.getThumbNailUrl();
			if (curpath.equals(mstrMovePath)) {
				int counts = Integer.parseInt(curcounttxt.trim()) - mAdapter.getSelectedList().size();
				curfile.setThumbNailUrl(String.valueOf(counts));
			}
		}
	}

	/**
	 * Sets the cached child count of the current folder, as listed in its parent's cache, to the
	 * given value.
	 */
	final void uploadDataAfterCopy(int copycount) {
		if (mVisitedPath.isEmpty()) {
			return;
		}
		String parentpath = FileUtils.getParentPath(mstrCurPath);
		List<HcFile> list = mVisitedPath.get(parentpath);
		if (list == null || list.isEmpty()) {
			return;
		}
		for (HcFile curfile : list) {
			String curpath = curfile.getPathName();
			if (curpath.equals(mstrCurPath)) {
				curfile.setThumbNailUrl(String.valueOf(copycount));
			}
		}
	}

	/**
	 * Adds one to the cached child count of the current folder after a folder is created inside
	 * it.
	 */
	private void uploadDataAfterCreate() {
		List<HcFile> list = mVisitedPath.get(FileUtils.getParentPath(mstrCurPath));
		if (list == null || list.isEmpty()) {
			return;
		}
		for (HcFile curfile : list) {
			String curpath = curfile.getPathName();
			String curcounttxt = curfile.getThumbNailUrl();
			if (curpath.equals(mstrCurPath)) {
				int counts = Integer.parseInt(curcounttxt.trim()) + 1;
				curfile.setThumbNailUrl(String.valueOf(counts));
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (drawerLayoutParams.bottomMargin == -16) {
			showMore(false);
		}
		if (mDiskLvView.getVisibility() == View.VISIBLE) {
			hideDiskView();
		}
		return false;
	}

	/**
	 * Lists entries pager to pager + miNum of the folder whose id is given, with a trailing
	 * separator, sorted by sorttype. Any sort value other than "0" or "1" sends nothing. The id
	 * also becomes mstrCurrentId.
	 */
	private void getFileInfo(String rootpath, int pager) {
		mstrCurrentId = rootpath;
		LogEx.d(TAG, "rootPath:" + rootpath);
		LogEx.w(TAG, " getFileInfo:" + sorttype);
		if (sorttype.equals("0")) {
			mcloudFileApi.listDir(this, mlistenerFile, rootpath + File.separator, pager, pager + miNum, McloudFileNode.Order.name, McloudFileNode.SyncType.autoSync).exec();
		} else if (sorttype.equals("1")) {
			mcloudFileApi.listDir(this, mlistenerFile, rootpath + File.separator, pager, pager + miNum, McloudFileNode.Order.updatedate, McloudFileNode.SyncType.autoSync).exec();
		}
	}

	/**
	 * Width of the requested range passed to listDir on every call.
	 */
	private static int miNum = 100;

	/**
	 * Entries with an empty name are skipped. A null array still posts an empty list, so the
	 * handler gets a reply for every listing result. Both message args carry the count and obj
	 * carries the list.
	 */
	final void dealFloderResult(final McloudFileNode[] array) {

		Log.w(TAG, "dealFloderResult");
		final List<HcFile> curlist = new ArrayList<>();
		HcFile currentIfno;
		String filenametemp;
		if (array != null) {
			for (McloudFileNode listFile : array) {
				currentIfno = new HcFile();
				// Entries with an empty name are dropped. The folder name field holds the entry's
				// folder, so that folder + "/" + name is its path (long-press selection, paste check).
				filenametemp = listFile.name;
				if (!TextUtils.isEmpty(filenametemp)) {
					currentIfno.setPathName(listFile.remotePath);
					currentIfno.setFileId(listFile.id);
					currentIfno.setFileName(filenametemp);
					currentIfno.setFolderName(FileUtils.getParentPath(listFile.remotePath));
					currentIfno.setIsFile(listFile.isFile);
					currentIfno.setModifyTime(DateUtil.toCompactFormat(listFile.updateTime));
					currentIfno.setFileSize(String.valueOf(listFile.size));
					Log.w(TAG, "dealFloderResult hcFile:" + currentIfno);
					curlist.add(currentIfno);
				}
			}
		}
		Message msg = new Message();
		msg.arg1 = curlist.size();
		msg.arg2 = curlist.size();
		msg.obj = curlist;
		msg.what = 629;
		mHandler.sendMessage(msg);

		Log.w(TAG, "dealFloderResult end: " + curlist.size());
	}

	// A rename answers like the box's: 109 when done, 110 if not.
	McloudFileListener renameListener = new McloudFileListener() {
		@Override
		public int onMcloudFileEvent(Object who, McloudOperation op, McloudEvent event, McloudParam param, McloudFileNode[] nodes) {
			// Always returns 0, and no node data from the reply is passed on.
			mHandler.sendEmptyMessage(event == McloudEvent.success ? 109 : 110);
			return 0;
		}
	};

	/**
	 * Receives the move result; the copy, delete and mkdir listeners below play the same role for
	 * their requests.
	 */
	McloudFileListener moveListener = new MoveFileListener(this);

	/**
	 * Builds the id list for the move: a folder is sent as its id with a trailing "/", a file as
	 * its bare id, and the target folder id also gets a "/". Example: folder X and file Y into P
	 * give ["X/", "Y"] and "P/".
	 */
	private void moveFils(String path) {

		List<String> files = new ArrayList<>();
		String targetPath = path + "/";
		List<HcFile> selectList = mAdapter.getSelectedList();
		for (int i = 0; i < selectList.size(); i++) {
			HcFile file = selectList.get(i);
			if (!file.isFile()) {
				files.add(file.getFileId() + "/");
			} else {
				files.add(file.getFileId());
			}

		}

		String[] filesStrings = new String[files.size()];
		files.toArray(filesStrings);
		mcloudFileApi.move(this, moveListener, filesStrings, targetPath).exec();

	}

	/**
	 * Same id rules as moveFils, sent as a copy whose reply goes to copyListener.
	 */
	private void copyFils(String path) {

		List<String> files = new ArrayList<>();
		String targetPath = path + "/";
		List<HcFile> selectList = mAdapter.getSelectedList();
		for (int i = 0; i < selectList.size(); i++) {
			HcFile file = selectList.get(i);
			if (!file.isFile()) {
				files.add(file.getFileId() + "/");
			} else {
				files.add(file.getFileId());
			}

		}

		String[] filesStrings = new String[files.size()];
		files.toArray(filesStrings);

		mcloudFileApi.copy(this, copyListener, filesStrings, targetPath).exec();

	}

	McloudFileListener copyListener = new CopyFileListener(this);

	McloudFileListener deleteListener = new DeleteFileListener(this);

	/**
	 * Folder ids get a trailing "/" and file ids are sent bare, as for copy and move; all selected
	 * entries go in one request.
	 */
	private void deleteFils() {

		List<String> files = new ArrayList<>();
		List<HcFile> selectList = mAdapter.getSelectedList();
		for (int i = 0; i < selectList.size(); i++) {
			HcFile file = selectList.get(i);
			if (file.isFile()) {
				files.add(file.getFileId());
			} else {
				files.add(file.getFileId() + "/");
			}
			Log.w(TAG, "deleteFils i:" + i + " file:" + file);
		}

		String[] filesStrings = new String[files.size()];
		files.toArray(filesStrings);

		mcloudFileApi.delete(this, deleteListener, filesStrings).exec();

	}

	McloudFileListener mkDirListener = new MkDirFileListener(this);

	/**
	 * Sends a single path to mkdir; the reply goes to mkDirListener.
	 */
	final void mkBaiduFolder(String httpUrl) {

		String[] files = { httpUrl };
		Log.w(TAG, "mkDir, dirpath:" + httpUrl);

		mcloudFileApi.mkdir(this, mkDirListener, files).exec();

	}

	/**
	 * With the box connected, opens LocalFolderActivity in mode 6 to pick a box folder. The
	 * current box path is passed only when the label differs from its default text, that is after
	 * a folder has been chosen. The choice comes back through onActivityResult under REQUEST_CODE.
	 */
	protected void modifySavePath() {
		if (SdkConfig.lastNetworkType == -1) {
			ToastUtil.showToast(R.string.text_stb_not_connect);
		} else {
			Intent intent = new Intent(this, LocalFolderActivity.class);
			intent.putExtra(FROM, 6);
			String bakpath = "";
			if (!mBoxpath.getText().toString().equals(getResources().getString(R.string.badiu_file_download_to) + getResources().getString(R.string.home_cloud))) {
				bakpath = mDstBoxPath;

			}
			LogEx.w(TAG, "download = " + bakpath);
			intent.putExtra(FROM_PATH, bakpath);
			intent.putExtra(FROM_TYPE, 1);

			startActivityForResult(intent, REQUEST_CODE);
		}
	}

}
