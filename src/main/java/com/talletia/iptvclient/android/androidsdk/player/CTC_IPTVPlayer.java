package com.talletia.iptvclient.android.androidsdk.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * New Extended Player of CTC.
 * <p>
 * CTC播放器对外类，本类实现了三个功能：
 * 1.作为Java接口与外部其它模块交互；
 * 2.从底层播放引擎收集数据，转换为需要的形式，再通过Java接口将数据传达给外部模块；
 * 3.作为与设备底层交互的类，使用剥离出来的播放引擎。
 * <p>
 * 主要的基本功能等同于原生MediaPlayer。
 */
public class CTC_IPTVPlayer {

    /**
     * Unspecified media player error.
     * <p>
     * 未指定的媒体播放器错误。
     * @see CTC_IPTVPlayer.OnErrorListener
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * Media server died. In this case, the application must release the
     * CTC_IPTVPlayer object and instantiate a new one.
     * <p>
     * 媒体服务已挂。在这种情况下，程序必须释放CTC_IPTVPlayer对象并重新实例化一个新的CTC_IPTVPlayer。
     * @see CTC_IPTVPlayer.OnErrorListener
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    /**
     * 媒体播放器未指定的信息。
     * @see CTC_IPTVPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;

    /**
     * The video is too complex for the decoder: it can't decode frames fast
     * enough. Possibly only the audio plays fine at this stage.
     * <p>
     * 视频内容对于解码器太复杂：它不能解码帧，不是很快。可能只有在此阶段的音频播放良好。
     * @see CTC_IPTVPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /**
     * MediaPlayer is temporarily pausing playback internally in order to buffer more data.
     * <p>
     * 媒体播放器暂时停止内部播放，为了缓存更多数据。
     * @see CTC_IPTVPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    /**
     * MediaPlayer is resuming playback after filling buffers.
     * <p>
     * 填充缓冲区后，媒体播放器恢复播放。
     * @see CTC_IPTVPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Bad interleaving means that a media has been improperly interleaved or not
     * interleaved at all,e.g has all the video samples first then all the audio
     * ones. Video is playing but a lot of disk seek may be happening.
     * <p>
     * 坏交错意味着媒体已经被不当交错或根本没有交错，例如有所有影视样本，优先那么所有的音频。视频播放，
     * 但很多磁盘寻道可能发生。
     * @see CTC_IPTVPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

    /**
     * The media cannot be seeked (e.g live stream)
     * <p>
     * 不能查媒体（例如直播流）
     * @see CTC_IPTVPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

    /**
     * A new set of metadata is available.
     * <p>
     * 新的元数据是可用的。
     * @see CTC_IPTVPlayer.OnInfoListener
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    /**
     * 程序类型：单播点播。
     */
    public static final int TYPE_VOD = 1;

    /**
     * 程序类型：直播频道。
     */
    public static final int TYPE_CHANNEL = 1;

    /**
     * 程序类型：音乐。
     */
    public static final int TYPE_MUSIC = 1;

    /**
     * 程序类型：时移tvod频道
     */
    public static final int TYPE_TVOD = 1;

    /**
     * 循环播放。
     */
    public static final int INT_CYCLE_PLAY = 0;

    /**
     * 单调播放。
     */
    public static final int INT_SINGLE_PLAY = 1;

    /**
     * 单调播放。
     */
    public static final int INT_PLAY_MODE_SINGLE = 0;

    /**
     * 列表播放。
     */
    public static final int INT_PLAY_MODE_LIST = 1;

    /**
     * 静音。
     */
    public static final int INT_RINGER_MODE_MUTE = 1;

    /**
     * 回复音。
     */
    public static final int INT_RINGER_MODE_NORMAL = 0;

    /**
     * 视频显示模式,默认的视频显示模式，播放器本身不对视频尺寸进行处理，由外层设置视频窗口大小。
     */
    public static final int INT_VEDIO_DISPLAY_MODE_SETTED = 0;

    /**
     * 视频显示模式,全屏显示。
     */
    public static final int INT_VEDIO_DISPLAY_MODE_FULL_SCREEN = 1;

    /**
     * 视频显示模式,按宽度显示。
     */
    public static final int INT_VEDIO_DISPLAY_MODE_BY_WIDTH = 2;

