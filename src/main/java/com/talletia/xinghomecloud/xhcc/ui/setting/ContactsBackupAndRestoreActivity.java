/*
 * Drives a settings screen that backs up the phone's contacts, restores contacts held only in the
 * cloud copy, exports vCards and clears all vCards for an account. Setup in onCreate builds one
 * shared Timer and the two handler objects behind the BackupManager; onResume rebuilds views,
 * registers for EventBus events and starts the contact load and backup queries. Results come back
 * through onDataLoaded, for the loaded contact list or the end of a restore, and through the
 * package-level static helpers, which update dots, backup info and timer state on a given
 * activity. Buttons stay disabled while any operation runs and are re-enabled only by those result
 * paths.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchCondition;
import com.talletia.xinghomecloud.xhcc.sdk.entity.StorageInfo;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ActivityLaunchEvent;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventBus;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventSubscribe;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ContactLoadTask;
import com.talletia.xinghomecloud.xhcc.util.ContactsRestoreTask;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ContactsBackupAndRestoreActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = ContactsBackupAndRestoreActivity.class.getSimpleName();

    /**
     * Delay and repeat interval in milliseconds for both progress timer tasks, so the first tick
     * comes after 500 ms and then one every 500 ms.
     */
    private int timerPeriod = 500;

    ContactsBackupDotHandler queryListener;
    private ContactsBackupHandler syncListener;
    BackupManager syncManager;
    /**
     * One Timer is shared by the backup and restore tasks; cancelTimer cancels it and sets it to
     * null, so every scheduling site recreates it first.
     */
    private Timer timer;
    private CloudCacheDatabase databaseProxy;
    /**
     * Holds the five progress dot views looked up in onResume; selectDot indexes into it, so an
     * index outside 0 to 4 throws.
     */
    View[] progressDots;
    /**
     * Current and maximum frame counters, written back to 0 and 4 by the static reset helpers.
     */
    int dotFrame = 0;
    int dotFrameLimit = 4;

    private RelativeLayout contactLayout;
    private TextView contactCountText;// 号码簿显示个数
    private TextView rangeText;
    private TextView pathText;
    CheckBox autoBackupCheckbox;
    TextView progressText;
    TextView stbText;
    RelativeLayout vcfsLayout;// 导出按钮
    private TextView vcfsArrowText;// 显示当前设置路径
    RelativeLayout cloneLayout;// 换机
    Button restoreButton;

    private CommonDialog unbindDialog;
    private CommonDialog restoreDialog;
    private CommonDialog exportDialog;

    private ContactsBackupForwardTask backupTimerTask;
    private ContactsBackupReverseTask restoreTimerTask;

    /**
     * Mirrors the stored auto-backup flag; startBackup clears it so a later contact load does not
     * start a second backup on its own.
     */
    private boolean autoBackup = false;
    private boolean contactsLoaded = false;
    /**
     * Set only when a restore is confirmed; while true, onDataLoaded reads each event as a restore
     * result instead of a contact list.
     */
    private boolean restoring = false;
    /**
     * Becomes true once any data event arrives; the checkbox and restore confirm paths check it
     * before using the contact lists.
     */
    private boolean contactsReady = false;
    /**
     * Last backup time string from StorageInfo, kept so unchecking auto backup can redraw the
     * last-backup text without a new query.
     */
    private String backupTime;

    /**
     * Local phone contacts, first taken from the page cache and then replaced by the list
     * delivered in onDataLoaded; its size drives the count text.
     */
    private List<SearchCondition> backupContacts = new ArrayList<>();
    /**
     * Copy of the contacts sent to the last restore, appended to backupContacts only when that
     * restore reports success.
     */
    private List<SearchCondition> restoredContacts = new ArrayList<>();
    /**
     * Cloud-side contacts, package-visible; a non-empty list is what lets the restore button be
     * enabled and is the source for the restore difference.
     */
    List<SearchCondition> cloudContacts = new ArrayList<>();
    /**
     * Cleared after the first successful restore on this instance.
     */
    private boolean firstRestore = true;
    String accountName;
    String rootFolder = "";
    private String movePath;
    private String remoteRootPath;

    private String[] permissions = { Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    List<String> pendingNames = new ArrayList<>();
    boolean initialAutoBackup = true;

    // 只选中指定位置的进度点
    static void selectDot(ContactsBackupAndRestoreActivity activity, int index) {
        // Clears the selection on every dot first so exactly one dot shows as selected after the
        // call.
        for (View dot : activity.progressDots) {
            dot.setSelected(false);
        }
        activity.progressDots[index].setSelected(true);
    }

    /**
     * Package-level entry points take the activity as a parameter and call its private members on
     * that instance.
     */
    static void showBackupInfo(ContactsBackupAndRestoreActivity activity, StorageInfo info) {
        activity.processBackupInfo(info);
    }

    static void finishBackup(ContactsBackupAndRestoreActivity activity, StorageInfo info) {
        // Stops the progress animation before redrawing; because processBackupInfo runs
        // afterwards, its rule on the mount path value decides the final restore button state.
        activity.cancelTimer();
        if (activity.cloudContacts != null && activity.cloudContacts.size() > 0) {
            activity.restoreButton.setEnabled(true);
        }
        activity.processBackupInfo(info);
    }

    /**
     * Each reset helper writes the field and returns the same constant it stored.
     */
    static int resetDotFrame(ContactsBackupAndRestoreActivity activity) {
        activity.dotFrame = 0;
        return 0;
    }

    static int resetDotFrameLimit(ContactsBackupAndRestoreActivity activity) {
        activity.dotFrameLimit = 4;
        return 4;
    }

    static boolean clearInitialAutoBackup(ContactsBackupAndRestoreActivity activity) {
        activity.initialAutoBackup = false;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_contacts_backup);
        setImmerse(this);
        setTitle(R.string.text_phone_contacts_backup);
        initBackButton(true, null);
        accountName = AppUtils.getLastLogin();

        // Created here and again in each scheduling path, since cancelTimer leaves the field null.
        timer = new Timer();
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        queryListener = new ContactsBackupDotHandler(this);
        syncListener = new ContactsBackupHandler(this);
        // The manager is tagged with this class name and reports through syncListener, which holds
        // a reference to this activity.
        syncManager = new BackupManager(TAG, syncListener);
        BackupManager.querydiskMountList();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending backup or restore tick before the views go away.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Pairs with the register call in onResume so onDataLoaded stops receiving events after
        // destruction.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Views are looked up again on each resume, so fields always point at the current layout's
        // views.
        contactCountText =  (TextView) findViewById(R.id.setting_contacts_backup_tx);
        stbText = (TextView) findViewById(R.id.setting_contacts_backup_stb);
        progressText = (TextView) findViewById(R.id.setting_contacts_backup_progress);
        restoreButton = (Button) findViewById(R.id.setting_contacts_restore_btn);
        restoreButton.setOnClickListener(this);

        progressDots = new View[] { findViewById(R.id.setting_contacts_backup_dot1),
                findViewById(R.id.setting_contacts_backup_dot2), findViewById(R.id.setting_contacts_backup_dot3),
                findViewById(R.id.setting_contacts_backup_dot4), findViewById(R.id.setting_contacts_backup_dot5) };

        // 范围
        rangeText = (TextView) findViewById(R.id.setting_backup_contact_range_tx);
        rangeText.setEnabled(false);
        // 路径
        pathText = (TextView) findViewById(R.id.setting_backup_contact_path_tx);
        pathText.setEnabled(false);

        contactLayout = (RelativeLayout) findViewById(R.id.setting_backup_contact_layout);
        contactLayout.setOnClickListener(this);
        contactLayout.setClickable(false);// 外置存储器开始默认不可点，机顶盒查询联系人得到数据后回调再可点击

        vcfsLayout = (RelativeLayout) findViewById(R.id.setting_backup_contact_vcfs_layout);
        vcfsLayout.setOnClickListener(this);
        cloneLayout = (RelativeLayout) findViewById(R.id.setting_backup_contact_clone);
        cloneLayout.setOnClickListener(this);
        autoBackupCheckbox = (CheckBox) findViewById(R.id.setting_auto_backup_checkbox);
        autoBackupCheckbox.setOnClickListener(this);

        // Dialogs and the stored checkbox state are set up only when both SdkConfig values differ
        // from -1; otherwise the dialogs stay null and the click paths that test for null show
        // nothing.
        if (SdkConfig.pendingState != -1 && SdkConfig.lastNetworkType != -1) {
            // The stored flag is keyed by account and primary hcId, the same pair the checkbox
            // click writes.
            boolean backupEnabled = databaseProxy.isBackedUp(SdkConfig.cloudAccount.getAccount(),
                    SdkConfig.hc100Primary.hcId);
            autoBackupCheckbox.setChecked(backupEnabled);
            if (!backupEnabled) {
                // Clears the initial flag when no auto backup is stored, so it stays true only
                // when auto backup was on at entry.
                initialAutoBackup = false;
            }
            autoBackup = backupEnabled;
            vcfsArrowText = (TextView) findViewById(R.id.setting_backup_contact_vcfs_arrow);

            unbindDialog = new CommonDialog(this);
            unbindDialog.setTitle(R.string.text_clear_all);
            unbindDialog.setContentView(R.layout.view_common_dialog_editview);
            unbindDialog.setMessage(R.string.text_contact_clear_all);
            unbindDialog.setBottomButton(R.layout.view_stb_unbind_bottom);

            restoreDialog = new CommonDialog(this);
            restoreDialog.setTitle(R.string.text_clear_all);
            restoreDialog.setContentView(R.layout.view_common_dialog_editview);
            restoreDialog.setMessage(R.string.text_contact_restore_comfire);
            restoreDialog.setBottomButton(R.layout.view_contact_restore_bottom);

            // 导出到外置存储器
            exportDialog = new CommonDialog(this);
            exportDialog.setTitle(R.string.text_clear_all);
            exportDialog.setContentView(R.layout.view_common_dialog_editview);
            // The confirm message is formatted with the last-login account name.
            exportDialog.setMessage(String.format(getResources().getString(
                    R.string.text_contact_move_comfire), accountName));
            exportDialog.setBottomButton(R.layout.view_contact_export_bottom);
        }

        // 查询备份结果消息
        BackupManager.querydiskMountList();
        // Registered after the query calls are made so onDataLoaded receives the loaded contact
        // list or restore result.
        EventBus.getInstance().register(this);

        // 查询缓存的联系人信息的个数和联系人信息情况
        backupContacts.clear();
        // Shows the cached count at once, before the fresh load finishes and replaces the list.
        backupContacts = MyApplication.getInstance().getCache().getPageCache().getItems();
        updateCountText();

        // Controls stay disabled and contactsReady false until the load task delivers its result
        // through onDataLoaded.
        contactsReady = false;
        restoreButton.setEnabled(false);
        autoBackupCheckbox.setEnabled(false);
        vcfsLayout.setEnabled(false);
        cloneLayout.setEnabled(false);
        // 获取联系人信息
        new ContactLoadTask(false).execute();

        // Asks for the contact count and backup info for the last-login account; the replies
        // arrive through the handlers.
        BackupManager.queryContactsNum(accountName);
        BackupManager.queryContactsBackup(accountName);
    }

    @EventSubscribe
    public void onDataLoaded(ActivityLaunchEvent event) {
        LogEx.d(TAG, "onPreLoadDataReady");
        // Any event marks the data as ready, whether it is a contact list or a restore result.
        contactsReady = true;

        if (restoring) {
            if (event.data instanceof SearchCondition) {
                // During a restore the event carries a SearchCondition whose selected flag reports
                // whether the restore finished successfully.
                boolean restoreEnd = ((SearchCondition) event.data).getSelected();
                LogEx.w(TAG, "onPreLoadDataReady isRestoreEnd:" + restoreEnd);

                if (restoreEnd) {
                    // Both outcomes re-enable the buttons and stop the timer; only success merges
                    // the restored contacts into the local list and count.
                    resetRestoreState();
                    progressText.setText(R.string.text_phone_contacts_restore_success);

                    backupContacts.addAll(restoredContacts);
                    updateCountText();
                    // After this, further confirms on the same instance report success at once
                    // without starting another restore.
                    firstRestore = false;
                } else {
                    progressText.setText(R.string.text_phone_contacts_restore_fail);
                    resetRestoreState();
                }
            }
        } else {
            LogEx.w(TAG, "query contacts finish");

            // Matches only the exact java.util.ArrayList class; any other List type is ignored and
            // the screen keeps its disabled state.
            if (event.data.getClass().getName().equals("java.util.ArrayList")) {
                LogEx.w(TAG, "isarray");
                contactsReady = true;
                backupContacts.clear();
                backupContacts = (List<SearchCondition>) event.data;
                LogEx.w(TAG, "contacts size:" + backupContacts.size());
                if (backupContacts == null) {
                    Toast.makeText(this, getString(R.string.text_phone_contacts_query_exception),
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    LogEx.w(TAG, "mlstContacts");
                    LogEx.w(TAG, "mlstContactsCloud");
                    contactsLoaded = true;
                    updateCountText();
                    // With auto backup on, the fresh list is uploaded at once and controls stay
                    // disabled until the backup finishes; otherwise the controls are enabled here.
                    if (autoBackup) {
                        startBackup();
                    } else {
                        LogEx.w(TAG, "mlstContactsCloud size:" + cloudContacts.size());
                        // Restore is offered only when the cloud list has at least one contact.
                        if (cloudContacts == null || cloudContacts.size() <= 0) {
                            restoreButton.setEnabled(false);
                        } else {
                            restoreButton.setEnabled(true);
                        }
                        autoBackupCheckbox.setEnabled(true);
                        vcfsLayout.setEnabled(true);
                        cloneLayout.setEnabled(true);
                    }
                }
            }
        }
    }

    private static void logContacts(List<SearchCondition> conds) {
        // Writes every contact and each of its nested filter, tag, size, type and source entries
        // to the warning log, one line per entry.
        for(int i = 0 ; i < conds.size() ; i++)
        {
            SearchCondition condition = conds.get(i);
            LogEx.w(TAG, "contact i:"+i+ " getName:"+condition.getKeyword()+" getNickname:"+condition.getDeviceId()+
                    " getNote:"+condition.getCategory()+" getOrganization:"+condition.getPath());
            for (int j = 0; j < condition.getFilters().size(); j++) {
                LogEx.w(TAG, "contact getAddrsm:"+i+ " getAddr:"+condition.getFilters().get(j).getName()+" getCustom:"
                +condition.getFilters().get(j).getValue());
            }
            for (int j = 0; j < condition.getTags().size(); j++) {
                LogEx.w(TAG, "contact getEmailsl:"+i+ " getCustom:"+condition.getTags().get(j).getValue()+
                        " getEmailaddr:"+condition.getTags().get(j).getName());
            }
            for (int j = 0; j < condition.getSizes().size(); j++) {
                LogEx.w(TAG, "contact getImsj:"+i+ " getCustomname:"+condition.getSizes().get(j).getKey()+
                        " getInfo:"+condition.getSizes().get(j).getLabel());
            }
            for (int j = 0; j < condition.getTypes().size(); j++) {
                LogEx.w(TAG, "contact getTelsk:"+i+ " getCustom:"+condition.getTypes().get(j).getValue()+
                        " getNumber:"+condition.getTypes().get(j).getName()+" size:"+condition.getTypes().size()+
                        " type:"+condition.getTypes().get(j).getCode());
            }
            for (int j = 0; j < condition.getSources().size(); j++) {
                LogEx.w(TAG, "contact getWebsk:"+i+ " getCustomname:"+condition.getSources().get(j).getKey()+
                        " getWebsite:"+condition.getSources().get(j).getLabel());
            }


        }
    }

    private void updateCountText() {
        // A null list leaves the previous count text in place.
        if (backupContacts != null) {
            contactCountText.setText(String.format(getString(R.string.text_phone_contacts_backup_num),
                    backupContacts.size()));
        }
    }

    final void cancelTimer() {
        // Does nothing when the timer is already null, so it can be called more than once.
        if (timer != null) {
            LogEx.d(TAG, "cancel timer");
            for (View dot : progressDots) {
                dot.setSelected(false);
            }
            // A cancelled java.util.Timer cannot schedule again, which is why the field is set to
            // null and recreated before the next schedule.
            timer.cancel();
            timer = null;
        }
    }

    private void startBackup() {
        // Cleared first so the auto-backup path in onDataLoaded fires only once per stored
        // setting.
        autoBackup = false;
        progressText.setText(R.string.text_phone_contacts_backup_now);

        if (timer == null) {
            timer = new Timer();
        }
        // Cancels any earlier backup task so two tasks never tick on the shared timer together.
        if (backupTimerTask != null) {
            backupTimerTask.cancel();
        }
        backupTimerTask = new ContactsBackupForwardTask(this);
        timer.schedule(backupTimerTask, timerPeriod, timerPeriod);

        // All actions are disabled until finishBackup or processBackupInfo re-enables them.
        restoreButton.setEnabled(false);
        autoBackupCheckbox.setEnabled(false);
        vcfsLayout.setEnabled(false);
        cloneLayout.setEnabled(false);

        // Sends the whole local list for the last-login account; the result comes back through the
        // handlers.
        BackupManager.startContactsBackup(accountName, backupContacts);
    }

    // 打印backupContacts中不在currentContacts里的联系人
    private static void mergeContacts(List<SearchCondition> currentContacts,
                                      List<SearchCondition> backupContacts) {
        // Works on a copy of the second list, dropping entries that equal one in the first, so
        // neither argument list is changed; the remainder is only logged.
        LogEx.w(TAG, "0 listMerger ");
        List<SearchCondition> temp = new ArrayList<SearchCondition>();
        temp.addAll(backupContacts);
        int length = temp.size();
        for (int i = 0; i < length; i++) {
            SearchCondition each = temp.get(i);
            if(currentContacts.indexOf(each)>=0) {
                temp.remove(each);
            }
        }
        LogEx.w(TAG, "1 temp ");
        logContacts(temp);
    }

    private void resetRestoreState() {
        // Shared by the success, failure and nothing-to-restore paths; autoBackupCheckbox is not
        // touched here.
        restoring = false;
        restoreButton.setEnabled(true);
        vcfsLayout.setEnabled(true);
        cloneLayout.setEnabled(true);
        cancelTimer();
    }

    private void processBackupInfo(StorageInfo info) {
        // The mount path string is shown as the device value and compared to "0"; the video space
        // string holds the backup path.
        String stb = info.getMountPath();
        String path = info.getVideoSpace();
        if (!TextUtils.isEmpty(stb)) {
            LogEx.w(TAG, "mtxtStb processBackupInfo:" +stb);
            stbText.setText(String.format(getString(R.string.text_phone_contacts_backup_stb_num), stb));
        }

        if (!TextUtils.isEmpty(path)) {
            // Keeps everything before the last slash, so "a/b/c.vcf" gives "a/b", the folder later
            // passed to LocalFolderActivity.
            remoteRootPath = path.substring(0, path.lastIndexOf("/"));
            LogEx.w(TAG, "rootFolder:" + rootFolder);

            // The path label is built from the home cloud string plus a fixed "contact" folder,
            // not from the received path.
            String mpath = getResources().getString(R.string.home_cloud) + File.separator + "contact";
            LogEx.w(TAG, "mpath:" + mpath);
            pathText.setText(mpath);
            pathText.setEnabled(true);
            contactLayout.setEnabled(true);
            contactLayout.setClickable(true);
            rangeText.setClickable(true);
            rangeText.setEnabled(true);
        }

        // A value of "0" disables restore, export and clone; any other value, including null or
        // empty, enables the restore button.
        if ("0".equals(stb)) {
            restoreButton.setEnabled(false);
            vcfsLayout.setEnabled(false);
            cloneLayout.setEnabled(false);
        } else {
            restoreButton.setEnabled(true);
        }

        String status = info.getDiskFreeSpace();
        // Status "0" treats the backup as idle: the disk total space value is the last backup time
        // and the controls are enabled; "1" shows backup in progress and disables them.
        if ("0".equals(status)) {
            String jsstring = info.getDiskTotalSpace();
            backupTime = info.getDiskTotalSpace();
            updateBackupTime(jsstring);

            autoBackupCheckbox.setEnabled(true);
            vcfsLayout.setEnabled(true);
            cloneLayout.setEnabled(true);
        } else if ("1".equals(status)) {
            autoBackupCheckbox.setEnabled(false);
            progressText.setText(R.string.text_phone_contacts_backup_now);
            restoreButton.setEnabled(false);
            vcfsLayout.setEnabled(false);
            cloneLayout.setEnabled(false);

            // Passes a 5000 ms timeout to the shared listener's response timer while the status
            // shows backup in progress.
            ListenerHolder.getListener().startResponseTimer(5000L);
        }
    }

    private void updateBackupTime(String jsstring) {
        // Picks the most specific label: today, yesterday or the day before with the time part,
        // then month and day within this year, else the full date.
        if (!TextUtils.isEmpty(jsstring)) {
            String laststring;
            try {
                if (DateUtil.isToday(jsstring)) {
                    LogEx.d(TAG, "today");// 今天
                    laststring = String.format(getResources().getString(R.string.text_backup_last),
                            String.format(getResources().getString(R.string.text_today),
                                    DateUtil.timePart(jsstring)));
                    progressText.setText(laststring);
                } else if (DateUtil.isYesterday(jsstring)) {
                    LogEx.d(TAG, "yesterday");// 昨天
                    laststring = String.format(getResources().getString(R.string.text_backup_last),
                            String.format(getResources().getString(R.string.text_yesterday),
                                    DateUtil.timePart(jsstring)));
                    progressText.setText(laststring);
                } else if (DateUtil.isDayBeforeYesterday(jsstring)) {
                    LogEx.d(TAG, "LastYesterday");// 前天
                    laststring = String.format(getResources().getString(R.string.text_backup_last),
                            String.format(getResources().getString(R.string.text_beforeyesterday),
                                    DateUtil.timePart(jsstring)));
                    progressText.setText(laststring);
                } else if (DateUtil.isSameYear(jsstring)) {
                    LogEx.d(TAG, "SameYear");// 本年
                    laststring = String.format(getResources().getString(R.string.text_backup_last),
                            DateUtil.monthDay(jsstring));
                    progressText.setText(laststring);
                } else {
                    laststring = String.format(getResources().getString(R.string.text_backup_last),
                            DateUtil.datePart(jsstring));
                    progressText.setText(laststring);
                }
            } catch (RuntimeException e) {
                // A RuntimeException from the date parsing is logged and progressText keeps its
                // previous text.
                e.printStackTrace();
            }
        } else {
            // Null or empty input shows the no-backup-time message.
            progressText.setText(getResources().getString(R.string.text_no_backup_time));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(TAG, "data:" + data);
        LogEx.d(TAG, "requescode:" + requestCode);
        // Returns before the switch when no result Intent came back, so nothing is changed.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Request code 14 carries the chosen display directory under KEY_DIR and the upload
            // path under UPLOADPATH.
            case 14:
                if (data != null) {
                    String key = data.getStringExtra("KEY_DIR");
                    movePath = data.getStringExtra("UPLOADPATH");
                    LogEx.w(TAG, "remote path = " + key);
                    LogEx.w(TAG, "mContactMovepath = " + movePath);
                    vcfsArrowText.setText(getResources()
                            .getString(R.string.text_contact_move_to) + key);

                    // Both values are stored through AppUtils so the chosen move location is kept
                    // beyond this screen.
                    AppUtils.setContactMoveDirPath(key);
                    AppUtils.setContactMovePath(movePath);
                }
        }
    }


    /**
     * Public forwarder with a single View parameter, so any view routed here is handled by the
     * same id switch in onClick.
     */
    public void doBtnAction(View view) {
        onClick(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_auto_backup_checkbox: {
            // Without both SdkConfig values set, the click is ignored and nothing is stored.
            if (SdkConfig.pendingState == -1 || SdkConfig.lastNetworkType == -1) {
                return;
            }

            boolean checked = autoBackupCheckbox.isChecked();
            // Reads the state after the click has toggled it, so checked means the user just
            // turned auto backup on.
            autoBackup = checked;

            ContentValues values = new ContentValues();
            values.put("account", SdkConfig.cloudAccount.getAccount());
            values.put("hcid", SdkConfig.hc100Primary.hcId);
            values.put("backupstatus", checked ? 1 : 0);

            if (checked) {
                if (!restoring) {
                    // Deleting before adding keeps a single row for the account and hcId pair.
                    databaseProxy.deleteBackup(SdkConfig.cloudAccount.getAccount(), SdkConfig.hc100Primary.hcId);
                    databaseProxy.addBackup(values);
                    progressText.setText(R.string.text_phone_contacts_query_now);

                    // If contacts are not loaded yet, the backup starts from onDataLoaded instead,
                    // since autoBackup is now true.
                    if (contactsReady) {
                        startBackup();
                    }
                }
            } else {
                // Turning it off updates the row to status 0 and puts the last-backup text back in
                // place of any progress text.
                databaseProxy.updateBackup(SdkConfig.cloudAccount.getAccount(), SdkConfig.hc100Primary.hcId, values);
                updateBackupTime(backupTime);
            }
            break;
        }

        case R.id.setting_backup_contact_layout: {
            Intent intent = new Intent(this, LocalFolderActivity.class);
            // FROM_TYPE 5 and the remote root path from processBackupInfo are passed to the folder
            // screen.
            intent.putExtra("FROM_TYPE", 5);
            intent.putExtra("path", remoteRootPath);
            startActivity(intent);
            break;
        }

        case R.id.setting_backup_contact_vcfs_layout:
        	// 导出
            if (exportDialog != null && !exportDialog.isShowing()) {
                exportDialog.showAtBottom();
            }
            break;

        case R.id.setting_backup_contact_clone:
            if (unbindDialog != null && !unbindDialog.isShowing()) {
                unbindDialog.showAtBottom();
            }
            break;

        case R.id.setting_contacts_restore_btn:
            LogEx.w(TAG, "setting_contacts_restore_btn");
            if(restoreDialog != null && !restoreDialog.isShowing()){
                restoreDialog.showAtBottom();
            }
            break;

        case R.id.btn_export_cancle:
            // The export, restore and unbind cancel and ok ids come from the dialogs' bottom
            // button layouts.
            exportDialog.dismiss();
            break;

        case R.id.btn_export_ok:
        	BackupManager.exportVcard(SdkConfig.cloudAccount.getAccount());// 名片导出
            exportDialog.dismiss();
            // Controls are disabled after the export request and stay so until a later backup-info
            // update enables them.
            autoBackupCheckbox.setEnabled(false);
            restoreButton.setEnabled(false);
            vcfsLayout.setEnabled(false);
            cloneLayout.setEnabled(false);
            break;

        case R.id.btn_restore_cancle:
            restoreDialog.dismiss();
            break;

        case R.id.btn_restore_ok:
        	// 恢复名片
            restoreDialog.dismiss();
            // The dialog is dismissed before the check, so an ignored confirm still closes it.
            if (SdkConfig.pendingState == -1 || SdkConfig.lastNetworkType == -1) {
                return;
            }
            // Restoring against an unloaded local list would produce a wrong difference, so the
            // user is asked to wait instead.
            if (!contactsReady) {
                ToastUtil.showToast(R.string.text_phone_contacts_query_wait);
                break;
            }

            LogEx.w(TAG, "setting_contacts_restore_btn true");
            // Must be set before the restore task runs so its completion event is read as a
            // restore result.
            restoring = true;// 此restoring影响回调的初始化流程
            restoreButton.setEnabled(false);
            vcfsLayout.setEnabled(false);
            cloneLayout.setEnabled(false);
            progressText.setText(R.string.text_phone_contacts_restore_now);

            // Same recreate-then-replace pattern as startBackup, so only one restore task ticks on
            // the timer.
            if (timer == null) {
                timer = new Timer();
            }
            if (restoreTimerTask != null) {
                restoreTimerTask.cancel();
            }
            restoreTimerTask = new ContactsBackupReverseTask(this);
            timer.schedule(restoreTimerTask, timerPeriod, timerPeriod);

            // 查出cloudContacts中不同的联系人
            List<SearchCondition> listCloudExtra = new ArrayList<>();
            // Keeps cloud contacts that have no equal local entry, e.g. cloud {A, B, C} and local
            // {A} give {B, C} to restore.
            listCloudExtra.addAll(cloudContacts);
            listCloudExtra.removeAll(backupContacts);

            LogEx.w(TAG, "restoreContacts size:" + listCloudExtra.size());
            // firstRestore is cleared once a restore succeeds, so every later confirm on this
            // activity instance reports success without restoring anything. A failed restore leaves
            // it true. Only a new instance starts with it true again.
            if (listCloudExtra.isEmpty() || !firstRestore) {
                // 没有需要恢复的联系人或已恢复过一次，视为恢复完毕
                resetRestoreState();
                LogEx.w(TAG, "restore contacts is empty");
                progressText.setText(R.string.text_phone_contacts_restore_success);
                break;
            }

            // Only logs the list to be restored; the local and cloud lists are not changed.
            mergeContacts(backupContacts, listCloudExtra);
            // Kept so that on success exactly these contacts are added to backupContacts and the
            // count.
            restoredContacts.clear();
            restoredContacts.addAll(listCloudExtra);
            // The restore runs in a task and reports its result through the EventBus to
            // onDataLoaded.
            new ContactsRestoreTask().execute(listCloudExtra);

            break;

        case R.id.btn_bubind_cancle:
        	LogEx.w(TAG, "btn_bubind_cancle");
            unbindDialog.dismiss();
            break;

        case R.id.btn_bubind_ok:
        	// 换机
            BackupManager.clearAllVcard(SdkConfig.cloudAccount.getAccount());
            unbindDialog.dismiss();
            autoBackupCheckbox.setEnabled(false);
            restoreButton.setEnabled(false);
            vcfsLayout.setEnabled(false);
            cloneLayout.setEnabled(false);
            break;

        default:
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 3 is inspected; other codes go straight to the superclass.
        if (requestCode == 3) {
            for (int i = 0; i < grantResults.length; i++) {
                // A result other than 0, Android's PERMISSION_GRANTED, is a denied permission.
                if (grantResults[i] != 0) {
                    // The activity closes only when a rationale should be shown; a denial that
                    // Android will no longer prompt for leaves the screen open.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ToastUtil.showToast(R.string.toast_permissions_warning);
                        this.finish();
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
