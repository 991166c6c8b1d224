/*
 * Runs a phone-number and SMS-code login screen for a cloud storage account. onCreate builds the
 * message handler, the gateway and backup managers, and the countdown handler, then initWidget
 * loads any saved account and token, or asks the SDK to refresh its token. Text watchers on the
 * account and password fields enable the verify and login buttons. The verify button requests an
 * SMS code and posts the outcome to mLoginHandler. The login button either reuses the saved
 * account or calls the SDK login, and on success stores the account and token. startTimeTask and
 * cancelTimeTask run the resend countdown and share the mstatus flag with the watchers.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthApi;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.huawei.mcs.base.config.McsConfig;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.Timer;

/**
 * The activity is itself the TextWatcher for the account field, while the password field gets an
 * anonymous watcher with the same enabling rules, so both buttons reflect whichever field changed
 * last.
 */
public class HeCYSmsActivity extends BaseActivity implements OnClickListener, TextWatcher {

    static final String tag = HeCYSmsActivity.class.getSimpleName();

    static String MCLOUD_BACK = "mcloud_back";

    CloudUiGateway mLoginManager;

    BackupManager mainManager;

    EditText mLoginEdit;

    Button mVerifyBtn;

    Button mLoginBtn;

    CloudCacheDatabase databaseProxy;

    CloudAccount cloudAccount;

    private SmsCountdownTask mytimeTask;

    /**
     * Holds the phone number used for the SMS request and for logging. It is replaced by the saved
     * account in initWidget and reLoginPlat, and by every edit of the account field.
     */
    String account = "13000000000";

    String pwd = "";

    /**
     * Holds the seconds left in the resend countdown, set to 60 each time startTimeTask starts a
     * countdown.
     */
    int time;

    /**
     * These message codes are sent to mLoginHandler from SDK callbacks: 100 and 101 report the
     * SMS-code request, and 102 to 104 concern the login.
     */
    private static final int MSG_EX_GET_SMS_OK = 100;

    private static final int MSG_EX_GET_SMS_ERROR = 101;

    private static final int MSG_EX_LOGIN_HCY_ALREADY = 102;

    private static final int MSG_EX_LOGIN_HCY_ERROR = 103;

    private static final int MSG_EX_LOGIN_HCY_OK = 104;

    public static final int TYPE_CLOUD = 1;

    SmsCountdownHandler myHandler;

    private CheckBox mSeePwd;

    EditText mLoginPwdEdit;

    /**
     * While this is true, both watchers leave the verify button alone, so typing cannot re-enable
     * it during a countdown. Only cancelTimeTask resets it.
     */
    boolean mstatus = false;// 初始状态，也就是没有点击获取
    // 验证码按钮时是false

    boolean mSmsOK = false;

    String token = "YOUR_USER_TOKEN";

    private Timer timer;

    private int TIME = 1000;// 和java里中的一样，等于1秒

    private Button mBindBtn;

    private RelativeLayout mRlMcloudToast;

    private RelativeLayout mRlMcloudContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature before setContentView adds content, so this call must
        // stay ahead of the layout call.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 页面布局
        setContentView(R.layout.activity_main_login_cloud_sms);
        setTitle(R.string.text_setting_loginheclound);
        setImmerse(this);
        initBackButton(true, null);

