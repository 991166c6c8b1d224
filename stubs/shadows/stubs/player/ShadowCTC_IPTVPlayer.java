/*
 * Stand-in for the IPTV player's native engine behind
 * com.talletia.iptvclient.android.androidsdk.player.CTC_IPTVPlayer (the device's libraries
 * mcspevtmanager ... IPTVPlayerJNI), as a Robolectric shadow: registered in robolectric.properties,
 * it replaces the class's static block (which loads them) by the player map the Java side needs,
 * and takes the JNI_* natives. It creates numbered players and keeps each one's URL, volume,
 * audio balance and seek position. No engine decodes anything here: a start returns
 * MEDIA_ERROR_UNKNOWN and the player reports it through the class's own PlayerEvtNotify
 * (EVENT_MEDIA_ERROR) on the main looper, as the engine reports from its own thread. So a player
 * stays stopped ("Stoped", the engine's spelling): it cannot pause or play faster, and has no
 * picture size or length.
 */
package stubs.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.player.CTC_IPTVPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(CTC_IPTVPlayer.class)
public class ShadowCTC_IPTVPlayer {
    private static final String TAG = "IPTVPlayerJNI";
    /** The engine's event code for an error (the class's EVENT_MEDIA_ERROR). */
    private static final int EVENT_MEDIA_ERROR = 0x01804000 + 0x05;
    private static final Map<Integer, Player> PLAYERS = new HashMap<>();
    private static int nextId = 1;

    @RealObject
    private CTC_IPTVPlayer real;

    /** One player the engine made: what it was given. */
    private static final class Player {
        String url = "", position = "0";
        int volume = 50, balance;
    }

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(CTC_IPTVPlayer.class, "mapObj", new HashMap<Long, WeakReference<CTC_IPTVPlayer>>());
    }

    private static Player player(int id) {
        synchronized (PLAYERS) {
            return PLAYERS.get(id);
        }
    }

    @Implementation
    protected int JNI_create(int iPlayMode, int iClarity, int iHeight, int iWidth, int iLeft, int iTop, int iProgramType,
                             int iRepeatMode, int iRecordTime, int iRepeatTime, int iBandWidth, int iWinParent, int iUser) {
        synchronized (PLAYERS) {
            PLAYERS.put(nextId, new Player());
            Log.i(TAG, "player " + nextId + " at " + iLeft + "," + iTop + " " + iWidth + "x" + iHeight);
            return nextId++;
        }
    }

    @Implementation
    protected int JNI_setProgramURL(int iPlayerID, String strProgramURL, String strFilePath, int iClarity, int iSubtitleFlag,
                                    int iPlayMode, int iRandomFlag, int iMuteUIFlag, int iPlayFlag, int iStartPlayTime,
                                    int iNativeUIFlag, String strSubtitlePID, String strStartPlayTime, String strStopPlayTime) {
        Player p = player(iPlayerID);
        if (p == null) {
            return -1;
        }
        p.url = strProgramURL == null ? "" : strProgramURL;
        p.position = "0";
        return 0;
    }

    /** Nothing can be decoded here: the start fails and the player says so through its event. */
    @Implementation
    protected int JNI_start(final int iPlayerID) {
        Player p = player(iPlayerID);
        if (p == null) {
            return -1;
        }
        Log.w(TAG, "player " + iPlayerID + ": no decoder for " + p.url);
        new Handler(Looper.getMainLooper()).post(() -> real.PlayerEvtNotify(iPlayerID, 0, EVENT_MEDIA_ERROR,
                String.valueOf(CTC_IPTVPlayer.MEDIA_ERROR_UNKNOWN)));
        return CTC_IPTVPlayer.MEDIA_ERROR_UNKNOWN;
    }

    /** Nothing plays, so there is nothing to pause. */
    @Implementation
    protected int JNI_pause(int iPlayerID) {
        return -1;
    }

    @Implementation
    protected int JNI_stop(int iPlayerID) {
        return player(iPlayerID) == null ? -1 : 0;
    }

    @Implementation
    protected int JNI_reset(int iPlayerID) {
        Player p = player(iPlayerID);
        if (p == null) {
            return -1;
        }
        p.url = "";
        p.position = "0";
        return 0;
    }

    @Implementation
    protected int JNI_release(int iPlayerID) {
        synchronized (PLAYERS) {
            return PLAYERS.remove(iPlayerID) == null ? -1 : 0;
        }
    }

    @Implementation
    protected String JNI_isPlaying(int iPlayerID) {
        Player p = player(iPlayerID);
        try {
            return new JSONObject().put("playmode", "Stoped").put("url", p == null ? "" : p.url).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Implementation
    protected int JNI_setVolume(int iPlayerID, int iVolume) {
        Player p = player(iPlayerID);
        if (p == null) {
            return -1;
        }
        p.volume = iVolume;
        return 0;
    }

    @Implementation
    protected int JNI_getVolume(int iPlayerID) {
        Player p = player(iPlayerID);
        return p == null ? 0 : p.volume;
    }

    @Implementation
    protected int JNI_SetAudioBalance(int iPlayerID, int iBalance) {
        Player p = player(iPlayerID);
        if (p == null) {
            return -1;
        }
        p.balance = iBalance;
        return 0;
    }

    @Implementation
    protected String JNI_GetAudioBalance(int iPlayerID) {
        Player p = player(iPlayerID);
        return String.valueOf(p == null ? 0 : p.balance);
    }

    @Implementation
    protected int JNI_seekTo(int iPlayerID, int iMode, String strSeekPosition, float iSpeed) {
        Player p = player(iPlayerID);
        if (p == null) {
            return -1;
        }
        p.position = strSeekPosition;
        return 0;
    }

    @Implementation
    protected String JNI_getCurrentPosition(int iPlayerID) {
        Player p = player(iPlayerID);
        return p == null ? "0" : p.position;
    }

    /** A stopped player has nothing to play faster or slower. */
    @Implementation
    protected int JNI_fastForward(int iPlayerID, float fSpeed) {
        return -1;
    }

    @Implementation
    protected int JNI_fastReward(int iPlayerID, float fSpeed) {
        return -1;
    }

    /** Nothing is decoded, so there is no picture size or length. */
    @Implementation
    protected int JNI_getVideoWidth(int iPlayerID) {
        return 0;
    }

    @Implementation
    protected int JNI_getVideoHeight(int iPlayerID) {
        return 0;
    }

    @Implementation
    protected int JNI_getVideoLength(int iPlayerID) {
        return 0;
    }
}
