/*
 * Shows a full-screen pager over the photos and videos taken from the app's file cache, with a
 * thumbnail gallery strip kept in step with it, and acts on whichever item is on screen:
 * favourite, delete, detail, download, upload, share and mirror to a TV. The intent extra "source"
 * decides which bars and buttons appear, how images are loaded and how delete, upload and share
 * paths are built. Source 5 works on files in the device media store, while the other sources use
 * items with remote ids and folders. The field position is the shared cursor: onPageScrolled sets
 * it and most actions read the item there through getCurrentItem. Removed items, uploads and
 * downloads are reported to the caller through setResult before finish.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.MediaItemCache;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.PhotoCache;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumClassFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomGalary;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.GalleryFlingListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.GestureImageView.GestureImageView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.MyViewPager;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.PageEventListener;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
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

/**
 * 单张图片浏览界面
 */
public class LocalAlbumBrowserActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, com.sina.weibo.sdk.api.share.IWeiboHandler.Response,
		GalleryFlingListener, PageEventListener {
	/**
	 * Also the name the BackupManager is created under, and, through AppUtils.prefixWithId, the
	 * tag on cloud upload and thumbnail download requests.
	 */
	static final String TAG = LocalAlbumBrowserActivity.class.getSimpleName();

	/**
	 * Rebuilt with a fresh PhotoPagerAdapter after a source-5 delete, while galleryAdapter is only
	 * notified of the change.
	 */
	MyViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	LocalAlbumGalleryAdapter galleryAdapter;

	RelativeLayout titleBar;

	CustomGalary galleryView;
	/**
	 * List read from the file cache in onCreate and handed to both the pager and gallery adapters;
	 * source-5 deletes remove from it and onDestroy clears it.
	 */
	List<Photo> items;

	private UMShareAPI shareApi;
	private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi = null;

	private GalleryFlingListener galleryListener;
	/**
	 * Index of the item on screen. It starts at the intent's current_position, is replaced by
	 * onPageScrolled, and is read by getCurrentItem, getPreviousPath and getNextPath, which return
	 * null or "" when it is out of range.
	 */
	int position;
	/**
	 * Intent flag; the value 1 together with source 0 starts TV mirroring of the starting item at
	 * the end of onCreate.
	 */
	private int sendTv;
	/**
	 * Path chosen for the last share; each onClick resets it to "" before dispatch.
	 */
	public String currentPath;
	public Bitmap shareBitmap;
	int lastPosition;
	/**
	 * Last index reported to the TV. sendPageChange compares the new index with it to pick a
	 * direction, and sendTvPlayAtPosition overwrites it.
	 */
	int previousPosition = 0;

	ImageView indexView;
	View divider;
	LinearLayout bottomLayout;
	private RelativeLayout uploadBar;
    /**
     * Item captured at the top of each onClick; uploadToCloud reads this field rather than calling
     * getCurrentItem again.
     */
    public Photo currentItem;
	
	/**
	 * Folder returned by the folder picker under request code 100; the upload handlers send it
	 * only when the path label no longer matches the default text.
	 */
	String uploadPath;
	/**
	 * Holds photo ids, not paths, for deletes outside source 5. It is never trimmed before
	 * onDestroy, so each deletePhoto call sends every id deleted so far on this screen.
	 */
	List<String> deletedPaths = new ArrayList<String>();
	/**
	 * Set by a gallery tap so the following onPageScrolled does not push the selection back into
	 * the gallery; onPageScrolled clears it.
	 */
	private boolean ignoreNextPage = false;
	/**
	 * True while the screen is mirrored to the TV. It switches the tap toggles to the exit bar and
	 * lets page changes resend the current item.
	 */
	boolean tvPlaying = false;
	boolean dataChanged = false;
	boolean firstPage = false;
	CommonDialog photoDeleteDialog;
	CommonDialog diskChangeDialog;
	private CommonDialog shareDialog;
	int selectedIndex = -1;
	LayoutInflater inflater = null;
	/**
	 * Caller mode from the intent. Sources 0 and 1 get the more menu, 2 only a title bar, 3 no
	 * chrome and QR reading on long press, 5 the upload menu and media-store deletes; other values
	 * use toggleOtherControls.
	 */
	int source = 0;
	private SdkConfig cache;
	/**
	 * Rebuilt with a single HcFile on each source-1 delete.
	 */
	List<HcFile> uploadList = new ArrayList<HcFile>();
	FileManager mediaDeleter;
	/**
	 * Layout params of the bottom bar. bottomMargin doubles as the menu state: −16 when the menu
	 * is open, a negative multiple of y49 when it is closed.
	 */
	ViewGroup.MarginLayoutParams bottomParams;
	Hc100 hc100 = new Hc100();
	BackupManager tvController;
	private LocalAlbumBrowserHandler handler;
	/**
	 * Set on pause so that onResume queries the disk mount list only when coming back, not on the
	 * first start.
	 */
	boolean paused = false;
	String pendingPath = "";
	LinearLayout slideExitLayout;
	/**
	 * Items deleted in source 5. They are handed to PhotoCache and reported with type 5 on back,
	 * on the title-bar back button, or when the last item is deleted.
	 */
	ArrayList<Photo> removedItems = new ArrayList<Photo>();
	/**
	 * Set after a source-1 delete so leaving the screen reports RESULT_OK; cleared when it is
	 * reported.
	 */
	boolean photoChanged = false;

	Drawable favIconPressed;
	Drawable favIconNormal;
	ColorStateList favColorOn;
	ColorStateList favColorOff;

	TextView favouriteButton;
	TextView playButton;
	TextView moreButton;
	TextView detailButton;
	TextView uploadButton;
	private TextView baiduView;
	private TextView hecaiyunView;
	private TextView tianyiyunView;
	private View baiduLine;
	private View hecaiyunLine;
	private View tianyiyunLine;

	private Button uploadBtn;
	private TextView downloadButton;
	private ImageView rightImage;
	String uploadToText;
	TextView uploadPathView;
	private RelativeLayout rightLayout;

	private boolean hideFavourite = false;
	String uploadPathTemp = "";

    /**
     * Number of y49-high rows in the more menu. It gains one for each cloud token found in
     * onCreate, and toggleMoreMenu multiplies it to push the closed menu down.
     */
    private int bottomItemCount = 2; //默认为2

	/**
	 * Returns a new bitmap scaled to half width and height with filtering; for example 800×600
	 * becomes 400×300. The input bitmap is left as it is.
	 */
	static Bitmap halveBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.5F, 0.5F);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// Tells the TV which way and how far the browser moved.
	void sendPageChange(int index) {
		// Nothing is sent when the index is unchanged. The step is the absolute distance: moving
		// from 3 to 7 sends "right" with "4", and from 7 to 3 sends "left" with "4". Both strings
		// fill the last two arguments that sendTvPlayAtPosition forwards.
		if (index != previousPosition) {
			Photo photo = getCurrentItem();
			if (photo != null) {
				String step = String.valueOf(Math.abs(index - previousPosition));
				if (index > previousPosition) {
					sendTvPlayAtPosition(index, "right", step, photo);
				}
				if (index < previousPosition) {
					sendTvPlayAtPosition(index, "left", step, photo);
				}
			}
		}
	}

	static void watchUploadPath(String path) {
		BackupManager.queryFileList(path, 0);
	}

	/**
	 * Flips the photo's star flag locally, sets the button's icon, colour and label for the new
	 * state, and dispatches the photo under the simple names of the photo, star, video and class
	 * screens. Starring sends message code 44 and unstarring sends 45.
	 */
	void toggleFavourite(Photo photo) {
		Message message = Message.obtain();
		Drawable icon;
		ColorStateList color;
		String text;
		// The label names the next action: a photo that was starred now shows the favourite label,
		// and an unstarred one shows the cancel label once it is starred.
		if (photo.isStar()) {
			icon = favIconNormal;
			color = favColorOff;
			text = getString(R.string.text_local_album_favourite);
			photo.setIsStar(false);
			message.what = 45;
		} else {
			icon = favIconPressed;
			color = favColorOn;
			text = getString(R.string.text_local_album_cancel_favourite);
			photo.setIsStar(true);
			message.what = 44;
		}
		favouriteButton.setCompoundDrawables(null, icon, null, null);
		favouriteButton.setTextColor(color);
		favouriteButton.setText(text);
		message.obj = photo;
		AppUtils.dispatchMessage(message, LocalAlbumPhotoFragment.class.getSimpleName(),
				LocalAlbumStarActivity.class.getSimpleName(), LocalAlbumVideoFragment.class.getSimpleName(),
				LocalAlbumClassFragment.class.getSimpleName());
	}

	/**
	 * Builds the whole screen from the intent and the cached list. The order matters in a few
	 * places: the handler before the BackupManager, the items before the adapters, and
	 * updateShareButton before the source-5 branch uses rightLayout. An empty list makes the
	 * screen finish.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_photo_browser);
        setImmerse(this, getResources().getColor(R.color.black));
		setTitle(R.string.text_local_album_photo_browse);
		initBackButton(true, null);
		// The handler must exist first, because the BackupManager is given it together with this
		// activity's name.
		handler = new LocalAlbumBrowserHandler(this);
		tvController = new BackupManager(LocalAlbumBrowserActivity.class.getSimpleName(), handler);
		cache = MyApplication.getInstance().getCache();
		inflater = LayoutInflater.from(this);
		shareApi = UMShareAPI.get(this);

		weiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();

		// On re-creation the starting intent may carry a Weibo share response, so it is handed to
		// the Weibo API with this activity as the listener.
		if (savedInstanceState != null) {
			weiboApi.handleWeiboResponse(this.getIntent(), this);
		}

		Intent intent = getIntent();
		position = intent.getIntExtra("current_position", 0);
		sendTv = intent.getIntExtra("sendtv", 0);
		LogEx.d(TAG, "LocalAlbumBrowserActivity mCurPosition:" + position);
		source = getIntent().getIntExtra("source", 0);
		LogEx.w(TAG, "initData source:" + source);
		// Both indices start at the entry index. The pager and the gallery are also opened there
		// below.
		lastPosition = position;
		firstPage = true;
		// The list must be loaded before the adapters and before any items.get(position); an empty
		// list leads to finish further down.
		items = cache.getFileCache().getItems();
		// Source 5 titles the screen with a 1-based counter, so position 0 of 12 items shows
		// "1/12". onPageScrolled keeps the counter current.
		if (5 == source) {
			setTitle(String.format("%d/%d", position + 1, items.size()));
		}

		// Bounds are set here because setCompoundDrawables draws a drawable at its existing
		// bounds, and the favourite button reuses these four objects on every page.
		favIconPressed = getResources().getDrawable(R.drawable.icon_option_fav_press);
		favIconPressed.setBounds(0, 0, favIconPressed.getMinimumWidth(),
				favIconPressed.getMinimumHeight());
		favIconNormal = getResources().getDrawable(R.drawable.icon_option_fav_normal);
		favIconNormal.setBounds(0, 0, favIconNormal.getMinimumWidth(),
				favIconNormal.getMinimumHeight());
		favColorOn = getResources().getColorStateList(R.color.immerse_color);
		favColorOff = getResources().getColorStateList(R.color.text_month);

		// 删除相片时弹出的提示框
		photoDeleteDialog = new CommonDialog(this);
		photoDeleteDialog.setTitle(R.string.text_masterdisk_change_remind);
		photoDeleteDialog.setMessage(getString(R.string.text_delete_message_photo), 15);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(0, 40, 0, 40);
		photoDeleteDialog.getContentView().setLayoutParams(params1);
		// The confirm button always acts on the item on screen at the moment it is pressed.
		photoDeleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final Photo currentItem = getCurrentItem();
				if (currentItem != null) {
					// Source 5 removes the file from the device. Videos go through FileManager.
					// For images, the code queries for the MediaStore row whose DATA column equals
					// the path and deletes it by its content URI.
					if (5 == source) {
						if (currentItem.isVideo()) {
							FileManager.deleteVideoFromMediaStore(getApplicationContext(),
									currentItem.photoUrl);
						} else {
							Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.Media._ID },
									MediaStore.Images.Media.DATA + "=?",
									new String[] { currentItem.photoUrl }, null);
							boolean result;

							// With no matching row, the file is deleted directly and success means
							// File.delete returned true. Through the resolver, success means
							// exactly one row was removed.
							if (cursor == null || !cursor.moveToFirst()) {
								File file = new File(currentItem.photoUrl);
								result = file.delete();
							} else {
								long id = cursor.getLong(0);
								Uri contentUri = ContentUris.withAppendedId(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
								int count = getContentResolver().delete(contentUri, null, null);
								result = count == 1;
							}
							// The cursor is closed on both paths before the result is checked.
							if (cursor != null) {
								cursor.close();
							}

							// A failed image delete keeps the item and leaves the dialog open. The
							// video path has no such check.
							if (!result) {
								ToastUtil.showToast(R.string.text_delete_failed);
								return;
							}
						}
						// The item moves from the live list to removedItems, the list the caller
						// later receives.
						items.remove(currentItem);
						removedItems.add(currentItem);

						// Deleting the last item ends the screen and hands every removed item back
						// with type 5.
						if (items.isEmpty()) {
							LogEx.w(TAG, "1 RESQUESTCODE_ALBUM_BROWSE ");
							Intent intent = new Intent();
							PhotoCache cache = PhotoCache.getInstance();
							cache.setItems(removedItems);
							intent.putExtra("type", 5);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							dataChanged = true;
							galleryAdapter.notifyDataSetChanged();

							// The pager gets a new adapter over the shortened list. position is
							// kept, so the page shown at that index is the one that followed the
							// deleted item.
							pagerAdapter = new PhotoPagerAdapter(LocalAlbumBrowserActivity.this,
									items);
							viewPager.bindAdapter(pagerAdapter);
							viewPager.showPage(position);
							// With two items where the second was deleted, position 1 is now past
							// the end, so it drops to 0.
							if (position == 1 && items.size() == 1) {
								position = 0;
								viewPager.showPage(position);
							}
							// At index 0, onPageScrolled is called directly so the page there is
							// rebound to this screen's listeners, favourite state and image load.
							if (position == 0) {
								onPageScrolled(position);
							}

							photoDeleteDialog.dismiss();
							ToastUtil.showToast(R.string.text_delete_ok);
						}
					} else {
						// Other sources delete through the BackupManager, and the photo id is
						// queued first. The item is not removed from the local list in this
						// branch.
						deletedPaths.add(currentItem.getPhotoId());
						// Source 1 sends a one-entry HcFile list built from the item's name,
						// folder and big thumbnail id. It also marks photoChanged so that leaving
						// reports RESULT_OK.
						if (source == 1) {
							uploadList.clear();
							HcFile tempFile = new HcFile();
							tempFile.setFileName(currentItem.photoName);
							tempFile.setFolderName(currentItem.getPhotoPath());
							tempFile.setFileId(currentItem.getBigThumbnailId());
							uploadList.add(tempFile);
							BackupManager.deleteFolderOrFile(uploadList);
							photoChanged = true;
							photoDeleteDialog.dismiss();
						} else {
							BackupManager.deletePhoto(deletedPaths);
							photoDeleteDialog.dismiss();
						}
					}
				}
			}
		});

		// Cannot be closed by touching outside it. Its button returns to MainActivity and closes
		// this screen.
		diskChangeDialog = new CommonDialog(this);
		diskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
		diskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
		LinearLayout.LayoutParams params4DiskChangeDialog = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params4DiskChangeDialog.setMargins(0, 40, 0, 40);
		diskChangeDialog.getContentView().setLayoutParams(params4DiskChangeDialog);
		diskChangeDialog.setCanceledOnTouchOutside(false);
		diskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
		diskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LocalAlbumBrowserActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		shareDialog = new CommonDialog(this);
		shareDialog.setTitle(R.string.text_share_title);
		shareDialog.setContentView(R.layout.view_share_content);
		shareDialog.setBottomButton(R.layout.view_common_dialog_button_new);
		shareDialog.setViewLine(true);
		// The share library is given a ProgressDialog2 through its Config.
		Config.dialog = new ProgressDialog2(this);
		// Must run before the source-5 branch below, because this is where rightLayout is
		// assigned.
		updateShareButton();

		titleBar = (RelativeLayout) findViewById(R.id.local_album_browser_titlt_bar);
		titleBar.setBackgroundResource(R.color.black);
		uploadBar = (RelativeLayout) findViewById(R.id.local_album_up_file_bottom);
		divider = findViewById(R.id.photo_divider);
		indexView = (ImageView) findViewById(R.id.local_album_photo_browse_index);
		viewPager = (MyViewPager) findViewById(R.id.view_pager);
		// The pager opens at the entry index and reports page events back to this activity.
		pagerAdapter = new PhotoPagerAdapter(this, items);

		viewPager.bindAdapter(pagerAdapter);
		viewPager.showPage(position);
		viewPager.setup();
		viewPager.setPageEventListener(this);
		viewPager.setEnabled(false);

		galleryView = (CustomGalary) findViewById(R.id.local_album_browse_gallery);
		galleryAdapter = new LocalAlbumGalleryAdapter(this,this, items);

		galleryView.setAdapter(galleryAdapter);
		galleryView.setViewPager(viewPager);
		galleryView.setOnItemClickListener(this);
		galleryView.setOnItemSelectedListener(this);
		galleryView.setCallbackDuringFling(false);
		galleryView.skipNextMeasure = true;
		galleryView.setSelection(position);
		galleryView.setFlingListener(this);

		favouriteButton = (TextView) findViewById(R.id.local_album_favourite_btn);
		favouriteButton.setOnClickListener(this);
		if (1 == source) {
			favouriteButton.setVisibility(View.GONE);
		}
		playButton = (TextView) findViewById(R.id.local_album_tv_play_btn);
		playButton.setOnClickListener(this);
		moreButton = (TextView) findViewById(R.id.local_album_more_btn);
		moreButton.setOnClickListener(this);
		detailButton = (TextView) findViewById(R.id.local_album_detail_btn);
		detailButton.setOnClickListener(this);
		uploadButton = (TextView) findViewById(R.id.local_album_upload_btn);
		uploadButton.setOnClickListener(this);

		downloadButton = (TextView) findViewById(R.id.local_album_download_btn);
		downloadButton.setOnClickListener(this);
		findViewById(R.id.local_album_delete_btn).setOnClickListener(this);
		findViewById(R.id.local_album_exit_btn).setOnClickListener(this);
		findViewById(R.id.ll_btn_start_upload).setOnClickListener(this);

		bottomLayout = (LinearLayout) findViewById(R.id.photo_browser_bottom);
		slideExitLayout = (LinearLayout) findViewById(R.id.ip_menu_slide_exit);
		bottomParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();

		uploadBtn = (Button) findViewById(R.id.btn_common_dialog_up_load);
		// The count is fixed at "1" because this screen uploads only the current item.
		uploadBtn.setText(String.format(getString(R.string.text_transfer_upload_stb_count), "1"));
		uploadPathView = (TextView) findViewById(R.id.ll_btn_upload_modify);
		findViewById(R.id.titlebar_layout_left).setOnClickListener(this);

		// The label reads upload-to, then the home cloud name, then "/photo". The upload handlers
		// compare the label with a default string and send an empty path when it matches.
		uploadToText = getResources().getString(R.string.text_upload_to)
				+ getResources().getString(R.string.home_cloud) + File.separator + "photo";
		uploadPathView.setText(uploadToText);
		// Device name joined to the session id with its colons removed; a session "ab:cd" on
		// device "box" gives "box-abcd".
		deviceTitle = SdkConfig.deviceName + "-" + SdkConfig.sessionId.replaceAll(":", "");
		// 隐藏收藏按钮
		if (source == 1) {
			// In source 1, the favourite button is also hidden when the starting item has no photo
			// id, because the favourite request sends that id.
			if (!items.isEmpty() && TextUtils.isEmpty(items.get(position).getPhotoId())) {
				hideFavourite = true;
				favouriteButton.setVisibility(View.GONE);
			}
		} else if (source == 2) {
			// The argument means "set gone", so true hides every part of the chrome except the
			// title bar.
			setBottomVisible(true);
		} else if (source == 3) {
			titleBar.setVisibility(View.GONE);
			hideRightButtons();
			indexView.setVisibility(View.GONE);
			galleryView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			galleryView.setVisibility(View.GONE);
		} else if (source == 5) {
			// Source 5 asks for the listing of the saved upload folder, or for the disk mount list
			// when no folder is saved.
			uploadPathTemp = AppUtils.getUploadImagePath();
			if (!TextUtils.isEmpty(uploadPathTemp)) {
				BackupManager.queryFileList(uploadPathTemp, 0);
			} else {
				BackupManager.querydiskMountList();
			}

			uploadButton.setVisibility(View.VISIBLE);
			detailButton.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			favouriteButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
			favouriteButton.setVisibility(View.GONE);
			updateShareButton();
			downloadButton.setVisibility(View.GONE);
			// The bar starts pushed down by one y49 row, the same closed state that
			// toggleUploadMenu sets.
			bottomParams.bottomMargin = (int) -getResources().getDimension(R.dimen.y49);
			bottomLayout.setLayoutParams(bottomParams);
		} else {
			setBottomVisible(false);
		}

		// Only a non-empty list gets the favourite state and cloud rows; an empty list finishes
		// the screen at once.
		if (items.size() > 0) {
			updateFavouriteButton(items.get(position));
			if (source == 0 || source == 1) {
				baiduView = (TextView) findViewById(R.id.tv_upload_to_baidu);
				hecaiyunView = (TextView) findViewById(R.id.tv_upload_to_hecaiyun);
				tianyiyunView = (TextView) findViewById(R.id.tv_upload_to_tianyiyun);
				baiduLine = findViewById(R.id.v_line_baidu);
				hecaiyunLine = findViewById(R.id.v_line_hecai);
				tianyiyunLine = findViewById(R.id.v_line_tianyi);

				// Each cloud row and its divider show only when that token is non-empty, and each
				// shown row adds one to bottomItemCount. With all three tokens present the count
				// is 5, so the closed menu sits 5 × y49 below.
				if (!TextUtils.isEmpty(AppUtils.getAccessToken())) {
					baiduView.setVisibility(View.VISIBLE);
					baiduLine.setVisibility(View.VISIBLE);
                    bottomItemCount++;
				} else {
					baiduView.setVisibility(View.GONE);
					baiduLine.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(AppUtils.getBackupToken())) {
					hecaiyunView.setVisibility(View.VISIBLE);
					hecaiyunLine.setVisibility(View.VISIBLE);
                    bottomItemCount++;
				} else {
					hecaiyunView.setVisibility(View.GONE);
					hecaiyunLine.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(AppUtils.getTianyiToken())) {
					tianyiyunView.setVisibility(View.VISIBLE);
					tianyiyunLine.setVisibility(View.VISIBLE);
                    bottomItemCount++;
				} else {
					tianyiyunView.setVisibility(View.GONE);
					tianyiyunLine.setVisibility(View.GONE);
				}
			}

			// Sources 2 and 3 have no menu. The others start with their menu closed, which applies
			// the margin computed from bottomItemCount.
			if (source != 2 && source != 3) {
				if (5 != source) {
					toggleMoreMenu(false);
				} else {
					toggleUploadMenu(false);
				}
			}
		} else {
			finish();
		}

		mediaDeleter = new FileManager();
		// Entering with sendtv 1 in source 0 starts mirroring at once. The bottom bar gives way to
		// the exit bar, and the item goes out as type 2 for video or 1 for a photo, with "" and
		// "0" as the move arguments.
		if (source == 0 && sendTv == 1 && !items.isEmpty()) {
			Photo photo = items.get(position);
			if (!TextUtils.isEmpty(photo.photoUrl)) {
				bottomLayout.setVisibility(View.INVISIBLE);
				slideExitLayout.setVisibility(View.VISIBLE);
				tvPlaying = true;
				if (photo.isVideo()) {
					send2TvSameScreenPlay(
							tvController,
							2,
							photo.photoUrl,
							getPreviousPath(),
							getNextPath(),
							"", "0");
				} else if (source == 0) {
					send2TvSameScreenPlay(
							tvController,
							1,
							photo.photoUrl,
							getPreviousPath(),
							getNextPath(),
							"", "0");
				} else {
					String photoPath = photo.getPhotoPath() + File.separator
							+ photo.photoName;
					send2TvSameScreenPlay(
							tvController,
							1,
							photoPath,
							getPreviousPath(),
							getNextPath(),
							"", "0");
				}

			}
		}
	}

	/**
	 * Fetches the title bar's right image and layout, sets the share icon and routes clicks to
	 * onClick. For a video at position it hides both; with no items it leaves their visibility as
	 * it was.
	 */
	private void updateShareButton() {
		rightImage = getRightView();
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_image_share));
		rightLayout = getRightLayout();
		rightLayout.setOnClickListener(this);
		if (items != null && items.size() != 0) {
			Photo photo = items.get(position);
			if (photo != null) {
				if (photo.isVideo()) {
					rightImage.setVisibility(View.GONE);
					rightLayout.setVisibility(View.GONE);
				} else {
					rightImage.setVisibility(View.VISIBLE);
					rightLayout.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * true hides everything except the title bar. false shows the title bar and bottom bar but
	 * leaves the gallery row unchanged.
	 */
	private void setBottomVisible(boolean setGone) {
		if (setGone) {
			titleBar.setVisibility(View.VISIBLE);
			hideRightButtons();
			indexView.setVisibility(View.GONE);
			galleryView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs through the fling listener given to the gallery, and reloads the thumbnail of each
	 * visible gallery cell. Children are counted from the first visible position, so with first 4
	 * and last 7, item 6 is child 2.
	 */
	@Override
	public final void onSwipe() {
		int firstPage = galleryView.getFirstVisiblePosition();
		int lastPage = galleryView.getLastVisiblePosition();
		ImageView view = null;
		for (int i = firstPage; i <= lastPage; i++) {
			Photo album = items.get(i);
			String path = "";
			// Tried in order: a thumbnail id with a URL uses the id-keyed cache file. A photo id
			// with a folder uses a hashed ".thumbnail" path inside that folder. In source 5,
			// photos load from photoUrl and videos through Glide. An item matching none keeps the
			// cell's current image.
			if (!TextUtils.isEmpty(album.getThumbNailId())&&!TextUtils.isEmpty(album.thumbNailUrl)) {
				path = AppUtils.getCacheFilePath(album.getThumbNailId());
				view = (ImageView) galleryView.getChildAt(i - firstPage).findViewById(R.id.local_album_photo_browse_gallery_imgv);
				HcImageLoader.getInstance().loadImage(album.thumbNailUrl, 
				        path, album.getThumbNailId(), view, false, i, -1, -1);

			} else if (!TextUtils.isEmpty(album.getPhotoId())&&!TextUtils.isEmpty(album.getPhotoPath())) {
				path = AppUtils.getHashedCachePath(album.getPhotoPath() + File.separator
						+ ".thumbnail" + File.separator + album.photoName
						+ ".thumbnail");
				LogEx.w(TAG, "realtimecachePath:" + path);
				view = (ImageView) galleryView.getChildAt(i - firstPage).findViewById(R.id.local_album_photo_browse_gallery_imgv);
				HcImageLoader.getInstance().loadImage(album.getPhotoId(),
						album.getPhotoPath(), album.photoName, "0", path,
						view, false, i, -1, -1);
			} else if(!TextUtils.isEmpty(album.photoUrl)&&source == 5&&!album.isVideo()){
                LogEx.w(TAG, "source  3 :" + album + " source:" + source);
                view = (ImageView) galleryView.getChildAt(i - firstPage).findViewById(R.id.local_album_photo_browse_gallery_imgv);
                HcImageLoader.getInstance().loadImage(album.photoUrl, album.photoUrl, album.getPhotoId(), view, false, i,-1, -1);
            }else if(!TextUtils.isEmpty(album.photoUrl)&&source == 5&&album.isVideo()){
                view = (ImageView) galleryView.getChildAt(i - firstPage).findViewById(R.id.local_album_photo_browse_gallery_imgv);
                Glide.with(this).load(album.photoUrl).crossFade().into(view);
            }
		}
	}

	/**
	 * Opening slides the bar up, sets the margin to −16 and removes the gallery row. Closing
	 * slides it down and pushes it below by y49 × bottomItemCount; for example 3 rows of 49 give
	 * −147. The −16 value is what other code tests to tell the menu is open.
	 */
	private void toggleMoreMenu(Boolean showMore) {

		LogEx.d(TAG, "showmore:" + showMore);
		if (showMore) {
			slideBottomUp();
			indexView.setVisibility(View.GONE);
			galleryView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			bottomParams.bottomMargin = -16;
		} else {
			slideBottomDown();
			indexView.setVisibility(View.VISIBLE);
			galleryView.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
            bottomParams.bottomMargin = (int)-(getResources().getDimension(R.dimen.y49) * bottomItemCount);
		}
		bottomLayout.setLayoutParams(bottomParams);
		moreButton.setSelected(showMore);
	}
	
	/**
	 * Source-5 counterpart of toggleMoreMenu. It leaves the index view and gallery alone, and its
	 * closed margin is a single y49 row.
	 */
	private void toggleUploadMenu(Boolean showMore) {
		if (showMore) {
			slideBottomUp();
			divider.setVisibility(View.GONE);
			bottomParams.bottomMargin = -16;
			
		} else {
			slideBottomDown();
			divider.setVisibility(View.VISIBLE);
			bottomParams.bottomMargin = (int) -getResources().getDimension(R.dimen.y49);
		}
		bottomLayout.setLayoutParams(bottomParams);
		moreButton.setSelected(showMore);
	}

	/**
	 * Animates translationY from 0 to −16 through five steps over 50 ms; slideBottomDown runs the
	 * same values in reverse. The margin change is applied right after start, so only the offset
	 * is animated.
	 */
	private void slideBottomUp() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", new float[] {
				0.0F, -3.0F, -6.0F, -9.0F, -12.0F, -16.0F });
		animator.setDuration(50);
		animator.start();
	}

	private void slideBottomDown() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", new float[] {
				-16.0F, -12.0F, -9.0F, -6.0F, -3.0F, 0.0F });
		animator.setDuration(50);
		animator.start();
	}

	/**
	 * Returns the item at position, or null when position is outside 0..size−1 or that slot holds
	 * null. Once the list is empty, every position gives null.
	 */
	final Photo getCurrentItem() {
		Photo currentItem;
		if (position >= 0 && position < items.size()) {
			Photo item = items.get(position);
			if (null == item) {
				item = null;
			}
			currentItem = item;
		} else {
			currentItem = null;
		}
		return currentItem;
	}

	/**
	 * Path of the item before position, or "" at the first item, when out of range, or for a null
	 * slot. Source 0 uses photoUrl; other sources join the folder and name, so "/a/b" and "c.jpg"
	 * give "/a/b/c.jpg".
	 */
	private String getPreviousPath() {
		String previousPath;
		if (position == 0) {
			previousPath = "";
		} else if (position - 1 < 0 || position >= items.size()) {
			previousPath = "";
		} else {
			Photo newItem = items.get(position - 1);
			if (null != newItem) {
				if (source == 0) {
					previousPath = newItem.photoUrl;
				} else {
					previousPath = newItem.getPhotoPath() + File.separator + newItem.photoName;
				}
			} else {
				previousPath = "";
			}
		}
		return previousPath;
	}

	/**
	 * Mirror of getPreviousPath for the item after position; it returns "" at the last item.
	 */
	private String getNextPath() {
		String nextPath;
		if (position == items.size() - 1) {
			nextPath = "";
		} else if (position + 1 < 0 || position >= items.size()) {
			nextPath = "";
		} else {
			Photo newItem = items.get(position + 1);
			if (null != newItem) {
                if(source == 0){
                    nextPath = newItem.photoUrl;
                }else {
                    nextPath = newItem.getPhotoPath() + File.separator + newItem.photoName;
                }
			} else {
				nextPath = "";
			}
		}
		return nextPath;
	}

	/**
	 * Puts the file size into the share dialog title, using FileInputStream.available() as the
	 * byte count. The title is set only when the stream opened; a missing file leaves it
	 * unchanged.
	 */
	void prepareShare(File file) {
		FileInputStream fis = null;
		String size = "";
		try {
			fis = new FileInputStream(file); 
			size = FileUtils.formatSize(fis.available());
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					shareDialog.setTitle(String.format(
							getResources().getString(R.string.text_share_title), size));
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// These checks are chained: the SINA target is checked only when WEIXIN is installed.
		if (!shareApi.isInstall(LocalAlbumBrowserActivity.this, SHARE_MEDIA.WEIXIN)) {
			shareDialog.getContentView().findViewById(R.id.share_weixin).setVisibility(View.GONE);
			shareDialog.getContentView().findViewById(R.id.share_weixin_circle).setVisibility(View.GONE);
		} else if(!shareApi.isInstall(LocalAlbumBrowserActivity.this, SHARE_MEDIA.SINA)) {
			shareDialog.getContentView().findViewById(R.id.share_xinlang).setVisibility(View.GONE);
		}
		
		// When neither WEIXIN nor SINA is installed, a toast asks for one and the dialog closes.
		// The QQ targets are not checked here.
		if (!shareApi.isInstall(LocalAlbumBrowserActivity.this, SHARE_MEDIA.WEIXIN) && !shareApi.isInstall(LocalAlbumBrowserActivity.this, SHARE_MEDIA.SINA)) {
			ToastUtil.showToast(R.string.toast_please_install_share_app);
			shareDialog.dismiss();
		}
	}

	/**
	 * Queues the item for the cloud drive chosen by para, using a one-element path array and a
	 * matching false video flag. It reads the currentItem field that onClick sets. Source 0 sends
	 * photoUrl and other sources send the big thumbnail URL; an empty path sends nothing. Stat
	 * events are logged for para 0 and 2 only.
	 */
	private void uploadToCloud(int para) {
        
		JSONArray filePathJsonArray = new JSONArray();
        JSONArray isVideoJsonArray = new JSONArray();
		String photoPath;
		if (source == 0){
			photoPath = currentItem.photoUrl;
		}else{
			photoPath = currentItem.getBigThumbnailUrl();
		}
		if (!TextUtils.isEmpty(photoPath)) {
		 	filePathJsonArray.put(photoPath);
            isVideoJsonArray.put(false);
		}
		if (filePathJsonArray.length() > 0) {
			BackupManager.addUploadToCloudDrive(para, filePathJsonArray, isVideoJsonArray, AppUtils.prefixWithId(TAG));
            if(para==0) {
                StatService.onEvent(this, "Upload2BDCloud", TAG);
            } else if(2== para) {
                StatService.onEvent(this, "Upload2HCCloud", TAG);
            }
		}
	}

	/**
	 * Single handler for the bar buttons, the share dialog targets and the upload bar. It
	 * refreshes currentItem and clears shareBitmap and currentPath first. When position holds no
	 * item it does nothing.
	 */
	@Override
	public void onClick(View v) {
		LogEx.d(TAG, "currnt photo position =" + position);
		currentItem = getCurrentItem();
		shareBitmap = null;
		if (currentItem == null) { return; }

		currentPath = "";
		switch (v.getId()) {
		case R.id.local_album_tv_play_btn:
			// Mirroring needs a photoUrl. The bottom bar gives way to the exit bar, and the item
			// goes out as type 2 for video or 1 for a photo. Source 0 sends photoUrl; other
			// sources send folder plus name.
			if (!TextUtils.isEmpty(currentItem.photoUrl)){
				bottomLayout.setVisibility(View.INVISIBLE);
				slideExitLayout.setVisibility(View.VISIBLE);
				tvPlaying = true;
				if (currentItem.isVideo()) {
					send2TvSameScreenPlay(
							tvController,
							2,
							currentItem.photoUrl,
							getPreviousPath(),
							getNextPath(),
							"", "0");
				} else if (source == 0) {
					send2TvSameScreenPlay(
							tvController,
							1,
							currentItem.photoUrl,
							getPreviousPath(),
							getNextPath(),
							"", "0");
				} else {
					String photoPath = currentItem.getPhotoPath() + File.separator
							+ currentItem.photoName;
					send2TvSameScreenPlay(
							tvController,
							1,
							photoPath,
							getPreviousPath(),
							getNextPath(),
							"", "0");
				}
			}
			break;
		// The upload bar takes the bottom bar's place until the upload is confirmed.
		case R.id.local_album_upload_btn:
			bottomLayout.setVisibility(View.GONE);
			uploadBar.setVisibility(View.VISIBLE);
			break;
		// Sends "del" for a starred item and "add" otherwise. The button's look is not changed
		// here.
		case R.id.local_album_favourite_btn:
			List<String> favourite_id = new ArrayList<String>();
			favourite_id.add(currentItem.getPhotoId());
			BackupManager.startPhoto(favourite_id, currentItem.isStar() ? "del"
					: "add");
			break;

		case R.id.local_album_delete_btn:
			photoDeleteDialog.showAtBottom();
			break;
		// A margin of −16 or more means the menu is open, so the press closes it; any lower margin
		// opens it.
		case R.id.local_album_more_btn:
			if (5 == source) {
				if (bottomParams.bottomMargin >= -16) {
					toggleUploadMenu(false);
				} else {
					toggleUploadMenu(true);
				}
			} else {
				if (bottomParams.bottomMargin >= -16) {
					toggleMoreMenu(false);
				} else {
					toggleMoreMenu(true);
				}
			}
			break;
		// Needs a network. The download goes ahead only if free space on the storage root exceeds
		// the item's original size by more than 2.097152E07 bytes (20 × 1,048,576). With 30 MiB
		// free and a 5 MiB photo, 25 MiB remains and it starts; otherwise the low-space dialog
		// shows.
		case R.id.local_album_download_btn:
			// 下载
			if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
				long download = 0;
				long localFreeSize = FileUtils.getAvailableSpace(AppUtils.getStorageRoot());

				JSONArray downloadJsonArray = new JSONArray();
				JSONArray downLoadTitleArray = new JSONArray();
				String photoPath;
				if (source == 0){
					photoPath = currentItem.photoUrl;
				}else{
					photoPath = currentItem.getBigThumbnailUrl();
				}
				if (!TextUtils.isEmpty(photoPath)) {
					downloadJsonArray.put(photoPath);
					downLoadTitleArray.put("1");
					download += currentItem.getOriginalFileSize();
				}

				if (downloadJsonArray.length() > 0) {

					if (localFreeSize > download
							&& ((localFreeSize - download) > 2.097152E07)) {
						BackupManager.downloadFilm(downloadJsonArray, downLoadTitleArray,
								AppUtils.getPhotoDir());
						// The result carries from_download and type 1, but the screen stays open.
						Intent intent = new Intent();
						intent.putExtra("from_download", "from_download");
						intent.putExtra("type", 1);
						setResult(Activity.RESULT_OK, intent);
						ToastUtil.showLongToast(R.string.toast_download_photo_now);
					} else {
						getCommonDialog(this).showAtBottom();
					}
				}
			}
			break;
		// Opens the video or photo detail screen according to type. Source 1 passes the big
		// thumbnail URL as path and other sources pass photoUrl; source 5 also sets source 3 for
		// the detail screen.
		case R.id.local_album_detail_btn:
			// 显示媒体详情
			Intent intent;
			if (currentItem.isVideo()) {
				intent = new Intent(LocalAlbumBrowserActivity.this,
						LocalAlbumVideoDetailActivity.class);
			} else {
				intent = new Intent(LocalAlbumBrowserActivity.this,
						LocalAlbumPhotoDetailActivity.class);
			}

			intent.putExtra("filename", currentItem.photoName);
			intent.putExtra("filesize", currentItem.getFileSize());
			if(1 == source){
				intent.putExtra("path", currentItem.getBigThumbnailUrl());
			}else if(5 == source){
                intent.putExtra("path", currentItem.photoUrl);
                intent.putExtra("datetime", currentItem.getPhotoDateTime());
                intent.putExtra("modifytime", currentItem.photoModifyTime);
                intent.putExtra("source", 3);

            }else {
                intent.putExtra("path", currentItem.photoUrl);
            }

			intent.putExtra("datetime", currentItem.getPhotoDateTime());
			intent.putExtra("modifytime", currentItem.photoModifyTime);
			startActivity(intent);

			break;
		// Sends the "exit" command to the TV and brings back the bottom bar in place of the exit
		// bar.
		case R.id.local_album_exit_btn:
			tvPlaying = false;
			control2TvSameScreenPlay(tvController, "exit", "");
			bottomLayout.setVisibility(View.VISIBLE);
			slideExitLayout.setVisibility(View.INVISIBLE);
			break;
		// Same result logic as onBackPressed. Removed items go to PhotoCache with type 5, and a
		// source-1 change then sets a bare RESULT_OK, which replaces the first result when both
		// apply.
		case R.id.titlebar_layout_left:
			LogEx.w(TAG, "online_titlebar_layout_left:" + removedItems.size());
			if(removedItems != null && removedItems.size() > 0){
				Intent intent1 = new Intent();
				PhotoCache cache = PhotoCache.getInstance();
				cache.setItems(removedItems);
				intent1.putExtra("type", 5);
				setResult(Activity.RESULT_OK, intent1);
			}
			if (1 == source && photoChanged) {
				photoChanged = false;
				Intent intent1 = new Intent();
				setResult(Activity.RESULT_OK, intent1);
			}
			finish();
			break;
		// Source 5 opens the dialog on the item's own file and fills in the size and targets only
		// if that file exists. Other sources try the id-keyed big thumbnail, then the hashed
		// ".thumbnail_big" path. If neither exists, a thumbnail download is requested and the
		// dialog stays open without a size.
		case R.id.titlebar_layout_right:
			if (5 == source) {
				currentPath = currentItem.photoUrl;
				shareDialog.setTitle(R.string.photo_share_download);
				shareDialog.showAtBottom();
				File localFile = null;
				if (currentPath != null) { localFile = new File(currentPath); }
				if (localFile != null && localFile.exists()) {
					// 文件存在时才会走此路径
					prepareShare(localFile);
				}
			}else{
				currentPath = AppUtils.getCacheFilePath(currentItem.getBigThumbnailId());
				shareDialog.setTitle(R.string.photo_share_download);
				shareDialog.showAtBottom();
				File localFile = null;
				if (currentPath != null) { localFile = new File(currentPath); }
				if (localFile == null || !localFile.exists()) {
					currentPath = AppUtils.getHashedCachePath(currentItem.getPhotoPath()
                            + File.separator + ".thumbnail" + File.separator
                            + currentItem.photoName
							+ ".thumbnail_big");
					localFile = new File(currentPath);
					// 本地文件不存在时才会走此路径
					if (!localFile.exists()) {
						CloudUIInterface.downloadThumnail(
								currentItem.getBigThumbnailUrl(),
								currentItem.getBigThumbnailId(),
								AppUtils.prefixWithId(TAG));
						break;
					}
				}
				prepareShare(localFile);
			}
			break;
		case R.id.btn_disk_change_ok:
			Intent intent2 = new Intent(LocalAlbumBrowserActivity.this, MainActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.btn_common_dialog_cancel_new:
			shareDialog.dismiss();
			break;
		// Every image target picks its path the same way: source 5 shares the original file, and
		// other sources share the cached big thumbnail from shareCachePath.
		case R.id.share_weixin:
            try {
                if (source == 5){
                    currentPath = currentItem.photoUrl;
                }else {
                    currentPath = shareCachePath(currentItem);
                }
                ImageLoader2.getInstance();
                // Decoded within 1080 × 1284. An IOException here usually means the file is not on
                // disk yet, hence the toast asking to wait for the download. Outside source 5 the
                // share button's paths are read.
                shareBitmap = ImageLoader2.decodeSampledBitmap(currentPath, 1080, 1284);
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
                LogEx.d(TAG, "exception:" + ioe.toString());
                ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                break;

            }
            // The decoded bitmap is wrapped for the share library and sent with the app name as
            // title and an empty target URL; shareListener reports the outcome.
            UMImage weixinImage = new UMImage(LocalAlbumBrowserActivity.this, shareBitmap);
            new ShareAction(LocalAlbumBrowserActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener)
                    .withTitle(getResources().getString(R.string.app_name)).withTargetUrl("")
                    .withMedia(weixinImage).share();
            shareDialog.dismiss();
            break;
        // Same flow as the previous target, posted to WEIXIN_CIRCLE.
        case R.id.share_weixin_circle:
            try {
                if (source == 5){
                    currentPath = currentItem.photoUrl;
                }else {
                    currentPath = shareCachePath(currentItem);
                }
                ImageLoader2.getInstance();
                shareBitmap = ImageLoader2.decodeSampledBitmap(currentPath, 1080, 1284);
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
                LogEx.d(TAG, "exception:" + ioe.toString());
                ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                break;

            }
            UMImage imageWX = new UMImage(LocalAlbumBrowserActivity.this, shareBitmap);
            new ShareAction(LocalAlbumBrowserActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .withTitle(getResources().getString(R.string.app_name)).withTargetUrl("")
                    .withMedia(imageWX).share();
            shareDialog.dismiss();
            break;
        // Same flow again, posted to QQ.
        case R.id.share_qq:
            try { 
                if (source == 5){
                    currentPath = currentItem.photoUrl;
                }else {
                    currentPath = shareCachePath(currentItem);
                }
                ImageLoader2.getInstance();
                shareBitmap = ImageLoader2.decodeSampledBitmap(currentPath, 1080, 1284);
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
                LogEx.d(TAG, "exception:" + ioe.toString());
                ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                break;

            }
            UMImage qqimage = new UMImage(LocalAlbumBrowserActivity.this, shareBitmap);
            new ShareAction(LocalAlbumBrowserActivity.this).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .withTitle(getResources().getString(R.string.app_name)).withTargetUrl("")
                    .withMedia(qqimage).share();
            shareDialog.dismiss();
            break;
        // Same flow; this button posts to QZONE.
        case R.id.share_qq_circle:
            try { 
                if (source == 5){
                    currentPath = currentItem.photoUrl;
                }else {
                    currentPath = shareCachePath(currentItem);
                }
                ImageLoader2.getInstance();
                shareBitmap = ImageLoader2.decodeSampledBitmap(currentPath, 1080, 1284);
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
                LogEx.d(TAG, "exception:" + ioe.toString());
                ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                break;

            }
            UMImage qzoneImage = new UMImage(LocalAlbumBrowserActivity.this, shareBitmap);
            new ShareAction(LocalAlbumBrowserActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(shareListener)
                    .withTitle(getResources().getString(R.string.app_name)).withTargetUrl("")
                    .withMedia(qzoneImage).share();
            shareDialog.dismiss();
            break;
		// Goes through the Weibo SDK directly. buildImage decodes the same path and returns null
		// after its own toast on failure, which stops here. The request's transaction is the
		// current time in milliseconds, and onResponse reports the result.
		case R.id.share_xinlang:
			if (source == 5){ 
				currentPath = currentItem.photoUrl;
			}else {
				currentPath = shareCachePath(currentItem);
			}
			
			com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
			weiboMessage.imageObject = buildImage(currentPath);
			if (weiboMessage.imageObject == null) {
				break;
			}
			com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			weiboApi.sendRequest(LocalAlbumBrowserActivity.this, request);
			shareDialog.dismiss();
			break;
		// A lastNetworkType of −1 blocks the picker with a toast. Otherwise the folder picker
		// opens under request 100 and is given the chosen path only when the label differs from
		// the default text.
		case R.id.ll_btn_start_upload:
			if (SdkConfig.lastNetworkType == -1) {
				ToastUtil.showToast(R.string.text_stb_not_connect);
				return;
			}
			Intent bcIntent = new Intent(LocalAlbumBrowserActivity.this,LocalFolderActivity.class);
			bcIntent.putExtra("FROM_TYPE", 1);
			String tempPath = "";
			if (!uploadPathView.getText().toString()
					.equals(getResources().getString(R.string.text_load_to) + getResources().getString(R.string.home_cloud) + "/photo")) {
				tempPath = uploadPath;
			}
			LogEx.w(TAG, "uploadPath = " + tempPath);
			bcIntent.putExtra("path", tempPath);
			bcIntent.putExtra("type", 1);
			this.startActivityForResult(bcIntent, 100);
			break;
		// Hides the upload bar, then, unless the network type is −1, uploads the item's photoUrl
		// with its date and from-type "1", shows a toast and finishes with from_upload; source 5
		// adds type 2. An empty photoUrl still makes the call, with empty arrays.
		case R.id.btn_common_dialog_up_load:
			uploadBar.setVisibility(View.GONE);
			if (SdkConfig.lastNetworkType == -1) {
				ToastUtil.showToast(R.string.text_stb_not_connect);
				return;
			}
			String uploadpath = "";
			if (!uploadPathView.getText().toString()
					.equals(getResources().getString(R.string.text_load_to) + getResources().getString(R.string.home_cloud) + "/photo")) {
				uploadpath = uploadPath;
			}

			LogEx.d(TAG, "uploadpath:" + uploadpath);
			JSONArray filePathJsonArray = new JSONArray();
			JSONArray updateType = new JSONArray();
			JSONArray fromType =new JSONArray();
			Photo uploadItem = getCurrentItem();
			if(uploadItem != null){
			if (!TextUtils.isEmpty(uploadItem.photoUrl)) {
			    filePathJsonArray.put(uploadItem.photoUrl);
			    updateType.put(uploadItem.getPhotoDateTime());
                fromType.put("1");
			}
			}
			BackupManager.uploadFile(uploadpath, "3",fromType, filePathJsonArray,
					updateType);
			ToastUtil.showToast(R.string.toast_upload_now);
			intent = new Intent();
			intent.putExtra("from_upload", "from_upload");
			if(5 == source){
				intent.putExtra("type", 2);
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
        // The three cloud rows map to para 0, 2 and 1 in turn.
        case R.id.tv_upload_to_baidu:
            uploadToCloud(0);
            break;

        case R.id.tv_upload_to_hecaiyun:
            uploadToCloud(2);
            break;
        case R.id.tv_upload_to_tianyiyun:
            uploadToCloud(1);
            break;

		default:
			break;
		}
		
	}
	
	/**
	 * The big thumbnail cached by id, else the hashed ".thumbnail_big" path, as the share button
	 * tries them.
	 */
	private static String shareCachePath(Photo item) {
		String path = AppUtils.getCacheFilePath(item.getBigThumbnailId());
		// The fallback path is returned without checking that it exists, so decoding can still
		// fail and show the wait-for-download toast.
		if (!new File(path).exists()) {
			path = AppUtils.getHashedCachePath(item.getPhotoPath() + File.separator + ".thumbnail"
					+ File.separator + item.photoName + ".thumbnail_big");
		}
		return path;
	}

	/**
	 * If decoding fails, a toast is shown and null is returned.
	 */
	private static ImageObject buildImage(String currentPath) {
		ImageObject imageObject = new ImageObject();
        Bitmap shareBitmap = null;
        try {
            ImageLoader2.getInstance();
            shareBitmap = ImageLoader2.decodeSampledBitmap(currentPath, 1080, 1284);
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
            LogEx.d(TAG, "exception:" + ioe.toString());
            ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
            return null;
        }
        imageObject.setImageObject(shareBitmap);
		return imageObject;
	}

	/**
	 * 执行点击按钮的动作
	 * 
	 */
	public void doBtnAction(View v) {
		onClick(v);
	}

	/**
	 * Shared by all four image targets. A success whose platform name is WEIXIN_FAVORITE gets the
	 * favourite toast; any other success gets the share toast.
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

	/**
	 * The argument is a scroll state. While mirroring, state 0 schedules message 8 on the handler
	 * after 200 ms, and any other state cancels it, so the message fires only after the pager has
	 * stayed at state 0 for 200 ms.
	 */
	@Override
	public final void onPageSelected(int state) {
		if (tvPlaying) {
			if (state == 0) {
				handler.sendEmptyMessageDelayed(8, 200);
			} else {
				handler.removeMessages(8);
			}
		}
	}

	/**
	 * Adopts the page at index: it stores index in position, then finds the page view tagged with
	 * that index and rewires it. If no view has that tag yet, it returns after updating position
	 * and skips the title, listeners and image load.
	 */
	@Override
	public final void onPageScrolled(int index) {
		LogEx.w(TAG, "pageseleceted:" + index);
		position = index;
		firstPage = false;

		View view = viewPager.findViewWithTag(position);

		if (view == null) { return; }

		if (5 == source) {
			setTitle(String.format("%d/%d", position + 1, items.size()));
		}
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.loading_photo);
		final GestureImageView imageView = (GestureImageView) view
				.findViewById(R.id.zoom_image_view);

		final ImageView playView = (ImageView) view.findViewById(R.id.local_big_img_video);

		// A tap toggles the chrome in a way chosen by source; source 3 ignores taps.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (source != 3) {
					if (source == 0 || source == 1) {
						toggleLocalControls();
					} else if (2 == source) {
						toggleTitleBar();
					} else if (5 == source) {
						toggleBackupControls();
					} else {
						toggleOtherControls();
					}
				}
			}
		});

		// In source 3, a long press passes the shown bitmap's pixels to ZXing and tries to read a
		// QR code, logging only the decoded text. Any decode failure leaves result null. The press
		// is always consumed.
		imageView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View view) {
				LogEx.w(TAG, "onLongClick source:" + source);
				if (source == 3) {
					GestureImageView image = (GestureImageView) view;
					BitmapDrawable bd = (BitmapDrawable) image.getDrawable();
					Bitmap bitmap = bd.getBitmap();

					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					LogEx.w(TAG, "onLongClick width:" + width + "height:" + height);
					// One int per pixel, so a 1080 × 1920 image needs 2,073,600 ints, about 8 MB.
					int[] pixels = new int[width * height];
					bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					com.google.zxing.RGBLuminanceSource luminanceSource = new com.google.zxing.RGBLuminanceSource(width,
							height, pixels);

					com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(luminanceSource));

					com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
					com.google.zxing.Result result;
					try {
						if (false) {
							throw (com.google.zxing.ChecksumException) null;
						}
						result = reader.decode(binaryBitmap, null);
					} catch (com.google.zxing.NotFoundException e) {
						e.printStackTrace();
						result = null;
					} catch (com.google.zxing.ChecksumException e) {
						e.printStackTrace();
						result = null;
					} catch (com.google.zxing.FormatException e) {
						e.printStackTrace();
						result = null;
					}
					if (result != null) {
						LogEx.w(TAG, "onLongClick Result:" + result.getText());
					}
				}
				return true;
			}
		});

		// Loads the new page as a video or a photo. The gallery selection then follows, unless the
		// change came from a gallery tap, and the favourite button is redrawn for the item's star
		// state.
		Photo currentItem = getCurrentItem();
		if (currentItem != null) {
			if (currentItem.isVideo()) {
				processVideo(currentItem, bar, playView, imageView, position);

			} else {
				processPhoto(currentItem, bar, playView, imageView, position);

			}
			if (position >= 0 && position < items.size()) {
				// Cleared whether or not it was set, so one gallery tap skips exactly one
				// selection update.
				if (!ignoreNextPage) {
					galleryView.setSelection(position);
				}
				ignoreNextPage = false;
				Photo t = items.get(position);
				if (null != t) {
					favouriteButton.setText(t.isStar() ? getString(R.string.text_local_album_cancel_favourite) : getString(R.string.text_local_album_favourite));
					favouriteButton.setTextColor(t.isStar() ? favColorOn : favColorOff);
					favouriteButton.setCompoundDrawables(null, t.isStar() ? favIconPressed
							: favIconNormal, null, null);
				}
			}

			// The share icon is hidden for videos, and for any source other than 0, 1 and 5.
			if (currentItem != null) {
				if (currentItem.isVideo()) {
					getRightView().setVisibility(View.GONE);
					getRightLayout().setVisibility(View.GONE);
				} else {
					getRightView().setVisibility(View.VISIBLE);
					getRightLayout().setVisibility(View.VISIBLE);
				}
				if (source != 0 && source != 1 && source != 5) {
					getRightView().setVisibility(View.GONE);
					getRightLayout().setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * While mirroring, a tap shows or hides the title bar, gallery row and exit bar together,
	 * keyed on the exit bar. Otherwise it switches between full chrome and none, keyed on the
	 * bottom bar.
	 */
	void toggleLocalControls() {
		if (tvPlaying) {
			if (slideExitLayout.getVisibility() == View.VISIBLE) {
				titleBar.setVisibility(View.INVISIBLE);
				indexView.setVisibility(View.INVISIBLE);
				galleryView.setVisibility(View.INVISIBLE);
				divider.setVisibility(View.INVISIBLE);
				slideExitLayout.setVisibility(View.INVISIBLE);
			} else {
				titleBar.setVisibility(View.VISIBLE);
				indexView.setVisibility(View.VISIBLE);
				galleryView.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				slideExitLayout.setVisibility(View.VISIBLE);
			}
		} else if (bottomLayout.getVisibility() == View.VISIBLE) {
			titleBar.setVisibility(View.INVISIBLE);
			// With the more menu open (bottom margin -16), the gallery row is taken out of the
			// layout instead of only being hidden.
			if (bottomParams.bottomMargin == -16) {
				indexView.setVisibility(View.GONE);
				galleryView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				indexView.setVisibility(View.INVISIBLE);
				galleryView.setVisibility(View.INVISIBLE);
				divider.setVisibility(View.INVISIBLE);
			}
			bottomLayout.setVisibility(View.INVISIBLE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			if (bottomParams.bottomMargin == -16) {
				indexView.setVisibility(View.GONE);
				galleryView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				indexView.setVisibility(View.VISIBLE);
				galleryView.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	void toggleTitleBar() {
		if (titleBar.getVisibility() == View.VISIBLE) {
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Source-5 version of toggleLocalControls. It tests the margin against 0 rather than −16. When
	 * showing, it also restores the source-5 buttons: more, upload and detail visible, play and
	 * favourite gone.
	 */
	void toggleBackupControls() {
		if (tvPlaying) {
			if (slideExitLayout.getVisibility() == View.VISIBLE) {
				titleBar.setVisibility(View.INVISIBLE);
				indexView.setVisibility(View.INVISIBLE);
				galleryView.setVisibility(View.INVISIBLE);
				divider.setVisibility(View.INVISIBLE);
				slideExitLayout.setVisibility(View.INVISIBLE);
			} else {
				titleBar.setVisibility(View.VISIBLE);
				indexView.setVisibility(View.VISIBLE);
				galleryView.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				slideExitLayout.setVisibility(View.VISIBLE);
			}
		} else if (bottomLayout.getVisibility() == View.VISIBLE) {
			titleBar.setVisibility(View.INVISIBLE);
			if (bottomParams.bottomMargin == 0) {
				indexView.setVisibility(View.GONE);
				galleryView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				indexView.setVisibility(View.INVISIBLE);
				galleryView.setVisibility(View.INVISIBLE);
				divider.setVisibility(View.INVISIBLE);
			}
			bottomLayout.setVisibility(View.INVISIBLE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			if (bottomParams.bottomMargin == 0) {
				indexView.setVisibility(View.GONE);
				galleryView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				indexView.setVisibility(View.VISIBLE);
				galleryView.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
			bottomLayout.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			uploadButton.setVisibility(View.VISIBLE);
			detailButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			favouriteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * For sources that no other toggle handles. Outside mirroring, the index view and gallery are
	 * gone in every branch, and only the divider and bars change.
	 */
	void toggleOtherControls() {
		if (tvPlaying) {
			if (titleBar.getVisibility() == View.VISIBLE) {
				titleBar.setVisibility(View.GONE);
				indexView.setVisibility(View.GONE);
				galleryView.setVisibility(View.INVISIBLE);
				divider.setVisibility(View.INVISIBLE);
				slideExitLayout.setVisibility(View.INVISIBLE);
			} else {
				titleBar.setVisibility(View.VISIBLE);
				galleryView.setVisibility(View.GONE);
				indexView.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				slideExitLayout.setVisibility(View.VISIBLE);
			}
		} else if (bottomLayout.getVisibility() == View.VISIBLE) {
			titleBar.setVisibility(View.INVISIBLE);
			if (bottomParams.bottomMargin == -16) {
				indexView.setVisibility(View.GONE);
				galleryView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				indexView.setVisibility(View.GONE);
				galleryView.setVisibility(View.GONE);
				divider.setVisibility(View.INVISIBLE);
			}
			bottomLayout.setVisibility(View.INVISIBLE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			if (bottomParams.bottomMargin == -16) {
				indexView.setVisibility(View.GONE);
				galleryView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				indexView.setVisibility(View.GONE);
				galleryView.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
			}
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Records index as previousPosition first, so the next sendPageChange measures from here even
	 * when nothing is mirrored. It sends only while mirroring: video as type 2 with the given
	 * item's photoUrl, source-0 photos as type 1 with photoUrl, and others with the current item's
	 * folder plus name.
	 */
	void sendTvPlayAtPosition(int index, String preUrl, String type,
			Photo item) {
		previousPosition = index;

		if (tvPlaying) {
			Photo currentItem = getCurrentItem();
			if (currentItem != null) {
				if (currentItem.isVideo()) {
					send2TvSameScreenPlay(
							tvController,
							2,
							item.photoUrl,
							getPreviousPath(),
							getNextPath(),
							preUrl, type);
				} else if (source == 0) {
					send2TvSameScreenPlay(
							tvController,
							1,
							item.photoUrl,
							getPreviousPath(),
							getNextPath(),
							preUrl, type);
				} else {
					String photoPath = currentItem.getPhotoPath() + File.separator
							+ currentItem.photoName;
					send2TvSameScreenPlay(
							tvController,
							1,
							photoPath,
							getPreviousPath(),
							getNextPath(),
							preUrl, type);
				}
			}
		}
	}

	/**
	 * Releases the BackupManager, clears the deleted ids and the item list, and dismisses the disk
	 * change dialog if it was built.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tvController != null) {
			tvController.release();
		}

		if (deletedPaths != null) {
			deletedPaths.clear();
		}
		if (items != null) {
			items.clear();
		}
		if (diskChangeDialog != null) {
			diskChangeDialog.dismiss();
		}
	}

	/**
	 * A Weibo share result can come back as a new intent to this activity; it is passed to the
	 * Weibo API with this activity as the listener.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.handleWeiboResponse(intent, this);
	}

	String deviceTitle;

	/**
	 * Same look as the star branch of onPageScrolled, applied to the starting item; null leaves
	 * the button as it is.
	 */
	private void updateFavouriteButton(Photo t) {
		if (null != t) {
			if (t.isStar()) {
				favouriteButton.setText(getString(R.string.text_local_album_cancel_favourite));
				favouriteButton.setTextColor(favColorOn);
				favouriteButton.setCompoundDrawables(null, favIconPressed, null, null);
			} else {
				favouriteButton.setText(getString(R.string.text_local_album_favourite));
				favouriteButton.setTextColor(favColorOff);
				favouriteButton.setCompoundDrawables(null, favIconNormal, null, null);
			}
		}
	}

	/* 隐藏右边相关按钮 */
	private void hideRightButtons() {
		getRightView().setVisibility(View.GONE);
		getRightLayout().setVisibility(View.GONE);
	}

	/**
	 * Sets ignoreNextPage before moving the pager, so onPageScrolled does not send the selection
	 * back to the gallery.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
		ignoreNextPage = true;
		viewPager.showPage(index);
	}

	/**
	 * Moves the pager without the ignore flag and keeps the index in selectedIndex.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View itemView, int index, long id) {
		LogEx.d(TAG, "select:" + index);
		selectedIndex = index;
		viewPager.showPage(index);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Loads the full image for a photo page, trying in order: a big thumbnail id with URL, cached
	 * by id; a photo id with folder, cached under a hashed ".thumbnail_big" path; then the small
	 * thumbnail, a Glide load, or photoUrl for sources 3 and 5. Anything else gets the error icon.
	 */
	final void processPhoto(Photo currentItem, ProgressBar bar, ImageView play,
			GestureImageView imageView, int index) {
		// Hide play menu
		play.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(currentItem.getBigThumbnailId())&&!TextUtils.isEmpty(currentItem.getBigThumbnailUrl())) {
			String cachePath = AppUtils.getCacheFilePath(currentItem
					.getBigThumbnailId());
			LogEx.w(TAG, "processPhoto:"
					+ currentItem.getBigThumbnailUrl() + " cachePath:"
					+ cachePath);
			// Sources 1 and 2 call the overload with a trailing 1; the other sources use the plain
			// one.
			if (source != 1 && 2 != source) {
				HcImageLoader.getInstance()
						.loadImage(
								currentItem,
								currentItem.getBigThumbnailUrl(),
								cachePath,
								currentItem.getBigThumbnailId(),
								imageView,
								bar,
								true, index, false);
			} else {
				HcImageLoader.getInstance().loadImage(currentItem,
						currentItem.getBigThumbnailUrl(), cachePath,
						currentItem.getBigThumbnailId(), imageView,
						bar,
						true, index, false, 1);
			}

		} else if (!TextUtils.isEmpty(currentItem.getPhotoId())&&!TextUtils.isEmpty(currentItem.getPhotoPath())) {
			String cachePath = AppUtils.getHashedCachePath(currentItem
					.getPhotoPath() + File.separator + ".thumbnail"
					+ File.separator + currentItem.photoName
					+ ".thumbnail_big");

			// Sources 1 and 2 pass "2" and the folder in place of the cache path; the other
			// sources pass "1" and the hashed cache path.
			if (source != 1 && 2 != source) {
				HcImageLoader.getInstance()
						.loadImage(currentItem,
								currentItem.getPhotoPath(),
								cachePath,
								currentItem.getPhotoId(),
								currentItem.photoName, "1",
								imageView,
								bar,
								true, index, false);
			} else {
				HcImageLoader.getInstance().loadImage(currentItem,
						currentItem.getPhotoPath(),
						currentItem.getPhotoPath(), currentItem.getPhotoId(),
						currentItem.photoName, "2", imageView,
						bar,
						true, index, false);
			}
			LogEx.w(TAG, " 0 processPhoto:"
					+ currentItem.getPhotoPath() + "realtimecachePath:"
					+ cachePath);

		} else {
			// The fallbacks start with the progress bar hidden.
			bar.setVisibility(View.GONE);
			LogEx.w(TAG, " 1 processPhoto:");
			if (!TextUtils.isEmpty(currentItem.getThumbNailId())&&!TextUtils.isEmpty(currentItem.thumbNailUrl)) {
				String path = AppUtils.getCacheFilePath(currentItem.getThumbNailId());
				HcImageLoader.getInstance()
						.loadImage(currentItem, currentItem.thumbNailUrl,
								path,
								currentItem.getThumbNailId(),
								imageView,
								bar,
								true, index, false);

			} else if (!TextUtils.isEmpty(currentItem.getBigThumbnailUrl())) {
				// Reaching here with a big thumbnail URL means its id was empty. Glide then loads
				// getThumbNailPath over the default image.
				imageView.setImageResource(R.drawable.icon_img_default);
				Glide.with(this).load(currentItem.getThumbNailPath()).
						crossFade().into(imageView);
			} else if(!TextUtils.isEmpty(currentItem.photoUrl)&&(source == 3 || source == 5)){
                LogEx.w(TAG, "source  3 :" + currentItem + " source:" + source);
                HcImageLoader.getInstance().loadImage(currentItem, currentItem.photoUrl, currentItem.photoUrl, currentItem.getPhotoId(), currentItem.photoName, "2", imageView, bar, true, index, false);
            }else {
				imageView.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_error));
			}
		}
	}

	/**
	 * Shows the play overlay on every video page, but wires it only when the item has a wget path,
	 * or in source 5 a photoUrl. Then it loads the poster thumbnail.
	 */
	final void processVideo(final Photo currentItem, ProgressBar bar, ImageView play,
			GestureImageView imageView, int index) {
		// Show Play Menu
		play.setVisibility(View.VISIBLE);


		if(!TextUtils.isEmpty(currentItem.getUrlWgetPath()) || (source == 5&&!TextUtils.isEmpty(currentItem.photoUrl) )){
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While mirroring, play sends folder plus name to the TV as type 2 instead of
					// playing on the phone.
					if (tvPlaying) {

						if (!TextUtils.isEmpty(currentItem.getPhotoPath() + File.separator
								+ currentItem.photoName)) {
							send2TvPlay(tvController,
									currentItem.getPhotoPath() + File.separator
											+ currentItem.photoName, 2);
						}

					} else if(source == 5) {
                        // Source 5 hands the player a one-film list through MediaItemCache with
                        // path and name, index 0 and source 1. Request 111 then makes
                        // onActivityResult report from_download.
                        ArrayList<Film> videoList = new ArrayList<Film>();
                        Film tempFilm = new Film();
                        tempFilm.setFilePath(currentItem.photoUrl);
                        tempFilm.fileName = currentItem.photoName; 
                        videoList.add(tempFilm);
                        MediaItemCache mediaCache = MediaItemCache.getInstance();
                        mediaCache.setItems(videoList);
                        LogEx.w(TAG, "FilmList:" + videoList.size());
						Intent i = new Intent(LocalAlbumBrowserActivity.this, LocalVideoPlayerActivity.class);
						i.putExtra("index", 0);
						i.putExtra("source", 1);
						startActivityForResult(i,
								111);
					} else {
                        // Other sources refuse playback with a toast when the primary device's
                        // link type is "2". Otherwise the film carries the wget path and URL.
                        if ("2".equals(SdkConfig.hc100Primary.linktype)) {
                            ToastUtil.showToast(LocalAlbumBrowserActivity.this
                                    .getString(R.string.remote_no_operation));
                            return;
                        }
                        final Film tempFilm = new Film();
                        tempFilm.fileName = currentItem.photoName;
                        tempFilm.setUrlWgetPath(currentItem.getUrlWgetPath());
                        tempFilm.fileUrl = currentItem.photoUrl;
                        ArrayList<Film> videoList = new ArrayList<Film>();
                        videoList.add(tempFilm);
                        MediaItemCache mediaCache = MediaItemCache.getInstance();
                        mediaCache.setItems(videoList);
						Intent i = new Intent(LocalAlbumBrowserActivity.this, LocalVideoPlayerActivity.class);
						i.putExtra("source", 1);
						startActivityForResult(i,
								111);
					}
				}
			});
		}
		
		
		// The poster comes from the id-keyed thumbnail cache when both id and URL are set.
		// Otherwise source 5 uses Glide on photoUrl, and anything else shows the default image
		// with no spinner.
		String cachePath = AppUtils.getCacheFilePath(currentItem
				.getThumbNailId());
		if (!TextUtils.isEmpty(currentItem.getThumbNailId())&&!TextUtils.isEmpty(currentItem.thumbNailUrl)) {
			HcImageLoader.getInstance()
					.loadImage(currentItem, currentItem.thumbNailUrl,
							cachePath, currentItem.getThumbNailId(),
							imageView,
							bar,
							true, index, true);
		} else if(!TextUtils.isEmpty(currentItem.photoUrl) && source == 5) {
            Glide.with(this).load(currentItem.photoUrl).
                    crossFade().into(imageView);
        }else {
			bar.setVisibility(View.GONE);
			imageView.setImageDrawable(MyApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_img_default));

		}
	}

	/**
	 * Every result is first passed to the share library so its callbacks fire. Request 100 saves
	 * the picked folder: UPLOADPATH becomes uploadPath, and KEY_DIR fills the label; both are
	 * stored. Request 111 sets from_download as the result. A null data intent skips both.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		
		if (data != null) {
			Intent bcIntent;
			switch (requestCode) {
			case 100:
				if (data != null) {
					String uploadPath0 = data.getStringExtra("KEY_DIR");
					uploadPath = data.getStringExtra("UPLOADPATH");
					uploadPathTemp = uploadPath;
					LogEx.w(TAG, "uploadpath 100 = " + uploadPath);
					uploadPathView.setText(getResources().getString(R.string.text_upload_to)
							+ uploadPath0);
					AppUtils.setUploadImagePath(uploadPath);
                    AppUtils.setUploadImageDirPath(uploadPath0);
				}
				break;
			case 111:
				bcIntent = new Intent();
				bcIntent.putExtra("from_download", "from_download");
				setResult(Activity.RESULT_OK, bcIntent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	/**
	 * Re-queries the disk mount list only after a pause, using the flag set in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			paused = false;
            BackupManager.querydiskMountList();
		}
	}

	/**
	 * Maps the Weibo error code to a toast: 0 success, 1 cancel, 2 failure; any other code shows
	 * nothing.
	 */
	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
		if (baseResponse != null) {
			switch (baseResponse.errCode) {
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
	 * Deleted source-5 items reach the caller through PhotoCache with type 5. A source-1 delete
	 * then overrides that result with a bare RESULT_OK. The screen closes through finish.
	 */
	@Override
	public void onBackPressed() {
		LogEx.w(TAG, "onBackPressed");
		if(removedItems != null && removedItems.size() > 0){
			Intent intent1 = new Intent();
			PhotoCache cache = PhotoCache.getInstance();
			cache.setItems(removedItems);
			intent1.putExtra("type", 5);
			setResult(Activity.RESULT_OK, intent1);
		}

		if (1 == source && photoChanged) {
			photoChanged = false;
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}
}
