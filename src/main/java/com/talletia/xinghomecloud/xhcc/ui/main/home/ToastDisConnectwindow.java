/*
 * Shows a window whose flow depends on the "type" extra. Type 0 schedules a DisconnectToastTask on
 * delayTimer after one second. It then runs FinishTimerTask on finishTimer after three seconds,
 * which reopens MainActivity, re-sends message 628 when SdkConfig.retryCount is 1, and closes.
 * Type 1 shows an account-change dialog at the bottom, with SdkConfig.maxRetry at 1 until the
 * dialog is cancelled or dismissed. Type 2 sets retryCount to 1, starts MainActivity and
 * dispatches 628 to it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ToastDisConnectwindow extends Activity implements View.OnClickListener {

    private int connectType = 0;

    private CommonDialog stbDialog;

    private CommonDialog accountChangeDialog;

    /**
     * Holds the one-second toast task; finishWindow cancels it.
     */
    Timer delayTimer;

    DisconnectToastHandler disconnectHelper;

    private TimerTask finishTask;
    /**
     * A separate timer, so FinishTimerTask can cancel it without touching delayTimer.
     */
    Timer finishTimer;

    // Cancels and releases the delay timer, then closes the window
    final void finishWindow() {
        if (delayTimer != null) {
            // purge drops cancelled tasks and cancel ends the timer thread; nulling it makes a
            // second call skip this block.
            delayTimer.purge();
            delayTimer.cancel();
            delayTimer = null;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogEx.w("ToastDisConnectwindow", "onCreate");
        // Must run before any content is set, or the Android window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int cloudType;
        Intent intent = this.getIntent();
        // A missing extra gives 0, so the timed disconnect flow is the default.
        connectType = intent.getIntExtra("type", 0);
        cloudType = intent.getIntExtra("cloudtype", 0);// cloudtype:0 for
                                                       // baiduyun,1 for
                                                       // tianyiyun,2 for
                                                       // hecaiyun

        disconnectHelper = new DisconnectToastHandler(this);
        if (connectType == 0) {
            if (delayTimer == null) {
                delayTimer = new Timer();
            }
            DisconnectToastTask toastTask = new DisconnectToastTask(this);
            // Both tasks run on Timer background threads, at one and three seconds after creation.
            delayTimer.schedule(toastTask, 1000);
            finishTimer = new Timer();
            finishTask = new FinishTimerTask(this);
            finishTimer.schedule(finishTask, 3000);
        } else {
            if (1 == connectType) {
                accountChangeDialog = new CommonDialog(this);
                // Kept at 1 only while the dialog is up; the cancel button and the dismiss
                // listener both set it back to 0.
                SdkConfig.maxRetry = 1;
                accountChangeDialog.setTitle(R.string.badiu_change_notify_title);
                accountChangeDialog.setTitleColor(getResources().getColor(R.color.bind_title));

                // A cloudType outside 0 to 2 leaves the dialog without a content layout set here.
                if (cloudType == 0) {
                    accountChangeDialog
                            .setContentView(R.layout.view_common_dialog_baidu_account_change_content);
                } else if (1 == cloudType) {
                    accountChangeDialog
                            .setContentView(R.layout.view_common_dialog_tianyi_account_change_content);
                } else if (2 == cloudType) {
                    accountChangeDialog
                            .setContentView(R.layout.view_common_dialog_hecaiyun_account_change_content);

                }
                accountChangeDialog.setBottomButton(R.layout.view_common_dialog_baidu_button);
                accountChangeDialog
                        .setOnDismissListener(new AccountChangeDismissListener(this));
                accountChangeDialog.showAtBottom();
            } else if (2 == connectType) {
                // FinishTimerTask checks for retryCount 1 before sending message 628 again.
                SdkConfig.retryCount = 1;
                Message msg = Message.obtain();
                LogEx.w("ToastDisConnectwindow", "MSG_LOGIN_PLAT_START");
                msg.what = 628;
                // MainActivity is started before the dispatch, so the message has a running
                // target.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                AppUtils.dispatchMessage(msg, new String[]{MainActivity.class.getSimpleName()});
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_common_dialog_baidu_cancel: {
            SdkConfig.maxRetry = 0;
            // Dismissing also fires AccountChangeDismissListener, which sets the same value and
            // calls finish again.
            accountChangeDialog.dismiss();
            this.finish();
            break;
        }
        case R.id.btn_common_dialog_stb_cancel: {
            SdkConfig.retryCount = 0;
            stbDialog.dismiss();
            this.finish();
            break;
        }
        }
    }

    /**
     * Has the public single-View signature that a layout's android:onClick attribute needs, and
     * forwards to onClick.
     */
    public void doBtnAction(View view) {
        this.onClick(view);
    }

    static final class FinishTimerTask extends TimerTask {
        final ToastDisConnectwindow activity;

        @Override
        public final void run() {
            LogEx.w("ToastDisConnectwindow", "finish 0");
            activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
            // retryCount is 1 after the type-2 flow, and the stb cancel button sets it to 0; when
            // it is 1, MainActivity is started again and 628 is re-sent.
            if (SdkConfig.retryCount == 1) {
                Message msg = Message.obtain();
                LogEx.w("ToastDisConnectwindow", "MSG_LOGIN_PLAT_START");
                msg.what = 628;
                activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
                AppUtils.dispatchMessage(msg, new String[]{MainActivity.class.getSimpleName()});
            }
            activity.finish();
            // The window may be gone by now; this was the timer's only task, so its thread ends.
            activity.finishTimer.cancel();
        }

        FinishTimerTask(ToastDisConnectwindow activity)
        {
            super();
            this.activity = activity;
        }
    }

    static final class AccountChangeDismissListener implements android.content.DialogInterface.OnDismissListener {
        final ToastDisConnectwindow activity;

        @Override
        public final void onDismiss(DialogInterface dialog) {
            // Runs on every dismissal, including back or outside touches, so the retry value is
            // always cleared and the window closes.
            SdkConfig.maxRetry = 0;
            activity.finish();
        }

        AccountChangeDismissListener(ToastDisConnectwindow activity)
        {
            this.activity = activity;
        }
    }
}
