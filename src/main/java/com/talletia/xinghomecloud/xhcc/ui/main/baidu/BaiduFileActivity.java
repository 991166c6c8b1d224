/*
 * Browses a Baidu drive folder through asynchronous OkHttp calls on one shared client, fetching a
 * page of up to PAGE rows per request. Callback classes and FileHandler carry the answers back to
 * update fileList, the page cache and the path bar. Edit mode in the adapter drives selection.
 * Copy and move remember the selection while the user browses to a target folder; paste then sends
 * one batch request built from each selected path and that folder. Delete and rename use the same
 * batch "list" form. Back first leaves selection or a pending paste, then climbs to the parent and
 * restores the scroll position saved on entry, and only closes the screen at homePath. Box
 * download tasks go through BackupManager, which is released in onDestroy.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderopInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.filelist.FileListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.filelist.SelectionListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.SelectDiskAdapter;
import com.talletia.xinghomecloud.xhcc.ui.setting.b.BaiduOAuth;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Baidu netdisk browser: lists the app folder /apps/hinas page by page through the PCS file REST
 * service (setting BaiduPcsServer), makes folders, renames, moves, copies and deletes there, and
 * downloads files to the phone or hands them to the box to download.
 */
public class BaiduFileActivity extends CustomTitleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListener,
        SelectionListener {
    public static final String FROM = "FROM_TYPE";
    static final String TAG = BaiduFileActivity.class.getSimpleName();
    static final String HOME = "/apps/hinas";
    /**
     * Rows per listing request: page n asks for the range n*100 to (n+1)*100, so page 2 asks for
     * "200-300".
     */
    private static final int PAGE = 100;
    /**
     * One client shared by every instance, so OkHttp pools connections across all requests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    final String[] illegalNameChars = {"?", "\uff1f", "~", "*", "/", "\\", "|", ":", "\"", "<", ">"};
    FileHandler handler;
    BackupManager mainManager;
    /**
     * Receives the replies to rename requests and turns them into handler messages.
     */
    final PcsClient cloudClient = new PcsClient();
    String accessToken;
    int pendingCount;
    /**
     * currentPath never ends in a slash unless it is "/", because loadFileList trims it.
     */
    String currentPath = HOME, homePath = HOME, rootPath = HOME, homeAlias = "hinas";
    final List<HcFile> fileList = new ArrayList<>();
    FileListAdapter fileAdapter;
    ListView fileListView;
    PullToRefreshListView pullRefreshList;
    TextView emptyContentView;
    final List<DiskSpaceInfo> diskList = new ArrayList<>();
    SelectDiskAdapter diskAdapter;
    ListView diskListView;
    /**
     * Rows last shown for each folder path. updateFileItems fills it; goBackDirectory reads it
     * when stepping back.
     */
    final HashMap<String, List<HcFile>> pageCache = new HashMap<>();
    final HashMap<String, Integer> visitedPageNo = new HashMap<>();
    int pageIndex;
    int scrollPosition;
    /**
     * First visible row of each folder entered from the list. It is pushed on the way down and
     * popped by back.
     */
    final Stack<Integer> scrollStack = new Stack<>();
    String lastScrollPath;
    String downloadTarget;
    long downloadSize, downloadedBytes;
    EditText mkdirInput, renameInput;
    CommonDialog mkdirDialog, renameDialog;
    String lastListPath, lastDirPath;
    boolean firstClick;
    int fromType, initialType;
    String initialPath;
    /**
     * Paths to preselect when the screen is opened with FROM type 3. It stays empty if the extra
     * is absent.
     */
    List<String> backupRange = new ArrayList<>();
    boolean isLoading, isAtHome = true, albumFound, rootInitialized = true;
    String albumBackupPath;
    boolean cancelRequested;
    String cancelTaskId, cancelTaskTag;
    final List<HcFile> deleteList = new ArrayList<>();
    String moveSourcePath;
    LinearLayout operationLayout;
    TextView operationType, operationProgress;
    /**
     * 0 means no pending paste, 1 means move, 2 means copy. The copy and move buttons set it;
     * paste, cancel and back clear it.
     */
    int operationMode;
    LinearLayout pasteLayout;
    boolean showDownloadPath;
    TextView downloadPathView;
    LinearLayout pathBarLayout;
    HorizontalScrollView pathScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_folder);
        setImmerse(this);
        setTitleListener(TYPE_CLOUDDRIVE, R.id.folder_local_title_bar, R.id.folder_local_bottom);
        setTypeClouddrive(0);
        setTitle(R.string.baidu_folder_title);
        Intent intent = getIntent();
        accessToken = intent.getStringExtra("access_token");
        fromType = intent.getIntExtra(FROM, 0);
        initialPath = intent.getStringExtra("path");
        initialType = intent.getIntExtra("type", 0);
        // The extra is cast to a list of strings without a check.
        if (intent.getSerializableExtra("backup_rang") != null) {
            backupRange = (List<String>) intent.getSerializableExtra("backup_rang");
        }
        operationLayout = (LinearLayout) findViewById(R.id.layout_operation);
        operationType = (TextView) findViewById(R.id.file_operation_type);
        operationProgress = (TextView) findViewById(R.id.file_operation_progress);
        pasteLayout = (LinearLayout) findViewById(R.id.layout_paste);
        pathBarLayout = (LinearLayout) findViewById(R.id.layout_path);
        pathScrollView = (HorizontalScrollView) findViewById(R.id.layout_scroll);
        emptyContentView = (TextView) findViewById(R.id.local_folder_no_content_img);
        downloadPathView = (TextView) findViewById(R.id.badiu_download_path);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.folder_list);
        pullRefreshList.setOnRefreshListener(this);
        fileListView = pullRefreshList.getRefreshableView();
        fileListView.setOnItemClickListener(this);
        fileListView.setOnItemLongClickListener(this);
        // The adapter shares fileList, gets the token, and reports selection changes back to this
        // screen through setListener.
        fileAdapter = new FileListAdapter(fileListView, this, fileList, accessToken);
        fileAdapter.setListener(this);
        fileListView.setAdapter(fileAdapter);
        diskListView = (ListView) findViewById(R.id.folder_lv_select_disk);
        diskAdapter = new SelectDiskAdapter(this, diskList);
        diskListView.setAdapter(diskAdapter);
        diskListView.setOnItemClickListener(new DiskItemClickListener(this));
        mkdirDialog = editDialog(R.string.text_title_mkdir, new CreateFolderClickListener(this));
        mkdirInput = (EditText) mkdirDialog.getContentView().findViewById(R.id.et_common_bottom);
        renameDialog = editDialog(R.string.text_rename, new RenameClickListener(this));
        renameInput = (EditText) renameDialog.getContentView().findViewById(R.id.et_common_bottom);
        // Each of these views routes to onClick and then to doBtnAction.
        for (int id : new int[] {R.id.common_bottom_menu_copy, R.id.common_bottom_menu_move,
                R.id.common_bottom_download_to_box, R.id.common_bottom_menu_more, R.id.tv_detail, R.id.btn_cancel,
                R.id.btn_paste, R.id.btn_folderop_cancel}) {
            findViewById(id).setOnClickListener(this);
        }
        handler = new FileHandler(this);
        mainManager = new BackupManager(TAG, handler);
        // Shows the home alias alone in the path bar until the first listing arrives.
        openPath(this, FileUtils.splitPath(homeAlias));
        setProgressContent("");
        showProgress();
        // The home folder is always listed first; the "path" extra is only stored.
        loadFileList(homePath);
    }

    private CommonDialog editDialog(int title, View.OnClickListener ok) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.view_common_dialog_editview);
        dialog.setPositiveButtonClickListener(ok);
        return dialog;
    }

    /** A PCS file-service address for a method and its parameters, signed with the token. */
    String pcs(String method, String... params) {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putString("access_token", accessToken);
        // Parameters come in name/value pairs. For example, pcs("list", "path", "/apps/hinas")
        // adds method=list, the token and path=/apps/hinas. An odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < params.length; i += 2) {
            bundle.putString(params[i], params[i + 1]);
        }
        // The base address comes from configuration. buildQuery turns the bundle into the query
        // string.
        return ConfigMgr.readPropertie("BaiduPcsServer") + "/rest/2.0/pcs/file?" + BaiduOAuth.buildQuery(bundle);
    }

    /** Posts the "list" form parameter of a batch move, copy or delete. */
    private void post(String method, JSONArray list, Callback callback) {
        // The method and token travel in the address; the body carries only the list. For example,
        // one move yields param={"list":[{"from":"/apps/hinas/a","to":"/apps/hinas/b/a"}]}.
        String param = "{\"list\":" + list + "}";
        HTTP.newCall(new Request.Builder().url(pcs(method)).post(new FormBody.Builder().add("param", param).build())
                .build()).enqueue(callback);
    }

    /** Lists the first page of a folder, which becomes the current one. */
    final void loadFileList(String path) {
        // Drops one trailing slash except on "/" itself, so "/apps/hinas/x/" becomes
        // "/apps/hinas/x".
        currentPath = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        // Refresh, entering a folder and stepping back all restart at page 0.
        pageIndex = 0;
        listPage(currentPath);
    }

    private void listPage(String path) {
        // Results are sorted by name ascending. pageIndex 1 gives limit "100-200". The callback is
        // handed the path it asked for.
        HTTP.newCall(new Request.Builder().url(pcs("list", "path", path, "by", "name", "order", "asc", "limit",
                pageIndex * PAGE + "-" + (pageIndex + 1) * PAGE)).build()).enqueue(new ListFolderCallback(this, path));
    }

    /** Reads a listing answer into a page of rows (625), or reports the error (102). */
    final void handleFileList(String json) {
        List<HcFile> items = new ArrayList<>();
        // A missing "list" array or a missing "path" in any entry throws. The whole page is then
        // dropped and 102 is sent instead.
        try {
            JSONArray list = new JSONObject(json).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                HcFile file = new HcFile();
                file.setPathName(entry.getString("path"));
                file.setFileName(FileUtils.getFileName(file.getPathName()));
                file.setFolderName(file.getFileName());
                file.setUrlWgetPath(file.getPathName());
                file.setFileId(entry.optString("fs_id"));
                // isdir 0 marks a file; a missing isdir also reads as 0, so the entry counts as a
                // file.
                file.setIsFile(entry.optInt("isdir") == 0);
                file.setFileSize(String.valueOf(entry.optLong("size")));
                // mtime is in seconds, so it is multiplied by 1000 to get milliseconds for
                // formatting.
                file.setModifyTime(DateUtil.formatDateTime(entry.optLong("mtime") * 1000));
                items.add(file);
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(102);
            return;
        }
        // arg1 counts the rows loaded so far, earlier pages included: page 1 with 40 rows gives
        // 140. arg2 is the row count of this page alone.
        handler.sendMessage(handler.obtainMessage(625, pageIndex * PAGE + items.size(), items.size(), items));
    }

    final void createFolder(String path) {
        // mkdir is sent as a POST with an empty form; the path travels in the address.
        HTTP.newCall(new Request.Builder().url(pcs("mkdir", "path", path)).post(new FormBody.Builder().build()).build())
                .enqueue(new CreateFolderCallback(this, path));
    }

    final void moveFiles(String target) {
        post("move", fromTo(target), new MoveFilesCallback(this, target));
    }

    final void copyFiles(String target) {
        post("copy", fromTo(target), new CopyFilesCallback(this, target));
    }

    /**
     * Each selected entry keeps its name under the target folder. For example, "/apps/hinas/a.txt"
     * pasted into "/apps/hinas/d" goes to "/apps/hinas/d/a.txt". A JSONException drops only that
     * entry.
     */
    private JSONArray fromTo(String target) {
        JSONArray list = new JSONArray();
        for (HcFile file : fileAdapter.getSelectedList()) {
            try {
                list.put(new JSONObject().put("from", file.getPathName()).put("to", target + "/" + file.getFileName()));
            } catch (JSONException e) {
                LogEx.e(TAG, e.toString());
            }
        }
        return list;
    }

    final void deleteFiles() {
        JSONArray list = new JSONArray();
        for (HcFile file : deleteList) {
            // Each entry is {"path": full path}. deleteList was filled by delete() from the
            // selection.
            list.put(new JSONObject(java.util.Collections.singletonMap("path", file.getPathName())));
        }
        post("delete", list, new DeleteFilesCallback(this));
    }

    /** Downloads a file into the phone's XingCalvaNix/baidu folder. */
    final void startDownloadTask(HcFile file) {
        File dir = new File(Environment.getExternalStorageDirectory(), "XingCalvaNix/baidu");
        // Creates the folder if missing; the result is not checked.
        dir.mkdirs();
        downloadTarget = new File(dir, file.getFileName()).getPath();
        // The size string comes from the listing; a non-numeric value throws NumberFormatException
        // here.
        downloadSize = Long.parseLong(file.getFileSize());
        downloadedBytes = 0;
        // Any existing ".tmp" file beside the target is removed before the request starts.
        new File(downloadTarget + ".tmp").delete();
        HTTP.newCall(new Request.Builder().url(pcs("download", "path", file.getPathName())).build())
                .enqueue(new DownloadFileCallback(this, file));
    }

    /** Renames through the PCS move of an entry within its folder: 109 when done, 110 if not. */
    final class PcsClient implements Callback {
        void renameFile(String from, String to) {
            try {
                // A rename is a move with a single from/to pair, and this PcsClient is its own
                // callback.
                post("move", new JSONArray().put(new JSONObject().put("from", from).put("to", to)), this);
            } catch (JSONException e) {
                handler.sendEmptyMessage(110);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Any non-2xx answer counts as failure. Closing the response frees its connection.
            handler.sendEmptyMessage(response.isSuccessful() ? 109 : 110);
            response.close();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            handler.sendEmptyMessage(110);
        }
    }

    /** Shows the current folder again: from the page cache if it was listed, else from the service. */
    final void goBackDirectory() {
        // loadFileList re-requests the folder from page 0. Meanwhile the cached rows are shown at
        // once. With no cache entry the list stays empty until the answer arrives.
        loadFileList(currentPath);
        List<HcFile> cached = pageCache.get(currentPath);
        fileList.clear();
        if (cached != null) {
            fileList.addAll(cached);
        }
        fileAdapter.notifyDataSetChanged();
        showCurrentPath();
    }

    final void redrawListDelayed() {
        // Runs the redraw one second later on the handler's thread.
        handler.postDelayed(new RedrawListTask(this), 1000);
    }

    final void clearPageState() {
        fileList.clear();
        // Drops the cache for every folder, not only the current one.
        pageCache.clear();
        pageIndex = 0;
        fileAdapter.notifyDataSetChanged();
    }

    final void reloadDiskInfo() {
        BackupManager.querydiskMountList();
    }

    final void hideDiskList() {
        diskListView.setVisibility(View.GONE);
    }

    final void closeBottomPanel() {
        mBottomLayout.setVisibility(View.GONE);
    }

    final void resetScrollPosition() {
        scrollPosition = 0;
    }

    final void refreshPasteState() {
        boolean inside = false;
        for (HcFile item : fileAdapter.getSelectedList()) {
            // Paste is disabled when the current folder is a selected folder or lies inside one.
            // Appending "/" to both sides is what makes this work: with "/apps/hinas/a" selected,
            // "/apps/hinas/a/b" matches but "/apps/hinas/ab" does not.
            inside |= (currentPath + "/").startsWith(item.getPathName() + "/");
        }
        findViewById(R.id.btn_paste).setEnabled(!inside);
    }

    /** The thumbnail asked for by path arrived; the list shows it. */
    final void onFileSaved() {
        fileAdapter.notifyDataSetChanged();
    }

    static void resetLoadingState(BaiduFileActivity activity, int count) {
        activity.fileList.clear();
    }

    static void addFileItems(BaiduFileActivity activity, List<HcFile> items) {
        for (HcFile item : items) {
            boolean listed = false;
            // A row already shown with the same path is skipped, so a page that arrives twice adds
            // nothing. The check scans the whole list for each item.
            for (HcFile file : activity.fileList) {
                listed |= file.getPathName().equals(item.getPathName());
            }
            if (!listed) {
                activity.fileList.add(item);
            }
        }
        activity.fileAdapter.notifyDataSetChanged();
    }

    static void updateFileItems(BaiduFileActivity activity, List<HcFile> items) {
        // Caches a copy of what is shown, so clearing fileList later leaves the cache intact.
        activity.pageCache.put(activity.currentPath, new ArrayList<>(activity.fileList));
        // isAtHome is true only for a listing of homePath itself.
        activity.isAtHome = activity.currentPath.equals(activity.homePath);
        activity.showCurrentPath();
    }

    static void updateSelectionState(BaiduFileActivity activity, List<HcFile> items) {
        // Only FROM type 3 preselects the backup-range paths.
        if (activity.fromType == 3) {
            activity.fileAdapter.selectByPaths(activity.backupRange);
        }
        activity.fileAdapter.notifyDataSetChanged();
    }

    static void finishLoading(BaiduFileActivity activity) {
        // Posting to the list view waits until the new rows are laid out before the scroll is
        // restored.
        activity.fileListView.post(new RestoreScrollAfterLoadTask(activity));
    }

    private void showCurrentPath() {
        // Swaps the homePath prefix for homeAlias, so "/apps/hinas/x/y" gives "hinas/x/y".
        // Math.min keeps substring in range when currentPath is shorter than homePath.
        openPath(this, FileUtils.splitPath(homeAlias + currentPath.substring(Math.min(homePath.length(), currentPath.length()))));
    }

    /** Draws the path bar, one clickable segment per folder from the home folder down. */
    static void openPath(BaiduFileActivity activity, List<String> segments) {
        activity.pathBarLayout.removeAllViews();
        // tag grows with each segment, so each view's tag is the path from the alias down to it:
        // "hinas/", then "hinas/x/".
        StringBuilder tag = new StringBuilder();
        for (String segment : segments) {
            // Empty pieces, such as those from a leading or doubled slash, get no view.
            if (segment.isEmpty()) {
                continue;
            }
            tag.append(segment).append("/");
            TextView view = new TextView(activity);
            view.setText(segment + " >");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(activity.getResources().getColor(R.color.text_primary));
            view.setPadding(8, 0, 8, 0);
            view.setTag(tag.toString());
            view.setOnClickListener(new PathSegmentClickListener(activity, view, segments));
            activity.pathBarLayout.addView(view);
        }
        // Waits 300 ms so the new segment views are measured before the bar scrolls.
        activity.pathScrollView.postDelayed(new ScrollPathBarTask(activity), 300);
    }

    static void afterFolderCreated(BaiduFileActivity activity) {
        activity.fileList.clear();
    }

    static void closeDialogs(BaiduFileActivity activity) {
        activity.operationLayout.setVisibility(View.GONE);
    }

    static void handleFolderopInfo(BaiduFileActivity activity, FolderopInfo info) {
        // Integer percent, so 3 of 8 shows "37%". A zero total shows "0%" instead of dividing by
        // zero.
        activity.operationProgress.setText(info.getSum() == 0 ? "0%" : info.getCurrentSum() * 100 / info.getSum() + "%");
    }

    static void showOperationBar(BaiduFileActivity activity) {
        activity.operationType.setText(R.string.text_ope_progress);
    }

    static void reloadDiskList(BaiduFileActivity activity) {
        activity.reloadDiskInfo();
    }

    @Override
    public void onClick(View view) {
        doBtnAction(view);
    }

    @Override
    public void doBtnAction(View view) {
        // The base class handles its shared title buttons first. The selection is read once for
        // all cases below.
        super.doBtnAction(view);
        List<HcFile> selected = fileAdapter.getSelectedList();
        switch (view.getId()) {
            case R.id.btn_create_dir:
            case R.id.tv_mk_dir:
                mkdirInput.setText("");
                mkdirDialog.showAtBottom();
                break;
            case R.id.tv_rename:
                // Rename opens only when exactly one entry is selected, prefilled with its current
                // name.
                if (selected.size() == 1) {
                    renameInput.setText(selected.get(0).getFileName());
                    renameDialog.showAtBottom();
                }
                break;
            case R.id.common_bottom_menu_copy:
            case R.id.common_bottom_menu_move:
                if (!selected.isEmpty()) {
                    // Copy sets mode 2 and move sets mode 1. Edit mode ends, but the selection
                    // stays in the adapter because fromTo reads it at paste time.
                    operationMode = view.getId() == R.id.common_bottom_menu_copy ? 2 : 1;
                    moveSourcePath = currentPath;
                    fileAdapter.editMode = false;
                    mBottomLayout.setVisibility(View.GONE);
                    pasteLayout.setVisibility(View.VISIBLE);
                    setTitle(operationMode == 2 ? R.string.text_copy_to : R.string.text_move_to);
                    // Decides at once whether paste is allowed in the folder where the choice was
                    // made.
                    refreshPasteState();
                }
                break;
            case R.id.btn_paste:
                // A new paste clears any earlier cancel request and the pending count.
                cancelRequested = false;
                pendingCount = 0;
                operationType.setText(operationMode == 2 ? R.string.text_coping_folder : R.string.text_moving_folder);
                operationLayout.setVisibility(View.VISIBLE);
                setProgressContent("");
                showProgress();
                if (operationMode == 2) {
                    // The target is whatever folder is shown when paste is pressed.
                    copyFiles(currentPath);
                } else {
                    moveFiles(currentPath);
                }
                pasteLayout.setVisibility(View.GONE);
                // The mode is cleared right away; the request finishes in the background.
                operationMode = 0;
                break;
            case R.id.btn_cancel:
                pasteLayout.setVisibility(View.GONE);
                operationMode = 0;
                enterExitMode();
                break;
            case R.id.btn_folderop_cancel:
                cancelRequested = true;
                closeDialogs(this);
                hideProgress();
                break;
            case R.id.common_bottom_menu_more:
                findViewById(R.id.layout_more).setVisibility(
                        findViewById(R.id.layout_more).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.common_bottom_download_to_box:
                downloadToBox(selected);
                break;
            case R.id.tv_detail:
                if (selected.size() == 1) {
                    HcFile file = selected.get(0);
                    Intent intent = new Intent(this, BaiduFloderDetailActivity.class);
                    intent.putExtra("filename", file.getFileName());
                    // Shows the path with the home alias in front, so "/apps/hinas/a.txt" becomes
                    // "hinas/a.txt".
                    intent.putExtra("path", homeAlias + file.getPathName().substring(homePath.length()));
                    intent.putExtra("datetime", file.getModifyTime());
                    if (file.isFile()) {
                        // Only files get a formatted size; folders are shown without one.
                        intent.putExtra("filesize", FileUtils.formatSize(Long.parseLong(file.getFileSize())));
                    }
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /** Hands the chosen files to the box, which downloads them from the drive (688 / 689). */
    private void downloadToBox(List<HcFile> selected) {
        JSONArray paths = new JSONArray(), ids = new JSONArray(), sizes = new JSONArray(), dirs = new JSONArray();
        for (HcFile file : selected) {
            // A single folder anywhere in the selection stops the whole hand-over with a toast,
            // before any task is sent.
            if (!file.isFile()) {
                ToastUtil.showToast(R.string.text_download_dir_not_support);
                return;
            }
            paths.put(file.getPathName());
            ids.put(file.getFileId());
            sizes.put(Long.parseLong(file.getFileSize()));
            // The four arrays are parallel, one index per file. dirs is always false because
            // folders were refused above.
            dirs.put(false);
        }
        // An empty selection sends nothing and shows no progress.
        if (paths.length() > 0) {
            setProgressContent("");
            showProgress();
            BackupManager.addCloudDriveDownloadTask(0, paths, ids, sizes, dirs, AppUtils.prefixWithId(TAG));
        }
    }

    @Override
    protected void download() {
        // Starts one request per selected file and skips folders. Edit mode ends afterwards in any
        // case.
        for (HcFile file : fileAdapter.getSelectedList()) {
            if (file.isFile()) {
                pendingCount = 0;
                startDownloadTask(file);
                ToastUtil.showToast(R.string.toast_download_now);
            }
        }
        enterExitMode();
    }

    @Override
    protected void delete() {
        deleteList.clear();
        // Copies the selection so that later changes to it cannot alter what is sent for deletion.
        deleteList.addAll(fileAdapter.getSelectedList());
        if (!deleteList.isEmpty()) {
            cancelRequested = false;
            pendingCount = 0;
            operationType.setText(R.string.text_deleting_folder);
            operationLayout.setVisibility(View.VISIBLE);
            setProgressContent(getString(R.string.text_deleting));
            showProgress();
            deleteFiles();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come before the data, so their count is subtracted from the list position.
        HcFile file = fileList.get(position - fileListView.getHeaderViewsCount());
        if (fileAdapter.editMode) {
            // indexOf finds the same object, so it yields the row's index in fileList.
            fileAdapter.toggleItem(fileList.indexOf(file));
        } else if (!file.isFile()) {
            // Saves this folder's scroll spot so back can restore it.
            scrollStack.push(fileListView.getFirstVisiblePosition());
            fileList.clear();
            fileAdapter.notifyDataSetChanged();
            setProgressContent("");
            showProgress();
            loadFileList(file.getPathName());
        } else {
            ToastUtil.showToast(R.string.badiu_file_to_browser);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press starts selection only when none is active and no paste is pending. It
        // returns true either way, so no normal click follows.
        if (!fileAdapter.editMode && operationMode == 0) {
            mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            mLeftTitle.setVisibility(View.VISIBLE);
            mLeftTitle.setText(R.string.btn_cancel);
            mLeftImage.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.VISIBLE);
            enterEditMode();
            // enterEditMode clears every selection first; then the pressed row is selected.
            fileAdapter.toggleItem(position - fileListView.getHeaderViewsCount());
        }
        return true;
    }

    @Override
    public void onSelectionChanged() {
        setTitle(String.format(getString(R.string.text_local_album_selected_count), fileAdapter.getSelectedList().size()));
    }

    @Override
    public void onRefresh() {
        loadFileList(currentPath);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page of the same folder; currentPath is unchanged.
        pageIndex++;
        listPage(currentPath);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection or a pending paste, then climbs a level, and closes the
        // screen only at homePath.
        if (fileAdapter.editMode || operationMode != 0) {
            pasteLayout.setVisibility(View.GONE);
            operationMode = 0;
            enterExitMode();
        } else if (currentPath.equals(homePath)) {
            finish();
        } else {
            // An empty stack restores the list to the top.
            scrollPosition = scrollStack.isEmpty() ? 0 : scrollStack.pop();
            // The parent is set before goBackDirectory lists it and shows its cache.
            currentPath = FileUtils.getParentPath(currentPath);
            goBackDirectory();
            fileListView.post(new RestoreScrollOnBackTask(this));
        }
    }

    @Override
    protected void enterEditMode() {
        // No selection from an earlier round carries into the new edit mode.
        fileAdapter.selectAll(false);
        fileAdapter.editMode = true;
        fileAdapter.notifyDataSetChanged();
        onSelectionChanged();
    }

    @Override
    protected void enterExitMode() {
        fileAdapter.selectAll(false);
        // Empties the adapter's selected list as well as unmarking rows, so a later paste or
        // download finds nothing selected.
        fileAdapter.getSelectedList().clear();
        fileAdapter.editMode = false;
        fileAdapter.notifyDataSetChanged();
        mBottomLayout.setVisibility(View.GONE);
        mLeftTitle.setVisibility(View.GONE);
        mLeftImage.setVisibility(View.VISIBLE);
        mRightTitle.setText(getString(R.string.text_more));
        setTitle(R.string.baidu_folder_title);
    }

    @Override
    protected void enterAllSelectMode() {
        fileAdapter.selectAll(true);
        onSelectionChanged();
    }

    @Override
    protected void enterAllCancelMode() {
        fileAdapter.selectAll(false);
        onSelectionChanged();
    }

    @Override
    protected boolean canSelect() {
        // Select-all is offered only when rows are shown.
        return !fileList.isEmpty();
    }

    @Override
    protected void sortfilename() {
    }

    @Override
    protected void sortupload() {
    }

    @Override
    protected void clearAll() {
    }

    @Override
    protected void send2Tv() {
    }

    @Override
    protected void mergeFace() {
    }

    @Override
    protected void ignoreFace() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager created in onCreate.
        mainManager.release();
    }
}
