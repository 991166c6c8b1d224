/*
 * Logs a user in to a cloud account with a phone number and password and exchanges them for an
 * access token through the ECloud SDK. onCreate sets up the SDK with the app credentials. It also
 * wires text watchers that enable the login button only while the account passes
 * AppUtils.isValidPhoneNumber and the password is non-empty and at most 28 characters. Clicking
 * btn_login swaps the intro layout for the login form. Clicking login_bt starts an AsyncTask that
 * fetches the token, saves token, account and expiry through AppUtils, and finishes with
 * RESULT_OK. The task shares tokenProgressDialog with onDestroy so a dialog still showing can be
 * dismissed there.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.FrontendService;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public class TianCloudActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {
	static final String TAG = TianCloudActivity.class.getSimpleName();
	
	/**
	 * Used as both the key and the value of the extra put on the result intent.
	 */
	static String backExtraKey ="tianyi_back";
	// 申请的appId
    private static String appId = "YOUR_APP_ID";

    // appId对应的appSecret
    private static String appSecret = "YOUR_APP_SECRET";
    
    private RelativeLayout contentLayout;
    
    private RelativeLayout loginLayout;
    
    private EditText accountInput;
    
    EditText pwdInput;
    
    Button loginButton;
    
    private CheckBox seePwdCheckBox;

    /**
     * Holds the dialog of the latest token request so onDestroy can dismiss it if the activity is
     * destroyed while the request is still running.
     */
    private ProgressDialog tokenProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if this is done
		// after content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tiancloud);
		setTitle(R.string.clouds_bind_tianyi);
		setImmerse(this);
		initBackButton(true,null);
		
        // 设置SDK为联调开发模式
        ECloudConfig.setDebugMode(true);

        // 初始化ECloudService，入参分别为appId和appSecret，初始化之后才可以使用服务获取方法
        ECloudServiceFactory.get().init(this, appId, appSecret);
		
		contentLayout = (RelativeLayout)this.findViewById(R.id.tianyi_content);
		loginLayout = (RelativeLayout)this.findViewById(R.id.tianyi_login_content_layout);
		
		accountInput = (EditText)this.findViewById(R.id.edit_tianyi_login_account);
		pwdInput = (EditText)this.findViewById(R.id.edit_tianyi_login_pwd);
		loginButton = (Button)this.findViewById(R.id.login_bt);
		loginButton.setOnClickListener(this);
		// Each field's watcher caches its own text into account or password and re-checks the
		// shared rule with the other field's cached value. For example, a 29-character password
		// keeps the button disabled even when the account is valid.
		accountInput.addTextChangedListener(new TextWatcher(){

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
					account=s.toString();
					LogEx.w(TAG, "account:"+account);
					if(AppUtils.isValidPhoneNumber(account) && !TextUtils.isEmpty(password)&& password.length()<=28){
						loginButton.setEnabled(true);
					}else{
						loginButton.setEnabled(false);
					}
			}
			
		});
		pwdInput.addTextChangedListener(new TextWatcher(){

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
					password=s.toString();
					LogEx.w(TAG, "account:"+account);
					if(AppUtils.isValidPhoneNumber(account) && !TextUtils.isEmpty(password)&& password.length()<=28){
						loginButton.setEnabled(true);
					}else{
						loginButton.setEnabled(false);
					}
			}
			
		});
		seePwdCheckBox = (CheckBox)this.findViewById(R.id.btn_login_seepwd);
		seePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					pwdInput.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());// 显示明文
				}else{
					pwdInput.setTransformationMethod(PasswordTransformationMethod
							.getInstance());// 显示暗文
				}
				// Swapping the transformation method re-renders the text; this puts the caret
				// after the last character so further typing appends.
				pwdInput.setSelection(pwdInput.getText().length());
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	
	//登录界面账户或者密码改变时，重新设置是否能登陆
	String account="";
	String password="";
	/**
	 * Updates only the cached account from the edited text, then applies the same enable rule as
	 * the per-field watchers.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		account=s.toString();
		LogEx.w(TAG, "account:"+account+"ismobile:"+AppUtils.isValidPhoneNumber(account));
		if(AppUtils.isValidPhoneNumber(account) && !TextUtils.isEmpty(password)&& password.length()<=28){
			loginButton.setEnabled(true);
		}else{
			loginButton.setEnabled(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog still on screen from outliving the destroyed activity's
		// window.
		if (tokenProgressDialog != null && tokenProgressDialog.isShowing()) {
			tokenProgressDialog.dismiss();
		}
		tokenProgressDialog = null;
		super.onDestroy();
	}

	/**
	 * Sends the view into the same id switch as onClick, so both entry points share one set of
	 * actions.
	 */
	public void doBtnAction(View bt) {
		onClick(bt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			contentLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.login_bt:
			// Reads the fields directly rather than the cached values; these final locals shadow
			// the fields so the anonymous task can capture them.
			final String account = ((EditText) findViewById(R.id.edit_tianyi_login_account))
					.getText().toString();
			final String password = ((EditText) findViewById(R.id.edit_tianyi_login_pwd))
					.getText().toString();
			boolean executable = false;
			// Only emptiness is checked here; the phone-number and 28-character rule is applied by
			// enabling or disabling the login button.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				executable = false;
				Toast.makeText(this, "密码或用户名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				executable = true;
			}
			if (executable) {
				// The network call runs in doInBackground off the main thread, while onPreExecute
				// and onPostExecute run on the UI thread and may touch views.
				new AsyncTask<Void, Void, AccessTokenBean>() {

					private ProgressDialog progressDialog;

					@Override
					protected void onPreExecute() {
						progressDialog = new ProgressDialog(TianCloudActivity.this);
						progressDialog.setMessage("正在获取AccessToken");
						progressDialog.show();
						tokenProgressDialog = progressDialog;
					}

					@Override
					protected AccessTokenBean doInBackground(Void... params) {
						return fetchAccessToken();
					}

					@Override
					protected void onPostExecute(AccessTokenBean accessTokenBean) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						AccessTokenBean result = accessTokenBean;
						// A null result means the SDK call threw (the exception is swallowed in
						// fetchAccessToken) or returned null; the user sees a toast and stays on
						// the login form.
						if (result != null) {
							String accessTokenStr = "accessToken:"
									+ result.accessToken + "\nexpiresIn:"
									+ result.expiresIn;
							((TextView) findViewById(R.id.content))
									.setText(accessTokenStr);
							AppUtils.setTianyiToken(result.accessToken);
							AppUtils.setTianyiAccount(account);
							AppUtils.setTianyiExpiresIn(result.expiresIn);
							// The token is already saved through AppUtils, so the caller receives
							// only RESULT_OK and the marker extra, and this screen then closes.
							Intent it = new Intent();
							it.putExtra(backExtraKey,backExtraKey);
							TianCloudActivity.this.setResult(RESULT_OK, it);
							TianCloudActivity.this.finish();
						} else {
							Toast.makeText(TianCloudActivity.this, "请求出错", Toast.LENGTH_SHORT)
									.show();
						}
					}

					// Needs the factory initialised in onCreate before a session service can be
					// created; any exception is printed and turned into a null result.
					private AccessTokenBean fetchAccessToken() {
						FrontendService ecs = ECloudServiceFactory.get()
								.createSessionService();
						AccessTokenBean result = null;
						try {
							result =ecs.getAccessTokenByPassword(account,
									password);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}
				}.execute();
			}
			break;
		default:
			break;
		}
	}
}
