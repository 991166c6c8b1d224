/*
 * Plays a list of music items copied from ShareItemCache on one screen. onCreate fills the views
 * for the starting index, builds a MusicPlayerManager over the same list, attaches error, seek and
 * prepared callbacks to its MediaPlayer, then starts playback behind a modal loading dialog. Every
 * track change, whether from the buttons or from the manager's onTrackChanged callback, goes
 * through playSong to redraw title, artist, artwork and blurred background for the manager's
 * position; lyrics restart from onPrepared. A one-second timer feeds progressHandler only after
 * preparation. The play mode is read from and saved to one preferences file, and the player and
 * lyrics are released on back, on the title button and in onDestroy.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.talletia.androidsdk.lrc.LrcMgr;
import com.talletia.androidsdk.lrc.LrcMgr.ILrcSyncCallBack;
import com.talletia.androidsdk.lrc.bean.Lrc;
import com.talletia.androidsdk.lrc.bean.LrcInfoReq;
import com.talletia.androidsdk.lrc.view.ILrcViewClickListener;
import com.talletia.androidsdk.lrc.view.ILrcViewDragListener;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.DisplayManager;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.ShareItemCache;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LrcViewEx;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FastBlur;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class LocalMusicPlayerActivity extends BaseActivity implements OnClickListener, OnSeekBarChangeListener, PlaybackListener
{
    static final String TAG = LocalMusicPlayerActivity.class.getSimpleName();
	/**
	 * Receives a message with what 0x00 from the timer task about once a second, and only after
	 * the current track has been prepared.
	 */
	PlayerProgressHandler progressHandler;
	ImageView albumArt;
	LinearLayout musicInfoLayout;
	LinearLayout lrcLayout;
	LrcViewEx lrcView;
	private String musicDir;

private Timer progressTimer;
private TimerTask progressTask;
private AudioManager audioManager;
/**
 * Whether other audio was already playing at the last onResume; it decides both the focus request
 * there and the matching abandon in onDestroy.
 */
private boolean musicActive;
private OnAudioFocusChangeListener focusListener;
private PhoneCallListener callListener;


	ProgressDialog2 loadingDialog;

	private SharedPreferences playModePrefs;
	PlayListDialog popupMenu;

	private RelativeLayout parentBg;
	private LinearLayout titleBack;
	TextView nameText;
	TextView authorText;
	private ImageView menuButton;
	ImageView pushButton;
	ImageView downloadButton;
	ImageView modeButton;
	private ImageView previousButton;
	ImageView playStateButton;
	private ImageView nextButton;
	
	SeekBar seekBar;
	TextView playTimeText;
	TextView totalTimeText;

	
	Music currentMusic;
	/**
	 * Starting position in playList, from the "index" extra with a default of 0; it is used for
	 * the first playSong call and as the manager's starting position.
	 */
	private int index;
	
	MusicPlayerManager player;


	private BackupManager requestSender;

	
	
	/**
	 * Read in onCreate and written by savePlayMode under the same preferences name, so the chosen
	 * mode is kept from one session to the next.
	 */
	final String musicPlayModeKey = "music_play_mode";
	final String playModePrefsName = "play_mode";

	
	List<Music> playList = null;
	
	
	
	// 播放模式
	private int playMode = 1;
	/**
	 * These three values are stored as-is, so the saved integers 0, 1 and 2 stand for random,
	 * round play and single.
	 */
	private int MODE_RANDOM = 0;
	private int MODE_ROUND_PLAY = 1;
	private int MODE_SINGLE = 2;
	
    /**
     * Shared builder for the thumbnail cache path; playSong clears it after each use so paths
     * never pile up across tracks.
     */
    private StringBuilder pathBuilder = new StringBuilder();
	
	/**
	 * From the "source" extra with a default of 0; any non-zero value disables download and push,
	 * and the value 1 makes playSong read artwork embedded in the local file.
	 */
	private int source = 0;

