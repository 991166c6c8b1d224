/*
 * Shows which cloud account is bound and lets the user log it out. onCreate reads the "account"
 * extra, creates a CloudUiGateway wired to BaiduRecordHandler, and formats the account into the
 * name text, masking phone numbers. Clicks on the backup-range text go through doBtnAction to
 * CloudUiGateway.logoutCloud, and onDestroy releases the gateway.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public class BaiduRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BaiduRecordActivity.class.getSimpleName();
    private CloudUiGateway accountManager;
    private String account = "";
    private BaiduRecordHandler recordCallback;
    private ImageView icon;
    private String accountName = "";
    private RelativeLayout accountLayout;
    private TextView accountText;
    private RelativeLayout diskLayout;
    private TextView backupRangeText;
    private Boolean pending = false;
	private String lastAccount = "";
	private View backupRangeDriver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_stb_backupto_list_cloud);
        setTitle(R.string.text_setting_baiducloud_account);
        setImmerse(this);
        
        initBackButton(true, null);
        Intent intent = getIntent();
        if (null != intent) {
            this.account = intent.getStringExtra("account");
            this.recordCallback = new BaiduRecordHandler(this);
            accountManager = new CloudUiGateway(TAG, recordCallback);

            getRightTextView().setVisibility(View.GONE);
            
            accountText = (TextView) findViewById(R.id.setting_account_detail_layout_tx);
            // For a valid phone number the shown text keeps the first three characters and
            // everything from index 7 on, with four asterisks between, so 13812345678 shows as
            // 138****5678; any other value is shown unchanged.
            accountText.setText(String.format(getResources().getString(R.string.text_setting_baiducloud_name), AppUtils.isValidPhoneNumber(account) ? account.substring(0, 3)+"****"+ account.substring(7,account.length()) : account));
            icon = (ImageView) findViewById(R.id.setting_account_detail_layout_icon);
            
            accountLayout = (RelativeLayout) findViewById(R.id.setting_account_layout);
            // Both the account row and the backup-range text use this activity as their listener,
            // but doBtnAction has a case only for the backup-range text.
            accountLayout.setOnClickListener(this);
            backupRangeText = (TextView) findViewById(R.id.setting_stb_backup_disk_backup_range_tx);
            backupRangeText.setOnClickListener(this);
            diskLayout = (RelativeLayout) findViewById(R.id.setting_stb_backup_disk_layout);
            backupRangeDriver = findViewById(R.id.setting_stb_backup_disk_backup_range_driver);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // accountManager stays null when the intent was null, so release runs only when onCreate
        // built the gateway.
        if (this.accountManager != null) {
            this.accountManager.release();
        }
    }
    
    @Override
    public void onClick(View v) {
        doBtnAction(v);
    }
    
    public void doBtnAction(View arg0) {
        switch (arg0.getId()) {
            case R.id.setting_stb_backup_disk_backup_range_tx:
                   // Logout goes through the static gateway call; the log line reports
                   // accountName, not the account shown on screen.
                   CloudUiGateway.logoutCloud();
                LogEx.w(TAG, "account:" + accountName);
                break;
        }
    }

}
