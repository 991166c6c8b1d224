/*
 * Lists the phone's media folders in one of three modes read from the launching intent: 1 (the
 * default) and 3 browse folders, and 2 picks folders to back up. onCreate configures the header
 * for the mode, registers with the event bus and shows whatever list the shared file cache already
 * holds. onPreLoadDataReady may later replace that list and redraw it. In mode 2, the OK button
 * returns the chosen folders' count to the caller. In the other modes, tapping a folder opens
 * PhoneImageActivity, and a view-update result from it is passed back up unchanged.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomPhoneActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ActivityLaunchEvent;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventBus;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventSubscribe;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.MediaFolder;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.AlbumAdapter;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhoneAlbumActivity extends CustomPhoneActivity implements OnItemClickListener
{
    private static final String TAG = PhoneAlbumActivity.class.getSimpleName();
    private static final int REQUEST_ALBUM_VIEW_UPDATE = 104;
    private static final int REQUEST_ALBUM_DELETE = 108;
    private LinearLayout phoneLayoutBackup;
    private AlbumAdapter adapter;
    private ListView albumList;
    /**
     * Mode flag read from the "FROM_TYPE" extra; it decides header visibility, the adapter's
     * selection flag and whether item clicks open a folder.
     */
    private int fromType = 1;
    private View uploadLayout;
    /**
     * Set once showList has built an adapter; the select-all and select-none handlers use it to
     * avoid touching the adapter before then.
     */
    private boolean listShown = false;
    /**
     * True only between an event delivering fresh data and the next showList, so the empty-list
     * toast is shown for delivered data and not for the initial cached list.
     */
    private boolean dataReady = false;
    private PhoneAlbumHandler handler;
    private BackupManager transferHelper;
    private SdkConfig cache;
    private List<String> selectedPaths = new ArrayList<String>();
    private List<MediaFolder> albums = new ArrayList<MediaFolder>();
    CommonDialog dialog;
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    List<String> selectedFolders = new ArrayList<String>();
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogEx.d(PhoneAlbumActivity.TAG, "oncreate");
        this.setContentView(R.layout.activity_phonealbum);
        this.setImmerse(this);
        this.setTitle(R.string.text_device_album_title);
        this.initHeader();
        dialog = new CommonDialog(this);
        dialog.setTitle(R.string.text_masterdisk_change_remind);
        dialog.setMessage(R.string.text_masterdisk_change, 15);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        dialog.getContentView().setLayoutParams(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        // Leaves this screen for MainActivity and finishes it, so the album list is not returned
        // to.
        dialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneAlbumActivity.this, MainActivity.class);
                PhoneAlbumActivity.this.startActivity(intent);
                PhoneAlbumActivity.this.finish();
            }
        });
        this.cache = MyApplication.getInstance().getCache();
        final Intent intent = this.getIntent();
        if (intent != null) {
            this.fromType = intent.getIntExtra("FROM_TYPE", 1);
            // Paths picked earlier, used in mode 2 to preselect matching folders; this may be null
            // if the extra is absent.
            this.selectedPaths = (List<String>) intent.getSerializableExtra("phonealbumfrom");
            StatService.onEvent(this, "Remote_Album_Source", PhoneAlbumActivity.TAG);
        }
        this.albumList = (ListView) this.findViewById(R.id.phone_album_list);
        this.albumList.setOnItemClickListener((OnItemClickListener) this);
        this.phoneLayoutBackup = (LinearLayout) this.findViewById(R.id.phone_layout_backup);
        this.uploadLayout = this.findViewById(R.id.album_layout_upload);
        this.uploadLayout.setVisibility(View.GONE);
        // Mode 1 hides both the right header area and the backup area, mode 3 hides only the right
        // header area, and any other mode shows both.
        if (this.fromType == 1) {
            this.rightLayout.setVisibility(View.GONE);
            this.phoneLayoutBackup.setVisibility(View.GONE);
        }
        else if (this.fromType == 3) {
            this.rightLayout.setVisibility(View.GONE);
        }
        else {
            this.phoneLayoutBackup.setVisibility(View.VISIBLE);
            this.rightLayout.setVisibility(View.VISIBLE);
        }
        // Registered before loading so onPreLoadDataReady can replace the cached list; onDestroy
        // unregisters it in every mode.
        EventBus.getInstance().register(this);

        // The handler and BackupManager are created only in picking mode.
        if (this.fromType == 2) {
            this.handler = new PhoneAlbumHandler(this);
            this.transferHelper = new BackupManager(PhoneAlbumActivity.class.getSimpleName(), this.handler);
        }
        // Starts from the cached list, so showList runs with dataReady false and the empty check
        // cannot fire on this first pass.
        this.albums = this.cache.getFileCache().getTransferItems();
        this.showProgress();
        this.showList();
    }
    
    @EventSubscribe
    public void onPreLoadDataReady(final ActivityLaunchEvent event) {
        LogEx.d(PhoneAlbumActivity.TAG, "onPreLoadDataReady");
        this.hideProgress();
        // The event's data is taken as the new album list and replaces the cached one.
        this.albums = (List<MediaFolder>)event.data;
        this.dataReady = true;
        this.showList();
    }
    
    private void showList() {
        LogEx.d(PhoneAlbumActivity.TAG, "showlist");
        this.hideProgress();
        this.listShown = true;
        // When a delivered list is empty, the header controls are hidden and a toast is shown, and
        // no adapter is set.
        if (this.albums.size() <= 0 && this.dataReady) {
            this.dataReady = false;
            this.rightLayout.setVisibility(View.GONE);
            this.phoneLayoutBackup.setVisibility(View.GONE);
            ToastUtil.showToast(R.string.toast_no_album);
            return;
        }
        this.dataReady = false;
        // Modes 1 and 3 build an adapter without selection, and mode 2 builds one with selection
        // that starts fully cleared.
        if (this.fromType == 1 || this.fromType == 3) {
            this.adapter = new AlbumAdapter(this.getApplicationContext(), this.albums, false);
        }
        if (this.fromType == 2) {
            this.adapter = new AlbumAdapter(this.getApplicationContext(), this.albums, true);
            this.adapter.selectAll(false);
            // Example: 2 of 5 albums match the prior paths, so 2 is not equal to 5 and "selectall"
            // is passed. If all 5 match, "selectnothing" is passed.
            if (this.selectedPaths != null && this.selectedPaths.size() > 0) {
                this.adapter.selectPaths(this.selectedPaths);
                if (this.adapter.getSelectedList().size() == this.albums.size()) {
                    this.updateSelectState("selectnothing");
                }
                else {
                    this.updateSelectState("selectall");
                }
            }
        }
        this.albumList.setAdapter((android.widget.ListAdapter)this.adapter);
    }
    
    @Override
    protected void onDestroy() {
        LogEx.d(PhoneAlbumActivity.TAG, "onDestroy");
        // Unregistered in every mode so the destroyed activity is not kept by the bus.
        if (EventBus.getInstance().getRegistered(this.getClass()) != null && EventBus.getInstance() != null) {
            EventBus.getInstance().unregister(this);
        }
        super.onDestroy();
        if(dialog != null) {
            dialog.dismiss();
        }
    }
    
    public void doBtnAction(final View view) {
        switch (view.getId()) {
            case R.id.btn_select_ok: {
                // Collects the path of each selected folder into a JSON array, in the adapter's
                // order. With no selection, the array is empty and the count is 0.
                final List<MediaFolder> selectedAlbums = this.adapter.getSelectedList();
                final JSONArray fileJson = new JSONArray();
                for (int i = 0, count = selectedAlbums.size(); i < count; ++i) {
                    final MediaFolder mediaFolder = selectedAlbums.get(i);
                    fileJson.put(mediaFolder.getPath());
                }
                // The backup call is made only when a primary device with a non-empty hcId exists
                // and the last network type is 1. Otherwise the paths are dropped, but the count
                // is still returned.
                if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
                    if (SdkConfig.lastNetworkType == 1) {
                        BackupManager.setPhoneAlbumBackup(fileJson, "", SdkConfig.hc100Primary.hcId);
                    }
                }
                final Intent intent = new Intent();
                // Example: with 3 folders selected, the caller receives "back2stb" = 3 along with
                // RESULT_OK.
                intent.putExtra("back2stb", selectedAlbums.size());
                setResult(Activity.RESULT_OK, intent);
                this.finish();
                break;
            }
        }
    }
    
    @Override
    protected final void onSelectAllClicked() {
        // The guard keeps these calls from reaching the adapter before showList has run.
        if (this.listShown) {
            this.adapter.selectAll(true);
            this.adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected final void onSelectNoneClicked() {
        if (this.listShown) {
            this.adapter.selectAll(false);
            this.adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected final void onStartUpload() {
    }
    
    @Override
    protected final void onModifyUpload() {
    }
    
    @Override
    protected final void onBackClicked() {
        this.finish();
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a view-update result that carries data is forwarded to this activity's caller, and
        // the screen then closes. Any other result leaves it open.
        if (requestCode == REQUEST_ALBUM_VIEW_UPDATE && data != null) {
            this.setResult(Activity.RESULT_OK, data);
            this.finish();
        }
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // In picking mode, a tap does nothing here.
        if (this.fromType != 2) {
            final MediaFolder mediaFolder = (MediaFolder)this.adapter.getItem(position);
            if (mediaFolder == null) {
                return;
            }
            final Intent intent = new Intent(this, PhoneImageActivity.class);
            intent.putExtra("folder_name", mediaFolder.getName());
            // The folder's files go through the shared file cache rather than the intent, so this
            // must happen before the launch.
            this.cache.getFileCache().setItems(mediaFolder.getFiles());
            intent.putExtra("folder_all_select", mediaFolder.isSelected());
            // Mode 3 launches with the delete request code and passes mode 3 on, while every other
            // mode passes mode 1 with the view-update code.
            if (fromType == 3) {
                intent.putExtra("FROM_TYPE", 3);
                startActivityForResult(intent, REQUEST_ALBUM_DELETE);
            }
            else {
                intent.putExtra("FROM_TYPE", 1);
                startActivityForResult(intent, REQUEST_ALBUM_VIEW_UPDATE);
            }
        }
    }
}
