/*
 * Shows the About screen with the current version and checks for an app upgrade. Pressing the
 * check button disables it, fetches dynamic configuration from the configured config URL and
 * resolves an upgrade address from it, falling back to the stored one. It then runs
 * UpdateOfAppOpt.checkVersion, which reports back through checkVersionResult, where the button is
 * enabled again. Tapping the about image repeatedly within two seconds opens OperationActivity.
 * Tapping the name copies two database files into the app directory on a background thread. The
 * fields currentUrl, updateUrl and clickCount are shared between onCreate's listeners, onClick and
 * the config callback.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfig;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigMgr;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigMgr.IDynaConfig;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigReq;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ActivityMgr;
import com.talletia.updateofapp.UpdateOfAppOpt;
import com.talletia.updateofapp.UpdateOfAppOpt.ICallbackCheckVersionResult;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 关于界面 <br/>
 */
public class AboutActivity extends BaseActivity
        implements OnClickListener, ICallbackCheckVersionResult
{

    /**
     * 日志标识
     */
    final static String TAG = AboutActivity.class.getSimpleName();

    /**
     * 版本号
     */
    private TextView versionText;

    /**
     * 检查版本按钮
     */
    private Button logoutButton;

    private ImageView aboutImage;

    CommonDialog inputDialog;

    /**
     * 上一次点击的时间
     */
    static long lastClickTime = 0;

    /**
     * Taps on the about image counted within the current two-second window; it is reset after the
     * third counted tap and when the back control is handled.
     */
    int clickCount = 0;

    /**
     * Runs the version check and reports its outcome to this activity through checkVersionResult.
     */
    UpdateOfAppOpt updateOfApp = null;

    /**
     * Upgrade address resolved in the dynamic-config callback; as a field it keeps its value
     * between presses, so a later response with no matching key reuses the previous address.
     */
    String updateUrl = "";

    /**
     * 设置升级地址
     */
    EditText urlEdit;

    /**
     * 存储本地配置
     */
    OperationPrefs appSettings;

    /**
     * 当前升级地址
     */
    String currentUrl;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        setImmerse(this);
        setTitle(R.string.text_about);
        initBackButton(true, null);

        // Read once here, so currentUrl does not change while the screen is open, even after the
        // dialog stores a new URL.
        appSettings = OperationPrefs.getInstance(this);
        currentUrl = appSettings.getUpdateUrlOrDefault();

        // Passing this as the last argument routes the check result back to checkVersionResult.
        updateOfApp =
                new UpdateOfAppOpt(this, R.layout.update_version_of_app_dialog, R.drawable.ic_launcher, this);

        versionText = (TextView) findViewById(R.id.about_version);

        aboutImage = (ImageView) findViewById(R.id.about_img);

        versionText.setText(String.format(getResources().getString(R.string.text_current_version),
                SdkConfig.versionName));

        inputDialog = new CommonDialog(this);
        // Inflating with attachToRoot false lets the dialog's content view supply layout params,
        // while setContentView below does the actual attaching.
        urlEdit = (EditText) LayoutInflater.from(this).inflate(R.layout.view_upgrade_edit, inputDialog.getContentView(), false);
        inputDialog.setContentView(urlEdit);

        //检查版本
        logoutButton = (Button) findViewById(R.id.login_out_btn);
        logoutButton.setOnClickListener(this);
        findViewById(R.id.about_name).setOnClickListener(this);

        // The back area shares the activity's onClick with the check button and the name view,
        // which dispatches on view id.
        getBackLayout().setOnClickListener(this);

        inputDialog.setPositiveButtonClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View paramView)
            {
                if (!TextUtils.isEmpty(urlEdit.getText().toString()))
                {
                    LogEx.d(TAG, "edit url:" + urlEdit.getText().toString());

                    // The typed URL is saved only when a current URL exists and differs from it;
                    // in either case the dialog closes as long as the field is not empty.
                    if (!TextUtils.isEmpty(currentUrl) && !currentUrl.equals(urlEdit.getText().toString()))
                    {
                        appSettings.setUpdateUrl(urlEdit.getText().toString());
                    }
                    inputDialog.dismiss();
                }
                else
                {
                    ToastUtil.showToast(R.string.update_input_url);
                }

            }
        });

        // Opens OperationActivity when the tap counter below reaches three.
        final ChangeListener doubleClickListener = new ChangeListener()
        {

            @Override
            public void notifyChanged()
            {
                LogEx.d(TAG, "double click");

                Intent intent = new Intent(AboutActivity.this, OperationActivity.class);

                startActivity(intent);
            }
        };

        aboutImage.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View paramView)
            {
                clickCount++;
                // lastClickTime is static and is updated only when a window starts, so the window
                // does not slide. Trace: the first tap after a long pause makes the count 1, then
                // resets it to 0 and starts the window. Taps at +0.5 s, +1 s and +1.5 s give 1, 2
                // and 3, and the third opens the screen. A tap after +2 s starts a new window
                // instead.
                if (System.currentTimeMillis() - lastClickTime > 2000)
                {
                    lastClickTime = System.currentTimeMillis();
                    clickCount = 0;
                }

                LogEx.d(TAG, "click count:" + clickCount);
                if (clickCount == 3)
                {
                    clickCount = 0;
                    doubleClickListener.notifyChanged();
                }

            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebar_layout_left:
                clickCount = 0;
                finish();
                break;
            case R.id.about_name:
                ToastUtil.showToast(R.string.toast_read_db);

                // Both copies run on their own thread so file I/O stays off the UI thread; they
                // start in order, download after upload.
                new Thread("JT_ABOUNT")
                {
                    @Override
                    public void run()
                    {
                        FileUtils.copyFile(SdkConfig.databasePath + File.separator + "hcupload.db"
                                , AppUtils.getAppDir() + File.separator + "hcupload.db");

                        FileUtils.copyFile(SdkConfig.databasePath + File.separator + "hcdownload.db"
                                , AppUtils.getAppDir() + File.separator + "hcdownload.db");
                    }
                }.start();
                break;
            case R.id.login_out_btn:
                // The button stays disabled so the check cannot be started twice, and
                // checkVersionResult enables it again.
                logoutButton.setEnabled(false);

                ActivityMgr.getActivityMgr().setLoginStatus(5);

                DynaConfigReq dynaConfig = null;

                String configUrl = appSettings.getConfigUrl();

                LogEx.i(TAG,
                        "mac: " + SdkConfig.sessionId + "version: " + SdkConfig.versionName + "configUrl: "
                                + configUrl);

                // Configuration keys requested from the server; the response loop below also
                // accepts the key VersionUpgradeCfg, which is not requested here.
                List<String> keyList = new ArrayList<String>();

                keyList.add("UpgradeServerIpPort");
                keyList.add("CloudPlatformUrl");
                keyList.add("Log_Server_Address");

                // The release channel sent in the request follows the client type; when none of
                // the three types matches, dynaConfig stays null and no request is made.
                if (ClientConfig.isTypeOne())
                {
                    dynaConfig = new DynaConfigReq("CalvaNix", "Release",
                            "ANDROID", "V" + SdkConfig.versionName);
                }
                else if (ClientConfig.isTypeZero())
                {
                    dynaConfig = new DynaConfigReq("CalvaNix", "Beta",
                            "ANDROID", "V" + SdkConfig.versionName);
                }
                else if (ClientConfig.isTypeThree())
                {
                    dynaConfig = new DynaConfigReq("CalvaNix", "Show",
                            "ANDROID", "V" + SdkConfig.versionName);
                }

                if (dynaConfig != null)
                {
                    dynaConfig.setKey(keyList);
                    dynaConfig.setMac(SdkConfig.sessionId);
                    dynaConfig.setDeviceid("");
                    dynaConfig.setTerminaltype("2");
                    dynaConfig.setUrl(configUrl);

                    DynaConfigMgr.getInstance().getDynaConfig(dynaConfig, new IDynaConfig()
                    {

                        @Override
                        public void onDynaConfigReturn(String result, String msg)
                        {
                            // Only result "0" reads the returned configs; any other result falls
                            // straight back to the stored upgrade URL.
                            if ("0".equals(result))
                            {
                                List<DynaConfig> dynaConfigList = DynaConfigMgr.getInstance().getDynaConfigs();

                                for (DynaConfig config : dynaConfigList)
                                {
                                    if (config == null)
                                    {
                                        continue;
                                    }

                                    // Every matching entry overwrites updateUrl, so the last match
                                    // in the list wins. A non-empty value is also persisted when
                                    // it differs from the stored one.
                                    if ("VersionUpgradeCfg".equals(config.getKey())
                                            || "UpgradeServerIpPort".equals(config.getKey()))
                                    {
                                        String mainUpdateUrl = config.getValue();

                                        if (TextUtils.isEmpty(mainUpdateUrl))
                                        {
                                            updateUrl = appSettings.getUpgradeUrl();
                                        }
                                        else
                                        {
                                            if (!mainUpdateUrl.equals(appSettings.getUpgradeUrl()))
                                            {
                                                appSettings.setUpgradeUrl(mainUpdateUrl);
                                            }

                                            updateUrl = mainUpdateUrl;
                                        }

                                    }
                                }

                                // Covers a successful response that had no matching key and no
                                // earlier value.
                                if (TextUtils.isEmpty(updateUrl))
                                {
                                    updateUrl = appSettings.getUpgradeUrl();
                                }

                            }
                            else
                            {
                                updateUrl = appSettings.getUpgradeUrl();
                            }

                            // A non-empty address stored via getUpdate overrides the resolved
                            // updateUrl for the check.
                            String backupUrl = appSettings.getUpdate();

                            if (TextUtils.isEmpty(backupUrl))
                            {
                                LogEx.i(TAG, "updateUrl： " + updateUrl);
                                updateOfApp.checkVersion(updateUrl, true, 8000);
                            }
                            else
                            {
                                LogEx.i(TAG, "updateUrl operation: " + backupUrl);
                                updateOfApp.checkVersion(backupUrl, true, 8000);
                            }

                        }
                    });

                }

                break;
        }
    }

    @Override
    public void checkVersionResult(int paramInt)
    {
        LogEx.w(TAG, "upgrade result =  " + paramInt);

        // Only 122 and 125 show a toast; the button is re-enabled for every result code.
        if (paramInt == 122)
        {
            ToastUtil.showToast(R.string.toast_no_new_version);
        }
        else if (paramInt == 125)
        {
            ToastUtil.showToast(R.string.obtain_info_fail);
        }
        logoutButton.setEnabled(true);
    }
}
