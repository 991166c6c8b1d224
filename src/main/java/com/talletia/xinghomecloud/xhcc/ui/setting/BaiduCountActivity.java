/*
 * Handles the account login form: it prefills the account, enables the login button only for valid
 * input, toggles password visibility and starts a cloud login. The account comes from the
 * launching intent's "account" extra when that is a valid phone number, otherwise from the backup
 * account. Both text watchers update the shared account and password fields and apply the same
 * enable rule. On login a CloudAccount is built and CloudUiGateway.loginCloud is called, while
 * results go to the BaiduCountHandler passed to the gateway created in onCreate. The gateway is
 * released in onDestroy.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

/**
 * Description: 账号登录 <br/>
 */
public class BaiduCountActivity extends BaseActivity
        implements TextWatcher, OnClickListener {

    /**
     * 日志标识
     */
    private final static String TAG = BaiduCountActivity.class.getSimpleName();

    /**
     * Kept in step with the account field by afterTextChanged, and set directly in onCreate
     * because the prefill happens before the watcher is attached.
     */
    String account = "";

    /**
     * Updated only by the password field's watcher, so it stays empty until the user types.
     */
    String password = "";

    /**
     * 账号
     */
    private EditText accountEdit;

    /**
     * 密码
     */
    EditText pwdEdit;

    /**
     * 登录按钮
     */
    Button loginButton;

    /**
     * 显示密码
     */
    private CheckBox showPwdCheck;

    /**
     * 账号分割线
     */
    View accountDivider;

    /**
     * 密码分割线
     */
    View pwdDivider;

    /**
     * Receives the gateway's results; it is built with this activity.
     */
    private BaiduCountHandler loginCallback;

    /**
     * Created with the log tag and loginCallback, and released in onDestroy.
     */
    private CloudUiGateway loginManager;

    /**
     * Account passed by the caller under the "account" extra; it is preferred over the backup
     * account only when it is a valid phone number.
     */
    private String extraAccount = "";

    /**
     * 是否从设置界面进入
     */
    private boolean isFromSetting;

    /**
     * 登录时使用的账号和密码数据
     */
    CloudAccount loginInfo;

    /**
     * 是否正在登录
     */
    private boolean isLoginPending = false;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_cloud);
        setTitle(R.string.text_setting_stb_account);
        setImmerse(this);

        initBackButton(true, null);

        Intent intent = getIntent();
        // With no intent the rest of setup is skipped, so the gateway, views and listeners are
        // never set up.
        if (intent == null) {
            return;
        }
        extraAccount = intent.getStringExtra("account");
        loginCallback = new BaiduCountHandler(this);
        loginManager = new CloudUiGateway(TAG, loginCallback);
        isFromSetting =
                getIntent().getBooleanExtra("isIntoBySetting", false);

        getRightTextView().setVisibility(View.GONE);

        accountDivider = findViewById(R.id.login_divider_one);
        pwdDivider = findViewById(R.id.login_divider_two);

        // 账号
        accountEdit = (EditText) findViewById(R.id.edit_login_account);

        // The backup account is kept in account even when the extra takes precedence. Example:
        // with an extra of "13800000000" that passes isValidPhoneNumber, the field shows it and
        // account becomes that value.
        account = AppUtils.getBackupAccount();
        if (!TextUtils.isEmpty(extraAccount) && AppUtils.isValidPhoneNumber(extraAccount)) {
            accountEdit.setText(extraAccount);
            accountEdit.setSelection(extraAccount.length());
            account = extraAccount;
        } else if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
            accountEdit.setSelection(account.length());
        }

        // 账号获取焦点时设置焦点状态
        accountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 分割线根据获取焦点情况不同改变颜色
                if (hasFocus) {
                    accountDivider
                            .setBackgroundColor(getResources().getColor(
                                    R.color.edit_divider_line_color));
                } else {
                    accountDivider.setBackgroundColor(getResources().getColor(
                            R.color.text_disenable));
                }
            }
        });
        // Added after the prefill, so setting the text above does not trigger afterTextChanged.
        accountEdit.addTextChangedListener(this);

        // 密码
        pwdEdit = (EditText) findViewById(R.id.edit_login_pwd);
        // 密码点击时设置焦点状态
        pwdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 分割线根据获取焦点情况不同改变颜色
                if (hasFocus) {
                    pwdDivider.setBackgroundColor(getResources().getColor(
                            R.color.edit_divider_line_color));
                } else {
                    pwdDivider.setBackgroundColor(getResources().getColor(
                            R.color.text_disenable));
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
                // Same enable rule as the activity's own afterTextChanged: both fields non-empty
                // and a password of at most 28 characters. For example, a 29-character password
                // disables the button.
                if (TextUtils.isEmpty(account)
                        || TextUtils.isEmpty(password)
                        || password.length() > 28) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });

        // Looked up after the watcher is registered; the watchers use it only when text changes
        // later.
        loginButton = (Button) findViewById(R.id.btn_login);

        // 密码显示按钮
        showPwdCheck = (CheckBox) findViewById(R.id.btn_login_seepwd);
        showPwdCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果选中，显示密码
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    // 否则隐藏密码
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }

                /**
                 * 保持光标位置
                 */
                pwdEdit.setSelection(pwdEdit.getText().length());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginManager is null when onCreate returned early for a missing intent.
        if (null != loginManager) {
            loginManager.release();
        }
    }

    @Override
    public void onClick(View v) {
        doBtnAction(v);
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                LogEx.d(TAG, "account:" + account);
                // The password is never logged; only a mask is written when it is non-empty.
                LogEx.d(TAG, "pwd:" + (TextUtils.isEmpty(password) ? "" : "******"));

                // loginInfo keeps the submitted account and password with the submit time in
                // milliseconds, and isLoginPending marks a request in progress. The login goes
                // through the static loginCloud call, and results arrive via the handler
                // registered with loginManager.
                isLoginPending = true;
                loginInfo = new CloudAccount();
                loginInfo.setAccount(account);
                loginInfo.setPassword(password);
                loginInfo.setTime(String.valueOf(System.currentTimeMillis()));
                showProgress();
                CloudUiGateway.loginCloud(account, password);
                break;
            }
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
        // Editing the account re-checks the enable rule against the current password.
        account = s.toString();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
                || password.length() > 28) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }
}
