/*
 * Shows and changes the phone-album backup settings for the primary box held in
 * SdkConfig.hc100Primary, and shows backup progress while a backup runs. onCreate finds the views,
 * builds a BackupManager around a PhoneAlbumMessageHandler created with this activity, and asks
 * the box for its auto-backup info. The package-private fields backupStatus, rangeInfo and
 * progressInfo hold the reported state, and handleBackupStatus, handleBackupFailure,
 * updateProgress and initProgress turn that state into status text. When source is "splashback"
 * the screen acts as a setup step: back is blocked, the checkbox only records a choice, and the
 * main button saves that choice and opens MainActivity. startProgressTimer and stopProgressTimer
 * share one java.util.Timer that runs a PhoneAlbumTimerTask every refreshInterval milliseconds
 * while progress is shown.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;

public class PhoneAlbumBackupActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG = PhoneAlbumBackupActivity.class.getSimpleName();
	private RelativeLayout backupRangeLayout;
	RelativeLayout backupAlbumLayout;
	CheckBox autoBackupCheckBox;
	private TextView backupRangeText;
	private RelativeLayout autoSleepLayout;
	private TextView autoBackupText;
	private Button backupButton;

	/**
	 * Main status line; it shows either "backing up" progress or the last backup time.
	 */
	TextView backupProgressText;
	/**
	 * Holds the page-size value reported during a backup, and is cleared whenever the backup is
	 * shown as stopped.
	 */
	TextView backupNameText;
	TextView backupAlbumPathText;
	/**
	 * Sent as the "path" extra to LocalFolderActivity; nothing in this class assigns it, so it
	 * stays null unless set from outside.
	 */
	private String albumPath;

	private Timer timer;
	/**
	 * The five animation dots; selectDot indexes into this array, so valid indexes are 0 to 4.
	 */
	View[] dotViews;
	/**
	 * Both the first delay and the period, in milliseconds, of the progress task.
	 */
	private int refreshInterval = 500;
	private PhoneAlbumTimerTask progressTask;

	TextView backupRangeManagerText;
	/**
	 * Compared with backupStatus.getFolderId() to decide whether a report belongs to this device;
	 * when it is empty, every report is accepted.
	 */
	String deviceId;
	/**
	 * Raw time string taken from backupStatus.getOwnerId(), and used again by handleBackupFailure
	 * when a later report has no total.
	 */
	String lastBackupTime;
	SimpleDateFormat dateFormat;

	private PhoneAlbumMessageHandler backupListener;
	PhoneAlbumProgressHandler syncHelper;
	private BackupManager backupManager;

	int retryCount = 0;
	
	/**
	 * Passed unchanged to BackupManager.queryFileList by applyBackupPath.
	 */
	int backupType = 0;
	List<String> selectedFolders = new ArrayList<String>();
	/**
	 * Paths last reported for the backup range, pruned to those that exist; sent to the range
	 * picker so it can preselect them.
	 */
	List<String> selectedFolderPaths = new ArrayList<String>();
	/**
	 * The "1" intent extra; the value "splashback" switches the whole screen into setup mode.
	 */
	public String source;
	/**
	 * Filled with status reports; getPageToken is read as a state code, getOwnerId as a time,
	 * getParentId as a count, and getSortOrder, getErrorCode and getFolderId as percent, failure
	 * count and device id.
	 */
	DirectoryPage backupStatus = new DirectoryPage();
	DirectoryPage rangeInfo = new DirectoryPage();
	DirectoryPage progressInfo = new DirectoryPage();
	String pendingPath = "";
	/**
	 * In setup mode, holds the checkbox choice; initProgress copies it back to the checkbox.
	 */
	boolean splashAutoBackup = false;
	CommonDialog diskChangeDialog;
	
	private boolean autoBackupEnabled = false;//是否打开家庭云自动备份
	/**
	 * Set in onPause and consumed in onResume, so each return from a pause re-queries at most
	 * once.
	 */
	boolean resumedFromPause = false;
	/**
	 * Makes initProgress show the first-setup text once, then clears itself.
	 */
	boolean firstSplashBackup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_album_backup);
		setImmerse(this);
		setTitle(R.string.text_phone_album_backup);
		initBackButton(true, null);

		// Created here and rebuilt by startProgressTimer after stopProgressTimer discards it,
		// because a cancelled Timer cannot schedule again.
		timer = new Timer();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		Intent intent = getIntent();
		if (intent != null) {
			source = intent.getStringExtra("1");
			autoBackupEnabled = intent.getBooleanExtra("autobackupstatus", false);
		}

		// Both helpers get this activity; the message handler is the listener the BackupManager
		// reports to.
		syncHelper = new PhoneAlbumProgressHandler(this);
		backupListener = new PhoneAlbumMessageHandler(this);
		backupManager = new BackupManager(PhoneAlbumBackupActivity.class.getSimpleName(), backupListener);

		diskChangeDialog = new CommonDialog(this);
		
		dotViews = new View[] { findViewById(R.id.setting_disk_album_backup_dot1),
				findViewById(R.id.setting_disk_album_backup_dot2), findViewById(R.id.setting_disk_album_backup_dot3),
				findViewById(R.id.setting_disk_album_backup_dot4), findViewById(R.id.setting_disk_album_backup_dot5) };

		autoSleepLayout = (RelativeLayout) findViewById(R.id.setting_atuo_sleep);

		backupRangeLayout = (RelativeLayout) findViewById(R.id.setting_backup_range_layout);
		backupRangeLayout.setOnClickListener(this);
		backupAlbumLayout = (RelativeLayout) findViewById(R.id.setting_backup_album_layout);
		backupAlbumLayout.setOnClickListener(this);

		// The album-path row and its texts start disabled; onResume uses the row's clickable state
		// as one of its conditions.
		backupAlbumLayout.setClickable(false);
		findViewById(R.id.setting_backup_album_range_tx).setEnabled(false);
		findViewById(R.id.setting_backup_album_path_tx).setEnabled(false);

		backupButton = (Button) findViewById(R.id.setting_backup_btn);
		autoBackupCheckBox = (CheckBox) findViewById(R.id.setting_auto_backup_checkbox);
		autoBackupText = (TextView) findViewById(R.id.setting_auto_backup);
		backupRangeText = (TextView) findViewById(R.id.setting_backup_range_tx);

		backupProgressText = (TextView) findViewById(R.id.setting_disk_album_backup_progress);
		backupRangeManagerText = (TextView) findViewById(R.id.setting_backup_range_manager_tx);

		backupAlbumPathText = (TextView) findViewById(R.id.setting_backup_album_path_tx);
		backupNameText = (TextView) findViewById(R.id.setting_disk_album_backup_name);

		// Setup mode hides the back arrow, checks auto backup by default and names the first
		// camera folder as the box's backup folder.
		if (!TextUtils.isEmpty(source) && source.equals("splashback")) {
			backupButton.setText(getResources().getString(R.string.text_setting_finish));
			getBackLayout().setVisibility(View.GONE);
			autoBackupCheckBox.setChecked(true);
			LogEx.w(TAG, "0 initWidget");
			firstSplashBackup = true;
			splashAutoBackup = true;
			getBackupFolders();
			// getBackupFolders returns at most one path, so get(0) is that single folder; an empty
			// list skips the setup call.
			if (getBackupFolders().size() > 0) {
				if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
					JSONArray array = new JSONArray();
					array.put(getBackupFolders().get(0));
					BackupManager.setPhoneAlbumBackup(array, "", SdkConfig.hc100Primary.hcId);
					if (1 == AppUtils.getLastBoxType()) {
						showMebox2Dialog();
					}
				}
			}
		} else {
			// Outside setup mode the extra button is hidden and the checkbox mirrors the
			// "autobackupstatus" extra.
			findViewById(R.id.album_backup_btn).setVisibility(View.INVISIBLE);
			autoBackupCheckBox.setChecked(autoBackupEnabled);
		}

		backupButton.setOnClickListener(this);
		autoBackupCheckBox.setOnClickListener(this);
		diskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
		diskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 40, 0, 40);
		diskChangeDialog.getContentView().setLayoutParams(params);
		diskChangeDialog.setCanceledOnTouchOutside(false);
		diskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
		// The master-disk dialog's button leaves this screen for MainActivity.
		diskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneAlbumBackupActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// When lastNetworkType equals -1001, a toast depending on the box type is shown and the
		// auto-backup and range controls are all disabled.
		if (-1001 == SdkConfig.lastNetworkType) {
			if (AppUtils.getLastBoxType() == 1 || AppUtils.getLastBoxType() == 3 || AppUtils.getLastBoxType() == 4) {
				ToastUtil.showToast(R.string.toast_not_external_storage);
			} else {
				ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
			}

			autoSleepLayout.setClickable(false);
			autoSleepLayout.setEnabled(false);
			autoBackupCheckBox.setEnabled(false);
			autoBackupCheckBox.setClickable(false);
			autoBackupText.setEnabled(false);

			backupRangeText.setEnabled(false);
			backupRangeManagerText.setEnabled(false);
			backupRangeLayout.setClickable(false);
			backupRangeLayout.setEnabled(false);

			backupAlbumLayout.setClickable(false);
		}

		// Without a primary box no info query is sent, so the status text stays as laid out.
		if (SdkConfig.hc100Primary != null) {
			BackupManager.queryPhoneAlbumAutoBackupInfo(SdkConfig.hc100Primary.hcId);
		}
		// Starts the "Backup_STB" statistics event that onDestroy ends.
		StatService.onEventStart(this, "Backup_STB", TAG);
	}

	/**
	 * Builds the default backup folder list from the public DCIM directory, returning the DCIM
	 * "Camera" subfolder when the DCIM path is non-empty and the Pictures path otherwise.
	 */
	private static List<String> getBackupFolders() {
		final List<String> folders = new ArrayList<String>();

		String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
		String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
		if (!TextUtils.isEmpty(dcimPath)) {
			folders.add(dcimPath + "/Camera");
		} else if (!TextUtils.isEmpty(picturesPath + "/Screenshots")) {
			folders.add(picturesPath);
		}

		return folders;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the range picker with request code 100, which onActivityResult matches,
			// passing the current paths only when there are some.
			case R.id.setting_backup_range_layout:
				Intent intent = new Intent(this, PhoneAlbumActivity.class);
				intent.putExtra("FROM_TYPE", 2);
				LogEx.d(TAG, "tempbackupmonifoler:" + selectedFolderPaths);
				if (selectedFolderPaths != null && selectedFolderPaths.size() > 0) {
					intent.putExtra("phonealbumfrom", (Serializable) selectedFolderPaths);
				}
				startActivityForResult(intent, 100);
				break;

			case R.id.setting_backup_album_layout:
				Intent intentAblum = new Intent(this, LocalFolderActivity.class);
				intentAblum.putExtra("FROM_TYPE", 4);
				intentAblum.putExtra("path", albumPath);
				startActivity(intentAblum);

				break;

			// The main button acts only in setup mode; there it saves the checkbox as "1" or "0"
			// and goes to MainActivity, or goes straight there when no primary box is set or
			// lastNetworkType is -1.
			case R.id.setting_backup_btn:
				if (NetworkUtils.isNetworkAvailable(this)) {
					if (!TextUtils.isEmpty(source) && source.equals("splashback")) {
						if (!NetworkUtils.isNetworkAvailable(this)) {
							ToastUtil.showToast(R.string.text_no_wifi);
							goToMain();
						} else {
							if (SdkConfig.hc100Primary == null || SdkConfig.lastNetworkType == -1) {
								goToMain();
							} else {
								// An empty range only shows a toast; the setting is still saved
								// and the screen still closes.
								if (this.rangeInfo.getFileNames() == null || this.rangeInfo.getFileNames().size() == 0) {
									ToastUtil.showToast(R.string.text_backup_rang_unselect);
								}

								if (autoBackupCheckBox.isChecked()) {
									BackupManager.setPhoneAlbumAutoBackupWiFi("1");
								} else {
									BackupManager.setPhoneAlbumAutoBackupWiFi("0");
								}

								goToMain();
							}
						}
						// Records the statistics event after any of the setup-mode paths above.
						StatService.onEvent(this, "Backup_STB", PhoneAlbumBackupActivity.TAG);
					}
				} else {
					// Without a network, neither mode changes anything beyond this toast.
					ToastUtil.showToast(R.string.text_no_wifi);
				}
				break;

			// Outside setup mode, toggling sends the new setting to the box and returns it as the
			// "phonealbumback" result; in setup mode the break skips both and the choice waits for
			// the main button.
			case R.id.setting_auto_backup_checkbox:
				boolean checked = autoBackupCheckBox.isChecked();
				if (checked) {
					LogEx.d(TAG, "打开wifi下自动备份");
					if (!TextUtils.isEmpty(source) && source.equals("splashback")) {
						splashAutoBackup = true;
						break;
					} else {
						// Type "2" boxes, and no primary box, get no scanning text or dot
						// animation.
						if (SdkConfig.hc100Primary != null && !"2".equals(SdkConfig.hc100Primary.linktype)) {
							backupProgressText.setText(this.getResources()
									.getString(R.string.text_now_scan_album));
							startProgressTimer();
						}
						BackupManager.setPhoneAlbumAutoBackupWiFi("1");
					}
				} else {
					LogEx.d(TAG, "关闭wifi下自动备份");
					if (!TextUtils.isEmpty(source) && source.equals("splashback")) {
						splashAutoBackup = false;
						break;
					} else {
						// Turning auto backup off stops the dot animation before telling the box.
						stopProgressTimer();
						BackupManager.setPhoneAlbumAutoBackupWiFi("0");
					}
				}

				Intent backAutoIntent = new Intent();
				backAutoIntent.putExtra("phonealbumback", autoBackupCheckBox.isChecked());
				setResult(RESULT_OK, backAutoIntent);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogEx.d(TAG, "data:" + data);
		// A null data intent, such as the picker closing without a result, leaves the range text
		// unchanged.
		if (data != null) {
			int result;
			switch (requestCode) {
				case 100:
					// The extra is first read as Serializable only to test that it is present,
					// then read as the selected-folder count; for example 3 gives the "selected"
					// text with 3, and 0 gives the unselected text.
					Serializable serial = data.getSerializableExtra("back2stb");
					if (serial != null) {
						result = data.getIntExtra("back2stb", 0);
						LogEx.d(TAG, "list size:" + result);

						if (result > 0) {
							backupRangeManagerText.setText(String.format(getResources().getString(R.string.text_backup_select), result));
						} else {
							backupRangeManagerText.setText(getResources().getString(R.string.text_backup_rang_unselect));
						}
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In setup mode back does nothing, so the user must leave with the main button.
		if (!TextUtils.isEmpty(source) && source.equals("splashback")) {
			LogEx.d(TAG, "back key not use");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The mount list is re-queried on every resume, not only after a pause.
		BackupManager.querydiskMountList();
		// Only a return from onPause, with a primary box, triggers a re-query, and only once per pause.
		if (resumedFromPause && !backupAlbumLayout.isClickable() && SdkConfig.hc100Primary != null) {
			resumedFromPause = false;
			BackupManager.queryPhoneAlbumAutoBackupInfo(SdkConfig.hc100Primary.hcId);
		}
	}

	@Override
	protected void onRestart() {
		LogEx.d(TAG, "onRestart");
		super.onRestart();
		if(backupManager == null){
			backupManager = new BackupManager(PhoneAlbumBackupActivity.class
					.getSimpleName(), backupListener);
		}
	}

	@Override
	protected void onPause() {
		LogEx.d(TAG, "onPause");
		resumedFromPause = true;
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogEx.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
		// Releases the manager so it no longer reports to this activity's listener.
		if (backupManager != null) {
			backupManager.release();
		}
		if(diskChangeDialog != null){
			diskChangeDialog.dismiss();
		}
		// Ends the statistics event started in onCreate.
		StatService.onEventEnd(this, "Backup_STB", PhoneAlbumBackupActivity.TAG);
	}

	/**
	 * Opens MainActivity with a slide animation and finishes this screen, so back does not return
	 * here.
	 */
	private void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	/**
	 * Removes, in place, every path whose file does not exist; the iterator's remove is used
	 * because removing from the list while looping over it would throw
	 * ConcurrentModificationException.
	 */
	private static void removeMissingFiles(List<String> rangeList) {
		Iterator<String> iterator = rangeList.iterator();
		while (iterator.hasNext()) {
			String path = iterator.next().toString();
			File file = new File(path);
			if (!file.exists()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Formats a last-backup time for the status line; "0" means no backup yet, otherwise the
	 * checks run in order today, yesterday, day before yesterday, same year, and the first match
	 * wins; a RuntimeException, such as from a null time, is printed and leaves the text as it
	 * was.
	 */
	private void showLastBackupTime(String time) {
		try {
			if (time.equals("0")) {
				backupProgressText.setText(getResources().getString(R.string.text_no_backup_time));
			} else if (DateUtil.isToday(time)) {
				LogEx.d(TAG, "today");
				backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_last), String.format(getResources().getString(R.string.text_today), DateUtil.timePart(time))));
			} else if (DateUtil.isYesterday(time)) {
				LogEx.d(TAG, "yesterday");
				backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_last), String.format(getResources().getString(R.string.text_yesterday), DateUtil.timePart(time))));
			} else if (DateUtil.isDayBeforeYesterday(time)) {
				LogEx.d(TAG, "LastYesterday");
				backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_last), String.format(getResources().getString(R.string.text_beforeyesterday), DateUtil.timePart(time))));
			} else if (DateUtil.isSameYear(time)) {
				LogEx.d(TAG, "SameYear");
				backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_last), DateUtil.monthDay(time)));
			} else {
				backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_last), DateUtil.datePart(time)));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restarts the dot animation; any running task is cancelled first so only one task ticks, and
	 * a new task is made because a cancelled TimerTask cannot be scheduled again.
	 */
	final void startProgressTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (progressTask != null) {
			progressTask.cancel();
		}

		progressTask = new PhoneAlbumTimerTask(this);
		// With refreshInterval at 500, the first tick comes after 500 ms and then every 500 ms.
		timer.schedule(progressTask, refreshInterval, refreshInterval);

	}

	/**
	 * Clears every dot and discards the timer; the task reference is kept, but cancelling it again
	 * in startProgressTimer has no effect.
	 */
	final void stopProgressTimer() {
		if (timer != null) {
			LogEx.d(TAG, "cancel timer");
			for (View view : dotViews) {
				view.setSelected(false);
			}
			timer.cancel();
			timer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
		}
	}

	// highlights only the dot at the given index
	void selectDot(int index) {
		for (View view : dotViews) {
			view.setSelected(false);
		}
		dotViews[index].setSelected(true);
	}

	/**
	 * Asks the box for the file list under the given path, using the current backupType.
	 */
	void applyBackupPath(String path) {
		BackupManager.queryFileList(path, backupType);
	}

	/**
	 * Clears the retry counter and always returns 0.
	 */
	int resetRetryCount() {
		retryCount = 0;
		return 0;
	}

	// refreshes the progress text from progressInfo and polls the box for the next update
	void updateProgress() {
		if (progressInfo != null) {
			// State "1" shows the progress text built from the folder path and count; "2" shows
			// the raw owner-id time without the formatting in showLastBackupTime; "0" only asks
			// again, and only when a primary box with a non-empty id exists.
			if (progressInfo.getPageToken().equals("1")) {
				LogEx.d(TAG, "正在备份");
				startProgressTimer();
				backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_progress),
						progressInfo.getFolderPath()) + progressInfo.getParentId() + "\uff09");
				backupNameText.setText(progressInfo.getPageSize());
				if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
					BackupManager.queryPhoneAlbumAutoBackupProcess();
				}
			} else if (progressInfo.getPageToken().equals("2")) {
				LogEx.d(TAG, "停止备份");
				stopProgressTimer();
				backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_last),
						progressInfo.getOwnerId()));
				backupNameText.setText("");
				if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
					BackupManager.queryPhoneAlbumAutoBackupProcess();
				}
			} else if (progressInfo.getPageToken().equals("0") && SdkConfig.hc100Primary != null
					&& !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
				BackupManager.queryPhoneAlbumAutoBackupProcess();
			}
		}
	}

	// applies a backup status report that belongs to this device
	void handleBackupStatus() {
		// A report is applied when either id is empty or both match; a report for another device
		// leaves the screen unchanged.
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(backupStatus.getFolderId()) || deviceId.equals(backupStatus.getFolderId())) {
			lastBackupTime = backupStatus.getOwnerId();
			// For state "1", the later checks override the earlier text: for example parentId "3"
			// first starts the animation, but sortOrder "100%" then replaces it with the last
			// backup time and stops the timer.
			if (backupStatus.getPageToken().equals("2")) {
				stopProgressTimer();
				showLastBackupTime(lastBackupTime);
				backupNameText.setText("");
			} else if (backupStatus.getPageToken().equals("1")) {
				// A positive total means files are being backed up; an empty or zero total is
				// shown as idle with the last backup time.
				if (!TextUtils.isEmpty(backupStatus.getParentId()) && Integer.parseInt(backupStatus.getParentId()) > 0) {
					startProgressTimer();
					backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_progress),
							backupStatus.getFolderPath()) + backupStatus.getParentId() + "\uff09");
					backupNameText.setText(backupStatus.getPageSize());
				} else {
					stopProgressTimer();
					showLastBackupTime(lastBackupTime);
					backupNameText.setText("");
				}
				if (!TextUtils.isEmpty(backupStatus.getSortOrder()) && backupStatus.getSortOrder().equals("100%")) {
					LogEx.d(TAG, "备份完成");
					showLastBackupTime(lastBackupTime);
					backupNameText.setText("");
					stopProgressTimer();
				}
				if (!TextUtils.isEmpty(backupStatus.getParentId()) && backupStatus.getParentId().equals("0")) {
					LogEx.d(TAG, "返回备份总数为0");
					LogEx.d(TAG, "successtotalfiles:" + backupStatus.getParentId());
					LogEx.d(TAG, "successlastbackuptime:" + lastBackupTime);
					showLastBackupTime(lastBackupTime);
					backupNameText.setText("");
					stopProgressTimer();
				}
			} else if (backupStatus.getPageToken().equals("0")) {
				stopProgressTimer();
				showLastBackupTime(lastBackupTime);
				backupNameText.setText("");
			}
		}
	}

	// applies a failed backup report that belongs to this device
	void handleBackupFailure() {
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(backupStatus.getFolderId()) || deviceId.equals(backupStatus.getFolderId())) {
			// A zero total shows the raw last backup time if one is known, otherwise a generic
			// error.
			if (!TextUtils.isEmpty(backupStatus.getParentId()) && backupStatus.getParentId().equals("0")) {
				LogEx.d(TAG, "返回备份总数为0");
				LogEx.d(TAG, "failtotalfiles:" + backupStatus.getParentId());
				LogEx.d(TAG, "faillastbackuptime:" + lastBackupTime);
				if (lastBackupTime != null && !TextUtils.isEmpty(lastBackupTime)) {
					backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_last),
							lastBackupTime));
				} else {
					backupProgressText.setText(getResources().getString(R.string.text_backup_error));
				}
				stopProgressTimer();
			}
			// A non-zero failure count runs after the zero-total check and overwrites its text;
			// for example errorCode "4" shows the failure-count message with 4.
			if (!TextUtils.isEmpty(backupStatus.getErrorCode()) && !backupStatus.getErrorCode().equals("0")) {
				LogEx.d(TAG, "备份失败返回的失败数:" + backupStatus.getErrorCode());
				backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_error_count),
						backupStatus.getErrorCode()));
				stopProgressTimer();
			}
		}
	}

	/**
	 * Sets the status and range texts from rangeInfo and progressInfo, in that order.
	 */
	void initProgress() {
		LogEx.w(TAG, "initprogress");
		if (!TextUtils.isEmpty(source) && source.equals("splashback")) {
			// In splash mode the checkbox is set to the user's choice kept in splashAutoBackup.
			if (splashAutoBackup) {
				autoBackupCheckBox.setChecked(true);
			} else {
				autoBackupCheckBox.setChecked(false);
			}
		}
		// A non-empty, non-"0" owner id is read as the last backup time; an active backup still
		// takes priority over it.
		if (!TextUtils.isEmpty(rangeInfo.getOwnerId()) && !rangeInfo.getOwnerId().equals("0")) {
			// Before the first progress reply the status is unset, which reads as not backing up.
			if ("1".equals(progressInfo.getPageToken())) {
				backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_progress),
						progressInfo.getFolderPath()) + progressInfo.getParentId() + "\uff09");
			} else {
				// the box reports the time in seconds
				showLastBackupTime(DateUtil.formatMillisWith(Long.parseLong(rangeInfo.getOwnerId()) * 1000L, dateFormat));
			}
		} else if ("1".equals(progressInfo.getPageToken())) {
			backupProgressText.setText(String.format(getResources().getString(R.string.text_backup_progress),
					progressInfo.getFolderPath()) + progressInfo.getParentId() + "\uff09");
		} else if (firstSplashBackup) {
			backupProgressText.setText(getResources().getString(R.string.text_no_backup_first_spalsh));
			firstSplashBackup = false;
		} else {
			backupProgressText.setText(getResources().getString(R.string.text_no_backup_time));
		}
		// A range list with no empty entry returns without touching the range text; a list whose
		// only entry is empty clears the paths and falls through to the unselected text.
		if (rangeInfo.getFileNames() != null && rangeInfo.getFileNames().size() > 0) {
			if (!rangeInfo.getFileNames().contains("")) {
				return;
			}
			// For example a three-entry list that includes the empty entry copies all three, drops
			// paths whose files are missing, and shows how many remain.
			if (rangeInfo.getFileNames().size() - 1 > 0) {
				selectedFolders = rangeInfo.getFileNames();
				selectedFolderPaths.clear();
				selectedFolderPaths.addAll(selectedFolders);
				removeMissingFiles(selectedFolderPaths);
				backupRangeManagerText.setText(String.format(getResources().getString(R.string.text_backup_select),
						Integer.valueOf(selectedFolderPaths.size())));
				return;
			}
			selectedFolderPaths.clear();
		}
		// Reached when there is no range list, or when only the empty entry remains, so the screen
		// shows that nothing is selected.
		backupRangeManagerText.setText(getResources().getString(R.string.text_backup_rang_unselect));
	}
}
