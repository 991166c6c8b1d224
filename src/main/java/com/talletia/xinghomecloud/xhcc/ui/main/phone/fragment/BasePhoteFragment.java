/*
 * Abstract base fragment that gives subclasses the application-wide SdkConfig cache and one
 * reusable loading dialog. Subclasses call initCache before they read cache. showLoading builds
 * the dialog on its first call, and hideLoading dismisses it if it exists.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;

public abstract class BasePhoteFragment extends Fragment {
    private static final String TAG = BasePhoteFragment.class.getSimpleName();

    protected SdkConfig cache;
    private ProgressDialog2 loadingDialog;

    protected final void initCache() {
        this.cache = MyApplication.getInstance().getCache();
    }

    public void showLoading() {
        LogEx.d(TAG, "progress dialog" + loadingDialog);

        // The dialog is built once per fragment from the current host activity and can be
        // cancelled by back or by a touch outside it; later calls show the same instance again.
        if (loadingDialog == null) {
            FragmentActivity activity = this.getActivity();
            ProgressDialog2 progressDialog = new ProgressDialog2(activity);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            loadingDialog = progressDialog;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
