/*
 * Lists the phone's audio files for upload to the home cloud and starts an upload of those the
 * user picks. onCreate queries MediaStore on a worker thread that fills allMusic, skips .mid files
 * and probes zero durations with a MediaPlayer; it then sorts by Chinese collation, stores the
 * list in the download cache and posts message 1000 to the handler. Two fragments in a view pager
 * show the lists and report picks through onSelectionChanged, which feeds selectedMusic and the
 * start button. updateUploadedCount reconciles upload records with the local list and refreshes
 * the tab counters, and onStartUpload hands the selected paths to BackupManager and closes the
 * screen.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomPhoneFragment;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneMusicFragementAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.MusicActionListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.MusicSelectionCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.PhoneMusicFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.PhoneMusicUnuploadFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.IOException;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Header actions arrive through the overridden on...Clicked hooks, tab label clicks through
 * onClick, and fragment selection changes through MusicSelectionCallback.
 */
public class PhoneMusicActivity extends CustomPhoneFragment implements
		View.OnClickListener, MusicSelectionCallback {

	final static String TAG = PhoneMusicActivity.class.getSimpleName();

	/**
	 * Created in onCreate on the main thread and also given to BackupManager; the loader thread
	 * posts message 1000 to it once the list is sorted and cached.
	 */
	private PhoneMusicHandler handler;

	/** 传输客户端 */
	private BackupManager transferClient;

	private Button startUploadButton;

	private CustomViewPager viewPager;

	private List<Fragment> fragments;
	TextView allTabText, favouriteText;
	Button uploadButton;

	ImageView underlineImage;

	PhoneMusicFragementAdapter adapter;

	/**
	 * Assigned in onAttachFragment: unuploadFragment is the page at index 0 and favouriteFragment
	 * the page at index 1, and each stays null until its fragment attaches.
	 */
	private MusicActionListener favouriteFragment, unuploadFragment;

	// all music:
	List<Music> allMusic = new ArrayList<Music>();

	// selected:
	private List<Music> selectedMusic = new ArrayList<Music>();

	// uploaded music paths:
	List<String> uploadedPaths = new ArrayList<String>();

	/**
	 * Assigned in onCreate after the loader thread is started, and read by updateUploadedCount.
	 */
	CloudCacheDatabase databaseProxy;
	private SdkConfig cache;

	// loadcancel:
	volatile boolean loadCancelled = false;

	/**
	 * Added to the pager first, so it is page 0; musicTab is page 1.
	 */
	private Fragment unuploadTab = new PhoneMusicUnuploadFragment();
	private Fragment musicTab = new PhoneMusicFragment();

	CommonDialog masterDiskDialog;

	ProgressDialog2 progressDialog;

	MediaPlayer mediaPlayer;

	int tabIndex = 0;

	/**
	 * Set from the LocalFolderActivity result; onStartUpload passes it only when the upload button
	 * no longer shows the default label.
	 */
	String remotePath = "";

	// refresh the not-uploaded and total counters from the uploaded records
	void updateUploadedCount() {
		// Closes the loading dialog shown in onCreate.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (SdkConfig.hc100Primary != null
				&& !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
			// Only records of type "2" for the primary device are read, the same type string that
			// onStartUpload passes to uploadFile.
			uploadedPaths = databaseProxy.getPhoneUploadPathsByType(
					SdkConfig.hc100Primary.hcId, "2");
			// remove duplicates:
			List<String> paths = uploadedPaths;
			// Duplicates are dropped by copying through a HashSet, so afterwards the list follows
			// the set's order rather than the database order.
			HashSet<String> pathSet = new HashSet<String>(paths);
			paths.clear();
			paths.addAll(pathSet);
			if (uploadedPaths != null) {
				List<String> localPaths = new ArrayList<String>();
				for (int i = 0; i < allMusic.size(); i++) {
					localPaths.add(allMusic.get(i).musicUrl);
				}
				// existing keeps the recorded paths that are still in the local list. For example,
				// recorded [a, b] and local [a, c] give existing [a]; the sizes differ, so
				// removeAll leaves [b], the record for b is deleted, and the list is read again.
				List<String> existing = new ArrayList<String>(uploadedPaths);
				existing.retainAll(localPaths);
				if (!existing.containsAll(uploadedPaths)
						|| existing.size() != uploadedPaths.size()) {
					if (existing != null) {
						uploadedPaths.removeAll(existing);
					}
					for (int i = 0; i < uploadedPaths.size(); i++) {
						databaseProxy.deletePhoneUpload(
								SdkConfig.hc100Primary.hcId,
								uploadedPaths.get(i));
					}
					uploadedPaths = databaseProxy.getPhoneUploadPathsByType(
							SdkConfig.hc100Primary.hcId, "2");
				}
			}
		}
		LogEx.d(TAG, "totalsize:" + allMusic.size());
		LogEx.d(TAG, "uploadsize:" + uploadedPaths.size());
		// The first tab shows local files minus uploaded records, e.g. 10 local and 3 records
		// shows 7; the second tab shows the plain total.
		allTabText.setText(String.format(
				getResources().getString(R.string.text_no_upload_num),
				allMusic.size() - uploadedPaths.size()));
		favouriteText.setText(String.format(
				getResources().getString(R.string.text_total_photo_num),
				allMusic.size()));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_music);
		setImmerse(this);
		initHeader();

		// Without an intent the screen closes before any loading or views are set up.
		if (null == getIntent()) {
			finish();
			return;
		}

		getResources().getString(R.string.text_loading);
		progressDialog = AppUtils.createLoadingDialog(this);
		masterDiskDialog = new CommonDialog(this);
		handler = new PhoneMusicHandler(this);
		// The transfer client is tagged with this class's simple name and reports back through the
		// handler.
		transferClient = new BackupManager(
				PhoneMusicActivity.class.getSimpleName(), handler);
		cache = MyApplication.getInstance().getCache();

		// The player belongs to the loader thread, which uses it only to read durations and
		// releases it when the loop ends.
		mediaPlayer = new MediaPlayer();
		loadCancelled = false;
		LogEx.d(TAG, "progress dialog" + progressDialog);
		if (progressDialog != null) {
			progressDialog.show();
		}

		// Runs the MediaStore query off the main thread; loadCancelled, set in onDestroy, is
		// checked before each row so the loop stops early once the screen is gone.
		new Thread("JT_BrowseLocalMusic") {
			@Override
			public final void run() {
				// Durations are milliseconds formatted as "mm:ss" in UTC, so 125000 ms prints
				// "02:05"; hours are not shown, so 3725000 ms also prints "02:05".
				final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss",
						Locale.getDefault());
				// durations are formatted as elapsed time
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// query the local media database:
				Cursor cursor = getContentResolver()
						.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								null, null, null, null);
				if (null != cursor) {
					LogEx.w(TAG, "music count:" + cursor.getCount());
					while (cursor.moveToNext() && !loadCancelled) {
						long duration = cursor.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
						// Rows with a negative duration are skipped, while zero durations go on to
						// be probed.
						if (duration >= 0) {
							String title = cursor.getString(cursor
									.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
							String url = cursor.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
							// 如果duration为0,手动获取媒体文件的总时长
							if (0 == duration) {
								try {
									mediaPlayer.reset();
									mediaPlayer.setDataSource(url);
									mediaPlayer.prepare();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// The probed length replaces the stored duration only when it is
								// positive; otherwise the track keeps 0 and shows "00:00".
								int duration1 = mediaPlayer.getDuration();

								if (duration1 > 0) {
									duration = duration1;
								}
							}
							// 判断url是否有效
							if (!TextUtils.isEmpty(url)) {
								// Double slashes are collapsed, e.g. "/sdcard//a.mp3" becomes
								// "/sdcard/a.mp3"; this form is used for the name, the id and
								// musicUrl.
								String url1 = url.replaceAll("//", "/");
								// The pre-increment moves past the dot, so "/x/song.mid" compares
								// "mid" and the row is skipped.
								int index = url1.lastIndexOf(".");
								// 过滤掉.mid格式
								if (index > 0
										&& StringUtil
												.isSameString(
														url1.substring(++index,
																url1.length()),
														"mid")) {
									continue;
								}
								// A row is kept only when both the MediaStore title and the file
								// name without extension are non-empty.
								String name = FileUtils
										.getFileNameWithoutExtension(url1);
								if (!TextUtils.isEmpty(title)
										&& !TextUtils.isEmpty(name)) {
									String artist = cursor
											.getString(cursor
													.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));

									String timer = sdf
											.format(Long.valueOf(duration));
									// 创建一个音乐entry类并赋值
									Music musicItem = new Music();
									musicItem.setMusicDuration(timer);
									// When the title differs from the file name, the file name is
									// shown, so the list matches what is on disk.
									if (!title.equals(name)) {
										musicItem.setMusicName(name);
									} else {
										musicItem.setMusicName(title);
									}
									// Escape every "%" not followed by two hex digits for the
									// music id, e.g. "a%zz.mp3" becomes "a%25zz.mp3", while
									// "a%20b" is kept as it is; the path itself is used as is.
									String url2 = url1.replaceAll(
											"%(?![0-9a-fA-F]{2})", "%25");
									musicItem.musicUrl = url1;

									musicItem.setMusicId(url2);
									musicItem.setMusicActor(artist);
									// Duplicates are skipped as far as Music equality decides.
									if (!allMusic.contains(musicItem)) {
										allMusic.add(musicItem);
									}
								}
							}
						}
					}
					cursor.close();

					// A cancelled load is neither sorted nor cached, so message 1000 is never sent
					// for it.
					if (!loadCancelled) {
						// sort:
						sortAndSaveMusic();
					}
				}
				// the player only reads durations for this loader
				mediaPlayer.release();
			}
		}.start();

		databaseProxy = MyApplication.getInstance().getDatabaseProxy();

		String title = getString(R.string.text_home_music);
		setTitle(title);

		underlineImage = (ImageView) findViewById(R.id.phone_music_photo_underline);
		allTabText = (TextView) findViewById(R.id.phone_music_text);
		favouriteText = (TextView) findViewById(R.id.phone_music_favourite_text);
		allTabText.setOnClickListener(this);
		favouriteText.setOnClickListener(this);

		viewPager = (CustomViewPager) findViewById(R.id.phone_music_vPager);
		viewPager.setOffscreenPageLimit(2);
		// enable view pager swiping
		viewPager.enableSwiping();
		fragments = new ArrayList<Fragment>();
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PhoneMusicPageListener(this));
		uploadButton = (Button) findViewById(R.id.btn_upload_modify);
		uploadButton.setText(getResources().getString(R.string.text_upload_to)
				+ getResources().getString(R.string.home_cloud) + "/music");
		String uploadpath = AppUtils.getUploadMusicPath();
		if (!TextUtils.isEmpty(uploadpath)) {
			BackupManager.queryFileList(uploadpath, 0);
		}

		startUploadButton = (Button) findViewById(R.id.btn_start_upload);
		startUploadButton.setEnabled(false);
		// add fragment to page:
		fragments.add(unuploadTab);
		fragments.add(musicTab);
		adapter = new PhoneMusicFragementAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		masterDiskDialog.setTitle(R.string.text_masterdisk_change_remind);
		masterDiskDialog.setMessage(R.string.text_masterdisk_change, 15);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 40, 0, 40);
		masterDiskDialog.getContentView().setLayoutParams(lp);
		masterDiskDialog.setCanceledOnTouchOutside(false);
		masterDiskDialog
				.setBottomButton(R.layout.view_disk_change_dialog_button);
		masterDiskDialog
				.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PhoneMusicActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				});

	}

	// sort music.
	protected final void sortAndSaveMusic() {
		// sort:
		class MusicSort implements Comparator<Music> {
			/**
			 * Collation for the China locale orders Chinese names by the collator's rules instead
			 * of by raw char values.
			 */
			RuleBasedCollator collator = (RuleBasedCollator) Collator
					.getInstance(java.util.Locale.CHINA);

			@Override
			public int compare(Music item1, Music item2) {
				return collator.compare(item1.getMusicName(),
						item2.getMusicName());
			}
		}
		// sort:
		Collections.sort(allMusic, new MusicSort());
		// cache
		cache.getDownloadCache().setRecords(allMusic);
		// This runs on the loader thread; the message passes the result to the handler created on
		// the main thread.
		handler.sendEmptyMessage(1000);
	}

	// 点击全选当前页的音乐
	@Override
	protected final void onSelectAllClicked() {
		// Page 0 is the unuploaded list and page 1 the full list, so select-all acts on the
		// visible page only.
		if (viewPager.getCurrentItem() == 0) {
			unuploadFragment.selectAll();

		} else {
			favouriteFragment.selectAll();
		}

	}

	// 点击取消所有音乐选择
	@Override
	protected final void onSelectNoneClicked() {
		// Clearing the visible page also resets the start button to its plain label and disables
		// it.
		if (viewPager.getCurrentItem() == 0) {
			unuploadFragment.deselectAll();
		} else {
			favouriteFragment.deselectAll();
		}
		startUploadButton.setText(getString(R.string.text_upload));
		startUploadButton.setEnabled(false);

	}

	// 点击上传音乐
	@Override
	protected final void onStartUpload() {
		// 开始上传音乐
		LogEx.d(TAG, "btn_start_upload");
		// A network type of -1 only shows a toast and nothing is uploaded.
		if (SdkConfig.lastNetworkType == -1) {
			ToastUtil.showToast(R.string.text_stb_not_connect);
		} else {
			if (selectedMusic.size() <= 0) {
				ToastUtil.showToast(R.string.toast_no_photo_selected);
			} else {
				String localpath = "";
				// While the button still shows the default "…/music" label, an empty path is sent;
				// after a folder is picked the chosen remotePath is used.
				if (!uploadButton
						.getText()
						.toString()
						.equals(getResources().getString(R.string.text_upload_to)
								+ getResources().getString(R.string.home_cloud)
								+ "/music")) {
					localpath = remotePath;

				}
				LogEx.d(TAG, "uploadpath:" + localpath);
				JSONArray patharray = new JSONArray();
				JSONArray dates = new JSONArray();
				JSONArray typeArray = new JSONArray();
				int length = selectedMusic.size();
				// The three arrays are filled together and only for entries with a non-empty path,
				// so they always have the same length; each date is empty and each type is "1".
				for (int i = 0; i < length; i++) {
					Music data = selectedMusic.get(i);
					// MediaStore.Audio.AudioColumns.DATA
					if (null != data && !TextUtils.isEmpty(data.musicUrl)) {
						patharray.put(data.musicUrl);
						dates.put("");
						typeArray.put("1");
					}

				}
				LogEx.d(TAG, "patharray:" + patharray.toString());
				LogEx.w(TAG, "uploadPath:" + localpath);
				// The batch is tagged with type "2", matching the records updateUploadedCount
				// reads back.
				BackupManager.uploadFile(localpath, "2", typeArray, patharray, dates);
				// 上传任务启动后finish()
				Intent intent2 = new Intent(this, MainActivity.class);
				intent2.putExtra("from_upload", "from_upload");
				// The caller gets RESULT_OK with a "from_upload" extra before this screen closes.
				setResult(RESULT_OK, intent2);
				finish();
			}
		}
	}

	// 点击修改上传路径
	@Override
	protected final void onModifyUpload() {
		if (SdkConfig.lastNetworkType == -1) {
			ToastUtil.showToast(R.string.text_stb_not_connect);
		} else {
			Intent toLocalFolder = new Intent(this, LocalFolderActivity.class);
			toLocalFolder.putExtra("FROM_TYPE", 0x01);
			// onActivityResult does not check this request code, so any OK result carrying data
			// updates the upload path.
			startActivityForResult(toLocalFolder, 0x64);
		}
	}

	// 返回事件
	@Override
	protected final void onBackClicked() {
		// back:
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// stop the loader and close the loading dialog:
		loadCancelled = true;
		// Both dialogs are dismissed so they do not outlive the screen.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		// disk change:

		if (null != masterDiskDialog) {
			masterDiskDialog.dismiss();
		}

	}

	/**
	 * Called on every tab switch so that picks from one page never carry over to the other.
	 */
	final void resetSelection() {
		selectedMusic.clear();
		setRightTitle(getString(R.string.text_local_video_edit_select_all));
		updateSelectState("selectall");
		startUploadButton.setText(getString(R.string.text_upload));
		startUploadButton.setEnabled(false);
		LogEx.e(TAG, "phoneMusicAllCallback=" + (null == favouriteFragment));
		// favouriteFragment is checked for null because it is set only once its fragment attaches.
		if (null != favouriteFragment) {
			favouriteFragment.deselectAll();
		}
		unuploadFragment.deselectAll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String dirName;
		// The chosen folder is saved through AppUtils, so the next onCreate reads it back with
		// getUploadMusicPath and queries its file list.
		if (RESULT_OK == resultCode && null != data) {
			// get the path:
			dirName = data.getStringExtra("KEY_DIR");
			remotePath = data.getStringExtra("UPLOADPATH");
			LogEx.d(TAG, "remote path = " + dirName);
			uploadButton.setText(getResources().getString(R.string.text_upload_to)
					+ dirName);
			// update upload path:
			AppUtils.setUploadMusicPath(remotePath);
			AppUtils.setUploadMusicDirPath(dirName);

		}
	}

	@Override
	public void onClick(View view) {
		// switch the pages:
		switch (view.getId()) {
		case R.id.phone_music_text:
			// Each tab label switches pages only when its page is not already shown, and the
			// switch clears the selection.
			if (null != viewPager && viewPager.getCurrentItem() != 0) {
				viewPager.setCurrentItem(0);
				resetSelection();
			}

			break;
		case R.id.phone_music_favourite_text:
			if (null != viewPager && 1 != viewPager.getCurrentItem()) {
				viewPager.setCurrentItem(1);
				resetSelection();
			}

			break;

		}

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// 获取一个fragment 绑定的context,并且将其转换为我们创建的callback
			if (fragment instanceof PhoneMusicFragment) {

				// Each attaching fragment is matched by its class, so the two listener fields
				// always point at the right pages whatever order they attach in.
				favouriteFragment = (MusicActionListener) fragment;
			}
			if (fragment instanceof PhoneMusicUnuploadFragment) {
				unuploadFragment = (MusicActionListener) fragment;
			}

		} catch (Exception e) {
			LogEx.d(TAG, "exception:" + e.toString());

		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void onSelectionChanged(List<Music> selected) {
		// The list is copied rather than kept, so later changes inside a fragment do not reach
		// selectedMusic.
		selectedMusic.clear();
		selectedMusic.addAll(selected);
		if (selected != null && selected.size() > 0) {
			// The button shows the count, e.g. 3 picks fill the format string with 3, and it is
			// enabled only while at least one item is picked.
			startUploadButton
					.setText(String.format(
							getString(R.string.text_upload_finish_num),
							selected.size()));
			startUploadButton.setEnabled(true);
		} else {
			startUploadButton.setText(getString(R.string.text_upload));
			startUploadButton.setEnabled(false);
		}

	}

}
