package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

/**
 * Reached with a "phoneNum" extra and an optional "from_validate" extra. In "from_validate" mode
 * the password row is hidden and submit logs in with the SMS code alone; otherwise submit resets
 * the password with the code and the new password.
 */
public class ResetPwdActivity extends BaseActivity
		implements TextWatcher
{
	Button submitButton;
	View validationDivider;
	View pwdDivider;
	TextView validationText;
	EditText newPwdEdit;
	ColorStateList primaryColors;
	ColorStateList unenableColors;

	String phoneNum;

	String newPwd;

	String validationCode;
	EditText validationEdit;
	CloudAccount accountEntity;
	String fromValidate;

	CloudCacheDatabase dbProxy;

	private CheckBox seePwdCheck;

	private TextView detailText;

	CloudUiGateway loginManager;

	private ResetPwdHandler handler;

	private ResetPwdCountDownTimer countDown;

	CommonDialog confirmDialog;

	/**
	 * Opens MainActivity and finishes this screen, so Back does not return to it.
	 */
	static void goToMain(ResetPwdActivity activity)
	{
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}

	// Prepares the dialog asking to confirm the phone number; its positive button requests a new SMS code.
	static void initConfirmDialog(ResetPwdActivity activity)
	{
		activity.confirmDialog = new CommonDialog(activity);
		activity.confirmDialog.setTitle(R.string.text_confirm_secury);
		activity.confirmDialog.setMessage(
				String.format(activity.getString(R.string.text_change_phone_detail), activity.phoneNum), 15);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		params.setMargins(10, 40, 10, 40);
		activity.confirmDialog.getContentView().setLayoutParams(params);
		activity.confirmDialog.setCanceledOnTouchOutside(true);
		activity.confirmDialog.setPositiveButtonClickListener(new ResetPwdActivity$5(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogEx.d("ResetPwdActivity", "login resetpwdactivity");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_newpwd);
		setImmerse(this);
		setTitle(R.string.set_newpwd_title);
		initBackButton(true, null);
		handler = new ResetPwdHandler(this);

		// The gateway is released in onDestroy.
		loginManager = new CloudUiGateway("ResetPwdActivity", handler);

		dbProxy = MyApplication.getInstance().getDatabaseProxy();
		Intent intent = getIntent();
		if (intent != null)
		{
			phoneNum = intent.getStringExtra("phoneNum");
			fromValidate = intent.getStringExtra("from_validate");
		}

		// ValidateLoginActivity requests an SMS just before starting this screen, so the resend
		// timer starts at once.
		countDown = new ResetPwdCountDownTimer(this);
		countDown.start();

		primaryColors = getResources().getColorStateList(R.color.text_primary);
		unenableColors = getResources().getColorStateList(R.color.text_unenable);
		validationText = (TextView)findViewById(R.id.get_newvalidation_text);
		validationDivider = findViewById(R.id.set_newpwd_divider_one);
		pwdDivider = findViewById(R.id.set_newpwd_divider_two);

		detailText = (TextView)findViewById(R.id.set_newpwd_text);
		detailText.setText(getResources().getString(R.string.set_newpwd_detail) + this.phoneNum);

		submitButton = ((Button)findViewById(R.id.set_newpwd_finish_btn));

		validationEdit = ((EditText)findViewById(R.id.set_validation_edittext));

		// The same "from_validate" test appears in doBtnAction and ResetPwdActivity$2; keep all
		// three in step. 8 is GONE and 0 is VISIBLE.
		if (!TextUtils.isEmpty(fromValidate) && fromValidate.equals("from_validate"))
		{
			findViewById(R.id.set_newpwd_second_layout).setVisibility(8);
			findViewById(R.id.account_login).setVisibility(0);
			submitButton.setText(getResources().getString(R.string.login));
			setTitle(R.string.login_from_phone);
		}

		validationEdit.setOnFocusChangeListener(new ResetPwdActivity$1(this));
		validationEdit.addTextChangedListener(new ResetPwdActivity$2(this));
		newPwdEdit = ((EditText)findViewById(R.id.newpwd_edittext));
		newPwdEdit.setOnFocusChangeListener(new ResetPwdActivity$3(this));
		// The activity itself watches the password field; ResetPwdActivity$2 watches the code
		// field. Both apply the same enable rule.
		newPwdEdit.addTextChangedListener(this);

		seePwdCheck = (CheckBox)findViewById(R.id.btn_seepwd);
		seePwdCheck.setOnCheckedChangeListener(new ResetPwdActivity$4(this));
	}

	public void doBtnAction(View view)
	{
		switch (view.getId())
		{
			case R.id.set_newpwd_finish_btn:
				LogEx.d("ResetPwdActivity", "phonenum:" + phoneNum);
				// Logs only whether the code and password are empty; their values are masked.
				LogEx.d("ResetPwdActivity", "validation:" + (TextUtils.isEmpty(validationCode) ? "" : "******"));
				LogEx.d("ResetPwdActivity", "newPwd:" + (TextUtils.isEmpty(newPwd) ? "" : "******"));
				accountEntity = new CloudAccount();
				if ((!TextUtils.isEmpty(fromValidate)) && (fromValidate.equals("from_validate")))
				{
					showProgress();
					accountEntity.setAccount(phoneNum);
					accountEntity.setPassword("");
					// An SMS login stores an empty password in the account entity.
					accountEntity.setTime(String.valueOf(System.currentTimeMillis()));
					CloudUiGateway.loginPlayBySms(phoneNum, validationCode);
				}
				else
				{
					// Letters, digits and underscore only. matches() tests the whole string, so
					// "abc_12" passes and "abc!" fails; the * also lets an empty string pass.
					if (!newPwd.matches("[a-zA-Z0-9_]*$"))
					{
						ToastUtil.showToast(R.string.text_register_pwd_regex);
						return;
					}
					showProgress();
					accountEntity.setAccount(phoneNum);
					accountEntity.setPassword(newPwd);
					// When the local database already has this number, its hcId and name are
					// carried into the new entity.
					CloudAccount smsAccount = dbProxy.getAccount(phoneNum);
					if (smsAccount != null)
					{
						accountEntity.setHcId(smsAccount.getHcId());
						accountEntity.setName(smsAccount.getName());
					}
					accountEntity.setTime(String.valueOf(System.currentTimeMillis()));

					CloudUiGateway.resetPlatPassword(phoneNum, validationCode, newPwd);
				}

				break;
			case R.id.get_newvalidation_text:
				// The timer restarts before the new SMS is requested.
				countDown.start();
				CloudUiGateway.loginGetSms(phoneNum);
				break;
			case R.id.account_login:
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				break;
			default:
				break;
		}
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	/**
	 * Submit is enabled only with a non-empty code and a password of 1 to 28 characters. A
	 * 29-character password disables it.
	 */
	@Override public void afterTextChanged(Editable s)
	{
		newPwd = s.toString();
		if (TextUtils.isEmpty(validationCode))
		{
			submitButton.setEnabled(false);
		}
		else if ((!TextUtils.isEmpty(newPwd)) && (newPwd.length() <= 28))
		{
			submitButton.setEnabled(true);
		}
		else
		{
			submitButton.setEnabled(false);
		}
	}

	/**
	 * The gateway is released after the base class teardown.
	 */
	@Override protected void onDestroy()
	{
		super.onDestroy();

		if (countDown != null)
		{
			countDown.cancel();
		}

		if (loginManager != null)
		{
			loginManager.release();
		}
	}
}
