/*
 * Runs the asynchronous steps of a one-tap download that a SearchClidAdapter starts, reacting to
 * each message by its what code. A 261 reply stores the returned path map on the adapter and asks
 * for the disk name. A 259 reply turns that name into a download path and starts the download. A
 * 256 reply reports the result. Every failure branch, and the 256 branch, hides the adapter's
 * progress and stops the shared response timer. The adapter's linkurl field is the shared state
 * that lets each step go on, and it is cleared once the download has been started.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Runs on the thread of the Looper it was created on, so adapter fields are changed from one
 * thread.
 */
class SearchChlidAdapterHandler extends Handler {
    /**
     * Holds the adapter weakly so that a pending message does not keep it alive.
     */
    private WeakReference<SearchClidAdapter> mWeakReference;

    public SearchChlidAdapterHandler(SearchClidAdapter adapter) {
        mWeakReference = new WeakReference<SearchClidAdapter>(adapter);
    }

    @Override
    public void handleMessage(Message msg) {
        SearchClidAdapter adapter = mWeakReference.get();
        // Once the adapter has been collected, a late reply is dropped without any work.
        if (adapter == null) {
            return;
        }

        int msgId = msg.what;
        switch (msgId) {
            case 260: // query master disk name failed
                adapter.hideProgress();
                // Each branch that ends the chain stops the timer that the adapter's click
                // started, so that it does not fire after the chain has finished.
                ListenerHolder.getListener().stopResponseTimer();
                LogEx.d(SearchClidAdapter.tag, "query masterdiskname fail");
                break;
            case 261: // download path query succeeded
                LogEx.d(SearchClidAdapter.tag, "MSG_GET_JD_DOWNLOAD_PATH_SUCCESS");
                // The map is kept on the adapter because the later 259 reply looks up the disk
                // name in it.
                adapter.pathHashMap = (HashMap<String, String>) msg.obj;

                // Goes on to the disk-name query, which runs only while the adapter's linkurl is
                // still set.
                adapter.queryDownloadPath(adapter.pathHashMap);

                break;

            case 262: // download path query failed
                adapter.hideProgress();
                ListenerHolder.getListener().stopResponseTimer();
                LogEx.d(SearchClidAdapter.tag, "query jd download path fail");
                String errorCodeStr = (String) msg.obj;
                // An empty or null code hides the progress but shows no toast. Two particular
                // codes get their own messages, and any other code uses the generic failure text,
                // with the code as its format argument.
                if (!TextUtils.isEmpty(errorCodeStr)) {
                    if (errorCodeStr.equals("11002")) {
                        ToastUtil.showToast(String.format(adapter.mContext.getString(R.string.BT_text_ope_error_license_not_format), errorCodeStr));
                    } else if (errorCodeStr.equals("-1001")) {
                        ToastUtil.showToast(String.format(adapter.mContext.getString(R.string.BT_text_ope_error_disk_not_format), errorCodeStr));
                    } else {
                        ToastUtil.showToast(String.format(adapter.mContext.getString(R.string.toast_query_downloadpath_fail), errorCodeStr));
                    }
                }
                break;

            case 256: // download task result
                adapter.hideProgress();
                ListenerHolder.getListener().stopResponseTimer();
                String returnCodeStr = (String) msg.obj;

                LogEx.d(SearchClidAdapter.tag, "returncode:" + returnCodeStr);

                // Text from AppUtils.getErrorMessage takes precedence. The literal codes below are
                // checked only when it returns nothing for this code.
                if (!TextUtils.isEmpty(AppUtils.getErrorMessage(returnCodeStr))) {
                    ToastUtil.showToast(AppUtils.getErrorMessage(returnCodeStr));
                } else if (returnCodeStr.equals("-2")) {
                    // Each specific code picks its own string resource and passes the code to
                    // getString as the format argument.
                    ToastUtil.showToast(String.format(adapter.mContext.getResources().getString(R.string.toast_masterdisk_no_space, returnCodeStr)));
                } else if (returnCodeStr.equals("202")) {
                    ToastUtil.showToast(String.format(adapter.mContext.getResources().getString(R.string.toast_task_exsit, returnCodeStr)));
                } else if (returnCodeStr.equals("-1")) {
                    ToastUtil.showToast(String.format(adapter.mContext.getResources().getString(R.string.toast_network_unavailabl, returnCodeStr)));
                } else if (returnCodeStr.equals("205")) {//无效路径
                    ToastUtil.showToast(String.format(adapter.mContext.getResources().getString(R.string.toast_storage_path_error, returnCodeStr)));
                } else if (returnCodeStr.equals("842")) {
                    ToastUtil.showToast(String.format(adapter.mContext.getResources().getString(R.string.toast_backend_server_timeout, returnCodeStr)));
                } else if (returnCodeStr.equals("11002")) {
                    ToastUtil.showToast(String.format(adapter.mContext.getResources().getString(R.string.BT_text_ope_error_license_not_format), returnCodeStr));
                } else {
                    ToastUtil.showToast(String.format(adapter.mContext.getResources().getString(R.string.toast_add_task_fail, returnCodeStr)));
                }
                break;

            case 4: // connect server failed
                adapter.hideProgress();
                ListenerHolder.getListener().stopResponseTimer();
                ToastUtil.showToast(R.string.toast_connect_server_fail);
                break;

            case 255: // no HC100 device
                adapter.hideProgress();
                ListenerHolder.getListener().stopResponseTimer();
                ToastUtil.showToast(R.string.toast_download_hc100_now);
                break;

            case 259: // download disk info
                String downLoadPath = (String) msg.obj;
                // An empty path does nothing here: the progress stays shown until the response
                // timer ends it.
                if (!TextUtils.isEmpty(downLoadPath)) {
                    if (adapter.pathHashMap.containsKey(FileUtils.getLastPathSegment(downLoadPath))) {
                        // If the map holds "D" under the path's key, as returned by
                        // FileUtils.getLastPathSegment, then jddownloadpath becomes "D:/movie/".
                        adapter.jddownloadpath = adapter.pathHashMap.get(FileUtils.getLastPathSegment(downLoadPath)) + ":/movie/";
                        // When linkurl is empty, the path is still stored but no download starts
                        // and the progress is not hidden here.
                        if (!TextUtils.isEmpty(adapter.linkurl)) {
                            LogEx.d(SearchClidAdapter.tag, "jd download linkurl:" + adapter.linkurl);
                            LogEx.d(SearchClidAdapter.tag, "jd download path:" + adapter.jddownloadpath);
                            LogEx.d(SearchClidAdapter.tag, "jd download picurl:" + adapter.picurl);
                            adapter.mainManager.startJDDownload(adapter.linkurl, adapter.jddownloadpath, adapter.picurl, adapter.sourcename, AppUtils.prefixWithId(SearchClidAdapter.tag));
                            // Clearing linkurl means a repeated path or disk reply cannot start
                            // the same download twice. The progress stays up until the 256 result
                            // arrives.
                            adapter.linkurl = "";
                        }
                    } else {
                        // When the map has no entry for the disk, the chain ends here without a
                        // toast.
                        adapter.hideProgress();
                        ListenerHolder.getListener().stopResponseTimer();
                        LogEx.d(SearchClidAdapter.tag, "hashmap not contains key");
                    }
                }
                break;


            default:
                break;
        }
    }
}
