/*
 * Shows a storage breakdown that is handed over entirely through the launching intent: onCreate
 * inflates the layout and calls initUI, which reads a free and total text, a fractional progress
 * and four byte counts, then writes them into the views. Nothing is computed or fetched here, and
 * if either text extra is missing or empty no view is filled, so the layout's own content stays.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

public class DiskSpaceActivity extends BaseActivity
{

    private TextView diskSizeText;

    private TextView videoSizeText;

    private TextView photoSizeText;

    private TextView musicSizeText;

    private TextView otherSizeText;

    private ProgressBar diskProgressBar;

    /**
     * Each byte count stays 0 when its extra is absent and is turned into readable text by
     * FileUtils.formatSize.
     */
    private long videoSpace = 0;

    private long photoSpace = 0;

    private long musicSpace = 0;

    private long otherSpace = 0;

    /**
     * Fraction sent by the caller; it is multiplied by 100 and truncated for the progress bar, so
     * 0.376 becomes 37.
     */
    private float progress = 0;

    private String freeSpacePercent;

    private String totalSpacePercent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disk_space);
        setImmerse(this);
        initUI();
    }

    private void initUI()
    {
        setTitle(R.string.text_setting_disk_space);
        initBackButton(true, null);
        diskSizeText = (TextView) findViewById(R.id.disk_size);
        videoSizeText = (TextView) findViewById(R.id.video_size);
        photoSizeText = (TextView) findViewById(R.id.photo_size);
        musicSizeText = (TextView) findViewById(R.id.music_size);
        otherSizeText = (TextView) findViewById(R.id.other_size);
        diskProgressBar = (ProgressBar) findViewById(R.id.disk_progreebar);
        Intent intent = getIntent();
        if (intent != null)
        {
            freeSpacePercent = intent.getStringExtra("freespacepercent");
            totalSpacePercent = intent.getStringExtra("totalspacepercent");
            progress = intent.getFloatExtra("progress", 0);
            videoSpace = intent.getLongExtra("lVideoSpace", 0);
            photoSpace = intent.getLongExtra("lPicSpace", 0);
            musicSpace = intent.getLongExtra("lMusicSpace", 0);
            otherSpace = intent.getLongExtra("lOtherSpace", 0);
            // The two text extras gate the whole display, including the progress bar and byte
            // counts, even though those have defaults of their own.
            if (!TextUtils.isEmpty(freeSpacePercent) && !TextUtils.isEmpty(totalSpacePercent))
            {
                // The free value is substituted into the format resource, while the total is only
                // appended after two spaces.
                diskSizeText.setText(String.format(getResources().getString(R.string.text_setting_disk_size),
                        freeSpacePercent) + "  " + totalSpacePercent);
                diskProgressBar.setProgress((int) (progress * 100));
                videoSizeText.setText(FileUtils.formatSize(videoSpace));
                photoSizeText.setText(FileUtils.formatSize(photoSpace));
                musicSizeText.setText(FileUtils.formatSize(musicSpace));
                otherSizeText.setText(FileUtils.formatSize(otherSpace));
            }
        }
    }

}
