/*
 * The title-bar helpers find views of view_title_bar by id on each call, so they work only once a
 * content view holding that layout is set. initBackButton and showTitle are static and take the
 * activity, so BaseFragmentActivity reuses them. The progress dialog and the mebox2 dialog are
 * built on first use and kept in fields. Show calls are skipped while the activity is finishing.
 * The push-to-TV methods forward to static BackupManager calls.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

/**
 * Base of the app's screens: the title bar of layout view_title_bar (back, title, middle and right
 * parts), the status-bar colour, a progress dialog, the upgrade checks and the push-to-TV calls.
 */
public class BaseActivity extends Activity {

    /**
     * Built by getProgressDialog on first need; until then hideProgress does nothing.
     */
    private ProgressDialog2 progressDialog;

    /**
     * Built once by showMebox2Dialog and reused on later calls.
     */
    private CommonDialog mebox2Dialog;

    /**
     * Colours the status bar like the title bar.
     */
    public void setImmerse(Activity activity) {
        setImmerse(activity, getResources().getColor(R.color.immerse_color));
    }

    public void setImmerse(Activity activity, int color) {
        // setStatusBarColor exists from API 21; on older versions the status bar keeps its colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Shows or hides the title bar's back part; a click runs the listener, or closes the screen when
     * there is none.
     */
    public void initBackButton(boolean show, View.OnClickListener listener) {
        initBackButton(this, show, listener);
    }

    static void initBackButton(final Activity activity, boolean show, View.OnClickListener listener) {
        View back = activity.findViewById(R.id.titlebar_layout_left);
        // A layout without the back part is left as it is.
        if (back == null) {
            return;
        }
        // INVISIBLE, unlike GONE, keeps the back part's space in the layout.
        back.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // With no listener given, a click finishes the given activity.
        back.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * setTitle(...) writes into the title bar.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Every setTitle call therefore also updates titlebar_title; without that view, showTitle
        // does nothing.
        showTitle(this, title);
    }

    static void showTitle(Activity activity, CharSequence title) {
        TextView titleView = (TextView) activity.findViewById(R.id.titlebar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setRightTitle(int textId) {
        setRightTitle(getString(textId));
    }

    public void setRightTitle(String text) {
        // Not null-checked, so the layout must contain titlebar_right_text; the text view is made
        // visible before its text is set.
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText(text);
    }

    public RelativeLayout getBackLayout() {
        return (RelativeLayout) findViewById(R.id.titlebar_layout_left);
    }

    public ImageView getBackView() {
        return (ImageView) findViewById(R.id.titlebar_back);
    }

    public TextView getBackTextView() {
        return (TextView) findViewById(R.id.titlebar_back_text);
    }

    public TextView getTitleView() {
        return (TextView) findViewById(R.id.titlebar_title);
    }

    public LinearLayout getMiddleLayout() {
        return (LinearLayout) findViewById(R.id.titlebar_layout_middle);
    }

    public ImageView getMiddleImgView() {
        return (ImageView) findViewById(R.id.titlebar_middle_img);
    }

    public RelativeLayout getRightLayout() {
        return (RelativeLayout) findViewById(R.id.titlebar_layout_right);
    }

    public ImageView getRightView() {
        return (ImageView) findViewById(R.id.titlebar_right_img);
    }

    public TextView getRightTextView() {
        return (TextView) findViewById(R.id.titlebar_right_text);
    }

    private ProgressDialog2 getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this);
            // The loading text is set only here, so a message from setProgressContent stays on the
            // reused dialog for later showProgress calls.
            progressDialog.setMessage(getString(R.string.text_loading));
        }
        return progressDialog;
    }

    public void showProgress() {
        // Skipped while finishing, so no dialog is opened for a screen that is closing.
        if (!isFinishing()) {
            getProgressDialog().show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the progress dialog with this text.
     */
    public void setProgressContent(String content) {
        // Creates the dialog if needed, then replaces its message before showing it.
        getProgressDialog().setMessage(content);
        showProgress();
    }

    public void setProgressCanceledOnTounchOutside(boolean cancel) {
        getProgressDialog().setCanceledOnTouchOutside(cancel);
    }

    /**
     * @return true when a network is up; otherwise tells the user so.
     */
    public boolean isNetworkAvailable() {
        // On no network this shows a toast as a side effect and then returns false.
        if (NetworkUtils.isNetworkAvailable(this)) {
            return true;
        }
        ToastUtil.showToast(R.string.toast_network_unavailabl);
        return false;
    }

    /**
     * Tells the user that the first box model needs its upgrade before this works fully.
     */
    public void showMebox2Dialog() {
        // Built on the first call only; later calls just show the same dialog again.
        if (mebox2Dialog == null) {
            mebox2Dialog = new CommonDialog(this);
            mebox2Dialog.setTitle(R.string.text_mebox2_title);
            mebox2Dialog.setMessage(R.string.text_mebox2_message, 15);
            mebox2Dialog.setBottomButton(R.layout.view_disk_change_dialog_button);
            ((Button) mebox2Dialog.getButtomView().findViewById(R.id.btn_disk_change_ok)).setText(R.string.text_know);
            mebox2Dialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mebox2Dialog.dismiss();
                }
            });
        }
        // The dialog is still built while finishing, but only shown otherwise.
        if (!isFinishing()) {
            mebox2Dialog.show();
        }
    }

    public boolean isMebox2DialogShowing() {
        return mebox2Dialog != null && mebox2Dialog.isShowing();
    }

    public void dismissMebox2Dialog() {
        if (mebox2Dialog != null) {
            mebox2Dialog.dismiss();
        }
    }

    /**
     * The "phone storage insufficient" dialog.
     */
    public CommonDialog getCommonDialog(Context context) {
        // Unlike the mebox2 dialog, a new dialog is built on every call and is not shown here; the
        // caller shows it, and its button dismisses it.
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setTitle(R.string.phone_storage_insufficient);
        commonDialog.setMessage(R.string.add_download_task_fail, 15);
        commonDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        ((Button) commonDialog.getButtomView().findViewById(R.id.btn_disk_change_ok)).setText(R.string.text_know);
        commonDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        return commonDialog;
    }

    /**
     * Plays a file of the box on the TV (type 2 video, 3 music).
     */
    public void send2TvPlay(BackupManager manager, String path, int type) {
        BackupManager.send2Tv(type, path);
    }

    /**
     * Shows a photo (1) or video (2) on the TV with its neighbours, for swiping there.
     */
    public void send2TvSameScreenPlay(BackupManager manager, int type, String path, String leftPath,
                                      String rightPath, String direction, String length) {
        BackupManager.send2TvSameScreen(type, path, leftPath, rightPath, direction, length);
    }

    /**
     * Controls what the TV shows ("exit" ends it).
     */
    public void control2TvSameScreenPlay(BackupManager manager, String type, String value) {
        BackupManager.control2TvSameScreen(type, value);
    }
}
