/*
 * Shows the files of one transfer folder. onCreate reads the folder name, task id and source from
 * the intent, sends BackupManager.queryFolderDetail and binds UploadFailFolderAdapter over
 * fileItems. TransferDetailHandler is passed to the BackupManager client built here, and
 * refreshFileList swaps new rows into fileItems. The client is released in onDestroy, and the left
 * title-bar area closes the screen.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.NameValue;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.UploadFailFolderAdapter;
import com.talletia.xinghomecloud.xhcc.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransferDetailActivity extends Activity implements View.OnClickListener {

    private static final String TAG = TransferDetailActivity.class.getSimpleName();

    private RelativeLayout titleBarLeftLayout;

    UploadFailFolderAdapter adapter;

    List<Map<String, String>> folderItems = new ArrayList<Map<String, String>>();

    List<NameValue> fileItems = new ArrayList<NameValue>();

    private TextView folderNameText;

    private BackupManager transferClient;

    private TransferDetailHandler callback;

    private String taskId;

    private String folderName;

    /**
     * Default source value sent with the query. A bundle without the "floder_from" key overrides
     * it with 0, since getInt defaults to 0.
     */
    int from = 1;

    /**
     * Clears and refills fileItems in place, keeping the list object handed to the adapter in
     * onCreate, then notifies the adapter. It needs onCreate to have created the adapter first.
     */
    static void refreshFileList(TransferDetailActivity activity, List list) {
        activity.fileItems.clear();
        activity.fileItems.addAll(list);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogEx.w(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.immerse_color));
        LogEx.w(TAG, "onCreate 0");
        // Created first because the BackupManager client below is constructed with it.
        callback = new TransferDetailHandler(this);

        transferClient = new BackupManager(TransferDetailActivity.class.getSimpleName(), callback);
        Bundle bundle = getIntent().getExtras();
        // With no extras, folderName and taskId stay null and from keeps 1 when the query is sent.
        if (bundle != null) {
            folderName = bundle.getString("floder_name");
            taskId = bundle.getString("floder_taskid");
            from = bundle.getInt("floder_from");
        }

        BackupManager.queryFolderDetail(taskId, from);
        titleBarLeftLayout = (RelativeLayout) findViewById(R.id.trans_titlebar_layout_detail_left);
        titleBarLeftLayout.setOnClickListener(this);
        adapter = new UploadFailFolderAdapter(this, fileItems);
        folderNameText = (TextView) findViewById(R.id.transfer_floder_name);
        folderNameText.setText(String.format(getResources().getString(
                R.string.text_upload_folder_name), folderName));

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        LogEx.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the client created in onCreate before the superclass teardown.
        transferClient.release();
        super.onDestroy();
    }

    /**
     * Only the left title-bar area acts; other ids are ignored.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.trans_titlebar_layout_detail_left:
                LogEx.w(TAG, "up finish");
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        LogEx.w(TAG, "onClick");
        doBtnAction(v);
    }
}
