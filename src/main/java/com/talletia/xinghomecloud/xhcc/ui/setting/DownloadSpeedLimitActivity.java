/*
 * Lets the user turn a download speed limit on or off and pick its value on a seek bar whose steps
 * run from 0 to 19. onCreate reads the current limit in KB/s, with -1 meaning none, and shows it
 * through showSpeedLimit, which maps the value to a step; applySpeedLimit does the reverse mapping
 * and passes the result to BackupManager.setDownloadSpeedLimit. The limit is sent when a drag ends
 * or the user toggles the checkbox, while onProgressChanged only refreshes the label. A
 * BackupManager instance lives from onCreate to onDestroy.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

public class DownloadSpeedLimitActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener
{
    static final String TAG = DownloadSpeedLimitActivity.class.getSimpleName();

    private RelativeLayout speedLimitLayout;

    private TextView speedLimitValue;

    private CheckBox speedLimitCheckBox;

    private SeekBar speedLimitSeekBar;

    private DownloadSpeedLimitHandler speedLimitListener;

    private BackupManager speedLimitManager = null;

    /**
     * Limit read from the intent; -1 when the extra is absent, which shows the limit as off.
     */
    int limitSpeed;

    /**
     * Set just before showSpeedLimit so that its own setChecked(true) is not sent back as a new
     * limit; it is cleared by the first checked-change event or once showSpeedLimit returns.
     */
    private boolean suppressCheckEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_speed_limit);
        setImmerse(this);
        setTitle(R.string.text_setting_download_speed_limit);
        initBackButton(true, null);
        speedLimitLayout = (RelativeLayout) findViewById(R.id.setting_speed_limit_layout);
        speedLimitValue = (TextView) findViewById(R.id.setting_speed_limit_value);
        speedLimitCheckBox = (CheckBox) findViewById(R.id.setting_speed_limit_checkbox);
        speedLimitCheckBox.setOnCheckedChangeListener(this);
        speedLimitSeekBar = (SeekBar) findViewById(R.id.speed_limit_seekBar);
        speedLimitSeekBar.setOnSeekBarChangeListener(this);
        
        // The title bar's back arrow closes the screen directly; nothing is sent here because
        // changes were already sent as they happened.
        findViewById(R.id.titlebar_layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        Intent intent = getIntent();
        if (intent != null)
        {
            limitSpeed = intent.getIntExtra("limitspeed", -1);
            speedLimitListener = new DownloadSpeedLimitHandler(this);
            // Created only when an intent exists, which is why onDestroy checks it for null before
            // releasing it.
            speedLimitManager = new BackupManager(TAG, speedLimitListener);
            suppressCheckEvent = true;
            showSpeedLimit(limitSpeed);
            suppressCheckEvent = false;
        }
    }

    /**
     * Maps a KB/s limit to a seek bar step: 10 gives step 0, values below 1024 give value/100 (500
     * gives 5, 250 gives 2), and larger ones give value/1024 + 9 (2048 gives 11, 10240 gives 19).
     * Only -1 and positive values change the views; 0 and other negatives leave them untouched.
     */
    final void showSpeedLimit(int speedLimitValue)
    {
        if (speedLimitValue == -1)
        {
            speedLimitCheckBox.setChecked(false);
            speedLimitLayout.setVisibility(View.INVISIBLE);
            speedLimitSeekBar.setProgress(0);
        }
        else if (speedLimitValue > 0)
        {
            speedLimitCheckBox.setChecked(true);
            speedLimitLayout.setVisibility(View.VISIBLE);
            int progressValue = 0;
            int bytes = 0;
            if (speedLimitValue == 10)
            {
                progressValue = 0;
                bytes = speedLimitValue * 1024;
            }
            else if (speedLimitValue < 1024)
            {
                progressValue = speedLimitValue / 100;
                bytes = speedLimitValue * 1024;
            }
            else
            {
                progressValue = speedLimitValue / 1024 + 9;
                bytes = speedLimitValue * 1024;
            }
            speedLimitSeekBar.setProgress(progressValue);
            // The label comes from the exact value rather than the step, so 250 reads as 250KB/s
            // even though step 2 stands for 200.
            this.speedLimitValue.setText(FileUtils.formatSize(bytes) + "/s");

        }
    }

    /**
     * Inverse of showSpeedLimit, applied to the current step: step 0 sends 10, steps 1 to 9 send
     * step times 100, and higher steps send whole multiples of 1024.
     */
    private void applySpeedLimit()
    {
        if (speedLimitCheckBox.isChecked())
        {
            int progress = speedLimitSeekBar.getProgress();
            LogEx.w(TAG, "progress:" + progress);
            int value = -1;
            if(progress == 0)
            {
                value = 10;
            }
            else if(progress < 10)
            {
                value = progress * 100;
            }
            else if(progress < 19)
            {
                // Steps 10 to 18 wrap through the modulo to 1 to 9 MB in KB, so step 10 gives 1024
                // and step 12 gives 3072.
                value = (progress + 1) % 10 * 1024;
            }
            else
            {
                value = 10 * 1024;
            }

            BackupManager.setDownloadSpeedLimit(value);
        }
        else
        {
            BackupManager.setDownloadSpeedLimit(-1);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Same step table as applySpeedLimit but in bytes per second and used only for the label:
        // step 5 gives 512000 bytes, step 12 gives 3145728 bytes.
        int bytes = 0;
        if (progress == 0)
        {
            bytes = 10 * 1024;
        }
        else if (progress < 10)
        {
            bytes = 100 * progress * 1024;
        }
        else if (progress < 19)
        {
            bytes = (progress + 1) % 10 * 1024 * 1024;
        }
        else
        {
            bytes = 10 * 1024 * 1024;
        }
        long size = bytes;
        String sizeText;
        // Integer division picks the largest unit that fits, so 512000 bytes reads 500KB and
        // 10485760 bytes reads 10MB.
        if (size < 1024)
        {
            sizeText = size + "B";
        }
        else if (size < 1024 * 1024)
        {
            sizeText = String.valueOf(size / 1024) + "KB";
        }
        else if (size < 1024 * 1024 * 1024)
        {
            sizeText = String.valueOf(size / (1024 * 1024)) + "MB";
        }
        else
        {
            sizeText = String.valueOf(size / (1024 * 1024 * 1024)) + "GB";
        }
        speedLimitValue.setText(sizeText + "/s");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Sending only when the drag ends gives one update per gesture instead of one per
        // intermediate step.
        applySpeedLimit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            speedLimitLayout.setVisibility(View.VISIBLE);
            // Step 0 may never have produced a progress callback, so its label is written here.
            if (speedLimitSeekBar.getProgress() == 0)
            {
                speedLimitValue.setText("10KB/s");
            }
            if (suppressCheckEvent)
            {
                suppressCheckEvent = false;
            }
            else
            {
                applySpeedLimit();
            }
        }
        else
        {
            // An unchecked box sends -1 here, so the limit is turned off.
            if (suppressCheckEvent)
            {
                suppressCheckEvent = false;
            }
            else
            {
                applySpeedLimit();
            }
            speedLimitLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (speedLimitManager != null) {
            // Releases the manager built in onCreate.
            speedLimitManager.release();
        }
    }

}
