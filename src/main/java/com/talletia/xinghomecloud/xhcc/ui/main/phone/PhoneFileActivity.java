/*
 * Shows the phone's own photos, videos, music and folders on a four-page pager, and lets the user
 * select items to upload to the home cloud, delete, play on the TV, inspect or share. In onCreate
 * a background thread reads audio rows from MediaStore into musicList under that list's lock.
 * Photo and video folders arrive later through an EventBus ActivityLaunchEvent and are grouped
 * into date sections before they reach the fragments. The fragments hand themselves over in
 * onAttachFragment, and calls land on whichever one tabIndex selects. Edit state lives in the tag
 * on the right title layout, which moves between "more", "selectall" and "selectnothing". Upload
 * targets are picked in LocalFolderActivity and return through onActivityResult, and sharing goes
 * through UMShareAPI or the Weibo SDK.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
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
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.DimPopupWindow;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ActivityLaunchEvent;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventBus;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventSubscribe;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.PhotoCache;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.FixedDurationScroller;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LocalOperationMenu;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LocalSortMenu;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhoneFileFragementAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.FileOperationListener;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileListView;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileSelectView;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileTabView;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumFolderFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumMusicFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.MediaFolder;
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
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves as the click listener for every view registered here, as the Weibo response callback, and
 * as the PhoneFileListView the fragments call back into for select counts, deletions and the music
 * list.
 */
public class PhoneFileActivity extends BaseFragmentActivity implements View.OnClickListener, IWeiboHandler.Response, PhoneFileListView {
    CustomViewPager viewPager;
    private PhoneFileFragementAdapter pagerAdapter;

    private LinearLayout selectorLayout;
    private LinearLayout underlineLayout;
    LinearLayout bottomLayout;
    RelativeLayout uploadBottomLayout;
    private LinearLayout titleLayout;
    /**
     * Layout params of bottomLayout, captured once in onCreate and then changed in place by
     * setMoreMenuVisible. A bottomMargin of exactly -16 is the marker the more button reads to
     * decide whether the menu is raised.
     */
    private ViewGroup.MarginLayoutParams bottomMenuParams;
    private ImageView tabUnderline;
    TextView photoText;
    TextView videoText;
    private TextView noContentText;
    TextView musicText;
    TextView folderText;
    private TextView editMenuText;
    private TextView sortTimeText;
    private TextView sortFileText;
    private Button uploadButton;
    private View titleBar;
    private LocalOperationMenu titleMenu;
    private LocalSortMenu sortMenu;

    private TextView downloadButton;
    private TextView deleteButton;
    private TextView moreButton;
    private TextView detailButton;
    private TextView shareButton;
    private TextView playButton;
    TextView uploadModifyText;
    ImageView backView;
    TextView backTextView;
    RelativeLayout rightLayout;
    private RelativeLayout upFileBottomLayout;

    /**
     * Popup with the edit, sort-by-time and sort-by-file entries. It is opened from the right
     * title only on the folder tab (tabIndex 3).
     */
    DimPopupWindow moreMenu;
    CommonDialog deleteDialog;
    CommonDialog clearDialog;

    private SharedPreferences prefs;

    /**
     * Format string filled with a selected-item count to make the title in edit mode, in
     * updateSelectCount and updateSelectAllTitle.
     */
    private String selectedCountFormat = "";

    private TextView rightTextView;
    private TextView rightTitleText;

    private PhoneFileHandler handler;

    private ProgressDialog2 loadingDialog;

    PhoneFileSelectView photoFragment;

    PhoneFileSelectView videoFragment;

    PhoneFileTabView musicFragment;

    FileOperationListener folderFragment;

    /**
     * Target folder handed to each fragment's uploadSelected. It is set by the bottom upload click
     * per tab and by onActivityResult after a folder is picked, and it may be "" to mean the
     * default location.
     */
    String uploadPath;
    String uploadImagePath;
    /**
     * Label text for the photo and video tabs, built in onActivityResult as the "upload to" text
     * plus the picked folder name, and shown again when the upload bar opens.
     */
    String photoUploadLabel;
    String imageUploadLabel;
    String folderUploadPath;
    String folderUploadLabel;

    private BackupManager backupManager;

    MediaPlayer mediaPlayer;

    /**
     * Set in onPause so that onResume knows to query the disk mount list again after the activity
     * comes back.
     */
    boolean paused = false;

    String musicUploadLabel;
    String cacheKey;
    String pendingPath = "";
    /**
     * Last upload folder picked on the photo or video tab, so reopening the upload bar on those
     * tabs restores the same target.
     */
    String selectedPath = "";

    // weibo
    private IWeiboShareAPI weiboShareApi = null;
    private CommonDialog shareDialog;
    public Bitmap shareBitmap;
    public Photo selectedItem;
    public String sharePath;
    
    // cache
    private SdkConfig cache;

    private int selectCount = 0;

