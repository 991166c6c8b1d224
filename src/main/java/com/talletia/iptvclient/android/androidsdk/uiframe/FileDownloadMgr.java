/*
 * Wraps HttpUtil file downloads so a caller gets progress and completion through one listener.
 * downloadFile attaches a receive callback to an HttpAttr that forwards byte counts, then reports
 * a finish code of 0 on success or an ErrCode value on error. cancelDownload hands a URL and local
 * path pair to HttpUtil to stop a transfer.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import com.talletia.iptvclient.android.androidsdk.common.HttpAttr;
import com.talletia.iptvclient.android.androidsdk.common.HttpUtil;
import com.talletia.iptvclient.android.androidsdk.common.IRecevingCallback;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;

public class FileDownloadMgr {
    static final String LOG_TAG = FileDownloadMgr.class.getSimpleName();

    /**
     * The shared instance, created on the first getInstance call.
     */
    private static volatile FileDownloadMgr mInstance = null;

    private FileDownloadMgr() {

    }

    public static FileDownloadMgr getInstance() {
        if (mInstance == null) {
            mInstance = new FileDownloadMgr();
        }
        return mInstance;
    }

    /**
     * Returns at once; the result arrives later through listener, which must not be null because
     * every callback calls it, and each call carries strURL so one listener can tell downloads
     * apart.
     */
    public void downloadFile(final String strURL, String strLocalPath, final IFileDownloadListener listener) {
        HttpAttr attr = new HttpAttr();
        attr.setRspCallback(new IRecevingCallback() {
            @Override
            public void onReceving(long current, long total) {
                listener.onDownloadProgressReport(strURL, current, total);
            }

            @Override
            public void onFinished() {
                LogEx.i(LOG_TAG, "onFinished do");
                listener.onDownloadFinish(strURL, 0);
            }

            @Override
            public void onError(Exception e) {
                LogEx.w(LOG_TAG, "onError do");
                // The exception itself is not passed on; the listener sees only this code.
                listener.onDownloadFinish(strURL, ErrCode.getErrCode(0, 4));
            }
        });

        HttpUtil.download(strURL, strLocalPath, attr);
    }

    public static void cancelDownload(String strURL, String strLocalPath) {
        LogEx.i(LOG_TAG, "strURL=" + strURL + ",strLocalPath=" + strLocalPath);
        HttpUtil.cancelDownload(strURL, strLocalPath);
    }

    public interface IFileDownloadListener {
        void onDownloadBegin(String strURL);

        void onDownloadProgressReport(String strURL, long current, long total);

        /**
         * nErrCode is 0 on success; on error downloadFile passes the ErrCode value.
         */
        void onDownloadFinish(String strURL, int nErrCode);
    }
}
