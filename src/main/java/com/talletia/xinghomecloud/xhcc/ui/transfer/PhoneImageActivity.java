/*
 * Shows the photos of one phone folder in a swipeable two-page pager and lets the user pick photos
 * and send them for upload; view-only mode (FROM_TYPE 3) shows a single page with every upload
 * control hidden. onCreate loads the folder's photos from the app cache and the paths already
 * recorded as uploaded in the database, pruning recorded paths that no longer belong to the
 * folder, and uses both for the tab counts. The page fragments register themselves as
 * PhotoActionListener in onAttachFragment and report picks back through onSelectionChanged, which
 * refills selectedList. onStartUpload turns that list into three index-aligned JSON arrays for
 * BackupManager.uploadFile. The target folder is chosen in LocalFolderActivity and comes back
 * through onActivityResult.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomPhoneFragment;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhoneFileFragementAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.PhotoActionListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.PhotoSelectionCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.PhoneImageFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.PhoneImageUnuploadFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 移动端图片
 * 
 */
public class PhoneImageActivity extends CustomPhoneFragment implements View.OnClickListener,
        PhotoSelectionCallback {

    /**
     * log tag
     */
    static final String TAG = PhoneImageActivity.class.getSimpleName();

    /**
     * 上传数据 *
     */
    private List<Photo> photoList = new ArrayList<Photo>();
    /**
     * Replaced wholesale by onSelectionChanged and read by onStartUpload; cleared whenever
     * selection is reset.
     */
    private List<Photo> selectedList = new ArrayList<Photo>();
    /**
     * Paths recorded as already uploaded for this folder; its size is subtracted from the photo
     * count for the not-uploaded tab label.
     */
    private List<String> uploadedList = new ArrayList<String>();

    /**
     * 未上传、全部照片页面适配器
     */
    private List<Fragment> fragments;
    /**
     * Both fragments are created eagerly; the pager adds only the ones the mode needs, and they
     * become callbacks when they attach.
     */
    private Fragment unuploadFragment = new PhoneImageUnuploadFragment();
    private Fragment photoFragment = new PhoneImageFragment();

    /**
     * 分页显示Fragment的ViewPager
     */
    private CustomViewPager viewPager;

    /**
     * 当前显示页面
     */
    int currentPage = 0;

    /**
     * 照片、收藏夹、开始上传按钮
     */
    TextView photoTextView;
    TextView favouriteTextView;
    ImageView photoUnderline;

    private Button startUploadButton;

    /**
     * 磁盘管理
     */
    private BackupManager diskManager;
    /**
     * Passed to BackupManager as its listener in onCreate.
     */
    private PhoneImageHandler diskListener;

    /**
     * 上传路径
     */
    private int fromType = 1; // 1：上传；3：仅查看
    /**
     * Its text doubles as state: onStartUpload and onModifyUpload compare it with the default
     * label to decide whether selectedUploadPath is sent.
     */
    Button uploadModifyButton;
    /**
     * Starts from the path stored through AppUtils and is replaced by the folder returned in
     * onActivityResult.
     */
    String diskUploadPath = "";
    String uploadRootPath;
    String defaultUploadPath;
    String selectedUploadPath;

    // 磁盘变更Dialog
    CommonDialog diskChangeDialog;

    // 标题：文件夹名称
    private String folderName;

    /**
     * Set in onPause so onResume re-queries the mounted disks only when returning from a pause,
     * not on the first resume.
     */
    boolean paused = false;

    String remotePath = "";

    /**
     * 缓存与数据库
     */
    private SdkConfig appCache;
    private CloudCacheDatabase databaseProxy;

    /**
     * Both stay null until the matching fragment attaches; unuploadCallback is only set in upload
     * mode.
     */
    private PhotoActionListener photoCallback;
    private PhotoActionListener unuploadCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_img);
        setImmerse(this);
        initHeader();
        Intent intent = getIntent();
        // Without an intent there is no folder name or mode, so the screen closes before any state
        // is built.
        if (intent == null) {
            finish();
            return;
        }

        // A missing extra falls back to upload mode.
        fromType = intent.getIntExtra("FROM_TYPE", 1);
        diskChangeDialog = new CommonDialog(this);
        diskListener = new PhoneImageHandler(this);
        diskManager = new BackupManager(PhoneImageActivity.class.getSimpleName(), diskListener);
        appCache = MyApplication.getInstance().getCache();
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();

        folderName = intent.getStringExtra("folder_name");
        // The folder's photos come from the shared file cache, not from the intent.
        photoList = appCache.getFileCache().getItems();
        // 文件夹名字去斜杠
        folderName = folderName.replaceAll("/", "");
        setTitle(folderName);

        // Only mode 3 hides the selector bar, right header button and upload bar.
        if (fromType == 3) {
            findViewById(R.id.phone_image_selector_layout).setVisibility(View.GONE);
            getRightLayout().setVisibility(View.GONE);
            findViewById(R.id.phone_image_upload).setVisibility(View.GONE);
        }

        // 读取数据库中所有路径
        if (photoList != null && photoList.size() > 0) {
            // The first photo's parent path is taken as the folder of the whole list and used as
            // the database query key.
            String currDate = FileUtils.getParentPath(photoList.get(0).photoUrl);
            if (SdkConfig.hc100Primary != null
                    && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
                // Queries need a primary device id; category "3" is the same category
                // onStartUpload sends.
                uploadedList = databaseProxy.getPhoneUploadPaths(
                        SdkConfig.hc100Primary.hcId, currDate, "3");
                // Routing through a HashSet drops duplicate paths, at the cost of their original
                // order.
                Set<String> set = new HashSet<String>(uploadedList);
                uploadedList.clear();
                uploadedList.addAll(set);
                if (uploadedList != null) {
                    List<String> currList = new ArrayList<String>();
                    for (int i = 0; i < photoList.size(); i++) {
                        currList.add(photoList.get(i).photoUrl);
                    }
                    // 只保留当前文件夹中存在的已上传路径
                    List<String> retainedList = new ArrayList<String>(uploadedList);
                    // retainedList is a copy of uploadedList, so retainAll narrows only the copy
                    // to paths of photos in this folder.
                    retainedList.retainAll(currList);
                    // True when some recorded path is not a photo of this folder. Example:
                    // recorded {a, b, x}, folder {a, b, c}: retained is {a, b}, sizes 2 and 3
                    // differ, so x is treated as stale.
                    if (!retainedList.containsAll(uploadedList) || retainedList.size() != uploadedList.size()) {
                        if (retainedList != null) {
                            // After this, uploadedList holds only the stale paths, which the loop
                            // deletes from the database.
                            uploadedList.removeAll(retainedList);
                        }
                        for (int i = 0; i < uploadedList.size(); i++) {
                            databaseProxy.deletePhoneUpload(
                                    SdkConfig.hc100Primary.hcId, uploadedList.get(i));
                        }

                        // Re-read so the list matches the database after the deletions.
                        uploadedList = databaseProxy
                                .getPhoneUploadPaths(SdkConfig.hc100Primary.hcId,
                                        currDate, "3");
                    }
                }
            }
        }

        // 未上传、全部分类下划线指示
        photoUnderline = (ImageView) findViewById(R.id.phone_image_photo_underline);

        photoTextView = (TextView) findViewById(R.id.phone_image_photo_text);
        // Not-uploaded count is photos minus recorded uploads, e.g. 10 photos with 4 recorded
        // gives 6.
        photoTextView.setText(String.format(getResources().getString(R.string.text_no_upload_num),
                photoList.size() - uploadedList.size()));

        favouriteTextView = (TextView) findViewById(R.id.phone_image_favourite_text);
        favouriteTextView.setText(String.format(getResources().getString(
                R.string.text_total_photo_num), photoList.size()));

        photoTextView.setOnClickListener(this);
        favouriteTextView.setOnClickListener(this);

        // ViewPager
        viewPager = (CustomViewPager) findViewById(R.id.phone_image_vPager);
        // 提前加载所有页面
        viewPager.setOffscreenPageLimit(2);
        viewPager.enableSwiping();

        fragments = new ArrayList<Fragment>();

        // 只有上传模式才显示未上传
        if (fromType == 1) {
            fragments.add(unuploadFragment);
        }
        // In upload mode page 0 is the not-uploaded list and page 1 all photos; the select and tab
        // handlers rely on these indexes.
        fragments.add(photoFragment);
        viewPager.setAdapter(new PhoneFileFragementAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PhoneImageTabListener(this, (byte) 0));

        // 上传目录修改
        uploadModifyButton = (Button) findViewById(R.id.btn_upload_modify);

        // A saved upload path triggers a file-list query of that path; otherwise the mounted disks
        // are queried.
        diskUploadPath = AppUtils.getUploadImagePath();
        // Device name plus the session id without colons, e.g. "Box" and "a1:b2" give "Box-a1b2".
        uploadRootPath = SdkConfig.deviceName + "-"
                + SdkConfig.sessionId.replaceAll(":", "");
        // This label is later compared with a literal "/photo", which matches because
        // File.separator is "/" on Android.
        defaultUploadPath = getResources().getString(R.string.text_upload_to)
                + getResources().getString(R.string.home_cloud) + File.separator
                + "photo";
        uploadModifyButton.setText(defaultUploadPath);
        if (!TextUtils.isEmpty(diskUploadPath)) {
            LogEx.w(TAG, "0 getUpLoadImagePath:" + diskUploadPath);
            BackupManager.queryFileList(diskUploadPath, 0);
        } else {
            LogEx.w(TAG, "querydiskMountList");
            BackupManager.querydiskMountList();
        }

        startUploadButton = (Button) findViewById(R.id.btn_start_upload);
        // Stays disabled until onSelectionChanged reports at least one photo.
        startUploadButton.setEnabled(false);

        // 主磁盘变更提示
        diskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        diskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 40 above and below the dialog content.
        params2.setMargins(0, 40, 0, 40);
        diskChangeDialog.getContentView().setLayoutParams(params2);
        diskChangeDialog.setCanceledOnTouchOutside(false);

        diskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        // The dialog's button leaves this screen for MainActivity and finishes it, so the user
        // cannot return here.
        diskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneImageActivity.this, MainActivity.class);
                PhoneImageActivity.this.startActivity(intent);
                PhoneImageActivity.this.finish();
            }
        });
    }

    /**
     * Lets other code replace the not-uploaded count with a preformatted string in the same label
     * template.
     */
    public final void updateNoUploadCount(String str) {
        photoTextView.setText(String.format(getResources().getString(R.string.text_no_upload_num), str));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled; a cancelled folder pick leaves the label and paths unchanged.
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String remotePath = intent.getStringExtra("KEY_DIR");
                selectedUploadPath = intent.getStringExtra("UPLOADPATH");
                diskUploadPath = selectedUploadPath;
                LogEx.w(TAG, "remote path = " + remotePath);
                LogEx.w(TAG, "uploadpath = " + selectedUploadPath);
                uploadModifyButton.setText(getResources().getString(R.string.text_upload_to)
                        + remotePath);
                // Both values are stored through AppUtils, so the next onCreate starts from this
                // folder via getUploadImagePath.
                AppUtils.setUploadImageDirPath(remotePath);
                AppUtils.setUploadImagePath(selectedUploadPath);
            } else {
                uploadModifyButton.setText(defaultUploadPath + uploadRootPath);
            }
        }

    }

    @Override
    protected final void onStartUpload() {
        LogEx.d(TAG, "selected size = " + selectedList.size());
        // A network type of -1 is treated as no connection to the box, and nothing is sent.
        if (SdkConfig.lastNetworkType == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
        } else if (selectedList.size() <= 0) {
            ToastUtil.showToast(R.string.toast_no_photo_selected);
        } else {
            String uploadPath = "";
            // The upload path stays empty unless the button text differs from the text_upload_to
            // label plus home_cloud plus "/photo"; only then is the chosen folder sent.
            if (!uploadModifyButton.getText().toString()
                    .equals(getResources().getString(R.string.text_upload_to)
                            + getResources().getString(R.string.home_cloud) + "/photo")) {
                uploadPath = selectedUploadPath;
            }
            LogEx.w(TAG, "uploadpath:" + uploadPath);
            JSONArray jsonArray = new JSONArray();
            JSONArray dateArray = new JSONArray();
            JSONArray bFlagArray = new JSONArray();
            int size = selectedList.size();
            Photo photo;
            // Photos with a null or empty URL are skipped for all three arrays together, keeping
            // them the same length and index-aligned; every flag is "1".
            for (int i = 0; i < size; i++) {
                photo = selectedList.get(i);
                if (photo != null && !TextUtils.isEmpty(photo.photoUrl)) {
                    jsonArray.put(photo.photoUrl);
                    dateArray.put(photo.getPhotoDateTime());
                    bFlagArray.put("1");
                }
            }
            String categary = "3";

            // The result extra "from_upload" tells the caller the screen closed after starting an
            // upload.
            BackupManager.uploadFile(uploadPath, categary, bFlagArray, jsonArray, dateArray);
            Intent intent = new Intent();
            intent.putExtra("from_upload", "from_upload");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected final void onModifyUpload() {
        if (SdkConfig.lastNetworkType == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
        } else {
            Intent intent = new Intent(this, LocalFolderActivity.class);
            // The picker gets mode 1 and the current path; request code 100 is not checked when
            // the result returns.
            intent.putExtra("FROM_TYPE", 1);
            String uploadPath = "";
            if (!uploadModifyButton.getText().toString()
                    .equals(getResources().getString(R.string.text_upload_to)
                            + getResources().getString(R.string.home_cloud) + "/photo")) {
                uploadPath = selectedUploadPath;
            }
            LogEx.w(TAG, "uploadPath = " + uploadPath);
            intent.putExtra("path", uploadPath);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected final void onSelectAllClicked() {
        // Page 0 is treated as the not-uploaded page, so selection goes to whichever fragment is
        // visible.
        if (viewPager.getCurrentItem() == 0) {
            unuploadCallback.selectAll();
        } else {
            photoCallback.selectAll();
        }
    }

    @Override
    protected final void onSelectNoneClicked() {
        if (viewPager.getCurrentItem() == 0) {
            unuploadCallback.deselectAll();
        } else {
            photoCallback.deselectAll();
        }

        // Clearing also resets the title and returns the upload button to its disabled default.
        setTitle(folderName);
        selectedList.clear();
        startUploadButton.setText(getString(R.string.text_upload));
        startUploadButton.setEnabled(false);
    }

    @Override
    protected final void onBackClicked() {
        selectedList.clear();

        photoCallback.deselectAll();
        // In view-only mode the not-uploaded fragment is never added, so its callback is skipped.
        if (fromType != 3) {
            unuploadCallback.deselectAll();
        }

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (diskChangeDialog != null) {
            diskChangeDialog.dismiss();
        }
    }

    /**
     * 自动进入全选状态，并清空相关数据
     */
    final void enterSelectAllMode() {

        // Switching tabs drops any selection so photos picked on one page cannot be uploaded from
        // the other.
        selectedList.clear();
        setTitle(folderName);
        setRightTitle(getString(R.string.text_local_video_edit_select_all));
        updateSelectState("selectall");

        startUploadButton.setText(getString(R.string.text_upload));
        startUploadButton.setEnabled(false);

        photoCallback.deselectAll();
        unuploadCallback.deselectAll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 未上传
            case R.id.phone_image_photo_text:
                // Only acts when actually switching pages; tapping the current tab keeps the
                // selection.
                if ((viewPager != null) && (viewPager.getCurrentItem() != 0)) {
                    viewPager.setCurrentItem(0);

                    enterSelectAllMode();
                }
                break;

            // 全部照片
            case R.id.phone_image_favourite_text:
                if ((viewPager != null) && (1 != viewPager.getCurrentItem())) {
                    viewPager.setCurrentItem(1);

                    enterSelectAllMode();
                }
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Fragments register as they attach; a failed cast is silently ignored, leaving that
        // callback unset.
        try {
            if (fragment instanceof PhoneImageFragment) {
                photoCallback = (PhotoActionListener) fragment;
            }
            if (fragment instanceof PhoneImageUnuploadFragment) {
                unuploadCallback = (PhotoActionListener) fragment;
            }
        } catch (Exception e) {
        }

        super.onAttachFragment(fragment);

        // In view-only mode selection is turned off on the all-photos fragment as soon as any
        // fragment attaches.
        if (fromType == 3) {
            photoCallback.disableSelectMode();
        }
    }

    @Override
    public final void onSelectionChanged(List<Photo> list) {
        // The list is copied rather than kept, and the button shows the count, e.g. three picks
        // fill the upload-count template with 3.
        selectedList.clear();
        selectedList.addAll(list);
        if (list != null && list.size() > 0) {
            startUploadButton.setText(String.format(getString(R.string.text_upload_finish_num), list.size()));
            startUploadButton.setEnabled(true);
        } else {
            startUploadButton.setText(getString(R.string.text_upload));
            startUploadButton.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Disks may have changed while the screen was paused, so the mount list is requested
        // again.
        if (paused) {
            paused = false;
            BackupManager.querydiskMountList();
        }
    }

    @Override
    protected void onPause() {
        LogEx.d(TAG, "onPause");
        paused = true;
        super.onPause();
    }

}