LrcMgr lrcMgr = null;
private ILrcSyncCallBack lrcSyncCallback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The lists below fill in a set order: the track list, then the extras, then the views,
        // because playSong needs all three before the player exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music_player);
        DisplayManager.updateDisplayInfo(this);
		requestSender = new BackupManager();
        
        
        playList = new ArrayList<Music>();
        // Copied into a new list, so later changes to the cache do not shift the positions the
        // manager and playSong rely on.
        playList.addAll(ShareItemCache.getInstance().getItems());
       
        if (getIntent() != null) {
        	index = getIntent().getIntExtra("index", 0);
        	source = getIntent().getIntExtra("source", 0);
        }
        
        parentBg = (RelativeLayout) findViewById(R.id.rlay_parent_bg);
        titleBack = (LinearLayout) findViewById(R.id.player_title_back);
        nameText = (TextView) findViewById(R.id.music_info_name);
        authorText = (TextView) findViewById(R.id.music_info_author);
        menuButton = (ImageView) findViewById(R.id.music_menu_list);
        albumArt = (ImageView) findViewById(R.id.img_music_info);
        musicInfoLayout = (LinearLayout) findViewById(R.id.llay_music_info);
        lrcLayout = (LinearLayout) findViewById(R.id.llay_lrc);
        lrcView = (LrcViewEx) findViewById(R.id.lrc);
        pushButton = (ImageView) findViewById(R.id.music_player_push);
        downloadButton = (ImageView) findViewById(R.id.music_player_download);
        modeButton = (ImageView) findViewById(R.id.music_player_mode);
        previousButton = (ImageView) findViewById(R.id.music_player_previous);
        playStateButton = (ImageView) findViewById(R.id.music_player_play_state);
        nextButton = (ImageView) findViewById(R.id.music_player_next);
        seekBar = (SeekBar) findViewById(R.id.music_player_seekBar);
        playTimeText = (TextView) findViewById(R.id.music_player_playtime);
        totalTimeText = (TextView) findViewById(R.id.music_player_totaltime);
        
        /**
		 * 缩放播放器适应分辨率
		 */
		ViewGroup scaleviewGroup=(ViewGroup) findViewById(R.id.llay_title);
		DisplayManager.scaleView(scaleviewGroup);
		
		ViewGroup scaleviewGroup1=(ViewGroup) findViewById(R.id.rlay_play_status);
		DisplayManager.scaleView(scaleviewGroup1);
		
		
		ViewGroup scaleviewGroup2=(ViewGroup) findViewById(R.id.llay_music_info);
		DisplayManager.scaleView(scaleviewGroup2);
		
		ViewGroup scaleviewGroup3=(ViewGroup) findViewById(R.id.llay_lrc);
		DisplayManager.scaleView(scaleviewGroup3);
		
        titleBack.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        pushButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playStateButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The lyric view, the artwork tap and the LrcMgr are set up only when
        // ClientConfig.isLrcOff() returns true, and every later lyric call sits behind the same
        // check.
        if (ClientConfig.isLrcOff()) {
        albumArt.setOnClickListener(this);
        lrcView.setonDragListener(new ILrcViewDragListener(){

			@Override
			public void onLrcDraged(int position, Lrc lrc) {
				// Dragging the lyrics to a line seeks playback to that line's end time, cast to
				// int milliseconds for seekTo.
				if (LocalMusicPlayerActivity.this.player.player != null) {
						Log.d(TAG, "onLrcSeeked:" + lrc.getEndtime());
						player.player.seekTo((int)lrc.getEndtime());
					}
			}});
        lrcView.setonClickListener(new ILrcViewClickListener(){

			@Override
			public void onLrcClicked() {
				// The value 0 is View.VISIBLE, so a tap on the lyrics switches back to the info
				// view only while lyrics are showing and the info view is hidden; the artwork
				// click in onClick does the reverse.
				if (View.GONE == musicInfoLayout.getVisibility() && 0 == lrcLayout.getVisibility()) {
					lrcLayout.setVisibility(View.GONE);
					lrcView.setVisibility(View.GONE);
					musicInfoLayout.setVisibility(View.VISIBLE);
					albumArt.setVisibility(View.VISIBLE);
					pushButton.setVisibility(View.VISIBLE);
					downloadButton.setVisibility(View.VISIBLE);
					modeButton.setVisibility(View.VISIBLE);
					startFadeIn(musicInfoLayout);
				}
			}});
        }
		seekBar.setOnSeekBarChangeListener(this);


		LogEx.w(LocalMusicPlayerActivity.TAG, "changeTextWaiting" + "  source  :" + source);




		// Download and push act on the track's remote URL, so they are enabled only when source is
		// 0.
		if (source != 0) {
			downloadButton.setEnabled(false);
			pushButton.setEnabled(false);
		}else{
			downloadButton.setEnabled(true);
			pushButton.setEnabled(true);
		}

		musicDir = AppUtils.getCacheDir();

		// Draws title, artist and artwork for the first track before the player is built; this
		// call does not start any audio.
		playSong(index);
		if (ClientConfig.isLrcOff()) {
        lrcSyncCallback = new ILrcSyncCallBack(){

			@Override
			public void onLrcSyncReturn() {
				// The sync callback pushes the current position into LrcMgr only while audio
				// plays, so paused playback leaves the lyrics still.
				if (player.player.isPlaying()) {
					long current = player.player.getCurrentPosition();
					lrcMgr.updateLrc(current);
				}
			}};
        // Created after playSong, so the lrcMgr.stopLrc() calls inside onTrackChanged and onClick
        // can only run once this object exists.
        lrcMgr = new LrcMgr(TAG, lrcView, lrcSyncCallback);
		}
        /*创建播放队列管理器*/
		player = new MusicPlayerManager(playList);
        
        /*设置回调*/
        player.setListener(this);

        // Aligns the manager with the index playSong has just shown, so the first playCurrent
        // plays the same track the screen names.
        player.setPosition(index);

        /*监听播放异常*/
        player.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

         public boolean onError(MediaPlayer mp, int what, int extra) {
            LogEx.w(TAG, "onError  what = " + what +";extra = " + extra);
             totalTimeText.setText("00:00");
             // Returning true marks the error as handled, so MediaPlayer does not go on to call
             // its completion listener; the only visible effect is the total time reset to 00:00.
             return true;
         }
         });


		player.player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			public void onSeekComplete(MediaPlayer mp) {
				LogEx.w(TAG, "onSeekComplete back.");
				// After any seek, from the bar or from a lyric drag, the lyrics jump to the new
				// position rather than waiting for the next sync tick.
				int position = player.player.getCurrentPosition();
				if (ClientConfig.isLrcOff()) {
					lrcMgr.seekLrc(position);
				}}
		});
        /*监听资源准备好*/
		player.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LogEx.w(TAG, "onPrepared ok.");
				LogEx.w(TAG, "onPrepared =" + prepared);
				// Opens the gate for the progress timer; until this runs, the task sends no
				// messages.
				prepared = true;
				mp.start();


				LogEx.w(TAG, "onPrepared lrc.");
				if (ClientConfig.isLrcOff()) {
					// Lyrics are looked up by the title and artist that playSong has just written
					// into the views, so playSong must run before each new track is prepared.
					LrcInfoReq lrcInfoReq = new LrcInfoReq(nameText.getText().toString());
					lrcInfoReq.setArtist(authorText.getText().toString());
					lrcMgr.startLrc(lrcInfoReq, null);
				}
				LogEx.w(TAG, "onPrepared hideProgress.");
				// Every skip shows the loading dialog, and this is where it is hidden once the
				// track is ready.
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				// Refreshes an open playlist dialog so it can show the track that has just
				// started.
				if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.adapter.notifyDataSetChanged();
				}
			}
		});
        /*播放当前音频*/
       
		            
        player.playCurrent();
        // The call listener drives the player, so it is registered once the player has its song.
        TelephonyManager tmgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Registered only after the player and its listeners exist, since a call-state change acts
        // on the player.
        callListener = new PhoneCallListener(this, (byte) 0);
        tmgr.listen(callListener,PhoneStateListener.LISTEN_CALL_STATE);
        if (ClientConfig.isLrcOff()) {
       lrcMgr.stopLrc();
        }
		    // The handler is created before the timer is scheduled, so the first tick after 500 ms
		    // always finds it set.
		    progressHandler = new PlayerProgressHandler(this);
		    progressTimer = new Timer(); 
		    progressTask = new TimerTask(){  

			    @Override  
			    public void run() {  
			    	// Runs on the timer thread and only posts a message; view updates happen in
			    	// progressHandler.
			    	Message m = new Message();
			        m.what = 0x00;
			        if (prepared)
			        progressHandler.sendMessage(m);
			    }  
			  };  
			  
			  // Cleared just before scheduling, so no tick reaches the handler until onPrepared
			  // sets it again.
			  prepared = false;
			  // First tick after 500 ms, then one every 1000 ms, until onDestroy cancels the
			  // timer.
			  progressTimer.schedule(progressTask, 500, 1000);
		
        /*显示正在加载转轮*/
		loadingDialog = new ProgressDialog2(this);
        // Shown after playCurrent, but it is dismissed only from onPrepared or by the back key.
        showLoadingDialog();
         //设置超时时间
        ListenerHolder.getListener().startResponseTimer(15000L);
        // Not cancelable, so the back key reaches the key listener below instead of just closing
        // the dialog.
        loadingDialog.setCancelable(false);
        /*加载时按返回键退出播放*/
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                //在KeyDown时但keyCode=4时释放Loading界面
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                {
					// Back during loading leaves the screen completely: dialog, player and lyrics
					// are torn down before finish.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
                    player.release();
                    if (ClientConfig.isLrcOff()) {
                    lrcMgr.remove();
                    }
                    finish();
                }
                // Returning false lets other keys go on to their default dialog handling.
                return false;
            }
        });
        /*读取上一次播放模式（随机/单曲/列表循环）*/
        SharedPreferences sf = getSharedPreferences(playModePrefsName, 0);
        // The default of 0 means a first run starts in random mode. A stored value other than 0, 1
        // or 2 leaves playMode at its field value of 1 and does not call setPlayMode.
        int mode = sf.getInt(musicPlayModeKey, 0);
        // The mode is applied after playCurrent, so it takes effect for the next track the manager
        // picks.
        if (mode == MODE_RANDOM)
        {
            playMode = MODE_RANDOM;
            player.setPlayMode(playMode);
            modeButton.setBackgroundResource(R.drawable.btn_music_player_mode_random);
        }
        else if (mode == MODE_ROUND_PLAY)
        {
            playMode = MODE_ROUND_PLAY;
            player.setPlayMode(playMode);
            modeButton.setBackgroundResource(R.drawable.btn_music_player_mode_roundplay);
        }
        else if (mode == MODE_SINGLE)
        {
            playMode = MODE_SINGLE;
            player.setPlayMode(playMode);
            modeButton.setBackgroundResource(R.drawable.btn_music_player_mode_single);
        }
    }
    
    /**
     * 显示加载
     */
    private void showLoadingDialog()
    {
        // Guards the skip buttons, which can call this before or after the dialog exists.
        if (null != loadingDialog)
        {
            loadingDialog.show();
        }
    }



	/**
	 * 加载专辑图片
	 *
	 * @param musicPath
	 * @return
	 */
	private static Bitmap loadAlbumArt(String musicPath) {
		// Returns null when the file has no embedded picture, when the data is empty, or when
		// reading or decoding throws.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		Bitmap bitmap = null;

		try {
			mmr.setDataSource(musicPath);
			byte[] data = mmr.getEmbeddedPicture();
			if (data != null && data.length != 0) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The retriever is released in every case, and an error from the release is only
			// printed.
			try {
				mmr.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

    @Override
    protected void onResume()
    {
        // Re-read on every resume, so musicActive reflects the latest resume only.
        audioManager = (AudioManager) getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        musicActive = audioManager.isMusicActive();
        // An empty listener: focus changes from other apps do not pause or duck this player.
        focusListener = new OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        // Transient focus is requested only when other audio was already active.
        if (musicActive)
        {
            audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // The teardown below holds no matter how the screen was left.
        super.onDestroy();
        // Abandons focus only on the same condition that requested it in onResume.
        if (musicActive)
        {
            audioManager.abandonAudioFocus(focusListener);
        }
        // Both the timer and the task are cancelled and cleared so no tick posts to
        // progressHandler after the screen is gone.
        if(progressTimer!=null){  
	        progressTimer.cancel();  
	        progressTimer = null;  
	    }  
	      
	    if(progressTask!=null){  
	        progressTask.cancel();  
	        progressTask=null;  
	    }  
        // The call listener holds this activity and drives its player, so it stops with it.
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
        // Playback and lyrics end with the screen however it goes; back and the title button have
        // released the player already.
        if (player.player != null) {
            // Guarded because back and the title button may already have released the player.
            player.release();
        }
        if (ClientConfig.isLrcOff()) {
            lrcMgr.remove();
        }
    }
    @Override
    public void onBackPressed() {
    	// Releases the player before finish so audio stops at once instead of waiting for
    	// onDestroy.
    	player.release();
    	if (ClientConfig.isLrcOff()) {
    	lrcMgr.remove();
    	}
    	finish();
    }
    @Override
    public void onClick(View v)
    {
    	// Every button routes through this switch, and each skip path keeps the same order: move
    	// the manager, redraw with playSong, stop old lyrics, show the pause icon.
    	switch (v.getId())
        {
        // Same teardown as the back key: release the player, remove lyrics, then finish.
        case R.id.player_title_back:
        	player.release();
        	if (ClientConfig.isLrcOff()) {
        	lrcMgr.remove();
        	}
            finish();
            break;
            // A new dialog is built on each tap; onPrepared refreshes its adapter while it is
            // showing.
            case R.id.music_menu_list:
            	popupMenu = new PlayListDialog(LocalMusicPlayerActivity.this, this);
            	popupMenu.showAtBottom();
                 break;
            case R.id.music_player_previous:
            	// The dialog stays up until onPrepared fires for the newly chosen track.
            	showLoadingDialog();
            	int mode = -1;
                player.setPlayMode(playMode);
                // Single mode is passed as round play, so pressing previous still moves to another
                // track. For example, playMode 2 becomes 1, while 0 and 1 pass through unchanged.
                mode = (this.playMode == MODE_SINGLE) ? MODE_ROUND_PLAY : this.playMode;
                player.playPrevious(mode);
                // Reads the position from the manager after it has moved, so the screen follows
                // the manager's choice, including a random one.
                playSong(player.getPosition());
                if (ClientConfig.isLrcOff()) {
                lrcMgr.stopLrc();
                }
                // The pause icon means playing, matching the new track that starts in onPrepared.
                playStateButton.setBackgroundResource(R.drawable.btn_music_player_pause);
                break;
            case R.id.music_player_play_state:
            	// The icon and lyrics follow the state before the toggle: if playing, the play
            	// icon is shown and lyrics pause; otherwise the pause icon is shown and lyrics
            	// resume.
            	if (player.player.isPlaying()) {
            		playStateButton.setBackgroundResource(R.drawable.btn_music_player_play);
                    if (ClientConfig.isLrcOff()) {
            		lrcMgr.pauseLrc();
                    }
            	} else {
            		playStateButton.setBackgroundResource(R.drawable.btn_music_player_pause);
                    if (ClientConfig.isLrcOff()) {
            		lrcMgr.resumeLrc();
                    }
            	}
            	// The toggle runs after the UI update, so the isPlaying check above sees the old
            	// state.
            	player.togglePlayback();
                break;
            case R.id.music_player_next:
            	showLoadingDialog();
            	int modez = -1;
                player.setPlayMode(playMode);
                // Same mapping as for previous: single mode skips as round play.
                modez = (this.playMode == MODE_SINGLE) ? MODE_ROUND_PLAY : this.playMode;
                player.playNext(modez);
                playSong(player.getPosition());
                if (ClientConfig.isLrcOff()) {
                lrcMgr.stopLrc();
                }
                playStateButton.setBackgroundResource(R.drawable.btn_music_player_pause);
                break;
            case R.id.music_player_mode:
                // Each tap cycles random to round play to single and back to random, updating the
                // icon, showing a toast and saving the new mode.
                if (playMode == MODE_RANDOM)
                {
                    playMode = MODE_ROUND_PLAY;
                    player.setPlayMode(playMode);
                    modeButton.setBackgroundResource(R.drawable.btn_music_player_mode_roundplay);
                    ToastUtil.showCenteredToast(getString(R.string.text_music_order));
                    savePlayMode();
                }
                else if (playMode == MODE_ROUND_PLAY)
                {
                    playMode = MODE_SINGLE;
                    player.setPlayMode(playMode);
                    modeButton.setBackgroundResource(R.drawable.btn_music_player_mode_single);
                    ToastUtil.showCenteredToast(getString(R.string.text_music_single));
                    savePlayMode();
                }
                else if (playMode == MODE_SINGLE)
                {
                    playMode = MODE_RANDOM;
                    player.setPlayMode(playMode);
                    modeButton.setBackgroundResource(R.drawable.btn_music_player_mode_random);
                    ToastUtil.showCenteredToast(getString(R.string.text_music_random));
                    savePlayMode();
                }
                break;
            case R.id.music_player_download:
            	// Free space must exceed the file size by more than 20 MiB (20971520 bytes). For
            	// example, 100 MiB free and a 90 MiB file leaves 10 MiB, so the dialog is shown
            	// and no download starts.
            	long availableSpace = FileUtils.getAvailableSpace(AppUtils
						.getStorageRoot());
				long size = currentMusic.getOriginalSize();
				if (availableSpace <= size || availableSpace - size <= 20 * 1024 * 1024) {
					getCommonDialog(this).showAtBottom();
					
					break;
				}

			    // The two arrays are parallel: one URL with file type "1" for the single current
			    // track.
			    JSONArray musicurl = new JSONArray();
				JSONArray filetype = new JSONArray();
				musicurl.put(currentMusic.musicUrl);
				filetype.put("1");

				// The download is queued before the Wi-Fi check below, so that check affects only
				// which toast is shown.
				BackupManager.downloadFilm(musicurl, filetype, AppUtils.getMusicDir());
            	
				// Returns RESULT_OK with the "from_download" extra to whichever screen started
				// this one.
				Intent retIntent = new Intent();
				retIntent.putExtra("from_download", "from_download");
				setResult(RESULT_OK, retIntent);
				// onlyWifi defaults to true, so with no saved setting and no Wi-Fi connection the
				// Wi-Fi-down toast is shown.
				SharedPreferences setNetWorkSettings = getSharedPreferences("setNetWork", 0);
				Boolean onlyWifi = setNetWorkSettings.getBoolean("onlyWifi", true);
				LogEx.w(LocalMusicPlayerActivity.TAG, "changeTextWaiting" + " onlyWifi:" + onlyWifi);
				boolean found = false;
				if (!NetworkUtils.isWifiConnected(this) && onlyWifi) {
					found = true;
				}

				if (found) {
					ToastUtil.showToast(R.string.toast_wifi_status_down);
				}
				else
				{
					ToastUtil.showLongToast(R.string.toast_download_music_now);
				}
            	break;
            case R.id.music_player_push:
            	// Local playback is paused first, with icon and lyrics updated, so the phone does
            	// not keep playing while the track is pushed.
            	if (player.player.isPlaying()) {
            		playStateButton.setBackgroundResource(R.drawable.btn_music_player_play);
                    if (ClientConfig.isLrcOff()) {
            		lrcMgr.pauseLrc();
                    }
            		player.togglePlayback();
            	}
				// Passes the request sender, the current track's URL and the value 3 to
				// send2TvPlay.
				this.send2TvPlay(requestSender, currentMusic.musicUrl, 3);
            	Intent intent1 = new Intent(LocalMusicPlayerActivity.this, LocalMusicSendActivity.class);
        		String strName = currentMusic.getMusicName();
        		// The extension is stripped only when a dot follows at least one character, so
        		// "song.mp3" becomes "song" and ".mp3" stays whole.
        		int a = strName.lastIndexOf(".");
        		if (a > 0)
        		{
        			strName = strName.substring(0, a);
        		}

        		intent1.putExtra("source", 0);
        		intent1.putExtra("name", strName);
        		startActivity(intent1);
                break;
            case R.id.img_music_info:
				// Switches to lyrics only from the info state; the lyric view's click listener
				// switches back.
				if(View.VISIBLE == musicInfoLayout.getVisibility() && View.GONE == lrcLayout.getVisibility()){
					musicInfoLayout.setVisibility(View.GONE);
					albumArt.setVisibility(View.GONE);
					pushButton.setVisibility(View.GONE);
					downloadButton.setVisibility(View.GONE);
					modeButton.setVisibility(View.GONE);
					lrcLayout.setVisibility(View.VISIBLE);
					lrcView.setVisibility(View.VISIBLE);
					startFadeIn(lrcLayout);
				}
				break;
        }
    }
    
    /**
     * 保存播放模式
     */
    private void savePlayMode()
    {
    	// Writes to the same preferences name that onCreate reads, through the application
    	// context.
    	playModePrefs = MyApplication.getInstance().getSharedPreferences(playModePrefsName, 0);

    	// Each branch stores the value of its mode and commits at once, so the choice survives
    	// even if the process ends right after the tap.
    	Editor sharePre = playModePrefs.edit();

    	if (playMode == MODE_RANDOM)
    	{
    		sharePre.putInt(musicPlayModeKey, 0);
    		sharePre.commit();
    	}
    	else if (playMode == MODE_ROUND_PLAY)
    	{
    		sharePre.putInt(musicPlayModeKey, 1);
    		sharePre.commit();
    	}
    	else if (playMode == MODE_SINGLE)
    	{
    		sharePre.putInt(musicPlayModeKey, 2);
    		sharePre.commit();
    	}
    }

    /**
     * 播放列表歌曲
     * @param index 播放歌曲索引
     */
    void playSong(int index)
    {
    	// An index at or past the end only logs and returns, leaving the previous track's views
    	// and currentMusic in place.
    	if (index >= playList.size()) {
			LogEx.w(LocalMusicPlayerActivity.TAG, "IndexOutOfBoundsException" + " Invalid index " + index + "; size is " + playList.size());
			return;
		}
		// currentMusic set here is what download and push later act on.
		currentMusic = playList.get(index);
		String musicName = currentMusic.getMusicName();
		// Same extension stripping as in push: the cut happens only when the dot is not the first
		// character.
		int a = musicName.lastIndexOf(".");
		if (a > 0)
		{
			musicName = musicName.substring(0, a) ;
		}
        nameText.setText(musicName);
        // An empty or null artist falls back to the "unknown" string, which onPrepared then sends
        // as the lyric artist.
        if (!TextUtils.isEmpty(currentMusic.getMusicActor()))
        {
            authorText.setText(currentMusic.getMusicActor());
        }
        else
        {
            authorText.setText(R.string.text_music_unknown);
        }
        if (!TextUtils.isEmpty(currentMusic.getThumbNailUrl()))
        {
        	 // The cache path is musicDir, a separator and the music id; the builder is emptied
        	 // right after so the next call builds a fresh path.
        	 HcImageLoader.getInstance().loadImage(currentMusic.getThumbNailUrl(), pathBuilder.append(musicDir).append(File.separator).append(currentMusic.getMusicId()).toString(),currentMusic.getMusicId(), albumArt, false,index,-1, -1);
             pathBuilder.setLength(0); 
        }
        else
        {
            albumArt.setImageResource(R.drawable.music_play_default_post);
        }
        // Blurs whatever drawable albumArt holds at this moment to make the screen background.
        Bitmap map = FastBlur.toBitmap(albumArt.getDrawable());
        parentBg.setBackground(FastBlur.blurToDrawable(map));

		// With source 1, artwork embedded in the local file replaces the background when present.
		if (source == 1) {
			Music ms= playList.get(index);
			Bitmap albumBitmap = loadAlbumArt(ms.getMusicPath());
			LogEx.w(LocalMusicPlayerActivity.TAG, "changeTextWaiting" + "  ms  :" + ms);
			LogEx.w(LocalMusicPlayerActivity.TAG, "changeTextWaiting" + "  bitmap  :" + albumBitmap);
			if (albumBitmap != null) {
				parentBg.setBackground(FastBlur.blurToDrawable(albumBitmap));
			}

			// Set even when null, which clears the image view while the background keeps the
			// earlier blur.
			albumArt.setImageBitmap(albumBitmap);
		}




        // Times and bar are reset for every new track; progressHandler fills them once the track
        // is prepared.
        playTimeText.setText("00:00");
        totalTimeText.setText("00:00");

		LogEx.w(LocalMusicPlayerActivity.TAG, "onRefleshView start ");
		seekBar.setProgress(0);

    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar){
    }

    @Override
    public void onStopTrackingTouch(SeekBar retIntent){

       
        // The bar's progress is passed straight to seekTo, which takes milliseconds, so this
        // relies on the bar being scaled in milliseconds.
        int pos = this.seekBar.getProgress();
		player.player.seekTo(pos);


    }
    
    /**
     * 把秒数格式化为 mm:ss，超过一小时为 hh:mm:ss
     * @param seconds 秒数
     */
    static String formatTime(int seconds)
    {
        // Example: 3725 seconds gives 62 minutes, 1 hour, 5 seconds and 2 minutes, so the result
        // is "01:02:05"; 125 seconds gives "02:05".
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int sec = seconds % 60;
        int min = minutes % 60;
        // The hour field is added only when hours is not zero.
        return hours == 0 ? String.format("%02d:%02d", min, sec)
                : String.format("%02d:%02d:%02d", hours, min, sec);
    }
    
    /*淡入动画*/
	private void startFadeIn(View view){
		if (null != view) {
			// Any fade still running is cancelled so that two views never share one animation.
			if(null!= fadeAnimation)
				fadeAnimation.cancel();
			fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeAnimation.setDuration(600);  
			// fillAfter keeps the view fully opaque once the 600 ms fade ends.
			fadeAnimation.setFillAfter(true);  
			view.startAnimation(fadeAnimation);
		}
	}


	private AlphaAnimation animation = null;
	private AlphaAnimation fadeAnimation = null;
	/**
	 * Written by onPrepared and read on the timer thread.
	 */
	boolean prepared = false;
	@Override
	public void onTrackChanged() {
		// Runs when the manager reports a new track on its own; the view redraws for the manager's
		// position, and new lyrics start from onPrepared.
		playSong(player.getPosition());
		if (ClientConfig.isLrcOff()) {
		  lrcMgr.stopLrc();
		}
	}
}
