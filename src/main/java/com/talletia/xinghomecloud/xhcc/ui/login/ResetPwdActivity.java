/*
 * Screen that sets a new password using an SMS code. When it is started with the extra
 * "from_validate", it instead logs in with the SMS code alone. onCreate reads the phone number and
 * mode from the intent, builds a CloudUiGateway bound to a ResetPwdHandler, and starts the resend
 * countdown. Two text watchers copy the code and password into fields and apply a shared rule for
 * enabling the submit button. doBtnAction sends the request for the current mode through
 * CloudUiGateway's static calls. onDestroy cancels the countdown and releases the gateway.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.content.res.ColorStateList;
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

	/**
	 * Taken from the "phoneNum" extra and used as the account in every request and in the dialog
	 * text.
	 */
	String phoneNum;

	/**
	 * Mirrors the password field. It stays null until the user types, and the submit button stays
	 * disabled until it is non-empty.
	 */
	String newPwd;

	/**
	 * Mirrors the SMS code field and is written by ValidationWatcher.
	 */
	String validationCode;
	EditText validationEdit;
	/**
	 * Rebuilt on each submit from the phone number, the password and the current time.
	 */
	CloudAccount accountEntity;
	/**
	 * Holds the "from_validate" extra; the value "from_validate" selects SMS-login mode.
	 */
	String fromValidate;

	CloudCacheDatabase dbProxy;

	private CheckBox seePwdCheck;

	private TextView detailText;

	/**
	 * Created with the handler in onCreate and released in onDestroy.
	 */
	CloudUiGateway loginManager;

	private ResetPwdHandler handler;

	/**
	 * Started in onCreate and again on each resend tap, and cancelled in onDestroy.
	 */
	private ResetPwdCountDownTimer countDown;

	CommonDialog confirmDialog;

	/**
	 * Finishing after starting MainActivity keeps this screen off the back stack.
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
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, so their visible size depends on screen density.
		params.setMargins(10, 40, 10, 40);
		activity.confirmDialog.getContentView().setLayoutParams(params);
		activity.confirmDialog.setCanceledOnTouchOutside(true);
		activity.confirmDialog.setPositiveButtonClickListener(new ConfirmPhoneClickListener(activity));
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
		// The handler must exist before the gateway, which is constructed with it.
		handler = new ResetPwdHandler(this);

		loginManager = new CloudUiGateway("ResetPwdActivity", handler);

		dbProxy = MyApplication.getInstance().getDatabaseProxy();
		Intent intent = getIntent();
		// Without an intent both extras stay null and the screen runs in reset mode.
		if (intent != null)
		{
			phoneNum = intent.getStringExtra("phoneNum");
			fromValidate = intent.getStringExtra("from_validate");
		}

		// ValidateLoginActivity requests the SMS before opening this screen, so the resend
		// countdown starts at once.
		countDown = new ResetPwdCountDownTimer(this);
		countDown.start();

		primaryColors = getResources().getColorStateList(R.color.text_primary);
		unenableColors = getResources().getColorStateList(R.color.text_unenable);
		validationText = (TextView)findViewById(R.id.get_newvalidation_text);
		validationDivider = findViewById(R.id.set_newpwd_divider_one);
		pwdDivider = findViewById(R.id.set_newpwd_divider_two);

		detailText = (TextView)findViewById(R.id.set_newpwd_text);
		// The phone number is appended directly after the detail text.
		detailText.setText(getResources().getString(R.string.set_newpwd_detail) + this.phoneNum);

		submitButton = ((Button)findViewById(R.id.set_newpwd_finish_btn));

		validationEdit = ((EditText)findViewById(R.id.set_validation_edittext));

		// The same "from_validate" test appears in doBtnAction and ValidationWatcher; keep all
		// three in step.
		if (!TextUtils.isEmpty(fromValidate) && fromValidate.equals("from_validate"))
		{
			// SMS-login mode hides the second input layout, shows the account-login link, and
			// relabels the submit button and title.
			findViewById(R.id.set_newpwd_second_layout).setVisibility(View.GONE);
			findViewById(R.id.account_login).setVisibility(View.VISIBLE);
			submitButton.setText(getResources().getString(R.string.login));
			setTitle(R.string.login_from_phone);
		}

		validationEdit.setOnFocusChangeListener(new ValidationFocusListener(this));
		validationEdit.addTextChangedListener(new ValidationWatcher(this));
		newPwdEdit = ((EditText)findViewById(R.id.newpwd_edittext));
		newPwdEdit.setOnFocusChangeListener(new NewPwdFocusListener(this));
		// The activity itself watches the password field; ValidationWatcher watches the code
		// field. Both apply the same enable rule.
		newPwdEdit.addTextChangedListener(this);

		seePwdCheck = (CheckBox)findViewById(R.id.btn_seepwd);
		seePwdCheck.setOnCheckedChangeListener(new SeePwdCheckedListener(this));
	}

	public void doBtnAction(View view)
	{
		switch (view.getId())
		{
			case R.id.set_newpwd_finish_btn:
				LogEx.d("ResetPwdActivity", "phonenum:" + phoneNum);
				// The code and password are logged only as a mask, or as empty.
				LogEx.d("ResetPwdActivity", "validation:" + (TextUtils.isEmpty(validationCode) ? "" : "******"));
				LogEx.d("ResetPwdActivity", "newPwd:" + (TextUtils.isEmpty(newPwd) ? "" : "******"));
				accountEntity = new CloudAccount();
				if ((!TextUtils.isEmpty(fromValidate)) && (fromValidate.equals("from_validate")))
				{
					// SMS login stores an empty password and sends only the phone number and code.
					showProgress();
					accountEntity.setAccount(phoneNum);
					accountEntity.setPassword("");
					accountEntity.setTime(String.valueOf(System.currentTimeMillis()));
					CloudUiGateway.loginPlayBySms(phoneNum, validationCode);
				}
				else
				{
					// matches() must cover the whole string, so only letters, digits and
					// underscores pass. For example, "abc_12" passes and "abc-12" shows the regex
					// toast.
					if (!newPwd.matches("[a-zA-Z0-9_]*$"))
					{
						ToastUtil.showToast(R.string.text_register_pwd_regex);
						return;
					}
					showProgress();
					accountEntity.setAccount(phoneNum);
					accountEntity.setPassword(newPwd);
					// If the database holds an account for this number, its hcId and name are
					// copied.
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
				// Resending restarts the countdown before the new SMS is requested.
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
	 * The button enables only with a non-empty code and a password of 1 to 28 characters. For
	 * example, code "1234" with a 29-character password stays disabled.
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

	@Override protected void onDestroy()
	{
		super.onDestroy();

		// Cancelling prevents timer ticks from reaching the destroyed activity.
		if (countDown != null)
		{
			countDown.cancel();
		}

		if (loginManager != null)
		{
			loginManager.release();
		}
	}

	static final class ValidationFocusListener implements View.OnFocusChangeListener
	{
		final ResetPwdActivity activity;

		ValidationFocusListener(ResetPwdActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onFocusChange(View view, boolean hasFocus)
		{
			if (hasFocus)
			{
				activity.validationDivider.setBackgroundColor(activity.getResources().getColor(R.color.edit_divider_line_color));
			} else
			{
				activity.validationDivider.setBackgroundColor(activity.getResources().getColor(R.color.text_disenable));
			}
		}
	}

	static final class ValidationWatcher
		implements TextWatcher
	{

		final ResetPwdActivity activity;

		ValidationWatcher(ResetPwdActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
		{
		}

		@Override
		public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
		{
		}

		@Override
		public final void afterTextChanged(Editable editable)
		{
			// In SMS-login mode a non-empty code is enough; otherwise the password must also be 1
			// to 28 characters.
			activity.validationCode = editable.toString();
			if (TextUtils.isEmpty(activity.validationCode))
			{
				activity.submitButton.setEnabled(false);
			} else
			if (!TextUtils.isEmpty(activity.fromValidate) && activity.fromValidate.equals("from_validate"))
			{
				activity.submitButton.setEnabled(true);
			} else
			if (!TextUtils.isEmpty(activity.newPwd) && activity.newPwd.length() <= 28)
			{
				activity.submitButton.setEnabled(true);
			} else
			{
				activity.submitButton.setEnabled(false);
			}
		}
	}

	static final class NewPwdFocusListener implements View.OnFocusChangeListener
	{
		final ResetPwdActivity activity;

		NewPwdFocusListener(ResetPwdActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onFocusChange(View view, boolean hasFocus)
		{
			if (hasFocus)
			{
				activity.pwdDivider.setBackgroundColor(activity.getResources().getColor(R.color.edit_divider_line_color));
			} else
			{
				activity.pwdDivider.setBackgroundColor(activity.getResources().getColor(R.color.text_disenable));
			}
		}
	}

	static final class SeePwdCheckedListener
		implements android.widget.CompoundButton.OnCheckedChangeListener
	{

		final ResetPwdActivity activity;

		SeePwdCheckedListener(ResetPwdActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
		{
			if (flag)
			{
				activity.newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else
			{
				activity.newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Changing the transformation resets the cursor, so it is moved back to the end of the
			// text.
			activity.newPwdEdit.setSelection(activity.newPwdEdit.getText().length());
		}
	}

	static final class ConfirmPhoneClickListener implements View.OnClickListener
	{
		final ResetPwdActivity activity;

		ConfirmPhoneClickListener(ResetPwdActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onClick(View v)
		{
			// Requests a new SMS and then opens RegisterCodeActivity with fromlogin=1, the phone
			// number and newPwd, which may still be null.
			activity.confirmDialog.dismiss();
			CloudUiGateway.loginGetSms(activity.phoneNum);
			Intent intent = new Intent(activity, RegisterCodeActivity.class);
			intent.putExtra("fromlogin", 1);
			intent.putExtra("account", activity.phoneNum);
			intent.putExtra("password", activity.newPwd);
			activity.startActivity(intent);
		}
	}
}
