/*
 * Screen that names a song and offers a button that ends TV same-screen play. onCreate reads the
 * source code and song name from the intent, sets up the title and back button, and creates a
 * BackupManager with a MusicSendHandler. The back-to-previous button sends an "exit" play command
 * through that client and then finishes the screen.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public class LocalMusicSendActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = LocalMusicSendActivity.class.getSimpleName();
    MusicSendHandler listener;
    private BackupManager client;
    int source = 0;
    private TextView nameView;
    private String songName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_to_tv);
        setImmerse(this);
        initBackButton(true, null);
        setTitle(R.string.box_music_play_title);

        Intent intent = getIntent();
        if (intent != null) {
            source = getIntent().getIntExtra("source", 0);
            songName = intent.getStringExtra("name");
        }
        LogEx.w(TAG, "onActivityResult");

        listener = new MusicSendHandler(this);
        client = new BackupManager(LocalMusicSendActivity.class.getSimpleName(), listener);

        nameView = (TextView) findViewById(R.id.music_name);
        // A missing intent or extra leaves songName null, and TextView shows null as empty text.
        nameView.setText(songName);
    }

    /**
     * Forwards to onClick, so both entry points share the same button handling.
     */
    public void doBtnAction(View v) {
        onClick(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back_to_pre:
            // The exit command is sent first, and the screen closes after it.
            control2TvSameScreenPlay(client, "exit", "");
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
