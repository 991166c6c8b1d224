/*
 * Runs the phone-and-SMS-code login screen for binding a cloud account. onCreate fills the phone
 * field from the launching intent's "account" extra or the backup account. Two text watchers copy
 * the account and code fields into the account and pwd strings and re-decide which buttons are
 * enabled. Tapping the get-code button calls CloudUiGateway.prepareCloudLogin and starts a
 * one-second Timer running CountdownTask. The countingDown flag keeps the watchers from
 * re-enabling that button until stopCountdown clears it. Tapping login sends the account and code
 * through CloudUiGateway.loginCloudBySms.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.Timer;

public class BaiduCountSmsActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	private static final String TAG = BaiduCountSmsActivity.class.getSimpleName();

	private EditText accountEdit;
	Button loginButton;
	private EditText pwdEdit;
	private CheckBox seePwdCheckBox;
	String account = "";
	String pwd = "";
	private BaiduCountSmsHandler loginCallback;
	private boolean isFromSetting;
	private CloudUiGateway accountManager;
	private String initialAccount = "";
	private boolean loginInProgress = false;
	CloudAccount loginRequest;
    
	
	Button getCodeButton;
	/**
	 * Timer interval in milliseconds passed to schedule, giving one tick per second.
	 */
	private int period = 1000;
	private Timer timer;
	CountdownHandler smsCallback;
	/**
	 * Set when a countdown starts and cleared in stopCountdown; while it is true, both text
	 * watchers leave the get-code button's enabled state alone.
	 */
	boolean countingDown = false;
	/**
	 * Reset to 60 in doBtnAction each time a countdown begins.
	 */
	int countdownSeconds;
	
	View accountDivider;
	View pwdDivider;

	@Override
	protected void onCreate(Bundle arg0) {
	    super.onCreate(arg0);
	    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_login_cloud_sms);
	    setTitle(R.string.text_setting_bindclound);
	    setImmerse(this);
	    initBackButton(true, null);
	    
	    // When the intent is null nothing below runs, so the gateway, handlers and views stay
	    // null; onDestroy null-checks accountManager for that case.
	    Intent intent = getIntent();
        if (null != intent) {
            this.initialAccount = intent.getStringExtra("account");
            this.loginCallback = new BaiduCountSmsHandler(this);
            this.accountManager = new CloudUiGateway(TAG, this.loginCallback);

            this.smsCallback  = new CountdownHandler(this);

            this.isFromSetting = getIntent().getBooleanExtra("isIntoBySetting", false);
            getRightTextView().setVisibility(View.GONE);
            
            accountDivider = findViewById(R.id.login_divider_one);
            pwdDivider = findViewById(R.id.login_divider_two);
            
            this.accountEdit = (EditText) findViewById(R.id.edit_login_account);
            this.account = AppUtils.getBackupAccount();
            // The intent's account is used only if it is a valid phone number; otherwise the
            // backup account fills the field. These setText calls run before
            // addTextChangedListener below, so afterTextChanged does not fire for the prefill,
            // which matters because the buttons have not been looked up yet.
            if (!TextUtils.isEmpty(initialAccount) && AppUtils.isValidPhoneNumber(initialAccount)) {
                this.accountEdit.setText(initialAccount);
                this.accountEdit.setSelection(initialAccount.length());
                this.account = initialAccount;
            } else if (!TextUtils.isEmpty(account)) {
                this.accountEdit.setText(this.account);
                this.accountEdit.setSelection(this.account.length());
            }
            accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        // Highlights the divider under the field while it has focus and greys it
                        // when focus leaves; the code field below does the same with its own
                        // divider.
                        accountDivider.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                    }else{
                        accountDivider.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                    }
                    
                }
            });
            this.accountEdit.addTextChangedListener(this);

            this.pwdEdit = (EditText) findViewById(R.id.edit_login_pwd);
            pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        pwdDivider.setBackgroundColor(getResources().getColor(R.color.edit_divider_line_color));
                    }else{
                        pwdDivider.setBackgroundColor(getResources().getColor(R.color.text_disenable));
                    }
                }
            });
            this.pwdEdit.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Copies the code field into pwd, then applies the same button rules as the
                    // account watcher, so both buttons reflect whichever field changed last.
                    pwd = s.toString();
                    if (!countingDown) {
                        if (!TextUtils.isEmpty(account) && AppUtils.isValidPhoneNumber(account)) {
                            getCodeButton.setEnabled(true);
                        } else {
                            getCodeButton.setEnabled(false);
                        }
                    }
                    
                    // Login needs a non-empty account and a code of 1 to 28 characters; an empty
                    // code or a 29-character one disables the button. The account itself is not
                    // phone-validated for this button.
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd) && pwd.length() <= 28) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                    
                }
            });
            loginButton = (Button) findViewById(R.id.btn_login);
            
            getCodeButton = (Button) findViewById(R.id.edit_login_time);
            seePwdCheckBox = (CheckBox) findViewById(R.id.btn_login_seepwd);
            // HideReturnsTransformationMethod shows the typed characters as plain text instead of
            // masking them.
            this.pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
        // Cancels any running countdown so the Timer thread stops firing once the screen is gone,
        // then releases the gateway if onCreate created one.
        stopCountdown();
	    
	    if (this.accountManager != null) {
            this.accountManager.release();
        }
	}

	@Override
	public void onClick(View arg0) {
		doBtnAction(arg0);
	}
	


