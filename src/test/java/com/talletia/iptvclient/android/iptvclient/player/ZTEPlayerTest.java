/*
 * Exercises two ZTE-based players and the DVB video view under Robolectric and checks the events
 * and states each one reports. Each player test puts a RelativeLayout into a bare activity, lets
 * the player add its SurfaceView during init, fakes surface creation with createSurface, then
 * opens a source and idles the main looper so queued callbacks reach the Events recorder. The DVB
 * checks read the view's log output through dvbEvents, which polls because those events arrive
 * asynchronously.
 */
package com.talletia.iptvclient.android.iptvclient.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.talletia.iptvclient.android.androidsdk.ui.VideoView4DVB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZTEPlayerTest
{
    /** Records what a player reports. */
    static class Events implements IBasePlayer.OnEventListener
    {
        /**
         * Error code and player type are joined as code/type, so each onError call gives one
         * string that can be compared against a list.
         */
        final List<String> errors = new ArrayList<String>();
        final List<Integer> states = new ArrayList<Integer>();

        @Override
        public void onStateChanged(int state)
        {
            states.add(state);
        }

        @Override
        public void onTime(long position)
        {
        }

        @Override
        public void onError(String errorCode, String playerType)
        {
            errors.add(errorCode + "/" + playerType);
        }
    }

    /** The device makes the view's surface. */
    static void createSurface(SurfaceView view)
    {
        SurfaceHolder holder = view.getHolder();
        // The callbacks are copied into a new list before they are called, so a callback that adds
        // or removes callbacks inside surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(shadowOf(view).getFakeSurfaceHolder().getCallbacks()))
        {
            // a GLSurfaceView's own GL thread is the device's; the players' callbacks are what counts
            if (cb != view)
            {
                cb.surfaceCreated(holder);
            }
        }
    }

    @Test
    public void openingALocalFileEndsAtTheLicenceRefusalAndStopsCleanly() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        ZTEPlayer player = new ZTEPlayer(activity);
        Events events = new Events();
        player.setOnEventListener(events);
        player.init(layout);
        // The cast assumes init placed a SurfaceView at index 0 of the layout. surfaceCreated is
        // fired here by hand because Robolectric never creates a real surface.
        createSurface((SurfaceView) layout.getChildAt(0));

        player.open(activity.getFilesDir() + "/movie.mp4");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // 290 is the SDK's LicenseCheckFail, 3 the ZTE player type
        assertEquals(List.of("290/3"), events.errors);
        // The state is read after the error callback, so it shows the result of the refusal. The
        // stop below then changes it to another value, which shows stop still runs after a failed
        // open.
        assertEquals(-1, player.getPlayerState());
        player.stop();
        assertEquals(6, player.getPlayerState());
        player.release();
        assertEquals(0, player.getDuration());
    }

    @Test
    public void theVrPlayerStopsAtTheLicenceRefusalAndTheDvbViewPlaysAStream() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        ZTEVrPlayer player = new ZTEVrPlayer(activity, activity);
        Events events = new Events();
        player.setOnEventListener(events);
        player.init(layout);
        createSurface((SurfaceView) layout.getChildAt(0));

        player.open("http://127.0.0.1/vr.mp4");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(List.of("290/3"), events.errors);
        player.stop();
        assertEquals(6, player.getPlayerState());
        player.release();

        VideoView4DVB dvb = new VideoView4DVB(activity);
        dvb.openPlayer("dvb://1.2.3");
        dvb.startPlayer();
        // a stop drops an open still queued, so the stream is stopped once it has started
        dvbEvents(1);
        dvb.seek(90);
        dvb.stopPlayer();
        // started, seeked to 90, stopped
        assertEquals(List.of("OnPlayerEvent type: 1; reason:0", "OnPlayerEvent type: 5; reason:90",
                "OnPlayerEvent type: 2; reason:0"), dvbEvents(3));
    }

    @Test
    public void theDvbViewStoppedBeforeAnyStreamStillPlaysTheNextOne() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VideoView4DVB dvb = new VideoView4DVB(activity);
        // A stop with nothing opened must leave the view usable: the later open and start still
        // produce exactly one start event.
        dvb.stopPlayer();
        dvb.openPlayer("dvb://1.2.3");
        dvb.startPlayer();
        assertEquals(List.of("OnPlayerEvent type: 1; reason:0"), dvbEvents(1));
    }

    /** The DVB view's player events logged so far, once there are the count (5 s at most). */
    private static List<String> dvbEvents(int count) throws InterruptedException
    {
        List<String> seen = new ArrayList<String>();
        // Up to 500 rounds of 10 ms each, about 5 s. Each round rebuilds the list from the whole
        // log, so the result is the full event history rather than only new entries. It can hold
        // fewer than count entries if time runs out.
        for (int i = 0; i < 500 && seen.size() < count; i++)
        {
            Thread.sleep(10);
            seen.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoView4DVB"))
            {
                if (item.msg.startsWith("OnPlayerEvent"))
                {
                    seen.add(item.msg);
                }
            }
        }
        return seen;
    }

    @Test
    public void anEmptyUrlIsReportedAsFailedStateWithoutOpening()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ZTEPlayer player = new ZTEPlayer(activity);
        Events events = new Events();
        player.setOnEventListener(events);
        // The empty URL makes the player report one state change and no error, while its own state
        // stays at 0, so nothing was opened.
        player.open("", 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(List.of(-1), events.states);
        assertEquals(List.of(), events.errors);
        assertEquals(0, player.getPlayerState());
    }
}