    /**
     * 视频显示模式,按高度显示。
     */
    public static final int INT_VEDIO_DISPLAY_MODE_BY_HEIGHT = 3;

    /**
     * 视频显示模式,屏幕隐藏。
     */
    public static final int INT_VEDIO_DISPLAY_MODE_SCREEN_HIDE = 255;

    /**
     * 机顶盒UI是否静音的标志:否。
     */
    public static final int INT_MUTEUI_FLAG_NO = 0;

    /**
     * 机顶盒UI是否静音的标志:是。
     */
    public static final int INT_MUTEUI_FLAG_YES = 1;

    /**
     * 随机播放标志:否。
     */
    public static final int INT_RANDOM_FLAG_NO = 0;

    /**
     * 随机播放标志:是。
     */
    public static final int INT_RANDOM_FLAG_YES = 1;

    /**
     * 字幕标志:否。
     */
    public static final int INT_SUBTITILE_FLAG_NO = 0;

    /**
     * 字幕标志:是。
     */
    public static final int INT_SUBTITILE_FLAG_YES = 1;

    public static final int INT_NATIVEUI_FLAG_YES = 1;

    public static final int INT_NATIVEUI_FLAG_NO = 0;

    /*播放器事件通知消息*/
    private static final int TV_COMP_CMD_OFFSET = 0x01804000;
    private static final int EVT_TV_PLAYER_CTRL = 0x01804000;

    /*平台内部组件虚拟频道协议基本消息,TVCTRL组件和BW间消息用*/
    private static final int EVENT_TVCTRL2BW_MSG_BASE_VALID = (TV_COMP_CMD_OFFSET + 0x00000000);

    /**
     * Normal Play
     */
    private static final int EVENT_GO_CHANNEL = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x01;

    /**
     * Trick Mode(回看）
     */
    private static final int EVENT_PLAYMODE_CHANGE = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x02;

    /**
     * 发现准备播放节目是不可播放的,可能会切到空频道
     */
    private static final int EVENT_MEDIA_BEGINING = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x03;

    /**
     * "End Of Media",一般静态媒体播放器会发这个事件
     */
    private static final int EVENT_MEDIA_END = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x04;

    /**
     * 系统内部错误
     */
    private static final int EVENT_MEDIA_ERROR = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x05;

    /**
     * 底层播放器正常开始录制数据
     */
    private static final int EVENT_MEDIA_RECORD = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x06;

    /**
     * 底层播放器停止（无内容播放）。
     */
    private static final int EVENT_MEDIA_IDLE = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x07;

    /**
     * 底层播放器开始播放。
     */
    private static final int EVENT_MEDIA_PLAYING = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x08;

    /**
     * Review mode .
     */
    private static final int EVENT_LTSTV_REVIEW = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x09;

    /**
     * Record start (触发录像)
     */
    private static final int EVENT_LTSTV_RECSTART = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x0a;

    /**
     * 带宽不足印象。
     */
    private static final int EVENT_BANDWIDTH_RESOURCE = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x0b;

    /**
     * 节目即将被修复
     */
    private static final int EVENT_MEDIA_CORRECT = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x0c;

    /**
     * 静音状态随着播放状态改变而改变。
     */
    private static final int EVENT_MUTE_CHANGE = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x0d;

    /**
     * 音量随着播放状态改变而改变。
     */
    private static final int EVENT_VOMUME_CHANGE = EVENT_TVCTRL2BW_MSG_BASE_VALID + 0x0e;

    private static final String TAG = "CTC_IPTVPlayer";

    /**
     * miUri and mContext are static. Calling create() or setProgramURL() on any instance changes
     * the URL that prepare, prepareAsync and start use for every instance.
     */
    private static Uri miUri = null;
    private int miLeft = 0;
    private int miTop = 0;
    private int miHeight = 0;
    private int miWidth = 0;

    /**
     * Stays 0 until prepare or prepareAsync runs, so any native call made earlier passes 0 as the
     * player ID.
     */
    private int miPlayerID = 0;

    private static Context mContext = null;

    /**
     * Weak references let a registered player be collected while its ID stays in the map;
     * PlayerEvtNotify then finds null and only logs. The map is static and shared by all
     * instances, and a player created with an ID already present replaces the earlier entry.
     */
    private static Map<Long, WeakReference<CTC_IPTVPlayer>> mapObj = new HashMap<Long, WeakReference<CTC_IPTVPlayer>>();

