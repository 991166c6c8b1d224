/*
 * Shows the player's playlist in a positioned dialog, scrolled to the current track, and lets the
 * user pick a track. It registers itself as the MusicPlayerManager's single PlaybackListener,
 * replacing any earlier one. Automatic track changes therefore also refresh the activity's song
 * display, lyrics and list highlight through this dialog.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.view.PositionDialog;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

final class PlayListDialog extends PositionDialog implements AdapterView.OnItemClickListener, PlaybackListener {
    final LocalMusicPlayerActivity activity;
    
    public MusicPlayerListAdapter adapter;
    
    private ListView listView;
    
    private TextView titleView;
    
    private Context context;
    
    public PlayListDialog(LocalMusicPlayerActivity currentMusicPlayerActivity, Context context) {
        super(context);
        this.activity = currentMusicPlayerActivity;
        this.context = context;
        super.setContentView(R.layout.music_player_play_list);
        titleView = (TextView) (this.findViewById(R.id.music_player_list_title));
        listView = (ListView) (this.findViewById(R.id.music_player_list));
        titleView.setText(String.format(currentMusicPlayerActivity.getString(R.string.text_music_list_size), currentMusicPlayerActivity.playList.size()));
        adapter = new MusicPlayerListAdapter(currentMusicPlayerActivity,this.context);
        listView.setAdapter(adapter);
        listView.setSelection(currentMusicPlayerActivity.player.getPosition());
        listView.setOnItemClickListener(this);
        currentMusicPlayerActivity.player.setListener(this);
    }
    
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
        // A tap sets the manager's position first, because playCurrent reads it; prepared is
        // cleared before the new track starts preparing.
        activity.player.setPosition(pos);
        
        activity.currentMusic = activity.playList.get(pos);
        activity.prepared = false;
        activity.player.playCurrent();
        activity.playSong(pos);
        if (ClientConfig.isLrcOff()) {
            activity.lrcMgr.stopLrc();
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onTrackChanged() {
        // The manager has already advanced its position before calling this, so the new track is
        // read from getPosition.
        activity.playSong(activity.player.getPosition());
        if (ClientConfig.isLrcOff()) {
            activity.lrcMgr.stopLrc();
        }
        adapter.notifyDataSetChanged();
    }
}
