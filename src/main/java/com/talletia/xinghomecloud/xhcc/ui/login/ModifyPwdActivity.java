/*
 * Screen where the signed-in account changes its password by typing the old and the new one. Two
 * text watchers copy each field into oldPwdStr and newPwdStr and enable the finish button only
 * while both are non-empty and at most 28 characters long. Focus listeners recolor the divider
 * under the focused field, and two check boxes switch each field between plain and masked text. In
 * doBtnAction the new password is checked against a character pattern and against the old one
 * before the change request is sent for the account saved as the last login.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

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

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

/**
 * 修改密码界面
 */
public class ModifyPwdActivity extends BaseActivity {
	/**TAG */
	private static final String TAG = ModifyPwdActivity.class.getSimpleName();
	
	/**设置新密码请求的handler */
	private ModifyPwdHandler handler;

	/**
	 * Built in onCreate with this class's simple name and the screen's ModifyPwdHandler.
	 */
	private CloudUiGateway accountService;
	/*控件*/
	View dividerOne;
	View dividerTwo;
	EditText oldPwdEdit;
	EditText newPwdEdit;
	Button finishButton;
	
	private CheckBox seeOldPwdCheck;

	private CheckBox seeNewPwdCheck;
	
	CloudCacheDatabase databaseProxy;

	/**
	 * Read once in onCreate from AppUtils.getLastLogin; this is the account named in the password
	 * change request.
	 */
	String curCloudAccount;

	// 原始密码，新密码
	String oldPwdStr = "";
	/**
	 * Both start empty, so the watchers' isEmpty checks keep the finish button disabled until each
	 * field has had text typed into it.
	 */
	String newPwdStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		setImmerse(this);
		setTitle(R.string.login_modify_pwd);
		
		handler = new ModifyPwdHandler(this);
		accountService = new CloudUiGateway(ModifyPwdActivity.class.getSimpleName(), handler);
        curCloudAccount = AppUtils.getLastLogin();
		
		databaseProxy = MyApplication.getInstance().getDatabaseProxy();

		// 显示返回按钮
		initBackButton(true, null);
		dividerOne = findViewById(R.id.set_newpwd_divider_one);
		dividerTwo = findViewById(R.id.set_newpwd_divider_two);
		oldPwdEdit = (EditText) findViewById(R.id.set_old_password_edittext);
		newPwdEdit = (EditText) findViewById(R.id.newpwd_edittext);
		finishButton = (Button) findViewById(R.id.set_newpwd_finish_btn);
		seeOldPwdCheck = (CheckBox) findViewById(R.id.btn_seepwd_one);
		seeNewPwdCheck = (CheckBox) findViewById(R.id.btn_seepwd);


		// The divider under a field uses edit_divider_line_color while the field has focus and
		// text_disenable once focus leaves.
		oldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

		// 监听原密码，若有一框为空，则完成按钮灰色
		oldPwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers test both strings with the same rule, so whichever field changed
				// last decides the button state. Example: a 6-character old password with a
				// 29-character new one leaves the button disabled, and deleting one character from
				// the new password enables it.
				oldPwdStr = s.toString();
				if (TextUtils.isEmpty(oldPwdStr) || oldPwdStr.length() > 28) {
					finishButton.setEnabled(false);
				} else if (TextUtils.isEmpty(newPwdStr) || newPwdStr.length() > 28) {
					finishButton.setEnabled(false);
				} else {
					finishButton.setEnabled(true);
				}
			}
		});

		newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

		newPwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				newPwdStr = s.toString();
				if (TextUtils.isEmpty(oldPwdStr) || oldPwdStr.length() > 28) {
					finishButton.setEnabled(false);
				} else if (TextUtils.isEmpty(newPwdStr) || newPwdStr.length() > 28) {
					finishButton.setEnabled(false);
				} else {
					finishButton.setEnabled(true);
				}
			}
		});

		seeOldPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean b) {
				if (b) {
					// Checked shows the password as plain text and unchecked masks it again; the
					// selection is then moved to the end so the cursor stays after the last
					// character.
					oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				oldPwdEdit.setSelection(oldPwdEdit.getText().length());
			}
		});

		seeNewPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean b) {
				if (b) {
					newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				newPwdEdit.setSelection(newPwdEdit.getText().length());
			}
		});

	}

	/**
	 * 按钮动作
	 * 
	 * @param view
	 */
	public void doBtnAction(View view) {
		switch (view.getId()) {
		// 完成按钮
		case R.id.set_newpwd_finish_btn:
			// matches requires the whole string to be letters, digits and underscores, so "abc_12"
			// passes and "abc-12" shows the pattern toast; this test uses newPwdStr as last copied
			// by the watcher.
			if (newPwdStr.matches("[a-zA-Z0-9_]*$")) {
				// Both passwords are read from the fields again just before the request is built.
				oldPwdStr = oldPwdEdit.getText().toString();
				newPwdStr = newPwdEdit.getText().toString();
				LogEx.e(TAG, "mCurCloudAccount = "+ curCloudAccount);
				// An unchanged password is refused with a toast and no request is sent; otherwise
				// the progress indicator is shown before the static modifyPassword call.
				if (!oldPwdStr.equals(newPwdStr)) {
					showProgress();
					CloudUiGateway.modifyPassword(curCloudAccount, oldPwdStr, newPwdStr);
				} else {
					ToastUtil.showToast(R.string.toast_password_old_new_not_same);
				}
			} else {
				ToastUtil.showToast(R.string.text_register_pwd_regex);
			}
			break;
		default:
			break;
		}
	}

}