    static {
    	//非Java库加载
        System.loadLibrary("mcspevtmanager");
        // These loads run once, when the class initialises. A library that cannot be found throws
        // UnsatisfiedLinkError and the class fails to initialise, so none of the native methods
        // below can be used.
        System.loadLibrary("mcsplog");
        System.loadLibrary("mcspsoftdog");
        System.loadLibrary("threadutil");
        System.loadLibrary("ixml");
        System.loadLibrary("oseutil");
        System.loadLibrary("getlocalinfo");
        System.loadLibrary("upnp");
        System.loadLibrary("zteqcs");
        System.loadLibrary("ztemobileqcs");
        System.loadLibrary("XMLParser");
        System.loadLibrary("transfermsg");
        System.loadLibrary("IPTVPlayerJNI");
    }

    /**
     * 设置视频的显示参数,宽高长度
     *
     * @param iLeft        左上坐标
     * @param iTop         左上坐标
     * @param iVideoHeight 窗口显示高度
     * @param iVideoWidth  窗口显示宽度
     * @see CTC_IPTVPlayer#setVideoDisplayArea(int , int , int , int )
     */
    public void setParams(int iLeft, int iTop, int iVideoHeight,
                          int iVideoWidth) {
        LogEx.i(TAG, "setParams start");

        // setParams takes height before width, whereas setVideoDisplayArea takes width before
        // height; both fill the same fields. The stored geometry is read only by prepare() and
        // prepareAsync(), when they create the native player.
        miLeft = iLeft;
        miTop = iTop;
        miHeight = iVideoHeight;
        miWidth = iVideoWidth;

    }

    /**
     * 设置视频的显示参数,宽高长度。
     *
     * @param iLeft        左上坐标。
     * @param iTop         左上坐标。
     * @param iVideoWidth  窗口显示宽度。
     * @param iVideoHeight 窗口显示高度。
     */
    public void setVideoDisplayArea(int iLeft, int iTop, int iVideoWidth,
                                    int iVideoHeight) {
        LogEx.i(TAG, "setVideoDisplayArea start");
        miLeft = iLeft;
        miTop = iTop;
        miHeight = iVideoHeight;
        miWidth = iVideoWidth;
    }

    /**
     * 创建一个CTC_IPTVPlayer对象。
     *
     * @param context 上下文。
     * @param uri     uri地址,用来播放的url。
     * @return CTC_IPTVPlayer对象。
     * @see CTC_IPTVPlayer#setVideoDisplayArea(int , int , int , int )
     */
    public static CTC_IPTVPlayer create(Context context, Uri uri) {
        LogEx.i(TAG, "create start");

        // The returned object has no native player until prepare() or prepareAsync(). The context
        // and uri go into static fields shared by all instances.
        CTC_IPTVPlayer itvPlayer = new CTC_IPTVPlayer();

        mContext = context;
        miUri = uri;

        return itvPlayer;
    }

    /**
     * 设置url地址。
     *
     * @param strURL url地址。
     */
    public void setProgramURL(String strURL) {
        LogEx.i(TAG, "setProgramURL start");
        miUri = Uri.parse(strURL);

    }

    /**
     * 设置游览器SurfaceView。
     *
     * @param view 游览器SurfaceView。
     */
    public void setSurface(SurfaceView view) {

    }

    /**
     * 设置播放器Surface。
     *
     * @param surface 播放器Surface。
     */
    public void setSurface(Surface surface) {

    }

