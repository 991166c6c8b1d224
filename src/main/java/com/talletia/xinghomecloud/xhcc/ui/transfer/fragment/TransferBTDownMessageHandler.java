/*
 * Routes results for TransferBTDownFragment by message code. Query pages update the group counts,
 * paging and list. A modify result starts a fresh query for the first page. A film lookup opens
 * the local video player, and disk-state codes show toasts or a dialog. Every handled message
 * first dismisses the host activity's loading indicator. Messages for a collected, detached or
 * finishing fragment are dropped. Fragment fields such as dataChanged, skipRefresh, loading,
 * pageRequestIndex and pendingPage, and the static currentGroup and page offsets, are shared with
 * the refresh handler.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudCallback;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoPlayerActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.MediaItemCache;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 主线程消息处理handler
     *
 */
 final class TransferBTDownMessageHandler extends Handler {
    private WeakReference<TransferBTDownFragment> fragmentRef;

    public TransferBTDownMessageHandler(TransferBTDownFragment fragment) {
        fragmentRef = new WeakReference<TransferBTDownFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        final TransferBTDownFragment fragment = fragmentRef.get();

        // These checks run before the cast below, which assumes the host is a TransferActivity.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        if (fragment.getActivity().isFinishing()) {
            return;
        }

        // Throws ClassCastException if the fragment is hosted by any other activity.
        TransferActivity parentActivity = (TransferActivity) fragment.getActivity();

        LogEx.w(TransferBTDownFragment.TAG, "handleMessage dismiss");

        // Runs for every code, including those the switch ignores.
        parentActivity.dismissLoading();

        switch (msg.what) {

            case 4:
                // The response timer always stops here. The toast appears only when currentIndex
                // is 3.
                ListenerHolder.getListener().stopResponseTimer();
                if (fragment.currentIndex == 3) {
                    LogEx.p(TransferBTDownFragment.TAG, "toast_storage_no_space", "P_39006");
                    ToastUtil.showToast(R.string.toast_connect_server_fail);
                }
                break;
            case 122:
                // While dataChanged is set, pages are dropped before counts or paging change.
                // Codes 257 and 258 clear the flag.
                if (fragment.dataChanged) {
                    return;
                }

                List mList = (List) msg.obj;
                // arg1 and arg2 carry the totals of the two groups. The refresh handler later uses
                // them to compute page starts.
                fragment.transferringCount = msg.arg1;
                fragment.transferredCount = msg.arg2;

                fragment.adapter.setType0Count(fragment.transferringCount);
                fragment.adapter.setType1Count(fragment.transferredCount);

                fragment.pageRequestIndex++;
                // Clearing loading re-arms the one-time error toast of code 123.
                fragment.loading = false;
                LogEx.w(TransferBTDownFragment.TAG, "MSG_JD_DOWNLOAD_QUERY_SUCCESS:" + (mList == null ? 0 : mList.size()));

                if (fragment.transferringCount == 0 && fragment.transferredCount == 0) {
                    fragment.listView.stopRefresh();
                    fragment.listView.stopLoadMore();
                }
                // Pull-to-load is enabled when more than 100 items lie past the group's page
                // offset. For example, 250 transferring with pageOffset0 100 leaves 150, so it is
                // enabled; with offset 200 it leaves 50, so it is disabled. When both groups are
                // expanded, group 1's check decides.
                if (fragment.listView.isGroupExpanded(0)) {
                    if (fragment.transferringCount - TransferBTDownFragment.pageOffset0 > 100) {
                        fragment.listView.setPullLoadEnabled(true);
                    } else {
                        fragment.listView.setPullLoadEnabled(false);
                    }
                }

                if (fragment.listView.isGroupExpanded(1)) {
                    if (fragment.transferredCount - TransferBTDownFragment.pageOffset1 > 100) {
                        fragment.listView.setPullLoadEnabled(true);
                    } else {
                        fragment.listView.setPullLoadEnabled(false);
                    }
                }

                CloudCallback lh = ListenerHolder.getListener();
                lh.stopResponseTimer();

                // On an empty page, the empty text is shown only when all three fragment lists are
                // empty and non-null. The current group's list is then cleared and processing
                // stops.
                if (mList == null || mList.size() <= 0) {
                    if (fragment.transferringList != null
                            && fragment.transferringList.size() <= 0
                            && fragment.transferredList != null
                            && fragment.transferredList.size() <= 0
                            && fragment.pausedList !=null
                            && fragment.pausedList.size() <= 0) {

                        fragment.adapter.notifyDataSetChanged();
                        fragment.emptyText.setVisibility(View.VISIBLE);
                    }

                    // currentGroup 1 clears transferringList. Any other group clears
                    // transferredList.
                    if (TransferBTDownFragment.currentGroup == 1 && fragment.transferringList != null) {
                        if (fragment.transferringList != null) {
                            fragment.transferringList.clear();
                        }
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        if (fragment.transferredList != null) {
                            fragment.transferredList.clear();
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }

                    return;
                }

                // Code 257 sets skipRefresh before its re-query. The first non-empty page
                // afterwards clears it and dismisses the fragment's loading state.
                if (fragment.skipRefresh) {
                    fragment.skipRefresh = false;
                    fragment.dismissLoading();
                }

                // While the delete dialog is showing or the adapter is in edit mode, the list is
                // left unchanged. skipRefresh is cleared in both cases.
                if (fragment.deleteDialog.isShowing()) {
                    fragment.skipRefresh = false;
                    return;
                }

                if (fragment.adapter.editMode) {
                    fragment.skipRefresh = false;
                    return;
                }

                fragment.emptyText.setVisibility(View.GONE);

                // The raw page is handed over only after every guard above has passed.
                fragment.processTransListData(mList);
                break;
            case 258:
                // Clearing dataChanged lets code 122 and the refresh handler resume.
                fragment.dataChanged = false;
                fragment.dismissLoading();
                CloudCallback listener2 = ListenerHolder.getListener();
                listener2.stopResponseTimer();
                LogEx.p(TransferBTDownFragment.TAG, "toast_storage_no_space", "P_39007");
                LogEx.d(TransferBTDownFragment.TAG, "修改JD下载任务失败");
                break;
            case 257:
                LogEx.e(TransferBTDownFragment.TAG, "MSG_MODIFY_JD_DOWNLOAD_TASK_SUCCESS");
                fragment.dataChanged = false;
                int retCode = msg.arg1;
                // With code 4867, alternate results are skipped. On the first, pendingPage goes
                // from 0 to 1 and the handler breaks without stopping the timer or re-querying. On
                // the second, it reaches 2, is reset to 0, and the flow continues to the re-query.
                // dataChanged is already cleared in both cases.
                if (retCode == 4867) {
                    fragment.pendingPage ++;
                    if (fragment.pendingPage <= 1) {
                        break;
                    }
                    fragment.pendingPage = 0;
                }
                CloudCallback listener1 = ListenerHolder.getListener();
                listener1.stopResponseTimer();
                // Paging restarts: the page index goes to 0, tempList is emptied, and the current
                // group is queried again from its static offset.
                fragment.pageRequestIndex = 0;
                fragment.skipRefresh = true;
                fragment.tempList.clear();
                if (TransferBTDownFragment.currentGroup == 1) {
                    // Group 1 queries type "0" at pageOffset0, and any other group queries type
                    // "1" at pageOffset1. This is the same mapping the refresh handler uses.
                    fragment.controller.queryJDDownloadTask("0", TransferBTDownFragment.pageOffset0);
                } else {
                    fragment.controller.queryJDDownloadTask("1", TransferBTDownFragment.pageOffset1);
                }
                break;
            case 123:
                CloudCallback lh1 = ListenerHolder.getListener();
                lh1.stopResponseTimer();
                String errorcode = (String) msg.obj;
                LogEx.d(TransferBTDownFragment.TAG, "errorcode:" + errorcode);
                // The toast needs a non-empty code while currentIndex is 2. It is shown once,
                // until the next code 122 page clears loading.
                if (!TextUtils.isEmpty(errorcode) && fragment.currentIndex == 2) {
                    if (!fragment.loading) {
                        LogEx.p(TransferBTDownFragment.TAG, "toast_storage_no_space", "P_39004");
                        fragment.loading = true;
                        ToastUtil.showToast(String.format(fragment.getActivity().getResources()
                                .getString(R.string.toast_query_task_error), errorcode));
                    }
                }


                break;
            case 101:
                fragment.dismissLoading();
                List<Film> filmList = (List<Film>) msg.obj;
                // msg.obj must be a non-null List<Film>. An empty list, or a first film with an
                // empty wget path, ends in a failure toast.
                if(filmList.isEmpty()) {
                    LogEx.p(TransferBTDownFragment.TAG, "toast_storage_no_space", "P_39005");
                    ToastUtil.showToast(R.string.toast_query_bt_video_url_fail);
                    return;
                }
                Film film = filmList.get(0);
                if (TextUtils.isEmpty(film.getUrlWgetPath())) {
                    LogEx.p(TransferBTDownFragment.TAG, "toast_storage_no_space", "P_39005");
                    ToastUtil.showToast(R.string.toast_query_bt_video_url_fail);
                    return;
                }
                ArrayList<Film> list = new ArrayList<Film>();
                list.add(film);
                // Only the first film goes to the player, through the shared MediaItemCache, at
                // index 0.
                MediaItemCache.getInstance().setItems(list);
                Intent intent = new Intent(fragment.getActivity(), LocalVideoPlayerActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("source", 1);
                fragment.getActivity().startActivity(intent);
                break;
            case 102:
                fragment.dismissLoading();
                LogEx.p(TransferBTDownFragment.TAG, "toast_storage_no_space", "P_39005");
                ToastUtil.showToast(R.string.toast_query_bt_video_url_fail);
                break;
            case 242:
                LogEx.p(TransferBTDownFragment.TAG, "toast_storage_no_space", "P_39000");
                ToastUtil.showToast(R.string.toast_storage_no_space);
                break;
            case 244:
                LogEx.p(TransferBTDownFragment.TAG, "toast_masterdisk_temphigh", "P_39001");
                ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                break;
            case 243:
                LogEx.p(TransferBTDownFragment.TAG, "toast_masterdisk_initialization", "P_39002");
                ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                break;
            case 245:
                LogEx.p(TransferBTDownFragment.TAG, "toast_masterdisk_format", "P_39003");
                ToastUtil.showToast(R.string.toast_masterdisk_format);
                break;
            case 239:
                fragment.masterDiskDialog.showAtBottom();
                break;
            case 265:
                // A null obj is ignored. Otherwise the space info is applied and the list is
                // redrawn.
                if (msg.obj != null) {
                    LogEx.w(TransferBTDownFragment.TAG, "query disk space success");
                    DiskSpaceInfo dtsi = (DiskSpaceInfo) msg.obj;
                    LogEx.w(TransferBTDownFragment.TAG, "space info = " + dtsi.toString());
                    fragment.updateDiskSpace(dtsi);
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
