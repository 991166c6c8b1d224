/*
 * Shows a detail sheet for one video: take time, name, size, play length, place, path and
 * location. For source 0 it asks BackupManager for the mount list and the video's details, with a
 * LocalAlbumVideoDetailHandler created to receive replies. Otherwise it builds a UserProfile
 * holding only the duration extra and renders it at once. showDetails fills each row through
 * setTextOrHide, which hides the row's layout whenever its value is empty.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.UserProfile;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;

public class LocalAlbumVideoDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = LocalAlbumVideoDetailActivity.class.getSimpleName();

	public static String currentVideoPath = null;

	private TextView takeTimeValue;
	private TextView placeValue;
	private TextView fileNameValue;
	private TextView fileSizeValue;
	private TextView playValue;

	private TextView locationValue;

	private RelativeLayout playLayout;

	String path;
	private String fileName;
	private String dateTime;
	private String fileSize;
	private String during;

	TextView pathValue;

	private int source = 0;

	/**
	 * Uses the same hide-when-empty rule as the other rows, tied to the path layout.
	 */
	void showPath(TextView view, String text) {
		setTextOrHide(R.id.photo_path_layout, view, text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_photo_browser_video_detail);
		if (getIntent() != null) {
			path = getIntent().getStringExtra("path");
			fileName = getIntent().getStringExtra("filename");
			fileSize = getIntent().getStringExtra("filesize");
			dateTime = getIntent().getStringExtra("datetime");
			during = getIntent().getStringExtra("during");
			source = getIntent().getIntExtra("source", 0);
			findViewById(R.id.photo_detail_close_img).setOnClickListener(this);
			takeTimeValue = (TextView) findViewById(R.id.photo_take_time_value_tx);
			placeValue = (TextView) findViewById(R.id.photo_place_value_tx);
			fileNameValue = (TextView) findViewById(R.id.photo_file_name_value_tx);
			fileSizeValue = (TextView) findViewById(R.id.photo_file_size_value_tx);
			playLayout = (RelativeLayout) findViewById(R.id.photo_browser_video_play_layout);
			playValue = (TextView) findViewById(R.id.photo_browser_video_play_value_tx);
			pathValue = (TextView) findViewById(R.id.photo_path_value_tx);
			locationValue = (TextView) findViewById(R.id.photo_location_value_tx);

			final LocalAlbumVideoDetailHandler handler = new LocalAlbumVideoDetailHandler(this);
			// The BackupManager is constructed with the handler but not kept in a field.
			new BackupManager(TAG, handler);
			// 获取视频详情
			if (!TextUtils.isEmpty(path)) {
				if (source == 0) {
					BackupManager.querydiskMountList();
					BackupManager.queryPhotoVideoDetail(path);
				} else {
					final UserProfile result = new UserProfile();
					result.setDuration(during);
					showDetails(result);
					// In this branch the path is known locally, so its row is filled right after
					// showDetails.
					setTextOrHide(R.id.photo_path_layout, pathValue, path);
				}
			}
		}

	}

	final void showDetails(UserProfile result) {
		// 获取拍摄时间
		if (dateTime.lastIndexOf(".") != -1) {
			dateTime = dateTime.substring(0, dateTime.lastIndexOf("."));
		}
		String time = DateUtil.toLocalizedDate(dateTime) + "  "
				+ DateUtil.getWeekdayName(LocalAlbumVideoDetailActivity.this, dateTime) + "  "
				+ DateUtil.timeWithoutSeconds(dateTime);
		// The joined time always contains separators, so setTextOrHide never hides the take-time
		// row.
		setTextOrHide(R.id.photo_take_time_layout, takeTimeValue, time);

		// 获取视频名称
		setTextOrHide(R.id.photo_file_name_layout, fileNameValue, fileName);

		// 文件大小
		setTextOrHide(R.id.photo_file_size_layout, fileSizeValue, fileSize);

		// 播放时长
		if (TextUtils.isEmpty(result.getDuration())) {
			// The duration is parsed as an integer for DateUtil.formatDuration. A result of 5
			// characters or fewer, such as "03:25", gets "00:" in front to read "00:03:25", while
			// longer text is shown as is.
			playLayout.setVisibility(View.GONE);
		} else {
			playLayout.setVisibility(View.VISIBLE);
			String stringTime = DateUtil.formatDuration(Integer.valueOf(result.getDuration()));
			if (5 >= stringTime.length()) {
				playLayout.setVisibility(View.VISIBLE);
				setTextOrHide(R.id.photo_browser_video_play_layout, playValue, "00:" + stringTime);
			} else {
				playLayout.setVisibility(View.VISIBLE);
				setTextOrHide(R.id.photo_browser_video_play_layout, playValue, stringTime);
			}
		}

		// 地理位置
		setTextOrHide(R.id.photo_place_layout, placeValue, result.getVideoDetailedLocation());

		String local = result.getLocation();
		setTextOrHide(R.id.photo_location_layout, locationValue, local);

	}

	final void setTextOrHide(int viewId, TextView view, String text) {
		// Hides the enclosing layout named by viewId rather than only the TextView. Since the else
		// branch never sets visibility, a row hidden here stays hidden.
		if (TextUtils.isEmpty(text)) {
			findViewById(viewId).setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.photo_detail_close_img:
			finish();
			break;
		default:
			break;
		}

	}
}
