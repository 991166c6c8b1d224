/*
 * Shows a read-only detail sheet for one cloud file. onCreate reads the path, name, size and time
 * from intent extras and fills the labelled text views through setTextOrUnknown, and onClick
 * finishes the activity when the close icon is tapped. The video play row is hidden, and a
 * BackupManager is built with a DetailHandler that holds this activity weakly.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;

public class BaiduFloderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String logTag = BaiduFloderDetailActivity.class
			.getSimpleName();
	private TextView takeTimeView;
	private TextView fileNameView;
	private TextView sizeView;
	private TextView fileSizeView;
	private TextView pathView;
	private TextView locationView;
	private String filePath;
	private String fileName;
	private String fileSize;
	private String dateTime;
	private RelativeLayout fileSizeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_vedio_browser_detail);

		// Without an intent no views are wired, so the layout keeps its default texts.
		if (getIntent() == null) {
			return;
		}

		filePath = getIntent().getStringExtra("path");
		fileName = getIntent().getStringExtra("filename");
		fileSize = getIntent().getStringExtra("filesize");
		dateTime = getIntent().getStringExtra("datetime");

		findViewById(R.id.photo_detail_close_img).setOnClickListener(this);
		takeTimeView = (TextView) findViewById(R.id.photo_take_time_value_tx);
		fileNameView = (TextView) findViewById(R.id.photo_file_name_value_tx);
		sizeView = (TextView) findViewById(R.id.photo_size_value_tx);
		fileSizeView = (TextView) findViewById(R.id.photo_file_size_value_tx);
		pathView = (TextView) findViewById(R.id.photo_path_value_tx);
		locationView = (TextView) findViewById(R.id.photo_location_value_tx);
		fileSizeLayout = (RelativeLayout) findViewById(R.id.photo_file_size_layout);
		findViewById(R.id.vedio_file_play_layout).setVisibility(View.GONE);
		// The size field is filled before the path check, so it reads the unknown label when no
		// size extra was passed, even if the path is empty.
		setTextOrUnknown(fileSizeView, fileSize);

		DetailHandler mHandler = new DetailHandler(this);
		new BackupManager(logTag, mHandler);

		// The remaining fields are filled only when a path extra exists; the time row joins the
		// localized date, the weekday name and a minutes-precision time with double spaces.
		if (!TextUtils.isEmpty(filePath)) {
			LogEx.w(logTag, "processData HcFile");
			// Drops everything from the last dot on before the DateUtil calls, e.g. "10:20:45.123"
			// becomes "10:20:45".
			if (dateTime.lastIndexOf(".") != -1) {
				dateTime = dateTime.substring(0, dateTime.lastIndexOf("."));
			}

			setTextOrUnknown(
					takeTimeView,
					DateUtil.toLocalizedDate(dateTime)
							+ "  "
							+ DateUtil.getWeekdayName(
									BaiduFloderDetailActivity.this, dateTime)
							+ "  " + DateUtil.timeWithoutSeconds(dateTime));
			setTextOrUnknown(fileNameView, fileName);
			setTextOrUnknown(pathView, AppUtils.toHalfWidth(filePath));
			// An empty size hides the whole size row instead of showing the unknown label.
			if (TextUtils.isEmpty(fileSize)) {
				fileSizeLayout.setVisibility(View.GONE);
			} else {
				setTextOrUnknown(fileSizeView, fileSize);
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.photo_detail_close_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Empty or null text is replaced with the localized unknown string so no field is left blank.
	 */
	private void setTextOrUnknown(TextView textView, String text) {
		if (TextUtils.isEmpty(text)) {
			textView.setText(getResources().getString(R.string.text_unknown));
		} else {
			textView.setText(text);
		}
	}
}