    /**
     * 准备好。
     */
    public void prepare() {
        LogEx.i(TAG, "prepare start");
        String ProgramURL = null;
        int iClarity = 0;
        int iBandWidth = 0;
        int iPlayMode = 0;
        int iProgramType = 0;
        int iRepeatMode = INT_CYCLE_PLAY;
        int iRepeatTime = 0;
        String strSubtitlePID = "";
        String strStartPlayTime = "";
        String strStopPlayTime = "";
        int iRet = 0;
        int iPlayerID = 0;
        // Each call releases any earlier native player, then creates a new one and overwrites
        // miPlayerID. All later JNI calls address the player by this ID.
        if (miPlayerID != 0) {
            mapObj.remove((long) miPlayerID);
            JNI_release(miPlayerID);
        }
        miPlayerID = CTC_IPTVPlayer.this.JNI_create(iPlayMode, iClarity, miHeight, miWidth,
                miLeft, miTop, iProgramType, iRepeatMode, 0, iRepeatTime, iBandWidth, 0, 0);
        LogEx.d(TAG, "miPlayerID is:" + miPlayerID);

        // Registered before JNI_setProgramURL, so PlayerEvtNotify can route events raised for this
        // ID from then on.
        mapObj.put((long) miPlayerID, new WeakReference<CTC_IPTVPlayer>(
                this));
        // Throws NullPointerException if neither create() nor setProgramURL() has supplied a URI.
        ProgramURL = miUri.toString();
        // The local iPlayerID, always 0 here, fills the iPlayFlag argument, and 0 also goes to
        // iStartPlayTime. The result is only logged.
        iRet = JNI_setProgramURL(miPlayerID, ProgramURL, "", 1,
                INT_SUBTITILE_FLAG_YES, INT_PLAY_MODE_LIST,
                INT_RANDOM_FLAG_YES, INT_MUTEUI_FLAG_YES, iPlayerID, 0,
                INT_NATIVEUI_FLAG_YES, strSubtitlePID, strStartPlayTime,
                strStopPlayTime);
        LogEx.d(TAG, "iResult is " + iRet);
    }

    /**
     * 准备好(异步调用)。
     *
     */
    public void prepareAsync() {
        LogEx.i(TAG, "prepareAsync start");
        String ProgramURL = null;
        int iClarity = 0;
        int iBandWidth = 0;
        int iPlayMode = 0;
        int iProgramType = 0;
        int iRepeatMode = INT_CYCLE_PLAY;
        int iRepeatTime = 0;
        String strSubtitlePID = "";
        String strStartPlayTime = "";
        String strStopPlayTime = "";
        int iRet = 0;
        int iPlayerID = 0;
        // Like prepare(), this passes the height, width, left and top stored by setParams or
        // setVideoDisplayArea.
        if (miPlayerID != 0) {
            mapObj.remove((long) miPlayerID);
            JNI_release(miPlayerID);
        }
        miPlayerID = CTC_IPTVPlayer.this.JNI_create(iPlayMode, iClarity, miHeight, miWidth,
                miLeft, miTop,
                iProgramType, iRepeatMode, 0, iRepeatTime, iBandWidth, 0, 0);
        LogEx.d(TAG, "miPlayerID is:" + miPlayerID);
        mapObj.put((long) miPlayerID, new WeakReference<CTC_IPTVPlayer>(
                this));
        ProgramURL = miUri.toString();
        iRet = JNI_setProgramURL(miPlayerID, ProgramURL, "", 1,
                INT_SUBTITILE_FLAG_YES, INT_PLAY_MODE_LIST,
                INT_RANDOM_FLAG_YES, INT_MUTEUI_FLAG_YES, iPlayerID, 0,
                INT_NATIVEUI_FLAG_YES, strSubtitlePID, strStartPlayTime,
                strStopPlayTime);
        LogEx.d(TAG, "iResult is " + iRet);

    }

    /**
     * 获取视频的宽度。
     *
     * @return 视频的宽度。
     * @see CTC_IPTVPlayer#getVideoHeight()
     */
    public int getVideoWidth() {
        LogEx.i(TAG, "getVideoWidth start");
        int iVideoWidth = CTC_IPTVPlayer.this.JNI_getVideoWidth(miPlayerID);
        LogEx.d(TAG, "iVideoWidth is " + iVideoWidth);
        return iVideoWidth;
    }

    /**
     * 获取视频的高度。
     *
     * @return 视频的高度。
     * @see CTC_IPTVPlayer#getVideoWidth()
     */
    public int getVideoHeight() {
        LogEx.i(TAG, "getVideoHeight start");
        int iVideoHeight = CTC_IPTVPlayer.this.JNI_getVideoHeight(miPlayerID);
        LogEx.d(TAG, "iVideoHeight is " + iVideoHeight);
        return iVideoHeight;
    }

