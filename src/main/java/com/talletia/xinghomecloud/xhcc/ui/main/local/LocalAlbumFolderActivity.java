/*
 * Lists photo folders from the phone, loading them through BackupManager with a page index and a
 * sort type read from shared preferences. albumList is the one list the PhoneFolderAdapter was
 * built on, so every update clears it, adds to it and then notifies the adapter rather than
 * assigning a new list. Package-level static helpers take the activity as an argument so that code
 * outside it can replace the list, append a page or reset the page index. Tapping a folder opens
 * LocalAlbumFolderDetailActivity, and a download or upload result from that screen is passed on as
 * this activity's result.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.PhoneFolderAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumFolderActivity extends CustomTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshListener {
    static final String tag = LocalAlbumFolderActivity.class.getSimpleName();
    PullToRefreshListView pullRefreshListView;
    private ListView listView;
    PhoneFolderAdapter adapter;
    private LocalAlbumFolderHandler albumCallback;
    BackupManager albumLoader;

    int pageIndex = 0;
    boolean selectAllFlag = false;
    boolean loadingFlag = false;
    TextView noContentView;

    List<com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile> albumList = new ArrayList<com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile>();
    List<com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile> selectedList = new ArrayList<>();
    List<HcFile> newItemList = new ArrayList<com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile>();
    String sortType;

    /**
     * Replaces the whole folder list with a loaded one after ending the refresh animation; the
     * list is changed in place because the adapter holds this same instance.
     */
    static void setFolderList(LocalAlbumFolderActivity activity, ArrayList list) {
        activity.pullRefreshListView.onRefreshComplete();
        activity.albumList.clear();
        activity.albumList.addAll(list);
        activity.adapter.notifyDataSetChanged();
    }

    // Appends the loaded items that are not among the last ten already shown
    static void appendFolderList(LocalAlbumFolderActivity activity, ArrayList list) {
        activity.sortType = activity.sharedPreferences.getString("face_album_sort_type", "0");
        activity.pullRefreshListView.onRefreshComplete();
        // selectedList is taken from the adapter before any marking, so new items join or leave
        // the adapter's current selection.
        activity.selectedList = activity.adapter.getSelectedList();
        activity.newItemList.clear();
        // Only the last ten items act as the duplicate window: with 25 items shown, items 15 to 24
        // are compared, so an incoming item equal to item 3 is still appended; with ten or fewer
        // items the whole list is compared.
        int size = activity.albumList.size();
        List<HcFile> lastItems = size > 10 ? activity.albumList.subList(size - 10, size)
                : activity.albumList;
        int count = list.size();
        for (int index = 0; index < count; index++) {
            HcFile item = (HcFile) list.get(index);
            if (item != null && !lastItems.contains(item)) {
                activity.newItemList.add(item);
                // While select-all is on, each new item arrives selected; otherwise it is cleared
                // and dropped from the selection, so a new page never carries over a stale
                // selected flag.
                if (activity.selectAllFlag) {
                    item.setIsSelected(true);
                    if (!activity.selectedList.contains(item)) {
                        activity.selectedList.add(item);
                    }
                } else {
                    item.setIsSelected(false);
                    if (activity.selectedList.contains(item)) {
                        activity.selectedList.remove(item);
                    }
                }
            }
        }
        // New items are collected in newItemList and added only after the loop, because lastItems
        // may be a subList view of albumList and growing albumList during the loop would
        // invalidate that view.
        activity.albumList.addAll(activity.newItemList);
        activity.adapter.notifyDataSetChanged();
        // Pull-to-load is switched on again once a page has been appended.
        activity.pullRefreshListView.setPullLoadEnabled(true);
    }

    /**
     * Returns the value it sets, 0, so a caller can reset the index and use the result in one
     * expression.
     */
    static int resetPageIndex(LocalAlbumFolderActivity activity) {
        activity.pageIndex = 0;
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_folder);
        setImmerse(this);
        setTitle(R.string.face_folder);
        initBackButton(true, null);
        // sharedPreferences is an inherited field; it must be set here before sortType is read
        // below and before either static helper reads the sort type.
        sharedPreferences = AppUtils.getDefaultPreferences();

        noContentView = (TextView) findViewById(R.id.local_album_folder_no_content_img);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.local_album_folder_list);
        pullRefreshListView.setPullToRefreshListener(this);
        listView = pullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        // The adapter keeps a reference to albumList, which is why the static helpers only mutate
        // that list and never reassign it.
        adapter = new PhoneFolderAdapter(listView, this, albumList);
        listView.setAdapter(adapter);

        sortType = sharedPreferences.getString("face_album_sort_type", "0");
        albumCallback = new LocalAlbumFolderHandler(this);
        albumLoader = new BackupManager(tag, albumCallback);
        // The first search asks for page 0 with the stored sort type, defaulting to "0"; the
        // handler and the loader that receives it are created just before the request.
        showProgress();
        BackupManager.searchPhysicalPhoto(pageIndex, sortType, "");
        StatService.onEvent(this, "Remote_Album_Folder", tag);
    }


    /**
     * The edit, selection, send, delete, download, sort and face callbacks inherited from
     * CustomTitleActivity are left empty here, and canSelect returns false.
     */
    @Override
    protected void enterEditMode() {
    }

    @Override
    protected boolean canSelect() {
        return false;
    }

    @Override
    protected void enterExitMode() {

    }

    @Override
    protected void enterAllSelectMode() {


    }

    @Override
    protected void enterAllCancelMode() {

    }

    @Override
    protected void send2Tv() {

    }

    @Override
    protected void delete() {

    }

    @Override
    protected void download() {

    }

    @Override
    protected void sortupload() {

    }

    @Override
    protected void sortfilename() {

    }

    @Override
    protected void clearAll() {

    }

    @Override
    protected void ignoreFace() {

    }

    @Override
    protected void mergeFace() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position indexes albumList directly; the chosen folder goes to the detail
        // screen with type 4 and request code 8, which onActivityResult matches.
        HcFile albumItem = albumList.get(i);
        if (albumItem != null) {

            Intent intent = new Intent(LocalAlbumFolderActivity.this, LocalAlbumFolderDetailActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("hcfile", albumItem);

            startActivityForResult(intent, 8);
        }
    }

    @Override
    public void onLoadMore() {
        sortType = sharedPreferences.getString("face_album_sort_type", "0");
        // This asks for pageIndex, which the handler advances after each non-empty page.
        BackupManager.searchPhysicalPhoto(pageIndex, sortType, "");
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh reads the sort type again and requests the current pageIndex; it
        // does not reset the index itself.
        sortType = sharedPreferences.getString("face_album_sort_type", "0");
        BackupManager.searchPhysicalPhoto(pageIndex, sortType, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader created in onCreate when the activity goes away.
        if (albumLoader != null) {
            albumLoader.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(tag, "data:" + data);
        LogEx.d(tag, "requescode:" + requestCode);
        // With no data the result stays unset; resultCode is never checked, only the type extra.
        if (data == null) {
            return;
        }
        switch (requestCode) {

            case 8:
                int type = data.getIntExtra("type", 0);
                LogEx.w(tag, "onActivityResult tupe:" + type);
                // Types 1 and 2 from the detail screen are handed to this activity's caller with a
                // marker extra while this screen stays open; any other type is ignored.
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    intent.putExtra("type", 1);
                    this.setResult(RESULT_OK, intent);

                } else if (type == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("from_exupload", "from_exupload");
                    intent.putExtra("type", 2);
                    this.setResult(RESULT_OK, intent);
                }

                break;
        }
    }
}
