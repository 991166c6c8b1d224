/*
 * Takes a link typed by the user and has the box download it in three round trips. onClick checks
 * the input and the connection, shows progress, starts a 20-second response timer and asks for the
 * JD path map. LinkDownloadHandler gets each reply through the BackupManager built in onCreate. It
 * asks next for the master disk name, then starts the task into that disk's path. pathHashMap and
 * linkurl carry state between the steps, and any other reply stops the timer and shows a failure
 * toast.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Adds a download of a typed link to the box, on the master disk's JD path as DownloadActivity adds
 * a link, and returns RESULT_OK once the box took it.
 */
public class LinkDownloadActivity extends BaseActivity implements View.OnClickListener
{
    static final String tag = LinkDownloadActivity.class.getSimpleName();

    private EditText mLinkEditText;

    private BackupManager mMainManager;

    /**
     * Filled by the first reply and read on the second, keyed by what FileUtils.getLastPathSegment
     * gives for the master disk name. The reply can replace it with null, which the handler
     * checks.
     */
    HashMap<String, String> pathHashMap = new HashMap<String, String>();

    /**
     * Set on each tap and read by the handler only when the task is started, so a second tap
     * before the answers arrive changes which link is sent.
     */
    String linkurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_download);
        setImmerse(this);
        setTitle(R.string.text_add_download_link);
        initBackButton(true, null);
        mLinkEditText = (EditText) findViewById(R.id.edittext_link);
        findViewById(R.id.btn_link_download).setOnClickListener(this);
        // The handler gets the box replies sent to this screen's tag; the release in onDestroy is
        // its pair.
        mMainManager = new BackupManager(tag, new LinkDownloadHandler(this));
    }

    @Override
    protected void onDestroy()
    {
        mMainManager.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        linkurl = mLinkEditText.getText().toString().trim();
        // An empty or all-whitespace link is ignored without any message.
        if (TextUtils.isEmpty(linkurl))
        {
            return;
        }
        if (SdkConfig.lastNetworkType == -1)
        {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            return;
        }
        // The JD paths, then the master disk name, then the task: as in DownloadActivity.
        showProgress();
        // 20000 ms is 20 seconds. It keeps running through the path and disk-name steps, and the
        // handler stops it only on the final answer or a failure.
        ListenerHolder.getListener().startResponseTimer(20000L);
        BackupManager.queryJDPathInfo(AppUtils.prefixWithId(tag));
    }

    static class LinkDownloadHandler extends Handler
    {
        /**
         * Weak, so a queued reply does not keep a closed screen alive; replies for a gone or
         * finishing screen are dropped.
         */
        private WeakReference<LinkDownloadActivity> mWeakReference;

        LinkDownloadHandler(LinkDownloadActivity activity)
        {
            mWeakReference = new WeakReference<LinkDownloadActivity>(activity);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            LinkDownloadActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                case 261:
                    // The cast assumes this reply carries the path map; the master disk name is
                    // asked for next.
                    activity.pathHashMap = (HashMap<String, String>) msg.obj;
                    BackupManager.queryMasterDiskName(AppUtils.prefixWithId(tag));
                    return;
                case 259:
                    // The disk name is cut to its last path segment and looked up. A null map or a
                    // missing key falls through to the failure branch below.
                    String path = activity.pathHashMap == null ? null
                            : activity.pathHashMap.get(FileUtils.getLastPathSegment((String) msg.obj));
                    if (path != null)
                    {
                        // Poster and name are passed empty because only a bare link is known on
                        // this screen.
                        BackupManager.startJDDownload(activity.linkurl, path + DownloadActivity.BT_DOWNLOAD_PATH, "", "",
                                AppUtils.prefixWithId(tag));
                        return;
                    }
                    break;
                // The task was accepted, so the caller gets RESULT_OK with an empty Intent.
                case 255:
                    ListenerHolder.getListener().stopResponseTimer();
                    activity.hideProgress();
                    ToastUtil.showToast(R.string.toast_download_hc100_now);
                    activity.setResult(RESULT_OK, new Intent());
                    activity.finish();
                    return;
                default:
                    break;
            }
            // Any other answer: no task was added.
            ListenerHolder.getListener().stopResponseTimer();
            activity.hideProgress();
            // The toast shows the reply's object if it has one, else its what code.
            ToastUtil.showToast(activity.getString(R.string.toast_add_task_fail, msg.obj != null ? msg.obj : msg.what));
        }
    }
}
