/*
 * Drives the set-top box list screen from message codes sent to AddSTBActivity, holding the
 * activity weakly and ignoring messages once it is gone or finishing. Results either empty the
 * list or refresh it, switching between stbListView and noContentImageView to match. Results that
 * follow a user tap, tracked by the itemClicked flag, toast, forward to MainActivity through
 * AppUtils.dispatchMessage, and close the screen. An unbind success removes selectedBox and, if it
 * matches the stored primary box in SdkConfig, resets that static state and rewrites the saved
 * login record through SessionManager.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class AddSTBHandler extends Handler {

	/**
	 * Weak so a message still queued after the activity is destroyed does not keep it in memory;
	 * each message reads it again.
	 */
	private WeakReference<AddSTBActivity> activityRef;

	public AddSTBHandler(AddSTBActivity activity) {
		activityRef = new WeakReference<AddSTBActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		AddSTBActivity activity = activityRef.get();
		// A collected or finishing activity means its views are being torn down, so the message is
		// dropped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 6:
			activity.hideProgress();
			// Message 6 empties the task cache and the list together, so the adapter shows nothing
			// and the placeholder image replaces the list.
			activity.cache.getTaskCache().clear();
			activity.boxes.clear();
			activity.adapter.notifyDataSetChanged();
			activity.stbListView.setVisibility(View.GONE);
			activity.noContentImageView.setVisibility(View.VISIBLE);
			break;
		case 19:
			LogEx.d(AddSTBActivity.TAG, "MSG_LOGIN_DEVICE_SEEK_SUCCESS");
			// The scan timer is stopped before the list refresh so it cannot fire after a device
			// was found.
			ListenerHolder.getListener().stopScanTimer();
			activity.hideProgress();
			activity.refreshBoxList();
			// Visibility follows boxes after refreshBoxList runs. An empty list shows the placeholder
			// image.
			if (activity.boxes.size() > 0) {
				activity.stbListView.setVisibility(View.VISIBLE);
				activity.noContentImageView.setVisibility(View.GONE);
				activity.adapter.notifyDataSetChanged();
			} else {
				activity.stbListView.setVisibility(View.GONE);
				activity.noContentImageView.setVisibility(View.VISIBLE);
			}
			break;
		case 7:
		case 263:
		case 264:
			LogEx.w(AddSTBActivity.TAG,
					("MSG_GET_BOX_MODEL_SUCCESS:" + msg.what));
			// Only a result the user asked for by tapping a row is acted on; the flag is reset
			// first so a repeated message does not toast, dispatch or finish twice.
			if (activity.itemClicked) {
				activity.itemClicked = false;
				activity.hideProgress();
				ToastUtil.showToast(R.string.text_change_hc_success);
				// When the last box type is 1, MainActivity gets message 601 before the original
				// message, so it handles them in that order.
				if (1 == AppUtils.getLastBoxType()) {
					Message remsg = Message.obtain();
					remsg.what = 601;
					AppUtils.dispatchMessage(remsg, new String[]{MainActivity.class.getSimpleName()});
				}
				AppUtils.dispatchMessage(msg, new String[]{MainActivity.class.getSimpleName()});
				activity.finish();
			}

			break;
		case 11:
			LogEx.d(AddSTBActivity.TAG, "AddSTBActivity Login fail");
			if (activity.itemClicked) {
				// arg1 carries the login error code, which is turned into the toast text.
				ToastUtil.showToast(AppUtils.getLoginErrorMessage(msg.arg1, false));
				activity.itemClicked = false;
				activity.hideProgress();
			}
			break;
		case 607:
			ToastUtil.showToast(R.string.unbind_stb_error);
			break;
		case 608:
			// With no list there is nothing to remove, but the success toast is still shown.
			if (activity.boxes == null) {
				ToastUtil.showToast(R.string.unbind_stb_sucess);
				break;
			}

			LogEx.w(AddSTBActivity.TAG, ("MSG_UNBIND_SUCESS :" + activity.boxes
					.size()));
			// Removal uses the box's equals; the adapter is notified afterwards so the row
			// disappears.
			activity.boxes.remove(activity.selectedBox);
			activity.adapter.notifyDataSetChanged();
			if (activity.boxes.isEmpty()) {
				activity.stbListView.setVisibility(View.GONE);
				activity.noContentImageView.setVisibility(View.VISIBLE);
			}
			ToastUtil.showToast(R.string.unbind_stb_sucess);
			// Primary state is reset only when the unbound box has the same extra value as the
			// cached primary.
			if (SdkConfig.hc100Primary != null
					&& SdkConfig.hc100Primary.extra
							.equals(activity.selectedBox.extra)) {
				LogEx.w(AddSTBActivity.TAG,
						(new StringBuilder(
								"2 MSG_UNBIND_SUCESS :")).append(
										SdkConfig.hc100Primary)
								.append(" mhc100:")
								.append(activity.selectedBox).toString());
				AppUtils.clearLastHc100();
				SdkConfig.hc100Primary = null;
				SdkConfig.lastNetworkType = -1;
				SdkConfig.uploading = true;
				// With pendingState 1, the hcId and name are cleared on the last login account and
				// the record from buildLoginInfo is saved; both breaks leave the switch, so the
				// default-account branch below is skipped.
				if (SdkConfig.pendingState == 1) {
					CloudAccount lastcloudAccount = AppUtils
							.getLastLoginAccount();
					if (lastcloudAccount != null) {
						lastcloudAccount.setHcId(null);
						lastcloudAccount.setName(null);
						CloudAccount defaultAccount = AddSTBActivity.buildLoginInfo();
						if (defaultAccount != null) {
							SessionManager.getInstance().saveLoginRecord(
									defaultAccount.toContentValues());
							break;
						}
					}
					break;
				}
				// Otherwise the default account is saved with its hcId and name cleared.
				CloudAccount defaultAccount = AppUtils.getDefaultAccount();
				defaultAccount.setHcId(null);
				defaultAccount.setName(null);
				SessionManager.getInstance().saveLoginRecord(
						defaultAccount.toContentValues());
			}

			break;
		default:
			break;
		}
	}
}
