/*
 * Shows the signed-in user's starred (favourite) cloud photos in a pull-to-refresh grid and lets
 * the user select some of them to play on TV, delete, download, upload to a bound cloud drive,
 * view details or share. On start, loadCachedPhotos reads the page cached in CloudCacheDatabase
 * for the saved sort type ("2" for upload time, "0" for shooting time) and shows it, then asks
 * BackupManager for a fresh page. Responses arrive through LocalAlbumStarHandler as
 * onPhotosLoaded, which refreshes the database cache, replaces or extends photoList and gives each
 * photo a date-section number. photoList, selectedList, selectedCount and allSelected are shared
 * state kept in step by the selection methods, the adapter and incoming pages. The bottom bar is
 * sized by how many cloud accounts are bound, and sharing goes through the Umeng and Weibo SDKs,
 * using the local big-thumbnail file of the single selected photo.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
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
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader2;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.comparator.AlbumSortComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class LocalAlbumStarActivity extends CustomTitleActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener,
		AdapterView.OnItemLongClickListener, com.sina.weibo.sdk.api.share.IWeiboHandler.Response, PullToRefreshListener {

	static final String TAG = LocalAlbumStarActivity.class.getSimpleName();
	/**
	 * 播放按钮
	 */
	private TextView playTextView;

	private TextView moreButton;
	private TextView detailButton;
	private LinearLayout bottomLayout;
	/**
	 * Layout params of the bottom bar; bottomMargin is -16 only while the bar is expanded, and
	 * onClick reads it to decide whether to expand or collapse.
	 */
	private ViewGroup.MarginLayoutParams bottomLayoutParams;
	private TextView shareButton;
	/**
	 * 分享弹框
	 */
	private CommonDialog shareDialog;
	/**
	 * 要分享的图片的本地路径，仅选中一张时使用
	 */
	public String sharePath;
	/**
	 * 要分享的图片，仅选中一张时使用
	 */
	public Photo mShareItem;
	/**
	 * 要分享的图片的Bitmap，仅选中一张时使用
	 */
	public Bitmap mUploadCloudItem;
	/**
	 * App-wide cache from MyApplication; its file cache hands the photo list to
	 * LocalAlbumBrowserActivity before that screen is started.
	 */
	private SdkConfig cache;
	private List<Photo> cachedPhotos;
	private TextView baiduUploadButton;
	private TextView hecaiyunUploadButton;
	private TextView tianyiyunUploadButton;
	private View baiduLine;
	private View hecaiyunLine;
	private View tianyiyunLine;

	/* umeng */

	private UMShareAPI umShareApi;
	/**
	 * 等待dialog
	 */
	private ProgressDialog2 mLoadingDialog;
	private int mCurPosition;
	private CommonDialog diskChangeDialog;
	/**
	 * Issues requests with callback as the receiver of results; it is released in onDestroy.
	 */
	private BackupManager requestManager;

	private LocalAlbumStarHandler callback;
	/**
	 * Sort key read from the "star_album_sort_type" preference: "2" means upload-time order and
	 * "0" shooting-time order, and it chooses which database tables, request flags and section
	 * dates are used.
	 */
	String sortType;
	PullToRefreshGridView refreshGridView;
	GridView gridView;
	LocalAlbumPhotoAdapter adapter;
	TextView noContentView;
	CloudCacheDatabase database;
	/**
	 * Staging list for a page being added; appendPending moves it into photoList and empties it,
	 * so it is empty between loads.
	 */
	List<Photo> pendingList = new ArrayList<Photo>();
	/**
	 * The list the grid shows; the same object is passed to the adapter, so every change here must
	 * be followed by notifyDataSetChanged.
	 */
	List<Photo> photoList = new ArrayList<Photo>();
	/**
	 * Maps a day string to its section number so that photos from the same day share a header;
	 * cleared together with photoList when the list is rebuilt.
	 */
	ArrayMap<String, Integer> fileIndexMap = new ArrayMap<String, Integer>();
	/**
	 * Next unused section number, starting at 1 and reset to 1 whenever fileIndexMap is cleared.
	 */
	int nextIndex = 1;
	/**
	 * Running count of selected photos, compared with photoList.size() to decide whether
	 * everything is selected.
	 */
	private int selectedCount = 0;
	/**
	 * 图片选中Title
	 */
	private String selectedTitleFormat = "";
	/**
	 * Set by a sort change so that the next server response throws away the old list instead of
	 * appending to it; timeSortPending works the same way for shooting-time order.
	 */
	boolean uploadSortPending = false;
	boolean timeSortPending = false;
	/**
	 * While true, photos arriving in later pages are marked selected on arrival, so "select all"
	 * also covers pages loaded afterwards.
	 */
	boolean allSelected = false;
	/**
	 * True after loadCachedPhotos and false after a pull-to-refresh; when true, the next response
	 * rewrites the database cache and replaces the whole list.
	 */
	boolean needReload = false;
	/**
	 * Selected photos; toggleSelection swaps this for the adapter's own selected list so both
	 * refer to the same objects.
	 */
	List<Photo> selectedList = new ArrayList<Photo>();
	/**
	 * Page offset sent with refresh and next-page requests; it starts at 0.
	 */
	int pageOffset = 0;
	/**
	 * 微博专用
	 */
	private com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboApi = null;
	/**
	 * Number of rows in the bottom bar: 2 fixed ones plus one for each bound Baidu, Hecaiyun or
	 * Tianyi account, so it ranges from 2 to 5 and sets how far the bar is pushed down when
	 * collapsed.
	 */
	private int bottomButtonCount = 2;

	/**
	 * 新增一张图片后重新分组并排序
	 */
	void onPhotoAdded(Photo photo) {
		// A newly added photo means there is content, so the empty view is hidden in case the list
		// was empty before.
		gridView.setVisibility(View.VISIBLE);
		noContentView.setVisibility(View.GONE);
		sortType = sharedPreferences.getString("star_album_sort_type", "2");
		photoList.add(photo);
		int size = photoList.size();
		// Every photo is passed through assignIndex again, but fileIndexMap keeps its keys, so
		// existing photos keep their sections and only a new day receives the next number; for
		// example, with sections 1 and 2 in use, a photo from a third day gets 3.
		for (int i = 0; i < size; i++) {
			Photo item = photoList.get(i);
			LogEx.d(TAG, "tempphoto:" + item.toString());
			assignIndex(item);
		}
		// Sorting happens after the sections are assigned, so the new photo moves into position
		// with its section number already set.
		Collections.sort(photoList, new AlbumSortComparator());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 服务端返回一页图片后，更新本地缓存并追加到列表
	 */
	void onPhotosLoaded(ArrayList<Photo> photos) {
		// The pull-to-refresh spinner is stopped first, whatever the response holds.
		refreshGridView.onRefreshComplete();
		// The cache is rewritten only for the first response after loadCachedPhotos; the first
		// photo's version and uuid stand for the whole page.
		if (needReload && !photos.isEmpty()) {
			String version = photos.get(0).getVersion();
			String uuid = photos.get(0).getUuid();
			// The upload-time and shooting-time orders keep separate tables, each with its own
			// version and uuid, so only the table of the current sort type is checked.
			if (sortType.equals("2")) {
				int cachedCount = database.getPhotoStarUploads(SdkConfig.hc100Primary.hcId).size();
				String cachedVersion = database.getPhotoStarVersion(SdkConfig.hc100Primary.hcId);
				String cachedUuid = database.getPhotoStarUuid(SdkConfig.hc100Primary.hcId);
				// A different uuid or a different version means the cached rows no longer match
				// the server, so the table is emptied and counted as 0 before the new page is
				// stored; an empty cached uuid or version counts as a match.
				if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
					LogEx.w(TAG, "uuid is not the same");
					database.deletePhotoStarUploads(SdkConfig.hc100Primary.hcId);
					cachedCount = 0;
				} else if (!TextUtils.isEmpty(cachedVersion) && !cachedVersion.equals(version)) {
					LogEx.w(TAG, "delete upload db start");
					database.deletePhotoStarUploads(SdkConfig.hc100Primary.hcId);
					LogEx.w(TAG, "delete upload db end");
					cachedCount = 0;
				}
				database.getPhotoStarUploads(SdkConfig.hc100Primary.hcId);
				// Caps cache growth: a page is stored only while fewer than 1000 rows are cached,
				// so with 950 rows a page is still added, while with 1000 rows it is skipped.
				if (cachedCount < 1000) {
					LogEx.w(TAG, "insert upload db start");
					database.addPhotoStarUploads(photos);
					LogEx.w(TAG, "insert upload db end");
				}
			} else if (sortType.equals("0")) {
				int cachedCount = database.getPhotoStarTimes(SdkConfig.hc100Primary.hcId).size();
				String cachedVersion = database.getPhotoStarTimeVersion(SdkConfig.hc100Primary.hcId);
				String cachedUuid = database.getPhotoStarTimeUuid(SdkConfig.hc100Primary.hcId);
				if (!TextUtils.isEmpty(cachedUuid) && !cachedUuid.equals(uuid)) {
					LogEx.w(TAG, "uuid is not the same");
					database.deletePhotoStarTimes(SdkConfig.hc100Primary.hcId);
					cachedCount = 0;
				} else if (!TextUtils.isEmpty(cachedVersion) && !cachedVersion.equals(version)) {
					database.deletePhotoStarTimes(SdkConfig.hc100Primary.hcId);
					cachedCount = 0;
				}
				database.getPhotoStarTimes(SdkConfig.hc100Primary.hcId);
				if (cachedCount < 1000) {
					LogEx.w(TAG, "insert time db start");
					database.addPhotoStarTimes(photos);
					LogEx.w(TAG, "insert time db end");
				}
			}
		}
		// Leftovers from an earlier load are discarded so that only this page is appended.
		pendingList.clear();
		// After a sort change or a reload the list is rebuilt from scratch: sections, selection
		// and the photo list are reset before the new page goes in, while needReload itself stays
		// set until the next pull-to-refresh.
		if (uploadSortPending || timeSortPending || needReload) {
			nextIndex = 1;
			fileIndexMap.clear();
			selectedList.clear();
			selectedCount = 0;
			photoList.clear();
			uploadSortPending = false;
			timeSortPending = false;
		}
		if (this != null) {
			int size = photoList.size();
			// 只与最后十条比较，过滤重复数据
			List<Photo> lastPhotos = size > 10 ? photoList.subList(size - 10, size) : photoList;
			// Each non-null photo not already among the last ten shown is staged; contains relies
			// on Photo.equals, so duplicates further back than ten entries are not caught.
			int count = photos.size();
			for (int i = 0; i < count; i++) {
				Photo photo = photos.get(i);
				if (photo != null && !lastPhotos.contains(photo)) {
					pendingList.add(photo);
					// Keeps selection in step with select-all mode: new photos are marked selected
					// and counted, or unmarked and removed from the count, and the contains checks
					// stop a photo from being counted twice.
					if (allSelected) {
						photo.isSelected = true;
						if (!selectedList.contains(photo)) {
							selectedList.add(photo);
							selectedCount++;
						}
					} else {
						photo.isSelected = false;
						if (selectedList.contains(photo)) {
							selectedList.remove(photo);
							selectedCount--;
						}
					}
					assignIndex(photo);
				}
			}
			// Moves the staged photos into the grid and turns load-more back on, which the sort
			// methods had turned off.
			appendPending();
		}
	}

	/**
	 * Builds the screen, wires the request manager, database, preferences and share SDKs, sizes
	 * the bottom bar from the bound accounts, then shows cached photos and requests fresh ones.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album_face_detail);
		setImmerse(this);
		initBackButton(true, null);
		setTitle(R.string.text_local_album_favourite);
		setTitleListener(TYPE_FACE, R.id.local_album_face_detail_title_bar, R.id.album_face_bottom);
		String mLoadingText = getResources().getString(R.string.text_loading);
		mLoadingDialog = AppUtils.createLoadingDialog(this);
		diskChangeDialog = new CommonDialog(this);
		// The handler is created before BackupManager because the manager is given it as the
		// receiver of results.
		callback = new LocalAlbumStarHandler(this);
		requestManager = new BackupManager(LocalAlbumStarActivity.class.getSimpleName(), callback);

		database = MyApplication.getInstance().getDatabaseProxy();
		sharedPreferences = AppUtils.getDefaultPreferences();
		cache = MyApplication.getInstance().getCache();
		umShareApi = UMShareAPI.get(this);
		/* weibo */
		// 创建微博分享接口实例
		mWeiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// 注册到新浪微博
		mWeiboApi.registerApp();

		// On re-creation the intent may carry a Weibo share result, so it is handled here as well
		// as in onNewIntent.
		if (savedInstanceState != null) {
			// 接收微博分享后返回的消息
			mWeiboApi.handleWeiboResponse(getIntent(), this);
		}
		init();


		findViewById(R.id.local_album_face_detail_layout).setVisibility(View.GONE);
		findViewById(R.id.local_album_face_detail_line).setVisibility(View.GONE);
		selectedTitleFormat = getResources().getString(R.string.text_local_album_selected_count);
		refreshGridView = (PullToRefreshGridView) findViewById(R.id.local_album_face_detail_list);
		gridView = refreshGridView.getRefreshableView();
		refreshGridView.setOnRefreshListener(this);
		adapter = new LocalAlbumPhotoAdapter(gridView, this, photoList, 3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		noContentView = (TextView) findViewById(R.id.local_album_face_detail_no_content_img);
		playTextView = (TextView) findViewById(R.id.common_bottom_menu_tv_play);
		moreButton = (TextView) findViewById(R.id.local_album_more_btn);
		moreButton.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.album_face_bottom);
		bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
		detailButton = (TextView) findViewById(R.id.local_album_detail_btn);
		detailButton.setOnClickListener(this);
		shareButton = (TextView) findViewById(R.id.local_album_share_btn);
		shareButton.setOnClickListener(this);

		baiduUploadButton = (TextView) findViewById(R.id.tv_upload_to_baidu);
		hecaiyunUploadButton = (TextView) findViewById(R.id.tv_upload_to_hecaiyun);
		tianyiyunUploadButton = (TextView) findViewById(R.id.tv_upload_to_tianyiyun);
		baiduLine = findViewById(R.id.v_line_baidu);
		hecaiyunLine = findViewById(R.id.v_line_hecai);
		tianyiyunLine = findViewById(R.id.v_line_tianyi);

		// Each bound cloud account shows its upload button and divider and adds one row to
		// bottomButtonCount; an empty account string hides both.
		if (!TextUtils.isEmpty(AppUtils.getBaiduAccount())) {
			baiduUploadButton.setVisibility(View.VISIBLE);
			baiduLine.setVisibility(View.VISIBLE);
			bottomButtonCount += 1;
		} else {
			baiduUploadButton.setVisibility(View.GONE);
			baiduLine.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(AppUtils.getBackupHeAccount())) {
			hecaiyunUploadButton.setVisibility(View.VISIBLE);
			hecaiyunLine.setVisibility(View.VISIBLE);
			bottomButtonCount += 1;
		} else {
			hecaiyunUploadButton.setVisibility(View.GONE);
			hecaiyunLine.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(AppUtils.getTianyiAccount())) {
			tianyiyunUploadButton.setVisibility(View.VISIBLE);
			tianyiyunLine.setVisibility(View.VISIBLE);
			bottomButtonCount += 1;
		} else {
			tianyiyunUploadButton.setVisibility(View.GONE);
			tianyiyunLine.setVisibility(View.GONE);
		}

		// Must run after the three account checks, because the collapsed margin is y49 multiplied
		// by bottomButtonCount.
		setMoreExpanded(false);
		/**
		 * 当前MasterDisk被切换后的提示框
		 */
		diskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
		diskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 40, 0, 40);
		diskChangeDialog.getContentView().setLayoutParams(params);
		diskChangeDialog.setCanceledOnTouchOutside(false);
		diskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
		// The disk-change dialog offers only a way back: it opens MainActivity and closes this
		// screen.
		diskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocalAlbumStarActivity.this, MainActivity.class);
				startActivity(intent);
				LocalAlbumStarActivity.this.finish();
			}
		});
		// Runs only after the grid, adapter and empty view exist, because setPhotos and the
		// response path use them.
		loadCachedPhotos();
		mCurPosition = getIntent().getIntExtra("current_position", 0);
		LogEx.d(TAG, "LocalAlbumFolderDetailActivity mCurPosition:" + mCurPosition);

		shareDialog = new CommonDialog(this);
		shareDialog.setTitle(R.string.text_share_title);
		shareDialog.setContentView(R.layout.view_share_content);
		shareDialog.setBottomButton(R.layout.view_common_dialog_button_new);
		shareDialog.setViewLine(true);
		// Umeng's Config.dialog is set to a loading dialog for share progress.
		Config.dialog = new ProgressDialog2(this);

		// Keeps whatever the file cache held when the screen opened.
		cachedPhotos = cache.getFileCache().getItems();

		StatService.onEvent(this, "Remote_Album_Choiceness", TAG);
	}

	@Override
	public void updateTvPlayView(boolean playable) {
		playTextView.setClickable(playable);
		shareButton.setClickable(playable);
		detailButton.setClickable(playable);
		if (playable) {
			playTextView.setEnabled(true);
			detailButton.setEnabled(true);
		} else {
			playTextView.setEnabled(false);
			detailButton.setEnabled(false);
		}
		if (selectedList.size() > 0) {
			for (int i = 0; i < selectedList.size(); i++) {
				Photo photo = selectedList.get(i);
				if (playable && !photo.isVideo()) {
					shareButton.setEnabled(true);
				} else {
					shareButton.setEnabled(false);
				}
			}
		} else {
			shareButton.setEnabled(false);
		}
	}

	/**
	 * Sets needReload so the next response rewrites the cache, then shows the cached page of the
	 * current sort type; when that page is empty it shows the progress dialog and asks the server
	 * directly instead.
	 */
	private void loadCachedPhotos() {
		needReload = true;
		sortType = sharedPreferences.getString("star_album_sort_type", "2");
		// Raw List because the database calls are assigned into it; any sort type other than "2"
		// or "0" leaves it empty, which leads to a server request.
		List photos = new ArrayList<Photo>();
		if (sortType.equals("2")) {
			photos = database.getPhotoStarUploads(SdkConfig.hc100Primary.hcId);
		} else if (sortType.equals("0")) {
			photos = database.getPhotoStarTimes(SdkConfig.hc100Primary.hcId);
		}
		LogEx.w(TAG, "cachphoto size:" + photos.size());
		if (photos.isEmpty()) {
			showProgress();
			requestPhotoList();
		} else {
			setPhotos(photos);
		}
	}

	/**
	 * Requests the first page for the current sort type, passing the cached version and uuid, or
	 * "-1" for each one missing, so the server can tell whether the cache is current; an empty
	 * sort type sends nothing.
	 */
	private void requestPhotoList() {
		LogEx.d(TAG, "sorttype:" + sortType);
		if (!TextUtils.isEmpty(sortType)) {
			if (sortType.equals("2")) {

				String sortVersion = database.getPhotoStarVersion(SdkConfig.hc100Primary.hcId);
				String photoOffset = database.getPhotoStarUuid(SdkConfig.hc100Primary.hcId);
				// The third argument is "1" for upload-time order and "0" for shooting-time order,
				// the same flags loadNextPage sends.
				requestPhotos(0, "2", "1", TextUtils.isEmpty(sortVersion) ? "-1" : sortVersion, TextUtils.isEmpty
						(photoOffset) ? "-1" : photoOffset);
			} else if (sortType.equals("0")) {
				String sortVersion = database.getPhotoStarTimeVersion(SdkConfig.hc100Primary.hcId);
				String photoOffset = database.getPhotoStarTimeUuid(SdkConfig.hc100Primary.hcId);
				requestPhotos(0, "0", "0", TextUtils.isEmpty(sortVersion) ? "-1" : sortVersion, TextUtils.isEmpty
						(photoOffset) ? "-1" : photoOffset);
			}
		}

	}

	/**
	 * Shows a cached page at once, with sections assigned, and then asks the server for fresh
	 * data; the response replaces this list because needReload is still set.
	 */
	private void setPhotos(List<Photo> photos) {
		sortType = sharedPreferences.getString("star_album_sort_type", "2");
		pendingList.clear();
		photoList.clear();
		if (this != null) {
			for (Photo photo : photos) {
				if (photo != null) {
					pendingList.add(photo);
					assignIndex(photo);

				}
			}
			appendPending();
			requestPhotoList();
		}
	}

	@Override
	protected void ignoreFace() {
	}

	@Override
	protected void mergeFace() {
	}

	@Override
	protected void enterEditMode() {
		// Edit mode is entered only when there is at least one photo to select.
		if (photoList.size() > 0) {
			adapter.editMode = true;
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected boolean canSelect() {
		// Reads the adapter's selection rather than selectedList, since the adapter owns the
		// selection state the grid shows.
		return adapter.getSelectedList().size() > 0;
	}


	@Override
	protected void enterExitMode() {
		// Leaves edit mode: clears every selection and the count, restores the title, and
		// re-enables the play, share and detail buttons.
		setTitle(R.string.text_local_album_favourite);
		selectedCount = 0;
		adapter.editMode = false;
		adapter.selectAll(false);
		adapter.notifyDataSetChanged();
		updateTvPlayView(true);
	}

	/**
	 * Enables or disables all three upload buttons together, including ones hidden because no
	 * account is bound.
	 */
	private void setUploadButtonsEnabled(boolean enable) {
		if (enable) {
			tianyiyunUploadButton.setEnabled(true);
			hecaiyunUploadButton.setEnabled(true);
			baiduUploadButton.setEnabled(true);
		} else {
			tianyiyunUploadButton.setEnabled(false);
			hecaiyunUploadButton.setEnabled(false);
			baiduUploadButton.setEnabled(false);
		}
	}

	@Override
	protected void enterAllSelectMode() {
		if (photoList.size() > 0) {
			updateDownLoadView(true);
			updateDeleteView(true);
			adapter.editMode = true;
			adapter.selectAll(true);
			setUploadButtonsEnabled(true);
			adapter.notifyDataSetChanged();
			allSelected = true;
			selectedCount = photoList.size();
			setTitle(String.format(selectedTitleFormat, selectedCount));

			// 只选中一张时才可以播放
			if (photoList.size() == 1) {
                updateTvPlayView(true);
            } else {
                updateTvPlayView(false);
            }

		}

	}

	@Override
	protected void enterAllCancelMode() {
		if (photoList.size() > 0) {
			updateTvPlayView(false);
			updateDownLoadView(false);
			updateDeleteView(false);
			setUploadButtonsEnabled(false);
			adapter.editMode = true;
			adapter.selectAll(false);
			adapter.notifyDataSetChanged();
			allSelected = false;
			selectedCount = 0;
			setTitle(String.format(selectedTitleFormat, selectedCount));
		}
	}


	@Override
	protected void send2Tv() {

		if (selectedList != null && selectedList.size() > 0) {

			if (selectedList.size() > 1) {
				ToastUtil.showToast(R.string.toast_push2tv_support_one);
			}

			Photo photo = selectedList.get(0);

			if (photo != null) {
				// A photo without a server URL cannot be played, so nothing happens and edit mode
				// stays on.
				if (TextUtils.isEmpty(photo.photoUrl)) {
					return;
				}
				int index = photoList.indexOf(photo);
				// A photo missing from photoList would give -1, so the browser starts at position
				// 0 instead.
				if (index < 0) {
					index = 0;
				}
				try {
					Intent intent = new Intent(LocalAlbumStarActivity.this, LocalAlbumBrowserActivity.class);
					intent.putExtra("current_position", index);
					intent.putExtra("sendtv", 1);
					// Clones are handed to the browser through the file cache so that its changes
					// do not touch this screen's Photo objects; a clone failure skips the launch
					// but still leaves edit mode.
					ArrayList<Photo> arrayList = new ArrayList<Photo>();
					int size = photoList.size();
					for (int i = 0; i < size; i++) {
						arrayList.add((Photo) photoList.get(i).clone());
					}
					cache.getFileCache().setItems(arrayList);
					// Request code 7 is the code onActivityResult handles to pass download and
					// link results back to this screen's caller.
					startActivityForResult(intent, 7);
				} catch (CloneNotSupportedException e) {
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
	protected void delete() {
		// Sends the photo ids of every selected item in one delete request and shows the
		// "deleting" progress dialog; the list is not changed here.
		if (selectedList.size() > 0) {
			List<String> deleteServerUrls = new ArrayList<String>();
			int size = selectedList.size();
			for (int i = 0; i < size; i++) {
				deleteServerUrls.add(selectedList.get(i).getPhotoId());
			}
			String mLoadingText = getResources().getString(R.string.text_deleting);
			mLoadingDialog.setMessage(mLoadingText);
			showProgress();
			BackupManager.deletePhoto(deleteServerUrls);
		}

	}

	/**
	 * Queues the server URLs of the selected photos for upload to a cloud drive, where target 0 is
	 * Baidu, 1 Tianyi and 2 Hecaiyun, as chosen in onClick.
	 */
	private void uploadSelected(int target) {
		if (selectedList.size() > 0) {
			JSONArray array = new JSONArray();
			JSONArray array1 = new JSONArray();
			int size = selectedList.size();
			for (int i = 0; i < size; i++) {
				Photo photo = selectedList.get(i);
				// Only photos still flagged as selected, with a non-empty URL, are sent; the
				// second array holds a false flag for each URL at the same index.
				if (!photo.isSelected) {
					continue;
				}
				String serverPath = photo.photoUrl;
				if (!TextUtils.isEmpty(serverPath)) {

					array.put(serverPath);
					array1.put(false);
				}
			}

			// When no URL qualifies nothing is sent and edit mode stays on; a statistics event is
			// recorded for Baidu and Hecaiyun only.
			if (array.length() > 0) {
				BackupManager.addUploadToCloudDrive(target, array, array1, AppUtils.prefixWithId(TAG));
				if (target == 0) {
					StatService.onEvent(this, "Upload2BDCloud", TAG);
				} else if (2 == target) {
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
	protected void download() {
		if (selectedList.size() > 0) {
			JSONArray array = new JSONArray();
			JSONArray array1 = new JSONArray();
			int size = selectedList.size();
			long size1 = 0;
			for (int i = 0; i < size; i++) {
				Photo photo = selectedList.get(i);

				if (!photo.isSelected) {
					continue;
				}

				String serverPath = photo.photoUrl;

				// The size is added before the URL check, so a selected photo without a URL still
				// counts towards the space needed.
				size1 += photo.getOriginalFileSize();
				if (!TextUtils.isEmpty(serverPath)) {
					array.put(serverPath);
					array1.put("1");
				}


			}
			if (array.length() > 0) {
				long usableSpace = FileUtils.getAvailableSpace(AppUtils.getStorageRoot());
				// For example, with 100 MB free and 70 MB selected, 30 MB would be left, which is
				// more than 20 MB, so the download goes ahead; with 85 MB selected only 15 MB
				// would remain and the low-space dialog opens instead.
				if (usableSpace > size1 && usableSpace - size1 > 20971520) {// 保留20M空间

					BackupManager.downloadFilm(array, array1, AppUtils.getPhotoDir());
					Intent intent = new Intent();
					intent.putExtra("from_download", "from_download");
					intent.putExtra("type", 1);
					// Tells the caller, through the result, that a download started.
					setResult(RESULT_OK, intent);
					SharedPreferences preferences = getSharedPreferences("setNetWork", 0);
					// With "Wi-Fi only" set (true by default) and no Wi-Fi connection, the toast
					// says the download is waiting for Wi-Fi.
					Boolean onlyWifi = preferences.getBoolean("onlyWifi", true);
					LogEx.w(TAG, "changeTextWaiting onlyWifi:" + onlyWifi);
					boolean up = NetworkUtils.isWifiConnected(this);
					if (onlyWifi && !up) {
						ToastUtil.showToast(R.string.toast_wifi_status_down);
					} else {
						ToastUtil.showLongToast(R.string.toast_download_photo_now);
					}

					mLeftTitle.setVisibility(View.GONE);
					mLeftImage.setVisibility(View.VISIBLE);
					mRightTitle.setVisibility(View.GONE);

					mBottomLayout.setVisibility(View.GONE);
					enterExitMode();
				} else {
					getCommonDialog(this).showAtBottom();
				}
			}
		}

	}


	@Override
	protected void sortupload() {
		LogEx.d(TAG, "star sortupload");
		sharedPreferences.edit().putString("star_album_sort_type", "2").commit();
		showProgress();
		uploadSortPending = true;
		refreshGridView.setLoadEnabled(false);
		loadCachedPhotos();
		// The progress dialog is hidden right away; when the cache is empty, loadCachedPhotos has
		// already shown it again for its server request.
		hideProgress();
	}

	@Override
	protected void sortfilename() {
		LogEx.d(TAG, "star sorttaketime");
		sharedPreferences.edit().putString("star_album_sort_type", "0").commit();
		showProgress();
		timeSortPending = true;
		refreshGridView.setLoadEnabled(false);
		loadCachedPhotos();
		hideProgress();
	}

	@Override
	protected void clearAll() {
	}

	@Override
	public void onRefresh() {
		LogEx.d(TAG, "version:" + SdkConfig.clientVersionCode);
		needReload = false;
		// Client version codes with exactly eight digits and no greater than 10101006 re-request
		// by offset with the cached version and uuid, which may be empty here; all other clients
		// page by the last photo's time through loadNextPage.
		if (SdkConfig.clientVersionCode <= 10101006 && Integer.toString(SdkConfig.clientVersionCode).length() == 8) {
			if ("0".equals(sortType)) {// 按照拍摄时间来排序
				String sortVersion = database.getPhotoStarTimeVersion(SdkConfig.hc100Primary.hcId);
				String photoOffset = database.getPhotoStarTimeUuid(SdkConfig.hc100Primary.hcId);
				requestPhotos(pageOffset, "0", "0", sortVersion, photoOffset);

			} else {// 按照上传时间来排序
				String sortVersion = database.getPhotoStarVersion(SdkConfig.hc100Primary.hcId);
				String photoOffset = database.getPhotoStarUuid(SdkConfig.hc100Primary.hcId);

				requestPhotos(pageOffset, "2", "1", sortVersion, photoOffset);
			}
		} else {
			loadNextPage();
		}

	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Requests the next page: with an empty list it asks for the first page by offset; otherwise
	 * it passes the last photo's shooting time or upload time, depending on the sort type, so the
	 * server continues after it.
	 */
	final void loadNextPage() {

		if (photoList.size() <= 0) {
			if ("0".equals(sortType)) {// 按照拍摄时间来排序
				String sortVersion = database.getPhotoStarTimeVersion(SdkConfig.hc100Primary.hcId);
				String photoOffset = database.getPhotoStarTimeUuid(SdkConfig.hc100Primary.hcId);
				requestPhotos(pageOffset, "0", "0", sortVersion, photoOffset);
			} else {// 按照上传时间来排序
				String sortVersion = database.getPhotoStarVersion(SdkConfig.hc100Primary.hcId);
				String photoOffset = database.getPhotoStarUuid(SdkConfig.hc100Primary.hcId);

				requestPhotos(pageOffset, "2", "1", sortVersion, photoOffset);
			}
		} else {// 按照排序，取最后一个值进行分页查询
			Photo photo = photoList.get(photoList.size() - 1);
			// A null last entry cannot provide a time, so the refresh is simply closed.
			if (photo == null) {
				refreshGridView.onRefreshComplete();
				return;
			}
			String lastDate = photo.getPhotoDateTime();
			String lastuploadTime = photo.getPhotoUploadTime();
			LogEx.d(TAG, "time:" + lastDate);
			LogEx.d(TAG, "upload time:" + lastuploadTime);
			if ("0".equals(sortType)) {
				// 按照拍摄时间分页，传最后一条的拍摄时间
                BackupManager.searchStarPhoto(sortType, lastDate, "0");
            } else if ("2".equals(sortType)) {
                // 按照上传时间分页，传最后一条的上传时间
                BackupManager.searchStarPhoto(sortType,
                        lastuploadTime, "1");
            }
		}
	}


	/**
	 * 当Activity收到新的意图的时候回调此方法，通常是微博把消息分享回来的时候会调用到此方法
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 处理微博客户端返回的数据
		mWeiboApi.handleWeiboResponse(intent, this);
	}

	/**
	 * 设置分享dialog
	 */
	void setupShareDialog(File f) {
		// Reads the shared file's size for the dialog title, then hides share targets whose apps
		// are missing.
		String formatFileSize = "";

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			// Size is taken from available() on the opened stream; when the file cannot be opened
			// the title gets an empty size string.
			formatFileSize = FileUtils.formatSize(fis.available());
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

		// Missing WeChat hides both WeChat buttons; the Weibo button is hidden only when WeChat is
		// installed and Weibo is not.
		if (!umShareApi.isInstall(this,SHARE_MEDIA.WEIXIN)) {
			shareDialog.getContentView().findViewById(R.id.share_weixin).setVisibility(View.GONE);
            shareDialog.getContentView().findViewById(R.id.share_weixin_circle).setVisibility(View.GONE);
        } else if (!umShareApi.isInstall(this,SHARE_MEDIA.SINA)) {
            shareDialog.getContentView().findViewById(R.id.share_xinlang).setVisibility(View.GONE);
        }

		// With neither app installed nothing can be shared, so the user is told to install one and
		// the dialog closes.
		if ((!umShareApi.isInstall(this,SHARE_MEDIA.WEIXIN))
				&& (!umShareApi.isInstall(this,SHARE_MEDIA.SINA))) {
			ToastUtil.showToast(R.string.toast_please_install_share_app);
			shareDialog.dismiss();
		} else {
			shareDialog.setTitle(String.format(getResources().getString(R.string.text_share_title),
                    formatFileSize));
		}
	}

	/**
	 * Decodes the image at path through ImageLoader2.decodeSampledBitmap with 1080 and 1284 as the
	 * requested size and wraps it for a Weibo message; returns null, after asking the user to wait
	 * for the download, when decoding fails.
	 */
	private static ImageObject buildWeiboImage(String path) {
		ImageObject imageObject = new ImageObject();
		Bitmap shareBitmap = null;
		try {
			ImageLoader2.getInstance();
			shareBitmap = ImageLoader2.decodeSampledBitmap(path, 1080, 1284);
		} catch (IOException e) {

			e.printStackTrace();
			LogEx.d(TAG, "exception:" + e.toString());
			ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
			return null;
		}
		imageObject.setImageObject(shareBitmap);
		return imageObject;
	}

	@Override
	public void onClick(View v) {

		Photo item = null;
		// Sharing is possible only when exactly one photo is selected; otherwise mShareItem and
		// sharePath stay null.
		mShareItem = selectedList.size() == 1 ? selectedList.get(0) : null;
		mUploadCloudItem = null;
		sharePath = null;

		if (mShareItem != null) {
			// Prefers the cached big thumbnail keyed by its URL, and if that file does not exist
			// falls back to the cache path built from the photo's folder, a ".thumbnail" subfolder
			// and the photo name.
			sharePath = AppUtils.getHashedCachePath(mShareItem.getBigThumbnailUrl());
			if (!new File(sharePath).exists()) {
				sharePath = AppUtils.getHashedCachePath(mShareItem.getPhotoPath() + File.separator + ".thumbnail"
						+ File.separator + mShareItem.photoName + ".thumbnail_big");
			}
		}

		switch (v.getId()) {
		case R.id.tv_upload_to_tianyiyun:
			uploadSelected(1);
			break;
		case R.id.tv_upload_to_hecaiyun:
			uploadSelected(2);
			break;
		case R.id.tv_upload_to_baidu:
			uploadSelected(0);
			break;
		case R.id.local_album_more_btn:
			LogEx.d(TAG, "local_album_more_btn");
			// -16 is the margin setMoreExpanded gives the expanded bar, so this toggles between
			// expanded and collapsed.
			if (bottomLayoutParams.bottomMargin == -16) {
				setMoreExpanded(false);
			} else {
				setMoreExpanded(true);
			}
			break;
		case R.id.local_album_detail_btn:
			// Details are shown only for exactly one selected photo; videos and images open
			// different detail screens with the same extras.
			if (selectedList.size() != 1) {
				break;
			}

			LogEx.w(TAG, "local_album_detail_btn");
			if (selectedList != null && selectedList.size() > 0) {
				item = selectedList.get(0);
			}
			if (item == null) {
				break;
			}
			LogEx.w(TAG, " getdetail" + item);
			Intent intent;
			if (item.isVideo()) {
				intent = new Intent(LocalAlbumStarActivity.this, LocalAlbumVideoDetailActivity.class);
			} else {
				intent = new Intent(LocalAlbumStarActivity.this, LocalAlbumPhotoDetailActivity.class);
			}
			intent.putExtra("filename", item.photoName);
			intent.putExtra("filesize", item.getFileSize());
			intent.putExtra("path", item.photoUrl);
			intent.putExtra("datetime", item.getPhotoDateTime());
			intent.putExtra("modifytime", item.photoModifyTime);
			startActivity(intent);
			break;
		case R.id.local_album_share_btn:
			// The share dialog opens at once; when no thumbnail file exists yet a thumbnail
			// download is requested and the dialog title is not set up here.
			setMoreExpanded(false);
			shareDialog.setTitle(R.string.photo_share_download);
			shareDialog.showAtBottom();
			File file = null;
			if (sharePath != null) {
				file = new File(sharePath);
			}
			if (file == null || !file.exists()) {
				sharePath = AppUtils.getHashedCachePath(mShareItem.getPhotoPath() + File.separator + ".thumbnail"
						+ File.separator + mShareItem.photoName + ".thumbnail_big");
				file = new File(sharePath);
				if (!file.exists()) {
					CloudUIInterface.downloadThumnail(mShareItem.getBigThumbnailUrl(), mShareItem.getBigThumbnailId(),
							AppUtils.prefixWithId(TAG));
				} else {
					setupShareDialog(file);
				}

			} else {
				setupShareDialog(file);
			}
			break;
		case R.id.btn_disk_change_ok:// 点击切换磁盘的弹出框的按钮转跳回主界面
			Intent intent1 = new Intent(LocalAlbumStarActivity.this, MainActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.share_weixin:
			// Each share target decodes the thumbnail at sharePath and shares it through Umeng; a
			// decode failure shows a toast and leaves the dialog open so the user can retry after
			// the download.
			try {
				ImageLoader2.getInstance();
				mUploadCloudItem = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);
			} catch (IOException e) {

				e.printStackTrace();
				LogEx.d(TAG, "exception:" + e.toString());
				ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
				break;
			}

			UMImage umImageWeixin = new UMImage(this, mUploadCloudItem);
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
					.withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(umImageWeixin).share();
			shareDialog.dismiss();
			break;
		case R.id.share_weixin_circle:
			try {
				ImageLoader2.getInstance();
				mUploadCloudItem = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);
			} catch (IOException e) {

				e.printStackTrace();
				LogEx.d(TAG, "exception:" + e.toString());
				ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
				break;
			}

			UMImage umImageWeixinCircle = new UMImage(this, mUploadCloudItem);
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
					.withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(umImageWeixinCircle).share();
			shareDialog.dismiss();
			break;
		case R.id.share_qq:
			try {
				ImageLoader2.getInstance();
				mUploadCloudItem = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);
			} catch (IOException e) {

				e.printStackTrace();
				LogEx.d(TAG, "exception:" + e.toString());
				ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
				break;
			}

			UMImage umImageQQ = new UMImage(this, mUploadCloudItem);
			new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
					.withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(umImageQQ).share();
			shareDialog.dismiss();
			break;
		case R.id.share_qq_circle:
			try {
				ImageLoader2.getInstance();
				mUploadCloudItem = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);
			} catch (IOException e) {

				e.printStackTrace();
				LogEx.d(TAG, "exception:" + e.toString());
				ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
				break;
			}

			UMImage umImageQQCircle = new UMImage(this, mUploadCloudItem);
			new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
					.withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(umImageQQCircle).share();
			shareDialog.dismiss();
			break;
		case R.id.share_xinlang:
			com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
			weiboMessage.imageObject = buildWeiboImage(sharePath);
			if (weiboMessage.imageObject == null) {
				break;
			}
			com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the transaction id that identifies this
			// request.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboApi.sendRequest(this, request);
			shareDialog.dismiss();
			break;

		case R.id.btn_common_dialog_cancel_new:
			shareDialog.dismiss();
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Outside edit mode only; in edit mode a long press changes nothing.
		if (!adapter.editMode) {
			mBottomLayout.setVisibility(View.VISIBLE);

			updateTvPlayView(false);

			updateDeleteView(false);
			updateDownLoadView(false);
			setUploadButtonsEnabled(false);

			getBackView().setVisibility(View.GONE);
			getBackTextView().setVisibility(View.VISIBLE);
			getBackTextView().setText(getString(R.string.btn_cancel));
			getRightTextView().setVisibility(View.VISIBLE);
			getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));

			if (photoList.size() > 0) {
                adapter.editMode = true;
                toggleSelection(position);
                adapter.notifyDataSetChanged();
            }
		}
		return true;

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

		if (position < 0 || view == null || adapter == null) {
            return;
        }
		// The check icon shows whether the grid is in edit mode: when it is visible a tap toggles
		// selection, otherwise the browser opens at the tapped position.
		Object item = adapter.getItem(position);

		ImageView checkImageView = (ImageView) view.findViewById(R.id.local_album_select_btn);

		if (checkImageView != null) {
			if (checkImageView.getVisibility() == View.VISIBLE) {
				toggleSelection(position);
			} else {
				Intent intent;
				intent = new Intent(this, LocalAlbumBrowserActivity.class);
				intent.putExtra("current_position", position);

				try {
					ArrayList<Photo> arrayList = new ArrayList<Photo>();
					int size = photoList.size();
					for (int i = 0; i < size; i++) {
						// Cloned copies are handed over through the file cache as in send2Tv, and
						// the result comes back under request code 7.
						arrayList.add((Photo) photoList.get(i).clone());
					}
					cache.getFileCache().setItems(arrayList);
					startActivityForResult(intent, 7);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Umeng share callbacks: a WeChat favourite gets its own "saved" toast, every other success
	 * the share-success toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogEx.d(TAG, "platform" + platform);
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				ToastUtil.showToast(R.string.toast_favourite_success);
			} else {
				ToastUtil.showToast(R.string.toast_share_success);
			}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestManager != null) {
            requestManager.release();
        }
	}

	/**
	 * Flips the selection of the photo at position and updates the title, the select-all label and
	 * the bottom buttons from the new count.
	 */
	private void toggleSelection(int position) {
		// Takes the adapter's list so that selectedList and the adapter agree on which photos are
		// selected.
		selectedList = adapter.getSelectedList();

		Photo photo = photoList.get(position);

		if (photo != null) {
			photo.isSelected = !photo.isSelected;

			adapter.notifyDataSetChanged();

			if (photo.isSelected) {
				if (!selectedList.contains(photo)) {
					selectedList.add(photo);
					selectedCount++;
				}
			} else {
				if (selectedList.contains(photo)) {
					selectedList.remove(photo);
					selectedCount--;
				}

			}

			// The title uses the list size while the select-all check uses selectedCount; for
			// example, selecting the last unselected photo of 12 makes selectedCount 12, so
			// allSelected turns true and the label switches to "select nothing".
			setTitle(String.format(selectedTitleFormat, selectedList.size()));
			if (selectedCount == photoList.size()) {
				allSelected = true;
				mRightTitle.setText(getString(R.string.text_select_nothing));
			} else {
				allSelected = false;
				mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
			}

			if (selectedCount > 0) {
				findViewById(R.id.home_more_stb).setVisibility(View.GONE);
				mBottomLayout.setVisibility(View.VISIBLE);
				// One selected photo allows play; two or more disable play while download, delete
				// and upload stay enabled.
				if (selectedList.size() == 1) {
					updateTvPlayView(true);
					updateDownLoadView(true);
					updateDeleteView(true);
					setUploadButtonsEnabled(true);
				} else {
					updateTvPlayView(false);
					updateDownLoadView(true);
					updateDeleteView(true);
					setUploadButtonsEnabled(true);
				}

			} else {
				updateTvPlayView(false);
				updateDeleteView(false);
				setUploadButtonsEnabled(false);
				updateDownLoadView(false);
			}

		}
	}

	/**
	 * Passes its arguments to BackupManager.searchStarPhoto in the same order; callers put the
	 * uuid in the last position.
	 */
	private void requestPhotos(final int pageOffset, final String sortType, final String photoOffset, final String
			sortVersion, final String gorderVersion) {
		BackupManager.searchStarPhoto(pageOffset, sortType, photoOffset, sortVersion, gorderVersion);
	}

	/**
	 * Appends the staged page, refreshes the grid, re-enables load-more and empties the staging
	 * list.
	 */
	final void appendPending() {
		photoList.addAll(pendingList);
		adapter.notifyDataSetChanged();
		refreshGridView.setLoadEnabled(true);
		pendingList.clear();
	}

	/**
	 * Gives a photo the section number of its day, taking the shooting time for sort "0" and the
	 * upload time for sort "2", and the modify time when that is empty; for example, days A, A, B
	 * in order get sections 1, 1, 2.
	 */
	private void assignIndex(Photo photo) {
		String timeTxt = "";
		if ("0".equals(sortType)) {
			timeTxt = DateUtil.datePart(photo.getPhotoDateTime());
		} else if ("2".equals(sortType)) {
			timeTxt = DateUtil.datePart(photo.getPhotoUploadTime());
		}
		if (TextUtils.isEmpty(timeTxt)) {
            timeTxt = DateUtil.datePart(photo.photoModifyTime);
        }

		if (!fileIndexMap.containsKey(timeTxt)) {
			photo.setSection(nextIndex);

			fileIndexMap.put(timeTxt, nextIndex);
			nextIndex++;
		} else {
			photo.setSection(fileIndexMap.get(timeTxt));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogEx.d(TAG, "data:" + data);
		LogEx.d(TAG, "requescode:" + requestCode);
		// Results without data are ignored, including plain back presses from the browser.
		if (data == null) {
            return;
        }
		switch (requestCode) {
		case 7:
			int type = data.getIntExtra("type", 0);
			LogEx.w(TAG, "onActivityResult tupe:" + type);
			// The browser's result is passed on as this screen's own result: type 1 for a finished
			// download, type 2 for an external link.
			if (type == 1) {// 表示下载完
				Intent intent = new Intent();
				intent.putExtra("from_download", "from_download");
				intent.putExtra("type", 1);
				setResult(RESULT_OK, intent);
			} else if (type == 2) {//外链
				Intent intent = new Intent();
				intent.putExtra("from_exupload", "from_exupload");
				intent.putExtra("type", 2);
				setResult(RESULT_OK, intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 微博分享的结果
	 */
	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse response) {
		// Weibo result codes 0, 1 and 2 show the success, cancel and failure toasts; any other
		// code shows nothing.
		if (response != null) {
			switch (response.errCode) {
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

	@Override
	public void doBtnAction(View v) {
		onClick(v);

	}

	/**
	 * Slides the bottom bar by animating translationY over 50 ms and sets its bottom margin: -16
	 * when expanded, or minus y49 times bottomButtonCount when collapsed, so three rows give -3 ×
	 * y49.
	 */
	private void setMoreExpanded(boolean showMore) {
		LogEx.w(TAG, "showmore:" + showMore);
		if (showMore) {
			ObjectAnimator va = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, -3, -6, -9, -12, -16);
			va.setDuration(50);
			va.start();
			bottomLayoutParams.bottomMargin = -16;
		} else {
			ObjectAnimator va = ObjectAnimator.ofFloat(bottomLayout, "translationY", -16, -12, -9, -6, -3, 0);
			va.setDuration(50);
			va.start();
			bottomLayoutParams.bottomMargin = -(int) (getResources().getDimension(R.dimen.y49) * bottomButtonCount);
		}
		bottomLayout.setLayoutParams(bottomLayoutParams);
		moreButton.setSelected(showMore);
	}
}