        // The handler must exist before the two managers that take it, and databaseProxy must be
        // set before initWidget, which reads accounts from it.
        mLoginHandler = new SmsCodeHandler(this);
        mLoginManager = new CloudUiGateway(tag, mLoginHandler);
        mainManager = new BackupManager(tag, mLoginHandler);
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        myHandler = new SmsCountdownHandler(this);
        initWidget();
        mstatus = false;
        LogEx.w(tag, "onCreate mstatus:" + mstatus);

    }

    // 初始化组件，并设置监听事件
    private void initWidget() {
        getRightTextView().setVisibility(View.GONE);
        // 手机账号
        mLoginEdit = (EditText)findViewById(R.id.edit_login_account);

        // Prefills the form from the saved account, if one exists.
        account = AppUtils.getBackupHeAccount();

        if (!TextUtils.isEmpty(account)) {
            mLoginEdit.setText(account);
            // A saved token as well as a saved account means an earlier login succeeded. A
            // CloudAccount is then rebuilt, taking hcId and name from the database row when one
            // exists, since getAccount may return null for an unknown number.
            token = AppUtils.getBackupToken();
            if (!TextUtils.isEmpty(token)) {
                ToastUtil.showToast(R.string.hecloud_login_code_already);
                // login again
                cloudAccount = new CloudAccount();
                cloudAccount.setAccount(account);
                CloudAccount dbCloudAccount = databaseProxy.getAccount(account);
                if (dbCloudAccount != null) {
                    cloudAccount.setHcId(dbCloudAccount.getHcId());
                    cloudAccount.setName(dbCloudAccount.getName());
                }
                reLoginPlat();
            }
        } else {
            // The SDK token refresh runs only when no account is saved locally.
            initSdk();
        }

        // The watcher is added after setText, so the prefilled number does not fire
        // afterTextChanged. The buttons are looked up below, before any later edit can reach the
        // watchers.
        mLoginEdit.addTextChangedListener(this);
        // 密码长度判断
        mLoginPwdEdit = (EditText)findViewById(R.id.edit_login_pwd);
        mLoginPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rule shared with the account watcher: verify is enabled only outside a countdown
                // and for a non-empty valid phone number. Login needs both fields non-empty and a
                // password of at most 28 characters, so 6 digits passes and 29 characters disables
                // it.
                pwd = s.toString();
                if (!mstatus) {
                    if (!TextUtils.isEmpty(account) && AppUtils.isValidPhoneNumber(account)) {
                        mVerifyBtn.setEnabled(true);
                    } else {
                        mVerifyBtn.setEnabled(false);
                    }
                }
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) || (pwd.length() > 28)) {
                    mLoginBtn.setEnabled(false);
                } else {
                    mLoginBtn.setEnabled(true);
                }
            }
        });
        // 账号点击登录按钮
        mLoginBtn = (Button)findViewById(R.id.btn_login);
        mLoginBtn.setOnClickListener(loginClickListener);

        mVerifyBtn = (Button)findViewById(R.id.edit_login_time);
        mVerifyBtn.setOnClickListener(smsLoginClickListener);

        mSeePwd = (CheckBox)findViewById(R.id.btn_login_seepwd);
        // HideReturnsTransformationMethod shows the password characters as typed instead of
        // masking them.
        mLoginPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mRlMcloudToast = (RelativeLayout)findViewById(R.id.hecaiyun_content);
        mRlMcloudContent = (RelativeLayout)findViewById(R.id.tianyi_login_content_layout);
        mBindBtn = (Button)findViewById(R.id.btn_bind);

    }

    // 启动SDK
    private void initSdk() {
        LogEx.w(tag, "initSdk");
        // The refresh is attempted only when the SDK config already holds a user_token. The result
        // arrives in the listener, which logs the event and, when op is non-null, the server code,
        // description and error.
        if (McsConfig.get("user_token") != null) {
            LogEx.w(tag,
                    "user token = " + "***" + ";" + "expire = ");
            McloudAuthApi mcloudAuthApi = McloudSdk.getInstance().mCloudAuthApi();
            // 刷新token
            McloudAuthListener listener = new McloudAuthListener() {
                public int onMcloudAuthEvent(
                        Object context, McloudOperation op, McloudEvent ev, McloudParam arg3,
                        McloudAuthNode arg4) {
                    LogEx.w(tag, "refresh result =  " + ev.toString());
                    LogEx.w(tag, "after refresh user token = " + "***" + ";" + "expire");
                    if (ev != McloudEvent.error) {
                        if (ev == McloudEvent.success) {
                            LogEx.w(tag, "reLoginPlat");
                        }
                    }
                    if (op != null) {
                        Log.w(tag, "error code= " + op.result().serverCode + "; desc = "
                                + op.result().mcloudDesc + "; error = " + op.result().mcloudError);
                    }
                    return 0;
                }
            };
            // exec() starts the refresh built by mcloudRefresh, and the outcome comes back through
            // the listener above.
            mcloudAuthApi.mcloudRefresh(this, listener, true).exec();
        }
    }

    private void reLoginPlat() {
        // Reloads the saved account into the account field variable and logs it, returning early
        // when none is saved.
        account = AppUtils.getBackupHeAccount();
        LogEx.w(tag, "account:" + account);
        if (TextUtils.isEmpty(account)) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除定时任务
        cancelTimeTask();
        if (mLoginManager != null) {
            mLoginManager.release();
        }
    }

    @Override
    public void onClick(View v) {
        doBtnAction(v);
    }

    /**
     * For btn_login this only logs the account. For btn_bind it hides the prompt layout and shows
     * the login content layout.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            // 点击登录
            case R.id.btn_login:
                LogEx.w(tag, "account:" + account);
                break;
            // 点击绑定账号
            case R.id.btn_bind:
                mRlMcloudToast.setVisibility(View.GONE);
                mRlMcloudContent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Applies the same enabling rules as the password watcher, using the new account text and
        // the last stored pwd.
        account = s.toString();
        if (!mstatus) {
            if (!TextUtils.isEmpty(account) && AppUtils.isValidPhoneNumber(account)) {
                mVerifyBtn.setEnabled(true);
            } else {
                mVerifyBtn.setEnabled(false);
            }
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) || (pwd.length() > 28)) {
            mLoginBtn.setEnabled(false);
        } else {
            mLoginBtn.setEnabled(true);
        }
    }

    // 获取验证码的监听方法
    private OnClickListener smsLoginClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sends the account field's text to prepareLogin. Success and error are converted into
            // codes 100 and 101 for SmsCodeHandler, and other events are ignored. Inside this
            // anonymous class, this is the listener itself, and it is what the SDK receives as its
            // first argument.
            McloudAuthApi mcloudAuthApi = McloudSdk.getInstance().mCloudAuthApi();
            McloudAuthListener authListener = new McloudAuthListener() {

                @Override
                public int onMcloudAuthEvent(
                        Object arg0, McloudOperation op, McloudEvent ev, McloudParam arg3,
                        McloudAuthNode node) {
                    LogEx.w(tag, " passportSsoLogin, event " + ev);
                    if (ev == McloudEvent.error) {
                        mLoginHandler.sendEmptyMessage(MSG_EX_GET_SMS_ERROR);
                    }

                    if (ev == McloudEvent.success) {
                        mLoginHandler.sendEmptyMessage(MSG_EX_GET_SMS_OK);
                    }

                    return 0;
                }
            };
            LogEx.w(
                    tag, " mLoginEdit, text: " + mLoginEdit.getText().toString() + " authApi:" +
                            mcloudAuthApi + "this:" + this);
            mcloudAuthApi.prepareLogin(this, authListener, mLoginEdit.getText().toString()).exec();
        }

    };

    // 登录按钮的监听方法
    private OnClickListener loginClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            McloudAuthApi mcloudAuthApi = McloudSdk.getInstance().mCloudAuthApi();
            McloudAuthListener authListener = new McloudAuthListener() {

                @Override
                public int onMcloudAuthEvent(
                        Object arg0, McloudOperation op, McloudEvent ev, McloudParam arg3,
                        McloudAuthNode node) {
                    LogEx.w(tag, "loginClickListener, event" + ev);
                    // On failure the user sees a toast, the SDK error details are logged, and code
                    // 103 is posted. node.fields is checked because it can be null.
                    if (ev == McloudEvent.error) {
                        ToastUtil.showToast(R.string.text_login_fail);
                        LogEx.e(
                                tag, "loginClickListener, mcloudError = " + op.result().mcloudError +
                                        " , " + "serverCode = " + op.result().serverCode + ", mcloudDesc = " +
                                        op.result().mcloudDesc + " account:" + account);
                        mLoginHandler.sendEmptyMessage(MSG_EX_LOGIN_HCY_ERROR);
                        if (node.fields != null) {
                            LogEx.w(
                                    tag, "tmpTicket " + node.fields.get("tmpTicket"));
                            LogEx.w(tag, "passID " + node.fields.get("passID"));
                        }
                    }

                    // On success the account is re-read from the field and the token from
                    // McsConfig. Both are saved for the next launch and passed to
                    // BackupManager.setCloudriveAuth before the progress indicator appears.
                    if (ev == McloudEvent.success) {
                        LogEx.w(tag, "success account:" + account + " token:" + "***");
                        mSmsOK = true;
                        account = mLoginEdit.getText().toString();
                        token = McsConfig.get("user_token");
                        McsConfig.get("user_token_expire");
                        McsConfig.get("user_token_expire");
                        AppUtils.setBackupHeAccount(account);
                        AppUtils.setBackupToken(token);

                        BackupManager.setCloudriveAuth(
                                account, 0, token, "", 2,
                                AppUtils.prefixWithId(tag));
                        showProgress();

                    }

                    return 0;
                }
            };
            // The CloudAccount is stamped with the current time in milliseconds and merged with
            // any stored hcId and name before the branch below.
            cloudAccount = new CloudAccount();
            cloudAccount.setAccount(mLoginEdit.getText().toString());
            CloudAccount dbCloudAccount = databaseProxy.getAccount(mLoginEdit.getText().toString());
            if (dbCloudAccount != null) {
                cloudAccount.setHcId(dbCloudAccount.getHcId());
                cloudAccount.setName(dbCloudAccount.getName());
            }
            cloudAccount.setTime(String.valueOf(System.currentTimeMillis()));
            LogEx.w(tag, "loginClickListener, account:" + account);
            // With an account already saved, the SDK login is skipped. The saved number and the
            // current token field go to the gateway, and code 102 is posted.
            if (!TextUtils.isEmpty(AppUtils.getBackupHeAccount())) {
                account = AppUtils.getBackupHeAccount();
                mLoginHandler.sendEmptyMessage(MSG_EX_LOGIN_HCY_ALREADY);
                mLoginManager.setCmCloudAccount(account, token);
                LogEx.w(tag, "00 loginClickListener, account:" + account);
            } else {
                // Otherwise the password field's text is sent as PwdType.dynamic, matching the
                // code requested by the verify button.
                mcloudAuthApi.mcloudLogin(
                        this, authListener, mLoginEdit.getText().toString(),
                        mLoginPwdEdit.getText().toString(), null, McloudAuthNode.PwdType.dynamic,
                        false, null).exec();
            }
        }
    };

    SmsCodeHandler mLoginHandler;

    /**
     * Finishing after starting MainActivity removes this screen from the back stack.
     */
    private void ToMain() {
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        finish();
    }

    // 开始timer方式，自行写逻辑控制计时
    final void startTimeTask() {
        LogEx.w(tag, "startTimeTask mstatus: " + mstatus);
        // The mstatus guard stops a second task being scheduled while one countdown is running. An
        // existing Timer is reused, and the verify button stays disabled until the countdown ends.
        if (!mstatus) {
            if (timer == null) {
                timer = new Timer();
            }
            SmsCountdownTask countdownTask = new SmsCountdownTask(this);
            mstatus = true;
            time = 60;
            mVerifyBtn.setEnabled(false);
            // With a delay of 0, the first tick runs at once and later ticks follow every TIME
            // milliseconds.
            timer.schedule(countdownTask, 0, TIME);
        }
    }

    // 移除timer
    final void cancelTimeTask() {
        // A cancelled Timer cannot schedule again, so the field is nulled and startTimeTask
        // creates a fresh one. Clearing mstatus lets the watchers re-enable the verify button.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        mstatus = false;
    }

}
