/*
 * Applies background results to the series edit screen: the loaded film list, load errors, delete
 * success or failure, and upload queueing. The activity is held weakly, and messages are ignored
 * after it is gone. No case checks whether the activity is paused.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 剧集编辑handler
 */
public final class SeriesEditHandler extends Handler {
	private WeakReference<LocalVideoSeriesEditActivity> activityRef;

	/**
	 * 构造函数
	 * 
	 * @param activity .
	 */
	public SeriesEditHandler(LocalVideoSeriesEditActivity activity) {
		activityRef = new WeakReference<LocalVideoSeriesEditActivity>(activity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		LocalVideoSeriesEditActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		switch (msg.what) {
		case 101:
			if (msg.obj != null) {
				LogEx.e(LocalVideoSeriesEditActivity.TAG, msg.obj.toString());
				// The received list replaces films outright. initGridView runs before the empty
				// check, and only an empty non-null list shows the empty text.
				activity.films = (ArrayList) msg.obj;

				LocalVideoSeriesEditActivity.initGridView(activity);

				if (activity.films != null && activity.films.size() <= 0) {
					activity.noContentText.setVisibility(View.VISIBLE);
				}
				activity.hideProgress();
			} else {
				// A null list returns early, which skips hiding progress and the final
				// super.handleMessage.
				return;
			}

			break;
		case 102:
			activity.hideProgress();
			activity.noContentText.setVisibility(View.VISIBLE);

			int errorType = msg.arg1;
			// For -1001, box types 1, 3 and 4 get the no-external-storage text and any other type
			// gets the disk-not-formatted text.
			if (errorType == -1001) {
				if (AppUtils.getLastBoxType() != 1
						&& AppUtils.getLastBoxType() != 3
						&& AppUtils.getLastBoxType() != 4) {
					ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
				} else {
					ToastUtil.showToast(R.string.toast_not_external_storage);
				}
			} else if (errorType == -1000) {
				ToastUtil.showToast(R.string.toast_device_relogin_please);
			}else {
				ToastUtil.showToast(R.string.text_ope_error);
			}
			break;
		case 103:
			activity.hideProgress();
			ToastUtil.showToast(R.string.text_delete_ok);
			// 更新界面
			activity.films.removeAll(activity.selectedFilms);
			if (activity.films.size() <= 0) {
				activity.noContentText.setVisibility(View.VISIBLE);
			}
			activity.selectedFilms.clear();
			LocalVideoSeriesEditActivity.resetSelectedCount(activity);
			activity.exitEditMode();
			activity.adapter.notifyDataSetChanged();
			break;
		case 104:
			activity.hideProgress();

			ToastUtil.showToast(R.string.text_ope_error);
			break;
		case 701:

			LogEx.w(LocalVideoSeriesEditActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS ");
			ToastUtil.showToast(R.string.toast_upload_now);
			Intent backintent = new Intent();
			backintent.putExtra("from_exupload", "from_exupload");
			backintent.putExtra("type", 2);
			// Result -1 is RESULT_OK, and the screen stays open.
			activity.setResult(-1, backintent);

			break;
		case 702:
			LogEx.w(LocalVideoSeriesEditActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR ");
			ToastUtil.showToast(R.string.text_ope_error);
			break;
		default:
			break;
		}

		super.handleMessage(msg);
	}

}
