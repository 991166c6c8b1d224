/*
 * Hosts the transfer screen: a ViewPager of four pages (up, down, backup and BT down fragments)
 * under a three-tab header whose selected tab shows its icon. onCreate asks for storage
 * permissions, sizes the animated icon, builds the pages and opens the page named by the
 * "from_download" extra. It then handles any share intent. A shared file is resolved to a
 * filesystem path and rejected if the path is empty or inside the app's own data directory.
 * Otherwise it is handed to BackupManager.uploadFile under a category string picked from its MIME
 * type. Title-bar clicks are forwarded to the fragment of the current page.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhoneFileFragementAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.ProgressListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBaiduBackupFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class TransferActivity extends BaseFragmentActivity implements View.OnClickListener {

    static final String TAG = TransferActivity.class.getSimpleName();

    /**
     * Number of tabs in the header. It is the selectTabIcon loop bound and the pager's offscreen
     * limit, and it is one less than the number of pages.
     */
    private static int pageCount = 3;

    private RelativeLayout titleBarLeftLayout;

    private RelativeLayout titleBarRightLayout;

    TextView titleBarRightText;

    private LinearLayout tabLayout;

    private TextView transferringText;

    private ProgressDialog2 loadingDialog;

    TextView saveToBoxText;

    TextView saveToCloudText;

    TextView saveToPhoneText;

    private ImageView animIcon;

    ViewPager viewPager;

    private List<Fragment> fragments;

    private TransferUpFragment upFragment;

    private TransferDownFragment downFragment;

    private TransferBaiduBackupFragment backupFragment;

    /**
     * The box's offline (BT) downloads, page 3: reached from the download screens ("from_download" 3)
     * and by swiping past the last tab.
     */
    private TransferBTDownFragment btDownFragment;

    /**
     * Listener views of the pages, filled by onAttachFragment; each field stays null until its
     * fragment attaches.
     */
    ProgressListener upPage;

    ProgressListener downPage;

    ProgressListener backupPage;

    ProgressListener btDownPage;

    private BackupManager sdkClient;

    /**
     * Both storage permissions are checked together in onCreate, and only the ungranted ones are
     * requested.
     */
    private String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE };

    /**
     * Rebuilt on each onCreate; holds the permissions still missing at that moment.
     */
    List<String> pendingPermissions = new ArrayList<String>();

    /**
     * Index i holds the icon of tab i, in the order box, cloud, phone set in onCreate.
     */
    private ImageView[] tabIcons = new ImageView[3];

    private RelativeLayout[] tabLayouts = new RelativeLayout[3];

    private boolean[] tabSelected = new boolean[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_new);
        setImmerse(this);
        LogEx.w(TAG, "checkPermission:");
        // Below Android 6.0 these permissions are granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingPermissions.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permissions[i]);
                }
            }
            if (pendingPermissions.isEmpty()) {
                LogEx.w(TAG, "checkPermission:\u5df2\u7ecf\u6388\u6743");
            } else {
                // Request code 1 is the value onRequestPermissionsResult matches; the rest of
                // onCreate runs without waiting for the answer.
                ActivityCompat.requestPermissions(this,
                        pendingPermissions.toArray(new String[pendingPermissions.size()]), 1);
            }
        }
        sdkClient = new BackupManager();
        loadingDialog = new ProgressDialog2(this);
        viewPager = (ViewPager) findViewById(R.id.transfer_viewpager);
        saveToBoxText = (TextView) findViewById(R.id.tv_save_data_to_box);
        saveToCloudText = (TextView) findViewById(R.id.tv_save_data_to_cloud);
        saveToPhoneText = (TextView) findViewById(R.id.tv_sava_data_to_phone);
        saveToBoxText.setOnClickListener(this);
        saveToCloudText.setOnClickListener(this);
        saveToPhoneText.setOnClickListener(this);
        tabLayout = (LinearLayout) findViewById(R.id.transfer_tab_layout);

        int boxTyp = AppUtils.getLastBoxType();
        LogEx.d(TAG, "last box model:" + boxTyp);
        String isCustomVersion = ClientConfig.getSecondScreenFlag();
        LogEx.d(TAG, "iscustomversion:" + isCustomVersion);

        titleBarRightLayout = (RelativeLayout) findViewById(R.id.trans_titlebar_layout_right);
        titleBarRightText = (TextView) findViewById(R.id.trans_titlebar_right_text);
        animIcon = (ImageView) findViewById(R.id.iv_transfer_anim_icon);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animIcon
                .getLayoutParams();
        // Converts 115 dp to pixels, rounded to nearest: at density 1.5, 172.5 + 0.5 gives 173; at
        // 3.0, 345.5 truncates to 345.
        final float scale = this.getResources().getDisplayMetrics().density;
        int width = (int) (115 * scale + 0.5f);
        params.width = width;
        LogEx.w(TAG, "params.width:" + params.width);
        animIcon.setLayoutParams(params);

        tabIcons[0] = (ImageView) findViewById(R.id.iv_save_data_to_box);
        tabIcons[1] = (ImageView) findViewById(R.id.iv_save_data_to_cloud);
        tabIcons[2] = (ImageView) findViewById(R.id.iv_sava_data_to_phone);

        // Shows only the first tab's icon until the requested page is applied below.
        selectTabIcon(0);

        tabLayouts[0] = (RelativeLayout) findViewById(R.id.layout_save_data_to_box);
        tabLayouts[1] = (RelativeLayout) findViewById(R.id.layout_save_data_to_cloud);
        tabLayouts[2] = (RelativeLayout) findViewById(R.id.layout_sava_data_to_phone);

        tabSelected[0] = true;
        tabSelected[1] = true;

        titleBarRightText.setText(R.string.text_more);
        titleBarLeftLayout = (RelativeLayout) findViewById(R.id.trans_titlebar_layout_left);
        titleBarRightLayout.setOnClickListener(this);
        titleBarLeftLayout.setOnClickListener(this);

        fragments = new ArrayList<Fragment>();
        upFragment = new TransferUpFragment();
        downFragment = new TransferDownFragment();
        backupFragment = new TransferBaiduBackupFragment();

        fragments.add(upFragment);
        fragments.add(downFragment);
        fragments.add(backupFragment);
        btDownFragment = new TransferBTDownFragment();
        fragments.add(btDownFragment);

        // The offscreen limit counts pages on each side of the current one, so 3 keeps all four
        // page fragments alive during swipes.
        viewPager.setOffscreenPageLimit(pageCount);
        // List order fixes page indices: 0 up, 1 down, 2 backup, 3 BT down, the same indices
        // doBtnAction uses to pick a fragment.
        PhoneFileFragementAdapter adapter = new PhoneFileFragementAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TransferPageListener(this));
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means page 0. Only page 0 also marks the box tab text as selected.
            // For 3, selectTabIcon matches none of the three icons and hides them all.
            int type = getIntent().getIntExtra("from_download", 0);
            LogEx.d(TAG, "type:" + type);
            if (type == 0) {
                saveToBoxText.setSelected(true);
            }
            viewPager.setCurrentItem(type);
            selectTabIcon(type);
        }
        // Intents that are not share actions pass through this call with no effect.
        handleShareIntent();

    }

    /**
     * Shows the icon at position and hides the other two; a position outside 0 to 2 hides all
     * three.
     */
    void selectTabIcon(int position) {
        for (int i = 0; i < pageCount; i++) {
            if (position == i) {
                tabIcons[i].setVisibility(View.VISIBLE);
            } else {
                tabIcons[i].setVisibility(View.GONE);
            }
        }
    }

    public final void showTransferring(String transferText) {
        transferringText = (TextView) findViewById(R.id.tv_transferring);
        transferringText.setText(transferText);
    }

    /**
     * Returns 0 before onCreate has assigned the pager.
     */
    public final int getCurrentPage() {
        int page = 0;
        if (viewPager != null) {
            page = viewPager.getCurrentItem();
        }
        return page;
    }

    /**
     * Handles ACTION_SEND and ACTION_SEND_MULTIPLE when a MIME type is present; other intents do
     * nothing. jsonTypes collects the file paths and jsonValues gets one "1" per path, while
     * jsonPaths is sent empty.
     */
    private void handleShareIntent() {
        JSONArray jsonTypes = new JSONArray();
        JSONArray jsonValues = new JSONArray();
        JSONArray jsonPaths = new JSONArray();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri imageuri;
        String path;
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // A last network type of -1 stops the share with a failure toast before any URI is
            // read.
            if (SdkConfig.lastNetworkType == -1) {
                ToastUtil.showToast(R.string.text_share_fail);
            } else {
                imageuri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageuri == null) {
                    ToastUtil.showToast(R.string.toast_unsupport_online_content_send);
                } else {
                    LogEx.w(TAG, "imageuri:" + imageuri.toString());
                    // Percent escapes in a file URI are decoded, so "%20" becomes a space; a "+" stays.
                    if (imageuri.toString().toLowerCase(Locale.US).startsWith("file")) {
                        path = imageuri.getPath();
                    } else {
                        // Non-file URIs, such as content URIs, go through a MediaStore query and
                        // yield "" when no path is found.
                        path = getRealPathFromUri(type, imageuri);
                    }
                    // An empty path, or one inside the app's data directory, rejects the whole
                    // single share.
                    if (path.isEmpty() || isAppPrivatePath(path)) {
                        ToastUtil.showToast(R.string.toast_unsupport_online_content_send);
                        return;
                    }
                    // A wildcard type is replaced by the type looked up from the file extension,
                    // so the category chosen below follows the file itself.
                    if (type.equals("*/*")) {
                        String suffix = FileTypeUtil.getFileExtension(path);
                        type = FileTypeUtil.getMimeType(suffix);
                    }
                    jsonTypes.put(path);
                    jsonValues.put("1");
                    sendFilesByType(type, jsonValues, jsonTypes, jsonPaths);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (SdkConfig.lastNetworkType == -1) {
                ToastUtil.showToast(R.string.text_share_fail);
            } else {
                // Each URI is resolved as in the single case, but a rejected file is skipped
                // rather than ending the share.
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null && imageUris.size() > 0) {
                    String mimeType = type;
                    for (int i = 0; i < imageUris.size(); i++) {
                        Uri uri = imageUris.get(i);
                        if (uri.toString().toLowerCase(Locale.US).startsWith("file")) {
                            path = uri.getPath();
                        } else {
                            path = getRealPathFromUri(type, uri);
                        }
                        if (path.isEmpty() || isAppPrivatePath(path)) {
                            continue;
                        }
                        if (mimeType.equals("*/*")) {
                            String suffix = FileTypeUtil.getFileExtension(path);
                            mimeType = FileTypeUtil.getMimeType(suffix);
                        }
                        jsonTypes.put(path);
                        jsonValues.put("1");
                    }
                    // The toast appears only when every URI was skipped; otherwise all kept paths
                    // go out in one call.
                    if (jsonTypes.length() == 0) {
                        ToastUtil.showToast(R.string.toast_unsupport_online_content_send);
                        return;
                    }
                    sendFilesByType(mimeType, jsonValues, jsonTypes, jsonPaths);
                } else {
                    ToastUtil.showToast(R.string.toast_unsupport_online_content_send);
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison, so dataDir +
     * "/a/../b" becomes dataDir + "/b" and counts as inside. Requiring a separator after dataDir
     * keeps a sibling such as dataDir + "2" from matching. A path that cannot be resolved is
     * treated as private and rejected.
     */
    private boolean isAppPrivatePath(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Picks one upload category string for the whole batch from the MIME type prefix: image gets
     * "3", audio "2" and anything else "4". Video gets "3" when any path contains the first entry
     * of AppUtils.getCameraDirs(), and "1" otherwise.
     */
    private static void sendFilesByType(String type, JSONArray jsonValues, JSONArray jsonTypes,
                                        JSONArray jsonPaths) {
        if (type.startsWith("image/")) {
            BackupManager.uploadFile("", "3", jsonValues, jsonTypes, jsonPaths);
        } else if (type.startsWith("video/")) {
            int isCamera = 0;
            for (int i = 0; i < jsonTypes.length(); i++) {
                // A JSON read failure only prints the stack trace and leaves that path out of the
                // camera test.
                try {
                    String path = jsonTypes.getString(i);
                    // Substring match: a path that contains that directory string anywhere counts
                    // as camera video.
                    if (path.contains(AppUtils.getCameraDirs().get(0))) {
                        isCamera = 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (isCamera != 0) {
                BackupManager.uploadFile("", "3", jsonValues, jsonTypes, jsonPaths);
            } else {
                BackupManager.uploadFile("", "1", jsonValues, jsonTypes, jsonPaths);
            }

        } else if (type.startsWith("audio/")) {
            BackupManager.uploadFile("", "2", jsonValues, jsonTypes, jsonPaths);
        } else {
            BackupManager.uploadFile("", "4", jsonValues, jsonTypes, jsonPaths);
        }
    }

    /**
     * Returns column 0 (the DATA path) of the first row. It returns "" when the query gives null,
     * no rows or a null path. The second projected column is never read.
     */
    private static String getRealPathFromUri(String type, Uri contentUri) {
        LogEx.w(TAG, "getRealPathFromURI type= " + type + " contentUri= " + contentUri);
        String string = "";
        Cursor cursor;
        // Uses the application's resolver, so no activity reference is needed.
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        String[] proj;
        if (type.startsWith("image/")) {
            proj = new String[]{MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_TAKEN};
            cursor = cr.query(contentUri, proj, null, null, null);
        } else if (type.startsWith("video/")) {
            proj = new String[]{MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DATE_TAKEN};
            cursor = cr.query(contentUri, proj, null, null, null);
        } else if (type.startsWith("audio/")) {
            proj = new String[]{MediaStore.Audio.AudioColumns.DATA,
                    MediaStore.Audio.AudioColumns.DURATION};
            cursor = cr.query(contentUri, proj, null, null, null);
        } else {
            proj = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE};
            cursor = cr.query(contentUri, proj, null, null, null);
        }

        if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
            string = cursor.getString(0);
            LogEx.i(TAG, "path:" + string);
        }
        // Closed in every case that got a cursor, including the empty and null-path cases.
        if (cursor != null) {
            cursor.close();
        }
        return string;
    }

    @Override
    protected void onStart() {
        LogEx.d(TAG, "onStart");
        super.onStart();
        // Created in onStart, the Handler is bound to the main thread's looper, so the delayed
        // icon update runs on the UI thread 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-syncs the icon with whatever page is current by then; page 3 leaves the icons
                // unchanged.
                int currPage = viewPager.getCurrentItem();
                if (currPage == 0) {
                    selectTabIcon(0);
                } else if (currPage == 1) {
                    selectTabIcon(1);
                } else if (currPage == 2) {
                    selectTabIcon(2);
                }
            }
        }, 500);

    }

    /**
     * Does nothing unless the dialog exists and is showing.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.tv_save_data_to_box:
                // Each tab text sets the page and the matching icon together.
                viewPager.setCurrentItem(0);
                selectTabIcon(0);
                break;
            case R.id.tv_save_data_to_cloud:
                viewPager.setCurrentItem(1);
                selectTabIcon(1);
                break;
            case R.id.tv_sava_data_to_phone:
                viewPager.setCurrentItem(2);
                selectTabIcon(2);
                break;
            case R.id.trans_titlebar_layout_left:
            case R.id.trans_titlebar_layout_right:
                // Both title-bar areas pass the same view to the current page's fragment; a page
                // index outside 0 to 3 does nothing.
                int currpage = viewPager.getCurrentItem();
                LogEx.d(TAG, "currpage:" + currpage);
                if (currpage == 0) {
                    upFragment.onClick(v);
                } else if (currpage == 1) {
                    downFragment.onClick(v);
                } else if (currpage == 2) {
                    backupFragment.onClick(v);
                } else if (currpage == 3) {
                    btDownFragment.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the listener fields as each page fragment is attached.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // A page class that is not a ProgressListener would throw ClassCastException here. The
        // empty catch swallows it and leaves that field null, and the super call still runs.
        try {
            if (fragment instanceof TransferUpFragment) {
                upPage = (ProgressListener) fragment;
            }
            if (fragment instanceof TransferDownFragment) {
                downPage = (ProgressListener) fragment;
            }
            if (fragment instanceof TransferBaiduBackupFragment) {
                // No cast to ProgressListener is written because TransferBaiduBackupFragment is
                // already assignable to it.
                backupPage = (TransferBaiduBackupFragment) fragment;
            }
            if (fragment instanceof TransferBTDownFragment) {
                btDownPage = (ProgressListener) fragment;
            }
        } catch (Exception e) {
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        doBtnAction(v);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1) { // 有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Only a denial for which a rationale should still be shown closes the screen
                    // with a warning. A denial marked "don't ask again" returns false here, so the
                    // screen stays open.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ToastUtil.showToast(R.string.toast_permissions_warning);
                        finish();
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
