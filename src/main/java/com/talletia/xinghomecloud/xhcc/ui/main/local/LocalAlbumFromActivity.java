/*
 * Shows photos grouped by source in a single list without paging, loaded once on creation through
 * BackupManager.searchSourcePhoto with the stored sort type. It reuses the folder screen's layout
 * with pull-to-load turned off and no refresh listener. The static setAlbumList lets code outside
 * the activity refill the list the adapter shares. Tapping an entry opens
 * LocalAlbumFolderDetailActivity, and a download or upload result from it is passed on as this
 * activity's result.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.PhoneFolderAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumFromActivity extends CustomTitleActivity implements AdapterView.OnItemClickListener {
    static final String tag = LocalAlbumFromActivity.class.getSimpleName();
    PullToRefreshListView pullRefreshListView;
    private ListView listView;
    PhoneFolderAdapter adapter;
    private LocalAlbumFromHandler albumCallback;
    BackupManager albumLoader;

    TextView noContentView;

    List<com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile> albumList = new ArrayList<com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile>();
    String sortType;

    /**
     * Clears and refills albumList instead of assigning a new list, because PhoneFolderAdapter
     * holds this same instance; the refresh animation is ended first.
     */
    static void setAlbumList(LocalAlbumFromActivity activity, ArrayList list) {
        activity.pullRefreshListView.onRefreshComplete();
        activity.albumList.clear();
        activity.albumList.addAll(list);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_folder);
        setImmerse(this);
        setTitle(R.string.face_from);
        initBackButton(true, null);
        sharedPreferences = AppUtils.getDefaultPreferences();

        noContentView = (TextView) findViewById(R.id.local_album_folder_no_content_img);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.local_album_folder_list);
        // Loading more is disabled because the source search takes no page index, and no
        // PullToRefreshListener is registered.
        pullRefreshListView.setPullLoadEnabled(false);
        listView = pullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        adapter = new PhoneFolderAdapter(listView, this, albumList);
        listView.setAdapter(adapter);

        // The sort preference key and its "0" default are the same ones the folder screen reads.
        sortType = sharedPreferences.getString("face_album_sort_type", "0");
        albumCallback = new LocalAlbumFromHandler(this);
        albumLoader = new BackupManager(tag, albumCallback);
        showProgress();
        // The search is issued once, from onCreate only.
        BackupManager.searchSourcePhoto(sortType, "");
    }


    /**
     * The edit, selection and action callbacks inherited from CustomTitleActivity are left empty
     * here, and canSelect returns false.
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
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader created in onCreate together with the activity.
        if (albumLoader != null) {
            albumLoader.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        HcFile albumItem = albumList.get(i);
        if (albumItem != null) {
            // The chosen entry goes to the same detail screen as the folder list but with type 6
            // and request code 9, which onActivityResult matches.
            Intent intent = new Intent(LocalAlbumFromActivity.this, LocalAlbumFolderDetailActivity.class);
            intent.putExtra("type", 6);
            intent.putExtra("hcfile", albumItem);

            startActivityForResult(intent, 9);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(tag, "data:" + data);
        LogEx.d(tag, "requescode:" + requestCode);
        // resultCode is not checked; without data nothing is forwarded.
        if (data == null) {
            return;
        }
        switch (requestCode) {

            case 9:
                int type = data.getIntExtra("type", 0);
                LogEx.w(tag, "onActivityResult tupe:" + type);
                // Detail types 1 and 2 are handed to this activity's caller with a marker extra
                // while the screen stays open; other types are ignored.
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
