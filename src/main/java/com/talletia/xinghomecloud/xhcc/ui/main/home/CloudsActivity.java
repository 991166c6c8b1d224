/*
 * Shows the Baidu, Tianyi and Hecaiyun cloud accounts and routes a tap according to the "source"
 * extra: browse files for upload (0), manage the account (1), or back up and restore (2). Each
 * refresh method reads the saved token and name from AppUtils into fields and updates its row. A
 * tap on an account with no saved name starts a sign-in screen instead. onActivityResult chains
 * the results: after a sign-in it refreshes the row and opens the file browser, and a browser
 * result is passed back to this screen's caller tagged with a cloudtype.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduAccountActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.HeCYSmsActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.McloudFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.tiancloud.TianCloudActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.tiancloud.TianFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.CloudAccountActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.CloudBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudsActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = CloudsActivity.class.getSimpleName();

    private TextView noContentImageView;
    private CloudsHandler callback;
    private BackupManager syncManager;

    private boolean hasPendingResult = false;
    private boolean hasPendingAction = false;
    private String[] permissions = {"android.permission.CAMERA"};
    List<String> pendingPermissions = new ArrayList<>();
    /**
     * Filled by the refresh methods. onClick tests the name fields to choose between signing in
     * and opening the account, while the token fields are what gets passed to the file browsers.
     */
    String baiduAccessToken;
    String hecaiyunAccessToken;
    String tianyiAccessToken;
    String baiduAccountName;
    String hecaiyunAccountName;
    String tianyiAccountName;
    private RelativeLayout baiduLayout;
    private TextView baiduNameText;
    private RelativeLayout hecaiyunLayout;
    private TextView hecaiyunNameText;
    private RelativeLayout tianyiLayout;
    private TextView tianyiNameText;

    /**
     * Read from the "source" extra. Values other than 0, 1 or 2 keep the default title, and a tap
     * on a bound account then does nothing.
     */
    private int source = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clouds);
        setImmerse(this);
        initBackButton(true, null);
        setTitle(R.string.clouds_title);

        if(null != getIntent())
            source = getIntent().getIntExtra("source", 0);
        if(1==source)
            setTitle(R.string.clouds_setting_title);
        else if(2==source) {
            setTitle(R.string.clouds_setting_recovery);
        }
        LogEx.w(TAG, "onActivityResult:" + AppUtils.getAccessToken());

        callback = new CloudsHandler(this);
        syncManager = new BackupManager(CloudsActivity.class.getSimpleName(), callback);

        noContentImageView = (TextView) findViewById(R.id.clouds_no_content_img);

        baiduLayout = (RelativeLayout)findViewById(R.id.clouds_baidu_account);
        baiduLayout.setOnClickListener(this);
        hecaiyunLayout = (RelativeLayout)findViewById(R.id.clouds_hecaiyun_account);
        hecaiyunLayout.setOnClickListener(this);
        tianyiLayout = (RelativeLayout)findViewById(R.id.clouds_tianyi_account);
        tianyiLayout.setOnClickListener(this);

        baiduNameText = (TextView)findViewById(R.id.clouds_baidu_account_name);
        hecaiyunNameText = (TextView)findViewById(R.id.clouds_hecaiyun_account_name);
        tianyiNameText = (TextView)findViewById(R.id.clouds_tianyi_account_name);
        // All three rows are set before any tap can happen, because onClick depends on the name
        // fields these calls fill.
        refreshBaiduAccount();
        refreshTianyiAccount();
        refreshHecaiyunAccount();
    }

    /**
     * A non-empty token shows the account name. Otherwise the row shows the unbound text, and in
     * restore mode (source 2) the row is hidden, since there is nothing to restore from.
     */
    final void refreshBaiduAccount() {
        baiduAccessToken = AppUtils.getAccessToken();
        baiduAccountName = AppUtils.getBaiduAccount();
        if(!TextUtils.isEmpty(baiduAccessToken)) {
            baiduNameText.setText(baiduAccountName);
        } else {
            baiduNameText.setText(R.string.baidu_cloud_backup_unbind);
            if (source == 2) {
                baiduLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same rule as refreshBaiduAccount, using the backup token and Hecaiyun account.
     */
    final void refreshHecaiyunAccount() {
        hecaiyunAccessToken = AppUtils.getBackupToken();
        hecaiyunAccountName = AppUtils.getBackupHeAccount();
        if(!TextUtils.isEmpty(hecaiyunAccessToken)) {
            hecaiyunNameText.setText(hecaiyunAccountName);
        } else {
            hecaiyunNameText.setText(R.string.baidu_cloud_backup_unbind);
            if (source == 2) {
                hecaiyunLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Follows the same rule as refreshBaiduAccount, using the Tianyi token and account.
     */
    final void refreshTianyiAccount() {
        tianyiAccessToken = AppUtils.getTianyiToken();
        tianyiAccountName = AppUtils.getTianyiAccount();
        if(!TextUtils.isEmpty(tianyiAccessToken)) {
            tianyiNameText.setText(tianyiAccountName);
        } else {
            tianyiNameText.setText(R.string.baidu_cloud_backup_unbind);
            if (source == 2) {
                tianyiLayout.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.w(TAG,"onActivityResult:" + requestCode + "data:" + data);
        // A child that returns no data, such as one that was backed out of, causes no refresh or
        // chaining. resultCode is not checked.
        if(data == null)
            return;
        Intent intent = null;
        switch (requestCode) {
            // Sign-in codes 15, 18 and 19 (Baidu, Tianyi, Hecaiyun) refresh their row and open the
            // matching file browser with codes 16, 20 and 21. Those browser codes then set a
            // result with cloudtype 0, 1 or 2. Code 22 returns from the account screen and
            // refreshes the row named by its "type".
            case 15:
                refreshBaiduAccount();
                LogEx.w(TAG, "onActivityResult:" + AppUtils.getAccessToken());
                intent = new Intent(this, BaiduFileActivity.class);
                intent.putExtra("access_token", AppUtils.getAccessToken());
                startActivityForResult(intent, 16);
                break;
            case 16:
                intent = new Intent();
                intent.putExtra("from_upload", "from_upload");
                intent.putExtra("cloudtype", 0);
                // setResult does not close this screen. The caller receives the cloudtype only
                // when this activity finishes.
                setResult(Activity.RESULT_OK, intent);
                break;
            case 18:
                refreshTianyiAccount();
                intent = new Intent(this, TianFileActivity.class);
                intent.putExtra("access_token", tianyiAccessToken);
                startActivityForResult(intent, 20);
                break;
            case 20:
                intent = new Intent();
                intent.putExtra("from_upload", "from_upload");
                intent.putExtra("cloudtype", 1);
                setResult(Activity.RESULT_OK, intent);
                break;
            case 19:
                refreshHecaiyunAccount();
                LogEx.w(TAG, "onActivityResult:" + AppUtils.getAccessToken());
                intent = new Intent(this, McloudFileActivity.class);
                intent.putExtra("access_token", AppUtils.getBackupToken());
                startActivityForResult(intent, 21);
                break;
            case 21:
                intent = new Intent();
                intent.putExtra("from_upload", "from_upload");
                intent.putExtra("cloudtype", 2);
                setResult(Activity.RESULT_OK, intent);
                break;
            case 22: {
                int type = data.getIntExtra("type", 0);
                if(type == 0) {
                    refreshBaiduAccount();
                } else if(1==type) {
                    refreshTianyiAccount();
                } else if(2==type) {
                    refreshHecaiyunAccount();
                }
                break;
            }
            default:
                break;
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clouds_baidu_account:
                // A lastNetworkType of -1 means no box is connected, so each row shows a toast and
                // does nothing else.
                if(SdkConfig.lastNetworkType == -1) {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                    break;
                }
                // With no saved account name the Baidu sign-in opens with code 15. Otherwise the
                // source decides: the file browser (16), the account screen (22), or backup and
                // restore, which is launched without waiting for a result.
                if(TextUtils.isEmpty(baiduAccountName)) {
                    startActivityForResult(new Intent(this, BaiduAccountActivity.class), 15);
                } else {
                    Intent intent = null;
                    if(0==source) {
                        intent = new Intent(this, BaiduFileActivity.class);
                        intent.putExtra("access_token", baiduAccessToken);
                        startActivityForResult(intent, 16);
                    } else if(1==source){
                        intent = new Intent(this, CloudAccountActivity.class);
                        intent.putExtra("baiduaccount", baiduAccountName);
                        intent.putExtra("type", 0);
                        startActivityForResult(intent, 22);
                    } else if(2==source){
                        intent = new Intent(this, CloudBackupAndRestoreActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.clouds_hecaiyun_account:
                if(SdkConfig.lastNetworkType == -1) {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                    break;
                }
                if(TextUtils.isEmpty(hecaiyunAccountName)) {
                    startActivityForResult(new Intent(this, HeCYSmsActivity.class), 19);
                } else {
                    Intent intent = null;
                    if(0==source) {
                        intent = new Intent(this, McloudFileActivity.class);
                        intent.putExtra("access_token", hecaiyunAccessToken);
                        startActivityForResult(intent, 21);
                    } else if(1==source) {
                        intent = new Intent(this, CloudAccountActivity.class);
                        // The "baiduaccount" key carries the name for every cloud. "type" tells
                        // them apart (0 Baidu, 1 Tianyi, 2 Hecaiyun), matching the refresh chosen
                        // for request code 22.
                        intent.putExtra("baiduaccount", hecaiyunAccountName);
                        intent.putExtra("type", 2);
                        startActivityForResult(intent, 22);
                    } else if(2==source){
                        intent = new Intent(this, CloudBackupAndRestoreActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.clouds_tianyi_account:
                if(SdkConfig.lastNetworkType == -1) {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                    break;
                }
                if(TextUtils.isEmpty(tianyiAccountName)) {
                    startActivityForResult(new Intent(this, TianCloudActivity.class), 18);
                } else {
                    Intent intent = null;
                    if(0==source){
                        intent = new Intent(this, TianFileActivity.class);
                        intent.putExtra("access_token", tianyiAccessToken);
                        startActivityForResult(intent, 20);
                    } else if(1==source) {
                        intent = new Intent(this, CloudAccountActivity.class);
                        intent.putExtra("baiduaccount", tianyiAccountName);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 22);
                    } else if(2==source){
                        intent = new Intent(this, CloudBackupAndRestoreActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }

    }

    protected void onDestroy() {
        super.onDestroy();

    }

}
