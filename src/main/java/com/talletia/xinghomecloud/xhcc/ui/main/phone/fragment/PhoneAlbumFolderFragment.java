/*
 * Browses the phone's storage volumes as a folder list inside a host activity, and lets the user
 * open, select, delete, share and upload files. A FileManager holds the current directory and sort
 * order. Each path the fragment builds is that current directory plus an item name, and each
 * listing it returns passes through updateDirectory into fileItems, which the adapter shows.
 * Breadcrumbs show the path with the storage root replaced by a label, and tapping one maps the
 * label back to sdCardPath. onCreateView relies on the callback captured in onAttach, and the host
 * drives edit mode, sorting, upload and delete through the FileOperationListener methods.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicPlayerActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoPlayerActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.MediaItemCache;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.ShareItemCache;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.FileOperationListener;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileListView;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhoneFileListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.SelectionListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.SelectableItem;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class PhoneAlbumFolderFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, FileOperationListener,
        SelectionListener {

    private static final String logTag = PhoneAlbumFolderFragment.class.getSimpleName();

    /**
     * Shown when a listing has nothing to display; several paths set it visible or gone on their
     * own.
     */
    TextView noContentView;

    ListView directoryList;

    /**
     * Adapter over fileItems; it also owns the edit-mode flag and the selected-item list that
     * every selection method reads.
     */
    private PhoneFileListAdapter fileAdapter;

    /**
     * Tracks the current directory and sort mode; item paths everywhere in this class are built as
     * getCurrentDir() + separator + item name.
     */
    FileManager fileManager;

    protected SharedPreferences preferences;

    /**
     * Built with uiHandler so its replies reach this fragment; released in onDestroy.
     */
    private BackupManager cloudClient;

    // view
    Button uploadModifyButton;

    private SimpleDateFormat dateFormat;// 时间转换

    /**
     * Host activity seen through PhoneFileListView; it receives the selection count and the sort
     * button states.
     */
    PhoneFileListView activityCallback;

    /**
     * Kept disabled, with the disabled text colour, by onCreateView and every resetSelection call.
     */
    private Button startUploadButton;

    /**
     * Upload destination used when the caller passes a label other than the default one; if it is
     * empty, rootFolder is used instead.
     */
    String targetPath;

    /**
     * Static, so it is shared by all instances; uploadSelected treats an empty value as having no
     * usable destination.
     */
    static String rootFolder;

    private RelativeLayout deviceSelectLayout;

    /**
     * Storage volume picker; position 0 is treated as built-in, 1 as external, and any other
     * position as OTG.
     */
    ListView diskList;

    /**
     * Root of the storage volume being browsed; breadcrumbs replace this prefix with a label, and
     * goBack treats it as the top level.
     */
    String sdCardPath;

    private LinearLayout pathLayout;

    private HorizontalScrollView pathScroll;

    /**
     * Receives the delete result messages that deleteSelected sends.
     */
    private PhoneAlbumFolderHandler uiHandler;

    CommonDialog loadingDialog;

    /**
     * Arrow drawn to the right of each breadcrumb; its bounds are set once in onCreateView.
     */
    private Drawable arrowDrawable;

    /**
     * Breadcrumb path rebuilt by showPathBreadcrumbs, with the trailing separator removed.
     */
    private String displayPath;

    /**
     * Backing list shared with fileAdapter by reference, so any change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<SelectableItem> fileItems = new ArrayList<SelectableItem>();

    /**
     * Only the value 3 makes initStartPath restore the saved torrent path.
     */
    private int storageMode = 0;
    /**
     * Storage kinds matching the disk list positions; storageType selects which label replaces
     * sdCardPath in the breadcrumbs.
     */
    int BUILT_IN_TYPE = 0;
    int EXTERNAL_TYPE = 1;
    int OTG_TYPE = 2;
    int storageType = BUILT_IN_TYPE;

    private int sortMode = 1;

    /**
     * Name of the last folder entered by tapping; while empty, the sort methods reopen the storage
     * root instead of the current directory.
     */
    private String currentDir = "";

    /**
     * Saved sort choice: "0" is what sortByName stores and "1" is what sortByTime stores.
     */
    private String mFileSortType = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Sets up the file manager, the sort state, the views and the storage picker, then opens
        // the starting folder before checking that storage is mounted.
        LogEx.w(logTag, "PhoneAlbumPhotoFragment onCreateView");
        View view = inflater.inflate(R.layout.view_phone_folder, container,
                false);
        // 时间的格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss",
                Locale.getDefault());
        // file manager
        fileManager = new FileManager();
        // Hidden entries are excluded from listings; onItemClick applies the same rule when it
        // counts a folder's entries.
        fileManager.disableHiddenFiles();

        preferences = AppUtils.getDefaultPreferences();

        mFileSortType = preferences.getString("phone_sort_type", "0");

        LogEx.w(logTag, "mFileSortType: " + mFileSortType);

        // "0" maps to sort mode 1 and anything else to mode 4, with the same button states that
        // sortByName and sortByTime set.
        if ("0".equals(mFileSortType)) {
            fileManager.setSortMode(1);
            activityCallback.setSortTimeEnabled(true);
            activityCallback.setSortFileEnabled(false);
        } else {
            fileManager.setSortMode(4);
            activityCallback.setSortTimeEnabled(false);
            activityCallback.setSortFileEnabled(true);
        }

        uiHandler = new PhoneAlbumFolderHandler(PhoneAlbumFolderFragment.this);
        cloudClient = new BackupManager(
                PhoneAlbumFolderFragment.class.getSimpleName(), uiHandler);
        loadingDialog = new CommonDialog(getActivity());

        noContentView = (TextView) view
                .findViewById(R.id.folder_upload_no_content_img);
        // setCompoundDrawables draws using the drawable's own bounds, so they are fixed here at
        // the intrinsic minimum size before any breadcrumb uses it.
        arrowDrawable = this.getResources().getDrawable(
                R.drawable.icon_path_arrow);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
                arrowDrawable.getMinimumHeight());
        pathLayout = (LinearLayout) view.findViewById(R.id.layout_path);
        pathScroll = (HorizontalScrollView) view
                .findViewById(R.id.layout_scroll);
        deviceSelectLayout = (RelativeLayout) view
                .findViewById(R.id.layout_select_device);
        diskList = (ListView) view.findViewById(R.id.list_select_disk);
        // Each getStoragePaths call re-queries the volumes; the adapter gets the list as it is at
        // creation.
        final SdCardAdapter sdAdapter = new SdCardAdapter(this, getActivity(),
                getStoragePaths());
        diskList.setAdapter(sdAdapter);
        diskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Picking a volume clears the selection, hides the picker, records the new root and
            // its kind by position, and lists the root's contents.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetSelection();
                noContentView.setVisibility(View.GONE);
                diskList.setVisibility(View.GONE);
                String displayRoot;
                sdCardPath = getStoragePaths().get(position);
                if (position == 0) {
                    // Replacing the whole string with the label yields just the label, so the
                    // breadcrumb shows one label instead of the mount path.
                    displayRoot = sdCardPath.replace(sdCardPath,getString(R.string.built_in_sd_card));
                    storageType = BUILT_IN_TYPE;
                } else if (position == 1) {
                    displayRoot = sdCardPath.replace(sdCardPath,getString(R.string.external_sd_card));
                    storageType = EXTERNAL_TYPE;
                } else {
                    displayRoot = sdCardPath.replace(sdCardPath,getString(R.string.otg_sd_card));
                    storageType = OTG_TYPE;
                }
                // openDir starts the file manager at the new root, so later name-relative
                // enterDirectory calls resolve under this volume.
                updateDirectory(new ArrayList<String>(fileManager.openDir(getStoragePaths().get(position))));
                showPathBreadcrumbs(FileUtils.splitPath(displayRoot));
            }
        });
        startUploadButton = (Button) view.findViewById(R.id.btn_start_upload);
        startUploadButton.setTextColor(getResources().getColor(
                R.color.text_disenable));
        startUploadButton.setText(getString(R.string.text_upload));
        startUploadButton.setEnabled(false);
        directoryList = (ListView) view.findViewById(R.id.phone_directory_list);
        // The adapter receives the fileItems list object itself, which is why updateDirectory can
        // refill it in place.
        fileAdapter = new PhoneFileListAdapter(getActivity()
                .getApplicationContext(), fileItems, fileManager);

        directoryList.setAdapter(fileAdapter);
        directoryList.setOnItemClickListener(this);
        directoryList.setOnItemLongClickListener(this);
        uploadModifyButton = (Button) view.findViewById(R.id.btn_upload_modify);
        uploadModifyButton.setText(getResources().getString(
                R.string.text_upload_to)
                + getResources().getString(R.string.home_cloud));

        String uploadpath = AppUtils.getUploadFilePath();

        // Queries the cloud file list for a saved upload folder only when one is stored; the
        // result arrives through uiHandler.
        if (!TextUtils.isEmpty(uploadpath)) {
            BackupManager.queryFileList(uploadpath, 0);
        }

        // Must run after fileAdapter, directoryList and the breadcrumb views exist, because it
        // fills them.
        initStartPath();
        BackupManager.queryDiskFreeSpace();
        fileAdapter.setListener(this);
        // This check runs after the start folder is listed; when it fails the host is finished,
        // but the view is still returned to the framework.
        if (!AppUtils.isStorageMounted()
                || TextUtils.isEmpty(AppUtils.getStorageRoot())) {
            ToastUtil.showToast(R.string.toast_no_sdcard);
            getActivity().finish();
            return view;
        }

        return view;
    }

    /**
     * Reads the storage volume list through reflection on StorageManager.getVolumeList and
     * StorageVolume.getPath. Paths come back in the order the system returns the volumes. A
     * reflective failure is only printed, and the paths gathered so far are returned, possibly an
     * empty list.
     */
    public final List<String> getStoragePaths() {
        List<String> paths =  new ArrayList<String>();
        StorageManager mStorageManager = (StorageManager) getActivity().getSystemService
                (Context.STORAGE_SERVICE);
        Class<?> volumeClazz;
        try {
            volumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClazz.getMethod("getPath");
            Object result = getVolumeList.invoke(mStorageManager);

            final int length = Array.getLength(result);
            
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                paths.add(path);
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
        return paths;
    }


    /**
     * Starts edit mode with the pressed row selected, and only when edit mode is off. It always
     * returns true, which consumes the long press so no item click follows.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        LogEx.e(logTag, "onItemLongClick ");
        if (!fileAdapter.editMode) {
            fileAdapter.editMode = true;
            fileItems.get(position).setSelected(true);
            fileAdapter.addSelected(fileItems.get(position));
            fileAdapter.notifyDataSetChanged();
            activityCallback.onStartEdit();
            activityCallback.updateSelectCount(fileAdapter.getSelectedFiles()
                    .size());
            SelectableItem item = fileItems.get(position);
            onSelectionChanged();
        }
        return true;
    }


    /**
     * Opens the built-in storage root, or, only when storageMode is 3 and the saved torrent path
     * exists, the folder at that path. A missing torrent path is cleared and the root is shown
     * instead.
     */
    private void initStartPath() {
        sdCardPath = AppUtils.getStorageRoot();
        String homeCurrentPath = sdCardPath;
        if (homeCurrentPath != null) {
            homeCurrentPath = homeCurrentPath.replace(sdCardPath,getString(R.string.built_in_sd_card));
        }
        String torrentpath = AppUtils.getTorrentPath();
        if (!TextUtils.isEmpty(torrentpath) && storageMode == 3) {
            File file = new File(torrentpath);
            if (file.exists()) {
                // Builds a labelled path for the breadcrumbs; the unlabelled root is then opened
                // and each remaining element is entered in turn.
                torrentpath = torrentpath.replace(sdCardPath,getString(R.string.built_in_sd_card));
                List<String> tempList = FileUtils.splitPath(torrentpath);
                showPathBreadcrumbs(FileUtils.splitPath(torrentpath));
                updateDirectory(new ArrayList<String>(fileManager.openDir(sdCardPath)));
                // Drops the first element, which stands for the root that openDir has just opened,
                // so the loop enters only the subfolders.
                tempList.remove(0);
                for( int i = 0; i < tempList.size(); i++) {
                    updateDirectory(fileManager.enterDirectory(tempList.get(i)));
                }
            } else {
                AppUtils.clearTorrentPath();
                showPathBreadcrumbs(FileUtils.splitPath(homeCurrentPath));
                updateDirectory(new ArrayList<String>(fileManager.openDir(sdCardPath)));
            }
        } else {
            showPathBreadcrumbs(FileUtils.splitPath(homeCurrentPath));
            updateDirectory(new ArrayList<String>(fileManager.openDir(sdCardPath)));
        }

    }

    /**
     * Replaces the displayed items with the given names, keeping their order.
     */
    private void updateDirectory(ArrayList<String> arrayList) {
        // The item list is cleared before the empty checks, and the adapter is notified of the
        // clear. On the two empty paths, only the no-content view is shown after that.
        if (!fileItems.isEmpty()) {
            fileItems.clear();
            fileAdapter.notifyDataSetChanged();
        }
        if (arrayList.size() == 0) {
            noContentView.setVisibility(View.VISIBLE);
        } else if (storageType != BUILT_IN_TYPE && arrayList.size() == 1  && arrayList.get(0).equals("Emtpy")) {
            noContentView.setVisibility(View.VISIBLE);
        } else {
            LogEx.e(logTag, "updateDirectory = " + arrayList.size());
            for (String file : arrayList) {
                fileItems.add(new SelectableItem(file));
            }
            // Posted so the focus request and scroll to the top run after the list has taken in
            // the new items.
            directoryList.post(new Runnable() {
                @Override
                public void run() {
                    directoryList.requestFocusFromTouch();
                    directoryList.setSelection(0);
                }
            });

            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Taps on a folder enter it, and taps on a file open it by its MIME type. The path is always
     * the current directory plus the item name.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (diskList.getVisibility() == View.VISIBLE) {
            diskList.setVisibility(View.GONE);
        }
        SelectableItem f = (SelectableItem) fileAdapter.getItem(position);
        String path = fileManager.getCurrentDir()
                + "/" + f.getPath();

        File file = new File(path);
        if (file.isDirectory()) {
            String nextDir = "";
            // Turns the real path into a breadcrumb path by swapping sdCardPath for the label of
            // the current storage kind.
            if(storageType == BUILT_IN_TYPE) {
                nextDir = path.replace(sdCardPath, getString(R.string.built_in_sd_card));
            } else if (storageType == EXTERNAL_TYPE) {
                nextDir = path.replace(sdCardPath, getString(R.string.external_sd_card));
            } else {
                nextDir = path.replace(sdCardPath, getString(R.string.otg_sd_card));
            }
            showPathBreadcrumbs(FileUtils.splitPath(nextDir));
            resetSelection();
            // Counts entries whose names do not start with '.', matching the hidden-file filter.
            // For example, {".nomedia", "a.jpg"} gives 1, so the empty view is hidden. A null list
            // leaves the view unchanged.
            String[] list = file.list();
            if (list != null) {
                int fileCount = list.length;
                for (int i = 0; i < list.length; i++) {
                    if (list[i].toString().charAt(0) == '.') {
                        fileCount--;
                    }
                }
                if (fileCount == 0) {
                    noContentView.setVisibility(View.VISIBLE);
                } else {
                    noContentView.setVisibility(View.GONE);
                }
            }
            // An unreadable folder is only logged, so the breadcrumbs change but the listing stays
            // as it was.
            if(file.canRead()){
                // The name is recorded only so the sort methods know a folder has been entered.
                currentDir = f.getPath();
                updateDirectory(fileManager.enterDirectory(f.getPath()));
                LogEx.d(logTag,
                        "current directory: " + fileManager.getCurrentDir());
            }else{
                LogEx.d(logTag, "directory can not be read "
                        + file.getAbsolutePath());
            }
        } else {
            String mime = FileTypeUtil.getMimeType(FileTypeUtil
                    .getFileExtension(f.getPath()));
            if(TextUtils.isEmpty(mime)){
                mime="*/*";
            }
            LogEx.e(logTag, "mime = " + mime);
            if (mime.contains("audio/")) {
                LogEx.w(logTag, "processItemClick:" + f);
                ArrayList<Music> list = new ArrayList<Music>();
                Music m = new Music();
                m.setMusicPath(fileManager.getCurrentDir()
                        + "/" + f.getPath());
                m.setMusicName(f.getPath());
                LogEx.w(logTag, "0" + "processItemClick:" + m);
                list.add(m);
                // Hands the player a one-track list through the shared cache; index 0 points at
                // that track.
                ShareItemCache.getInstance().setItems(list);
                Intent intent = new Intent(getActivity(),
                        LocalMusicPlayerActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("source", 1);
                startActivity(intent);
            } else if (mime.contains("video/")) {
                LogEx.w(logTag, "processItemClick:" + f);
                ArrayList<Film> FilmList = new ArrayList<Film>();
                Film film = new Film();
                film.setFilePath(fileManager.getCurrentDir() + "/"
                        + f.getPath());
                film.fileName = f.getPath();
                FilmList.add(film);
                // Same hand-off as audio, through the media cache with a single film.
                MediaItemCache.getInstance().setItems(FilmList);
                LogEx.w(logTag, "FilmList:" + FilmList.size());
                Intent intent = new Intent(getActivity(),
                        LocalVideoPlayerActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("source", 1);
                startActivity(intent);
            } else if (mime.contains("image/")) {
                openImageBrowser(f);
            } else {
                LogEx.w(logTag, "no mime.contains(\"audio/\")");

                FileTypeUtil.openFile(path, mime,
                        getActivity().getApplicationContext());
            }
        }
    }

    /**
     * Fills tempList with every image file in the current listing, in display order, and returns
     * the index within tempList of the tapped item. For example, with items [folder, a.jpg, b.txt,
     * c.png] and c.png tapped, tempList is [a.jpg, c.png] and 1 is returned. If the item is not in
     * fileItems, 0 is returned.
     */
    private int collectImages(ArrayList<Photo> tempList,
            SelectableItem fileinfo) {
        int tempPosition = 0;
        int position = fileItems.indexOf(fileinfo);
        LogEx.w(logTag, " null Fileid fileinfo:" + fileinfo);
        for (int j = 0; j < fileItems.size(); j++) {
            SelectableItem file = fileItems.get(j);
            String path = fileManager.getCurrentDir()
                    + "/" + file.getPath();

            File f = new File(path);
            if (f.isFile()) {
                String mime = FileTypeUtil.getMimeType(FileTypeUtil
                        .getFileExtension(file.getPath()));
                if (!TextUtils.isEmpty(mime)) {
                    if (mime.contains("image/")) {
                        if (j == position) {
                            tempPosition = tempList.size();
                        }
                        Photo image = new Photo();
                        // photoUrl gets the full path, while the photo path and name get only the
                        // entry name.
                        image.photoUrl = path;
                        image.setPhotoPath(file.getPath());
                        image.photoName = file.getPath();
                        image.setFileSize(FileUtils.formatSize(f.length()));
                        tempList.add(image);
                        image = null;
                    }
                }
            }
            file = null;
        }
        return tempPosition;
    }

    /**
     * Collects the folder's images, places clones of them in the application's file cache, and
     * opens the browser at the tapped image with request code 108. A clone failure stops before
     * the browser is started.
     */
    private void openImageBrowser(SelectableItem f) {
        try {
            Intent intent = new Intent(getActivity(),
                    LocalAlbumBrowserActivity.class);
            ArrayList<Photo> photos = new ArrayList<Photo>();

            int position = collectImages(photos, f);
            intent.putExtra("current_position", position);
            intent.putExtra("source", 5);
            ArrayList<Photo> mPhotos = new ArrayList<Photo>();
            for (int i = 0; i < photos.size(); i++) {
                mPhotos.add((Photo) photos.get(i).clone());
            }
            MyApplication.getInstance().getCache().getFileCache().setItems(mPhotos);
            startActivityForResult(intent, 108);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears all selections and returns the upload button to its disabled look and default text.
     */
    public final void resetSelection() {
        fileAdapter.selectAll(false);
        startUploadButton.setTextColor(getResources().getColor(
                R.color.text_disenable));
        startUploadButton.setText(getString(R.string.text_upload));

        startUploadButton.setEnabled(false);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the breadcrumb bar with one clickable TextView per path element. Each view's tag
     * holds the path up to and including that element, plus a trailing separator. For ["Phone",
     * "DCIM", "Camera"] the tags are "Phone/", "Phone/DCIM/" and "Phone/DCIM/Camera/".
     */
    private void showPathBreadcrumbs(final List<String> arrayList) {
        // One UNSPECIFIED spec is used for both width and height, so each label is measured at its
        // natural size.
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        pathLayout.removeAllViews();
        displayPath = "";
        for (int i = 0; i < arrayList.size(); i++) {
            String string = arrayList.get(i);
            final TextView textView = new TextView(getActivity());
            textView.setText(string);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources()
                    .getColor(R.color.text_primary));
            textView.setTextSize(12);
            displayPath = displayPath + textView.getText() + File.separator;
            textView.setTag(displayPath);
            textView.setCompoundDrawables(null, null, arrowDrawable, null);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (diskList.getVisibility() == View.VISIBLE) {
                        diskList.setVisibility(View.GONE);
                    }
                    String currentpath = fileManager.getCurrentDir();
                    String clickPath = textView.getTag().toString();
                    // Maps the label back to the real root. With sdCardPath "/sd", the tag
                    // "Phone/DCIM/" becomes "/sd/DCIM/", which is compared with the current
                    // directory plus a separator so that tapping the current folder does nothing.
                    String compareClickPath = clickPath.replace(arrayList.get(0),sdCardPath);
                    if (!compareClickPath.equals(currentpath + File.separator)) {
                        noContentView.setVisibility(View.GONE);
                        resetSelection();
                        updateDirectory(fileManager.popToPath(currentpath,
                                compareClickPath));
                        showPathBreadcrumbs(FileUtils.splitPath(clickPath));
                    }
                }
            });
            pathLayout.addView(textView);
            textView.measure(height, height);
            width += textView.getMeasuredWidth();
        }
        if (displayPath.lastIndexOf("/") != -1) {
            displayPath = displayPath.substring(0, displayPath.length() - 1);
        }
        // When the crumbs are wider than the screen less a margin, the scroll view is moved by
        // their excess over its width. This is posted so that it runs after layout.
        if (width > MyApplication.SCREEN_WIDTH - getResources().getDimension(R.dimen.y30)) {
            final int diff = width - pathScroll.getWidth();
            LogEx.i(logTag, "offset:" + diff);
            pathScroll.post(new Runnable() {
                @Override
                public void run() {
                    pathScroll.smoothScrollTo(diff, 0);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Releases the cloud client and dismisses the loading dialog before the fragment is
        // destroyed.
        cloudClient.release();
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onSelectionChanged() {
        activityCallback
                .updateSelectCount(fileAdapter.getSelectedFiles().size());
        if (fileAdapter.getSelectedFiles().size() == 1) {
            String mime = FileTypeUtil.getMimeType(FileTypeUtil
                    .getFileExtension(fileAdapter.getSelectedFiles()
                            .get(0).getPath()));
            if(TextUtils.isEmpty(mime)){
                mime="*/*";
            }
            if (mime.contains("image/")) {
                ((PhoneFileActivity) getActivity()).setShareEnabled(true);
            } else {
                ((PhoneFileActivity) getActivity()).setShareEnabled(false);
            }
        } else {
            ((PhoneFileActivity) getActivity()).setShareEnabled(false);
        }
    }

    @Override
    public final void setEditMode(boolean editMode) {
        // Only switches the adapter's flag; selections are left as they are.
        fileAdapter.editMode = editMode;
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public final void exitEditMode() {
        fileAdapter.selectAll(false);
        activityCallback
                .updateSelectCount(fileAdapter.getSelectedFiles().size());
        fileAdapter.notifyDataSetChanged();
        ((PhoneFileActivity) getActivity()).setShareEnabled(false);
    }
    @Override
    public final void toggleDiskList() {
        if (diskList.getVisibility() == View.GONE) {
            diskList.setVisibility(View.VISIBLE);
        } else {
            diskList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // If the host does not implement PhoneFileListView, the cast failure is caught and
        // activityCallback stays unset.
        try{
            activityCallback = (PhoneFileListView) activity;
        }catch(Exception e){

        }
        super.onAttach(activity);
    }


    @Override
    public final void uploadSelected(String targetMarkpath) {
        LogEx.w(logTag, "uploadFile");
        List<SelectableItem> selectedFileList = fileAdapter
                .getSelectedFiles();
        String path = "";

        JSONArray srcArray = new JSONArray();
        JSONArray fileremark = new JSONArray();
        JSONArray filetype = new JSONArray();

        boolean FileIsExist = false;
        boolean FolderIsExist = false;
        int size = selectedFileList.size();

        for (int i = 0; i < size; i++) {
            SelectableItem item = selectedFileList.get(i);
            if(item != null) {
                path = fileManager.getCurrentDir() + File.separator
                        + item.getPath();
                if (TextUtils.isEmpty(path) == false) {
                    File selectedFile = new File(path);
                    if (selectedFile.exists()) {
                        srcArray.put(path);
                        fileremark.put("");
                        if (selectedFile.isFile()) {
                            FileIsExist = true;
                            LogEx.d(logTag,
                                    "local path = " + path + "; tv path = "
                                            + uploadModifyButton.getText().toString());
                            filetype.put("1");
                        } else {
                            FolderIsExist = true;
                            LogEx.w(logTag,
                                    "local path = " + path + "; tv path = "
                                            + uploadModifyButton.getText().toString());
                            filetype.put("2");
                        }
                    }
                }
            }
        }

        String postPath;
        if (FileIsExist || FolderIsExist) {
            // The default button label means the cloud root; with an empty rootFolder the upload
            // is abandoned silently, leaving the selection in place.
            if (targetMarkpath.equals(getResources().getString(
                    R.string.text_upload_to)
                    + getResources().getString(R.string.home_cloud))) {

                if(TextUtils.isEmpty(rootFolder)){
                    return;
                }else{
                    postPath=rootFolder;
                    LogEx.w(logTag,"上传到根目录:" + postPath);
                }

            } else {
                postPath = targetPath;
            }
            if (TextUtils.isEmpty(postPath)) {
                postPath = rootFolder;
            }
            LogEx.w(logTag, "rootFolder:" + rootFolder);
            LogEx.w(logTag, "uploadpath:" + postPath);
            BackupManager.uploadFile(
                        postPath, "4",filetype,srcArray,fileremark);
            LogEx.w(logTag, "uploadpath:" + postPath);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            ToastUtil.showToast(R.string.toast_upload_now);
            intent.putExtra("from_upload", "from_upload");
            // Marks the host's result as OK with the "from_upload" extra, then clears the count
            // and leaves edit mode.
            getActivity().setResult(Activity.RESULT_OK, intent);
            activityCallback.updateSelectCount(0);
            setEditMode(false);
            exitEditMode();
        }

    }

    @Override
    public final void deleteSelected() {
        List<SelectableItem> selectedFileList = fileAdapter
                .getSelectedFiles();
        if (selectedFileList == null || selectedFileList.size() == 0) {
            return;
        }
        String path = "";
        boolean ilsuccess = true;
        for (int i = 0; i < selectedFileList.size(); i++) {
            SelectableItem item = selectedFileList.get(i);
            path = fileManager.getCurrentDir() + File.separator
                    + item.getPath();
            if (TextUtils.isEmpty(path) == false) {
                ilsuccess = FileManager.deletePath(path);
                LogEx.w(logTag, "deleteFolder path:" + path);
                LogEx.w(logTag, "deleteFolder ilerr:" + ilsuccess);
                if (!ilsuccess) {
                    break;
                }
                selectedFileList.remove(item);
                fileItems.remove(item);
                // the next item has moved into this index
                i--;
            }

            item = null;
        }
        fileAdapter.notifyDataSetChanged();
        Message msg = new Message();
        if (ilsuccess) {
            msg.what = 750;
        } else {
            msg.what = 751;
        }
        uiHandler.sendMessage(msg);

        LogEx.w(logTag, "deleteFils end");
    }

    /**
     * Selects every item, and enables sharing only when that single item is an image.
     */
    @Override
    public final void enterEditMode() {
        fileAdapter.selectAll(true);
        activityCallback
                .updateSelectCount(fileAdapter.getSelectedFiles().size());
        fileAdapter.notifyDataSetChanged();
        if (fileAdapter.getSelectedFiles().size() == 1) {
            String mime = FileTypeUtil.getMimeType(FileTypeUtil
                    .getFileExtension(fileAdapter.getSelectedFiles()
                            .get(0).getPath()));
            if(TextUtils.isEmpty(mime)){
                mime="*/*";
            }
            if (mime.contains("image/")) {
                ((PhoneFileActivity) getActivity()).setShareEnabled(true);
            } else {
                ((PhoneFileActivity) getActivity()).setShareEnabled(false);
            }
        } else {
            ((PhoneFileActivity) getActivity()).setShareEnabled(false);
        }
    }

    @Override
    public final String getSharePath() {
        if (fileAdapter.getSelectedFiles().size() == 1) {
            SelectableItem f = fileAdapter.getSelectedFiles()
                    .get(0);
            String mime = FileTypeUtil.getMimeType(FileTypeUtil
                    .getFileExtension(f.getPath()));
            if(TextUtils.isEmpty(mime)){
                mime="*/*";
            }
            if (mime.contains("image/")) {
                return fileManager.getCurrentDir() + File.separator
                        + f.getPath();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final void goBack() {
        noContentView.setVisibility(View.GONE);
        String current = fileManager.getCurrentDir();
        LogEx.e(logTag, "homeCurrentPath = "+sdCardPath);
        LogEx.e(logTag, "current = "+current);
        if(!current.equals(sdCardPath)){
            resetSelection();
            updateDirectory(fileManager.goToParent());
            current = fileManager.getCurrentDir();
            LogEx.e(logTag, "current = "+current);
            if(storageType == BUILT_IN_TYPE) {
                current = current.replace(sdCardPath, getString(R.string.built_in_sd_card));
            } else if (storageType == EXTERNAL_TYPE) {
                current = current.replace(sdCardPath, getString(R.string.external_sd_card));
            } else {
                current = current.replace(sdCardPath, getString(R.string.otg_sd_card));
            }
            showPathBreadcrumbs(FileUtils.splitPath(current));
        } else if(current.equals(sdCardPath) || current.equals("/")){
            getActivity().finish();
        }
    }

    @Override
    public final void sortByTime() {
        preferences.edit().putString("phone_sort_type", "1").commit();
        fileManager.setSortMode(4);
        LogEx.e(logTag, "sortupload mCurDir = " + currentDir);
        if (TextUtils.isEmpty(currentDir)) {
            updateDirectory(new ArrayList<String>(fileManager.openDir(sdCardPath)));
        } else {
            updateDirectory(fileManager.enterDirectory(fileManager.getCurrentDir()));
        }
        activityCallback.setSortTimeEnabled(false);
        activityCallback.setSortFileEnabled(true);
    }

    @Override
    public final void sortByName() {
        preferences.edit().putString("phone_sort_type", "0").commit();
        fileManager.setSortMode(1);
        LogEx.e(logTag, "sortfilename mCurDir = " + currentDir);
        if (TextUtils.isEmpty(currentDir)) {
            updateDirectory(new ArrayList<String>(fileManager.openDir(sdCardPath)));
        } else {
            updateDirectory(fileManager.enterDirectory(fileManager.getCurrentDir()));
        }
        activityCallback.setSortTimeEnabled(true);
        activityCallback.setSortFileEnabled(false);
    }

    @Override
    public final void reloadCurrent() {
        updateDirectory(
                fileManager.enterDirectory(fileManager.getCurrentDir()));
    }
}
