/*
 * Detail screen for one music file. onCreate reads path, name, size, duration, date and a source
 * code from intent extras, binds the views and creates a BackupManager with a
 * LocalMusicDetailHandler. With source 0 it asks the box for the master disk name and the music
 * detail. Any other source builds a FileDetail from the intent date and fills the views at once.
 * processData formats date, duration and path into the views, and setTextOrUnknown puts a
 * localized unknown text in place of any empty value.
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileDetail;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

public class LocalMusicDetailActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = LocalMusicDetailActivity.class.getSimpleName();

    public static String currentPath = null;

    private TextView takeTimeView;
    private TextView fileNameView;
    private TextView sizeView;
    private TextView fileSizeView;
    private RelativeLayout playLayout;
    private TextView playView;
    private TextView deviceView;
    TextView pathView;
    private TextView exifView;
    private String fileName;
    private String fileSize;
    String filePath;
    private String dateTime;
    private String duration;
    private TextView locationView;

    /**
     * Created in onCreate with this screen's handler; the queries themselves go out through static
     * BackupManager calls.
     */
    BackupManager client;
    String mediaUrl;
    private int source = 0;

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
        setContentView(R.layout.activity_local_music_browser_detail);
        // Without an intent, nothing is read, no views are bound and no query is sent.
        if (null != getIntent()) {
            filePath = getIntent().getStringExtra("path");
            fileName = getIntent().getStringExtra("filename");
            fileSize = getIntent().getStringExtra("filesize");
            duration = getIntent().getStringExtra("durtime");
            dateTime = getIntent().getStringExtra("datetime");
            source = getIntent().getIntExtra("source", 0);
            LogEx.w(TAG, "music mStrfilesize:" + fileSize + " mStrfilename:" + fileName + " mstrDuretime:" + duration
                    + " mStrpath:" + filePath);
            findViewById(R.id.photo_detail_close_img).setOnClickListener(this);

            takeTimeView = (TextView) findViewById(R.id.photo_take_time_value_tx);
            fileNameView = (TextView) findViewById(R.id.photo_file_name_value_tx);
            sizeView = (TextView) findViewById(R.id.photo_size_value_tx);
            fileSizeView = (TextView) findViewById(R.id.photo_file_size_value_tx);
            playLayout = (RelativeLayout) findViewById(R.id.photo_file_play_layout);
            playView = (TextView) findViewById(R.id.photo_file_play_value_tx);
            deviceView = (TextView) findViewById(R.id.photo_device_value_tx);
            pathView = (TextView) findViewById(R.id.photo_path_value_tx);
            exifView = (TextView) findViewById(R.id.photo_exif_data_value_tx);
            locationView = (TextView) findViewById(R.id.photo_location_value_tx);

            // Size shows at once from the intent, before any detail arrives; processData sets it
            // again.
            setTextOrUnknown(fileSizeView, fileSize);

            LocalMusicDetailHandler handler = new LocalMusicDetailHandler(this);
            client = new BackupManager(TAG, handler);

            // An empty path skips both branches, so only the size field is filled.
            if (!TextUtils.isEmpty(filePath)) {
                if (0 == source) {
                    // The master disk name comes back to this screen, which then asks for the disk list.
                    BackupManager.queryMasterDiskName(AppUtils.prefixWithId(TAG));
                    BackupManager.queryMusicDetail(filePath);
                } else {
                    FileDetail musicDetail = new FileDetail();
                    // The intent's datetime goes into the date field, where processData reads the
                    // box reply's date.
                    musicDetail.setDate(dateTime);
                    processData(musicDetail);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the close icon is wired to this listener in onCreate, and it finishes the screen.
        switch (v.getId()) {
        case R.id.photo_detail_close_img:
            this.finish();
            break;
        default:
            break;
        }
    }

    /**
     * Fills the views from a detail object. The date is read from its date field, and
     * duration and size come from the intent.
     */
    final void processData(FileDetail musicDetail) {
        LogEx.w(TAG, "processData musicDetail:" + musicDetail);
        dateTime = musicDetail.getDate();
        // Everything from the last dot on is dropped, so "10:20:30.5" becomes "10:20:30". A null
        // date is passed on to DateUtil unchanged.
        if (null != dateTime && -1 != dateTime.lastIndexOf(".")) {
            dateTime = dateTime.substring(0, dateTime.lastIndexOf("."));
        }
        // The three DateUtil parts are joined with spaces, so the text is never empty and this
        // field never falls back to unknown.
        setTextOrUnknown(takeTimeView, DateUtil.toLocalizedDate(dateTime) + "  "
                + DateUtil.getWeekdayName(this, dateTime) + "  " + DateUtil.timeWithoutSeconds(dateTime));
        setTextOrUnknown(fileSizeView, fileSize);
        String str = duration;
        // A missing duration hides the whole play row instead of showing unknown.
        if (TextUtils.isEmpty(str)) {
            playLayout.setVisibility(View.GONE);
        } else {
            // short durations (mm:ss) get an hour part
            if (5 >= str.length()) {
                str = "00:" + str;
            }
            playLayout.setVisibility(View.VISIBLE);
            setTextOrUnknown(playView, str);
        }
        setTextOrUnknown(pathView, AppUtils.toHalfWidth(filePath));
    }

    /**
     * Shows the localized unknown string for a null or empty value, and the value itself
     * otherwise.
     */
    final void setTextOrUnknown(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setText(this.getResources().getString(R.string.text_unknown));
        } else {
            textView.setText(value);
        }
    }

    /**
     * True between onPause and onResume; it starts false.
     */
    boolean paused = false;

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
}