    /**
     * 判断播放器是否处于正常播放状态。
     *
     * @return true，正常播放；false，不在正常播放状态。
     */
    public boolean isPlaying() {
        LogEx.i(TAG, "isPlaying start");
        String strPlayState = CTC_IPTVPlayer.this.JNI_isPlaying(miPlayerID);
        LogEx.d(TAG, "strPlayState is: " + strPlayState);

        JSONObject jsonObj = null;
        String strPlayMode = "";
        try {
            // An unparsable string or a missing "playmode" key raises JSONException and counts as
            // not playing. Valid JSON that is not an object throws ClassCastException, which is
            // not caught here.
            jsonObj = (JSONObject) new JSONTokener(strPlayState).nextValue();
            strPlayMode = jsonObj.getString("playmode");
            LogEx.d(TAG, "strPlayMode is " + strPlayMode);
        } catch (JSONException e) {
            strPlayMode = "";
        }

        // Only a case-insensitive "Normal Play" counts as playing. Pause and trick mode return
        // false.
        if ("Normal Play".equalsIgnoreCase(strPlayMode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取播放的状态.
     * <p>
     *
     * @return 播放状态：0 停止，1 暂停，2 正常播放，3 快进快退，6 其它
     */
    public int GetPlayState() {
        LogEx.i(TAG, "GetPlayState start");
        String strPlayState = CTC_IPTVPlayer.this.JNI_isPlaying(miPlayerID);
        LogEx.d(TAG, "strPlayState is: " + strPlayState);

        JSONObject jsonObj = null;
        String strPlayMode = "";
        try {
            jsonObj = (JSONObject) new JSONTokener(strPlayState).nextValue();
            strPlayMode = jsonObj.getString("playmode");
            LogEx.d(TAG, "strPlayMode is " + strPlayMode);
        } catch (JSONException e) {
            strPlayMode = "";
        }

        // Modes are matched case-insensitively but must keep the native spelling, including
        // "Stoped". Any other mode, parse failure included, maps to 6; 4 and 5 are never returned.
        if ("Stoped".equalsIgnoreCase(strPlayMode)) {
            return 0;
        } else if ("Pause".equalsIgnoreCase(strPlayMode)) {
            return 1;
        } else if ("Normal Play".equalsIgnoreCase(strPlayMode)) {
            return 2;
        } else if ("Trickmode".equalsIgnoreCase(strPlayMode)) {
            return 3;
        } else {
            return 6;
        }
    }

    /**
     * 获取当前的播放位置。
     *
     * @return 当前的播放位置。
     * @see CTC_IPTVPlayer#seekTo(int msec)
     */
    public int getCurrentPosition() {
        LogEx.i(TAG, "getCurrentPosition start");
        String strCurrentPosition = CTC_IPTVPlayer.this
                .JNI_getCurrentPosition(miPlayerID);
        LogEx.d(TAG, "strCurrentPosition is:" + strCurrentPosition);
        // The native layer reports the position as text. A null or non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(strCurrentPosition);
    }

    /**
     * 获取视频内容长度。
     *
     * @return 视频内容长度。
     */
    public int getDuration() {
        LogEx.i(TAG, "getDuration start");
        int iVideoLength = 0;
        iVideoLength = CTC_IPTVPlayer.this.JNI_getVideoLength(miPlayerID);
        return iVideoLength;
    }

    /**
     * 跳转到指定位置。
     *
     * @param msec 目标位置。
     * @see CTC_IPTVPlayer#getCurrentPosition()
     */
    public void seekTo(int msec) {
        LogEx.i(TAG, "seekTo start");
        int iReturn;
        int iMode = 0;
        float iDirection = 1;

        // The target is passed as a decimal string with mode 0 and speed 1; for example, msec
        // 90000 is sent as "90000". The return code is ignored.
        iReturn = JNI_seekTo(miPlayerID, iMode, String.valueOf(msec),
                iDirection);
    }

    /**
     * 暂停播放。
     */
    public void pause() {
        JNI_pause(miPlayerID);
    }

    /**
     * 开始播放。
     */
    public int start() {
        LogEx.i(TAG, "start");
        Intent mIntent = new Intent();
        // The broadcast carries the Uri under "ITV_PLAYURL" and goes out before JNI_start. It is
        // skipped if create() was never called or received a null context.
        mIntent.putExtra("ITV_PLAYURL", miUri);
        mIntent.setAction("com.itv.android.iptv.playurl");
        if (mContext != null) {
            mContext.sendBroadcast(mIntent);
        }
        return JNI_start(miPlayerID);
    }

    /**
     * Stops playing the program of the media player.
     */
    public void stop() {
        LogEx.i(TAG, "stop start");
        int iResult = JNI_stop(miPlayerID);
    }

    /**
     * Reset the MediaPlayer to its uninitialized state.
     */
    public void reset() {
        LogEx.i(TAG, "reset start");
        JNI_reset(miPlayerID);
    }

    /**
     * 删除mediaplayer对象用。
     */
    public void release() {
        LogEx.i(TAG, "release start");
        // Listeners are cleared before the native release, so events that arrive for this ID
        // afterwards find no listener and call nothing.
        this.mOnPreparedListener = null;
        this.mOnBufferingUpdateListener = null;
        this.mOnCompletionListener = null;
        this.mOnSeekCompleteListener = null;
        this.mOnErrorListener = null;
        this.mOnInfoListener = null;
        this.mOnVideoSizeChangedListener = null;
        JNI_release(miPlayerID);
        miPlayerID = 0;
    }

    /**
     * Sets the volume on this player.
     *
     * @param iVolume 设置音量的值。
     */
    public void setVolume(int iVolume) {
        LogEx.i(TAG, "setVolume start");
        JNI_setVolume(miPlayerID, iVolume);
    }

    /**
     * 音量取得。
     *
     * @return 音量值。
     * @see CTC_IPTVPlayer#setVolume(int iVolume)
     */
    public int getVolume() {
        LogEx.i(TAG, "getVolume start");
        return JNI_getVolume(miPlayerID);
    }

    /**
     * 获取音频平衡度：即播放画面输出时左右声道的音量占比
     * <p>
     *
     * @return 音频平衡度
     */
    public int GetAudioBalance() {
        LogEx.i(TAG, "GetAudioBalance start");
        String strAudioBalance = CTC_IPTVPlayer.this
                .JNI_GetAudioBalance(miPlayerID);
        LogEx.d(TAG, "strAudioBalance is: " + strAudioBalance);

        // Same parsing rule as getCurrentPosition: a null or non-numeric balance string throws
        // NumberFormatException.
        return Integer.parseInt(strAudioBalance);
    }

    /**
     * Sets audio balance.
     * <p>
     * iBalance 平衡度，＝0表示左右声道音量均衡输出
     *
     * @see CTC_IPTVPlayer#GetAudioBalance()
     */
    public void SetAudioBalance(int iBalance) {
        LogEx.i(TAG, "SetAudioBalance start");
        int iResult = CTC_IPTVPlayer.this.JNI_SetAudioBalance(miPlayerID,
                iBalance);
        LogEx.d(TAG, "iResult is: " + iResult);
    }

    /**
     * 快进。
     *
     * @param iSpeed 快进倍速
     */
    public void fastForward(int iSpeed) {
        LogEx.i(TAG, "fastForward start");
        // The int speed is widened to float for the native call; for example, 2 becomes 2.0f. The
        // result is only logged.
        int iResult = CTC_IPTVPlayer.this.JNI_fastForward(miPlayerID, iSpeed);
        LogEx.d(TAG, "iResult is: " + iResult);
    }

    /**
     * 快退。
     *
     * @param iSpeed 快退倍速
     */
    public void fastRewind(int iSpeed) {
        LogEx.i(TAG, "fastRewind start");
        int iResult = CTC_IPTVPlayer.this.JNI_fastReward(miPlayerID, iSpeed);
        LogEx.d(TAG, "iResult is: " + iResult);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(CTC_IPTVPlayer mp, int width, int height);
    }

    /**
     * 播放器监听接口.
     * <p>
     * 通知用户对象视频大小的媒体文件播放器的变化.
     */
    public void setOnVideoSizeChangedListener(
            OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(CTC_IPTVPlayer mp);
    }

    /**
     * 播放器监听接口.
     * <p>
     * 媒体的定位操作进行监听的方法<br>
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public interface OnCompletionListener {
        /**
         * Called to indicate end of media.
         * <p>
         * 播放完成时回调
         */
        void onCompletion(CTC_IPTVPlayer mp);
    }

    public interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         * <p>
         * 播放器准备好时回调
         */
        void onPrepared(CTC_IPTVPlayer mp);
    }

    /**
     * 播放器监听接口
     * 播放器准备好时的回调。
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream.
         *
         * @param percent the percentage (0-100) of the content that has been
         *                buffered or played thus far
         */
        void onBufferingUpdate(CTC_IPTVPlayer mp, int percent);
    }

