/*
 * Routes the results of the music library's background requests onto the UI thread and applies
 * them to a LocalMusicActivity. These cover paged search results, search errors, delete outcomes,
 * the end-of-list signal, TV playback and upload outcomes, and disk status toasts. Each branch
 * reads and writes the activity's shared fields directly (musicList, selectedList, loadingMore,
 * clearPending, pageIndex), so the handler and the activity must agree on what those fields hold.
 * Search results, search errors and delete successes all end by hiding the progress indicator.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

final class LocalMusicActivityHandler extends Handler {
    /**
     * Held weakly so that a message still queued after the activity is gone does not keep the
     * activity in memory; handleMessage drops the message once the reference is cleared.
     */
    private WeakReference<LocalMusicActivity> activityRef;
    
    public LocalMusicActivityHandler(LocalMusicActivity localMusicActivity) {
        this.activityRef = new WeakReference<LocalMusicActivity>(localMusicActivity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        LocalMusicActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            // Search page result: obj is the page's list and arg2 is the count expected for it.
            // The page is applied only when the two agree; for example, arg2 = 20 with 20 items
            // adds one to pageIndex, while 20 against 19 only logs an error. The progress
            // indicator is hidden in either case.
            case 151:
                activity.pullToRefreshListView.onRefreshComplete();
                List list = (List) msg.obj;
                int currentCount = msg.arg2;
                LogEx.d(LocalMusicActivity.TAG, "current count = " + currentCount);
                // A zero count with an empty list means the device holds no music, so the stored
                // music times and names for the primary device's hcId are dropped; with no primary
                // device there is no id, and the step is skipped.
                if (0 == currentCount && null != list && list.size() == 0 && SdkConfig.hc100Primary != null) {
                    activity.database.deleteMusicTimes(SdkConfig.hc100Primary.hcId);
                    activity.database.deleteMusicNames(SdkConfig.hc100Primary.hcId);
                }
                if (null != list && currentCount == list.size()) {
                    // A one-item page, or the reply to a load-more request, sets the load-end
                    // footer text and clears loadingMore.
                    if (1 == list.size() || activity.loadingMore) {
                        activity.pullToRefreshListView.setLoadEndText(activity.getResources()
                            .getString(R.string.pull_to_refresh_load_end));
                        activity.loadingMore = false;
                    }
                    activity.onMusicListReceived(list);
                    if (list.size() > 0) {
                        activity.pageIndex++;
                        activity.pullToRefreshListView.setVisibility(View.VISIBLE);
                        activity.noContentView.setVisibility(View.GONE);
                    } else if (activity.musicList != null && activity.musicList.size() <= 0) {
                        activity.pullToRefreshListView.setVisibility(View.GONE);
                        activity.noContentView.setVisibility(View.VISIBLE);
                        activity.disenableAction(false);
                    }
                } else {
                    LogEx.e(LocalMusicActivity.TAG, "music search count in pager is wrong");
                }
                activity.hideProgress();
                break;
            
            // Search failure: the list is replaced by the no-content view and arg1 picks the
            // toast. -1000 asks for a new login. -1001 shows the no-external-storage text for last
            // box types 1, 3 and 4, and the disk-not-formatted text for any other type. Every
            // other code shows the generic operation error.
            case 152:
                LogEx.p(LocalMusicActivity.TAG, "music search error", "P_35000");
                activity.pullToRefreshListView.onRefreshComplete();
                activity.pullToRefreshListView.setVisibility(View.GONE);
                activity.noContentView.setVisibility(View.VISIBLE);
                int errorCode = msg.arg1;
                activity.loadingMore = false;
                if (errorCode == -1000) {
                    ToastUtil.showToast(R.string.toast_device_relogin_please);
                } else if (errorCode == -1001) {
                    if (AppUtils.getLastBoxType() == 1 || AppUtils.getLastBoxType() == 3 || AppUtils.getLastBoxType() == 4) {
                        ToastUtil.showToast(R.string.toast_not_external_storage);
                    } else {
                        ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
                    }
                } else {
                    ToastUtil.showToast(R.string.text_ope_error);
                }
                activity.hideProgress();
                break;
            
            // Delete failure: obj lists the items that could not be deleted; a null list leaves
            // the screen as it is.
            case 154:
                LogEx.p(LocalMusicActivity.TAG, "music delete error", "P_35001");
                List deleteFailList = (List) msg.obj;
                if (null != deleteFailList) {
                    // For a clear-all request nothing is removed locally; the action bar is
                    // restored and the first page is fetched again with the current sortType,
                    // showing the progress indicator anew.
                    if (activity.clearPending) {
                        ToastUtil.showToast(R.string.toast_clear_fail);
                        activity.reStoreActionBar();
                        activity.showProgress();
                        activity.requestFirstPage(activity.sortType);
                    } else {
                        // Order matters here: failed items leave selectedList first, so only the
                        // deleted items are removed from musicList, and the failed ones then
                        // become the new selection. Example: with A, B and C selected and C
                        // failing, A and B leave the list and C stays selected with a title count
                        // of 1.
                        activity.selectedList.removeAll(deleteFailList);
                        activity.musicList.removeAll(activity.selectedList);
                        activity.adapter.notifyDataSetChanged();
                        activity.selectedList.clear();
                        activity.selectedList.addAll(deleteFailList);
                        activity.setTitle(String.format(String.format(activity.selectedCountFormat,
                            deleteFailList.size())));
                        activity.enterExitMode();
                        activity.hideProgress();
                    }
                }
                break;
            
            // Delete success. A clear-all empties musicList and the stored times and names and
            // shows the no-content view. A partial delete removes the selected items; it shows the
            // no-content view when nothing is left, unless allSelected was set, in which case only
            // that flag is reset. Both paths then refresh the adapter, reset the title and hide
            // the progress indicator.
            case 153:
                if (activity.clearPending) {
                    ToastUtil.showToast(R.string.toast_clear_success);
                    activity.pullToRefreshListView.setVisibility(View.GONE);
                    activity.noContentView.setVisibility(View.VISIBLE);
                    activity.setTitle(R.string.text_home_music);
                    activity.disenableAction(false);
                    activity.reStoreActionBar();
                    activity.musicList.clear();
                    activity.database.deleteMusicTimes(SdkConfig.hc100Primary.hcId);
                    activity.database.deleteMusicNames(SdkConfig.hc100Primary.hcId);
                } else {
                    ToastUtil.showToast(R.string.text_delete_ok);
                    activity.musicList.removeAll(activity.selectedList);
                    if (activity.allSelected) {
                        activity.allSelected = false;
                    } else if (activity.musicList.size() <= 0) {
                        activity.pullToRefreshListView.setVisibility(View.GONE);
                        activity.noContentView.setVisibility(View.VISIBLE);
                        activity.disenableAction(false);
                    }
                    activity.selectedList.clear();
                    activity.enterExitMode();
                }
                activity.adapter.notifyDataSetChanged();
                activity.setTitle(R.string.text_home_music);
                activity.hideProgress();
                break;
            
                case 251:
                    ToastUtil.showToast(R.string.text_local_video_tv_play_success);
                    break;
                case 252:
                    ToastUtil.showToast(R.string.text_local_video_tv_play_fail);
                    break;
                case 242://空间告急
                    ToastUtil.showToast(R.string.toast_storage_no_space);
                    break;
                case 243://硬盘初始化中
                    ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                    break;
                case 244://硬盘温度告急
                    ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                    break;
                case 245://格式化中
                    ToastUtil.showToast(R.string.toast_masterdisk_format);
                    break;
                case 239:
                    LogEx.p(LocalMusicActivity.TAG, "music master disk change", "P_35002");
                    activity.dialog.showAtBottom();
                    break;    
                case 702:
                    LogEx.w(LocalMusicActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_ERROR ");
                    ToastUtil.showToast(R.string.text_ope_error);
                    break;
                case 701:
                    LogEx.w(LocalMusicActivity.TAG, "MSG_CLOUDDRIVE_ADD_UPLOAD_SUCESS ");
                    ToastUtil.showToast(R.string.toast_upload_now);
                    Intent intent = new Intent();
                    intent.putExtra("from_exupload","from_exupload");
                    // Reports the upload to the caller through the result intent; the activity is
                    // not finished here.
                    activity.setResult(Activity.RESULT_OK,intent);
                    break;
                   //加载到尾部，静默成功，停止刷新
                case 155:
                    // Only a pending load-more is closed: the footer gets the load-end text, the
                    // refresh ends and setLoadEnd(true) is set.
                    if (activity.loadingMore) {
                        LogEx.w(LocalMusicActivity.TAG, "isloadmore: " + activity.loadingMore);
                        activity.pullToRefreshListView.setLoadEndText(activity.getResources()
                            .getString(R.string.pull_to_refresh_load_end));
                        activity.pullToRefreshListView.onRefreshComplete();
                        activity.pullToRefreshListView.setLoadEnd(true);
                        activity.loadingMore = false;
                    }
                    // After a pending sort (sortUploadPending or sortFilenamePending), the list
                    // scrolls back to the top and the selection is dropped.
                    if (activity.sortUploadPending == true || activity.sortFilenamePending ==true) {
                        activity.scrollListToTop();
                        activity.selectedList.clear();
                        activity.hideProgress();
                    }
                    break;
            default:
                break;
        }
    }
}
