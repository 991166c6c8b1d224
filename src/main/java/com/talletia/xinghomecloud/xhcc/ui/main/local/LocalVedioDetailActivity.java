/*
 * Detail screen for one video file. onCreate reads path, name, size and date extras, binds the
 * views, shows the size and creates a BackupManager with a VideoDetailHandler. For a non-empty
 * path it asks for the master disk name and the video detail. processData then fills date, name,
 * size, duration and path, and setTextOrUnknown swaps empty values for a localized unknown text.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileRecord;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

/**
 * Detail screen for one video file. Date, duration and path come from a queryVedioDetail reply, and
 * name and size from intent extras.
 */
public class LocalVedioDetailActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = LocalVedioDetailActivity.class.getSimpleName();

    public static String currentPath = null;

    TextView takeTimeView;
    TextView fileNameView;
    private TextView sizeView;
    TextView fileSizeView;
    RelativeLayout playLayout;
    TextView playView;
    private TextView deviceView;
    TextView pathView;
    private TextView exifView;
    String fileName;
    String fileSize;
    String filePath;
    String dateTime;
    private TextView locationView;

    BackupManager client;
    /**
     * True between onPause and onResume; it starts false.
     */
    boolean paused = false;
    String mediaUrl;

    /**
     * Called with the fetched FileRecord (date in field F, duration in field J). Its date string must not be null here.
     */
    final void processData(FileRecord videoDetail) {
        LogEx.w(TAG, "processData vedioDetail:" + videoDetail);
        dateTime = videoDetail.getFieldF();
        // Everything from the last dot on is dropped, so "10:20:30.5" becomes "10:20:30". A date
        // with no dot is kept whole.
        if (-1 != dateTime.lastIndexOf(".")) {
            dateTime = dateTime.substring(0, dateTime.lastIndexOf("."));
        }
        // The joined parts always include their separating spaces, so this field never falls back
        // to unknown.
        setTextOrUnknown(takeTimeView, DateUtil.toLocalizedDate(dateTime) + "  "
                + DateUtil.getWeekdayName(this, dateTime) + "  " + DateUtil.timeWithoutSeconds(dateTime));
        setTextOrUnknown(fileNameView, fileName);
        setTextOrUnknown(fileSizeView, fileSize);
        // An empty field J hides the play row. A non-empty one leaves the row's visibility as the
        // layout set it.
        if (TextUtils.isEmpty(videoDetail.getFieldJ())) {
            playLayout.setVisibility(View.GONE);
        } else {
            // Field J must be a decimal integer string, or parseInt throws NumberFormatException.
            // formatDuration turns that number into time text.
            String str = DateUtil.formatDuration(Integer.parseInt(videoDetail.getFieldJ()));
            // short durations (mm:ss) get an hour part
            if (5 >= str.length()) {
                str = "00:" + str;
            }
            setTextOrUnknown(playView, str);
        }
        // filePath comes from the intent, so the record does not change the path shown.
        setTextOrUnknown(pathView, AppUtils.toHalfWidth(filePath));
    }

    /**
     * Logs and shows the no-USB-disk toast; it is static, so it needs no instance.
     */
    static void showNoUDiskToast() {
        LogEx.d(TAG, "\u6ca1\u6709\u53d1\u73b0u\u76d8\u8bbe\u5907");
        ToastUtil.showToast(R.string.text_have_no_u_disk);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_vedio_browser_detail);

        // Without an intent, no views are bound and no query is sent.
        if (null != getIntent()) {
            filePath = getIntent().getStringExtra("path");
            fileName = getIntent().getStringExtra("filename");
            fileSize = getIntent().getStringExtra("filesize");
            // Stored here, but processData replaces it with field F.
            dateTime = getIntent().getStringExtra("datetime");
            findViewById(R.id.photo_detail_close_img).setOnClickListener(this);

            takeTimeView = (TextView) findViewById(R.id.photo_take_time_value_tx);
            fileNameView = (TextView) findViewById(R.id.photo_file_name_value_tx);
            sizeView = (TextView) findViewById(R.id.photo_size_value_tx);
            fileSizeView = (TextView) findViewById(R.id.photo_file_size_value_tx);
            playLayout = (RelativeLayout) findViewById(R.id.vedio_file_play_layout);
            playView = (TextView) findViewById(R.id.vedio_file_play_value_tx);
            deviceView = (TextView) findViewById(R.id.photo_device_value_tx);
            pathView = (TextView) findViewById(R.id.photo_path_value_tx);
            exifView = (TextView) findViewById(R.id.photo_exif_data_value_tx);
            locationView = (TextView) findViewById(R.id.photo_location_value_tx);

            // Size shows at once, and processData sets it again later.
            setTextOrUnknown(fileSizeView, fileSize);

            VideoDetailHandler handler = new VideoDetailHandler(this);
            client = new BackupManager(TAG, handler);

            // An empty path sends no query, so only the size field is filled.
            if (!TextUtils.isEmpty(filePath)) {
                BackupManager.queryMasterDiskName(AppUtils.prefixWithId(TAG));
                BackupManager.queryVedioDetail(filePath);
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
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.photo_detail_close_img:
            this.finish();
            break;
        default:
            break;
        }
    }

    /**
     * Shows the localized unknown string for a null or empty value, and the value otherwise.
     */
    final void setTextOrUnknown(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setText(this.getResources().getString(R.string.text_unknown));
        } else {
            textView.setText(value);
        }
    }
}
