/*
 * Tracks devices found by a network scan and runs the SDK's one-shot timers. deviceScanResult
 * clears the task cache and the shared scannedDevices list, then fills the list through
 * parseScanResult. refreshDevices then updates SdkConfig's primary and backup device, marks each
 * device bound and puts it back in the cache, and a copy of the list goes out as a message. Each
 * timer is a Timer and TimerTask pair: a start method cancels any running pair and schedules one
 * delayed run. Each task dispatches a message to receivers named by class, then clears its own
 * pair. LoginFailTimerTask sets SdkConfig.syncing, and both stopLoginFailTimer and
 * stopResponseTimer reset it.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureTestActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicPlayerActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.DirectoryAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.SearchClidAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.setting.ContactsBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.OperationActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSearchManager implements CloudCallback
{
    private static final String TAG = DeviceSearchManager.class.getSimpleName();

    /**
     * Each Timer owns one background thread on which its task runs. A pair stays non-null from its
     * start method until the task has run or a stop or clear method is called, because every task
     * clears its own pair at the end of run.
     */
    private Timer responseTimer = null;
    private TimerTask responseTask = null;

    private Timer loginFailTimer = null;
    private TimerTask loginFailTask = null;

    private Timer pingTimer = null;
    private TimerTask pingTask = null;

    private Timer scanTimer = null;
    private TimerTask scanTask = null;

    private Timer retryTimer = null;
    private TimerTask retryTask = null;

    private Timer dailyTimer = null;
    private TimerTask dailyTask = null;

    private Timer timeoutTimer = null;
    private TimerTask timeoutTask = null;

    /**
     * Refilled in place on every scan, so parseScanResult and refreshDevices both work on this one
     * list; receivers of the scan message get a copy instead.
     */
    private List<Hc100> scannedDevices = new ArrayList<Hc100>();

    /**
     * Delay for startTimeoutTimer only, 600000 ms or 10 minutes by default; setTimeoutMs changes
     * it for the next start, not for a task already scheduled.
     */
    private int timeoutMs = 600000;

    private SdkConfig cache = null;
    private WeakSearchHandler handler = null;

    /**
     * WeakSearchHandler uses Handler's no-argument constructor, which binds to the calling
     * thread's Looper, so this must run on a thread that has one, such as the main thread, or the
     * Handler constructor throws.
     */
    public DeviceSearchManager()
    {
        this.cache = MyApplication.getInstance().getCache();
        this.handler = new WeakSearchHandler(this);

        cache.getHandlerMap().put(TAG, this.handler);
    }

    /**
     * The order clear, parse, refresh, copy matters: parsing appends to scannedDevices, so without
     * the clear the devices of the previous scan would be refreshed and sent again alongside the
     * new ones.
     */
    @Override
    public final void deviceScanResult(JSONObject json)
    {
        LogEx.w(TAG, "deviceScanResult json:" + json.toString());

        // This is an alias, not a copy. The same list is cleared and refilled, and m.obj receives
        // a copy of it.
        List<Hc100> hcDevices = scannedDevices;
        // Emptied first so that afterwards the cache holds only the devices refreshDevices puts
        // back from this reply.
        cache.getTaskCache().clear();

        hcDevices.clear();

        // The parsed devices land in hcDevices itself, as it is the same list; if a JSONException
        // stops parsing partway, the devices added before it are still refreshed and sent.
        parseScanResult(json);
        refreshDevices(hcDevices);

        // 视图显示相关操作
        Message m = Message.obtain();
        m.what = 19;
        // Copied so receivers keep this scan's devices after the next scan clears scannedDevices;
        // the Hc100 objects inside are shared, not copied.
        m.obj = new ArrayList<Hc100>(hcDevices);
        AppUtils.dispatchMessage(m, AddSTBActivity.class.getSimpleName(),
                MainActivity.class.getSimpleName());
    }

    /**
     * Builds one Hc100 per index below totalcount, reading element i of each parallel array hcid,
     * stbname, localip, linktype and mestatus; a missing key or an empty string leaves that field
     * as Hc100 sets it, and only hcid is trimmed. Example: totalcount "2" with hcid [" A1 ", "B2"]
     * gives hcId "A1" and then "B2". Without totalcount nothing is added. An index past the end of
     * a present array throws JSONException, which ends the loop and returns null, with earlier
     * devices kept.
     */
    private List<Hc100> parseScanResult(JSONObject json)
    {
        try
        {

            if (json.has("totalcount"))
            {
                // A totalcount of 0 or less adds no device.
                int n = Integer.parseInt(json.getString("totalcount"));
                for (int i = 0; i < n; i++)
                {
                    Hc100 hc100 = new Hc100();

                    if (json.has("hcid"))
                    {
                        String str = json.optJSONArray("hcid").getString(i);
                        if (!TextUtils.isEmpty(str))
                        {
                            hc100.hcId = str.trim();
                        }
                    }

                    if (json.has("stbname"))
                    {
                        String str = json.optJSONArray("stbname").getString(i);
                        if (!TextUtils.isEmpty(str))
                        {
                            hc100.name = str;
                        }
                    }

                    if (json.has("localip"))
                    {
                        String str = json.optJSONArray("localip").getString(i);
                        if (!TextUtils.isEmpty(str))
                        {
                            hc100.innerIp = str;
                        }
                    }

                    if (json.has("linktype"))
                    {
                        JSONArray linktypeArray = json.optJSONArray("linktype");
                        String str = linktypeArray.getString(i);
                        LogEx.e(TAG, "linktype array = " + linktypeArray);
                        if (!TextUtils.isEmpty(str))
                        {
                            hc100.linktype = str;
                        }
                    }

                    if (json.has("mestatus"))
                    {
                        String str = json.optJSONArray("mestatus").getString(i);
                        if (!TextUtils.isEmpty(str))
                        {
                            hc100.mestatus = str;
                        }
                    }

                    // Appended to the field rather than to a local list, which is how the alias in
                    // deviceScanResult sees the results.
                    scannedDevices.add(hc100);
                }
            }
        }
        catch (JSONException e)
        {
            return null;
        }

        return scannedDevices;
    }

    /**
     * For each scanned device, reconciles SdkConfig's backup and primary device with the new scan,
     * then marks the device bound and puts it into the task cache, first removing any entry found
     * under the same hcId.
     */
    private void refreshDevices(List<Hc100> hcDevices)
    {

        if (hcDevices == null || hcDevices.size() <= 0)
        {
            return;
        }

        int deviceCount = hcDevices.size();
        for (int i = 0; i < deviceCount; i++)
        {
            Hc100 current = hcDevices.get(i);
            String deviceId = current.hcId;

            Hc100 database = cache.getTaskCache().get(deviceId);

            // The switch check and the primary update both sit under this test, so when there is
            // no backup device neither runs, even if hc100Primary is set.
            if (SdkConfig.hc100Backup != null)
            {
                // A switch is considered only when SdkConfig.pendingState and
                // SdkConfig.lastNetworkType are both 1 and this device carries the backup's hcId.
                if (SdkConfig.pendingState == 1 && SdkConfig.lastNetworkType == 1)
                {
                    if (deviceId != null && deviceId.equals(SdkConfig.hc100Backup.hcId))
                    {
                        // Example: a backup with linktype "2" and a scan reporting linktype "3"
                        // for the same id leads to a disconnect and a new login; a scan reporting
                        // "2" again leaves the session as it is.
                        if ("2".equals(SdkConfig.hc100Backup.linktype)
                                && ("1".equals(current.linktype) || "3".equals(current.linktype)))
                        {
                            LogEx.w(TAG, "中继方式接入了后续局域网设备发现上报后，主动切换为局域网连接");
                            // The current session is dropped before logging in to the scanned
                            // record, whose innerIp and linktype come from this scan.
                            SessionManager.disconnect();
                            SessionManager.login2Hc(current, AppUtils.prefixWithId("MainActivity"));
                        }
                    }
                }

                // Must stay after the switch check: replacing hc100Backup first would give it the
                // scan's linktype, and the "2" test above could then never match a scan reporting
                // "1" or "3".
                if (SdkConfig.hc100Primary != null)
                {
                    if (deviceId != null && deviceId.equals(SdkConfig.hc100Primary.hcId))
                    {
                        // Both fields point at the same scanned object, so a later change made
                        // through one is seen through the other.
                        SdkConfig.hc100Primary = current;
                        SdkConfig.hc100Backup = current;
                    }
                }
            }

            if (database != null)
            {
                cache.getTaskCache().remove(deviceId);
            }

            // Every device in a scan reply is marked bound, whatever its other fields hold.
            current.isBinded = true;
            LogEx.w(TAG, "device scan result = " + current.toString());

            cache.getTaskCache().put(current);
        }
    }

    /**
     * Restarts the 4-second login-fail countdown, so repeated calls push the deadline back. It
     * calls clearLoginFailTimer rather than stopLoginFailTimer, so starting does not reset
     * SdkConfig.syncing.
     */
    @Override
    public final void startLoginFailTimer()
    {
        LogEx.d(TAG, "startLoginFailTimer");
        clearLoginFailTimer();

        loginFailTimer = new Timer();
        loginFailTask = new LoginFailTimerTask(this);
        loginFailTimer.schedule(loginFailTask, 4000);
    }

    /**
     * The timeoutMs parameter shadows the field of the same name, so the value from setTimeoutMs
     * plays no part here. A value of 0 or less becomes 20000 ms, or 20 seconds. Unlike
     * startLoginFailTimer, this goes through stopResponseTimer and so sets SdkConfig.syncing to
     * false first.
     */
    @Override
    public final void startResponseTimer(long timeoutMs)
    {
        LogEx.d(TAG, "startResponseTimer");
        stopResponseTimer();

        responseTimer = new Timer();
        responseTask = new ResponseTimerTask(this);

        if (timeoutMs <= 0)
        {
            timeoutMs = 20000;
        }

        responseTimer.schedule(responseTask, timeoutMs);
    }

    /**
     * Timer.schedule throws IllegalArgumentException for a negative delay, so a negative ms makes
     * the next startTimeoutTimer throw after the old pair is already cancelled; 0 runs the task at
     * once.
     */
    @Override
    public final void setTimeoutMs(int ms)
    {
        this.timeoutMs = ms;
    }

    /**
     * Fires once after 10 seconds; each call discards any pending scan task, so repeated calls
     * push the deadline back.
     */
    @Override
    public final void startScanTimer()
    {
        stopScanTimer();

        scanTimer = new Timer();
        scanTask = new ScanTimerTask(this);
        scanTimer.schedule(scanTask, 10000);
    }

    /**
     * Fires once after 3 seconds; like the other starts, it replaces rather than adds to a pending
     * run.
     */
    @Override
    public final void startRetryTimer()
    {
        stopRetryTimer();

        retryTimer = new Timer();
        retryTask = new RetryTimerTask(this);
        retryTimer.schedule(retryTask, 3000);
    }

    /**
     * 86400000 ms is 24 hours. The task runs once and does not reschedule itself, so another
     * startDailyTimer call is needed for each following day.
     */
    @Override
    public final void startDailyTimer()
    {
        stopDailyTimer();

        dailyTimer = new Timer();
        dailyTask = new DailyTimerTask(this);
        dailyTimer.schedule(dailyTask, 86400000);
    }

    @Override
    public final void startTimeoutTimer()
    {
        stopTimeoutTimer();

        timeoutTimer = new Timer();
        timeoutTask = new TimeoutTimerTask(this);
        timeoutTimer.schedule(timeoutTask, this.timeoutMs);
    }

    /**
     * Cancelling the Timer ends its thread and drops its queued task. Nulling both fields lets
     * later starts and stops see that nothing is pending, and a call with nothing scheduled does
     * nothing. The other stop and clear methods follow the same steps.
     */
    @Override
    public final void stopScanTimer()
    {
        if (this.scanTimer != null)
        {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (this.scanTask != null)
        {
            scanTask.cancel();
            scanTask = null;
        }
    }

    /**
     * Also resets SdkConfig.syncing, the flag LoginFailTimerTask sets, so ending either the
     * response wait or the login-fail wait clears it.
     */
    @Override
    public final void stopResponseTimer()
    {
        SdkConfig.syncing = false;
        clearResponseTimer();
    }

    /**
     * Package-private so ResponseTimerTask can clear its pair from the timer thread without
     * touching SdkConfig.syncing. Timer.cancel called from inside its own running task lets that
     * run finish and stops any further run.
     */
    final void clearResponseTimer()
    {
        LogEx.d(TAG, "clearTimer");

        if (this.responseTimer != null)
        {
            responseTimer.cancel();
            responseTimer = null;
        }

        if (this.responseTask != null)
        {
            responseTask.cancel();
            responseTask = null;
        }
    }

    @Override
    public final void stopLoginFailTimer()
    {
        SdkConfig.syncing = false;
        clearLoginFailTimer();
    }

    /**
     * LoginFailTimerTask uses this instead of stopLoginFailTimer, so SdkConfig.syncing stays true
     * after it fires.
     */
    final void clearLoginFailTimer()
    {
        LogEx.d(TAG, "clearLoginFailTimer");

        if (this.loginFailTimer != null)
        {
            loginFailTimer.cancel();
            loginFailTimer = null;
        }

        if (this.loginFailTask != null)
        {
            loginFailTask.cancel();
            loginFailTask = null;
        }
    }

    @Override
    public final void stopRetryTimer()
    {
        if (this.retryTimer != null)
        {
            retryTimer.cancel();
            retryTimer = null;
        }

        if (this.retryTask != null)
        {
            retryTask.cancel();
            retryTask = null;
        }
    }

    @Override
    public final void stopDailyTimer()
    {
        if (this.dailyTimer != null)
        {
            dailyTimer.cancel();
            dailyTimer = null;
        }

        if (this.dailyTask != null)
        {
            dailyTask.cancel();
            dailyTask = null;
        }
    }

    @Override
    public final void stopTimeoutTimer()
    {
        if (this.timeoutTimer != null)
        {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        if (this.timeoutTask != null)
        {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Each task holds its manager strongly, so a scheduled task keeps the manager reachable until
     * the task runs or is cancelled.
     */
    static final class LoginFailTimerTask extends TimerTask
    {
        LoginFailTimerTask(final DeviceSearchManager owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            // Set before the message goes out and left true, since run ends with
            // clearLoginFailTimer.
            SdkConfig.syncing = true;
            Message m = Message.obtain();
            m.what = 1;
            AppUtils.dispatchMessage(m, MainActivity.class.getSimpleName());

            owner.clearLoginFailTimer();
        }

        final DeviceSearchManager owner;
    }

    /**
     * The response timeout message goes to 11 receivers, named by simple class name.
     */
    static final class ResponseTimerTask extends TimerTask
    {
        ResponseTimerTask(final DeviceSearchManager owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            Message message = Message.obtain();
            message.what = 4;
            AppUtils.dispatchMessage(message, SearchClidAdapter.class.getSimpleName(),
                    DownloadActivity.class.getSimpleName(),
                    TransferBTDownFragment.class.getSimpleName(),
                    BTDownloadMgr.class.getSimpleName(), CaptureActivity.class.getSimpleName(),
                    HcImageLoader.class.getSimpleName(), DirectoryAdapter.class.getSimpleName(),
                    ContactsBackupAndRestoreActivity.class.getSimpleName(),
                    CaptureTestActivity.class.getSimpleName(), MainActivity.class.getSimpleName(),
                    LocalMusicPlayerActivity.class.getSimpleName());

            owner.clearResponseTimer();
        }

        final DeviceSearchManager owner;
    }

    /**
     * This and the remaining tasks share one shape: one message to the named receivers, then the
     * owner's matching stop method, which cancels and nulls the pair that just ran.
     */
    static final class ScanTimerTask extends TimerTask
    {
        ScanTimerTask(final DeviceSearchManager owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            Message m = Message.obtain();
            m.what = 6;
            AppUtils.dispatchMessage(m, AddSTBActivity.class.getSimpleName());

            owner.stopScanTimer();
        }

        final DeviceSearchManager owner;
    }

    static final class RetryTimerTask extends TimerTask
    {
        RetryTimerTask(final DeviceSearchManager owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            Message m = Message.obtain();
            m.what = 7;
            AppUtils.dispatchMessage(m, SessionManager.class.getSimpleName());

            owner.stopRetryTimer();
        }

        final DeviceSearchManager owner;
    }

    static final class DailyTimerTask extends TimerTask
    {
        DailyTimerTask(final DeviceSearchManager owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            Message m = Message.obtain();
            m.what = 9;
            AppUtils.dispatchMessage(m, MainActivity.class.getSimpleName());

            owner.stopDailyTimer();
        }

        final DeviceSearchManager owner;
    }

    /**
     * The delay is the owner's timeoutMs field as it stood when startTimeoutTimer ran.
     */
    static final class TimeoutTimerTask extends TimerTask
    {
        TimeoutTimerTask(final DeviceSearchManager owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            Message m = Message.obtain();
            m.what = 604;
            AppUtils.dispatchMessage(m, OperationActivity.class.getSimpleName(),
                    MainActivity.class.getSimpleName());

            owner.stopTimeoutTimer();
        }

        final DeviceSearchManager owner;
    }
}
