/*
 * Lets the user request a password-reset SMS for a phone number. onCreate pre-fills the field with
 * the "account" extra when it is a valid phone number, or otherwise with the backup account, and
 * enables the button. afterTextChanged then keeps phoneNum in step with the field and enables the
 * button only for a valid number. doBtnAction sends the SMS request for phoneNum and opens
 * ResetPwdActivity with it under "phoneNum".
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

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public class FrogetPwdActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = FrogetPwdActivity.class.getSimpleName();
    private EditText phoneEditText;
    private Button getCodeButton;
    private FrogetPwdHandler callback;
    private CloudUiGateway verificationRequest;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_froget_pwd);
        setImmerse(this);
        setTitle(R.string.froget_pwd);
        initBackButton(true, null);
        Intent intent = getIntent();
        // Without an intent, no view is looked up and no text listener is attached.
        if (intent != null) {
            String phoneNum = intent.getStringExtra("account");
            callback = new FrogetPwdHandler(this);
            verificationRequest = new CloudUiGateway(TAG, callback);
            phoneEditText = (EditText) findViewById(R.id.froget_pwd_edittext);
            getCodeButton = (Button) findViewById(R.id.get_validation);
            String lastUsedAccount = AppUtils.getBackupAccount();

            // When neither value applies, the field stays empty, phoneNum stays null and the
            // button keeps the state it has in the layout.
            if(!TextUtils.isEmpty(phoneNum) && AppUtils.isValidPhoneNumber(phoneNum)){
                phoneEditText.setText(phoneNum);
                phoneEditText.setSelection(phoneNum.length());
                getCodeButton.setEnabled(true);

                this.phoneNum = phoneNum;
            }else if (!TextUtils.isEmpty(lastUsedAccount)){
                phoneEditText.setText(lastUsedAccount);
                phoneEditText.setSelection(lastUsedAccount.length());
                getCodeButton.setEnabled(true);
                this.phoneNum = lastUsedAccount;
            }

            // The listener is added after the pre-fill, so the setText calls above do not run
            // afterTextChanged.
            phoneEditText.addTextChangedListener(this);
        }


    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.get_validation:
                LogEx.d(TAG, phoneNum);
                // ResetPwdActivity is started as soon as this request call returns.
                CloudUiGateway.loginGetSms(phoneNum);
                Intent intent = new Intent(this, ResetPwdActivity.class);
                intent.putExtra("phoneNum",phoneNum);
                startActivity(intent);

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
        // phoneNum follows every edit, including invalid ones, while the button is disabled for
        // those.
        phoneNum = s.toString();
        if (AppUtils.isValidPhoneNumber(phoneNum)){
            getCodeButton.setEnabled(true);
        }else {
            getCodeButton.setEnabled(false);
        }
    }
}