    /**
     * 播放器监听接口
     * 媒体播放器的缓冲状态通知客户对象的回调。
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    /**
     * 播放器监听接口
     * 播放器完成回调
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * 播放器监听接口
     * 通知用户错误条件发生时的媒体相关问题的回调
     */
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * 播放器监听接口
     * 通知用户的信息和警告时，回调
     */
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param what  the type of info or warning.
         * @param extra an extra code.
         */
        boolean onInfo(CTC_IPTVPlayer mp, int what, int extra);
    }

    /**
     *播放器监听,视频大小发生变化
     */
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    /**
     *播放器监听,当定位完成后
     */
    private OnSeekCompleteListener mOnSeekCompleteListener;
    /**
     *播放器监听,缓冲空间发生变化
     */
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    /**
     *播放器监听,播放器完成事件监听接口
     */
    private OnCompletionListener mOnCompletionListener;
    /**
     *播放器监听,播放器准备成功事件监听接口
     */
    private OnPreparedListener mOnPreparedListener;
    /**
     *播放器监听,播放器监听错误事件接口
     */
    private OnErrorListener mOnErrorListener;
    /**
     *播放器监听,播放器信息事件监听接口
     */
    private OnInfoListener mOnInfoListener;

    /**
     * 播放器监听接口
     * 通知用户错误条件发生时的媒体相关问题的回调
     *
     * @see CTC_IPTVPlayer#setOnErrorListener(CTC_IPTVPlayer.OnErrorListener)
     */
    public interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param what  the type of error that has occurred
         * @param extra an extra code, specific to the error.
         * @return True if the method handled the error,
         * and we won't call the onCompletion callback.
         */
        boolean onError(CTC_IPTVPlayer mp, int what, int extra);
    }


    /**
     * Looks the player up in mapObj by iPlayerID rather than using this. The event therefore
     * reaches the instance that prepare or prepareAsync registered under that ID. An ID that was
     * never registered, or whose player has been collected, only logs a warning.
     */
    public void PlayerEvtNotify(int iPlayerID, int iPlayerCode,
                                int iNotifyId, String strNotifyData) {
        LogEx.d(TAG, "PlayerEvtNotify start!");
        CTC_IPTVPlayer mIPTVPlayer = null;
        if (null != mapObj) {
            WeakReference<CTC_IPTVPlayer> wrObj = mapObj.get((long) iPlayerID);
            if (null != wrObj) {
                mIPTVPlayer = wrObj.get();
            }
        }
        if (null == mIPTVPlayer) {
            LogEx.w(TAG, "Get player object failed!");
        } else {
            LogEx.d(TAG, "Event is: " + iNotifyId);
            // Event codes are offsets from 0x01804000; for example, EVENT_MEDIA_END is 0x01804004
            // and EVENT_VOMUME_CHANGE is 0x0180400E.
            switch (iNotifyId) {
                // strNotifyData must be a decimal integer here and in the error, mute and volume
                // cases. Otherwise Integer.parseInt throws NumberFormatException out of this
                // method. It is parsed only when the matching listener is set.
                case EVENT_PLAYMODE_CHANGE:
                    LogEx.d(TAG, "-----EVENT_PLAYMODE_CHANGE----");
                    if (null != mIPTVPlayer.mOnInfoListener) {
                        LogEx.d(TAG, "onInfo called");
                        boolean bInfoReturn = mIPTVPlayer.mOnInfoListener
                                .onInfo(mIPTVPlayer, MEDIA_INFO_UNKNOWN,
                                        Integer.parseInt(strNotifyData));
                    }
                    break;
                case EVENT_MEDIA_END:
                    LogEx.d(TAG, "-----EVENT_MEDIA_END----");
                    if (null != mIPTVPlayer.mOnCompletionListener) {
                        LogEx.d(TAG, "onCompletion called");
                        mIPTVPlayer.mOnCompletionListener
                                .onCompletion(mIPTVPlayer);
                    }
                    break;
                // The parsed data becomes the what code for onError, and extra is always 0.
                case EVENT_MEDIA_ERROR:
                    LogEx.d(TAG, "-----EVENT_MEDIA_ERROR----");
                    boolean bErrorReturn = false;
                    if (null != mIPTVPlayer.mOnErrorListener) {
                        LogEx.d(TAG, "onError called");
                        bErrorReturn = mIPTVPlayer.mOnErrorListener.onError(
                                mIPTVPlayer, Integer.parseInt(strNotifyData), 0);
                    }
                    // onCompletion follows an error unless onError returned true. With no error
                    // listener set, bErrorReturn stays false, so completion always fires after an
                    // error event.
                    if (null != mIPTVPlayer.mOnCompletionListener
                            && (bErrorReturn == false)) {
                        LogEx.d(TAG, "onCompletion called");
                        mIPTVPlayer.mOnCompletionListener
                                .onCompletion(mIPTVPlayer);
                    }
                    break;
                // Play mode, mute and volume changes all reach onInfo as MEDIA_INFO_UNKNOWN, so a
                // listener can tell them apart only by the extra value. The listener's return
                // value is ignored.
                case EVENT_MUTE_CHANGE:

                    LogEx.d(TAG, "-----EVENT_MUTE_CHANGE----");
                    if (null != mIPTVPlayer.mOnInfoListener) {
                        LogEx.d(TAG, "onInfo called");
                        boolean setMuteFlag = mIPTVPlayer.mOnInfoListener
                                .onInfo(mIPTVPlayer, MEDIA_INFO_UNKNOWN,
                                        Integer.parseInt(strNotifyData));
                    }
                    break;

                case EVENT_VOMUME_CHANGE:
                    LogEx.d(TAG, "-----EVENT_PLAYMODE_CHANGE----");
                    if (null != mIPTVPlayer.mOnInfoListener) {
                        LogEx.d(TAG, "onInfo called");
                        boolean bInfoVolume = mIPTVPlayer.mOnInfoListener
                                .onInfo(mIPTVPlayer, MEDIA_INFO_UNKNOWN,
                                        Integer.parseInt(strNotifyData));
                    }
                    break;

                // Other events, such as EVENT_GO_CHANNEL or EVENT_MEDIA_PLAYING, reach no
                // listener.
                default:
                    break;
            }

            LogEx.d(TAG, "PlayerEvtNotify end!");
        }
    }

    private native int JNI_create(int iPlayMode, int iClarity, int iHeight,
                                  int iWidth, int iLeft, int iTop, int iProgramType,
                                  int iRepeatMode, int iRecordTime, int iRepeatTime,
                                  int iBandWidth, int iWinParent, int iUser);

    private native int JNI_start(int iPlayerID);

    private native int JNI_setProgramURL(int iPlayerID, String strProgramURL,
                                         String strFilePath, int iClarity, int iSubtitleFlag,
                                         int iPlayMode, int iRandomFlag, int iMuteUIFlag,
                                         int iPlayFlag, int iStartPlayTime, int iNativeUIFlag,
                                         String strSubtitlePID, String strStartPlayTime,
                                         String strStopPlayTime);

    private native int JNI_setVolume(int iPlayerID, int iVolume);

    private native int JNI_getVolume(int iPlayerID);

    private native int JNI_getVideoWidth(int iPlayerID);

    private native int JNI_getVideoHeight(int iPlayerID);

    private native int JNI_getVideoLength(int iPlayerID);

    private native String JNI_isPlaying(int iPlayerID);

    private native int JNI_pause(int iPlayerID);

    private native int JNI_stop(int iPlayerID);

    private native int JNI_release(int iPlayerID);

    private native int JNI_reset(int iPlayerID);

    private native int JNI_SetAudioBalance(int iPlayerID, int iBalance);

    private native int JNI_seekTo(int iPlayerID, int iMode,
                                  String strSeekPosition, float iSpeed);

    private native int JNI_fastForward(int iPlayerID, float fSpeed);

    private native int JNI_fastReward(int iPlayerID, float fSpeed);

    private native String JNI_getCurrentPosition(int iPlayerID);

    private native String JNI_GetAudioBalance(int iPlayerID);

};
