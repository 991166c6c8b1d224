/*
 * Turns message codes from download and box requests into toasts and UI updates for
 * BTDownloadDetailActivity. It holds the activity through a weak reference, so messages that
 * arrive after the activity has been collected are dropped. Every message that is handled hides
 * the progress first, including codes that no case matches. Add-task success calls back into
 * processAddTaskSucess, while failures are mapped from the error code in msg.obj to a specific
 * message.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

class BTDownloadDetailHandler extends Handler {
    /**
     * A weak reference, so a handler kept in the application's handler map does not keep a closed
     * activity alive.
     */
    private WeakReference<BTDownloadDetailActivity> mWeakReference;

    public BTDownloadDetailHandler(BTDownloadDetailActivity activity) {
        mWeakReference = new WeakReference<BTDownloadDetailActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BTDownloadDetailActivity activity = mWeakReference.get();
        if (null == activity) {
            return;
        }

        // Progress is hidden before the switch, so even a code with no case ends the spinner left
        // running by a download request.
        activity.hideProgress();
        switch (msg.what) {
            case 259:   /* get master disk name success */
                LogEx.d(BTDownloadDetailActivity.LOG_TAG, "MSG_GET_MASTERDISKNAME_SUCCESS");
                ToastUtil.showToast(R.string.btdownload_masterdiskname_success_toast);
                break;

            // Codes 256 and 268 share this path; msg.obj must be a String error code. A message
            // from AppUtils.getErrorMessage for the code takes precedence over the fixed checks
            // below. For example, "202" reaches toast_task_exsit only when AppUtils has no text
            // for "202"; a code matching none of the checks falls to toast_add_task_fail.
            case 256:   /* add download task fail */
            case 268:
            {
                ListenerHolder.getListener().stopResponseTimer();
                String errno = (String) msg.obj;
                LogEx.d(BTDownloadDetailActivity.LOG_TAG, "returncode:" + errno);
                if (!TextUtils.isEmpty(AppUtils.getErrorMessage(errno))) {
                    ToastUtil.showToast(AppUtils.getErrorMessage(errno));
                } else if (errno.equals("-2")) {
                    String text = activity.getResources().getString(
                        R.string.toast_masterdisk_no_space, errno);
                    String info = String.format(text);
                    ToastUtil.showToast(info);
                } else if (errno.equals("202")) {
                    String str = activity.getResources().getString(R.string.toast_task_exsit, errno);
                    String info = String.format(str);
                    ToastUtil.showToast(info);
                } else if (errno.equals("-1")) {
                    String str = activity.getResources().getString(
                        R.string.toast_network_unavailabl, errno);
                    String info = String.format(str);
                    ToastUtil.showToast(info);
                } else if (errno.equals("205")) {
                    String str = activity.getResources().getString(
                        R.string.toast_storage_path_error, errno);
                    String info = String.format(str);
                    ToastUtil.showToast(info);
                } else if (errno.equals("842")) {
                    String str = activity.getResources().getString(
                        R.string.toast_backend_server_timeout, errno);
                    String info = String.format(str);
                    ToastUtil.showToast(info);
                } else if (errno.equals("11002")) {
                    String str = activity.getResources().getString(
                    R.string.BT_text_ope_error_license_not_format);
                    String info = String.format(str, errno);
                    ToastUtil.showToast(info);
                }
                else {
                    String str = activity.getResources().getString(R.string.toast_add_task_fail, errno);
                    String info = String.format(str);
                    ToastUtil.showToast(info);
                }

                break;
            }

            // Codes 255 and 267 are both treated as a successful add.
            case 255:   /* add download task success */
            case 267:
                LogEx.d(BTDownloadDetailActivity.LOG_TAG, "MSG_ADD_JD_DOWNLOAD_TASK_SUCCESS");
                // Listeners are cleared on task success or failure, on 260, 262 and on response
                // timeout; 259, 269 and 270 leave them in place.
                ListenerHolder.getListener().stopResponseTimer();
                ToastUtil.showToast(R.string.toast_download_hc100_now);
                // Shows the transfer badge and saves its state, so the next detail screen opened
                // for the same box shows it too.
                activity.processAddTaskSucess();
                break;

            case 260:   /* get master disk name fail */
                LogEx.d(BTDownloadDetailActivity.LOG_TAG, "MSG_GET_MASTERDISKNAME_FAIL");
                ToastUtil.showToast(R.string.btdownload_masterdiskname_fail_toast);
                ListenerHolder.getListener().stopResponseTimer();
                LogEx.d(BTDownloadDetailActivity.LOG_TAG, "query masterdiskname fail");
                break;

            case 262:   /* query download path fail */
                LogEx.d(BTDownloadDetailActivity.LOG_TAG, "query jd download path fail");
                ListenerHolder.getListener().stopResponseTimer();
                // The error code comes from msg.obj. When it is null or empty the timer is still
                // stopped, but no toast is shown.
                String errno = (String) msg.obj;
                if (!TextUtils.isEmpty(errno)) {
                    if (errno.equals("11002")) {
                        String str = activity.getResources().getString(
                        R.string.BT_text_ope_error_license_not_format);
                        String info = String.format(str, errno);
                        ToastUtil.showToast(info);
                    }
                    else if (errno.equals("-1001"))
                    {
                        String str = activity.getResources().getString(
                        R.string.BT_text_ope_error_disk_not_format);
                        String info = String.format(str, errno);
                        ToastUtil.showToast(info);
                    }
                    else {
                        String str = activity.getResources().getString(R.string.toast_query_downloadpath_fail);
                        String info = String.format(str, errno);
                        ToastUtil.showToast(info);
                    }
                }
                break;

            // Code 4 is a response timeout: it stops the response timer and shows the
            // server-connection failure toast.
            case 4:     /* response time out */
                LogEx.d(BTDownloadDetailActivity.LOG_TAG, "MSG_RESPONSE_TIME_OUT");
                ListenerHolder.getListener().stopResponseTimer();
                ToastUtil.showToast(R.string.toast_connect_server_fail);

                break;
            // Shows the connection-timeout toast and leaves the response timer running.
            case 270:   /* download connect time out */
                LogEx.d(BTDownloadDetailActivity.LOG_TAG, "MSG_JD_DOWNLOAD_CONNECT_TIME_OUT");
                ToastUtil.showToast(R.string.toast_connection_time_out);
                break;

            // Shows the BT link failure toast and leaves the response timer running.
            case 269:   /* query BT link fail */
                ToastUtil.showToast(R.string.toast_query_bt_link_fail);
                break;

            default:
                break;
        }
    }
}
