/*
 * Screen where a six-character SMS code is entered to complete either registration or a login-time
 * flow, with the mode chosen by the "fromlogin" extra. onCreate reads the account, password and
 * mode from the starting intent, sets the title and finish-button text for that mode, and starts
 * the resend countdown. The finish button sends the code with the account and password through a
 * static CloudUiGateway call, and tapping the resend text restarts the countdown and asks for a
 * new SMS. goToMain opens MainActivity and closes this screen, and login signs in with the stored
 * account and password.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;

/**
 * 注册界面验证码
 */
public class RegisterCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * TAG
     */
    static final String TAG = RegisterCodeActivity.class.getSimpleName();
    /**
     * 注册验证码输入界面的handler,用于跟Activity进行交互
     */
    private RegisterCodeHandler handler;
    /**
     * 计时器 用于重发验证码的读秒
     */
    private RegisterCodeCountDownTimer countDownThread;
    /**
     * Built with this class's name and the RegisterCodeHandler, and released in onDestroy.
     */
    private CloudUiGateway accountService;
    /*控件*/
    TextView getValidationText;
    EditText validationCodeEdit;
    /**
     * 显示的手机号
     */
    private TextView phoneNumberText;
    Button finishButton;

    /*
     按钮状态
      */
    ColorStateList enabledColors;

    ColorStateList disabledColors;

	/*
	手机号，密码
	 */

    String account;

    String password = "";

    /**
     * 1 means the login flow; any other value, including the default 0 when the extra is absent,
     * means registration.
     */
    private int fromLogin;//是否是从登录界面的注册按钮进入

    /**
     * 进入主界面并关闭当前界面
     */
    static void goToMain(RegisterCodeActivity activity) {
        // The main screen is started first, then this one finishes so it is removed from the back
        // stack.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        setImmerse(this);
        Intent intent = this.getIntent();
        // Without a "fromlogin" extra, fromLogin stays 0 and the registration title, button text
        // and request are used.
        if ((intent != null)) {
            account = intent.getStringExtra("account");
            password = intent.getStringExtra("password");
            fromLogin = intent.getIntExtra("fromlogin", 0);
        }
        if (fromLogin == 1) {
            setTitle(R.string.text_input_validation);
        } else {
            setTitle(R.string.register);
        }
        // 显示返回按钮
        initBackButton(true, null);

        handler = new RegisterCodeHandler(this);
        accountService = new CloudUiGateway(RegisterCodeActivity.class.getSimpleName(), handler);
        // 开启计时
        countDownThread = new RegisterCodeCountDownTimer(this);
        // The resend countdown begins as soon as the screen opens.
        countDownThread.start();//读秒
        enabledColors = getResources().getColorStateList(R.color.text_primary);
        disabledColors = getResources().getColorStateList(R.color.text_unenable);

        getValidationText = (TextView) findViewById(R.id.get_newvalidation_text);//重发验证码
        validationCodeEdit = (EditText) findViewById(R.id.edit_validation_code);//验证码
        phoneNumberText = (TextView) findViewById(R.id.send_phonenumber_text);//账号
        phoneNumberText.setText(account);//注册手机号
        finishButton = (Button) findViewById(R.id.register_finish_btn);//完成
        if (fromLogin == 1) {
            finishButton.setText(R.string.login);//登录
        } else {
            finishButton.setText(R.string.set_newpwd_finish);//完成
        }
        finishButton.setOnClickListener(this);

        validationCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // The finish button is enabled only for exactly six characters, so 5 or 7
                // characters keep it disabled.
                if (TextUtils.isEmpty(str) || str.length() != 6) {
                    finishButton.setEnabled(false);
                } else {
                    finishButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled and the gateway released when the screen is destroyed.
        if (countDownThread != null)
            countDownThread.cancel();
        if (accountService != null)
            accountService.release();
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
            // 完成按钮
            case R.id.register_finish_btn:
                // 获取验证码
                String smsCode = validationCodeEdit.getText().toString();
                LogEx.d(TAG, "account:" + account);
                LogEx.d(TAG, "smscode:" + smsCode);
                showProgress();
                // Mode 1 calls updateAllBindings with account, password and code; otherwise
                // registerPlat is called with account, code and password, in that argument order.
                if (fromLogin == 1) {
                    CloudUiGateway.updateAllBindings(account, password, smsCode);
                } else {
                    CloudUiGateway.registerPlat(account, smsCode, password);
                }
                break;
            case R.id.get_newvalidation_text:
                // 重新读秒
                countDownThread.start();
                CloudUiGateway.loginGetSms(account);
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    public final void login() {
        // Shows progress, signs in with the account and password taken from the intent, and
        // records a login statistics event tagged with this screen's name.
        showProgress();
        CloudUiGateway.loginPlat(account, password);
        StatService.onEvent(this, "Login_AppCloudPlat", TAG);
    }

}
