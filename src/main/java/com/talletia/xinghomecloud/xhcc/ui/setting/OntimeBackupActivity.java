/*
 * Android screen for setting up a scheduled backup. onCreate builds the views first, then reads
 * the path list, target mount path, status, time, cycle type and weekday digits from the launching
 * intent and shows them. The user can toggle the schedule, pick a time in a bottom dialog wheel
 * picker, or choose repeat days in RepeatActivity. The checkbox sends the whole configuration
 * through BackupManager.setSTBBackup2Disk when turned on; the time confirm and repeat result
 * re-send it while backupStatus is "1". Both back paths return the current status, time, weekdays
 * and cycle type as the result.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.BottomDialog;
import com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker.OnWheelChangeListener;
import com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker.TimePicker;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * All fields below are read and written on the UI thread by the view listeners and lifecycle
 * callbacks.
 */
public class OntimeBackupActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox backupCheckBox;
    private TextView repeatText;
    private RelativeLayout timeLayout;
    private RelativeLayout repeatLayout;
    /**
     * The list RepeatActivity returns under "repeatback"; it is converted to the digit list
     * selectedWeeks before anything is sent.
     */
    private List<String> repeatWeeks = new ArrayList<String>();

    /**
     * 备份任务路径list
     */
    List<String> pathList = new ArrayList<String>();

    /**
     * 自动备份状态
     */
    String backupStatus;

    /**
     * 自动备份时间
     */
    String backupTime;

    /**
     * 备份时间周期类型：0 每天，1 自选星期，-1 未选择
     */
    String backupTimeCycle;

    /**
     * Only the wheel listener writes these three fields, and they are only logged; the confirm
     * handler reads the picker directly.
     */
    int selectHour;
    int selectMinute;
    int selectDate;

    /**
     * 备份目标存储路径
     */
    String targetMountPath;

    /**
     * 已选的重复星期，数字字符串形式
     */
    List<String> selectedWeeks = new ArrayList<String>();

    /**
     * Built in onCreate with this class's simple name and the handler, and released in onDestroy.
     */
    BackupManager backupManager;
    OntimeBackupHandler backupHandler;
    /**
     * Gives the "now" timestamp passed with every setSTBBackup2Disk call.
     */
    SimpleDateFormat dateFormat;
    BottomDialog bottomDialog;
    /**
     * Assigned only when the time row is clicked, and the dialog is shown only after that, so the
     * confirm handler finds it set.
     */
    TimePicker timePicker;
    static final String TAG = OntimeBackupActivity.class.getSimpleName();
    TextView timeText;

    /**
     * Must run before the intent is read in onCreate, since the checkbox and text views it finds
     * are filled from the extras.
     */
    private void initUI() {
        setContentView(R.layout.activity_setting_time_backup);
        setImmerse(this);
        setTitle(R.string.text_ontime_backup);
        initBackButton(true, null);
        backupCheckBox = (CheckBox) findViewById(R.id.setting_time_backup_manager_tx);
        backupCheckBox.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.setting_time_manager_tx);
        repeatText = (TextView) findViewById(R.id.setting_repeat_manager_tx);
        findViewById(R.id.titlebar_layout_left).setOnClickListener(this);
        timeLayout = (RelativeLayout) findViewById(R.id.setting_time_layout);
        timeLayout.setOnClickListener(this);
        repeatLayout = (RelativeLayout) findViewById(R.id.setting_repeat_layout);
        repeatLayout.setOnClickListener(this);

        // The dialog is made once and reused; each time-row click gives it a new content view.
        bottomDialog = new BottomDialog(OntimeBackupActivity.this);
        /**
         * 定时设置 下半部分--> 选择完定时时间
         */
        bottomDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 设置定时备份时间显示
                 */
                int date = timePicker.getPeriod();
                int hour = timePicker.getHour();
                int min = timePicker.getMinute();
                if (0 == date) {
                    if (hour < 10) {
                        if (min < 10) {
                            timeText.setText("0" + String.valueOf(hour) + ":0"
                                    + String.valueOf(min));
                        } else {
                            timeText.setText("0" + String.valueOf(hour) + ":"
                                    + String.valueOf(min));
                        }
                    } else {
                        if (min < 10) {
                            timeText.setText(String.valueOf(hour) + ":0"
                                    + String.valueOf(min));
                        } else {
                            timeText.setText(String.valueOf(hour) + ":"
                                    + String.valueOf(min));
                        }
                    }
                } else if (1 == date) {
                    if (min < 10) {
                        hour = hour + 12;
                        timeText.setText(String.valueOf(hour) + ":0"
                                + String.valueOf(min));
                    } else {
                        hour = hour + 12;
                        timeText.setText(String.valueOf(hour) + ":"
                                + String.valueOf(min));
                    }
                }
                // The time is taken from the displayed text, so the sent value and the shown value
                // always match.
                backupTime = timeText.getText().toString();
                LogEx.d(TAG, "pathlist:" + String.valueOf(pathList));
                LogEx.d(TAG, "targetMountPath:" + targetMountPath);
                LogEx.d(TAG, "backuptim:" + backupTime);
                LogEx.d(TAG, "backupcycle:" + backupTimeCycle);
                // Both the restart and the dismiss sit inside this check.
                if (selectedWeeks != null) {
                    LogEx.d(TAG, "selectweeknum:" + selectedWeeks.toString());

                    // With scheduling off, the new time is only kept locally and handed back on
                    // exit.
                    if (backupStatus.equals("1")) {
                        backupManager.setSTBBackup2Disk(pathList,
                                String.valueOf(pathList.size()), targetMountPath,
                                DateUtil.formatNow(dateFormat), backupTime,
                                backupTimeCycle,
                                selectedWeeks,
                                String.valueOf(selectedWeeks.size()), backupStatus);
                    }
                    bottomDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();

        backupHandler = new OntimeBackupHandler(OntimeBackupActivity.this);
        // Server replies to the backup calls are handled by backupHandler.
        backupManager = new BackupManager(
                OntimeBackupActivity.class.getSimpleName(), backupHandler);
        // 24-hour pattern, used only for the timestamp sent with each backup request.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Intent intent = getIntent();
        if (intent != null) {
            /**
             * pathlist上个页面传递过来的 选择备份路径
             */
            pathList = (List<String>) intent.getSerializableExtra("pathlist");
            targetMountPath = intent.getStringExtra("targetMountPath");

            /**
             * backupstatus上个页面传递过来的 备份状态
             */
            backupStatus = intent.getStringExtra("backupstatus");

            /**
             * backuptime上个页面传递过来的 备份时间
             */
            backupTime = intent.getStringExtra("backuptime");

            /**
             * backuptimecycle上个页面传递过来的 备份时间周期类型
             */
            backupTimeCycle = intent.getStringExtra("backuptimecycle");

            /**
             * backupoptiontime上个页面传递过来的 重复的星期
             */
            selectedWeeks = (List<String>) intent
                    .getSerializableExtra("backupoptiontime");
            // A missing extra must not become null, since later code calls size() and toString()
            // on this list.
            if (selectedWeeks == null) {
                // No days came with the intent: none are chosen yet.
                selectedWeeks = new ArrayList<String>();
            }
        }
        // Only "1" and "0" change the checkbox; any other value leaves it as the layout sets it.
        if (!TextUtils.isEmpty(backupStatus)) {
            if (backupStatus.equals("1")) {
                backupCheckBox.setChecked(true);
            } else if (backupStatus.equals("0")) {
                backupCheckBox.setChecked(false);
            }
        }

        /**
         * 显示传递过来的定时备份时间
         */
        if (!TextUtils.isEmpty(backupTime)) {
            timeText.setText(backupTime);
        }

        /**
         * 显示传递过来的重复星期，周期为0时显示每天
         */
        if (selectedWeeks != null && !TextUtils.isEmpty(backupTimeCycle)) {
            // Sorting orders the single-digit day strings, so ["5","1","3"] becomes ["1","3","5"]
            // before it is turned into day names.
            if (!selectedWeeks.isEmpty()
                    && !backupTimeCycle.equals("0")) {
                Collections.sort(selectedWeeks, sortComparator);
                repeatText.setText(DateUtil.digitsToWeekdayNames(this, selectedWeeks));
            }
            // Cycle "0" shows the every-day text whatever the weekday list holds.
            if (!TextUtils.isEmpty(backupTimeCycle) && backupTimeCycle.equals("0")) {
                repeatText.setText(getResources().getString(R.string.text_everyday));
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogEx.d(TAG, "onback");

        // These four keys must match the title-bar back path in onClick, which builds the same
        // result.
        Intent intent = new Intent();

        /**
         * 定时备份状态
         */
        intent.putExtra("ontimebackustatus", backupStatus);

        /**
         * 定时备份时间
         */
        intent.putExtra("repeattime", backupTime);

        /**
         * 重复周期选择
         */
        intent.putExtra("repeatcycle", (Serializable) selectedWeeks);

        /**
         * 重复周期类型
         */
        intent.putExtra("repeattimecycle", backupTimeCycle);

        // The result is always RESULT_OK, so the caller tells changes apart only by the extras.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One listener serves the checkbox, the time row, the repeat row and the title-bar back
        // button.
        switch (v.getId()) {
            case R.id.setting_time_backup_manager_tx:
                // On click a CheckBox has already toggled, so isChecked() gives the new state the
                // user asked for.
                if (backupCheckBox.isChecked()) {
                    LogEx.d(TAG, "开启定时备份");

                    LogEx.d(TAG, "pathlist:" + pathList);
                    LogEx.d(TAG, "targetMountPath:" + targetMountPath);
                    LogEx.d(TAG, "backuptim:" + backupTime);
                    LogEx.d(TAG, "backupcycle:" + backupTimeCycle);
                    // 判断启动定时备份时
                    // 1.结合界面显示先判断选择备份文件列表是否为空
                    if (pathList.size() <= 0) {
                        // An empty path list reverts the checkbox and returns before backupStatus
                        // is changed, so nothing is sent.
                        ToastUtil.showToast(R.string.text_select_backup_range);
                        backupCheckBox.setChecked(false);
                        return;
                    }
                    // 2.判断备份位置是否为空
                    if (StringUtil.isEmptyString(targetMountPath)) {
                        // The same revert-and-return applies when no target disk path is set.
                        ToastUtil.showToast(R.string.text_select_disk);
                        backupCheckBox.setChecked(false);
                        return;
                    }
                    // The status must be "1" before the call, because it is sent as the last
                    // argument and other paths compare against it.
                    backupStatus = "1";
                    backupManager.setSTBBackup2Disk(pathList, String.valueOf(pathList.size()),
                            targetMountPath, DateUtil.formatNow(dateFormat),
                            backupTime, backupTimeCycle, selectedWeeks,
                            String.valueOf(selectedWeeks.size()), backupStatus);
                } else {
                    LogEx.d(TAG, "停止定时备份");
                    backupStatus = "0";
                    // Turning off calls the static stop method instead of sending the
                    // configuration with status "0".
                    BackupManager.stopSTBBackup2Disk("1");
                }
                break;
            case R.id.setting_time_layout:
                /**
                 * 定时设置
                 */
                final View timePickerView = View.inflate(this, R.layout.view_setting_wheelpicker, null);
                timePicker = (TimePicker) timePickerView.findViewById(R.id.main_wheel_curved);
                /**
                 * 定时设置 上半部分--> 获取滑动的数据
                 */
                timePicker.setOnWheelChangeListener(new OnWheelChangeListener() {
                    @Override
                    public void onChanged(int hour, int min, int date) {
                        selectHour = hour;
                        selectMinute = min;
                        selectDate = date;
                        LogEx.d(TAG, "hour" + selectHour);
                        LogEx.d(TAG, "selectMinute:" + selectMinute);
                        LogEx.d(TAG, "selectDate:" + selectDate);
                    }
                });
                // Setting the content before showAtBottom makes the dialog show this picker and
                // not one from an earlier open.
                bottomDialog.setContentView(timePickerView);
                LogEx.d(TAG, "hour currentitem:" + timePicker.getHour());
                LogEx.d(TAG, "min currentitem:" + timePicker.getMinute());
                LogEx.d(TAG, "date currentitem:" + timePicker.getPeriod());
                bottomDialog.showAtBottom();
                break;
            case R.id.setting_repeat_layout:
                // 跳转重复
                intent = new Intent(OntimeBackupActivity.this,
                        RepeatActivity.class);
                // The current weekday digits go to RepeatActivity, and request code 1000 links its
                // answer to onActivityResult.
                LogEx.d(TAG, "selectweeknum:" + selectedWeeks.toString());
                intent.putExtra("seleckweekNum",
                        (Serializable) selectedWeeks);
                startActivityForResult(intent, 1000);
                break;

            // Title-bar back repeats onBackPressed's result-building; keep the two in step when
            // changing extras.
            case R.id.titlebar_layout_left:
                LogEx.d(TAG, "onback");

                Intent intent1 = new Intent();

                /**
                 * 定时备份状态
                 */
                intent1.putExtra("ontimebackustatus", backupStatus);

                /**
                 * 定时备份时间
                 */
                intent1.putExtra("repeattime", backupTime);

                /**
                 * 重复周期选择
                 */
                intent1.putExtra("repeatcycle", (Serializable) selectedWeeks);

                /**
                 * 重复周期类型
                 */
                intent1.putExtra("repeattimecycle", backupTimeCycle);

                setResult(Activity.RESULT_OK, intent1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Natural string order, which puts single-digit day strings in numeric order.
     */
    private Comparator<String> sortComparator = new Comparator<String>() {

        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    };

    @Override
    protected void onDestroy() {
        // Releasing the manager ties its lifetime to this activity.
        LogEx.w(TAG, "ondestroy");
        super.onDestroy();
        if (backupManager != null) {
            backupManager.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked; any returned intent carrying "repeatback" is applied.
        if (intent != null) {
            switch (requestCode) {
                case 1000:
                    if (intent.getSerializableExtra("repeatback") != null) {
                        repeatWeeks = (List<String>) intent
                                .getSerializableExtra("repeatback");
                        LogEx.d(TAG,
                                "onactivityresult:"
                                        + repeatWeeks.toString());
                        String selectedDate = "";
                        if (repeatWeeks != null) {
                            /**
                             * 星期几转化成数字字符串list
                             */
                            selectedWeeks = DateUtil.toDigitList(this, repeatWeeks);
                            /**
                             * 排序，转换
                             */
                            Collections.sort(repeatWeeks, sortComparator);
                            selectedDate = DateUtil.digitsToWeekdayNames(this, repeatWeeks);
                            // Seven chosen days replace the joined names with the every-day text.
                            if (repeatWeeks.size() == 7) {
                                selectedDate = getResources().getString(R.string.text_everyday);
                            }
                        }
                        repeatText.setText(selectedDate);
                        // The cycle type comes from the shown text. The every-day text gives "0",
                        // so seven days give "0". Any other non-empty text gives "1", so three
                        // days give "1", and empty text gives "-1".
                        if (selectedDate.equals(getResources().getString(R.string.text_everyday))) {
                            backupTimeCycle = "0";
                        } else if (selectedDate.length() > 0) {
                            backupTimeCycle = "1";
                        } else {
                            backupTimeCycle = "-1";
                        }

                        LogEx.d(TAG, "pathlist:" + pathList);
                        LogEx.d(TAG, "targetMountPath:" + targetMountPath);
                        LogEx.d(TAG, "backuptim:" + backupTime);
                        LogEx.d(TAG, "backupcycle:" + backupTimeCycle);
                        LogEx.d(TAG, "selectweeknum:" + selectedWeeks.toString());
                        // Like the time confirm, the change is pushed right away only while
                        // scheduling is on.
                        if (backupStatus.equals("1")) {
                            backupManager.setSTBBackup2Disk(pathList,
                                    String.valueOf(pathList.size()),
                                    targetMountPath,
                                    DateUtil.formatNow(dateFormat),
                                    backupTime, backupTimeCycle,
                                    selectedWeeks,
                                    String.valueOf(selectedWeeks.size()), backupStatus);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
