/*
 * Lets the user enter a phone number to log in by SMS code. It prefills the number from the
 * "account" extra when that is a valid phone number, and otherwise from the stored backup account.
 * The send button requests an SMS for currentAccount and opens ResetPwdActivity in SMS-login mode.
 * The cloud-account link returns to the password LoginActivity with the same account.
 * afterTextChanged keeps currentAccount equal to the field and enables the send button only for
 * valid phone numbers. All view setup runs only when an intent is present.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public class ValidateLoginActivity extends BaseActivity
		implements TextWatcher
{
	/**
	 * Used as the log tag and as the name given to the gateway.
	 */
	private static final String TAG = ValidateLoginActivity.class.getSimpleName();
	/**
	 * Set from the prefilled account and then from every edit; it is the number sent with the SMS
	 * request.
	 */
	private String currentAccount;
	private String intentAccount;
	private TextView tipText;
	private Button validationButton;
	private ValidateLoginHandler loginHandler;
	private CloudUiGateway loginManager;
	private EditText accountEdit;
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_froget_pwd);
		setImmerse(this);
		setTitle(R.string.login_from_phone);
		initBackButton(true, null);
		Intent intent = getIntent();
		if (intent != null)
		{
			intentAccount = intent.getStringExtra("account");

			validationButton = ((Button)findViewById(R.id.get_validation));
			validationButton.setText(getResources().getString(R.string.send_validation));

			accountEdit = ((EditText)findViewById(R.id.froget_pwd_edittext));
			String backupAcctount = AppUtils.getBackupAccount();
			// The intent account wins only when it is non-empty and a valid phone number. A
			// non-empty backup account is used otherwise, without a phone-number check.
			if ((!TextUtils.isEmpty(intentAccount)) && (AppUtils.isValidPhoneNumber(intentAccount)))
			{
				accountEdit.setText(intentAccount);
				// Places the cursor after the prefilled number.
				accountEdit.setSelection(intentAccount.length());
				validationButton.setEnabled(true);
				currentAccount = intentAccount;
			}
			else if (!TextUtils.isEmpty(backupAcctount))
			{
				accountEdit.setText(backupAcctount);
				accountEdit.setSelection(backupAcctount.length());
				validationButton.setEnabled(true);
				currentAccount = backupAcctount;
			}

			tipText = ((TextView)findViewById(R.id.forget_pwd_tip));
			tipText.setText(getResources().getString(R.string.text_login_phone_validation));
			findViewById(R.id.login_cloud_accout_tx).setVisibility(View.VISIBLE);

			// Adding the watcher after the prefill means setText does not trigger it; the button
			// state comes from the branches above.
			accountEdit.addTextChangedListener(this);
			loginHandler = new ValidateLoginHandler(this);
			loginManager = new CloudUiGateway(TAG, loginHandler);
		}
	}

	public void doBtnAction(View view)
	{
		switch (view.getId())
		{
			case R.id.get_validation:
				Intent intent;
				LogEx.d(TAG, this.currentAccount);
				// The SMS is requested before switching screens, and this activity stays open, so
				// back returns here.
				CloudUiGateway.loginGetSms(this.currentAccount);
				intent = new Intent(this, ResetPwdActivity.class);
				intent.putExtra("from_validate", "from_validate");
				intent.putExtra("phoneNum", this.currentAccount);
				startActivity(intent);
				break;
			case R.id.login_cloud_accout_tx:
				Intent i = new Intent(this, LoginActivity.class);
				LogEx.w(TAG, "account:" + currentAccount);
				// Passes the typed account on so that the password login screen can show it.
				i.putExtra("account", currentAccount);
				startActivity(i);
				finish();
				break;
		}
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override public void afterTextChanged(Editable s)
	{
		currentAccount = s.toString();
		// An invalid or emptied number disables sending, even when it was prefilled.
		if (AppUtils.isValidPhoneNumber(currentAccount))
		{
			validationButton.setEnabled(true);
		}
		else
		{
			validationButton.setEnabled(false);
		}
	}
}
