/*
 * Signs in to the cloud account with a phone number and password. onCreate fills the account from
 * a valid "account" extra or else the backup account, then wires focus-coloured dividers and a
 * show-password toggle. Two text watchers, one per field, enable the login button only when the
 * account passes isValidPhoneNumber and the password is non-empty and at most 28 characters. The
 * login tap calls the static CloudUiGateway.loginPlat, while the gateway instance built in
 * onCreate holds the LoginHandler2 callback and is released in onDestroy. The other buttons open
 * password recovery, SMS login, same-network entry or registration. initConfirmDialog builds an
 * SMS confirmation dialog whose positive button is LoginConfirmClickListener.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * account and password always hold the current field text, kept up to date by the two
     * watchers; LoginConfirmClickListener reads both directly.
     */
    String account = "";
    String password = "";
    private String initialAccount = "";
    EditText passwordInput;
    private EditText accountInput;
    Button loginButton;
    View accountDivider;
    View passwordDivider;
    private CheckBox showPasswordCheck;
    /**
     * Set to true when a login request is sent from doBtnAction.
     */
    boolean loggingIn = false;

    CloudUiGateway loginManager;
    private LoginHandler2 loginCallback;
    CloudAccount loginRequest;
    boolean fromSetting;
    CommonDialog confirmDialog;

    /**
     * Opens the main page and closes the login page.
     */
    void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Builds the dialog asking the user to confirm the account by SMS code.
     */
    void initConfirmDialog() {
        confirmDialog = new CommonDialog(this);
        confirmDialog.setTitle(R.string.text_confirm_secury);
        // The account is formatted into the message when the dialog is built, so later edits to
        // the field do not change the text shown.
        confirmDialog.setMessage(String.format(getString(R.string.text_change_phone_detail), account), 15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 40, 10, 40);
        confirmDialog.getContentView().setLayoutParams(layoutParams);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setPositiveButtonClickListener(new LoginConfirmClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView, or the window raises an error.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_from_clound_account);
        setImmerse(LoginActivity.this);

        initBackButton(true, null);

        Intent intent = getIntent();
        if (intent != null) {
            initialAccount = intent.getStringExtra("account");

            loginCallback = new LoginHandler2(LoginActivity.this);
            // The gateway keeps this tag and callback until onDestroy calls release().
            loginManager = new CloudUiGateway(LoginActivity.TAG, loginCallback);
            fromSetting = getIntent().getBooleanExtra("isIntoBySetting", false);

            getRightTextView().setVisibility(View.VISIBLE);
            getRightTextView().setText(getResources().getString(R.string.text_register));
            getRightLayout().setOnClickListener(LoginActivity.this);

            accountDivider = findViewById(R.id.login_divider_one);
            passwordDivider = findViewById(R.id.login_divider_two);

            accountInput = (EditText) findViewById(R.id.edit_login_account);
            // The backup account is the default. An intent account replaces it only when it is
            // non-empty and passes isValidPhoneNumber; otherwise the backup is shown if non-empty,
            // else the field stays empty.
            account = AppUtils.getBackupAccount();
            if (!TextUtils.isEmpty(initialAccount) && AppUtils.isValidPhoneNumber(initialAccount)) {
                accountInput.setText(initialAccount);
                // Places the cursor after the pre-filled text.
                accountInput.setSelection(initialAccount.length());
                account = initialAccount;
            }
            else if (!TextUtils.isEmpty(account)) {
                accountInput.setText(account);
                accountInput.setSelection(account.length());
            }

            accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View arg0, boolean isFoucese) {
                    if (isFoucese) {
                        accountDivider.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                    }
                    else {
                        accountDivider.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                    }
                }
            });
            // The watcher is added after the pre-fill, so setText above does not run
            // afterTextChanged while loginButton is still null.
            accountInput.addTextChangedListener(LoginActivity.this);

            passwordInput = (EditText) findViewById(R.id.edit_login_pwd);
            passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View arg0, boolean isFoucese) {
                    if (isFoucese) {
                        passwordDivider.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                    }
                    else {
                        passwordDivider.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                    }
                }
            });

            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    password = s.toString();
                    // Same enabling rule as the account watcher, checked here from the password
                    // side so editing either field can enable the button; for example, a
                    // 29-character password keeps it disabled.
                    if (AppUtils.isValidPhoneNumber(account) && !TextUtils.isEmpty(password) &&
                            password.length() <= 28) {
                        loginButton.setEnabled(true);
                    }
                    else {
                        loginButton.setEnabled(false);
                    }
                }
            });

            // Looked up after the watchers are attached, which is safe only because they fire on
            // later edits, not on registration.
            loginButton = (Button) findViewById(R.id.btn_login);

            showPasswordCheck = (CheckBox) findViewById(R.id.btn_login_seepwd);
            showPasswordCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    else {
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Changing the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null only when onCreate found no intent and never built the gateway.
        if (loginManager != null)
            loginManager.release();
    }

    @Override
    public void onClick(View paramView) {
        doBtnAction(paramView);
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                loggingIn = true;
                loginRequest = new CloudAccount();
                loginRequest.setAccount(account);
                loginRequest.setPassword(password);
                // The timestamp is the current time in milliseconds, stored as a string.
                loginRequest.setTime(String.valueOf(System.currentTimeMillis()));

                showProgress();
                // Credentials go to the static call as raw field values; the progress shown just
                // above is not hidden in this method.
                CloudUiGateway.loginPlat(account, password);

                StatService.onEvent(this, "Login_AppCloudPlat", TAG);
                break;
            case R.id.froget_pwd: {
                Intent intent = new Intent(this, FrogetPwdActivity.class);
                LogEx.w(TAG, "account:" + account);
                intent.putExtra("account", account);
                // Forgot-password keeps this screen on the stack, unlike SMS login below, which
                // finishes it.
                startActivity(intent);
                break;
            }
            case R.id.login_phone: {
                Intent intent = new Intent(this, ValidateLoginActivity.class);
                LogEx.w(TAG, "account:" + account);
                intent.putExtra("account", account);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.btn_login_same_net:
                // Same-network entry first clears the saved login and password, then opens the
                // main page without signing in.
                AppUtils.clearLastLogin();
                AppUtils.clearLastPwd();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            // The title bar's right area is the register link set up in onCreate.
            case R.id.titlebar_layout_right:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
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
        // Mirrors the password watcher's rule so a change to either field re-evaluates the login
        // button.
        account = s.toString();
        if (AppUtils.isValidPhoneNumber(account) && !TextUtils.isEmpty(password) && password.length() <= 28) {
            loginButton.setEnabled(true);
        }
        else {
            loginButton.setEnabled(false);
        }
    }
}
