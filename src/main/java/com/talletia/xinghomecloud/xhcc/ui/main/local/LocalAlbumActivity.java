/*
 * Runs the local album screen: a three-page pager (photos, videos, class) whose fragments register
 * themselves through onAttachFragment, after which one onClick routes every title-bar, tab, popup,
 * bottom-menu and share-dialog click to the fragment that matches currentTab. The right title-bar
 * layout's tag is the mode state: "more" means normal browsing, while "selectall" and
 * "selectnothing" mean select mode, and back handling, the left button and the right button all
 * branch on it. The fragments report the selection count through SelectModeListener, which drives
 * the title text and the bottom menu, and resetToNormalMode takes both fragments out of select
 * mode. Sharing finds a cached big-thumbnail file for the current photo, asks for a download if
 * none exists, and passes a bitmap decoded from that file to the Umeng or Weibo share API.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.LocalPhotoActions;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.PhotoLoadListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.SelectModeListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumClassFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.FixedDurationScroller;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LocalOperationMenu;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LocalSortMenu;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhoneFileFragementAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader2;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own views, popups and share dialog, as the Weibo response
 * handler, and as the SelectModeListener that the fragments call back.
 */
public class LocalAlbumActivity extends BaseFragmentActivity implements
		View.OnClickListener, IWeiboHandler.Response, SelectModeListener {

	private static final String TAG = "LocalAlbumActivity";
	/**
	 * backView is shown in normal mode and backText (labelled cancel) in select mode; every mode
	 * change sets both, so only one of them is visible at a time.
	 */
	TextView backText;
	ImageView backView;
	private TextView editText;
	private LinearLayout selectorLayout;
	private LinearLayout contentUnderline;
	LinearLayout bottomLayout;
	RelativeLayout rightLayout;
	private LinearLayout titleLayout;
	private View titleBar;
	private LocalOperationMenu titlePopup;
	private LocalSortMenu sortPopup;
	/**
	 * Assigned in onAttachFragment rather than onCreate, so each stays null until its fragment has
	 * been attached by the pager.
	 */
	LocalPhotoActions photoFragment;
	LocalPhotoActions videoFragment;
	/**
	 * Also filled by onAttachFragment; the set*Items methods forward loaded lists through these
	 * and do nothing while they are null.
	 */
	private PhotoLoadListener photoCallback;
	private PhotoLoadListener videoCallback;
	private PhotoLoadListener classCallback;
	private ProgressDialog2 progressDialog;
	private SharedPreferences preferences;
	CommonDialog deleteDialog;
	CommonDialog clearDialog;
	/**
	 * The handler is given to BackupManager at creation, and onDestroy releases that manager.
	 */
	private LocalAlbumThumbnailHandler resultHandler;
	private BackupManager loader;
	private SdkConfig cache;
	private TextView noContentText;
	/**
	 * Recomputed at the start of every onClick from photoFragment's current photo; the share
	 * branches later read it to decode the image.
	 */
	public String currentPath;
	/**
	 * Reset to null on every click; the QQ and WeChat share branches fill it just before building
	 * the UMImage.
	 */
	public Bitmap shareBitmap;
	private UMShareAPI umShareApi;
	CustomViewPager viewPager;
	private List<Fragment> pageFragments;
	ImageView photoUnderline;
	TextView photoText;
	TextView videoText;
	TextView classText;
	private TextView rightText;
	private TextView playButton;
	private TextView downloadButton;
	private TextView deleteButton;
	private TextView moreButton;
	private TextView detailButton;
	private TextView baiduUploadText;
	private TextView hecaiyunUploadText;
	private TextView tianyiyunUploadText;
	private View baiduLine;
	private View hecaiLine;
	private View tianyiLine;
	private TextView shareButton;
	public Photo currentPhoto;
	private IWeiboShareAPI weiboShareHandler = null;
	private CommonDialog shareDialog;
	/**
	 * Page index: 0 is photos, 1 is videos, 2 is class; the select, sort, play, download and
	 * upload branches only act for 0 and 1.
	 */
	int currentTab = 0;
	/**
	 * Each fragment is created once at field initialisation, and the order in which they are added
	 * to pageFragments fixes their pager indexes 0, 1 and 2.
	 */
	private Fragment photoPageFragment = new LocalAlbumPhotoFragment();
	private Fragment videoPageFragment = new LocalAlbumVideoFragment();
	private Fragment classPageFragment = new LocalAlbumClassFragment();
	/**
	 * Loaded from resources in onCreate and formatted with the selected count in
	 * onPositionChanged.
	 */
	private String selectedCountFormat = "";
	/**
	 * When the flag for the current tab is true, the sort popup opens with neither option selected
	 * and with its options disabled.
	 */
	private boolean photoNoContent = false;
	private boolean videoNoContent = false;
	/**
	 * Starts at 2 and gains 1 for each cloud account found in onCreate, so it ranges from 2 to 5;
	 * animateMoreMenu multiplies it to size the collapsed bottom margin.
	 */
	private int bottomItemCount = 2;
	/**
	 * Shared params object of the bottom menu; a bottomMargin of exactly -16 marks the expanded
	 * state that the more button tests.
	 */
	private ViewGroup.MarginLayoutParams bottomLayoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album);
		setImmerse(this);
		setTitle(R.string.text_local_album);
		// Holds the "album_sort_type" and "video_album_sort_type" keys that the sort popup reads
		// and the sort entries write.
		this.preferences = AppUtils.getDefaultPreferences();
		this.backText = getBackTextView();
		this.backView = getBackView();
		this.editText = getRightTextView();
		this.selectedCountFormat = getResources().getString(
				R.string.text_local_album_selected_count);
		this.photoUnderline = ((ImageView) findViewById(R.id.local_album_photo_underline));
		this.bottomLayout = ((LinearLayout) findViewById(R.id.local_album_photo_bottom));
		this.titleLayout = ((LinearLayout) findViewById(R.id.title_layout));
		findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
		this.titleLayout.setOnClickListener(this);
		this.titleBar = findViewById(R.id.local_album_titlt_bar);
		// The album entry of the title menu is hidden because this screen is already the album.
		this.titlePopup = new LocalOperationMenu(this, this.titleBar);
		this.titlePopup.getPopupView()
				.findViewById(R.id.local_video_menu_album)
				.setVisibility(View.GONE);
		// The sort popup is 200dp wide, converted to pixels for the current screen density, and
		// its height wraps its content.
		this.sortPopup = new LocalSortMenu(this, this.titleBar, new ViewGroup.LayoutParams(
				AppUtils.dpToPx(getApplicationContext(), 200.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getBackLayout().setOnClickListener(this);
		getResources().getString(R.string.text_loading);
		this.progressDialog = AppUtils.createLoadingDialog(this);
		this.deleteDialog = new CommonDialog(this);
		this.clearDialog = new CommonDialog(this);
		this.deleteDialog.setTitle(R.string.text_masterdisk_change_remind);
		this.deleteDialog.setMessage(getString(R.string.text_delete_message), 15);
		LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Adds 40px of margin above and below the dialog message.
		deleteParams.setMargins(0, 40, 0, 40);
		this.deleteDialog.getContentView().setLayoutParams(deleteParams);
		// On confirm the selection on the current tab is deleted, then the normal title bar is
		// restored by hand and the bottom menu is hidden; the tab does not change and
		// resetToNormalMode is not called.
		this.deleteDialog
				.setPositiveButtonClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						LocalAlbumActivity.this.deleteDialog.dismiss();
						if (LocalAlbumActivity.this.currentTab == 0) {
							LocalAlbumActivity.this.photoFragment.deletePhoto();
						} else if (LocalAlbumActivity.this.currentTab == 1) {
							LocalAlbumActivity.this.videoFragment.deletePhoto();
						}
						LocalAlbumActivity.this.initRightMenu();
						LocalAlbumActivity.this.showSelectorLayout();
						LocalAlbumActivity.this.backView.setVisibility(View.VISIBLE);
						LocalAlbumActivity.this.backText.setVisibility(View.GONE);
						LocalAlbumActivity.this.setTitle(R.string.text_local_album);
						LocalAlbumActivity.this.findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
						LocalAlbumActivity.this.bottomLayout.setVisibility(View.GONE);
					}
				});

		this.clearDialog.setTitle(R.string.text_clear_all);
		this.clearDialog.setMessage(getString(R.string.text_delete_all_message), 15);
		LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		clearParams.setMargins(0, 40, 0, 40);
		this.clearDialog.getContentView().setLayoutParams(clearParams);
		// Clearing picks the fragment by pager index rather than currentTab: page 0 clears photos,
		// and any other page, including class page 2, clears videos.
		this.clearDialog
				.setPositiveButtonClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						LocalAlbumActivity.this.clearDialog.dismiss();
						if (LocalAlbumActivity.this.viewPager.getCurrentItem() == 0) {
							LocalAlbumActivity.this.photoFragment.clearAll();
						} else {
							LocalAlbumActivity.this.videoFragment.clearAll();
						}
					}
				});

		// Called here so the right layout starts with tag "more", which marks normal mode for
		// onClick and onBackPressed.
		initRightMenu();
		this.photoText = ((TextView) findViewById(R.id.local_album_photo_text));
		this.videoText = ((TextView) findViewById(R.id.local_album_video_text));
		this.classText = ((TextView) findViewById(R.id.local_album_class_text));
		this.photoText.setOnClickListener(this);
		this.videoText.setOnClickListener(this);
		this.classText.setOnClickListener(this);
		this.downloadButton = ((TextView) findViewById(R.id.common_bottom_menu_download));
		this.deleteButton = ((TextView) findViewById(R.id.common_bottom_menu_delete));
		this.moreButton = ((TextView) findViewById(R.id.local_album_more_btn));
		this.downloadButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.moreButton.setOnClickListener(this);
		this.bottomLayoutParams = ((ViewGroup.MarginLayoutParams) this.bottomLayout.getLayoutParams());

		this.detailButton = ((TextView) findViewById(R.id.local_album_detail_btn));
		this.detailButton.setOnClickListener(this);
		this.shareButton = ((TextView) findViewById(R.id.local_album_share_btn));
		this.shareButton.setOnClickListener(this);

		this.playButton = ((TextView) findViewById(R.id.common_bottom_menu_tv_play));
		this.playButton.setOnClickListener(this);
		this.baiduUploadText = ((TextView) findViewById(R.id.tv_upload_to_baidu));
		this.hecaiyunUploadText = ((TextView) findViewById(R.id.tv_upload_to_hecaiyun));
		this.tianyiyunUploadText = ((TextView) findViewById(R.id.tv_upload_to_tianyiyun));
		this.baiduLine = findViewById(R.id.v_line_baidu);
		this.hecaiLine = findViewById(R.id.v_line_hecai);
		this.tianyiLine = findViewById(R.id.v_line_tianyi);
		// Each cloud account with a non-empty name shows its upload entry and its divider and adds
		// one row to bottomItemCount; with two accounts set, the count becomes 4.
		if (!TextUtils.isEmpty(AppUtils.getBaiduAccount())) {
			this.baiduUploadText.setVisibility(View.VISIBLE);
			this.baiduLine.setVisibility(View.VISIBLE);
			this.bottomItemCount += 1;
		} else {
			this.baiduUploadText.setVisibility(View.GONE);
			this.baiduLine.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(AppUtils.getBackupHeAccount())) {
			this.hecaiyunUploadText.setVisibility(View.VISIBLE);
			this.hecaiLine.setVisibility(View.VISIBLE);
			this.bottomItemCount += 1;
		} else {
			this.hecaiyunUploadText.setVisibility(View.GONE);
			this.hecaiLine.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(AppUtils.getTianyiAccount())) {
			this.tianyiyunUploadText.setVisibility(View.VISIBLE);
			this.tianyiLine.setVisibility(View.VISIBLE);
			this.bottomItemCount += 1;
		} else {
			this.tianyiyunUploadText.setVisibility(View.GONE);
			this.tianyiLine.setVisibility(View.GONE);
		}

		// Runs after all three account checks so that the first collapsed margin is computed from
		// the final bottomItemCount.
		animateMoreMenu(false);
		this.selectorLayout = ((LinearLayout) findViewById(R.id.local_album_selector_layout));
		this.contentUnderline = ((LinearLayout) findViewById(R.id.local_album_content_underline));
		this.noContentText = ((TextView) findViewById(R.id.local_album_pager_no_content));
		this.viewPager = ((CustomViewPager) findViewById(R.id.local_album_vPager));
		// A limit of 3 keeps all three pages instantiated, so both action fragments stay attached
		// while the user switches pages.
		this.viewPager.setOffscreenPageLimit(3);
		this.viewPager.enableSwiping();
		this.pageFragments = new ArrayList();
		this.pageFragments.add(this.photoPageFragment);
		this.pageFragments.add(this.videoPageFragment);
		this.pageFragments.add(this.classPageFragment);
		this.viewPager.setAdapter(new PhoneFileFragementAdapter(getSupportFragmentManager(),
				this.pageFragments));
		this.viewPager.setCurrentItem(0);
		this.viewPager
				.addOnPageChangeListener(new LocalAlbumPageChangeListener(this));
		// Replace the pager's scroller through reflection
		try {
			// mScroller is a private ViewPager field; if the lookup or the assignment throws, the
			// exception is swallowed and the default scroller stays in place.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(this.viewPager.getContext());
			mScroller.set(this.viewPager, scroller);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}
		// Starts a timed statistics event that onDestroy ends with the same event and label
		// strings.
		StatService.onEvent(this, "Remote_Album", "LocalAlbumActivity");
		StatService.onEventStart(this, "Remote_Album", "LocalAlbumActivity");
		this.resultHandler = new LocalAlbumThumbnailHandler(
				LocalAlbumActivity.this);
		this.loader = new BackupManager(
				LocalAlbumActivity.class.getSimpleName(), this.resultHandler);
		this.cache = MyApplication.getInstance().getCache();
		this.umShareApi = UMShareAPI.get(this);
		this.weiboShareHandler = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		this.weiboShareHandler.registerApp();
		// When the activity is recreated, the Weibo result carried by the launching intent is
		// handled here; later results arrive through onNewIntent.
		if (savedInstanceState != null) {
			this.weiboShareHandler.handleWeiboResponse(getIntent(), this);
		}
		this.shareDialog = new CommonDialog(this);
		this.shareDialog.setTitle(R.string.text_share_title);
		this.shareDialog.setContentView(R.layout.view_share_content);
		this.shareDialog.setBottomButton(R.layout.view_common_dialog_button_new);
		this.shareDialog.setViewLine(true);
		// Config.dialog is a static field of the Umeng library, so each new instance of this
		// activity replaces the previous dialog.
		Config.dialog = new ProgressDialog2(this);
	}

	/**
	 * Puts the right title button back to normal mode: "more" label and tag "more", which onClick,
	 * onBackPressed and the left button all read as the non-select state.
	 */
	final void initRightMenu() {
		this.rightText = getRightTextView();
		this.rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.text_more);
		rightLayout = getRightLayout();
		this.rightLayout.setOnClickListener(this);
		this.rightLayout.setTag("more");
	}

	/**
	 * Changes only the title bar: cancel text in place of the back arrow, and a select-all button
	 * tagged "selectall"; enterEditMode is what also switches the fragments.
	 */
	public final void enterSelectMode() {
		this.backView.setVisibility(View.GONE);
		this.backText.setVisibility(View.VISIBLE);
		backText.setText(R.string.btn_cancel);
		this.editText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.text_local_video_edit_select_all);
		this.rightLayout.setTag("selectall");
		this.rightLayout.setOnClickListener(this);
	}

	/**
	 * Shows the tab strip and its underline again and re-enables swiping between pages.
	 */
	final void showSelectorLayout() {
		this.selectorLayout.setVisibility(View.VISIBLE);
		this.contentUnderline.setVisibility(View.VISIBLE);
		this.viewPager.enableSwiping();
	}

	/**
	 * The pager left a page in select mode: the new page starts with nothing selected.
	 */
	final void exitModify() {
		rightText.setText(R.string.text_local_video_edit_select_all);
		this.bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Switches both fragments into edit mode, not just the visible one, so moving between pages
	 * keeps select mode.
	 */
	private void enterEditMode() {
		enterSelectMode();
		showSelectorLayout();
		this.photoFragment.update(true);
		this.videoFragment.update(true);
	}

	/**
	 * The bitmap is capped at 1080x1284. If loading fails, a toast is shown and null is returned.
	 */
	private static ImageObject buildWeiboImage(String path) {
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap = null;
		try {
			ImageLoader2.getInstance();
			bitmap = ImageLoader2.decodeSampledBitmap(path, 1080, 1284);
		} catch (IOException e) {
			e.printStackTrace();
			LogEx.d(TAG, "exception:" + e.toString());
			ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
			return null;
		}
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.weiboShareHandler.handleWeiboResponse(intent, this);
	}

	@Override
	public void onClick(View view) {
		this.currentPhoto = this.photoFragment.getCurrentPhoto();
		this.currentPath = null;
		// Tries the cache file named by the big-thumbnail id first; if that file is missing, it
		// falls back to a hashed path built from <photo dir>/.thumbnail/<name>.thumbnail_big. With
		// no current photo, currentPath stays null.
		if (this.currentPhoto != null) {
			this.currentPath = AppUtils.getCacheFilePath(this.currentPhoto.getBigThumbnailId());
			if (!new File(this.currentPath).exists()) {
				this.currentPath = AppUtils.getHashedCachePath(this.currentPhoto.getPhotoPath()
						+ File.separator + ".thumbnail" + File.separator
						+ this.currentPhoto.photoName + ".thumbnail_big");
			}
		}
		this.shareBitmap = null;
		switch (view.getId()) {
			case R.id.title_layout:
				LogEx.d(TAG, "title layou click");
				// home_more_stb visibility acts as the mode flag: onPositionChanged hides it in
				// select mode, so a tap on the title only opens the menu in normal mode and closes
				// it otherwise.
				if (findViewById(R.id.home_more_stb).getVisibility() == View.GONE) {
					this.titlePopup.dismiss();
				} else {
					this.titlePopup.showDropDownDimmed();
				}
				break;
			// Each navigation entry closes the popup, starts the sibling local-media screen and
			// finishes this one, leaving just one of these screens in the back stack.
			case R.id.loccal_video_menu_video:
				this.titlePopup.dismiss();
				startActivity(new Intent(this, LocalVideoActivity.class));
				finish();
				break;
			case R.id.local_video_menu_music:
				this.titlePopup.dismiss();
				startActivity(new Intent(this, LocalMusicActivity.class));
				finish();
				break;
			case R.id.local_video_menu_index:
				this.titlePopup.dismiss();
				startActivity(new Intent(this, LocalFolderActivity.class));
				finish();
				break;
			case R.id.local_album_photo_text:
				// Leaving the video page through the photo tab first ends select mode on both
				// fragments; tapping the tab of the page already shown only scrolls it to the top.
				if ((this.viewPager != null) && (this.viewPager.getCurrentItem() == 1)) {
					resetToNormalMode();
					this.photoFragment.update(false);
				}
				this.viewPager.setCurrentItem(0);
				this.photoFragment.scrollToTop();
				if (this.moreButton.isEnabled()) {
					animateMoreMenu(false);
				}
				break;
			case R.id.local_album_video_text:
				if ((this.viewPager != null) && (this.viewPager.getCurrentItem() == 0)) {
					resetToNormalMode();
					this.videoFragment.update(false);
				}
				this.viewPager.setCurrentItem(1);
				this.videoFragment.scrollToTop();
				if (this.moreButton.isEnabled()) {
					animateMoreMenu(false);
				}
				break;
			// The class page takes no mode reset and no scroll.
			case R.id.local_album_class_text:
				this.viewPager.setCurrentItem(2);
				break;
			case R.id.titlebar_layout_right:
				// Tag "more" opens the sort popup; before that, its selected and enabled state is
				// set from the content flags and the stored sort type of the current tab.
				if (view.getTag().equals("more")) {
					if (this.currentTab == 0) {
						this.sortPopup.hideClearOption();
					} else if (currentTab == 1) {
						this.sortPopup.hideClearOption();
					}
					LogEx.w(TAG, "mbIsphotonocontent:" + this.photoNoContent + "mbIsstarnocontent:" + this.videoNoContent);
					if ((this.photoNoContent) && (this.currentTab == 0)) {
						this.sortPopup.setSortSelected(false, false);
						this.sortPopup.setOptionsEnabled(false);
					} else if ((this.videoNoContent) && (this.currentTab == 1)) {
						this.sortPopup.setSortSelected(false, false);
						this.sortPopup.setOptionsEnabled(false);
					} else {
						// Both keys default to "2". "0" selects the second option (take time) and
						// "2" selects the first (upload), which matches what the take-photo and
						// upload entries write below; any other value leaves the selection
						// unchanged.
						String photoSortType = this.preferences.getString("album_sort_type", "2");
						String videoSortType = this.preferences.getString("video_album_sort_type", "2");
						if (this.currentTab == 0) {
							if (!TextUtils.isEmpty(photoSortType)) {
								if (photoSortType.equals("0")) {
									this.sortPopup.setSortSelected(false, true);
								} else if (photoSortType.equals("2")) {
									this.sortPopup.setSortSelected(true, false);
								}
							}
						} else if (this.currentTab == 1) {
							if (!TextUtils.isEmpty(videoSortType)) {
								if (videoSortType.equals("0")) {
									this.sortPopup.setSortSelected(false, true);
								} else if (videoSortType.equals("2")) {
									this.sortPopup.setSortSelected(true, false);
								}
							}
						}
						this.sortPopup.setOptionsEnabled(true);
					}
					this.sortPopup.showAtAnchorTopRight();
					return;
				} else if (view.getTag().equals("selectall")) {
					this.rightLayout.setTag("selectnothing");
					rightText.setText(R.string.text_select_nothing);
					this.bottomLayout.setVisibility(View.VISIBLE);
					if (this.currentTab == 0) {
						this.photoFragment.selectAll();
					}
					if (this.currentTab == 1) {
						this.videoFragment.selectAll();
					}
				} else {
					// onPositionChanged(0) sets a zero count in the title, hides the bottom menu
					// and collapses the more menu before the fragment clears its selection.
					if (view.getTag().equals("selectnothing")) {
						this.rightLayout.setTag("selectall");
						rightText.setText(R.string.text_local_video_edit_select_all);
						onPositionChanged(0);
						if (this.currentTab == 0) {
							this.photoFragment.cancelAll();
						}
						if (this.currentTab == 1) {
							this.videoFragment.cancelAll();
						}
					}
				}
				break;
			case R.id.local_album_more_btn:
				LogEx.d(TAG, "local_album_more_btn");
				if (((this.photoFragment != null) && (this.photoFragment.getselcetnum() >= 0))
						|| ((this.videoFragment != null) && (this.videoFragment.getselcetnum() >= 0))) {
					// A margin of -16 is set only by animateMoreMenu(true), so this toggles: an
					// expanded menu collapses and a collapsed one expands.
					if (this.bottomLayoutParams.bottomMargin == -16) {
						animateMoreMenu(false);
						return;
					} else {
						animateMoreMenu(true);
						return;
					}
				}
				break;
			case R.id.local_album_detail_btn:
				// The detail branch picks the fragment by pager index rather than by currentTab.
				if ((this.photoFragment != null) && (this.viewPager.getCurrentItem() == 0)) {
					LogEx.w(TAG, " getdetail 0");
					this.photoFragment.getdetail();
				}
				if ((this.videoFragment != null) && (this.viewPager.getCurrentItem() == 1)) {
					LogEx.w(TAG, " getdetail 1");
					this.videoFragment.getdetail();
				}
				break;
			// The dialog is shown before the file is checked. If neither currentPath nor the
			// hashed thumbnail path exists, a thumbnail download is requested and
			// prepareShareDialog is skipped, so the dialog keeps its generic title this time.
			case R.id.local_album_share_btn:
				animateMoreMenu(false);
				this.shareDialog.setTitle(R.string.photo_share_download);
				this.shareDialog.showAtBottom();
				File shareFile = null;
				if (this.currentPath != null) {
					shareFile = new File(this.currentPath);
				}
				if ((shareFile == null) || (!shareFile.exists())) {
					this.currentPath = AppUtils.getHashedCachePath(this.currentPhoto.getPhotoPath()
							+ File.separator + ".thumbnail" + File.separator
							+ this.currentPhoto.photoName + ".thumbnail_big");
					shareFile = new File(this.currentPath);
					if (!shareFile.exists()) {
						LogEx.w(TAG, " sharecachePath :" + this.currentPhoto);
						CloudUIInterface.downloadThumnail(this.currentPhoto.getBigThumbnailUrl(), this.currentPhoto.getBigThumbnailId(),
								AppUtils.prefixWithId(TAG));
						AndroidSDKMgr.setDefaultRequestTimeoutInterval(4000);
						break;
					}
				}
				prepareShareDialog(shareFile);
				break;
			// In normal mode the left button closes the screen; in select mode it collapses the
			// more menu if that is enabled and returns to normal mode.
			case R.id.titlebar_layout_left:
				if (this.rightLayout.getTag().equals("more")) {
					finish();
				} else {
					if (this.moreButton.isEnabled()) {
						animateMoreMenu(false);
					}
					resetToNormalMode();
				}
				break;
			case R.id.layout_select_sort_edit:
				LogEx.d(TAG, "login edit status");
				this.sortPopup.dismiss();
				enterEditMode();
				break;
			case R.id.layout_select_sort_take_photo:
				LogEx.d(TAG, "login take photo status");
				this.sortPopup.dismiss();
				if (this.currentTab == 0) {
					// commit writes the sort type synchronously, so the next opening of the sort
					// popup shows the new choice; then the fragment re-sorts.
					this.preferences.edit().putString("album_sort_type", "0")
							.commit();
					this.photoFragment.sortTakeTime();
				} else {
					if (this.currentTab == 1) {
						this.preferences.edit().putString("video_album_sort_type", "0").commit();
						this.videoFragment.sortTakeTime();
					}
				}
				break;
			case R.id.layout_select_sort_upload:
				LogEx.d(TAG, "login upload status");
				this.sortPopup.dismiss();
				if (this.currentTab == 0) {
					this.preferences.edit().putString("album_sort_type", "2")
							.commit();
					this.photoFragment.sortUpload();
				} else if (this.currentTab == 1) {
					this.preferences.edit().putString("video_album_sort_type", "2").commit();
					this.videoFragment.sortUpload();
				}
				break;
			case R.id.layout_select_sort_clear:
				this.sortPopup.dismiss();
				this.clearDialog.showAtBottom();
				break;
			case R.id.btn_common_dialog_cancel_new:
				this.shareDialog.dismiss();
				break;
			// Each QQ and WeChat entry decodes currentPath capped at 1080x1284. On IOException it
			// shows a toast and leaves the dialog open; otherwise it shares a UMImage titled with
			// the app name and an empty target URL, then dismisses the dialog.
			case R.id.share_qq_circle:
				try {
					ImageLoader2.getInstance();
					this.shareBitmap = ImageLoader2.decodeSampledBitmap(this.currentPath, 1080,
							1284);
				} catch (IOException e) {
					e.printStackTrace();
					LogEx.d(TAG, "exception:" + e.toString());
					ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
					break;
				}
				UMImage qzoneImage = new UMImage(this, this.shareBitmap);
				new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(this.shareListener)
						.withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(qzoneImage)
						.share();
				this.shareDialog.dismiss();
				break;
			case R.id.share_qq:
				try {
					ImageLoader2.getInstance();
					this.shareBitmap = ImageLoader2.decodeSampledBitmap(this.currentPath, 1080,
							1284);
				} catch (IOException e) {
					e.printStackTrace();
					LogEx.d(TAG, "exception:" + e.toString());
					ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
					break;
				}
				UMImage qqImage = new UMImage(this, this.shareBitmap);
				new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(
						this.shareListener)
						.withTitle(getResources().getString(R.string.app_name))
						.withTargetUrl("").withMedia(qqImage).share();
				this.shareDialog.dismiss();
				break;
			case R.id.share_weixin_circle:
				try {
					ImageLoader2.getInstance();
					this.shareBitmap = ImageLoader2.decodeSampledBitmap(this.currentPath, 1080,
							1284);
				} catch (IOException e) {
					e.printStackTrace();
					LogEx.w(TAG, "exception:" + e.toString());
					ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
					break;
				}
				UMImage circleImage = new UMImage(this, this.shareBitmap);
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this.shareListener)
						.withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(circleImage)
						.share();
				this.shareDialog.dismiss();
				break;
			case R.id.share_weixin:
				try {
					ImageLoader2.getInstance();
					this.shareBitmap = ImageLoader2.decodeSampledBitmap(this.currentPath, 1080, 1284);
				} catch (IOException e) {
					e.printStackTrace();
					LogEx.d(TAG, "exception:" + e.toString());
					ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
					break;
				}
				UMImage weixinImage = new UMImage(this, this.shareBitmap);
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this.shareListener)
						.withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(weixinImage)
						.share();
				this.shareDialog.dismiss();
				break;
			// A null image from buildWeiboImage breaks out with the dialog still open; the
			// transaction id is the current time in milliseconds.
			case R.id.share_xinlang:
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.imageObject = buildWeiboImage(this.currentPath);
				if (weiboMessage.imageObject == null) {
					break;
				}
				SendMultiMessageToWeiboRequest weiboRequest = new SendMultiMessageToWeiboRequest();
				weiboRequest.transaction = String.valueOf(System.currentTimeMillis());
				weiboRequest.multiMessage = weiboMessage;
				this.weiboShareHandler.sendRequest(this, weiboRequest);
				this.shareDialog.dismiss();
				break;
			// After sending the selection to the TV, the title-bar steps are repeated and
			// resetToNormalMode also clears the selection on both fragments.
			case R.id.common_bottom_menu_tv_play:
				if (this.currentTab == 0) {
					this.photoFragment.send2Tv();
				} else if (this.currentTab == 1) {
					this.videoFragment.send2Tv();
				}
				initRightMenu();
				showSelectorLayout();
				this.backView.setVisibility(View.VISIBLE);
				this.backText.setVisibility(View.GONE);
				setTitle(R.string.text_local_album);
				findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
				resetToNormalMode();
				break;
			case R.id.common_bottom_menu_download:
				// Download needs mounted storage and a non-empty storage root; otherwise a toast
				// is shown and select mode stays as it was.
				if ((!AppUtils.isStorageMounted()) || (TextUtils.isEmpty(AppUtils.getStorageRoot()))) {
					ToastUtil.showToast(R.string.toast_no_sdcard);
				} else {
					if (this.currentTab == 0) {
						this.photoFragment.downloadPhoto();
					} else if (this.currentTab == 1) {
						this.videoFragment.downloadPhoto();
					}
					// Restores the normal title bar and tab strip; unlike the play branch, it does
					// not call resetToNormalMode.
					initRightMenu();
					showSelectorLayout();
					this.backView.setVisibility(View.VISIBLE);
					this.backText.setVisibility(View.GONE);
					setTitle(R.string.text_local_album);
					findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
				}
				break;
			case R.id.common_bottom_menu_delete:
				LogEx.d(TAG, "click many photo");
				this.deleteDialog.showAtBottom();
				break;
			// The upload targets pass codes 0 (baidu entry), 2 (hecaiyun entry) and 1 (tianyiyun
			// entry) to uploadToCloudDrive, so the codes do not follow the order of the buttons.
			case R.id.tv_upload_to_baidu:
				if (this.currentTab == 0) {
					this.photoFragment.uploadToCloudDrive(0);
				} else if (this.currentTab == 1) {
					this.videoFragment.uploadToCloudDrive(0);
				}
				initRightMenu();
				showSelectorLayout();
				this.backView.setVisibility(View.VISIBLE);
				this.backText.setVisibility(View.GONE);
				setTitle(R.string.text_local_album);
				findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
				break;
			case R.id.tv_upload_to_hecaiyun:
				if (this.currentTab == 0) {
					this.photoFragment.uploadToCloudDrive(2);
				} else if (this.currentTab == 1) {
					this.videoFragment.uploadToCloudDrive(2);
				}
				initRightMenu();
				showSelectorLayout();
				this.backView.setVisibility(View.VISIBLE);
				this.backText.setVisibility(View.GONE);
				setTitle(R.string.text_local_album);
				findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
				break;
			case R.id.tv_upload_to_tianyiyun:
				if (this.currentTab == 0) {
					this.photoFragment.uploadToCloudDrive(1);
				} else if (this.currentTab == 1) {
					this.videoFragment.uploadToCloudDrive(1);
				}
				initRightMenu();
				showSelectorLayout();
				this.backView.setVisibility(View.VISIBLE);
				this.backText.setVisibility(View.GONE);
				setTitle(R.string.text_local_album);
				findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * The size comes from available() on a fresh stream and is formatted by FileUtils; if opening
	 * or reading fails, it stays "" and the title is formatted with an empty size.
	 */
	void prepareShareDialog(File shareFile) {
		String fileSize = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(shareFile);
			fileSize = FileUtils.formatSize(fis.available());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// When WEIXIN is not installed, both WeChat entries are hidden; otherwise, when SINA is
		// not installed, the Weibo entry is hidden.
		if (!this.umShareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
			this.shareDialog.getContentView().findViewById(R.id.share_weixin)
					.setVisibility(View.GONE);
			this.shareDialog.getContentView()
					.findViewById(R.id.share_weixin_circle)
					.setVisibility(View.GONE);
		} else if (!this.umShareApi.isInstall(this, SHARE_MEDIA.SINA)) {
			this.shareDialog.getContentView().findViewById(R.id.share_xinlang)
					.setVisibility(View.GONE);
		}

		// With neither app installed, a toast asks the user to install one and the dialog closes;
		// otherwise the title shows the file size.
		if ((!this.umShareApi.isInstall(this, SHARE_MEDIA.WEIXIN))
				&& (!this.umShareApi.isInstall(this, SHARE_MEDIA.SINA))) {
			ToastUtil.showToast(R.string.toast_please_install_share_app);
			this.shareDialog.dismiss();
		} else {
			this.shareDialog.setTitle(String.format(getResources().getString(R.string.text_share_title), fileSize));
		}
	}

	/**
	 * Fully leaves select mode: normal title bar, selection cancelled and edit mode switched off
	 * on both fragments, title menu closed and bottom menu hidden. Called from back, the left
	 * button, tab switches and play.
	 */
	private void resetToNormalMode() {
		initRightMenu();
		showSelectorLayout();
		this.backView.setVisibility(View.VISIBLE);
		this.backText.setVisibility(View.GONE);
		setTitle(R.string.text_local_album);
		findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
		this.photoFragment.cancelAll();
		this.videoFragment.cancelAll();
		this.photoFragment.update(false);
		this.videoFragment.update(false);
		this.titlePopup.dismiss();
		this.bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Play and detail follow the flag. Share is also disabled on pager page 1, so calling with
	 * true while the video page is shown still leaves share disabled.
	 */
	public final void setActionsEnabled(boolean enabled) {
		this.playButton.setClickable(enabled);
		this.shareButton.setClickable(enabled);
		this.detailButton.setClickable(enabled);
		if (enabled) {
			this.playButton.setEnabled(true);
			this.detailButton.setEnabled(true);
		} else {
			this.playButton.setEnabled(false);
			this.detailButton.setEnabled(false);
		}
		if ((this.viewPager.getCurrentItem() == 1) || (!enabled)) {
			this.shareButton.setEnabled(false);
		} else {
			this.shareButton.setEnabled(true);
		}
	}

	/**
	 * A public entry point that sends another view's click through the same switch as onClick.
	 */
	public void doBtnAction(View view) {
		onClick(view);
	}

	@Override
	public void onBackPressed() {
		if (this.rightLayout.getTag().equals("more")) {
			finish();
		} else {
			resetToNormalMode();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			if ((fragment instanceof LocalAlbumPhotoFragment)) {
				this.photoFragment = ((LocalPhotoActions) fragment);
				this.photoCallback = ((PhotoLoadListener) fragment);
			}
			if ((fragment instanceof LocalAlbumVideoFragment)) {
				this.videoFragment = ((LocalPhotoActions) fragment);
				this.videoCallback = ((PhotoLoadListener) fragment);
			}
			if ((fragment instanceof LocalAlbumClassFragment)) {
				this.classCallback = ((PhotoLoadListener) fragment);
			}
		} catch (Exception ignored) {
		}
		super.onAttachFragment(fragment);
	}

	@Override
	public final void onPositionChanged(int position) {
		LogEx.d(TAG, "selectcount:" + position);
		setTitle(String.format(this.selectedCountFormat, position));
		findViewById(R.id.home_more_stb).setVisibility(View.GONE);
		if (position == 0) {
			this.bottomLayout.setVisibility(View.GONE);
			animateMoreMenu(false);
		} else {
			this.bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onEnterSelectMode() {
		enterEditMode();
	}

	@Override
	public final void onExitSelectMode() {
		this.photoNoContent = true;
	}

	@Override
	public final void onSelectAll() {
		this.videoNoContent = true;
	}

	@Override
	public final void onDeleteSelected() {
		this.photoNoContent = false;
	}

	@Override
	public final void onRefresh() {
		this.videoNoContent = false;
	}

	public final void setPhotoItems(List<Photo> photos, boolean isLast) {
		if (this.videoCallback != null) {
			this.videoCallback.onPhotosLoaded(photos, isLast);
		}
	}

	public final void setVideoItems(List<Photo> videos) {
		if (this.photoCallback != null) {
			this.photoCallback.onPhotosLoaded(videos, false);
		}
	}

	/**
	 * Class results are always passed as a final batch (isLast true).
	 */
	public final void setClassItems(List<Photo> albums) {
		if (this.classCallback != null) {
			this.classCallback.onPhotosLoaded(albums, true);
		}
	}

	/**
	 * Forwards the selection to the fragment of the current tab; on the class tab nothing happens.
	 */
	public final void selectItem(boolean isPhotoType, Photo photo) {
		if ((this.currentTab == 0) && (this.photoFragment != null)) {
			this.photoFragment.selectPhoto(isPhotoType, photo);
		}
		if ((this.currentTab == 1) && (this.videoFragment != null)) {
			this.videoFragment.selectPhoto(isPhotoType, photo);
		}
	}

	public final int getCurrentTab() {
		return this.currentTab;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (SdkConfig.hc100Primary != null) {
			AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).edit()
					.putString("recently_img_time", DateUtil.currentDateTimeMinute())
					.commit();
		}
	}

	/**
	 * Turns Umeng share outcomes into toasts; a WEIXIN_FAVORITE result gets the favourite message
	 * instead of the share message.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public final void onResult(SHARE_MEDIA platform) {
			LogEx.d(LocalAlbumActivity.TAG, "platform" + platform);
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				ToastUtil.showToast(R.string.toast_favourite_success);
			} else {
				ToastUtil.showToast(R.string.toast_share_success);
			}
		}

		@Override
		public final void onError(SHARE_MEDIA platform, Throwable throwable) {
			ToastUtil.showToast(R.string.toast_share_fail);
		}

		@Override
		public final void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showToast(R.string.toast_share_cancel);
		}
	};

	@Override
	public void onResponse(BaseResponse response) {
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
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.loader != null) {
			this.loader.release();
		}
		HcImageLoader.getInstance().clearViewResource();
		StatService.onEventEnd(this, "Remote_Album", "LocalAlbumActivity");
	}

	/**
	 * true slides the bottom menu up 16px in five steps over 50ms and sets bottomMargin to -16,
	 * the expanded marker. false slides it back to 0 and sets the margin to -(bottomItemCount ×
	 * y49), so with 3 items the margin is -3×y49 and the extra rows sit below the screen edge. The
	 * more button's selected state mirrors the flag.
	 */
	private void animateMoreMenu(boolean isEnabled) {
		LogEx.w(TAG, "showmore:" + isEnabled);
		if (isEnabled) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(this.bottomLayout, "translationY", new float[]{0.0F, -3.0F, -6.0F, -9.0F, -12.0F, -16.0F});
			animator.setDuration(50L);
			animator.start();
			this.bottomLayoutParams.bottomMargin = -16;
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(this.bottomLayout, "translationY", new float[]{-16.0F, -12.0F, -9.0F, -6.0F, -3.0F, 0.0F});
			animator.setDuration(50L);
			animator.start();
			this.bottomLayoutParams.bottomMargin = ((int) -(this.bottomItemCount * getResources().getDimension(R.dimen.y49)));
		}
		this.bottomLayout.setLayoutParams(this.bottomLayoutParams);
		this.moreButton.setSelected(isEnabled);
	}
}
