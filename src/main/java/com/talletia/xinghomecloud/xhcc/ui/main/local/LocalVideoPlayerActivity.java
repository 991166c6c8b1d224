/*
 * Plays videos from a cached film list full-screen, using a native player SDK that renders into a
 * SurfaceView. onCreate reads the list index and source from the intent, fills configMap, builds
 * the widgets, then creates the player and opens the URL that getPlayUrl chooses. The lifecycle
 * methods resume, pause and release every player slot. Control visibility depends on the shared
 * flags controlsVisible, isLocked, isSendShowing and isLoading. scheduleHide queues a Timer task
 * that posts what 1 to playerHandler, which hides the overlays on the main thread. playNext and
 * onPlayFinished move index through filmList and swap the player's URL in place.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.ZtePlayerSDK.ZTEPlayerSDK;
import com.talletia.ZtePlayerSDK.ZTEVout;
import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.iptvclient.player.IBasePlayer;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.MediaItemCache;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ScreenStateMonitor;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * The activity is its own click, touch and video-output listener, so buttons, the surface and the
 * root layout all report back to this instance.
 */
public class LocalVideoPlayerActivity extends BaseActivity implements
	View.OnClickListener, View.OnTouchListener, ZTEVout.Callback {

	private IBasePlayer player;

	static final String TAG = LocalVideoPlayerActivity.class.getSimpleName();
	/**
	 * Set true by scheduleHide and false by the hide message or a hiding tap. The timer task posts
	 * a hide only while it is still true.
	 */
	boolean controlsVisible = true;
	/**
	 * A single Timer thread serves every hide task. Once onDestroy cancels it, any later
	 * timer.schedule call throws IllegalStateException.
	 */
	private Timer timer = new Timer();
	/**
	 * Holds the most recent pending hide. scheduleHide cancels it before replacing it, so at most
	 * one hide from this field is outstanding.
	 */
	private TimerTask hideTask;
	private RelativeLayout rootLayout;
    RelativeLayout coverLayout;
	private LinearLayout titleLeftLayout;
	private TextView nameText;
	TextView systemTimeText;
	private ImageView moreButton;
	private LinearLayout moreItems;
	private TextView playDownloadText;
	private TextView playShareText;
	private TextView fileFromText; 
    ImageView lockButton;
	private ImageView playStateButton;
	private ImageView nextButton;
	SeekBar seekBar;
    private boolean isInitialized = false; 
    /**
     * While locked, a tap shows only the lock button, never the cover or the background mask.
     */
    boolean isLocked = false;
    /**
     * Position of the current film in filmList, from the "index" extra (default 0). It must be a
     * valid index or every filmList.get call throws.
     */
    int index;
    /**
     * From the "source" extra. With 0, onPlayFinished can advance through the list; with any other
     * value, the activity finishes after the clip.
     */
    int source = 0;

	LinearLayout brightnessLayout;
	TextView brightnessText;
	LinearLayout volumeLayout;
	TextView volumeText;
    LinearLayout seekLayout;
    ImageView seekImage;
    TextView seekText;
	AudioManager audioManager;
	private GestureDetector gestureDetector;
	
	
	/**
	 * Reset together on ACTION_UP. Of the three, only isSeekGesture is read here: it decides
	 * whether lifting the finger issues a seek.
	 */
	boolean isVolumeGesture = false;
	boolean isBrightnessGesture = false;
	boolean isSeekGesture = false;
	float downX = 0f;
	float downY = 0f;
	/**
	 * Overwritten with the window's current brightness at the start of every setBrightness call.
	 */
	float originalBrightness = -1f;
	int currentVolume = -1;
	/**
	 * A fractional volume in stream steps. It lets small gesture increments add up across calls
	 * instead of being truncated away each time.
	 */
	float volumePercent = 0f;
	
	private ImageView pushButton;
	private Timer hideTimer;

	List<Film> filmList;
	ProgressBar progressBar;
	private BackupManager sdkController;
	private LocalVideoPlayerHandler mainHandler;

	RelativeLayout backgroundLayout;			

	private RelativeLayout sendBackgroundLayout;
	
	private RelativeLayout controlCoverLayout;
	

	boolean isSendShowing = false;

	float touchX = 0;
	float touchY = 0;
	float scrollDistanceX = 0;
	float scrollDistanceY = 0;
	int totalDuration;
	/**
	 * Both values are in milliseconds. currentPosition is the gesture seek target and is reloaded
	 * from seekState.position on each ACTION_DOWN.
	 */
	int currentPosition;
	/**
	 * The last size given to setVideoSize. While both are 0, setVideoSize does nothing.
	 */
	int videoWidth, videoHeight;
	private boolean isMoreShown = false;
	private LinearLayout moreLayout;
	/**
	 * Set after a seek-bar seek and cleared when playNext loads a new clip.
	 */
	protected boolean seekPending = false;
	protected boolean isPlaybackStarted = false;
	private boolean isPaused = false;	
	PlaybackInfo seekState = new PlaybackInfo(LocalVideoPlayerActivity.this);
	
	protected SeekBar.OnSeekBarChangeListener seekListener;
	TextView totalTimeText;
	TextView playTimeText;
	int maxVolume;
	
	/**
	 * The surface, holder and player arrays and every lifecycle loop are sized from this count.
	 */
	private int playerCount = 1;
	private ZTEPlayerSDK playerSdk = null;
	/**
	 * When non-null, slot 0 is not opened in initPlayerSdk, and resume and pause for slot 0 go to
	 * this player instead of players[0].
	 */
	ZTEPlayer mainPlayer = null;
	ZTEPlayer[] players = null;	
	SurfaceView[] surfaceViews = null;
    SurfaceHolder[] surfaceHolders = null;
	
	/**
	 * Filled by initPlayerConfig with key to value; value types are resolved, so each entry holds
	 * its final value.
	 */
	public HashMap<String, String> configMap = new HashMap<String, String>();
	
	private boolean isRestored = false;
	
	// key, value, value type (0 = use value, 1 = use demo directory), description
	private ArrayList<String[]> configItems = new ArrayList<String[]>() { 
        { 
            add(new String[]{"PurePlay", "0", "0", "#设置纯净播放模式(0正常，1纯净)"});
            add(new String[]{"MainVisible", "1", "0", "#设置主界面按钮显示(0不显示，1显示)"});
            add(new String[]{"VideoVisible", "1", "0", "#设置播放界面按钮显示(0不显示，1显示)"});
            add(new String[]{"PlayUrl", "", "0", "#设置默认url"}); 
            add(new String[]{"AdUrl", "", "0", "#设置片头广告url"}); 
            add(new String[]{"MaxTimeShift(ms)", "3600000", "0", "#设置时移范围"});
            add(new String[]{"PlayersNumber", "1", "0", "#设置播放窗口（目前最多支持两个）"});
            add(new String[]{"Player1Log", "1", "0", "#设置是否打开第一个播放窗口的日志(0关闭，1打开)"});
            add(new String[]{"Player2Log", "1", "0", "#设置是否打开第二个播放窗口的日志(0关闭，1打开)"});
            add(new String[]{"UseBugly", "0", "0", "#设置是否打开Bugly监控"});
            add(new String[]{"HWDecoder", "1", "0", "#设置硬解码模式(0软解，1硬解优先，2强制硬解)"});
            add(new String[]{"LogPrefix", "ZTEPlayerLog", "0", "#设置日志文件名前缀"});
            // LogPath, SnapShotPath and RecordPath have type "1", so their listed value is ignored
            // and the folder path is stored instead.
            add(new String[]{"LogPath", "", "1", "#设置日志文件保存路径"});
            add(new String[]{"LogLevel", "DEBUG", "0", "#设置日志等级(DEBUG INFO WARN  ERROR)"});
            add(new String[]{"LogSize(KB)", "20480", "0", "#设置日志文件回滚大小"});
            add(new String[]{"LogNum", "5", "0", "#设置日志文件回滚个数和保存文件个数"});
            add(new String[]{"SnapShotPath", "", "1", "#设置截图文件保存路径"});
            add(new String[]{"SnapShotPrefix", "snapshot", "0", "#设置截图文件名前缀"});
            add(new String[]{"RecordPath", "", "1", "#设置截屏文件保存路径"});
            add(new String[]{"RecordPrefix", "record", "0", "#设置截屏文件名前缀"});
            add(new String[]{"MaxRedirect", "8", "0", "#设置最大重定向次数"});
            add(new String[]{"TCPTimeout(ms)", "500", "0", "#设置TCP链接超时时间"});
            add(new String[]{"HLSLiveStartIndex", "-3", "0", "#设置HLS格式起播分片，负值表示倒数第n个分片，正值表示第n个分片"});
            add(new String[]{"MaxBufTime(ms)", "10800000", "0", "#设置限制缓冲时长的最大值"});
            add(new String[]{"MaxBufBytes(B)", "1048576000", "0", "#设置限制缓冲大小的最大值"});
            add(new String[]{"InitBufTime(ms)", "2000", "0", "#设置启动播放时的缓冲时长"});
            add(new String[]{"InitBufBytes(B)", "524288", "0", "#设置启动播放时的缓冲大小（InitBufTimez为0则此项生效）"});
            add(new String[]{"PlaybackBufTime(ms)", "20000", "0", "#设置播放缓冲时长（PlaybackBufBtyes为0则此项生效）"});
            add(new String[]{"PlaybackBufBytes(B)", "104857600", "0", "#设置播放缓冲大小"});
            add(new String[]{"AutoBitrate", "1", "0", "#设置启动播放时码率自适应状态(0为关闭，1为打开)"});
            add(new String[]{"MinAutoBitrate", "0", "0", "#设置码率自适应最小值(0不限制)"});
            add(new String[]{"MaxAutoBitrate", "0", "0", "#设置码率自适应最大值(0不限制)"});
            add(new String[]{"BitrateAdptInvl(ms)", "20000", "0", "#设置码率自适应检测间隔"});
            add(new String[]{"BitrateStatInvl(ms)", "5000", "0", "#设置码率自适应码率统计间隔"});
            add(new String[]{"AutoTest", "0", "0", "#设置自动化测试(0关闭测试，其他为用例个数)"});
            add(new String[]{"TestCase_0", "0RUN:1,URL:0,SLEEP:200,LOOP:2000,PLAY,SLEEP:3000,KEYBACK,SLEEP:3000,LOOPEND", "0", "#测试用例0：自动播放和返回"});
            add(new String[]{"TestCase_0_url_0", "http://203.0.113.10:6060/001/2/ch00000090990000001029?AuthInfo=AUTH_INFO_PLACEHOLDER&version=v1.0&BreakPoint=0&virtualDomain=001.live_hls.example&programid=ch00000000000000001069&boid=001&contentid=ch00000000000000001069&stbid=STB_ID_PLACEHOLDER&terminalflag=2&videoid=ch00000090990000001029&userid=USER_ID_PLACEHOLDER", "0", "#测试用例0的url_0"});
            add(new String[]{"TestCase_0_url_1", "", "0", "#测试用例0的url_1"});
            add(new String[]{"TestCase_1", "0RUN:1,URL:0,SLEEP:200,PLAY,SLEEP:3000,LOOP:1,SLEEP:2000,CHGBITRATE:1,SLEEP:2000,CHGBITRATE:0,SLEEP:1000,SEEK:1800000,SLEEP:3000,TOLIVE,SLEEP:3000,SNAP,SLEEP:2000,REC,SLEEP:5000,REC,SLEEP:2000,SWITCH,SLEEP:3000,CHGAUDIO:2,SLEEP:3000,CHGSUB:2,SLEEP:3000,PAUSE,SLEEP:3000,PAUSE,SLEEP:3000,KEYHOME,SLEEP:5000,KEYSTART,SLEEP:3000,LOOPEND,KEYBACK", "0", "#测试用例1：自动化测试功能演示"});
            add(new String[]{"TestCase_1_url_0", "http://203.0.113.20:8081/movies/hls_live/index.m3u8?virtualDomain=001.live_hls.example", "0", "#测试用例1的url_0"});
            add(new String[]{"TestCase_1_url_1", "http://203.0.113.20:8081/movies/HLS_3audio_5subtitles/index.m3u8", "0", "#测试用例1的url_1"});
        } 
    }; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for the whole activity; each surface holder also sets
		// keep-screen-on in initPlayerSdk.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_local_video_player);
		if(!NetworkUtils.isNetworkAvailable(this.getApplicationContext())){
			ToastUtil.showToast(R.string.toast_device_net_error);
			LocalVideoPlayerActivity.this.finish();
		}
		// The handler is created first because BackupManager is constructed with it.
		mainHandler = new LocalVideoPlayerHandler(this);
		sdkController = new BackupManager(LocalVideoPlayerActivity.class.getSimpleName(), mainHandler);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		gestureDetector = new GestureDetector(this, new PlayerGestureListener(this, (byte) 0));
		filmList = new ArrayList<Film>();
		// A new list holding the cache's items as of now; index and all later lookups refer to
		// this list.
		filmList.addAll(MediaItemCache.getInstance().getItems());
		index = getIntent().getIntExtra("index", 0);
		source = getIntent().getIntExtra("source", 0);
        initPlayerConfig();
		LogEx.w(TAG, "onCreate index:"+index+" source:"+source+" size:"+filmList.size());

		// initWedgit must run before initPlayerSdk. getPlayUrl, reached through openPlayer,
		// changes pushButton, moreLayout, moreButton and fileFromText, which are only found here.
		initWedgit();
		initPlayerSdk();
	}
	
	/**
	 * A type of "0" stores the listed value. Any other type stores a fixed folder path on external
	 * storage. Items are put in list order, so a repeated key would keep its last value.
	 */
	private void initPlayerConfig() {
        String videoDir = "ZTEDemo";
        String configFilmPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + videoDir;
         for (int i = 0; i < configItems.size(); i++) {
              String[] tempItem = configItems.get(i);
              if (tempItem[2].equals("0")) {
                  configMap.put(tempItem[0], tempItem[1]);
              }
              else {
                  configMap.put(tempItem[0], configFilmPath);
              }
          }
	}
	
	/**
	 * Finds every view, sets the title from the current film, wires the listeners and the seek
	 * bar, hides all overlays, starts the clock, and decides whether the next button is shown.
	 */
	void initWedgit(){

		sendBackgroundLayout=(RelativeLayout)findViewById(R.id.layout_send_background);
		backgroundLayout=(RelativeLayout)findViewById(R.id.layout_background);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
		coverLayout = (RelativeLayout) findViewById(R.id.video_player_cover);
		titleLeftLayout = (LinearLayout) findViewById(R.id.Layout_title_left);
		nameText = (TextView) findViewById(R.id.video_player_info_name);
		systemTimeText = (TextView) findViewById(R.id.video_player_system_time);
		moreButton = (ImageView) findViewById(R.id.video_player_more);
		moreItems = (LinearLayout) findViewById(R.id.video_player_more_items);
		playDownloadText = (TextView) findViewById(R.id.video_player_play_download);
		playShareText = (TextView) findViewById(R.id.video_player_play_share);
		fileFromText = (TextView) findViewById(R.id.video_player_file_from);
		lockButton = (ImageView) findViewById(R.id.video_player_lock);
		playStateButton = (ImageView) findViewById(R.id.movie_player_play_state);
		nextButton = (ImageView) findViewById(R.id.movie_player_play_next);
		seekBar = (SeekBar) findViewById(R.id.movie_player_seekBar);
		pushButton = (ImageView) findViewById(R.id.movie_player_push);
		playTimeText = (TextView) findViewById(R.id.movie_player_play_time);
		totalTimeText = (TextView) findViewById(R.id.movie_player_total_time);

		brightnessLayout = (LinearLayout) findViewById(R.id.movie_bright);
		brightnessText = (TextView) findViewById(R.id.text_movie_bright);
		volumeLayout = (LinearLayout) findViewById(R.id.movie_volume);
		volumeText = (TextView) findViewById(R.id.text_movie_volume);
        seekLayout = (LinearLayout) findViewById(R.id.movie_seek);
        seekImage = (ImageView) findViewById(R.id.img_movie_seek);
        seekText = (TextView) findViewById(R.id.text_movie_seek);
		progressBar = (ProgressBar) findViewById(R.id.video_player_progress);
		moreLayout = (LinearLayout) findViewById(R.id.video_layout_player_more);	   

		LogEx.w(TAG, "initWedgit : index"+index+" filmList.size():"+filmList.size());
		// Throws IndexOutOfBoundsException when the cache was empty or the index extra is out of
		// range.
		Film film = filmList.get(index);
		String videoTitle = film.fileName;
		if(("4".equals(film.getSrcFrom()))&&!TextUtils.isEmpty(film.getVideoTitle())){
			videoTitle = film.getVideoTitle();
		}
		// Only the last extension is cut. For example, "Show.Part1.mp4" becomes "Show.Part1"
		// before AppUtils.stripTitleNoise runs.
		if (videoTitle != null && videoTitle.lastIndexOf(".") != -1) {
			videoTitle = videoTitle.substring(0, videoTitle.lastIndexOf("."));
		}
		videoTitle = AppUtils.stripTitleNoise(videoTitle);
		nameText.setText(videoTitle);

		controlCoverLayout = (RelativeLayout) findViewById(R.id.video_contronl_player_cover);
		titleLeftLayout.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		playDownloadText.setOnClickListener(this);
		playShareText.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		playStateButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		pushButton.setOnClickListener(this);
		findViewById(R.id.video_player_play_send).setOnClickListener(this);

		// A tap hides everything if the controls count as visible or loading has not finished
		// (isLoading stays false until showLoading(false)). Otherwise it shows the lock button
		// and, unless locked, the cover, then rearms the five-second hide.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogEx.e(TAG,"onClick"+controlsVisible);
				if(controlsVisible||!isLoading){
					controlsVisible=false;
					// While the push overlay is showing, the background stays visible because it
					// carries the push tint.
					if(!isSendShowing)
					backgroundLayout.setVisibility(View.INVISIBLE);
					coverLayout.setVisibility(View.GONE);
					lockButton.setVisibility(View.GONE);
					seekLayout.setVisibility(View.GONE);
					brightnessLayout.setVisibility(View.GONE);
					volumeLayout.setVisibility(View.GONE);
				}else{
					if (isLocked) {
						if (!isSendShowing)
							backgroundLayout.setVisibility(View.INVISIBLE);
						coverLayout.setVisibility(View.GONE);
						brightnessLayout.setVisibility(View.GONE);
						volumeLayout.setVisibility(View.GONE);
						seekLayout.setVisibility(View.GONE);
					} else {
						coverLayout.setVisibility(View.VISIBLE);
						if (!isSendShowing)
							backgroundLayout.setVisibility(View.VISIBLE);
					}
					lockButton.setVisibility(View.VISIBLE);
					scheduleHide();
				}
			}
		});
		new ScreenStateMonitor(this);

		rootLayout.setOnTouchListener(this);
		
		// Only releasing the thumb acts. The bar's progress value is passed unchanged to seekTo,
		// and seekPending is raised afterwards.
		seekListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				LogEx.w(TAG, "OnSeekBarChangeListener onProgressChanged. "+arg1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				LogEx.w(TAG, "OnSeekBarChangeListener onStartTrackingTouch");
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				float current = seekBar.getProgress();
				float max =  seekBar.getMax();
				LogEx.w(TAG, "OnSeekBarChangeListener onStopTrackingTouch == Current  "+current);
				LogEx.w(TAG, "OnSeekBarChangeListener onStopTrackingTouch == max"+max);
				players[0].seekTo((long)current);
				 seekPending = true;
			}
		};
		seekBar.setOnSeekBarChangeListener(seekListener);

		// The overlays start hidden. They are only shown through a tap on the root layout, the
		// lock button, or the push action.
		backgroundLayout.setVisibility(View.INVISIBLE);
		coverLayout.setVisibility(View.GONE);
		lockButton.setVisibility(View.GONE);
		seekLayout.setVisibility(View.GONE);
		brightnessLayout.setVisibility(View.GONE);
		volumeLayout.setVisibility(View.GONE);
		
		timeHandler = new Handler();
		// Re-posts itself every second, so the clock runs until onDestroy removes clockRunnable.
		clockRunnable = new Runnable() {
			@Override
			public void run() {
				// refresh the clock every second
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				String time = format.format(new Date());
				systemTimeText.setText(time);
				timeHandler.postDelayed(this, 1000);
			}
		};
		timeHandler.postDelayed(clockRunnable, 1000);
		
		loadingDialog = new ProgressDialog2(this);
		// The spinner stays up until showLoading(false) hides it and marks loading done.
		progressBar.setVisibility(View.VISIBLE);
		// A serial type of "0" hides the next button. Otherwise it is shown but disabled on the
		// last item, where playNext would wrap to index 0.
		if(filmList.get(index).getSerialType().equals("0")){
			nextButton.setVisibility(View.GONE);
		}else{
			nextButton.setVisibility(View.VISIBLE);
			if(index==filmList.size()-1){
				nextButton.setEnabled(false);
				LogEx.w(TAG, "onCreate : index"+index+" filmList.size():"+filmList.size());
			}else{
				nextButton.setEnabled(true);
			}
		}

	}
	
    /**
     * Builds the SDK argument list and gets the SDK instance. It then creates the arrays, binds
     * slot 0 to the layout's surface, and opens each player on the URL from getPlayUrl, attaching
     * its view right away.
     */
    private void initPlayerSdk() {
        
        // Init Player SDK  
        try { 
            ArrayList<String> argsList = new ArrayList<String>();
            // These options are passed to ZTEPlayerSDK.getInstance. Player logs go to
            // XingCalvaNix/file on external storage.
            argsList.add("--aout=opensles");
            argsList.add("--audio-time-stretch");
            argsList.add("-vvv"); 
            argsList.add("logprefix:ZTEPlayerLog");
            argsList.add("logpath:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/XingCalvaNix/file");
            argsList.add("loglevel:DEBUG");
            argsList.add("logsize:20480"); 
            argsList.add("lognum:5");
            LogEx.w(TAG, "logpath:" + Environment.getExternalStorageDirectory().getAbsolutePath());
            playerSdk = ZTEPlayerSDK.getInstance(argsList);
        } catch (IllegalStateException e) {
            Toast.makeText(LocalVideoPlayerActivity.this, "Initializing the ZTEPlayerSDK error!", Toast.LENGTH_LONG).show();
            LocalVideoPlayerActivity.this.finish();
        }
        
        surfaceViews = new SurfaceView[playerCount];
        surfaceHolders = new SurfaceHolder[playerCount];
        players = new ZTEPlayer[playerCount];
        
        // multi-player
        surfaceViews[0] = (SurfaceView)findViewById(R.id.video_player_surfaceview);;
        for (int i = 0; i < playerCount; i++) {
            // Set player surface
            surfaceViews[i].setOnClickListener(this);
            surfaceHolders[i] = surfaceViews[i].getHolder();
            surfaceHolders[i].setKeepScreenOn(true);
            players[i] = new ZTEPlayer(this, i);
            // Slots above 0 are always opened; slot 0 is opened only when no mainPlayer is set.
            if ((i != 0) || (mainPlayer ==  null)) {
                // The SDK log manager's debug-capture flag becomes 1 or 0 in openMedia.
                openPlayer(getPlayUrl(), players[i], surfaceHolders[i], surfaceViews[i], SDKLogMgr.createInstance().isCatchingDebugLog(), true);
                players[i].setMuted(false);
            }
        }

        // A single player lets the device choose the orientation.
        if (playerCount == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
	    
    // copies an asset into the app's files directory and returns its path
    private String copyAssetToFile(String assetName) {
        // The file in getFilesDir is rewritten on every call, and each openPlayer makes one call.
        File callFile = new File(getFilesDir(),assetName);  
        try (InputStream stream = getAssets().open(assetName);
             FileOutputStream fos = new FileOutputStream(callFile)) {
            byte[] buffer = new byte[4096];
            int length;
            // Copies in 4096-byte chunks until read returns -1 at the end of the asset.
            while ((length = stream.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when an IOException was caught, so the file it names may be
        // missing or only partly written.
        return callFile.getAbsolutePath();
    }
    

    
    /**
     * Fits the video inside the window while keeping its aspect ratio. It also records the size in
     * videoWidth and videoHeight.
     */
    private void setVideoSize(int videoW, int videoH, SurfaceHolder surfaceHolder, SurfaceView surfaceView) {
        
        // An area of 0 or 1 is skipped. With the initial 0x0 size, calls from openPlayer and
        // onResume leave the layout untouched.
        if (null != surfaceHolder && null != surfaceView && (videoW * videoH) > 1)
       {
           int screenWidth, screenHeight;
           videoWidth = videoW;
           videoHeight = videoH;
           
           screenWidth = getWindow().getDecorView().getWidth();
           screenHeight = getWindow().getDecorView().getHeight() ;
           int bFlipped = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
           
           // The decor view may not yet match the configuration, so the sides are swapped until
           // the longer side lies along the current orientation.
           if (((screenWidth > screenHeight) && (bFlipped == 1)) || ((screenWidth < screenHeight) && (bFlipped != 1))) {
               int temp = screenWidth;
               screenWidth = screenHeight;
               screenHeight = temp;
           }
           float scrAR = screenWidth / (float)screenHeight;
           float videoAR = videoWidth/ (float)videoHeight;
           
           float surfaceWidth;
           float surfaceHeight;
           // Example with a 1920x1080 screen (ratio 1.78). A 640x480 video (1.33) fills the
           // height: 1080 high, 1080*1.33 = 1440 wide. A 2000x800 video (2.5) fills the width:
           // 1920 wide, 1920/2.5 = 768 high.
           if (scrAR < videoAR) {
               surfaceWidth = screenWidth;
               surfaceHeight = surfaceWidth / videoAR;
           } else {
               surfaceHeight = screenHeight;
               surfaceWidth = surfaceHeight * videoAR;
           }
           
           // The buffer keeps the source resolution, and the view's layout params scale it to the
           // fitted size.
           surfaceHolder.setFixedSize(videoWidth, videoHeight);
           ViewGroup.LayoutParams surfaceParam = surfaceView.getLayoutParams();
           surfaceParam.width = (int)surfaceWidth;
           surfaceParam.height = (int)surfaceHeight;
           surfaceView.setLayoutParams(surfaceParam);
           surfaceView.invalidate();
           
           playerSdk.log_d(TAG, "setSize video[" + String.valueOf(videoWidth) + "," + 
                String.valueOf(videoHeight) + "] screen[" + String.valueOf(surfaceParam.width) + "," + String.valueOf(surfaceParam.height) + "]");
       }
    }
    
    // open url
    final void openPlayer(String url, ZTEPlayer player, SurfaceHolder surfaceHolder, SurfaceView surfaceView, boolean catchingDebugLog, boolean openViewAsync) {
        try {
            player.openMedia(url, copyAssetToFile("license.data"), catchingDebugLog == true ? 1 : 0);
            if (openViewAsync){
                if(-1 != player.attachView(surfaceView)) {
                    setVideoSize(videoWidth, videoHeight, surfaceHolder, surfaceView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
 
	@Override
	protected void onStop() {
        LogEx.w(TAG, "onStop:");
		super.onStop();
	}

	@Override
	protected void onResume() {
	    
	    // Reattaches every slot to its surface, using mainPlayer for slot 0 when one is set, and
	    // resizes only when the reattach does not return -1.
	    for (int i = 0; i < playerCount; i++) {
	        if (i != 0 || mainPlayer == null) {
                if (-1 != players[i].resumeWithView(surfaceViews[i])) {
                    setVideoSize(videoWidth, videoHeight, surfaceHolders[i], surfaceViews[i]);
                }
            } else {
                if (-1 != mainPlayer.resumeWithView(surfaceViews[0])) {
                    setVideoSize(videoWidth, videoHeight, surfaceHolders[0], surfaceViews[0]);
                }
            }
	        
	    }
	    
		isRestored = false;
		super.onResume();	
	}

	@Override
	protected void onPause() {
		LogEx.w(TAG, "recv Event.hideVideoProgress ");
		if (loadingDialog != null) {
		    loadingDialog.dismiss();
		}
		
        for (int i = 0; i < playerCount; i++) {
            if (i != 0 || mainPlayer == null) {
                players[i].pause();
            } else {
                mainPlayer.pause();
            }
        }
		    
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogEx.w(TAG, "onDestroy:"+player);
		cancelHideTimer();
		timer.cancel();
		for (int i = 0; i < playerCount; i++) {
            players[i].release();
            players[i] = null;
        }
		if (mainPlayer != null) {
		    mainPlayer.release();
		    mainPlayer = null;
		}
		if (playerSdk != null) {
		    playerSdk.release();
		}
		playerSdk = null;
		timeHandler.removeCallbacks(clockRunnable);
		super.onDestroy();
	}

	/**
	 * Routes a view to the same switch that onClick uses.
	 */
	public void doBtnAction(View v) {
		onClick(v);
	}
	
	//button click
	@Override
	public void onClick(View v) {
		// Each case is chosen by view id; ids not listed here do nothing.
		switch (v.getId()) {
		// Leaving the push overlay restores the mask drawable, hides the push layers, and sends
		// the "exit" command to the TV.
		case R.id.btn_back_to_pre:
		    backgroundLayout.setBackgroundResource(R.drawable.play_mask);
			sendBackgroundLayout.setVisibility(View.GONE);
			controlCoverLayout.setVisibility(View.GONE);
			backgroundLayout.setVisibility(View.GONE);
			control2TvSameScreenPlay(sdkController, "exit", "");
			isSendShowing = false;
			break;
		// Toggles the extra-items menu and its button drawable, and rearms the hide timer so the
		// controls stay up while the menu is used.
		case R.id.video_layout_player_more:
			scheduleHide();
			if (!isMoreShown) {
				isMoreShown = true;
				moreItems.setVisibility(View.VISIBLE);
				moreButton.setBackgroundResource(R.drawable.movie_player_more_focus);
			} else {
				isMoreShown = false;
				moreItems.setVisibility(View.GONE);
				moreButton.setBackgroundResource(R.drawable.btn_movie_player_more);
			}
			break;

		case R.id.Layout_title_left:
			finish();
			break;
		// Locking hides the background, cover and gesture overlays. Unlocking shows the cover and
		// background again. The lock button stays visible in both cases.
		case R.id.video_player_lock:
			scheduleHide();
			if (isLocked) {
				isLocked = false;
				lockButton.setBackgroundResource(R.drawable.movie_player_lock_normal);
				coverLayout.setVisibility(View.VISIBLE);
				backgroundLayout.setVisibility(View.VISIBLE);
			} else {
				isLocked = true;
				lockButton.setBackgroundResource(R.drawable.movie_player_lock_pressed);
				backgroundLayout.setVisibility(View.INVISIBLE);
				coverLayout.setVisibility(View.GONE);
				brightnessLayout.setVisibility(View.GONE);
				volumeLayout.setVisibility(View.GONE);
				seekLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.movie_player_push:
		// Both push buttons share this path. A film whose source is "4" sends its wget path; any
		// other film sends fileUrl.
		case R.id.video_player_play_send: {
			scheduleHide();
			Film film = filmList.get(index);
			if (film != null) {
				if(!TextUtils.isEmpty(film.getSrcFrom())&&("4".equals(film.getSrcFrom()))){
					LogEx.d(TAG, "scrfrom:"+film.getSrcFrom());				
					send2TvPlay(sdkController, film.getUrlWgetPath(), 2);	
				}else{
				    send2TvPlay(sdkController, film.fileUrl, 2);	
				}
				// Play state 0 is treated here as playing, matching the play/pause button case, so
				// the local player is paused while the video plays on the TV.
				if (players[0].getPlayState() == 0) {
					isPaused = true;
					playStateButton.setBackgroundResource(R.drawable.btn_movie_player_play);
					togglePlayback();
				}
				// The background switches from the mask drawable to a tint colour. btn_back_to_pre
				// puts the drawable back.
				backgroundLayout.setBackgroundColor(getResources().getColor(R.color.viewfinder_mask));
				backgroundLayout.setVisibility(View.VISIBLE);
				controlCoverLayout.setVisibility(View.VISIBLE);
				isSendShowing = true;
			}
			break;
		}
		case R.id.movie_player_play_state:
			if (players[0].getPlayState() == 0) {
				isPaused = true;
				playStateButton.setBackgroundResource(R.drawable.btn_movie_player_play);
			} else {
				isPaused = false;
				playStateButton.setBackgroundResource(R.drawable.btn_movie_player_pause);
			}
			togglePlayback();
			break;
		case R.id.movie_player_play_next:
			playNext();
			break;
		case R.id.video_player_play_download: {
			long size = FileUtils.getAvailableSpace(AppUtils.getStorageRoot()); 
			LogEx.d(TAG, "sd size = " + size);
			long needSize = 0L;

			JSONArray fileUrls = new JSONArray();
			JSONArray fileTypes = new JSONArray();
			String fileUrl = null;
			boolean hasDownload = false;
			Film film = filmList.get(index);
			fileUrl = film.fileUrl;
			LogEx.d(TAG, "hc File path = " + fileUrl);

			// A film with an empty fileUrl queues nothing; the case then only collapses the menu.
			if (!TextUtils.isEmpty(fileUrl)) {
				needSize += film.getOriginalFileSize();
				LogEx.d(TAG, "fileSize = " + needSize + "; sdcard free space = " + size);
				hasDownload = true;
				fileUrls.put(fileUrl);
				fileTypes.put("1");
			}			

			if (fileUrls.length() > 0) {
				// 20 * 1024 * 1024 = 20971520 bytes, which fits in an int.
				long blockSize = 20 * 1024 * 1024 ;// keep 20 MB free on the sd card
				// A download needs the file to fit and to leave more than 20 MB free. For example,
				// 500 MB free and a 490 MB file leaves 10 MB, so playback pauses and the dialog
				// shows.
				if ((size < needSize) || ((size - needSize) <= blockSize)) {
				    players[0].pause();
				    playStateButton.setBackgroundResource(R.drawable.btn_movie_player_play);
					CommonDialog dialog = null;
					dialog = new CommonDialog(this);
				    dialog = getCommonDialog(this);
				    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	                        LinearLayout.LayoutParams.WRAP_CONTENT);
	                params.setMargins(40, 40, 40, 40);
	                dialog.getContentView().setLayoutParams(params);
	                dialog.getRootView().setBackgroundResource(R.drawable.shape_corner);
		            dialog.show(); 
				} else {
					BackupManager.downloadFilm(fileUrls, fileTypes, AppUtils.getVideoDir());
					if (hasDownload) {
						Intent intent = new Intent();
						intent.putExtra("from_download", "from_download");
						setResult(Activity.RESULT_OK, intent);
						// The "onlyWifi" setting defaults to true. Off Wi-Fi with that setting on,
						// the queued download is reported as waiting for Wi-Fi.
						SharedPreferences args = this.getSharedPreferences("setNetWork", 0);
						Boolean booleanWiFi = args.getBoolean("onlyWifi", true);
						LogEx.w(TAG, "changeTextWaiting onlyWifi:" + booleanWiFi);
						if ((!NetworkUtils.isWifiConnected(this)) && booleanWiFi) {
							ToastUtil.showToast(R.string.toast_wifi_status_down);
						} else{
							ToastUtil.showLongToast(R.string.toast_download_video_now);
						}
					} 
				}
			}  
			// The menu collapses after any download attempt, whether or not something was queued.
			isMoreShown = false;
			moreItems.setVisibility(View.GONE);
			moreButton.setBackgroundResource(R.drawable.btn_movie_player_more);
			break;
		}
		}
	}

	// shows the seek overlay and moves the seek position by one second
	void onVideoSpeed(float distanceX) {
		brightnessLayout.setVisibility(View.GONE);
		volumeLayout.setVisibility(View.GONE);
		seekLayout.setVisibility(View.VISIBLE);
		// A positive distance rewinds by one second, a negative one moves forward, and zero only
		// re-clamps and refreshes the text.
		if (distanceX > 0) {
			seekImage.setBackgroundResource(R.drawable.music_play_popup_seek_rewind);
			currentPosition -= 1000;
		} else if (distanceX < 0) {
			seekImage.setBackgroundResource(R.drawable.music_play_popup_seek_fastforward);
			currentPosition += 1000;
		}
		// Keeps the target within 0..totalDuration. For example, 500 ms rewound becomes -500 and
		// is clamped to 0. Only the target changes; the seek itself happens when the finger lifts.
		if (currentPosition >= totalDuration) {
			currentPosition = totalDuration;
		} else if (currentPosition <= 0) {
			currentPosition = 0;
		}
		LogEx.w(TAG, "onVideoSpeed currentPosition:" + currentPosition + " totalDuration:" + totalDuration);
		seekText.setText(formatTime(currentPosition) + "/" + formatTime(totalDuration));
	}

	// changes the music stream volume by the given fraction of the maximum volume
	void setVoiceNum(float percent) {
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume < 0) {
			currentVolume = 0;
		}
		// Resyncs from the real stream volume only when its integer part differs, for example
		// after a hardware key press. Otherwise the fractional remainder is kept.
		if ((int) volumePercent != currentVolume) {
			volumePercent = currentVolume;
		}
		LogEx.w(TAG, "setVoiceNum\u3000mPrcentVolume:" + volumePercent + " percent:" + percent);
		// Example with a maximum of 15 and a stream at 7. A percent of 0.05 gives 7.75, so the
		// stream is set to 7. The next 0.05 step gives 8.5, the stream is set to 8, and the text
		// shows 8.5*100/15 = 56%.
		float volume = maxVolume * percent + volumePercent;
		LogEx.w(TAG, "setVoiceNum\u3000percent:" + percent + " mVolume:" + currentVolume + " mMaxVolume:" + maxVolume);
		currentVolume = (int) volume;
		float shownVolume = volumePercent = Math.min(Math.max(0.0F, volume), maxVolume);
		if (currentVolume > maxVolume) {
			currentVolume = maxVolume;
		} else if (currentVolume < 0) {
			currentVolume = 0;
		}
		volumeLayout.setVisibility(View.VISIBLE);
		brightnessLayout.setVisibility(View.GONE);
		seekLayout.setVisibility(View.GONE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		volumeText.setText((int) (shownVolume * 100.0F / maxVolume) + "%");
	}

	// changes the window brightness by the given amount, kept between 0.01 and 1
	void setBrightness(float percent) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		originalBrightness = params.screenBrightness;
		brightnessLayout.setVisibility(View.VISIBLE);
		volumeLayout.setVisibility(View.GONE);
		seekLayout.setVisibility(View.GONE);
		// The change is added to the window's current value. For example, 0.5 plus 0.1 gives 0.6
		// and shows "60%"; 0.95 plus 0.1 is clamped to 1.0.
		params.screenBrightness = originalBrightness + percent;
		if (params.screenBrightness > 1.0F) {
			params.screenBrightness = 1.0F;
		} else if (params.screenBrightness < 0.01F) {
			params.screenBrightness = 0.01F;
		}
		getWindow().setAttributes(params);
		brightnessText.setText((int) (params.screenBrightness * 100.0F) + "%");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The gesture detector sees every event first. When it consumes one, the method returns
		// true and the DOWN/UP handling below is skipped for that event.
		if (gestureDetector.onTouchEvent(event))
            LogEx.w(TAG, "mGestureDetector \u3000onTouch:");
		else {
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch starts the seek target from the last recorded playback position.
				currentPosition = seekState.position;
				break;
			case MotionEvent.ACTION_UP:
                // A seek is issued only at the end of a seek gesture, so the overlay can be
                // dragged without seeking repeatedly.
                if (isSeekGesture) {
                	players[0].seekTo(currentPosition);
                }
				isSeekGesture = false;
				isVolumeGesture = false;
				isBrightnessGesture = false;
				downX = 0;
				downY = 0;
				brightnessLayout.setVisibility(View.GONE);
				volumeLayout.setVisibility(View.GONE);
				seekLayout.setVisibility(View.GONE);
				break;
			}
			// Events the detector did not consume go on to the activity's own onTouchEvent.
			return super.onTouchEvent(event);
		}

		return true;
	}

	/**
	 * Advances index, wrapping to 0 after the last item. For example, with 3 films, index 2
	 * becomes 0. It finishes instead if the move is from a film with an empty serial name to one
	 * with a serial name. Otherwise it retitles the screen, resets seek state and loads the new
	 * URL into players[0].
	 */
	final void playNext() {
		isLoading = false;
		LogEx.w(TAG, "playNext  == max");	
		int lastIndex = index;
		index = index==filmList.size()-1? 0:index+1;
		LogEx.w(TAG, "playNext  == index:"+index+" size:"+filmList.size());
		LogEx.w(TAG, "last :"+lastIndex+" getSerialName:"+filmList.get(lastIndex).getSerialName()+" getSerialNum:"+filmList.get(lastIndex).getSerialNum()+" getSerialPath:"+filmList.get(lastIndex).getSerialPath()+" getSerialType:"+filmList.get(lastIndex).getSerialType());
		Film film = filmList.get(index);
		if (filmList.get(lastIndex).getSerialName().isEmpty()&&!filmList.get(index).getSerialName().isEmpty())
			LocalVideoPlayerActivity.this.finish();
		else {
			String videoTitle = film.fileName;
			if(("4".equals(film.getSrcFrom()))&&!TextUtils.isEmpty(film.getVideoTitle())){
				videoTitle = film.getVideoTitle();
			}
			if (videoTitle != null) {
				if (videoTitle.lastIndexOf(".") != -1) {
					videoTitle = videoTitle.substring(0, videoTitle.lastIndexOf("."));
				}
				videoTitle = AppUtils.stripTitleNoise(videoTitle);
			}
			
			nameText.setText(videoTitle);
			
			currentPosition = 0;
			seekPending = false;
			cancelHideTimer();
			loadingDialog.setCancelable(false);
			// While a clip loads, the loading dialog cannot be cancelled, but a BACK key press
			// closes the activity.
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							finish();
						}
						break;
					}
					return false;
				}
			});	
			if(index==filmList.size()-1){
				nextButton.setEnabled(false);
				LogEx.w(TAG, "loadClip : index"+index+" filmList.size():"+filmList.size());
			}else{
				nextButton.setEnabled(true);
			}
			LogEx.w(TAG, "loadClip : 0");
			try {
				String videoPath = filmList.get(index).getUrlWgetPath();
				if(videoPath!=null){
					MyApplication myApplication = MyApplication.getInstance(); 
					SharedPreferences sharedPreferences = myApplication.getSharedPreferences("ip", MODE_PRIVATE); 
					String getIP = sharedPreferences.getString("getIP", "");
					String[] split = videoPath.split(":");
					if(!split[1].equals("//"+getIP)){
						videoPath = split[0]+"://"+getIP+":"+split[2];
					}
					
				}
				LogEx.w(TAG, "loadClip\u3000url:"+videoPath);
				// A film with no wget path is played from its local file path, and the push,
				// download and more controls are disabled.
				if (videoPath == null) {
					videoPath = filmList.get(index).getFilePath();
					LogEx.w(TAG, "loadClip\u3000url:"+videoPath);
					players[0].changeMediaUrl(videoPath);
					pushButton.setEnabled(false);
					playDownloadText.setEnabled(false);
					moreLayout.setEnabled(false);
					moreButton.setVisibility(View.GONE);
					fileFromText.setText(R.string.text_phone);
				} else {
					// Encoding '#' and '&' as %23 and %26 keeps them in the path instead of
					// letting them start a fragment or query.
					String formatPath = videoPath.replaceAll("#", "%23").replaceAll("&", "%26");
					players[0].changeMediaUrl(formatPath);
					pushButton.setEnabled(true);
					playDownloadText.setEnabled(true);
					moreButton.setVisibility(View.VISIBLE);
					moreLayout.setEnabled(true);
					fileFromText.setText(R.string.text_stb);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	// called when the current clip has finished playing
	void onPlayFinished() {
		LogEx.w(TAG, "basePlayerhandler source:" + source);
		if (source == 0) {
			if (index == filmList.size() - 1) {
				finish();
			} else if (filmList.get(index).getSerialType().equals("0")) {
				finish();
			} else {
				playNext();
				ToastUtil.showToast(R.string.text_play_next);
			}
		} else {
			isLoading = false;
			cancelHideTimer();
			hideProgress();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		cancelHideTimer();
		finish();
		LogEx.e(TAG, "finish");
		super.onBackPressed();
	}	

	private void togglePlayback() {
	    players[0].togglePlayPause();
	}
	
	/**
	 * Applies the same host rewrite and '#'/'&' encoding as playNext and toggles the same
	 * controls, but returns the URL instead of loading it. It needs initWedgit to have run first.
	 */
	final String getPlayUrl() {
		String videoPath = null;
        Film film = filmList.get(index);
        videoPath = film.getUrlWgetPath();
        if (videoPath != null) {
            MyApplication myApplication = MyApplication.getInstance();
            SharedPreferences sharedPreferences = myApplication.getSharedPreferences("ip", MODE_PRIVATE);
            String getIP = sharedPreferences.getString("getIP", "");
            String[] split = videoPath.split(":");
            if (!split[1].equals("//" + getIP)) {
                videoPath = split[0] + "://" + getIP + ":" + split[2];
            }

        }
        if (videoPath == null) {
            videoPath = film.getFilePath();
            LogEx.w(TAG, "loadClip\u3000url:" + videoPath);
            pushButton.setEnabled(false);
            playDownloadText.setEnabled(false);
            moreLayout.setEnabled(false);
            fileFromText.setText(R.string.text_phone);
            moreButton.setVisibility(View.GONE);
        } else {
            String formatPath = videoPath.replaceAll("#", "%23").replaceAll("&", "%26");
            videoPath = formatPath;
            pushButton.setEnabled(true);
            playDownloadText.setEnabled(true);
            moreButton.setVisibility(View.VISIBLE);
            moreLayout.setEnabled(true);
            fileFromText.setText(R.string.text_stb);
        }
            
        LogEx.w(TAG, "0 loadClip\u3000url:" + videoPath);
        return videoPath;
	}
	/**
	 * Truncates milliseconds to whole seconds. For example, 3725000 gives 3725 s, which is 1 h, 2
	 * min and 5 s, so the result is "01:02:05". 59999 gives "00:59", because the hour field is
	 * dropped when it is zero.
	 */
	public static String formatTime(int time) {
		String retStr = null;
		int tempTime = time;
		tempTime = time / 1000;
		int second = tempTime % 60;
		tempTime = tempTime / 60;
		int minute = tempTime % 60;
		int hour = tempTime / 60;
		if (hour == 0) {
			retStr = String.format("%02d:%02d", minute, second);
		} else {
			retStr = String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return retStr;
	}

	public static void refreshDebugInfo() {
	}
	
	/**
	 * Stops only hideTimer. The shared timer and the hideTask queued by scheduleHide keep running.
	 */
	final void cancelHideTimer() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.purge();
			hideTimer = null;
		}
	}

	// hides the controls after five seconds unless rescheduled
	final void scheduleHide() {
		controlsVisible = true;
		if (hideTask != null) {
			hideTask.cancel();
		}
		// The task runs on the Timer thread, so it only posts a message; playerHandler changes the
		// views on the main thread.
		hideTask  = new TimerTask() {
			@Override
			public void run() {
				if(controlsVisible){
					Message msg = playerHandler.obtainMessage(1);
					playerHandler.sendMessage(msg);
				}
			}
		};

		timer.schedule(hideTask, 5000);
	}
	/**
	 * Created by a field initializer, so it is bound to the thread that constructs the activity.
	 * It handles only what 1, which hides every overlay and clears controlsVisible.
	 */
	Handler playerHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				backgroundLayout.setVisibility(View.INVISIBLE);
				coverLayout.setVisibility(View.GONE);
				lockButton.setVisibility(View.GONE);
				brightnessLayout.setVisibility(View.GONE);
				volumeLayout.setVisibility(View.GONE);
				seekLayout.setVisibility(View.GONE);
				controlsVisible = false;
				break;
			}
		}
	};		
	Handler timeHandler;
	private Runnable clockRunnable;
	/**
	 * Stays false until showLoading(false) runs and is set back to false by playNext. While false,
	 * any tap on the root layout hides the controls.
	 */
	boolean isLoading;
	private ProgressDialog2 loadingDialog;

    /**
     * The string goes into obj, and arg2 is always 0. The message goes to mainHandler, not
     * playerHandler.
     */
    public final void postMessage(int what, int arg1, String arg2) {

        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = 0;
        msg.obj = arg2;
        mainHandler.sendMessage(msg);
    }
	
    /**
     * Sends what 1 to mainHandler; playerHandler's hide case is not involved.
     */
    public final void sendHideMessage() {
        mainHandler.sendEmptyMessage(1);
    }
	/**
	 * Does nothing while loadingDialog is null. Hiding the spinner also marks loading as done.
	 */
	public final void showLoading(boolean show) {
        if (loadingDialog != null) {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                isLoading = true;
            }
        }
    }
    
	/**
	 * Once posted, it hides the cover and background and re-posts itself on playerHandler every
	 * 5000 ms until removed.
	 */
	Runnable hideRunnable = new Runnable() {
		@Override
		public final void run() {
			backgroundLayout.setVisibility(View.INVISIBLE);
			coverLayout.setVisibility(View.GONE);
			controlsVisible = false;
			playerHandler.postDelayed(hideRunnable, 5000);
		}
	};

	public static void onPlayerAction() {
	}

    /**
     * The video-output callbacks are left empty; the surface is sized only by setVideoSize, called
     * from openPlayer and onResume.
     */
    @Override
    public void onNewLayout(ZTEVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        
    }

    @Override
    public void onSurfacesCreated(ZTEVout vout) {
        
    }

    @Override
    public void onSurfacesDestroyed(ZTEVout vout) {
        
    }
	
}