public void doBtnAction(View arg0) {
    switch (arg0.getId()) {
    case R.id.edit_login_time:
        // Every tap records the account in a fresh loginRequest and calls prepareCloudLogin, even
        // while a countdown is already running; only the countdown start is guarded by
        // countingDown.
        loginRequest = new CloudAccount();
        loginRequest.setAccount(account);
        CloudUiGateway.prepareCloudLogin(account);

        // 开始倒计时
        if (!countingDown) {
            // The Timer is created lazily and reused until stopCountdown cancels and nulls it; a
            // cancelled java.util.Timer cannot accept new tasks, which is why the next countdown
            // gets a new one.
            if (timer == null) {
                timer = new Timer();
            }
            CountdownTask task = new CountdownTask(this);
            countingDown = true;
            countdownSeconds = 60;
            getCodeButton.setEnabled(false);
            // A delay of 0 runs the first tick at once, then once every period milliseconds.
            timer.schedule(task, 0, period);
        }
        break;
            
        case R.id.btn_login:
            LogEx.d(TAG, "account:" + account);

            // The request object holds the account, the code and the current epoch milliseconds as
            // text, but the gateway call takes only account and pwd. showProgress runs first so
            // the spinner is visible while the login is pending.
            loginInProgress = true;

            loginRequest = new CloudAccount();
            loginRequest.setAccount(account);
            loginRequest.setPassword(pwd);
            loginRequest.setTime(String.valueOf(System.currentTimeMillis()));
            showProgress();
            CloudUiGateway.loginCloudBySms(account, pwd);
            break;
    }
}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	    
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void afterTextChanged(Editable arg0) {
        // Stores the typed phone number; the get-code button is enabled only for a non-empty
        // number that AppUtils accepts as a phone number, and only while no countdown is running.
        account = arg0.toString();

        if (!countingDown) {
            if (!TextUtils.isEmpty(account) && AppUtils.isValidPhoneNumber(account)) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        }

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd) && pwd.length() <= 28) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
	}

	/**
	 * purge drops cancelled tasks from the queue, cancel ends the timer thread, and nulling the
	 * field lets doBtnAction build a new Timer next time; with no timer this only clears
	 * countingDown.
	 */
	final void stopCountdown() {
        if (this.timer != null ) {
            this.timer.purge();
            this.timer.cancel();
            this.timer = null;
        }
        
        countingDown = false;
    }
}
