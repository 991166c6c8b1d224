/*
 * Browses an eCloud drive folder by folder and runs file operations on the chosen entries.
 * onCreate wires the views and dialogs, maps the home path to the root id and lists it. Each
 * loadPath queues a listing on one worker thread; showFileList turns the listing into rows,
 * records each subfolder's id under its path and posts the rows to the handler as message 629.
 * Copy, move and delete go out as asynchronous REST calls; rename, folder creation and download
 * links go through the SDK on the worker. The listeners and tasks in this package read and change
 * the activity's package-private fields directly. A folder can only be addressed by id after its
 * parent has been listed.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderopInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter.CheckBoxListener;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter.FileListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.SelectDiskAdapter;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Tianyi (eCloud) browser: lists folders through the eCloud SDK, makes folders and renames there,
 * and moves, copies, deletes and downloads through the eCloud REST service (setting ECloudServer).
 * Folders are shown by path; the SDK names them by id, learnt from the listings (root: -11).
 */
public class TianFileActivity extends CustomTitleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListener,
        CheckBoxListener {
    public static final String FROM = "FROM_TYPE";
    static final String TAG = TianFileActivity.class.getSimpleName();
    /**
     * Id stored for homePath in onCreate, and the id loadPath falls back to when a path has no
     * learnt id.
     */
    static final long ROOT_ID = -11;
    /**
     * One static client shared by every instance, so all REST calls in this screen reuse its
     * connection pool.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    TianFileHandler handler;
    PlatformService cloudApi;
    /**
     * Rename goes through this inner helper, so RenameClickListener can reach it without knowing
     * the SDK calls.
     */
    final FileTasks fileTaskManager = new FileTasks();
    /**
     * A single thread runs listings, folder creation, renames and download setup one at a time, in
     * the order they were queued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Maps display paths such as "/docs/a" to SDK folder ids. showFileList fills it, and loadPath
     * and rest read it; a path with no entry resolves to root when loading and to no destination
     * when building a REST address.
     */
    final Map<String, Long> folderIds = new ConcurrentHashMap<>();
    String accessToken;
    int retryCount;
    /**
     * currentPath changes as soon as loadPath is called, before the listing for it has arrived.
     */
    String currentPath = "/", homePath = "/", rootPath = "/";
    /**
     * Parallel lists behind the path bar: titleList.get(i) is the label for pathList.get(i). Both
     * start with the home entry, and every add or remove is done on both lists so their lengths
     * stay equal.
     */
    final List<String> pathList = new ArrayList<>(), titleList = new ArrayList<>();
    /**
     * First visible list positions, pushed when a folder is opened and popped on back, so
     * returning to a parent restores its scroll.
     */
    final Stack<Integer> pathHistory = new Stack<>();
    final HashMap<String, Integer> pathCache = new HashMap<>(), pathFileCache = new HashMap<>();
    int savedFiles;
    /**
     * Copies of each folder's rows keyed by path. onBackPressed shows them while the parent is
     * reloaded.
     */
    final HashMap<String, List<HcFile>> folderCache = new HashMap<>();
    /**
     * deletedItems is a snapshot taken in delete(), so the entries sent for deletion stay fixed
     * even if the selection changes afterwards.
     */
    final List<HcFile> currentItems = new ArrayList<>(), deletedItems = new ArrayList<>();
    FileListAdapter fileAdapter;
    ListView fileListView;
    PullToRefreshListView pullRefreshList;
    TextView noContentView;
    final List<DiskSpaceInfo> diskMountList = new ArrayList<>();
    /**
     * Both fields name the same list object, so a change through either one is seen through the
     * other and by diskAdapter.
     */
    final List<DiskSpaceInfo> diskSpaceList = diskMountList;
    SelectDiskAdapter diskAdapter;
    ListView diskListView;
    boolean diskSpaceSelected;
    String stbName;
    int viewMode, sourceType, fromType;
    String initialPath;
    boolean initialLoad;
    List<String> selectedPaths = new ArrayList<>();
    boolean isRefreshing, hasNextPage, needsRefresh, operationCancelled;
    int pageToken = 1;
    LinearLayout operationLayout, pasteLayout;
    TextView operationType, operationProgress;
    /**
     * 0 means no paste pending, 1 a move and 2 a copy, as set by doBtnAction. While it is not 0, a
     * long press does not start edit mode.
     */
    int operationMode;
    String downloadPath, downloadUrl;
    boolean downloadPathVisible;
    TextView downloadPathView;
    String localDownloadPath;
    long downloadedBytes, downloadTotal;
    CommonDialog mkdirDialog, renameDialog;
    EditText mkdirEditText, renameEditText;
    String newDirName, newName;
    String moveSourcePath, albumBackupPath;
    boolean rootInitialized = true;
    int scrollPosition;
    String lastScrollPath;
    LinearLayout pathLayout;
    HorizontalScrollView pathScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_folder);
        setImmerse(this);
        setTitleListener(TYPE_CLOUDDRIVE, R.id.folder_local_title_bar, R.id.folder_local_bottom);
        setTypeClouddrive(1);
        setTitle(R.string.tianyi_folder_title);
        Intent intent = getIntent();
        accessToken = intent.getStringExtra("access_token");
        fromType = intent.getIntExtra(FROM, 0);
        sourceType = fromType;
        initialPath = intent.getStringExtra("path");
        // The SDK session returns the field accessToken each time it is asked, so the session
        // always uses whatever the field currently holds.
        cloudApi = ECloudServiceFactory.get().createPlatformService(new Session() {
            @Override
            public String getSessionKey() {
                return accessToken;
            }

            @Override
            public String getSessionSecret() {
                return "";
            }
        });
        operationLayout = (LinearLayout) findViewById(R.id.layout_operation);
        operationType = (TextView) findViewById(R.id.file_operation_type);
        operationProgress = (TextView) findViewById(R.id.file_operation_progress);
        pasteLayout = (LinearLayout) findViewById(R.id.layout_paste);
        pathLayout = (LinearLayout) findViewById(R.id.layout_path);
        pathScrollView = (HorizontalScrollView) findViewById(R.id.layout_scroll);
        noContentView = (TextView) findViewById(R.id.local_folder_no_content_img);
        downloadPathView = (TextView) findViewById(R.id.badiu_download_path);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.folder_list);
        pullRefreshList.setOnRefreshListener(this);
        fileListView = pullRefreshList.getRefreshableView();
        fileListView.setOnItemClickListener(this);
        fileListView.setOnItemLongClickListener(this);
        fileAdapter = new FileListAdapter(fileListView, this, currentItems, currentPath);
        fileAdapter.setCheckBoxListener(this);
        fileListView.setAdapter(fileAdapter);
        diskListView = (ListView) findViewById(R.id.folder_lv_select_disk);
        diskAdapter = new SelectDiskAdapter(this, diskMountList);
        diskListView.setAdapter(diskAdapter);
        diskListView.setOnItemClickListener(new DiskItemClickListener(this));
        mkdirDialog = editDialog(R.string.text_title_mkdir, new CreateFolderClickListener(this));
        mkdirEditText = (EditText) mkdirDialog.getContentView().findViewById(R.id.et_common_bottom);
        renameDialog = editDialog(R.string.text_rename, new RenameClickListener(this));
        renameEditText = (EditText) renameDialog.getContentView().findViewById(R.id.et_common_bottom);
        // All six buttons are routed to onClick, which forwards to doBtnAction.
        for (int id : new int[] {R.id.common_bottom_menu_copy, R.id.common_bottom_menu_move,
                R.id.common_bottom_menu_more, R.id.btn_cancel, R.id.btn_paste, R.id.btn_folderop_cancel}) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.common_bottom_download_to_box).setVisibility(View.GONE);
        findViewById(R.id.tv_detail).setVisibility(View.GONE);
        handler = new TianFileHandler(this);
        // Seeds the invariants the rest of the code relies on: home resolves to ROOT_ID, and
        // pathList and titleList both start with one home entry, which resetPathState keeps.
        folderIds.put(homePath, ROOT_ID);
        pathList.add(homePath);
        titleList.add(getString(R.string.clouds_tianyi));
        setProgressContent("");
        // The progress shown here is not hidden in this class; that is left to whatever handles
        // the load result.
        showProgress();
        loadPath(homePath);
    }

    /**
     * Both the mkdir and rename dialogs come from this, and each gets the shared edit-text layout
     * so its input can be looked up by id.
     */
    private CommonDialog editDialog(int title, View.OnClickListener ok) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.view_common_dialog_editview);
        dialog.setPositiveButtonClickListener(ok);
        return dialog;
    }

    /** Lists a folder through the SDK; it becomes the current one. */
    final void loadPath(String path) {
        currentPath = path;
        Long id = folderIds.get(path);
        // Only the id is passed to the task, so the result can only be tied to a path through
        // currentPath as it stands when the listing is turned into rows.
        worker.execute(new ListFolderTask(this, id == null ? ROOT_ID : id));
    }

    /**
     * Same as loadPath, and queryFolderPage ignores its page number the same way: every load
     * fetches the whole folder.
     */
    final void loadDirectory(String path) {
        loadPath(path);
    }

    final void reloadFileList() {
        loadPath(currentPath);
    }

    final void queryFolderPage(int page) {
        loadPath(currentPath);
    }

    private String childPath(String name) {
        // Joins without doubling the slash, for example "/" with "a" gives "/a" and "/docs" with
        // "a" gives "/docs/a". It reads currentPath when called.
        return (currentPath.endsWith("/") ? currentPath : currentPath + "/") + name;
    }

    /** Turns a listing into rows (629: rows, the folder's entry count, the rows' count). */
    final void showFileList(ListFiles files) {
        // Folders are added before files, so every subfolder row comes ahead of the first file
        // row.
        List<HcFile> items = new ArrayList<>();
        for (Folder folder : files.folderList) {
            // Recording the id here is what lets a later loadPath or REST call turn this child's
            // path back into its SDK id.
            folderIds.put(childPath(folder.name), folder.id);
            items.add(row(folder.id, folder.name, false, 0, folder.lastOpTime));
        }
        for (com.cn21.sdk.ecloud.netapi.bean.File file : files.fileList) {
            items.add(row(file.id, file.name, true, file.size, file.lastOpTime));
        }
        // arg1 is the count reported by the listing, narrowed to int, and arg2 is the number of
        // rows actually built.
        handler.sendMessage(handler.obtainMessage(629, (int) files.count, items.size(), items));
    }

    /**
     * The id becomes a string so a row can be compared with and passed to code that takes string
     * ids; rest and renameFile parse or append it back.
     */
    private HcFile row(long id, String name, boolean isFile, long size, String time) {
        HcFile file = new HcFile();
        file.setFileId(String.valueOf(id));
        file.setFileName(name);
        file.setFolderName(name);
        file.setPathName(childPath(name));
        file.setIsFile(isFile);
        file.setFileSize(String.valueOf(size));
        file.setModifyTime(time);
        return file;
    }

    /** The path bar follows the current folder. */
    final void populateFileList(List<HcFile> list) {
        // A new folder is appended to the bar with its file name as title. A known one cuts the
        // bar back to it: with pathList ["/", "/a", "/a/b"] and currentPath "/a", "/a/b" and its
        // title are removed.
        int index = pathList.indexOf(currentPath);
        if (index == -1) {
            pathList.add(currentPath);
            titleList.add(FileUtils.getFileName(currentPath));
        } else {
            while (pathList.size() > index + 1) {
                pathList.remove(pathList.size() - 1);
                titleList.remove(titleList.size() - 1);
            }
        }
        // The bar is rebuilt from scratch on each call, and each segment's tag holds its path for
        // PathSegmentClickListener to read.
        pathLayout.removeAllViews();
        for (int i = 0; i < pathList.size(); i++) {
            TextView view = new TextView(this);
            view.setText(titleList.get(i) + " >");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(getResources().getColor(R.color.text_primary));
            view.setPadding(8, 0, 8, 0);
            view.setTag(pathList.get(i));
            view.setOnClickListener(new PathSegmentClickListener(this, view));
            pathLayout.addView(view);
        }
        // The delay lets the new segments be laid out, so ScrollPathBarTask compares real widths.
        pathScrollView.postDelayed(new ScrollPathBarTask(this), 300);
    }

    final void updateTaskList(List<HcFile> list) {
        // A loaded row takes the place of the selected entry of its path (equal by path), so the
        // selection holds the rows shown, not those the load replaced.
        List<HcFile> selected = fileAdapter.getSelectedList();
        for (HcFile file : list) {
            int index = selected.indexOf(file);
            if (index != -1) {
                selected.set(index, file);
                file.setIsSelected(true);
            }
        }
        currentItems.clear();
        currentItems.addAll(list);
        fileAdapter.notifyDataSetChanged();
    }

    final void updateSearchList(List<HcFile> list) {
        // A copy is stored, so later changes to the passed list do not alter the cache.
        folderCache.put(currentPath, new ArrayList<>(list));
    }

    final void finishFileLoad() {
        // Posting lets the list view take in the new adapter data before the saved position is
        // applied. restoreScrollPosition works the same way and does not use its count.
        fileListView.post(new RestoreScrollAfterLoadTask(this));
    }

    final void restoreScrollPosition(int count) {
        fileListView.post(new RestoreScrollOnRefreshTask(this));
    }

    final void createFolder(final String path) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The task runs inline on the worker, so message 103 is sent only after it has
                // returned.
                new CreateFolderTask(TianFileActivity.this, path).run();
                handler.sendEmptyMessage(103);
            }
        });
    }

    /** An eCloud REST address for an action on the chosen entries, signed with the token. */
    private String rest(String action, List<HcFile> files, String target) {
        StringBuilder ids = new StringBuilder();
        for (HcFile file : files) {
            // Ids are joined with commas, for example entries with ids 5 and 7 give "fileIds=5,7".
            ids.append(ids.length() == 0 ? "" : ",").append(file.getFileId());
        }
        // A null target (delete) or a path with no learnt id leaves out the destParentFolderId
        // parameter. For target "/a" mapped to id 42, the address ends "&destParentFolderId=42".
        Long dest = target == null ? null : folderIds.get(target);
        return ConfigMgr.readPropertie("ECloudServer") + "/" + action + ".action?AccessToken=" + accessToken
                + "&fileIds=" + ids + (dest == null ? "" : "&destParentFolderId=" + dest);
    }

    private void call(String url, Callback callback) {
        // enqueue returns at once, and OkHttp runs the callback later on its own thread.
        HTTP.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    final void moveFiles(String target) {
        // Move and copy both take the live selection and the chosen folder path, which rest turns
        // into a folder id.
        call(rest("moveFile", fileAdapter.getSelectedList(), target), new MoveFilesCallback(this, target));
    }

    final void copyFiles(String target) {
        call(rest("copyFile", fileAdapter.getSelectedList(), target), new CopyFilesCallback(this, target));
    }

    final void deleteFiles() {
        call(rest("deleteFile", deletedItems, null), new DeleteFilesCallback(this));
    }

    /** Downloads a file into the phone's XingCalvaNix/tianyi folder, from the address the SDK gives. */
    final void startDownload(final HcFile file) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parent folders are created first, and any stale ".tmp" file of the same name
                    // is removed before the transfer starts.
                    File dir = new File(Environment.getExternalStorageDirectory(), "XingCalvaNix/tianyi");
                    dir.mkdirs();
                    localDownloadPath = new File(dir, file.getFileName()).getPath();
                    // Throws if the stored size or id is not numeric. The catch below then only
                    // logs it, and no request is made.
                    downloadTotal = Long.parseLong(file.getFileSize());
                    downloadedBytes = 0;
                    new File(localDownloadPath + ".tmp").delete();
                    // The SDK is asked for the download address on the worker, and the address is
                    // then fetched through the shared OkHttp client.
                    call(cloudApi.getFileDownloadUrl(Long.parseLong(file.getFileId())), new DownloadFileCallback(TianFileActivity.this, file));
                } catch (Exception e) {
                    LogEx.e(TAG, "download " + e);
                }
            }
        });
    }

    /** Renames an entry of the current folder through the SDK: 109 when done, 110 if not. */
    final class FileTasks {
        void renameFile(String src, final String dst) {
            // Every current row whose path equals src is renamed, and each one gets its own worker
            // task and its own 109 or 110 message.
            for (final HcFile file : currentItems) {
                if (file.getPathName().equals(src)) {
                    worker.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long id = Long.parseLong(file.getFileId());
                                // Only the last path part of dst is sent, because the SDK renames
                                // by id and new name and does not move the entry.
                                String name = FileUtils.getFileName(dst);
                                if (file.isFile()) {
                                    cloudApi.renameFile(id, name);
                                } else {
                                    cloudApi.renameFolder(id, name);
                                }
                                handler.sendEmptyMessage(109);
                            } catch (Exception e) {
                                handler.sendEmptyMessage(110);
                            }
                        }
                    });
                }
            }
        }
    }

    /** The thumbnail asked for arrived; the list shows it. */
    final void openFile(File file) {
        fileAdapter.notifyDataSetChanged();
    }

    final void applyFolderOpInfo(FolderopInfo info) {
        // Whole percent by integer division, for example 3 of 8 gives 300 / 8 = 37%. A sum of 0
        // shows "0%" and avoids dividing by zero.
        operationProgress.setText(info.getSum() == 0 ? "0%" : info.getCurrentSum() * 100 / info.getSum() + "%");
    }

    final void clearOperationState() {
        operationLayout.setVisibility(View.GONE);
    }

    final void showOperationLayout() {
        operationType.setText(R.string.text_ope_progress);
    }

    final void refreshPasteButton() {
        boolean inside = false;
        for (HcFile file : fileAdapter.getSelectedList()) {
            // The trailing slashes keep "/ab" from counting as inside "/a". For example, with "/a"
            // selected and currentPath "/a/b", "/a/b/" starts with "/a/", so paste is disabled and
            // a folder cannot be pasted into itself.
            inside |= (currentPath + "/").startsWith(file.getPathName() + "/");
        }
        findViewById(R.id.btn_paste).setEnabled(!inside);
    }

    final void redrawListDelayed() {
        // After one second RedrawListTask posts message 2222 to the same handler.
        handler.postDelayed(new RedrawListTask(this), 1000);
    }

    /** The box's master disk changed: offer to go back to the home screen. */
    final void refreshDiskList() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.text_masterdisk_change_remind);
        dialog.setMessage(R.string.text_masterdisk_change, 15);
        dialog.setPositiveButtonClickListener(new OpenMainClickListener(this));
        dialog.setNegativeButtonClickListener(new DismissDialogClickListener(this, dialog));
        dialog.showAtBottom();
    }

    final void resetListState() {
        scrollPosition = 0;
    }

    final void resetPathState() {
        // onCreate always puts the home entry in both lists, so subList(1, size) is valid and the
        // lists end up with only that entry.
        pathList.subList(1, pathList.size()).clear();
        titleList.subList(1, titleList.size()).clear();
    }

    final void clearFileList() {
        currentItems.clear();
        fileAdapter.notifyDataSetChanged();
    }

    final void clearSelection() {
        fileAdapter.getSelectedList().clear();
    }

    final void hideDiskList() {
        diskListView.setVisibility(View.GONE);
    }

    final void hideMoreMenu() {
        findViewById(R.id.layout_more).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        doBtnAction(view);
    }

    @Override
    public void doBtnAction(View view) {
        // The base class handles its own buttons first; ids not listed here fall through to
        // default.
        super.doBtnAction(view);
        List<HcFile> selected = fileAdapter.getSelectedList();
        switch (view.getId()) {
            case R.id.btn_create_dir:
            case R.id.tv_mk_dir:
                mkdirEditText.setText("");
                mkdirDialog.showAtBottom();
                break;
            case R.id.tv_rename:
                if (selected.size() == 1) {
                    renameEditText.setText(selected.get(0).getFileName());
                    renameDialog.showAtBottom();
                }
                break;
            case R.id.common_bottom_menu_copy:
            case R.id.common_bottom_menu_move:
                if (!selected.isEmpty()) {
                    // The copy id sets 2 and the move id sets 1. moveSourcePath keeps the folder
                    // the entries came from while the user browses to the target.
                    operationMode = view.getId() == R.id.common_bottom_menu_copy ? 2 : 1;
                    moveSourcePath = currentPath;
                    // Edit mode is turned off but the selection is kept, because the paste sends
                    // fileAdapter.getSelectedList() later.
                    fileAdapter.editMode = false;
                    mBottomLayout.setVisibility(View.GONE);
                    pasteLayout.setVisibility(View.VISIBLE);
                    setTitle(operationMode == 2 ? R.string.text_copy_to : R.string.text_move_to);
                    refreshPasteButton();
                }
                break;
            case R.id.btn_paste:
                operationCancelled = false;
                retryCount = 0;
                operationType.setText(operationMode == 2 ? R.string.text_coping_folder : R.string.text_moving_folder);
                operationLayout.setVisibility(View.VISIBLE);
                setProgressContent("");
                showProgress();
                if (operationMode == 2) {
                    // The folder open at paste time is the target. The mode is reset right after
                    // the asynchronous request is queued, not when it finishes.
                    copyFiles(currentPath);
                } else {
                    moveFiles(currentPath);
                }
                pasteLayout.setVisibility(View.GONE);
                operationMode = 0;
                break;
            case R.id.btn_cancel:
                pasteLayout.setVisibility(View.GONE);
                operationMode = 0;
                enterExitMode();
                break;
            case R.id.btn_folderop_cancel:
                // Only the flag and the UI are reset; a request already sent keeps running, and
                // its callback can check operationCancelled.
                operationCancelled = true;
                clearOperationState();
                hideProgress();
                break;
            case R.id.common_bottom_menu_more:
                View more = findViewById(R.id.layout_more);
                more.setVisibility(more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void download() {
        // Folders in the selection are skipped. Each file starts its own download, and the
        // download fields are set again for each one.
        for (HcFile file : fileAdapter.getSelectedList()) {
            if (file.isFile()) {
                retryCount = 0;
                startDownload(file);
                ToastUtil.showToast(R.string.toast_download_now);
            }
        }
        enterExitMode();
    }

    @Override
    protected void delete() {
        deletedItems.clear();
        deletedItems.addAll(fileAdapter.getSelectedList());
        if (!deletedItems.isEmpty()) {
            operationCancelled = false;
            retryCount = 0;
            operationType.setText(R.string.text_deleting_folder);
            operationLayout.setVisibility(View.VISIBLE);
            setProgressContent(getString(R.string.text_deleting));
            showProgress();
            deleteFiles();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count list header views, so they are subtracted to index currentItems.
        int index = position - fileListView.getHeaderViewsCount();
        HcFile file = currentItems.get(index);
        if (fileAdapter.editMode) {
            fileAdapter.toggleItemSelected(index);
            checkBoxIsChecked(file.isSelected());
        } else if (!file.isFile()) {
            // The scroll position is saved before leaving, so onBackPressed can restore it when
            // coming back to this folder.
            pathHistory.push(fileListView.getFirstVisiblePosition());
            setProgressContent("");
            showProgress();
            loadPath(file.getPathName());
        } else {
            ToastUtil.showToast(R.string.badiu_file_to_browser);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignored while selecting or while a paste is pending. Returning true consumes the press,
        // so no item click follows it.
        if (!fileAdapter.editMode && operationMode == 0) {
            mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            mLeftTitle.setVisibility(View.VISIBLE);
            mLeftTitle.setText(R.string.btn_cancel);
            mLeftImage.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.VISIBLE);
            enterEditMode();
            fileAdapter.toggleItemSelected(position - fileListView.getHeaderViewsCount());
            checkBoxIsChecked(true);
        }
        return true;
    }

    @Override
    public void checkBoxIsChecked(boolean checked) {
        setTitle(String.format(getString(R.string.text_local_album_selected_count), fileAdapter.getSelectedList().size()));
    }

    @Override
    public void onRefresh() {
        reloadFileList();
    }

    @Override
    public void onLoadMore() {
        // Nothing is paged: the listing always loads the whole folder, so load-more only ends the
        // refresh animation.
        pullRefreshList.onRefreshComplete();
    }

    @Override
    public void onBackPressed() {
        // Leaving a selection or a pending paste comes first, then closing at home, and only then
        // going up a level.
        if (fileAdapter.editMode || operationMode != 0) {
            pasteLayout.setVisibility(View.GONE);
            operationMode = 0;
            enterExitMode();
        } else if (currentPath.equals(homePath)) {
            finish();
        } else {
            scrollPosition = pathHistory.isEmpty() ? 0 : pathHistory.pop();
            // The parent is the second-to-last path bar entry, or home when the bar holds only one
            // entry.
            String parent = pathList.size() > 1 ? pathList.get(pathList.size() - 2) : homePath;
            List<HcFile> cached = folderCache.get(parent);
            // Cached rows show at once while loadPath fetches fresh ones for the parent.
            if (cached != null) {
                updateTaskList(cached);
            }
            loadPath(parent);
        }
    }

    @Override
    protected void enterEditMode() {
        fileAdapter.selectAll(false);
        // A new selection starts empty: a cancelled or failed paste leaves its entries selected.
        fileAdapter.getSelectedList().clear();
        fileAdapter.editMode = true;
        fileAdapter.notifyDataSetChanged();
        checkBoxIsChecked(false);
    }

    @Override
    protected void enterExitMode() {
        fileAdapter.selectAll(false);
        fileAdapter.getSelectedList().clear();
        fileAdapter.editMode = false;
        fileAdapter.notifyDataSetChanged();
        mBottomLayout.setVisibility(View.GONE);
        mLeftTitle.setVisibility(View.GONE);
        mLeftImage.setVisibility(View.VISIBLE);
        mRightTitle.setText(getString(R.string.text_more));
        setTitle(R.string.tianyi_folder_title);
    }

    @Override
    protected void enterAllSelectMode() {
        fileAdapter.selectAll(true);
        checkBoxIsChecked(true);
    }

    @Override
    protected void enterAllCancelMode() {
        fileAdapter.selectAll(false);
        checkBoxIsChecked(false);
    }

    @Override
    protected boolean canSelect() {
        return !currentItems.isEmpty();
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
        // shutdown accepts no new tasks but still runs those already queued, and calls already
        // queued on OkHttp are not stopped.
        worker.shutdown();
    }
}
