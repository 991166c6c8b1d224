/*
 * Lists the phone's local music inside a tabbed host activity and lets the user play, inspect,
 * select, delete or upload tracks. The host, taken from the activity in onAttach, supplies the
 * tracks through onQueryIndex, which copies them into musicList and refreshes the adapter and
 * empty view. A tap plays a track, or toggles its selection while the adapter is in edit mode; a
 * long press switches edit mode on through the host. selectedList is the state the host's actions
 * work on: showMusicDetail reads its first item, deleteSelected removes entries from MediaStore
 * and the list, and uploadSelected hands their paths to BackupManager.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.ItemClickCallback;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.XRecyclerView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicPlayerActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.PhotoLoadListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.ShareItemCache;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhoneFileMusicAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileListView;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.album.PhoneFileTabView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class PhoneAlbumMusicFragment extends Fragment implements PullToRefreshListener,
        PhotoLoadListener, PhoneFileTabView {
    static final String TAG = PhoneAlbumMusicFragment.class.getSimpleName();

    PhoneFileListView host;
    TextView emptyView;
    PhoneFileMusicAdapter adapter;
    private XRecyclerView recyclerView;
    private FileManager fileUtil;
    private ProgressDialog2 progressDialog;
    private PhoneAlbumMusicHandler handler;
    private BackupManager uploadManager;

    private boolean loadingMore = false;
    private boolean selectMode = false;
    private boolean pendingRefresh = false;
    private boolean pendingDelete = false;
    private boolean isDirty = false;

    private int page = 1;
    private int offset = 0;

    private ArrayMap<String, Integer> indexMap = new ArrayMap<>();

    /**
     * Same instance the adapter is built with; onQueryIndex refills it in place so adapter and
     * fragment keep sharing one list.
     */
    List<Music> musicList = new ArrayList<>();
    private List<Music> cachedList = new ArrayList<>();
    private List<Music> tempList = new ArrayList<>();
    /**
     * Holds selected tracks without duplicates, in selection order; showMusicDetail uses index 0.
     */
    List<Music> selectedList = new ArrayList<>();

    private volatile boolean syncing = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogEx.d(TAG, "PhoneAlbumMusicFragment onCreateView");
        View view = inflater.inflate(R.layout.view_phone_album_music_fragment, container, false);

        LogEx.w(TAG, "mMusicList size:" + musicList.size());
        // The BackupManager is bound to this handler; onDestroy releases it, and deleteSelected
        // posts its completion message to the same handler.
        handler = new PhoneAlbumMusicHandler(this);
        uploadManager = new BackupManager(PhoneAlbumMusicFragment.class.getSimpleName(), handler);

        progressDialog = AppUtils.createLoadingDialog(getActivity());
        fileUtil = new FileManager();

        recyclerView = (XRecyclerView) view.findViewById(R.id.local_music_headlistview);
        adapter = new PhoneFileMusicAdapter(getActivity(), musicList);
        recyclerView.initLayoutManager();
        recyclerView.bindAdapter(adapter);

        adapter.setRecItemClick(new ItemClickCallback<Music, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, Music data, int action, RecyclerView.ViewHolder viewHolder) {
                super.onItemClick(position, data, action, viewHolder);
                LogEx.d(TAG, "click position:" + position);

                // Positions come from the adapter; a negative position or an empty list ignores
                // the tap.
                if (position >= 0 && musicList.size() > 0) {
                    Music item = musicList.get(position);
                    if (adapter.editMode) {
                        toggleSelection(item);
                        return;
                    }
                    playMusic(item, position);
                }
            }

            @Override
            public void onItemLongClick(int position, Music data, int action, RecyclerView.ViewHolder viewHolder) {
                super.onItemLongClick(position, data, action, viewHolder);

                // The host is told first, then edit mode turns on and the pressed row is toggled,
                // so a long press on an unselected row selects it, while one on a selected row
                // deselects it.
                host.onStartEdit();
                adapter.editMode = true;
                Music item = musicList.get(position);
                toggleSelection(item);
            }
        });

        emptyView = (TextView) view.findViewById(R.id.local_album_video_no_content_img);

        return view;
    }

    @Override
    public final void onQueryIndex(int index) {
        int currentTab = ((PhoneFileActivity) getActivity()).currentTab;
        LogEx.w(TAG, "queryCurrentIndex = " + index + " ready:" + currentTab);
        // A query for index 2 leaves the current list as it is; any other index reloads the full
        // list from the host.
        if (index == 2)
            return;

        List list = host.getMusicList();

        LogEx.w(TAG, "0 mMusicList update size:" + list.size());
        musicList.clear();
        musicList.addAll(list);
        LogEx.w(TAG, "mMusicList update size:" + musicList.size());
        adapter.setData(musicList);
        adapter.notifyDataSetChanged();

        // The empty view shows only when the host returned no tracks.
        if (musicList != null && musicList.size() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoadMore() {
        LogEx.w(TAG, "version:" + SdkConfig.clientVersionCode);
        // Only flags are reset here; nothing is fetched.
        loadingMore = true;
        offset = 0;
    }

    @Override
    public final void onPhotosLoaded(List<Photo> photos, boolean isEnough) {

    }

    @Override
    public void onRefresh() {
        LogEx.w(TAG, "version:" + SdkConfig.clientVersionCode);
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // host is used by the click, selection and upload paths, and onAttach runs before
            // onCreateView builds those views.
            host = (PhoneFileListView) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        LogEx.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // uploadManager exists only once onCreateView has run, so cleanup is skipped for a
        // fragment that never built its view.
        if (uploadManager != null) {
            LogEx.i(TAG, "onDestroy");
            BackupManager.cancelThumbnailDownload();
            uploadManager.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(TAG, "onActivityResult:" + requestCode);

        // A null result intent is ignored for every request code, including 108.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            // For request 108 the host activity finishes its own caller with RESULT_OK plus a
            // from_download marker and type 1.
            case 108:
                Intent intent = new Intent();
                intent.putExtra("from_download", "from_download");
                intent.putExtra("type", 1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                break;

            default:
                break;
        }
    }

    @Override
    public final void showMusicDetail() {
        Intent intent = new Intent(getActivity(), LocalMusicDetailActivity.class);
        Music musicItem = selectedList.get(0);

        String musicUrl = musicItem.musicUrl;
        // Looks the file up in MediaStore by its path, matched against the DATA column, to read
        // its modification time and size.
        Cursor cursor =
                getActivity()
                        .getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                                        MediaStore.Audio.AudioColumns._ID,
                                        MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                                        MediaStore.Audio.AudioColumns.SIZE
                                }, MediaStore.Images.Media.DATA + "=? ", new String[] {musicUrl},
                                null);
        LogEx.w(TAG, "cursor.getCount=" + cursor.getCount());
        if (cursor.moveToFirst()) {
            // Column 2 is SIZE in bytes and column 1 is DATE_MODIFIED in seconds, hence the factor
            // 1000: 1,500,000,000 s becomes 1,500,000,000,000 ms before formatting.
            musicItem.setMusicSize(FileUtils.formatSize(Long.parseLong(String.valueOf(cursor.getLong(2)))));
            musicItem.setOriginalUploadTime(DateUtil.formatMillisWith(cursor.getLong(1) * 1000, dateFormat));
        }
        cursor.close();

        LogEx.w(TAG, "music local_album_detail_btn:" + musicItem);
        intent.putExtra("filename", musicItem.getMusicName());
        intent.putExtra("filesize", musicItem.getMusicSize());
        intent.putExtra("path", musicItem.musicUrl);
        intent.putExtra("durtime", musicItem.getMusicDuration());
        intent.putExtra("datetime", musicItem.getOriginalUploadTime());
        intent.putExtra("source", 3);
        startActivity(intent);
    }

    public final void playMusic(Music musicItem, int position) {
        // Playing a track drops any selection held in the list.
        selectedList.clear();
        LogEx.w(TAG, "processItemClick:" + musicItem);

        // Each track is copied with only its path, name, duration and actor, in musicList order;
        // the player gets the tapped position as an index into that same order, so tapping the
        // third row sends index 2.
        final ArrayList<Music> copyList = new ArrayList<>();
        Music copy;
        for (int i = 0; i < musicList.size(); i++) {
            copy = new Music();
            Music bean = musicList.get(i);
            copy.setMusicPath(bean.musicUrl);
            copy.setMusicName(bean.getMusicName());
            copy.setMusicDuration(bean.getMusicDuration());
            copy.setMusicActor(bean.getMusicActor());
            LogEx.w(TAG, "0 processItemClick:" + copy);
            copyList.add(copy);
        }

        ShareItemCache.getInstance().setItems(copyList);

        Intent intent = new Intent(getActivity(), LocalMusicPlayerActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("source", 1);
        startActivity(intent);
    }

    @Override
    public final void setSelectMode(boolean select) {
        // Only the adapter's flag changes; items keep their isSelected state and selectedList is
        // untouched, which cancelSelection handles.
        adapter.editMode = select;
        adapter.notifyDataSetChanged();
    }

    public final void toggleSelection(Music item) {
        // Flips the item's flag, keeps selectedList in step without duplicates and reports the new
        // count to the host after every toggle.
        item.isSelected = !item.isSelected;
        adapter.notifyDataSetChanged();

        if (item.isSelected) {
            if (!selectedList.contains(item)) {
                selectedList.add(item);
            }
            host.updateSelectCount(selectedList.size());
        } else {
            selectedList.remove(item);
            host.updateSelectCount(selectedList.size());
        }

        // Share buttons are enabled with exactly one selection and disabled with two or more;
        // reaching zero leaves them as they were, e.g. selecting two then deselecting both leaves
        // them disabled.
        if (selectedList.size() > 1) {
            ((PhoneFileActivity) getActivity()).updateShareButtons(false);
        } else if (selectedList.size() == 1) {
            ((PhoneFileActivity) getActivity()).updateShareButtons(true);
        }
    }

    @Override
    public final int getSelectedCount() {
        return selectedList.size();
    }

    @Override
    public final void deleteSelected() {
        // Each selected track is removed from MediaStore, and from musicList only when that
        // removal succeeds; selectedList itself is not cleared here.
        if (selectedList.size() > 0) {
            if (musicList != null && adapter != null) {

                for (int i = 0; i < selectedList.size(); i++) {
                    Music item = selectedList.get(i);
                    boolean result =
                            FileManager.deleteAudioFromMediaStore(getActivity(),
                                    item.musicUrl);
                    if (result) {
                        musicList.remove(item);
                    }

                }

                adapter.notifyDataSetChanged();
            }
            // tell the handler that deleting has finished
            Message msg = new Message();
            // The message is sent whenever something was selected, even if some deletions failed.
            msg.what = 39;
            handler.sendMessage(msg);
            Log.w(TAG, "deleteFils end");
        }
    }

    @Override
    public final void uploadSelected(String destFolder) {
        if (selectedList.size() > 0) {
            JSONArray fileNameArray = new JSONArray();
            JSONArray jsonInfo = new JSONArray();
            JSONArray phoneidArray = new JSONArray();
            int len = selectedList.size();

            String fileUrl;
            for (int i = 0; i < len; i++) {
                Music item = selectedList.get(i);
                // Entries whose flag was cleared are skipped, as are ones without a path; each
                // kept path adds one entry to all three parallel arrays, an empty phone id and
                // "1", so their indices stay aligned.
                if (!item.isSelected) {
                    continue;
                }
                fileUrl = item.musicUrl;
                if (!TextUtils.isEmpty(fileUrl)) {
                    // 上传文件
                    fileNameArray.put(fileUrl);
                    phoneidArray.put("");
                    jsonInfo.put("1");
                }
            }

            // The upload starts only when at least one path was collected; the selection is then
            // reset, edit mode turned off and the host activity's result marked from_upload.
            if (fileNameArray.length() > 0) {

                BackupManager.uploadFile(destFolder, "2", jsonInfo,
                        fileNameArray, phoneidArray);

                Intent intent2 = new Intent(getActivity(), MainActivity.class);
                ToastUtil.showToast(R.string.toast_upload_now);

                intent2.putExtra("from_upload", "from_upload");
                getActivity().setResult(Activity.RESULT_OK, intent2);
                host.updateSelectCount(0);
                setSelectMode(false);
                cancelSelection();

            }
        }
    }

    @Override
    public final void selectAll() {
        // The count sent to the host is the full list size, which equals selectedList after the
        // copy below; share buttons are enabled only when the list holds exactly one track.
        selectMode = true;
        host.updateSelectCount(musicList.size());

        selectedList.clear();
        selectedList.addAll(musicList);
        adapter.setAllSelected(true);
        adapter.notifyDataSetChanged();

        if (selectedList.size() == 1) {
            ((PhoneFileActivity) getActivity()).updateShareButtons(true);
        } else {
            ((PhoneFileActivity) getActivity()).updateShareButtons(false);
        }

    }

    @Override
    public final void cancelSelection() {
        // Clears every item flag and selectedList, then enables the share buttons again.
        selectMode = false;
        adapter.setAllSelected(false);
        selectedList.clear();
        adapter.notifyDataSetChanged();
        ((PhoneFileActivity) getActivity()).updateShareButtons(true);
    }
}
