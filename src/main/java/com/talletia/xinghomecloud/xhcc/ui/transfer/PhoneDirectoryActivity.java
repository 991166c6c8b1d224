/*
 * Lets the user browse the phone's storage volumes, pick files and folders, and hand them to
 * BackupManager for upload to a remote folder. In torrent mode (FROM_TYPE 3) it instead returns
 * the path of one picked .torrent file. The FileManager in fileNavigator owns the current
 * directory. Every move (list tap, breadcrumb tap, back, volume switch) goes through it, then
 * setItems refreshes the list and buildPathBar rebuilds the breadcrumb. Selection changes come
 * from FileListAdapter through onSelectionChanged to refreshUploadButton. sdcardPath and
 * storageType, set when a volume is chosen, decide how absolute paths become breadcrumb labels.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomPhoneActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.SelectableItem;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.FileListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.OnSelectionChangeListener;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhoneDirectoryActivity extends CustomPhoneActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnSelectionChangeListener {

    /**
     * Used as the log tag and also passed to BackupManager as its name.
     */
    static final String TAG = PhoneDirectoryActivity.class.getSimpleName();
    FileManager fileNavigator;
    private FileListAdapter listAdapter;
    PhoneDirectoryHandler handler;
    ListView fileListView;
    ListView diskListView;
    private TextView titleView;
    /**
     * Remote folder returned by LocalFolderActivity in onActivityResult; used when the upload
     * button no longer shows the default target.
     */
    String uploadPath;
    /**
     * Used by onStartUpload only when the target button still shows the default "upload to home
     * cloud" text; if it is empty there, the upload is dropped.
     */
    static String rootUploadPath;
    Button uploadPathButton;
    /**
     * Snapshot of the target button text, taken in onStartUpload before the worker thread starts.
     */
    String uploadTargetPath;
    /**
     * Selection snapshot that the upload thread iterates, so later taps do not change the batch
     * being built.
     */
    List<SelectableItem> selectedItems;
    private BackupManager transferClient;
    private RelativeLayout selectDeviceLayout;
    /**
     * Root of the volume being browsed. onBackClicked compares against it to decide when to close,
     * and it is the prefix swapped for a volume label in breadcrumbs.
     */
    String sdcardPath;
    private Button uploadButton;
    /**
     * Backing list shared with listAdapter; setItems mutates it in place, so the adapter sees
     * changes after notifyDataSetChanged.
     */
    private ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
    TextView noContentView;
    /**
     * 3 selects torrent-picking mode; it defaults to 0 when the intent carries no extra.
     */
    private int fromType = 0;
    /**
     * These values match the disk list rows: row 0 is built-in, row 1 is external, and any later
     * row is OTG.
     */
    int TYPE_BUILT_IN = 0;
    int TYPE_EXTERNAL = 1;
    int TYPE_OTG = 2;
    int storageType = TYPE_BUILT_IN;
    private Drawable arrowDrawable;
    private LinearLayout pathLayout;
    /**
     * Cumulative label path built by buildPathBar; each breadcrumb view gets a prefix of it as its
     * tag.
     */
    private String breadcrumbPath;
    private HorizontalScrollView pathScroll;
    CommonDialog masterDiskDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_directory);
        setImmerse(this);
        titleView = getTitleView();
        titleView.setText(R.string.text_home_directory);

        LogEx.e(TAG, "getStoragePath" + getStoragePaths().toString());
        LogEx.e(TAG, "XUtils.getSdcardPath()" + AppUtils.getStorageRoot());
        initHeader();
        // create instance of FileManager
        fileNavigator = new FileManager();

        // disable the possibility to navigate through hidden file system
        // objects
        fileNavigator.disableHiddenFiles();

        fileNavigator.setSortMode(1);

        handler = new PhoneDirectoryHandler(this);
        // The handler lets BackupManager callbacks reach this activity; the client is released in
        // onDestroy.
        transferClient = new BackupManager(TAG, handler);
        masterDiskDialog = new CommonDialog(this);
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra("FROM_TYPE", 0);
        }
        noContentView = (TextView) findViewById(R.id.folder_upload_no_content_img);
        // 创建一个Drawable对象
        arrowDrawable = getResources().getDrawable(R.drawable.icon_path_arrow);
        // 设置Drawable的大小
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        pathLayout = (LinearLayout) findViewById(R.id.layout_path);
        pathScroll = (HorizontalScrollView) findViewById(R.id.layout_scroll);


        // 这里是磁盘相关的
        selectDeviceLayout = (RelativeLayout) findViewById(R.id.layout_select_device);
        selectDeviceLayout.setOnClickListener(this);
        diskListView = (ListView) findViewById(R.id.list_select_disk);
        // Kept final so the click listener indexes the same list the disk adapter shows.
        final List<String> storagePaths = getStoragePaths();
        StorageTypeAdapter adapter = new StorageTypeAdapter(this, this, storagePaths);
        diskListView.setAdapter(adapter);
        diskListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching volume clears any selection made on the previous volume.
                resetSelection();
                String name;
                noContentView.setVisibility(View.GONE);
                diskListView.setVisibility(View.GONE);
                sdcardPath = storagePaths.get(position);

                if (position == 0) {
                    // Replacing the whole string with a label leaves only the label, so the
                    // breadcrumb for a volume root is a single segment.
                    name = sdcardPath.replace(sdcardPath, getString(R.string.built_in_sd_card));
                    storageType = TYPE_BUILT_IN;
                } else if (position == 1) {
                    name = sdcardPath.replace(sdcardPath, getString(R.string.external_sd_card));
                    storageType = TYPE_EXTERNAL;
                } else {
                    name = sdcardPath.replace(sdcardPath, getString(R.string.otg_sd_card));
                    storageType = TYPE_OTG;
                }

                // Reads the list the adapter was built from, so the index matches the rows shown.
                String pa = storagePaths.get(position);
                // openDir moves the navigator to the volume root. The result is copied because
                // setItems takes an ArrayList.
                ArrayList<String> itemNames = new ArrayList<String>(fileNavigator.openDir(pa));
                setItems(itemNames);

                List<String> buildPath = FileUtils.splitPath(name);
                buildPathBar(buildPath);
            }
        });

        // Upload stays disabled until refreshUploadButton finds at least one selected entry that
        // exists.
        uploadButton = (Button) findViewById(R.id.btn_start_upload);
        uploadButton.setTextColor(getResources().getColor(R.color.text_disenable));
        uploadButton.setText(getString(R.string.text_upload));
        uploadButton.setEnabled(false);
        fileListView = (ListView) findViewById(R.id.phone_directory_list);

        // The adapter holds the navigator so it can resolve selected names against the current
        // directory.
        listAdapter = new FileListAdapter(getApplicationContext(), items, fileNavigator);
        fileListView.setAdapter(listAdapter);

        fileListView.setOnItemClickListener(this);

        uploadPathButton = (Button) findViewById(R.id.btn_upload_modify);
        uploadPathButton.setText(getResources().getString(R.string.text_upload_to)
                + getResources().getString(R.string.home_cloud));

        // If a previous upload folder was saved, its remote listing is requested again.
        String p = AppUtils.getUploadFilePath();
        if (!TextUtils.isEmpty(p)) {
            BackupManager.queryFileList(p, 0);
        }

        // 选择种子文件时隐藏右上角的内容和上传栏
        if (fromType == 3) {
            getRightLayout().setVisibility(View.GONE);
            findViewById(R.id.folder_layout_upload).setVisibility(View.GONE);
        } else {
            getRightLayout().setVisibility(View.VISIBLE);
            findViewById(R.id.folder_layout_upload).setVisibility(View.VISIBLE);
        }

        masterDiskDialog.setTitle(R.string.text_masterdisk_change_remind);
        masterDiskDialog.setMessage(R.string.text_masterdisk_change, 0x0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        masterDiskDialog.getContentView().setLayoutParams(params);
        masterDiskDialog.setCanceledOnTouchOutside(false);
        masterDiskDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        // Returns to MainActivity and closes this screen.
        masterDiskDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回到home界面
                Intent it = new Intent(PhoneDirectoryActivity.this, MainActivity.class);
                startActivity(it);
                finish();
            }
        });

        // Without mounted storage or a storage root there is nothing to browse, so the screen
        // closes. The root listing, free-space query and selection listener are set up only in the
        // else branch.
        if (!AppUtils.isStorageMounted() || TextUtils.isEmpty(AppUtils.getStorageRoot())) {
            ToastUtil.showToast(R.string.toast_no_sdcard);
            finish();
        } else {
            loadRootDirectory();
            BackupManager.queryDiskFreeSpace();
            listAdapter.setListener(this);
        }
    }

    /**
     * 返回各个机器上面的磁盘的路径的列表
     */
    public final List<String> getStoragePaths() {
        // Reads volumes by calling StorageManager.getVolumeList and StorageVolume.getPath through
        // reflection. Paths come back in the order the system returns them, and onCreate treats
        // index 0 as built-in. If a reflective step throws one of the caught exceptions, the paths
        // gathered so far are returned, which may be none, so the disk list shows fewer rows.
        List<String> pathList = new ArrayList<String>();
        // 首先调用getSystemService(Context.STORAGE_SERVICE)返回StorageManager对象
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        try {
            // 获取StorageVolume类的字节码文件
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            // 通过getVolumeList()方法取得StorageVolume。
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            // 取得StrageVolume类里的getPath()方法。
            Method getPath = storageVolumeClazz.getMethod("getPath");
            // 执行getVolumeList()获取StorageVolume数组。
            Object result = getVolumeList.invoke(storageManager);
            // 取得数组长度
            int len = Array.getLength(result);
            for (int i = 0; i < len; i++) {
                Object storageVolumeElement = Array.get(result, i); // 获取存储器
                // 得到存储器路径
                String path = (String) getPath.invoke(storageVolumeElement);
                pathList.add(path);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return pathList;
    }

    private void loadRootDirectory() {
        // The navigator starts on the built-in root from AppUtils, not from the disk list.
        sdcardPath = AppUtils.getStorageRoot();
        String name = sdcardPath;
        // Only the label depends on a non-null root; the whole root string becomes the built-in
        // label.
        if (sdcardPath != null) {
            name = sdcardPath.replace(sdcardPath, getString(R.string.built_in_sd_card));
        }
        String p = AppUtils.getTorrentPath();
        // In torrent mode, reopens the folder where the last torrent was picked, if it still
        // exists on the built-in storage.
        if (!TextUtils.isEmpty(p) && fromType == 3) {
            File f = new File(p);
            // Requiring an exact match or the root plus a separator keeps a sibling such as root
            // "/a/b" from matching "/a/bc". For example, with root "/sdcard" and saved
            // "/sdcard/Download", the breadcrumb becomes the label followed by "Download".
            if (f.exists() && (p.equals(sdcardPath) || p.startsWith(sdcardPath + File.separator))) {
                String name1 = p.replace(sdcardPath, getString(R.string.built_in_sd_card));
                List<String> buildPath = FileUtils.splitPath(name1);
                buildPathBar(FileUtils.splitPath(name1));
                // The root is opened first so the later enterDirectory calls walk down from it
                // relative to the current directory.
                ArrayList<String> itemNames = new ArrayList<String>(fileNavigator.openDir(sdcardPath));
                setItems(itemNames);

                // Drops the first segment, which stands for the root already opened, so only
                // subfolder names are entered.
                buildPath.remove(0);
                // Each step refreshes the list; the last call leaves the deepest folder on screen.
                for (int i = 0; i < buildPath.size(); i++) {
                    ArrayList<String> itemNames2 = fileNavigator.enterDirectory(buildPath.get(i));
                    setItems(itemNames2);
                }

            } else {
                // The saved torrent folder is forgotten only when it no longer exists, not when it
                // lies outside the built-in root.
                if (!f.exists()) {
                    AppUtils.clearTorrentPath();
                }
                buildPathBar(FileUtils.splitPath(name));
                ArrayList<String> itemNames = new ArrayList<String>(
                        this.fileNavigator.openDir(this.sdcardPath));
                this.setItems(itemNames);
            }
        } else {
            buildPathBar(FileUtils.splitPath(name));
            ArrayList<String> itemNames = new ArrayList<String>(
                    this.fileNavigator.openDir(this.sdcardPath));
            this.setItems(itemNames);
        }
    }

    private void setItems(ArrayList<String> fileList) {

        // The shared list is emptied first, so every branch below leaves no stale rows.
        if (!items.isEmpty())
            items.clear();

        // An empty list only shows the no-content view; items was cleared above, and the adapter
        // is notified of that.
        if (fileList.size() == 0) {
            noContentView.setVisibility(View.VISIBLE);
            listAdapter.notifyDataSetChanged();
        } else if (storageType != TYPE_BUILT_IN && fileList.size() == 1
                && fileList.get(0).equals("Emtpy")) {
            noContentView.setVisibility(View.VISIBLE);
            listAdapter.notifyDataSetChanged();
        } else {
            for (String file : fileList) {
                items.add(new SelectableItem(file));
            }
            // Posted so the reset to the first row runs after the list has laid out the new items.
            fileListView.post(new Runnable() {
                @Override
                public void run() {
                    fileListView.requestFocusFromTouch();
                    fileListView.setSelection(0);
                }
            });

            listAdapter.notifyDataSetChanged();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */

    @Override
    public void onClick(View view) {
        // Tapping the device header toggles the volume picker.
        switch (view.getId()) {
            case R.id.layout_select_device:
                if (diskListView.getVisibility() == View.GONE) {
                    diskListView.setVisibility(View.VISIBLE);
                } else {
                    diskListView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

        // Any tap in the file list closes an open volume picker.
        if (diskListView.getVisibility() == View.VISIBLE) {
            diskListView.setVisibility(View.GONE);
        }
        SelectableItem selectedFile = (SelectableItem) this.listAdapter.getItem(index);

        // Files are ignored here; selecting them is handled by the adapter through
        // onSelectionChanged.
        String p = this.fileNavigator.getCurrentDir() + "/" + selectedFile.getPath();
        File f = new File(p);
        if (!f.isDirectory()) {
            return;
        }
        String name;
        // Builds the breadcrumb label from the absolute path, e.g. "/storage/emulated/0/DCIM" on
        // built-in becomes the built-in label followed by "/DCIM".
        if (storageType == TYPE_BUILT_IN) {
            name = p.replace(sdcardPath, getString(R.string.built_in_sd_card));
        } else if (storageType == TYPE_EXTERNAL) {
            name = p.replace(sdcardPath, getString(R.string.external_sd_card));
        } else {
            name = p.replace(sdcardPath, getString(R.string.otg_sd_card));
        }

        List<String> buildPath = FileUtils.splitPath(name);

        // Entering a folder always drops the previous folder's selection.
        resetSelection();
        // list() returns null when the folder cannot be listed; the no-content view is then left
        // unchanged.
        String[] files = f.list();
        if (files != null) {
            // 不计算隐藏文件
            int count = files.length;
            for (int x = 0; x < files.length; x++) {
                // Entries whose name starts with '.' are not counted, because the navigator was
                // told to hide them.
                if (files[x].toString().charAt(0) == '.') {
                    count -= 1;
                }
            }
            if (count == 0) {
                noContentView.setVisibility(View.VISIBLE);
            } else {
                noContentView.setVisibility(View.GONE);
            }
        }

        // The no-content state is already updated above; the list and breadcrumb change only
        // if the directory is readable.
        if (f.canRead()) { // if directory can be opened show list of child
            // files
            ArrayList<String> itemNames2 = fileNavigator.enterDirectory(selectedFile.getPath());
            this.setItems(itemNames2);
            this.buildPathBar(buildPath);

            LogEx.d(TAG, "current directory: " + this.fileNavigator.getCurrentDir());
        } else
            LogEx.d(TAG, "directory can not be read " + f.getAbsolutePath());
    }

    @Override
    protected final void onSelectAllClicked() {
        // Marks every row, then recomputes the button state and count from the adapter.
        this.listAdapter.selectAll(true);
        refreshUploadButton();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onSelectNoneClicked() {
        resetSelection();
    }

    /**
     * 选择取消之后，重置之前的选择
     */
    public final void resetSelection() {
        // Restores the header to its select-all text and disables upload; used on every navigation
        // and volume switch.
        getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));
        this.listAdapter.selectAll(false);
        uploadButton.setTextColor(getResources().getColor(R.color.text_disenable));
        uploadButton.setText(getString(R.string.text_upload));
        uploadButton.setEnabled(false);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onStartUpload() {
        // A last network type of -1 is treated as not connected, and the upload is refused.
        if (SdkConfig.lastNetworkType == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            return;
        }
        // The target is read from the button text, which is either the default home-cloud label or
        // the one set in onActivityResult.
        uploadTargetPath = uploadPathButton.getText().toString();
        if (TextUtils.isEmpty(uploadTargetPath)) {
            ToastUtil.showToast(R.string.text_input_hcpth);
            return;
        }
        selectedItems = this.listAdapter.getSelectedFiles();
        if (selectedItems.size() <= 0) {
            return;
        }

        // Runs on a background thread because it checks each selected path on disk before building
        // the request.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // The three arrays are parallel: each selected entry that exists adds its absolute
                // path, an empty name, and "1" for a file or "2" otherwise. Null entries and paths
                // that no longer exist add nothing.
                JSONArray pathArray = new JSONArray();
                JSONArray fileNameArray = new JSONArray();
                JSONArray typeArray = new JSONArray();
                String path = null;
                boolean isfile = false;
                boolean isfolder = false;
                for (int i = 0, k = selectedItems.size(); i < k; i++) {
                    if (selectedItems.get(i) == null) {
                        continue;
                    }
                    path = fileNavigator.getCurrentDir() + File.separator
                            + selectedItems.get(i).getPath();
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File f = new File(path);
                    if (!f.exists()) {
                        continue;
                    }
                    pathArray.put(path);
                    fileNameArray.put("");
                    if (f.isFile()) {
                        // 如果是文件
                        LogEx.d(TAG, "local path = " + path + "; tv path = "
                                + uploadPathButton.getText().toString());
                        typeArray.put("1");
                        isfile = true;
                    } else {
                        LogEx.w(TAG, "local path = " + path + "; tv path = "
                                + uploadPathButton.getText().toString());
                        typeArray.put("2");
                        isfolder = true;
                    }
                }
                // If no selected path still exists, nothing is sent.
                if (!isfile && !isfolder) {
                    return;

                }

                String p = null;
                // When the button still shows the default text, the static root path is used;
                // otherwise the folder chosen in LocalFolderActivity is used.
                if (uploadTargetPath.equals(getResources().getString(R.string.text_upload_to)
                        + getResources().getString(R.string.home_cloud))) {
                    if (TextUtils.isEmpty(rootUploadPath)) {
                        return;
                    }
                    p = rootUploadPath;
                    LogEx.w(TAG, "上传到根目录:" + p);
                } else {
                    p = uploadPath;
                }
                LogEx.w(TAG, "uploadpath:" + p);
                BackupManager.uploadFile(p, "4", typeArray, pathArray,
                        fileNameArray);
                Intent it = new Intent(PhoneDirectoryActivity.this, MainActivity.class);
                it.putExtra("from_upload", "from_upload");
                // The result marks the return to MainActivity as coming from an upload; the
                // handler message is sent after the request is issued.
                setResult(RESULT_OK, it);
                handler.sendEmptyMessage(2222);
            }
        });
        t.start();
    }

    @Override
    protected final void onModifyUpload() {
        if (SdkConfig.lastNetworkType == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            return;
        }
        // FROM_TYPE 1 opens the folder picker. Its answer arrives in onActivityResult, which
        // accepts any OK result that carries data.
        Intent intent = new Intent(PhoneDirectoryActivity.this, LocalFolderActivity.class);
        intent.putExtra("FROM_TYPE", 1);
        startActivityForResult(intent, 100);
    }

    @Override
    protected final void onBackClicked() {
        noContentView.setVisibility(View.GONE);
        String current = this.fileNavigator.getCurrentDir();
        LogEx.e(TAG, "homeCurrentPath = " + sdcardPath);
        LogEx.e(TAG, "current = " + current);
        // Below the volume root, one level is popped and the breadcrumb is relabelled for the
        // active volume type. At the root, the activity closes.
        if (!current.equals(sdcardPath)) {
            resetSelection();
            this.setItems(this.fileNavigator.goToParent());
            current = this.fileNavigator.getCurrentDir();
            LogEx.e(TAG, "current = " + current);
            String name;
            if (storageType == TYPE_BUILT_IN) {
                name = current.replace(sdcardPath, getString(R.string.built_in_sd_card));
            } else if (storageType == TYPE_EXTERNAL) {
                name = current.replace(sdcardPath, getString(R.string.external_sd_card));
            } else {
                name = current.replace(sdcardPath, getString(R.string.otg_sd_card));
            }

            List<String> buildPath = FileUtils.splitPath(name);
            buildPathBar(buildPath);
        } else if (current.equals(sdcardPath) || current.equals("/")) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // KEY_DIR is the display name shown on the button; UPLOADPATH is the remote path used
            // by onStartUpload. Both are persisted through AppUtils.
            String dir = data.getStringExtra("KEY_DIR");
            uploadPath = data.getStringExtra("UPLOADPATH");
            LogEx.d(TAG, "uploadpath = " + uploadPath);
            uploadPathButton.setText(getResources().getString(R.string.text_upload_to) + dir);
            AppUtils.setUploadFilePath(uploadPath);
            AppUtils.setUploadFileDirPath(dir);
        }
    }

    private void buildPathBar(final List<String> pathList) {

        // An UNSPECIFIED spec measures each breadcrumb at its natural width, so the total can be
        // compared with the screen.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pathLayout.removeAllViews();
        // Each view's tag is the cumulative path up to and including it, with a trailing
        // separator. For example, segments [label, "DCIM", "Camera"] give "label/", "label/DCIM/",
        // and "label/DCIM/Camera/".
        breadcrumbPath = "";
        int viewsWidth = 0;
        for (int i = 0, j = pathList.size(); i < j; i++) {
            final String p = pathList.get(i);
            final TextView pathView = new TextView(PhoneDirectoryActivity.this);
            pathView.setText(p);
            pathView.setSingleLine();
            pathView.setGravity(Gravity.CENTER);
            pathView.setTextColor(getResources().getColor(R.color.text_primary));
            pathView.setTextSize(15);
            breadcrumbPath = breadcrumbPath + pathView.getText() + File.separator;
            pathView.setTag(breadcrumbPath);
            pathView.setCompoundDrawables(null, null, arrowDrawable, null);
            pathView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diskListView.getVisibility() == View.VISIBLE) {
                        diskListView.setVisibility(View.GONE);
                    }
                    String current = fileNavigator.getCurrentDir();
                    String buildPath = pathView.getTag().toString();
                    // Swapping the first label back for sdcardPath turns the tag into an absolute
                    // path with a trailing separator, so it can be compared with the current
                    // directory plus a separator.
                    buildPath = buildPath.replace(pathList.get(0), sdcardPath);
                    // Tapping the crumb of the folder already shown does nothing; any other crumb
                    // pops the navigator back and rebuilds the bar from that crumb's tag.
                    if (!buildPath.equals(current + File.separator)) {
                        noContentView.setVisibility(View.GONE);
                        resetSelection();
                        setItems(fileNavigator.popToPath(current, buildPath));
                        buildPathBar(FileUtils.splitPath(pathView.getTag().toString()));
                    }
                }
            });
            pathLayout.addView(pathView);

            pathView.measure(w, w);
            int tvWidth = pathView.getMeasuredWidth();
            viewsWidth += tvWidth;
        }
        // Strips the trailing separator from the full breadcrumb path.
        if (breadcrumbPath.lastIndexOf("/") != -1) {
            breadcrumbPath = breadcrumbPath.substring(0, breadcrumbPath.length() - 1);
        }

        // 控制位置
        LogEx.i(TAG, "viewsWidth:" + viewsWidth);
        // When the crumbs are wider than the screen minus the margin, the scroll is posted to the
        // end so the deepest folder stays visible.
        float screenwidth = MyApplication.SCREEN_WIDTH - getResources().getDimension(R.dimen.y49);
        LogEx.i(TAG, "screenwidth:" + screenwidth);
        if (viewsWidth > screenwidth) {
            // This amount is only logged; the scroll target is the layout's full width.
            int maxScrollAmount = MyApplication.SCREEN_WIDTH - pathScroll.getWidth();
            LogEx.i(TAG, "offset:" + maxScrollAmount);
            pathScroll.post(new Runnable() {
                @Override
                public void run() {
                    pathScroll.smoothScrollTo(pathLayout.getWidth(), 0);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // The hardware back key uses the same go-up-or-close logic as the header back button.
        this.onBackClicked();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */

    @Override
    public void onDestroy() {
        // Releasing the client stops handler callbacks to a destroyed activity, and dismissing the
        // dialog avoids leaving a window attached.
        this.transferClient.release();
        if (masterDiskDialog != null) {
            masterDiskDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public final void onSelectionChanged(boolean add, String path) {

        // In torrent mode only an added selection is checked; removals fall through to the button
        // refresh.
        if (fromType == 3 && add) {
            LogEx.d(TAG, "url:" + path);
            // Takes the text after the last '.', e.g. "a/b.torrent" gives "torrent". A path with
            // no dot yields the whole path, which is rejected.
            String sub_ext = path.substring(path.lastIndexOf(".") + 1);
            LogEx.d(TAG, "sub_ext:" + sub_ext);
            if (!sub_ext.equals("torrent")) {
                resetSelection();
                ToastUtil.showToast(R.string.toast_please_click_torrent);
                return;
            }
            // The parent folder is saved so loadRootDirectory can reopen it next time; the full
            // file path is returned under KEY_DIR.
            AppUtils.setTorrentPath(FileUtils.getParentPath(path));
            Intent it = new Intent();
            it.putExtra("KEY_DIR", path);
            setResult(RESULT_OK, it);
            finish();
        } else {
            refreshUploadButton();
        }
    }

    /**
     * 文件列表选择中
     */
    private void refreshUploadButton() {
        // The button shows the count of all selected entries, but it is enabled only if at least
        // one of them still exists on disk as a file or folder.
        List<SelectableItem> selectFiles = this.listAdapter.getSelectedFiles();
        String p = null;
        if (selectFiles.size() <= 0) {
            uploadButton.setTextColor(getResources().getColor(R.color.text_disenable));
            uploadButton.setText(getString(R.string.text_upload));
            uploadButton.setEnabled(false);
        } else {
            boolean isFile = false;
            boolean isFolder = false;
            for (int i = 0; i < selectFiles.size(); i++) {
                SelectableItem info = selectFiles.get(i);
                p = fileNavigator.getCurrentDir() + File.separator + selectFiles.get(i).getPath();
                if (TextUtils.isEmpty(p)) {
                    continue;
                }
                File file = new File(p);
                if (!file.exists()) {
                    continue;
                }
                if (file.isFile()) {
                    isFile = true;
                } else {
                    isFolder = true;
                }
            }
            // 选择文件个数
            uploadButton.setText(String.format(getString(R.string.text_upload_finish_num),
                    selectFiles.size()));

            if (!isFile && !isFolder) {
                uploadButton.setTextColor(getResources().getColor(R.color.text_disenable));
                uploadButton.setEnabled(false);
            } else {
                uploadButton.setTextColor(getResources().getColor(R.color.text_primary));
                uploadButton.setEnabled(true);
            }
        }
    }
}
