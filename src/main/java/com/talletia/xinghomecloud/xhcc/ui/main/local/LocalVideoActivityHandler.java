/*
 * Applies the results of background work to the local video list screen: search pages, load
 * failures, delete results, repeated searches, upload queueing, and storage or TV-play notices.
 * The activity is held weakly, and a message is dropped once the activity is gone. Each case
 * writes the activity's fields and views directly. Search, delete and failure cases skip UI work
 * while isPaused is set.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 本地视频handler
 */
final class LocalVideoActivityHandler extends Handler {

	/**
	 * Weak, so a queued message cannot keep a closed activity alive; once the activity is
	 * collected, handleMessage returns at the null check.
	 */
	private WeakReference<LocalVideoActivity> activityRef;

	/**
	 * 构造函数
	 * 
	 * @param activity .
	 */
	public LocalVideoActivityHandler(LocalVideoActivity activity) {
		activityRef = new WeakReference<LocalVideoActivity>(activity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		LocalVideoActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		switch (msg.what) {
		// A search page: obj is the page's list and arg2 is the count the page reports. Nothing is
		// applied while the activity is paused.
		case 101:
			if (activity.isPaused) {
				break;
			}

			if (msg.obj != null) {
				ArrayList list = (ArrayList) msg.obj;
				LogEx.w(LocalVideoActivity.TAG, "list = " + list.toString());
				int currentCount = msg.arg2;
				LogEx.w(LocalVideoActivity.TAG, "current  count = " + currentCount);

				// 搜索结果为空时删除本地缓存
				if (0 == currentCount && 0 == list.size() && SdkConfig.hc100Primary != null) {
					activity.databaseProxy.deleteVideoTimes(SdkConfig.hc100Primary.hcId);
					activity.databaseProxy.deleteVideoNames(SdkConfig.hc100Primary.hcId);
				}
				// A page is applied only when arg2 equals the list size, for example 3 and 3
				// items. A mismatch is only logged, but progress is still hidden.
				if (currentCount == list.size()) {
					// The footer shows the end text when a load-more was running or the page holds
					// exactly one item. Clearing the flag lets the next pull start a new load.
					if (activity.isLoadingMore || list.size() == 1) {
						activity.pullRefreshGridView
								.setFooterText(activity.getResources().getString(R.string.pull_to_refresh_load_end));
						activity.isLoadingMore = false;
					}

					activity.processData(list);

					// refreshIndex advances only after a non-empty page. The empty view appears
					// only when the whole videoList is empty, so an empty later page keeps earlier
					// items visible. A null videoList takes neither branch.
					if (currentCount > 0) {
						activity.refreshIndex++;
						activity.pullRefreshGridView.setVisibility(View.VISIBLE);
						activity.noContentText.setVisibility(View.GONE);
					} else if (currentCount == 0 && null != activity.videoList && activity.videoList.size() <= 0) {
						activity.pullRefreshGridView.setVisibility(View.GONE);
						activity.noContentText.setVisibility(View.VISIBLE);
						activity.disenableAction(false);
					}

				} else {
					LogEx.e(LocalVideoActivity.TAG, "photo search count in pager is wrong");
				}
				activity.hideProgress();

			}
			break;

		case 102:
			activity.isLoadingMore = false;
			if (!activity.isPaused) {
				activity.hideProgress();

				activity.pullRefreshGridView.onRefreshComplete();
				activity.pullRefreshGridView.setVisibility(View.GONE);
				activity.noContentText.setVisibility(View.VISIBLE);

				int errorType = msg.arg1;
				// For -1001, box types 1, 3 and 4 get the no-external-storage text and any other
				// type, such as 2, gets the disk-not-formatted text. -1000 asks the user to log in
				// again. Every other code gets the generic error.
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
			}
			break;
		case 103:
			if (activity.isPaused) {
				break;
			}

			// Clearing everything needs the primary box id for the cache deletes. If isClearingAll
			// is set but there is no primary box, the selected-items path runs instead.
			if (activity.isClearingAll && SdkConfig.hc100Primary != null) {
				ToastUtil.showToast(R.string.toast_clear_success);
				activity.pullRefreshGridView.setVisibility(View.GONE);
				activity.noContentText.setVisibility(View.VISIBLE);
				activity.disenableAction(false);

				HcImageLoader.getInstance().clearViewResource();
				activity.videoList.clear();

				activity.databaseProxy.deleteVideoTimes(SdkConfig.hc100Primary.hcId);
				activity.databaseProxy.deleteVideoNames(SdkConfig.hc100Primary.hcId);
			} else {
				ToastUtil.showToast(R.string.text_delete_ok);

				// 更新界面
				activity.videoList.removeAll(activity.selectedList);
				if (activity.videoList.size() <= 0) {
					activity.pullRefreshGridView.setVisibility(View.GONE);
					activity.noContentText.setVisibility(View.VISIBLE);
					activity.refreshFromLast();
				}
				activity.selectedList.clear();
				activity.updateTvPlayView(false);
				activity.updateDeleteView(false);
				activity.updateDownLoadView(false);
				activity.enterExitMode();
			}
			activity.adapter.notifyDataSetChanged();
			activity.hideProgress();

			break;
		case 104:
			if (!activity.isPaused) {
				activity.hideProgress();
				activity.enterExitMode();
				ToastUtil.showToast(R.string.text_ope_error);
				activity.pullRefreshGridView.setVisibility(View.VISIBLE);
				activity.noContentText.setVisibility(View.GONE);
			}
			break;
		// A repeated search result. Any running load-more is ended with the end footer and
		// setLoadEnd(true), even while the activity is paused.
		case 105:
			if (activity.isLoadingMore) {
				LogEx.w(LocalVideoActivity.TAG, "isloadmore: " + activity.isLoadingMore);
				activity.pullRefreshGridView.setFooterText(activity.getResources().getString(R.string.pull_to_refresh_load_end));
				activity.pullRefreshGridView.onRefreshComplete();
				activity.pullRefreshGridView.setLoadEnd(true);
				activity.isLoadingMore = false;
			}
			// The rest runs only during an upload-time or name sort; otherwise progress is not
			// hidden here.
			if (!activity.isUploadSort && !activity.isNameSort) {
				break;
			}
			LogEx.w(LocalVideoActivity.TAG, "MSG_FILM_SEARCH_SAME");
			activity.resetPosition();
			activity.selectedList.clear();
			activity.hideProgress();
			break;
		// Sets result code -1, which is the platform's RESULT_OK, with both extras. The activity
		// is not finished here.
		case 701:

			LogEx.w(LocalVideoActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS ");
			ToastUtil.showToast(R.string.toast_upload_now);
			Intent backintent = new Intent();
			backintent.putExtra("from_exupload", "from_exupload");
			backintent.putExtra("type", 2);
			activity.setResult(-1, backintent);

			break;
		case 702:
			LogEx.w(LocalVideoActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR ");
			ToastUtil.showToast(R.string.text_ope_error);
			break;

		case 242:
			ToastUtil.showToast(R.string.toast_storage_no_space);

			break;
		case 243:
			ToastUtil.showToast(R.string.toast_masterdisk_initialization);

			break;
		case 244:
			ToastUtil.showToast(R.string.toast_masterdisk_temphigh);

			break;
		case 245:
			ToastUtil.showToast(R.string.toast_masterdisk_format);

			break;
		case 239:
			activity.masterDiskChangeDialog.showAtBottom();
			break;
		case 251:
			ToastUtil.showToast(R.string.text_local_video_tv_play_success);
			break;
		case 252:
			ToastUtil.showToast(R.string.text_local_video_tv_play_fail);
			break;
		default:
			break;
		}
	}

}
