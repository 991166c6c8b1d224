/*
 * Collects free-text feedback and uploads it through the SDK log manager. The submit button is
 * enabled only while the input has text; on click, onClick points the log manager at the
 * configured server, builds a request with terminal type, app name, version and text, and uploads
 * it. The upload callback forwards its first argument to resultHandler, which runs on the thread
 * that created the activity and either closes the screen on return code "0" or shows a failure
 * toast.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.log.bean.UserFeedBackReq;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

/**
 * 意见反馈与帮助界面
 *
 */
public class FeedBackAndHelpActivity extends BaseActivity implements View.OnClickListener {

	private EditText feedbackInput;
	Button submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback_help);
		setImmerse(this);
		setTitle(R.string.text_help);
		getRightTextView().setVisibility(View.VISIBLE);
		setRightTitle("");
		initBackButton(true, null);

		feedbackInput = (EditText) findViewById(R.id.feedback_help_tx);
		submitButton = (Button) findViewById(R.id.feedback_help_btn);
		submitButton.setOnClickListener(this);
		feedbackInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Whitespace counts as text, so a blank-looking message still enables the button.
				String text = arg0.toString();
				if (TextUtils.isEmpty(text)) {
					submitButton.setEnabled(false);
				} else {
					submitButton.setEnabled(true);
				}
			}
		});

	}

	/**
	 * Built without an explicit looper, so it handles messages on the thread that constructs the
	 * activity.
	 */
	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String returncode = (String) msg.obj;
			LogEx.d("FeedBackAndHelpActivity", "returncode = " + returncode);
			switch (msg.what) {

			case 0:
				// Only the exact string "0" counts as success; the screen then closes, otherwise
				// it stays open so the text can be resent.
				if (StringUtil.isSameString("0", returncode)) {
					ToastUtil.showToast(R.string.text_setting_feedback_help_success);
					finish();
				} else {
					ToastUtil.showToast(R.string.text_setting_feedback_help_fail);
				}
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.feedback_help_btn:
			String butName = feedbackInput.getText().toString();
			// The empty check repeats the watcher's rule because the button's initial enabled
			// state comes from the layout, and the watcher only reacts to edits.
			if (null == butName || "".equals(butName)) {
				ToastUtil.showToast(R.string.text_setting_feedback_help_not_null);
			} else {
				// The selected server entry must split into exactly host and port; any other shape
				// skips setting the server before the upload.
				String serverAddress = AppConfig.serverAddresses[AppConfig.versionType];
				String[] servers = serverAddress.split(":");
				if (null != servers && servers.length == 2) {
					SDKLogMgr.createInstance().setSeverAndPort(servers[0], servers[1]);
				}
				UserFeedBackReq req = new UserFeedBackReq();
				req.setTerminalType("aphone");
				req.setAppName(this.getApplicationContext().getResources().getString(R.string.app_name));
				req.setAppVersion(getAppVersion());
				req.setFeedbackinfo(feedbackInput.getText().toString());
				// The callback only posts a message instead of touching views, so the result is
				// shown through resultHandler on its own thread.
				SDKLogMgr.createInstance().uploadUserFeedBack(req, new SDKLogMgr.OnUploadUserFeedBackReturnListener() {

					@Override
					public void OnUserFeedBackUploadReturn(String arg0, String arg1) {
						LogEx.d("FeedBackAndHelpActivity", "OnUserFeedBackUploadReturn arg0 = " + arg0);
						Message message = resultHandler.obtainMessage();
						message.what = 0;
						message.obj = arg0;
						resultHandler.sendMessage(message);

					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns an empty string if the package lookup throws, so the request is still sent with a
	 * blank version.
	 */
	private String getAppVersion() {
		String versionName = "";
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