    /**
     * Builds the views, dialogs and menus, puts the four fragments on the pager, then starts the
     * music scan thread and the first cloud query. The handler is made before BackupManager
     * because the manager is given it, and initRightTitle runs before any click can reach the
     * edit-mode code that reads rightLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone);
        setImmerse(this);

        setTitle(R.string.main_box_phone);
        cache = MyApplication.getInstance().getCache();
        EventBus.getInstance().register(this);
        prefs = AppUtils.getDefaultPreferences();
        backTextView = getBackTextView();
        backView = getBackView();
        rightTextView = getRightTextView();

        selectedCountFormat = getResources().getString(R.string.text_local_album_selected_count);

        tabUnderline = (ImageView)findViewById(R.id.local_album_photo_underline);
        bottomLayout = (LinearLayout)findViewById(R.id.local_album_photo_bottom);
        uploadBottomLayout = (RelativeLayout)findViewById(R.id.local_album_up_file_bottom);
        uploadButton = (Button)findViewById(R.id.btn_common_dialog_up_load);
        uploadModifyText = (TextView)findViewById(R.id.ll_btn_upload_modify);
        titleLayout = (LinearLayout)findViewById(R.id.title_layout);
        // Default upload label, upload-to text plus home-cloud text plus "/photo" (File.separator
        // is "/" on Android). The start-upload click compares the label with this same string to
        // decide whether to send an empty path.
        musicUploadLabel = getResources().getString(R.string.text_upload_to) + getResources().getString(R.string.home_cloud)
                + File.separator + "photo";
        // With a device name "dev" and session id "a:b:c", this gives "dev-abc": every colon is
        // stripped and a dash joins the two parts.
        cacheKey = SdkConfig.deviceName + "-" + SdkConfig.sessionId.replaceAll(":", "");

        uploadModifyText.setText(musicUploadLabel);

        titleBar = findViewById(R.id.local_album_titlt_bar);
        // The title drop-down hides its album entry and its content view, and the sort menu is 200
        // dp wide with its upload and photo options hidden.
        titleMenu = new LocalOperationMenu(this, titleBar);
        View titlelist = titleMenu.getContentView();
        titlelist.findViewById(R.id.local_video_menu_album).setVisibility(View.GONE);
        titlelist.setVisibility(View.GONE);
        sortMenu = new LocalSortMenu(this, titleBar, new ViewGroup.LayoutParams(AppUtils.dpToPx(getApplicationContext(), 200), ViewGroup.LayoutParams.WRAP_CONTENT));
        sortMenu.hideUploadAndPhotoOptions();

        getBackLayout().setOnClickListener(this);
        getResources().getString(R.string.text_loading);
        loadingDialog = AppUtils.createLoadingDialog(this);

        // Deleting runs deleteSelected on the fragment of the current tab, then puts the title bar
        // back to its non-edit look: the tag returns to "more", the back arrow shows and the
        // bottom bar hides.
        deleteDialog = new CommonDialog(this);
        clearDialog = new CommonDialog(this);
        deleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        deleteDialog.setMessage(getString(R.string.text_delete_message), 15);
        // Top and bottom margins of 40 pixels are set on the dialog body; the delete and clear
        // dialogs get the same spacing.
        LinearLayout.LayoutParams ivp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ivp.setMargins(0, 40, 0, 40);
        deleteDialog.getContentView().setLayoutParams(ivp);
        deleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                if (tabIndex == 0) {
                    photoFragment.deleteSelected();
                } else if (tabIndex == 1) {
                    videoFragment.deleteSelected();
                } else if (tabIndex == 2) {
                    musicFragment.deleteSelected();
                } else if (tabIndex == 3) {
                    folderFragment.deleteSelected();
                }
                initRightTitle();
                showBottomBars();
                backView.setVisibility(View.VISIBLE);
                backTextView.setVisibility(View.GONE);
                setTitle(R.string.main_box_phone);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        clearDialog.setTitle(R.string.text_clear_all);
        clearDialog.setMessage(getString(R.string.text_delete_all_message), 15);
        LinearLayout.LayoutParams cpf = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cpf.setMargins(0, 40, 0, 40);
        clearDialog.getContentView().setLayoutParams(cpf);
        clearDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
                // When viewPager.getCurrentItem() is 0 the photos are cleared, and for any other value the
                // videos are cleared.
                if (viewPager.getCurrentItem() == 0) {
                    photoFragment.clearAll();
                } else {
                    videoFragment.clearAll();
                }
            }
        });
        // Sets rightLayout and its "more" tag. onBackPressed and the title clicks read both, so
        // this must run before any of them can fire.
        initRightTitle();

        photoText = (TextView)findViewById(R.id.local_album_photo_text);
        videoText = (TextView)findViewById(R.id.local_album_video_text);
        musicText = (TextView)findViewById(R.id.local_album_class_text);
        folderText = (TextView)findViewById(R.id.local_folder_class_text);
        photoText.setOnClickListener(this);
        videoText.setOnClickListener(this);
        musicText.setOnClickListener(this);
        folderText.setOnClickListener(this);
        findViewById(R.id.ll_btn_start_upload).setOnClickListener(this);
        // The download slot of the shared bottom menu is relabelled as upload to the set-top box;
        // its click opens the upload bar rather than downloading.
        downloadButton = (TextView)findViewById(R.id.common_bottom_menu_download);
        downloadButton.setText(R.string.text_transfer_upload_stb);
        deleteButton = (TextView)findViewById(R.id.common_bottom_menu_delete);
        moreButton = (TextView)findViewById(R.id.local_album_more_btn);

        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        bottomMenuParams = (ViewGroup.MarginLayoutParams)bottomLayout.getLayoutParams();

        upFileBottomLayout = (RelativeLayout)findViewById(R.id.local_album_up_file_bottom);
        detailButton = (TextView)findViewById(R.id.local_album_detail_btn);
        detailButton.setOnClickListener(this);
        shareButton = (TextView)findViewById(R.id.local_album_share_btn);
        shareButton.setOnClickListener(this);
        // Starts with the bottom menu collapsed. tabIndex is still 0 here, so the margin set is
        // minus twice the y49 dimension.
        setMoreMenuVisible(false);
        playButton = (TextView)findViewById(R.id.common_bottom_menu_tv_play);
        playButton.setOnClickListener(this);

        // The more popup is 200 dp wide with wrapped height and is anchored to the right title
        // layout.
        ViewGroup.LayoutParams mcp = new ViewGroup.LayoutParams(AppUtils.dpToPx(getApplicationContext(), 200),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout lt = (LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.view_menu_more, null);
        editMenuText = (TextView)lt.findViewById(R.id.menu_more_edit);
        sortTimeText = (TextView)lt.findViewById(R.id.menu_more_time);
        sortFileText = (TextView)lt.findViewById(R.id.menu_more_file);
        sortTimeText.setText(R.string.text_menu_sort_time);
        // Each entry closes the popup before acting. The sort handlers call dismiss again, which
        // is harmless because the popup is already closed.
        editMenuText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreMenu.dismiss();
                enterEditMode();
            }
        });
        sortTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.dismiss();
                sortTimeTextClicked();
            }
        });
        sortFileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.dismiss();
                sortFileTextClicked();
            }
        });
        moreMenu = new DimPopupWindow(this, lt, this.getRightLayout(), mcp);
        selectorLayout = (LinearLayout)findViewById(R.id.local_album_selector_layout);
        underlineLayout = (LinearLayout)findViewById(R.id.local_album_content_underline);
        viewPager = (CustomViewPager)findViewById(R.id.local_album_vPager);
        noContentText = (TextView)findViewById(R.id.local_album_pager_no_content);

        // A limit of 3 with four pages keeps every page alive from any position, so all four
        // fragments stay attached and the edit-mode calls that touch all four find them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.enableSwiping();
        // Insertion order fixes the pager index of each page: 0 photo, 1 video, 2 music, 3 folder,
        // matching the tabIndex values tested throughout.
        fragments = new ArrayList<Fragment>();
        fragments.add(photoPage);
        fragments.add(videoPage);
        fragments.add(musicPage);
        fragments.add(folderPage);
        pagerAdapter = new PhoneFileFragementAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new PhoneFilePageListener(this));

        try {
            // Reflection replaces the pager field "mScroller" with a FixedDurationScroller. If the field
            // is absent or cannot be set, the exception is ignored and onCreate carries on.
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(
                    viewPager.getContext());
            f.set(viewPager, fixedDurationScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        // Starts the "Remote_Album" timed statistics event; onDestroy ends it with the same label.
        StatService.onEvent(this, "Remote_Album", TAG);
        StatService.onEventStart(this, "Remote_Album", TAG);

        handler = new PhoneFileHandler(this);
        backupManager = new BackupManager(PhoneFileActivity.class.getSimpleName(), handler);
        cache = MyApplication.getInstance().getCache();
        shareApi = UMShareAPI.get(this);
        // The Weibo API is registered once per creation. A recreated activity (savedInstanceState
        // non-null) also passes its launch intent to the SDK, which may carry a share result.
        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareApi.registerApp();
        if (savedInstanceState != null) {
            weiboShareApi.handleWeiboResponse(getIntent(), this);
        }
        shareDialog = new CommonDialog(this);
        shareDialog.setTitle(R.string.text_share_title);
        shareDialog.setContentView(R.layout.view_share_content);
        shareDialog.setBottomButton(R.layout.view_common_dialog_button_new);
        shareDialog.setViewLine(true);
        Config.dialog = new ProgressDialog2(this);

        // A single MediaPlayer probes files whose duration MediaStore reports as 0. Only the scan
        // thread uses it.
        mediaPlayer = new MediaPlayer();
        // The loading dialog shown here is dismissed in onPreLoadDataReady when the photo and
        // video data arrive, not when the music scan ends.
        scanStopped = false;
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Scans every external audio row off the UI thread, skipping bad rows and adding one Music
        // per file to musicList. It stops early when onDestroy sets scanStopped.
        Thread thread = new Thread("JT_BrowseLocalMusic") {
            @Override
            public void run() {
                // Durations are formatted as minutes and seconds in UTC, so the device's time zone
                // does not shift them: 185000 ms becomes "03:05", and 3725000 ms becomes "02:05"
                // because hours are not shown.
                SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Cursor cursor = getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                if (cursor == null) {
                    return;
                }
                LogEx.w(TAG, "music count:" + cursor.getCount());
                // scanStopped is checked once per row, so a stop request takes effect after the
                // row being processed.
                while (cursor.moveToNext() && !scanStopped) {
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                    // Rows with a negative duration are dropped. A zero duration is kept and
                    // probed below.
                    if (duration < 0) {
                        continue;
                    }
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    if (duration == 0) {
                        // the media store has no duration, so read it from the file
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(path);
                            mediaPlayer.prepare();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The probed duration replaces the stored value only when positive.
                        // Otherwise the track keeps 0 and shows as "00:00".
                        long time = mediaPlayer.getDuration();
                        if (time > 0) {
                            duration = time;
                        }
                    }
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    // Collapses doubled slashes in one pass of non-overlapping matches: "a//b"
                    // becomes "a/b", while "a///b" becomes "a//b".
                    path = path.replaceAll("//", "/");
                    int isMid = path.lastIndexOf(".");
                    // Files whose extension StringUtil.isSameString matches to "mid" are left out
                    // of the list. A path with no dot, or a dot only at index 0, skips this check.
                    if (isMid > 0) {
                        String ext = path.substring(isMid + 1, path.length());
                        if (StringUtil.isSameString(ext, "mid")) {
                            continue;
                        }
                    }
                    String name = FileUtils.getFileName(path);
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(name)) {
                        continue;
                    }
                    String timeString = dateFormat.format(duration);
                    Music playMusic = new Music();
                    playMusic.setMusicDuration(timeString);

                    // Either branch ends with the file name as the music name, since the else
                    // branch runs only when the title equals it.
                    if (!title.equals(name)) {
                        playMusic.setMusicName(name);
                    } else {
                        playMusic.setMusicName(title);
                    }
                    // The plain file path is the music URL, used as it is. Stray '%' signs are
                    // escaped for the music id only.
                    playMusic.musicUrl = path;
                    // A '%' not followed by two hex digits becomes "%25": "a%b" turns into
                    // "a%25b", while "a%20b" stays as it is.
                    path = path.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    playMusic.setMusicId(path);
                    // Held on the same list object as onMusicLoaded, getMusicList and removeMusic,
                    // so UI-thread readers never see a half-added entry. Duplicates, as judged by
                    // Music.equals, are dropped.
                    synchronized (musicList) {
                        if (!musicList.contains(playMusic)) {
                            musicList.add(playMusic);
                        }
                    }
                }
                cursor.close();
                // The probe player is this thread's alone, so it is released where the scan ends.
                mediaPlayer.release();
                // onMusicLoaded runs on this scan thread, not the UI thread, and is skipped once
                // the activity is destroyed.
                if (!scanStopped) {
                    onMusicLoaded();
                }
            }
        };
        thread.start();
        // Sends message code 1000 to the PhoneFileHandler after 600 ms; the handler decides what
        // that code does.
        handler.sendEmptyMessageDelayed(1000, 600);
        // With a saved image upload path the file list under that path is queried, and with none
        // the disk mount list is queried instead.
        uploadRoot = "";
        uploadRoot = AppUtils.getUploadImagePath();
        if (!TextUtils.isEmpty(uploadRoot)) {
            BackupManager.queryFileList(uploadRoot, 0);
        } else {
            BackupManager.querydiskMountList();
        }
    }

    /**
     * Sorts musicList by music name with a Chinese-locale collator under the list lock, then hands
     * the list to the download cache and sets currentTab to 1. It runs on the scan thread.
     */
    protected final void onMusicLoaded() {
        final RuleBasedCollator collator = (RuleBasedCollator)Collator.getInstance(Locale.CHINA);
        synchronized (musicList) {
            Collections.sort(musicList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Music left = (Music)lhs;
                    Music right = (Music)rhs;
                    return collator.compare(left.getMusicName(), right.getMusicName());
                }
            });
        }

        cache.getDownloadCache().setRecords(musicList);

        currentTab = 1;
        LogEx.w(TAG, "PhoneAlbumMusicFragment mMusicList size:" + musicList.size());
    }

    /**
     * Receives the preloaded media folders, fills photoSource and videoSource, builds the
     * sectioned display lists and passes them to the fragments, or marks them pending if the photo
     * fragment is not attached yet.
     */
    @EventSubscribe
    public void onPreLoadDataReady(ActivityLaunchEvent launchEvent) {
        LogEx.w(TAG, "onPreLoadDataReady");

        List<Photo> deleteForMusic = new ArrayList<Photo>();
        List<Photo> deleteForVideo = new ArrayList<Photo>();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // launchEvent.data is cast without a check; it must be a list of MediaFolder.
        mPhoneImageFolders = (List<MediaFolder>)launchEvent.data;

        // With exactly one folder, a folder with a name feeds deleteForMusic (the photo side) and
        // a folder with a null name feeds deleteForVideo. With none, or a null list, both stay
        // empty.
        if ((mPhoneImageFolders != null) && (1 == mPhoneImageFolders.size())) {
            if (mPhoneImageFolders.get(0).getName() != null) {
                deleteForMusic = mPhoneImageFolders.get(0).getFiles();
            } else {
                deleteForVideo = mPhoneImageFolders.get(0).getFiles();
                LogEx.w(TAG, "mPhoneImageFolders.get(0)=" + mPhoneImageFolders.get(0).getName());
            }
        }

        // With two or more folders, folder 0 gives the photos and folder 1 the videos; any further
        // folders are ignored.
        if ((mPhoneImageFolders != null) && (mPhoneImageFolders.size() > 1)) {
            deleteForMusic = mPhoneImageFolders.get(0).getFiles();
            deleteForVideo = mPhoneImageFolders.get(1).getFiles();
        }

        photoSource.clear();
        photoSource.addAll(deleteForMusic);
        videoSource.clear();
        videoSource.addAll(deleteForVideo);

        mPhotoList.clear();
        // group the items by date, each group starts with a title item
        for (int i = 0; i < deleteForMusic.size(); i++) {
            // Items with folderKey values A, A, B yield five entries: a section-1 header dated
            // like the first A, the two A items, a header dated like the B item, then the B item.
            // Real items are marked section 0.
            if (i == 0) {
                Photo temp0 = new Photo();
                temp0.setSection(1);
                temp0.setPhotoDateTime(deleteForMusic.get(i).getPhotoDateTime());
                mPhotoList.add(temp0);
                deleteForMusic.get(i).setSection(0);
                mPhotoList.add(deleteForMusic.get(i));
            } else if (folderKey(deleteForMusic.get(i - 1)).equals(folderKey(deleteForMusic.get(i)))) {
                deleteForMusic.get(i).setSection(0);
                mPhotoList.add(deleteForMusic.get(i));
            } else if (!folderKey(deleteForMusic.get(i - 1)).equals(folderKey(deleteForMusic.get(i)))) {
                Photo temp01 = new Photo();
                temp01.setSection(1);
                temp01.setPhotoDateTime(deleteForMusic.get(i).getPhotoDateTime());
                mPhotoList.add(temp01);
                deleteForMusic.get(i).setSection(0);
                mPhotoList.add(deleteForMusic.get(i));
            }
        }
        // Videos use the same header-per-date grouping, and the result is added to mVideoList.
        for (int i = 0; i < deleteForVideo.size(); i++) {
            if (i == 0) {
                Photo temp0 = new Photo();
                temp0.setSection(1);
                temp0.setPhotoDateTime(deleteForVideo.get(i).getPhotoDateTime());
                mVideoList.add(temp0);
                deleteForVideo.get(i).setSection(0);
                mVideoList.add(deleteForVideo.get(i));
            } else if (folderKey(deleteForVideo.get(i - 1)).equals(folderKey(deleteForVideo.get(i)))) {
                deleteForVideo.get(i).setSection(0);
                mVideoList.add(deleteForVideo.get(i));
            } else if (!folderKey(deleteForVideo.get(i - 1))
                    .equals(folderKey(deleteForVideo.get(i)))) {
                Photo temp01 = new Photo();
                temp01.setSection(1);
                temp01.setPhotoDateTime(deleteForVideo.get(i).getPhotoDateTime());
                mVideoList.add(temp01);
                deleteForVideo.get(i).setSection(0);
                mVideoList.add(deleteForVideo.get(i));
            }
        }

        LogEx.w(TAG, "onPreLoadDataReady mPhotoList size:" + mPhotoList.size());
        
        // The fragments are assigned in onAttachFragment and may not exist yet. pendingRefresh
        // records that the photo data arrived before the photo fragment did (onAttachFragment then
        // hands the lists on), and dataReady marks that this event has been handled.
        if (photoFragment != null) {
            photoFragment.updateList(mPhotoList);
        } else {
            pendingRefresh = true;
        }

        if (videoFragment != null) {
            videoFragment.updateList(mVideoList);
        }
        dataReady = true;
    }

    /**
     * The position indexes the display list, which includes headers. It is mapped back to
     * photoSource or videoSource with indexOf, and a result of -1 opens nothing.
     */
    @Override
    public final void onItemClick(int position) {
        if (0 == tabIndex) {
            int progress = photoSource.indexOf(mPhotoList.get(position));
            if (-1 != progress) {
                openBrowser(photoSource, progress);
            }
        }
        if (1 == tabIndex) {
            int progress = videoSource.indexOf(mVideoList.get(position));
            if (-1 != progress) {
                openBrowser(videoSource, progress);
            }
        }
    }

    /**
     * Clones every item into the file cache, so the browser works on copies, and opens
     * LocalAlbumBrowserActivity at the given position with source 5 and request code 108. A failed
     * clone logs and opens nothing. Tabs other than 0 and 1 do nothing.
     */
    private void openBrowser(List<Photo> photo, int position) {

        if (0 == tabIndex) {
            try {
                Intent intent = new Intent(PhoneFileActivity.this, LocalAlbumBrowserActivity.class);
                intent.putExtra("current_position", position);
                intent.putExtra("source", 5);
                ArrayList<Photo> createList = new ArrayList<>();
                int size = photo.size();
                for (int i = 0; i < size; i++) {
                    createList.add((Photo)photo.get(i).clone());
                }
                cache.getFileCache().setItems(createList);
                startActivityForResult(intent, 108);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        if (1 == tabIndex) {
            try {
                Intent intent = new Intent(PhoneFileActivity.this, LocalAlbumBrowserActivity.class);
                intent.putExtra("current_position", position);
                intent.putExtra("source", 5);
                ArrayList<Photo> createList = new ArrayList<>();
                int size = photo.size();
                for (int i = 0; i < size; i++) {
                    createList.add((Photo)photo.get(i).clone());
                }
                cache.getFileCache().setItems(createList);
                startActivityForResult(intent, 108);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the part of the date-time text before its last space: a value "d t", with day part d
     * and time part t, gives "d". Items sharing this key fall into one section.
     */
    private static String folderKey(Photo photo) {
        int dateIndex = photo.getPhotoDateTime().lastIndexOf(" ");
        return dateIndex != -1 ? photo.getPhotoDateTime().substring(0,
                photo.getPhotoDateTime().lastIndexOf(" ")) : null;
    }

    /**
     * With SCREEN_WIDTH 1080 each tab is 270 px, so moving from tab 0 to tab 2 slides the
     * underline from 0 to 540 px over 500 ms. setFillAfter keeps it there when the animation ends,
     * and equal tabs skip the animation.
     */
    void moveTabUnderline(int from, int to) {
        if (from != to) {
            int tabWidth = MyApplication.SCREEN_WIDTH / 4;
            Animation animation = new TranslateAnimation(from * tabWidth, tabWidth * to, 0.0F, 0.0F);
            animation.setFillAfter(true);
            animation.setDuration(500);
            tabUnderline.startAnimation(animation);
        }
    }

    /**
     * Puts the right title back to its browsing state: visible, labelled "select" (or "more" on
     * tab 3), clickable, and tagged "more". That tag is what onBackPressed and the left title
     * click test to tell browsing from editing.
     */
    final void initRightTitle() {
        rightTitleText = getRightTextView();
        rightTitleText.setVisibility(View.VISIBLE);
        setRightTitle(R.string.main_box_select);
        rightLayout = getRightLayout();
        rightLayout.setOnClickListener(this);
        rightLayout.setTag("more");
        if (3 == tabIndex) {
            setRightTitle(R.string.text_more);
        }
    }

    /**
     * Re-enables the tab selector, its underline and pager swiping, all of which edit mode may
     * have changed.
     */
    final void showBottomBars() {
        selectorLayout.setVisibility(View.VISIBLE);
        underlineLayout.setVisibility(View.VISIBLE);
        viewPager.enableSwiping();
    }

    /**
     * Switches the title bar to edit mode (cancel on the left, select-all on the right, tag
     * "selectall") and turns on select mode in all four fragments. Each fragment field is used
     * without a null check, so all four must have attached first.
     */
    final void enterEditMode() {
        backView.setVisibility(View.GONE);
        backTextView.setVisibility(View.VISIBLE);
        setLeftTitle(R.string.btn_cancel);
        rightTextView.setVisibility(View.VISIBLE);
        setRightTitle(R.string.text_local_video_edit_select_all);
        rightLayout.setTag("selectall");
        rightLayout.setOnClickListener(this);
        showBottomBars();
        photoFragment.setSelectMode(true);
        videoFragment.setSelectMode(true);
        musicFragment.setSelectMode(true);
        folderFragment.setEditMode(true);
    }

    /**
     * On IOException a toast is shown and null is returned.
     */
    private static ImageObject buildImageObject(String path) {
        ImageObject object = new ImageObject();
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
        object.setImageObject(bitmap);
        return object;
    }

    /**
     * Weibo returns share results to this activity as a new intent, which is forwarded here so
     * that onResponse is called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    /**
     * Media folders from the last launch event, replaced whole by each onPreLoadDataReady.
     */
    private List<MediaFolder> mPhoneImageFolders = new ArrayList<MediaFolder>();
    boolean dataReady = false;
    boolean pendingRefresh = false;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss", Locale.getDefault());
    private static final String TAG = "phoneFileActivity";

    /**
     * Display lists for the photo and video pages, with a section-1 header before each date group.
     * Positions from onItemClick index these.
     */
    List<Photo> mPhotoList = new ArrayList<Photo>();
    List<Photo> mVideoList = new ArrayList<Photo>();

    /**
     * Plain item lists without headers. Browsing, select-all counts and deletions work on these,
     * and the display lists are rebuilt from them.
     */
    private List<Photo> photoSource = new ArrayList<Photo>();
    private List<Photo> videoSource = new ArrayList<Photo>();
    /**
     * Written on the UI thread in onDestroy and read by the scan thread on each row, hence
     * volatile.
     */
    volatile boolean scanStopped = false;

    /**
     * Filled by the scan thread. Every access in this class synchronizes on the list itself.
     */
    List<Music> musicList = new ArrayList<Music>();

    /**
     * Page instances handed to the adapter. The typed fields photoFragment and the others are
     * filled only when the framework attaches each one in onAttachFragment.
     */
    private Fragment photoPage = new PhoneAlbumPhotoFragment();
    private Fragment videoPage = new PhoneAlbumVideoFragment();
    private Fragment musicPage = new PhoneAlbumMusicFragment();
    private Fragment folderPage = new PhoneAlbumFolderFragment();
    private List<Fragment> fragments;
    public int currentTab = 0;
    /**
     * Active tab: 0 photo, 1 video, 2 music, 3 folder, as every branch below reads it. The methods
     * of this class only read it.
     */
    int tabIndex = 0;

    String uploadRoot = "";
    String musicUploadDir = "";
    String folderUploadDir = "";

    private boolean editing = false;
    private boolean allSelected = false;

    /**
     * Dispatches every click by view id. Tab texts switch pages and leave edit mode, bottom-bar
     * buttons act on the current tab's fragment, title buttons drive the edit-state tag, and share
     * ids send the decoded image to a platform.
     */
    @Override
    public void onClick(final View v) {
        // Clears the bitmap from any earlier share so that a new share decodes afresh.
        shareBitmap = null;
        switch (v.getId()) {
            case R.id.layout_select_device:
                folderFragment.toggleDiskList();
                break;
            case R.id.local_album_photo_text:
                // Edit mode is left only when the tap moves to a different page. Tapping the
                // current tab keeps the selection.
                if (viewPager != null && viewPager.getCurrentItem() != 0) {
                    exitEditMode();
                    photoFragment.setSelectMode(false);
                }
                viewPager.setCurrentItem(0);
                if (moreButton.isEnabled()) {
                    setMoreMenuVisible(false);
                }
                break;
            case R.id.local_album_video_text:
                if (viewPager != null && viewPager.getCurrentItem() != 1) {
                    exitEditMode();
                    videoFragment.setSelectMode(false);
                }
                viewPager.setCurrentItem(1);
                if (moreButton.isEnabled()) {
                    setMoreMenuVisible(false);
                }
                break;
            // Sends the selection to the TV from the photo or video tab only, then restores the
            // browsing title and hides the bottom bar.
            case R.id.common_bottom_menu_tv_play:
                if (0 == tabIndex) {
                    photoFragment.playOnTv();
                } else if (1 == tabIndex) {
                    videoFragment.playOnTv();
                }
                initRightTitle();
                showBottomBars();
                backView.setVisibility(View.VISIBLE);
                backTextView.setVisibility(View.GONE);
                setTitle(R.string.main_box_phone);
                bottomLayout.setVisibility(View.GONE);
                break;
            case R.id.local_album_class_text:
                if (viewPager != null && viewPager.getCurrentItem() != 2) {
                    exitEditMode();
                    musicFragment.setSelectMode(false);
                }
                viewPager.setCurrentItem(2);
                if (moreButton.isEnabled()) {
                    setMoreMenuVisible(false);
                }
                break;
            // Swaps the action bar for the upload bar and picks the target and label for the tab.
            // Photos and videos reuse the last picked folder; music and folder use their saved
            // folder or fall back to the default home-cloud location and query its files.
            case R.id.common_bottom_menu_download:
                bottomLayout.setVisibility(View.GONE);
                uploadBottomLayout.setVisibility(View.VISIBLE);
                
                if (tabIndex == 0 || tabIndex == 1) {
                    uploadPath = selectedPath;
                    if (!TextUtils.isEmpty(selectedPath)) {
                        uploadModifyText.setText(photoUploadLabel);
                    }
                }
                
                if (tabIndex == 2) {
                    LogEx.w(TAG, "upImageloadpath:" + uploadImagePath);
                    // With no picked music folder the target is emptied and the label shows the
                    // "/music" default. musicUploadDir is reloaded from saved settings and queried
                    // if set.
                    if (TextUtils.isEmpty(uploadImagePath)) {
                        uploadPath = "";
                        musicUploadDir = "";
                        musicUploadDir = AppUtils.getUploadMusicPath();
                        uploadModifyText.setText(getResources().getString(R.string.text_upload_to)
                                + getResources().getString(R.string.home_cloud) + "/music");
                        LogEx.w(TAG,
                                "upImageloadpath:"
                                        + getResources().getString(R.string.text_upload_to)
                                        + getResources().getString(R.string.home_cloud) + "/music");
                    } else {
                        uploadPath = uploadImagePath;
                        uploadModifyText.setText(imageUploadLabel);
                    }
                    if (!TextUtils.isEmpty(musicUploadDir)) {
                        LogEx.w(TAG, "upImageloadpath:" + musicUploadDir);
                        BackupManager.queryFileList(musicUploadDir, 0);
                    }
                }
                
                if (tabIndex == 3) {
                    LogEx.w(TAG, "upFolderloadpath:" + folderUploadPath);
                    // The folder tab follows the same rule as music: use the picked folder if any,
                    // else empty the target, show the plain home-cloud label and query the saved
                    // file upload path.
                    if (TextUtils.isEmpty(folderUploadPath)) {
                        uploadPath = "";
                        folderUploadDir = "";
                        folderUploadDir = AppUtils.getUploadFilePath();
                        uploadModifyText.setText(getResources().getString(R.string.text_upload_to)
                                + getResources().getString(R.string.home_cloud));
                    } else {
                        uploadPath = folderUploadPath;
                        uploadModifyText.setText(folderUploadLabel);
                    }
                    if (!TextUtils.isEmpty(folderUploadDir)) {
                        LogEx.w(TAG, "upImageloadpath:" + folderUploadDir);
                        BackupManager.queryFileList(folderUploadDir, 0);
                    }
                }
                break;
            case R.id.local_folder_class_text:
                if (viewPager != null && viewPager.getCurrentItem() != 3) {
                    exitEditMode();
                }
                viewPager.setCurrentItem(3);
                if (moreButton.isEnabled()) {
                    setMoreMenuVisible(false);
                }
                break;
            case R.id.common_bottom_menu_delete:
                LogEx.d(TAG, "click many photo");
                deleteDialog.showAtBottom();
                break;
            // Takes the share path from the folder fragment on tab 3 and from the photo fragment's
            // current item on any other tab. The dialog opens either way, but shareFile runs only
            // when that path names an existing file.
            case R.id.local_album_share_btn:
                setMoreMenuVisible(false);
                
                sharePath = null;
                if (tabIndex == 3) {
                    sharePath = folderFragment.getSharePath();
                } else {
                    selectedItem = photoFragment.getCurrentItem();
                    if (selectedItem != null) {
                        sharePath = selectedItem.photoUrl;
                    }
                }
                LogEx.w(TAG, "mySharecachePath:" + sharePath);
                shareDialog.setTitle(R.string.photo_share_download);
                shareDialog.showAtBottom();
                File file = null;
                if (sharePath != null) {
                    file = new File(sharePath);
                }
                if (file != null && file.exists()) {
                    shareFile(file);
                }
                break;
            // Toggles the raised bottom menu, using bottomMargin -16 as the sign that it is
            // already raised.
            case R.id.local_album_more_btn:
                LogEx.d(TAG, "local_album_more_btn");
                if ((photoFragment != null && photoFragment.getSelectedCount() >= 0)
                        || (videoFragment != null && videoFragment.getSelectedCount() >= 0)
                        || (musicFragment != null && musicFragment.getSelectedCount() >= 0)) {
                    if (bottomMenuParams.bottomMargin == -16) {
                        setMoreMenuVisible(false);
                    } else {
                        setMoreMenuVisible(true);
                    }
                }
                break;
            // Shows details through the fragment on the current pager page; the folder page has no
            // detail branch here.
            case R.id.local_album_detail_btn:
                if (photoFragment != null && viewPager.getCurrentItem() == 0) {
                    LogEx.w(TAG, " getdetail 0");
                    photoFragment.showDetail();
                }
                if (videoFragment != null && viewPager.getCurrentItem() == 1) {
                    LogEx.w(TAG, " getdetail 1");
                    videoFragment.showDetail();
                }
                if (musicFragment != null && viewPager.getCurrentItem() == 2) {
                    LogEx.w(TAG, " getdetail 1");
                    musicFragment.showMusicDetail();
                }
                break;
            // In browsing state (tag "more") back means folder-up on tab 3 and finishing the
            // activity elsewhere. In any edit state it lowers the bottom menu and leaves edit
            // mode.
            case R.id.titlebar_layout_left:
                if (rightLayout.getTag().equals("more")) {
                    if (3 == tabIndex) {
                       folderFragment.goBack();
                    } else {
                        finish();
                    }
                } else {
                    if (moreButton.isEnabled()) {
                        setMoreMenuVisible(false);
                    }
                    exitEditMode();
                }
                break;
            // The tag sets the action. "more" opens the popup on tab 3 or enters edit mode
            // elsewhere; "selectall" selects everything and moves to "selectnothing";
            // "selectnothing" clears the selection, sets the count to 0 and moves back to
            // "selectall".
            case R.id.titlebar_layout_right:
                if (v.getTag().equals("more")) {
                    if (3 == tabIndex) {
                        moreMenu.showAtAnchorTopRight();
                    } else {
                        enterEditMode();
                    }
                } else if (v.getTag().equals("selectall")) {
                    rightLayout.setTag("selectnothing");
                    setRightTitle(R.string.text_select_nothing);
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (0 == tabIndex) {
                        photoFragment.startEditMode();
                    }
                    if (1 == tabIndex) {
                        videoFragment.startEditMode();
                    }
                    if (2 == tabIndex) {
                        musicFragment.selectAll();
                    }
                    if (3 == tabIndex) {
                        folderFragment.enterEditMode();
                         detailButton.setVisibility(View.GONE);
                    } else {
                        detailButton.setVisibility(View.VISIBLE);
                    }
                } else if (v.getTag().equals("selectnothing")) {
                    rightLayout.setTag("selectall");
                    setRightTitle(R.string.text_local_video_edit_select_all);
                    updateSelectCount(0);
                    if (0 == tabIndex) {
                        photoFragment.endEditMode();
                    }
                    if (1 == tabIndex) {
                        videoFragment.endEditMode();
                    }
                    if (2 == tabIndex) {
                        musicFragment.cancelSelection();
                    }
                    if (3 == tabIndex) {
                        folderFragment.exitEditMode();
                    }
                }
                break;
            case R.id.title_layout:
                LogEx.d(TAG, "title layou click");
                // Opens or closes the title drop-down depending on whether the home_more_stb view
                // is visible.
                if (findViewById(R.id.home_more_stb).getVisibility() == View.GONE) {
                    titleMenu.dismiss();
                } else {
                    titleMenu.showDropDownDimmed();
                }
                break;
            // Each of the three title-menu entries closes the menu and finishes the activity.
            case R.id.local_video_menu_index:
                titleMenu.dismiss();
                finish();
                break;
            case R.id.loccal_video_menu_video:
                titleMenu.dismiss();
                finish();
                break;
            case R.id.local_video_menu_music:
                titleMenu.dismiss();
                finish();
                break;
            case R.id.layout_select_sort_edit:
                LogEx.d(TAG, "login edit status");
                sortMenu.dismiss();
                enterEditMode();
                break;
            case R.id.layout_select_sort_clear:
                sortMenu.dismiss();
                clearDialog.showAtBottom();
                break;
            case R.id.btn_common_dialog_cancel_new:
                shareDialog.dismiss();
                break;
            // Each platform case decodes the shared file at most 1080 by 1284 and shares it with
            // the app name as title. If decoding fails it shows a toast and leaves the dialog
            // open.
            case R.id.share_weixin: {
                try {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogEx.w(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }
                UMImage image = new UMImage(this, shareBitmap);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("").withMedia(image).share();
                shareDialog.dismiss();
                break;
            }
            case R.id.share_weixin_circle: {
                try {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogEx.w(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }
                LogEx.w(TAG, "myDecodeBitmap:" + shareBitmap);
                UMImage image = new UMImage(this, shareBitmap);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("").withMedia(image).share();
                shareDialog.dismiss();
                break;
            }
            case R.id.share_qq: {
                try {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }
                UMImage image = new UMImage(this, shareBitmap);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("").withMedia(image).share();
                shareDialog.dismiss();
                break;
            }
            // The QQ circle button shares to SHARE_MEDIA.QZONE.
            case R.id.share_qq_circle: {
                try {
                    ImageLoader2.getInstance();
                    shareBitmap = ImageLoader2.decodeSampledBitmap(sharePath, 1080, 1284);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogEx.d(TAG, "exception:" + e.toString());
                    ToastUtil.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }
                UMImage image = new UMImage(this, shareBitmap);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl("").withMedia(image).share();
                shareDialog.dismiss();
                break;
            }
            // Sends the image through the Weibo SDK instead of UMShareAPI. The current time in
            // milliseconds labels the request, and onResponse reports the outcome.
            case R.id.share_xinlang: {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.imageObject = buildImageObject(sharePath);
                if (weiboMessage.imageObject == null) {
                    break;
                }
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                weiboShareApi.sendRequest(this, request);
                shareDialog.dismiss();
                break;
            }
            // Opens the folder picker, LocalFolderActivity, with request code 100. If the label
            // still equals the default photo label, an empty path is sent; otherwise the current
            // uploadPath is sent.
            case R.id.ll_btn_start_upload:
                // A lastNetworkType of -1 is treated as not connected to the set-top box, and
                // nothing starts.
                if (SdkConfig.lastNetworkType == -1) {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                    break;
                }
                Intent intent = new Intent(this, LocalFolderActivity.class);
                intent.putExtra("FROM_TYPE", 1);
                String phoneUploadPath = uploadModifyText.getText().toString();
                String defaultPath = getResources().getString(R.string.text_upload_to) + getResources().getString(R.string.home_cloud) + "/photo";
                String path;
                if (phoneUploadPath.equals(defaultPath)) {
                    path = "";
                } else {
                    path = uploadPath;
                }
                LogEx.w(TAG, "uploadPath = " + path);
                intent.putExtra("path", path);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 100);
                break;
            // Uploads the selection through the current tab's fragment, but only when storage is
            // mounted and has a root. The upload bar is hidden either way.
            case R.id.btn_common_dialog_up_load:
                if (SdkConfig.lastNetworkType == -1) {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                    break;
                }
                if (AppUtils.isStorageMounted() && !TextUtils.isEmpty(AppUtils.getStorageRoot())) {
                    if (tabIndex == 0) {
                        photoFragment.uploadSelected(uploadPath);
                    } else if (tabIndex == 1) {
                        videoFragment.uploadSelected(uploadPath);
                    } else if (tabIndex == 2) {
                        musicFragment.uploadSelected(uploadPath);
                    } else if (tabIndex == 3) {
                        folderFragment.uploadSelected(uploadPath);
                    }
                    initRightTitle();
                    showBottomBars();
                    backView.setVisibility(View.VISIBLE);
                    backTextView.setVisibility(View.GONE);
                    setTitle(R.string.main_box_phone);
                } else {
                    ToastUtil.showToast(R.string.toast_no_sdcard);
                }
                uploadBottomLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Raising slides bottomLayout up 16 px over 50 ms and sets bottomMargin to -16 as the raised
     * marker. Lowering slides it back and sets the margin to minus one y49 dimension on tab 3, or
     * minus two elsewhere. If y49 were 49.5 px, that gives -49 or -99 after the int cast.
     */
    private void setMoreMenuVisible(boolean show) {
        LogEx.w(TAG, "showmore:" + show);
        if (show) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY",
                    new float[] {0, -3, -6,  -9, -12, -16});
            anim.setDuration(50);
            anim.start();
            bottomMenuParams.bottomMargin = -16;

        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY",
                    new float[] {-16, -12, -9, -6, -3, 0});
            anim.setDuration(50);
            anim.start();
            if(3 == tabIndex)
                bottomMenuParams.bottomMargin = -(int)(getResources().getDimension(R.dimen.y49)*1.0f);
            else
                bottomMenuParams.bottomMargin = -(int)(getResources().getDimension(R.dimen.y49)*2.0f);
        }
        bottomLayout.setLayoutParams(bottomMenuParams);
        moreButton.setSelected(show);
    }

    private void sortFileTextClicked() {
        moreMenu.dismiss();
        folderFragment.sortByName();
    }

    private void sortTimeTextClicked() {
        moreMenu.dismiss();
        folderFragment.sortByTime();
    }

    /**
     * Reads the file size with FileInputStream.available and formats it for the dialog title. Then
     * it hides the buttons of platforms UMShareAPI reports as not installed, and closes the dialog
     * with a toast when neither WEIXIN nor SINA is installed.
     */
    void shareFile(File file) {
        FileInputStream fis = null;
        String size = "";
        try {
            fis = new FileInputStream(file);
            size = FileUtils.formatSize(fis.available());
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
        // The Weibo button is hidden only in the else branch, that is, when WEIXIN is installed
        // and SINA is not.
        if(!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)){
            shareDialog.getContentView().findViewById(R.id.share_weixin).setVisibility(View.GONE);
            shareDialog.getContentView().findViewById(R.id.share_weixin_circle).setVisibility(View.GONE);
        }else if (!shareApi.isInstall(this, SHARE_MEDIA.SINA)) {
            shareDialog.getContentView().findViewById(R.id.share_xinlang).setVisibility(View.GONE);
        }
        if (!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN) && !shareApi.isInstall(this, SHARE_MEDIA.SINA)) {
            ToastUtil.showToast(R.string.toast_please_install_share_app);
            shareDialog.dismiss();
            return;
        }
        shareDialog.setTitle(String.format(getResources().getString(R.string.text_share_title),
                size));
    }

    /**
     * Leaves edit mode completely: resets the title bar, turns off select and edit mode in all
     * four fragments, closes the title menu and hides both bottom bars. Every fragment is called
     * without a null check.
     */
    void exitEditMode() {
        initRightTitle();
        showBottomBars();
        backView.setVisibility(View.VISIBLE);
        backTextView.setVisibility(View.GONE);
        photoFragment.setSelectMode(false);
        photoFragment.endEditMode();
        videoFragment.setSelectMode(false);
        videoFragment.endEditMode();
        musicFragment.setSelectMode(false);
        musicFragment.cancelSelection();
        folderFragment.setEditMode(false);
        folderFragment.exitEditMode();
        titleMenu.dismiss();
        bottomLayout.setVisibility(View.GONE);
        upFileBottomLayout.setVisibility(View.GONE);
        setTitle(R.string.main_box_phone);
    }

    public final void updateShareButtons(boolean isSelect) {
        // The detail button follows the flag. Share becomes enabled only when isSelect is true,
        // viewPager.getCurrentItem() is 0 and exactly one photo is selected. When isSelect is true in any other
        // case, share is left as it was.
        shareButton.setClickable(isSelect);
        detailButton.setClickable(isSelect);
        if (isSelect) {
            detailButton.setEnabled(true);
        } else {
            detailButton.setEnabled(false);
        }
        if (isSelect && viewPager.getCurrentItem() == 0) {
            int count = photoFragment.getSelectedCount();
            if (count == 1) {
                shareButton.setEnabled(true);
            }
        } else {
            shareButton.setEnabled(false);
        }
    }

    public final void setShareEnabled(boolean enable) {
        shareButton.setEnabled(enable);
    }

    /**
     * Lets callers pass any view through the same id switch as the registered listeners.
     */
    public void doBtnAction(View view) {
        onClick(view);
    }

    /**
     * Same rule as the left title button, except that an edit state goes straight to exitEditMode
     * without lowering the bottom menu first.
     */
    @Override
    public void onBackPressed() {
        if (rightLayout.getTag().equals("more")) {
            if (3 == tabIndex) {
                folderFragment.goBack();
            } else {
                finish();
            }
        } else {
            exitEditMode();
        }
    }

    /**
     * Stores each attaching page in the field matching its class. If photos arrived before the
     * pages, both lists are handed over once the photo and video fragments both exist. The post
     * defers that until after the current attach has finished.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // A failed cast is caught and ignored, which leaves that fragment field null.
        try {
            if (fragment instanceof PhoneAlbumPhotoFragment) {
                LogEx.w(TAG, "PhoneAlbumPhotoFragment");
                photoFragment = (PhoneFileSelectView)fragment;
            }
            if (fragment instanceof PhoneAlbumVideoFragment) {
                LogEx.w(TAG, "PhoneAlbumVideoFragment");
                videoFragment = (PhoneFileSelectView)fragment;
            }
            if (fragment instanceof PhoneAlbumMusicFragment) {
                LogEx.w(TAG, "PhoneAlbumMusicFragment");
                musicFragment = (PhoneFileTabView)fragment;
            }
            if (fragment instanceof PhoneAlbumFolderFragment) {
                LogEx.w(TAG, "PhoneAlbumMusicFragment");
                folderFragment = (FileOperationListener)fragment;
            }
        } catch (Exception e) {
        }
        super.onAttachFragment(fragment);
        // Media that arrived before the pages existed are handed to them once their views are made.
        if (pendingRefresh && photoFragment != null && videoFragment != null) {
            pendingRefresh = false;
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    photoFragment.updateList(mPhotoList);
                    videoFragment.updateList(mVideoList);
                }
            });
        }
    }

    /**
     * Called when a fragment selects all. The count is the full photoSource or videoSource size on
     * tabs 0 and 1, and 0 on other tabs. The title and upload button show it, and the action bar
     * shows only for a non-zero count while the upload bar is hidden.
     */
    @Override
    public final void updateSelectAllTitle() {
        int selectCount = 0;
        LogEx.w(TAG, "selectAll");
        if (0 == tabIndex) {
            selectCount = photoSource.size();
            setTitle(String.format(selectedCountFormat, photoSource.size()));
        } else if (1 == tabIndex) {
            selectCount = videoSource.size();
            setTitle(String.format(selectedCountFormat, videoSource.size()));
        }
        
        findViewById(R.id.home_more_stb).setVisibility(View.GONE);
        if (selectCount == 0) {
            uploadBottomLayout.setVisibility(View.GONE);
        }
        String countStr = String.valueOf(selectCount);
        uploadButton.setText(String.format(
                getString(R.string.text_transfer_upload_stb_count), countStr));
        if (selectCount != 0 && uploadBottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (3  ==  tabIndex) {
                detailButton.setVisibility(View.GONE);
            } else {
                detailButton.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    
    }

    /**
     * With count 3, the title becomes the select format filled with 3 and the upload button shows
     * "3". With count 0, the upload bar, the action bar and the raised more menu are all hidden.
     */
    @Override
    public final void updateSelectCount(int count) {
        LogEx.d(TAG, "selectcount:" + count);
        setTitle(String.format(selectedCountFormat, count));
        findViewById(R.id.home_more_stb).setVisibility(View.GONE);
        if (count == 0) {
            uploadBottomLayout.setVisibility(View.GONE);
        }
        String countStr = String.valueOf(count);
        uploadButton.setText(String.format(
                getString(R.string.text_transfer_upload_stb_count), countStr));

        if (count != 0 && uploadBottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (3 == tabIndex) {
                detailButton.setVisibility(View.GONE);
            } else {
                detailButton.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
            setMoreMenuVisible(false);
        }
    }

    @Override
    public final void onStartEdit() {
        enterEditMode();
    }

    @Override
    public final void markAllSelected() {
        allSelected = true;
    }

    /**
     * Saves the current minute as "recently_img_time" in the preferences named by the primary
     * box's hcId. Nothing is saved when no primary box is set.
     */
    @Override
    public void onPause() {
        paused = true;
        super.onPause();
        if (null != SdkConfig.hc100Primary) {
            AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId)
                    .edit()
                    .putString("recently_img_time", DateUtil.currentDateTimeMinute())
                    .commit();
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // The value of baseResp.errCode picks the toast: 0 for success, 1 for cancel and 2 for fail.
            // Any other value shows nothing.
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
     * Ends the event subscription, the backup manager and the statistics event started in
     * onCreate, and clears the image loader's view resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Ends the music scan at its next row; the scan then releases its probe player.
        scanStopped = true;
        if (backupManager != null) {
            backupManager.release();
        }
        HcImageLoader.getInstance().clearViewResource();
        StatService.onEventEnd(this, "Remote_Album", TAG);
        
    }

    @Override
    public final List<Music> getMusicList() {
        // This returns a copy of the list, which the scan thread fills.
        synchronized (musicList) {
            return new ArrayList<Music>(musicList);
        }
    }

    /**
     * Removes under the list lock, so a scan still running cannot interleave with the removal.
     * Matching uses Music.equals.
     */
    @Override
    public final void removeMusic(List<Music> files) {
        synchronized (musicList) {
            musicList.removeAll(files);
        }
    }
    

    /**
     * Result callback for UMShareAPI shares. A WEIXIN_FAVORITE result gets the favourite toast,
     * and every other platform gets the share-success toast.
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

    private UMShareAPI shareApi;

    /**
     * Folder-picker results (any request code except 108, with RESULT_OK and data) store the
     * chosen target for the current tab. Browser results (code 108) either pass an upload marker
     * on to this activity's caller or apply deletions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.w(TAG, "requestCode :" + requestCode);
        LogEx.w(TAG, "data :" + data);
        if (resultCode == RESULT_OK && data != null && requestCode != 108) {
            LogEx.w(TAG, "requestCode :" + requestCode);
            
            // Photos and videos share one saved image upload path. It becomes the label,
            // selectedPath and uploadRoot, which the bottom upload click reuses.
            if(0 == tabIndex || 1 == tabIndex) {
                String dirName = data.getStringExtra("KEY_DIR");
                uploadPath = data.getStringExtra("UPLOADPATH");
                LogEx.w(TAG, "uploadpath = " + uploadPath);
                uploadModifyText.setText(getResources().getString(R.string.text_upload_to)
                        + dirName);
                AppUtils.setUploadImagePath(uploadPath);
                AppUtils.setUploadImageDirPath(dirName);
                photoUploadLabel = getResources().getString(R.string.text_upload_to)
                        + dirName;
                selectedPath = uploadPath;
                uploadRoot = uploadPath;
            }
            
            // The music pick is saved as the music upload path, but it is kept in uploadImagePath
            // and imageUploadLabel, which are the fields the music branch of the upload bar reads.
            if (2 ==  tabIndex) {
                String dirName = data.getStringExtra("KEY_DIR");
                uploadPath = data.getStringExtra("UPLOADPATH");
                LogEx.w(TAG, "uploadpath = " + uploadPath);
                uploadModifyText.setText(getResources().getString(R.string.text_upload_to)
                        + dirName);
                AppUtils.setUploadMusicPath(uploadPath);
                AppUtils.setUploadMusicDirPath(dirName);
                imageUploadLabel = getResources().getString(R.string.text_upload_to)
                        + dirName;
                uploadImagePath = uploadPath;
            }
            
            // On the folder tab, "type" 1 saves a picked folder, 2 returns the upload marker to
            // this activity's caller, and 5 reloads the folder fragment's current folder. Any
            // other value does nothing.
            if (3 ==  tabIndex) {
                int type = data.getIntExtra("type", 0);
                LogEx.w(TAG, "uploadpath  type= "+type);
                if (1 == type) {
                    String dirName = data.getStringExtra("KEY_DIR");
                    uploadPath = data.getStringExtra("UPLOADPATH");
                    LogEx.w(TAG, "uploadpath = " + uploadPath);
                    uploadModifyText.setText(getResources().getString(R.string.text_upload_to)
                            + dirName);
                    AppUtils.setUploadFilePath(uploadPath);
                    AppUtils.setUploadFileDirPath(dirName);
                    folderUploadLabel = getResources().getString(R.string.text_upload_to)
                            + dirName;
                    folderUploadPath = uploadPath;
                } else if (2 == type) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("from_upload", "from_upload");
                    setResult(RESULT_OK, resultIntent);
                } else if (5 == type) {
                    folderFragment.reloadCurrent();
                }
            }
        }
        
        // Runs even without RESULT_OK. A non-empty "from_upload" is passed on; otherwise a "type"
        // of 5 treats the PhotoCache items as the deleted photos.
        if (requestCode == 108 && data != null) {
            LogEx.w(TAG, "RESQUESTCODE_ALBUM_BROWSE ");
            if (!TextUtils.isEmpty(data.getStringExtra("from_upload"))) {
                LogEx.w(TAG, "1 RESQUESTCODE_ALBUM_BROWSE ");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("from_upload", "from_upload");
                setResult(RESULT_OK, resultIntent);
            } else {
                int type = data.getIntExtra("type", 0);
                if (type == 5) {
                    onPhotosDeleted(PhotoCache.getInstance().getItems());
                }
            }
        }
    }
    
    /**
     * Removes the deleted items from the current tab's source list and rebuilds that display list
     * with the same date-header grouping as onPreLoadDataReady. Only tabs 0 and 1 are handled, and
     * the fragment is refreshed if it is attached.
     */
    @Override
    public final void onPhotosDeleted(List<Photo> deletedPhotos) {
        List<Photo> deleteForMusic = new ArrayList<Photo>();
        List<Photo> deleteForVideo = new ArrayList<Photo>();

        LogEx.w(TAG, "onPreLoadDataReady mPhotoList deletePhotos:" + deletedPhotos.size());
       if (0 ==  tabIndex) {
            photoSource.removeAll(deletedPhotos);
            mPhotoList.clear();
            deleteForMusic.clear();

            deleteForMusic.addAll(photoSource);

            for (int i = 0; i < deleteForMusic.size(); i++) {
                if (i == 0) {
                    Photo temp0 = new Photo();
                    temp0.setSection(1);
                    temp0.setPhotoDateTime(deleteForMusic.get(i).getPhotoDateTime());
                    mPhotoList.add(temp0);
                    deleteForMusic.get(i).setSection(0);
                    mPhotoList.add(deleteForMusic.get(i));
                } else if (folderKey(deleteForMusic.get(i - 1)).equals(
                        folderKey(deleteForMusic.get(i)))) {
                    deleteForMusic.get(i).setSection(0);
                    mPhotoList.add(deleteForMusic.get(i));
                } else if (!folderKey(deleteForMusic.get(i - 1)).equals(
                        folderKey(deleteForMusic.get(i)))) {
                    Photo temp01 = new Photo();
                    temp01.setSection(1);
                    temp01.setPhotoDateTime(deleteForMusic.get(i).getPhotoDateTime());
                    mPhotoList.add(temp01);
                    deleteForMusic.get(i).setSection(0);
                    mPhotoList.add(deleteForMusic.get(i));
                }
            }

            LogEx.w(TAG, "onPreLoadDataReady mPhotoList size:" + mPhotoList.size());
            if (photoFragment != null) {
                photoFragment.updateList(mPhotoList);
            }

        }

        if (1 == tabIndex) {
            videoSource.removeAll(deletedPhotos);
            mVideoList.clear();
            deleteForVideo.clear();
             deleteForVideo.addAll(videoSource);
             for (int i = 0; i < deleteForVideo.size(); i++) {
                 if (i == 0) {
                     Photo temp0 = new Photo();
                     temp0.setSection(1);
                     temp0.setPhotoDateTime(deleteForVideo.get(i).getPhotoDateTime());
                     mVideoList.add(temp0);
                     deleteForVideo.get(i).setSection(0);
                     mVideoList.add(deleteForVideo.get(i));
                 } else if (folderKey(deleteForVideo.get(i - 1)).equals(
                         folderKey(deleteForVideo.get(i)))) {
                     deleteForVideo.get(i).setSection(0);
                     mVideoList.add(deleteForVideo.get(i));
                 } else if (!folderKey(deleteForVideo.get(i - 1)).equals(
                         folderKey(deleteForVideo.get(i)))) {
                     Photo temp01 = new Photo();
                     temp01.setSection(1);
                     temp01.setPhotoDateTime(deleteForVideo.get(i).getPhotoDateTime());
                     mVideoList.add(temp01);
                     deleteForVideo.get(i).setSection(0);
                     mVideoList.add(deleteForVideo.get(i));
                 }
             }
             if (videoFragment != null) {
                 videoFragment.updateList(mVideoList);
             }
        }
    }
    
    /**
     * Only a return after onPause queries the disk mount list again; the first resume after
     * onCreate does not.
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
     * The selected state is always the opposite of enabled, so a disabled sort entry shows as
     * selected. The file-sort setter below follows the same rule.
     */
    @Override
    public final void setSortTimeEnabled(boolean enable) {
        sortTimeText.setEnabled(enable);
        sortTimeText.setSelected(!enable);
    }

    @Override
    public final void setSortFileEnabled(boolean enable) {
        sortFileText.setEnabled(enable);
        sortFileText.setSelected(!enable);
    }
}
