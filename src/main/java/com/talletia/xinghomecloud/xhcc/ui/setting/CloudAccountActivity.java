/*
 * Shows the bound cloud drive account and asks for confirmation before unbinding it. The intent's
 * "type" extra picks the provider: 0, the default, keeps the standard title and dialog, while 1
 * and 2 switch both the title and the dialog layout. Tapping the unbind row opens the CommonDialog
 * at the bottom. Its confirm id dismisses the dialog and asks BackupManager to log that type out,
 * while cancel only dismisses it. onDestroy releases the BackupManager and dismisses the dialog.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public class CloudAccountActivity extends BaseActivity implements View.OnClickListener {
    private CloudAccountHandler callback;
    private BackupManager accountManager;
    private CommonDialog dialog;
    /**
     * Provider selector read from the intent; it is also passed to setCloudDriveAccountLogout, so
     * the logout targets the same provider the screen was opened for.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_baidu_cloud_account);
        setImmerse(this);
        setTitle(R.string.text_set_cloud_account);
        initBackButton(true, null);

        Intent intent = getIntent();
        if (null != intent) {
            this.callback = new CloudAccountHandler(this);
            accountManager = new BackupManager("CloudAccountActivity", this.callback);

            String baiduaccount = intent.getStringExtra("baiduaccount");
            type = intent.getIntExtra("type", 0);
            // For a type outside 0 to 2 the default title stays, and the dialog below gets no
            // content layout.
            if(1 == type){
                setTitle(R.string.clouds_tianyi_account);
            }else if(2 == type){
                setTitle(R.string.clouds_hecaiyun_account);
            }

            ((TextView) findViewById(R.id.baidu_cloud_account_tx)).setText(String.format(getString(R.string.text_setting_baiducloud_name), baiduaccount));

            findViewById(R.id.baidu_cloud_unbind_account_layout).setOnClickListener(this);

            dialog = new CommonDialog(this);
            dialog.setTitle(R.string.badiu_unbind_);
            if(type == 0){
                dialog.setContentView(R.layout.view_common_dialog_baidu_unbind);
            }else if(1 == type ){
                dialog.setContentView(R.layout.view_common_dialog_tianyi_unbind);
            }else if(2 == type ){
                dialog.setContentView(R.layout.view_common_dialog_hecaiyun_unbind);
            }
            // The bottom-button layout is set for every type, including unknown ones.
            dialog.setBottomButton(R.layout.view_stb_unbind_bottom);
        }
    }

    @Override
    public void onClick(View v) {
        doBtnAction(v);
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.baidu_cloud_unbind_account_layout:
                dialog.showAtBottom();
                break;
            case R.id.btn_bubind_cancle:
                LogEx.w("CloudAccountActivity", "btn_bubind_cancle");
                dialog.dismiss();
                break;
            case R.id.btn_bubind_ok:
                LogEx.w("CloudAccountActivity", "btn_bubind_ok :");
                dialog.dismiss();
                // The dialog is closed before the logout call; the caller tag is the activity name
                // passed through AppUtils.prefixWithId.
                BackupManager.setCloudDriveAccountLogout(type, AppUtils.prefixWithId("CloudAccountActivity"));
                break;
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.accountManager != null) {
            this.accountManager.release();
        }
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
