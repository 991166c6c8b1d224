/*
 * Drives a single MediaPlayer through a shared playlist by index. playCurrent resets the player,
 * resolves the current track's source and prepares it asynchronously. onPrepared then starts
 * playback, and onCompletion moves to the next track according to the stored play mode before
 * notifying the registered PlaybackListener. Callers jump to a track by calling setPosition before
 * playCurrent, and must not use the manager after release, which drops the player.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

import java.util.List;
import java.util.Random;

public class MusicPlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String logTag = MusicPlayerManager.class.getSimpleName();
    
    private Music currentSong;
    
    private List<Music> playList;
    
    private int position;
    
    /**
     * The play modes are private ints 0, 1 and 2; callers pass the matching int to setPlayMode,
     * playNext and playPrevious.
     */
    private int MODE_RANDOM = 0;
    
    private int MODE_SEQUENTIAL = 1;
    
    private int MODE_SINGLE_LOOP = 2;
    
    private PlaybackListener listener;
    
    private int playMode = MODE_SEQUENTIAL;
    
    public MediaPlayer player = new MediaPlayer();
    
    public MusicPlayerManager(List<Music> playList) {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        this.playList = playList;
    }
    
    public final void playCurrent() {
        try {
            player.reset();
            currentSong = playList.get(position);
            String url = currentSong.getUrlWgetPath();
            if (url != null) {
                SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("ip", 0);
                String getIP = sp.getString("getIP", "");
                String[] urlArray = url.split(":");
                if (!urlArray[1].equals("//" + getIP)) {
                    url = urlArray[0] + "://" + getIP + ":" + urlArray[2];
                }
            }
            // for local songs
            if (url == null)
                url = currentSong.getMusicPath();
            LogEx.w(logTag, "start setDataSource. url= " + url);
            player.setDataSource(url);
            
            // Preparation is asynchronous, so playback begins in onPrepared, not here. Any failure
            // above, including a position outside the list, is only logged and leaves the player
            // reset.
            player.prepareAsync();
        } catch (Exception e) {
            LogEx.e(logTag, "setDataSource failed: " + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Random picks any index, possibly the current one; sequential wraps from the last track to 0.
     * Any other mode, such as single loop, keeps the position, so the same track plays again.
     */
    public final void playNext(int mode) {
        if (mode == MODE_RANDOM) {
            Random random = new Random();
            position = random.nextInt(playList.size());
        } else if (mode == MODE_SEQUENTIAL) {
            if (position == playList.size() - 1)
                position = 0;
            else
                position++;
        }
        
        playCurrent();
    }
    
    public final void playPrevious(int mode) {
        if (mode == MODE_RANDOM) {
            Random random = new Random();
            position = random.nextInt(playList.size());
        } else if (mode == MODE_SEQUENTIAL) {
            if (position == 0)
                position = playList.size() - 1;
            else
                position--;
        }
        
        playCurrent();
    }
    
    public final void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }
    
    public final void release() {
        player.stop();
        player.release();
        player = null;
    }
    
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext(playMode);
        if (listener != null) {
            listener.onTrackChanged();
        }
    }
    
    public final void setPlayMode(int mode) {
        this.playMode = mode;
    }
    
    public final int getPosition() {
        return position;
    }
    
    public final void setPosition(int position) {
        this.position = position;
    }
    
    public final void setListener(PlaybackListener listener) {
        this.listener = listener;
    }
    
}
