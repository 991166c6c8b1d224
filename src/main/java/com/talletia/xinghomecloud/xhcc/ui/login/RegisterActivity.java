/*
 * First step of phone-number registration: the user enters a phone number and a password, confirms
 * the number in a dialog, and is sent on to the verification code screen. The activity itself is
 * the TextWatcher for the account field, and an anonymous watcher handles the password field; each
 * stores its text in account or password and then applies one shared rule to enable the register
 * button. Clicking register checks the password's characters and shows a bottom dialog whose
 * confirm button requests an SMS code and starts RegisterCodeActivity with the number and password
 * as extras. The login text on the right of the title bar closes this screen and opens the login
 * screen.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements
        android.view.View.OnClickListener, TextWatcher {
    /**
     * TAG
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * 记录该Activity的实例
     */
    public static RegisterActivity instance = null;
    /**
     * 注册输入Handler
     */
    private RegisterHandler handler;

    /*控件*/
    View dividerOne;
    View dividerTwo;//输入框下边小白线
    EditText pwdEdit;//密码输入框
    Button registerButton;//完成按钮

    /**
     * Created in onCreate with TAG and the RegisterHandler; used here only to request the
     * registration SMS code.
     */
    CloudUiGateway accountService;

    private EditText accountEdit;
    private CheckBox seePwdCheck;

    /*
	手机号，新密码
	 */
    String account;
    /**
     * Both values are written only by the text watchers, after each edit of their own field.
     */
    String password;
    /**
     * 对话框
     */
    CommonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The static instance field points at the most recently created screen.
        instance = this;
        setImmerse(this);
        setTitle(R.string.register);
        //显示返回按钮
        initBackButton(true, null);

        handler = new RegisterHandler(this);
        accountService = new CloudUiGateway(TAG, handler);
        // The title bar's right-hand text is shown and labelled as login; clicks on its layout
        // reach onClick and are handled by the titlebar_layout_right case.
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText(getResources().getString(R.string.login));
        getRightLayout().setOnClickListener(this);
        dividerOne = findViewById(R.id.register_divider_one);
        dividerTwo = findViewById(R.id.register_divider_two);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.edit_register_account);//账号输入框

        //开始输入，下边小白线变色，输入结束，小白线恢复原样
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    dividerOne.setBackgroundColor(getResources().getColor(
                            R.color.edit_divider_line_color));
                } else {
                    dividerOne.setBackgroundColor(getResources().getColor(
                            R.color.text_disenable));
                }
            }
        });
        //监听输入框
        accountEdit.addTextChangedListener(this);


        pwdEdit = (EditText) findViewById(R.id.edit_register_pwd);

        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    dividerTwo.setBackgroundColor(getResources().getColor(
                            R.color.edit_divider_line_color));
                } else {
                    dividerTwo.setBackgroundColor(getResources().getColor(
                            R.color.text_disenable));
                }
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
                // Enabled only when AppUtils.isValidPhoneNumber accepts the account and the
                // password has 1 to 28 characters; for example, a valid number with a 29-character
                // password keeps the button disabled.
                if (AppUtils.isValidPhoneNumber(account) && !TextUtils.isEmpty(password) && password.length() <= 28) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }
        });

        seePwdCheck = (CheckBox) findViewById(R.id.btn_register_seepwd);

        seePwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean b) {
                if (b) {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // After the transformation is swapped, the cursor is moved back to the end of the
                // text.
                pwdEdit.setSelection(pwdEdit.getText().length());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages and callbacks are cleared from the handler so none of them run after
        // the screen is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        doBtnAction(v);
    }

    /**
     * 按钮动作
     *
     * @param view
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {


            // 注册按钮
            case R.id.btn_register:
                LogEx.d(TAG, "注册");
                // The whole password must be letters, digits and underscores, so "pass_01" opens
                // the dialog and "pass-01" only shows the pattern toast.
                if (password.matches("[a-zA-Z0-9_]*$")) {
                    dialog = new CommonDialog(this);
                    dialog.setTitle(getString(R.string.text_register_dialog_title));
                    // The message string is a format pattern that receives the entered phone
                    // number so the user can confirm it.
                    dialog.setMessage(String.format(getString(R.string.text_register_dialog_message), account));
                    LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The dialog content fills the width, with 40-pixel margins above and below.
                    contentLayoutParams.setMargins(0, 40, 0, 40);
                    dialog.getContentView().setLayoutParams(contentLayoutParams);

                    dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the SMS request is made first and then the code screen
                            // opens with the "account" and "password" extras; no "fromlogin" extra
                            // is added, so that screen runs in registration mode.
                            accountService.loginGetSms(account);//发送注册验证码
                            Intent intent = new Intent(RegisterActivity.this, RegisterCodeActivity.class);//创建intent
                            intent.putExtra("account", account);
                            intent.putExtra("password", password);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.showAtBottom();
                } else {
                    ToastUtil.showToast(R.string.text_register_pwd_regex);
                }
                break;


            // This screen is finished before LoginActivity is started, so it does not stay behind
            // the login screen.
            case R.id.titlebar_layout_right://titlebar登录
                finish();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        account = s.toString();
        // Same enabling rule as the password watcher, applied whenever the account text changes.
        if (AppUtils.isValidPhoneNumber(account) && !TextUtils.isEmpty(password) && password.length() <= 28) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

}
