/*
 * Shows the name of a video that has been pushed to the TV, reading "source" and "name" from the
 * launching intent, and on the back-to-previous button sends an "exit" command through its
 * BackupManager before closing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public class LocalVedioSendActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = LocalVedioSendActivity.class.getSimpleName();

    int source = 0;
    private TextView nameText;
    private BackupManager controller;
    private String displayName;
    VideoSendHandler callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_to_tv);
        setImmerse(this);

        initBackButton(true, null);
        setTitle(R.string.box_music_play_title);

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are optional: source falls back to 0 and the name may be null, in which
            // case the name view shows no text.
            source = this.getIntent().getIntExtra("source", 0);
            displayName = intent.getStringExtra("name");
        }
        LogEx.w(TAG, "onActivityResult:" + !TextUtils.isEmpty(AppUtils.getAccessToken()));

        callback = new VideoSendHandler(this);

        // The handler is created first because the BackupManager takes it as its callback target
        // for results.
        controller = new BackupManager(LocalVedioSendActivity.class.getSimpleName(), callback);
        nameText = (TextView) findViewById(R.id.music_name);
        nameText.setText(displayName);

    }

    /**
     * Routes a click into the same switch as onClick, so both entry points behave alike.
     */
    public void doBtnAction(View v) {
        this.onClick(v);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_to_pre:
                // Sends "exit" with an empty argument through the controller, then closes the
                // screen; any other view id falls through and does nothing.
                control2TvSameScreenPlay(controller, "exit", "");
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
