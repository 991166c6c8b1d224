/*
 * Lets the user browse a cloud drive through McloudFileApi, select entries, pick a destination
 * folder and pass the selected files to BackupManager.uploadCMCloudFiletoStb. Listing starts from
 * the root id stored in McsConfig. Each folder click clears items, extends currentPath and
 * requests the first page of that folder by its id, and scrolling to the end requests the next
 * page of the same folder. showFileNodes appends each page, caches the whole folder under
 * currentPath and decides whether more pages may exist. Going back does not re-list: navigateUp
 * restores the parent from dirCache, and the upload button follows the adapter's selection through
 * onSelectionChanged.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.McloudFileNode.Order;
import com.chinamobile.mcloud.api.file.McloudFileNode.SyncType;
import com.huawei.mcs.base.config.McsConfig;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomPhoneActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.LoadingListener;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.RecItemClick;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.XRecyclerView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.divider.DividerBuilder;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter.MCloudUploadAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter.SelectionListener;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCloudUploadActivity extends CustomPhoneActivity implements SelectionListener {
    /**
     * Rows asked for in one listDir request; showFileNodes also divides by it to tell whether the
     * last page was full.
     */
    static int PAGE_SIZE = 100;
    static final String TAG = MCloudUploadActivity.class.getSimpleName();
    /**
     * Keyed by the readable path ending in File.separator; each value is a separate copy of every
     * row loaded for that folder, so navigateUp can show the parent without a new request.
     */
    HashMap<String, List<HcFile>> dirCache = new HashMap<String, List<HcFile>>();
    XRecyclerView recyclerView;
    /**
     * Rows of the folder on screen, across all pages loaded so far; showFileNodes only appends, so
     * it must be cleared before another folder is listed.
     */
    List<HcFile> items = new ArrayList<HcFile>();
    MCloudUploadAdapter adapter;
    private HorizontalScrollView pathScrollView;
    private LinearLayout pathLayout;
    private Drawable arrowDrawable;
    /**
     * rootPath holds the id of the folder being listed, which load-more reuses, while currentPath
     * is the crumb path of names, always ending with File.separator, used as the dirCache key.
     */
    String rootPath, currentPath;
    McloudFileApi fileApi;
    McloudUploadFileListener listCallback;
    private Button upLoadButton, modifyButton;
    private BackupManager sdkHelper;
    McloudUploadHandler presenter;
    /**
     * Destination chosen in LocalFolderActivity; onStartUpload refuses to send while it is null or
     * empty.
     */
    String uploadPath;
    TextView emptyView;
    /**
     * onStartUpload shows an account-mismatch toast and sends nothing while this is false.
     */
    boolean accountMatched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogEx.w(TAG, "onCreate");
        setContentView(R.layout.activity_mcloud_upload_box);
        setImmerse(this, 0);
        setTitle(R.string.text_home_directory);
        initHeader();

        presenter = new McloudUploadHandler(this);
        sdkHelper = new BackupManager(TAG, presenter);
        arrowDrawable = getResources().getDrawable(R.drawable.icon_path_arrow);
        // Bounds must be set by hand because showPathBar attaches the arrow with
        // setCompoundDrawables, which draws nothing for a drawable without bounds.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        findViewById(R.id.layout_select_device).setClickable(false);
        // The first crumb is the home_cloud name, so a fresh screen shows a single crumb such as
        // "Name/".
        currentPath = getString(R.string.home_cloud) + File.separator;
        pathLayout = (LinearLayout) findViewById(R.id.layout_path);
        pathScrollView = (HorizontalScrollView) findViewById(R.id.layout_scroll);
        emptyView = (TextView) findViewById(R.id.folder_upload_no_content_img);
        recyclerView = (XRecyclerView) findViewById(R.id.phone_directory_list);
        upLoadButton = (Button) findViewById(R.id.btn_start_upload);
        upLoadButton.setTextColor(getResources().getColor(R.color.text_disenable));
        upLoadButton.setText(getString(R.string.text_transfer_download));
        upLoadButton.setEnabled(false);
        modifyButton = (Button) findViewById(R.id.btn_upload_modify);
        modifyButton.setText(getString(R.string.text_load_to) + getString(R.string.home_cloud));
        adapter = new MCloudUploadAdapter(this, recyclerView);
        adapter.setListener(this);
        adapter.setRecItemClick(new RecItemClick() {
            @Override
            public final void onItemClick(int position, Object object, int action, Object holder) {
                HcFile file = (HcFile) object;
                super.onItemClick(position, file, action, (MCloudUploadAdapter.ViewHolder) holder);
                String targetPath = file.getFileId();
                // Only folders with a non-empty id are opened; the list is cleared first because
                // the coming page is appended to items.
                if (!TextUtils.isEmpty(targetPath) && !file.isFile()) {
                    items.clear();
                    // For example "Cloud/" plus a folder named "Docs" becomes "Cloud/Docs/", which
                    // is also the key the new listing is cached under.
                    currentPath += file.getFileName() + File.separator;
                    showPathBar(FileUtils.splitPath(currentPath));
                    resetSelection();
                    showProgress();
                    loadDirectory(targetPath);
                }
            }
        });
        recyclerView.getListView().setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.initLayout();
        recyclerView.addItemDecoration(new DividerBuilder(recyclerView.getContext()).withDefaults()
                .size(recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.y1)).build());
        recyclerView.setLoadingListener(new LoadingListener() {
            @Override
            public final void onRefresh() {
            }

            @Override
            public final void onLoadMore(int pageIndex) {
                // The next page starts just after the items already held. For example, after 100
                // items the request covers 101 to 200 of rootPath. Nodes with empty names are
                // never counted.
                loadDirectory(rootPath, items.size() + 1);
            }
        });
        recyclerView.initLoadMore();
        listCallback = new McloudUploadFileListener(this);
        fileApi = McloudSdk.getInstance().mCloudFileApi();
        showProgress();
        BackupManager.queryMasterHecaiyunDisk();
        // The root folder is listed by the id stored under hiCloud_userroot_id, between the two
        // BackupManager queries.
        loadDirectory(McsConfig.get("hiCloud_userroot_id"));
        BackupManager.queryCMCloudStatus();
    }

    /**
     * load the first page of a directory
     */
    final void loadDirectory(String path) {
        rootPath = path;
        // Resetting the page makes later load-more requests count from this folder's first page.
        recyclerView.setPage(1);
        LogEx.d(TAG, "rootPath:" + path);
        showPathBar(FileUtils.splitPath(currentPath));
        // Asks for entries 1 to PAGE_SIZE, that is 1 to 100, sorted by name; the nodes come back
        // through listCallback.
        fileApi.listDir(this, listCallback, path + File.separator, 1, PAGE_SIZE, Order.name, SyncType.autoSync).exec();
    }

    /**
     * load the next page of a directory, starting at the given index
     */
    void loadDirectory(String path, int start) {
        // Unlike the one-argument form, it neither resets the page nor touches items, so the rows
        // it brings are added after those already shown.
        rootPath = path;
        LogEx.d(TAG, "rootPath:" + path);
        showPathBar(FileUtils.splitPath(currentPath));
        fileApi.listDir(this, listCallback, path + File.separator, start, start + PAGE_SIZE - 1, Order.name, SyncType.autoSync).exec();
    }

    @Override
    protected final void onSelectAllClicked() {
        adapter.setAllSelected(true);
        updateUploadButton();
    }

    @Override
    protected final void onSelectNoneClicked() {
        resetSelection();
    }

    @Override
    protected final void onStartUpload() {
        // The checks run in this order and the first that fails shows its own toast: no network
        // (type -1), no destination, then accounts not matched.
        if (SdkConfig.lastNetworkType == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            return;
        } else if (TextUtils.isEmpty(uploadPath)) {
            ToastUtil.showToast(R.string.text_input_hcpth);
            return;
        }else if(!accountMatched){
            ToastUtil.showToast(R.string.hecloud_transfer_account_diffrent);
            return;
        }
        List<HcFile> files = adapter.getSelectedList();
        // An empty selection returns without any message.
        if (files == null || files.isEmpty()) {
            return;
        }
        boolean hasFolder = false;
        // Each selected entry becomes an object holding filename, mcloudfileid and filemode, where
        // 1 marks a file and 2 a folder.
        JSONArray jsonArray = new JSONArray();
        try {
            for (HcFile file : files) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("filename", file.getFileName());
                jsonObj.put("mcloudfileid", file.getFileId());
                if(file.isFile()){
                    jsonObj.put("filemode", 1);
                }else{
                    hasFolder = true;
                    jsonObj.put("filemode", 2);
                }
                jsonArray.put(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A single folder anywhere in the selection cancels the whole transfer.
        if (hasFolder) {
            ToastUtil.showToast(R.string.text_download_dir_not_support);
            return;
        }
        BackupManager.uploadCMCloudFiletoStb(AppUtils.getBackupHeAccount(),uploadPath,jsonArray);
        // The caller gets RESULT_OK with a from_exupload marker after the request is handed over,
        // and this screen closes.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from_exupload", "from_exupload");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected final void onModifyUpload() {
        // With no network the picker is not opened and uploadPath stays as it was.
        if (-1 == SdkConfig.lastNetworkType) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
        } else {
            Intent intent = new Intent(this, LocalFolderActivity.class);
            intent.putExtra("FROM_TYPE", 7);
            // The chosen folder comes back in onActivityResult under request code 100.
            startActivityForResult(intent,100);
        }
    }

    @Override
    protected final void onBackClicked() {
        navigateUp();
    }

    @Override
    public final void onSelectionChanged() {
        updateUploadButton();
    }

    @Override
    protected void onActivityResult(int requstCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result with data replaces uploadPath and
        // shows its KEY_DIR name on the modify button.
        if(resultCode == Activity.RESULT_OK && data != null){
            String directoryName = data.getStringExtra("KEY_DIR");
            uploadPath = data.getStringExtra("UPLOADPATH");
            LogEx.d(TAG, "UploadPath = "+uploadPath);
            modifyButton.setText(directoryName);
        }
    }

    @Override
    public void onBackPressed() {
        navigateUp();
    }

    private void showPathBar(List<String> directories) {
        // A zero size with UNSPECIFIED lets each crumb measure to its natural text width, summed
        // into wallr.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        pathLayout.removeAllViews();
        int len = directories.size();
        String path = "";
        int wallr = 0;
        for (int i = 0; i < len; ++i) {
            final TextView view = new TextView(this);
            view.setText(directories.get(i));
            view.setSingleLine();
            view.setGravity(Gravity.CENTER);
            view.setTextColor(getResources().getColor(R.color.text_primary));
            view.setTextSize(15);
            // Each crumb's tag is the path up to and including it: crumbs A, B, C get tags "A/",
            // "A/B/" and "A/B/C/".
            path += view.getText() + File.separator;
            final List<String> pathName = directories;
            view.setTag(path);
            view.setCompoundDrawables(null, null, arrowDrawable, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    String targetPath = view.getTag().toString();
                    // The first crumb's name is swapped for app_name before comparing with
                    // currentPath; on any other crumb the bar is redrawn for that crumb's path and
                    // navigateUp moves exactly one level up, whichever ancestor was tapped.
                    if (!targetPath.replace(pathName.get(0), getString(R.string.app_name)).equals(currentPath)) {//文件名带有文件开头关键字路径判断无效
                        emptyView.setVisibility(View.GONE);
                        resetSelection();
                        (MCloudUploadActivity.this).showPathBar(FileUtils.splitPath(targetPath));
                        (MCloudUploadActivity.this).navigateUp();
                    }
                }
            });
            pathLayout.addView(view);
            view.measure(w, w);
            wallr += view.getMeasuredWidth();
        }
        // When the crumbs are wider than the screen minus the y49 margin, scroll to the crumbs'
        // width minus the scroll view's width, once they are laid out.
        if(wallr > MyApplication.SCREEN_WIDTH - getResources().getDimension(R.dimen.y49)) {
            // The offset uses the scroll view's width at this moment: crumbs 900 px wide in a 700
            // px view scroll to x = 200.
            final int i = wallr - pathScrollView.getWidth();
            pathScrollView.post(new Runnable() {
                @Override
                public void run() {
                    pathScrollView.smoothScrollTo(i, 0);
                }
            });
        }
    }

    /**
     * reset to no selected
     */
    final void resetSelection() {
            // Puts the header's right text back to "select all" and leaves the upload button
            // disabled with its default label.
            getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));
        adapter.setAllSelected(false);
        upLoadButton.setTextColor(getResources().getColor(R.color.text_disenable));
        upLoadButton.setText(getString(R.string.text_transfer_download));
        upLoadButton.setEnabled(false);
    }

    private void updateUploadButton() {
        List<HcFile> list = adapter.getSelectedList();
        // With nothing selected the button is disabled and shows its default label.
        if (list.isEmpty()) {
            upLoadButton.setTextColor(getResources().getColor(R.color.text_disenable));
            upLoadButton.setText(getString(R.string.text_transfer_download));
            upLoadButton.setEnabled(false);
        } else {
            boolean hasDir = false;
            boolean hasFile = false;
            for (HcFile file : list) {
                // Entries with an empty path name do not count; if every selected entry lacks one,
                // the button keeps whatever state it had.
                if(TextUtils.isEmpty(file.getPathName())){
                    continue;
                }
                if (file.isFile()) {
                    hasFile = true;
                } else {
                    hasDir = true;
                }
            }
            if (hasFile || hasDir) {
                upLoadButton.setTextColor(getResources().getColor(R.color.text_primary));
                // The count shown is the full selection size, skipped entries included, so three
                // selected rows put 3 into the format string.
                upLoadButton.setText(String.format(getString(R.string.text_download_finish_num), list.size()));
                upLoadButton.setEnabled(true);
            }
        }
    }

    /**
     * move up to parent directory
     */
    final void navigateUp() {
        // Only at the app_name root does going back close the screen; anywhere else it moves up a
        // folder.
        if (currentPath.equals(getString(R.string.app_name) + File.separator)) {
            finish();
        } else {
            String path = currentPath;
            // When the path holds a separator its last character, the trailing separator, is
            // dropped: "A/B/C/" becomes "A/B/C" before FileUtils.getParentPath is applied.
            int pos = path.lastIndexOf(File.separator);
            if (pos != -1) {
                path = path.substring(0, path.length() - 1);
            }
            String parent = FileUtils.getParentPath(path) + File.separator;
            showPathBar(FileUtils.splitPath(parent));
            List<HcFile> list = dirCache.get(parent);
            // If the parent has no cached rows, only the path bar changes; items and currentPath
            // stay as they were.
            if (list != null && !list.isEmpty()) {
                items.clear();
                items.addAll(list);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(items);
                // The folder being left loses its cache entry, so opening it again fills its list
                // anew.
                dirCache.remove(currentPath);
                currentPath = parent;
            }
        }
    }

    /**
     * append the listed cloud nodes, cache them for the current path and show them
     */
    void showFileNodes(McloudFileNode[] nodes) {
        // Nodes with an empty name are skipped entirely and never reach items or the cache.
        for (McloudFileNode node : nodes) {
            HcFile file = new HcFile();
            String name = node.name;
            if (!TextUtils.isEmpty(name)) {
                file.setPathName(node.remotePath);
                file.setFileId(node.id);
                file.setFileName(name);
                file.setIsFile(node.isFile);
                file.setModifyTime(DateUtil.toCompactFormat(node.updateTime));
                file.setFileSize(FileUtils.formatSize(node.size));
                items.add(file);
            }
        }
        // An empty folder shows emptyView and leaves both dirCache and the no-more flag untouched.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (!items.isEmpty() && dirCache != null) {
                // A separate copy is stored so that the items.clear() done on the next folder
                // click leaves the cache intact; an existing entry is refilled in place.
                List<HcFile> list = new ArrayList<HcFile>();
                list.addAll(items);
                List<HcFile> cached = dirCache.get(currentPath);
                if (cached == null) {
                    dirCache.put(currentPath, list);
                } else {
                    cached.clear();
                    cached.addAll(list);
                }
            }
            // a partly filled page means there is nothing more to load
            if (items.size() % PAGE_SIZE != 0) {
                // With 250 rows 250 % 100 is 50 and loading stops; with exactly 200 rows the
                // remainder is 0, so one more request is still allowed.
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
            // The adapter is given the whole items list, old pages and new together.
            adapter.setData(items);
        }
    }

}
