/*
 * Shows a detail sheet for one photo: take time, name, pixel size, file size, storage path, camera
 * make and model, exposure data and location. Values come from launch extras. For source 0 it only
 * issues BackupManager queries, with a LocalAlbumPhotoDetailHandler attached to receive replies.
 * For any other source it reads the image header locally, looks up the take time in MediaStore
 * when none was passed, and renders at once through showDetails. showDetails fills each row or
 * hides rows with nothing to show, and paused mirrors onPause and onResume.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.UserProfile;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocalAlbumPhotoDetailActivity extends BaseActivity implements View.OnClickListener {

	static final String TAG = LocalAlbumPhotoDetailActivity.class.getSimpleName();

	public static String currentPhotoPath = null;

	private TextView takeTimeValue;
	private TextView fileNameValue;
	private TextView sizeValue;
	private TextView fileSizeValue;
	private TextView deviceValue;

	private TextView exifValue;
	private TextView locationValue;

	String extra;
	String path;
	private String fileName;
	private String dateTime;
	private String fileSize;

	TextView pathValue;

	BackupManager request;

	private int source = 0;

	private SimpleDateFormat dateFormat;

	boolean paused = false;

	static void showNoUDiskTip() {
		LogEx.d(TAG, "\u6ca1\u6709\u53d1\u73b0u\u76d8\u8bbe\u5907");
		ToastUtil.showToast(R.string.text_have_no_u_disk);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_photo_browser_detail);
		if (getIntent() != null) {
			path = getIntent().getStringExtra("path");
			fileName = getIntent().getStringExtra("filename");
			fileSize = getIntent().getStringExtra("filesize");
			dateTime = getIntent().getStringExtra("datetime");
			source = getIntent().getIntExtra("source", 0);
			// The pattern ends in ".SSS", which showDetails later cuts off at the last dot, so
			// locally formatted times lose their milliseconds before display.
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
			findViewById(R.id.photo_detail_close_img).setOnClickListener(this);
			takeTimeValue = (TextView) findViewById(R.id.photo_take_time_value_tx);
			fileNameValue = (TextView) findViewById(R.id.photo_file_name_value_tx);
			sizeValue = (TextView) findViewById(R.id.photo_size_value_tx);
			fileSizeValue = (TextView) findViewById(R.id.photo_file_size_value_tx);
			deviceValue = (TextView) findViewById(R.id.photo_device_value_tx);
			pathValue = (TextView) findViewById(R.id.photo_path_value_tx);
			exifValue = (TextView) findViewById(R.id.photo_exif_data_value_tx);
			locationValue = (TextView) findViewById(R.id.photo_location_value_tx);

			final LocalAlbumPhotoDetailHandler handler = new LocalAlbumPhotoDetailHandler(this);
			request = new BackupManager(TAG, handler);
			// With an empty or missing path nothing is queried or shown, and every row keeps its
			// layout defaults.
			if (!TextUtils.isEmpty(path)) {
				if (source == 0) {
					BackupManager.queryMasterDiskName(AppUtils.prefixWithId(TAG));// 获取图片信息
					BackupManager.queryPhotoDetail(path);
				} else {
					LogEx.w(TAG, "mStrpath : " + path);
					String filePath = path;
					final UserProfile profile = new UserProfile();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds set, decodeFile only reads the header and fills
					// outWidth and outHeight without allocating pixels; a 4000 by 3000 picture
					// yields 4000 and 3000 here.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);
					LogEx.w(TAG, "bmFactoryOptions : " + options);
					// The picture's own size goes where the box's detail reply puts it, and
					// showDetails reads it back.
					profile.setImageWidth(String.valueOf(options.outWidth));
					profile.setImageLength(String.valueOf(options.outHeight));
					// The take time is looked up only when the caller passed none. The MediaStore
					// row is matched by its DATA column equal to the file path, and DATE_TAKEN in
					// milliseconds is formatted with dateFormat. When no row matches, dateTime
					// becomes empty rather than null.
					if (TextUtils.isEmpty(dateTime)) {
						String selection = MediaStore.Images.Media.DATA + "=?";
						String[] selectionArgs = new String[] { filePath };
						Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media.DATE_TAKEN }, selection, selectionArgs, null);
						if (cursor.moveToFirst()) {
							dateTime = DateUtil.formatMillisWith(cursor.getLong(0), dateFormat);
						} else {
							dateTime = "";
						}
						cursor.close();
					}
					showDetails(profile);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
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

	final void showDetails(UserProfile result) {
		// 获取拍摄时间
		if (!TextUtils.isEmpty(dateTime) && dateTime.lastIndexOf(".") != -1) {
			dateTime = dateTime.substring(0, dateTime.lastIndexOf("."));
		}
		// takeTime always contains the double-space separators, so setTextOrUnknown never treats
		// it as empty, even when the DateUtil parts are.
		String takeTime = DateUtil.toLocalizedDate(dateTime) + "  "
				+ DateUtil.getWeekdayName(LocalAlbumPhotoDetailActivity.this, dateTime) + "  "
				+ DateUtil.timeWithoutSeconds(dateTime);
		setTextOrUnknown(takeTimeValue, takeTime);

		// 获取图片名称
		setTextOrUnknown(fileNameValue, fileName);

		// 获取尺寸
		if ("0".equals(result.getImageLength()) || "0".equals(result.getImageWidth())) {
			findViewById(R.id.photo_size_layout).setVisibility(View.GONE);
		} else {
			String size = result.getImageWidth() + "x" + result.getImageLength() + "px";
			setTextOrUnknown(sizeValue, size);
		}

		// 图片大小
		setTextOrUnknown(fileSizeValue, fileSize);

		// 存储地址
		setTextOrUnknown(pathValue, AppUtils.toHalfWidth(path));

		// 设备
		StringBuffer sb = new StringBuffer();
		// Make goes through a format string resource and model is appended directly after it; the
		// row is hidden only when both are empty.
		if (!TextUtils.isEmpty(result.getMake())) {
			sb.append(String.format(getString(R.string.photo_detail_device_alue), result.getMake().trim()));
		}
		if (!TextUtils.isEmpty(result.getModel())) {
			sb.append(result.getModel().trim());
		}
		if (TextUtils.isEmpty(sb)) {
			findViewById(R.id.photo_device_layout).setVisibility(View.GONE);
		} else {
			deviceValue.setText(sb.toString());
			sb.setLength(0);
		}

		// EXIF 信息
		StringBuffer sbExif = new StringBuffer();
		// The exposure parts are joined with two spaces: aperture as "f/" plus the value, then
		// exposure time, then ISO after its label; any empty part is left out.
		if (!TextUtils.isEmpty(result.getAperture())) {
			sbExif.append("f/" + result.getAperture());
		}
		if (!TextUtils.isEmpty(result.getExposureTime())) {
			sbExif.append("  " + result.getExposureTime());
		}
		if (!TextUtils.isEmpty(result.getIso())) {
			sbExif.append("  " + getString(R.string.photo_detail_iso) + result.getIso());
		}

		// 计算焦距
		String regionCode = result.getFocalLength();
		// Focal length arrives as a "numerator/denominator" fraction and is divided as a float, so
		// "35/10" gives 3.5 and appends "3.5mm".
		if (!TextUtils.isEmpty(regionCode)) {
			String[] splits = regionCode.split("/");
			float reg = (float) Integer.valueOf(splits[0]).intValue() / Integer.valueOf(splits[1]).intValue();
			sbExif.append("  " + String.valueOf(reg) + "mm");
		}
		if (TextUtils.isEmpty(sbExif)) {
			findViewById(R.id.photo_exif_data_layout).setVisibility(View.GONE);
		} else {
			exifValue.setText(sbExif.toString());
			sbExif.setLength(0);
		}

		// 地理位置
		String local = result.getPhotoDetailedLocation();
		if (TextUtils.isEmpty(local)) {
			findViewById(R.id.photo_location_layout).setVisibility(View.GONE);
		} else {
			locationValue.setText(local);
		}
	}

	/**
	 * Empty or null text shows the text_unknown string instead of hiding the row, unlike the rows
	 * handled with setVisibility above.
	 */
	final void setTextOrUnknown(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setText(getResources().getString(R.string.text_unknown));
		} else {
			view.setText(text);
		}
	}

}
