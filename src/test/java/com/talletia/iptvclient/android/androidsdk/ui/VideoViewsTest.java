/*
 * Plays clips registered with ShadowMediaPlayer through the SDK's video views. It checks the order
 * of their listener events, which thread drives the VideoView, and the MediaPlayer each view
 * holds. Playback runs on each view's handler looper, so the tests idle that looper, or advance it
 * past a clip's length, instead of sleeping; where work crosses threads they poll with
 * Await.until. The last test checks that two views placed on a screen each start a mediaplayer
 * thread, and that destroying the screen ends both.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.talletia.androidsdk.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoViewsTest
{
    @Test
    public void slideVideoViewPlaysItsFilesInTurnWithItsControls() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String first = activity.getFilesDir() + "/first.mp4";
        String second = activity.getFilesDir() + "/second.mp4";
        // the device's decoder: two clips of one second
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<String> events = new ArrayList<String>();
        final SlideVideoView slide = new SlideVideoView(activity);
        slide.SetOnViewListener(new MyVideoViewListener()
        {
            // Records the URL current when each prepare fires, so the list shows which file each
            // prepare belongs to.
            public void OnPrepared(MediaPlayer mp) { events.add("prepared " + slide.mstrURL); }
            public void OnCompletion(MediaPlayer mp) { events.add("completed"); }
            public void OnError(MediaPlayer mp, int what, int extra) { events.add("error " + what); }
            public void OnInfo(MediaPlayer mp, int what, int extra) { }
            public void onBufferingUpdate(MediaPlayer mp, int percent) { }
        });
        // The files play in the order they were added.
        slide.addVideoURL(first);
        slide.addVideoURL(second);

        slide.startSlider();
        // Prepare and start are posted to the view's handler, so its looper is idled before
        // checking that it plays.
        shadowOf(slide.mHandler.getLooper()).idle();
        assertTrue(slide.mMediaPlayer.isPlaying());
        slide.pause();
        assertFalse(slide.mMediaPlayer.isPlaying());
        slide.resume();
        // Advancing 1500 ms passes the first clip's 1000 ms end, which fires completion and
        // prepares the second clip. The idle after it runs whatever that queued.
        shadowOf(slide.mHandler.getLooper()).idleFor(Duration.ofMillis(1500));
        shadowOf(slide.mHandler.getLooper()).idle();
        // Only about 500 ms of the second clip has played, so it has no completion yet.
        assertEquals(List.of("prepared " + first, "completed", "prepared " + second), events);
        slide.stopSlider();
        shadowOf(slide.mHandler.getLooper()).idle();
        // Stopping the slider leaves mMediaPlayer null.
        assertNull(slide.mMediaPlayer);

        VideoViewEx view = new VideoViewEx(activity);
        // the VideoView may be driven from the UI thread only (it lays itself out)
        final List<Thread> threads = new ArrayList<Thread>();
        // Each override records the calling thread before passing the call on.
        view.mView = new VideoView(activity)
        {
            public void setVideoPath(String path) { threads.add(Thread.currentThread()); super.setVideoPath(path); }
            public void start() { threads.add(Thread.currentThread()); super.start(); }
            public void pause() { threads.add(Thread.currentThread()); super.pause(); }
        };
        // The recorded threads must all be the main looper's, whichever thread these calls come
        // from.
        view.openPlayer(first);
        view.startPlayer();
        ShadowVideoView shadow = shadowOf(view.mView);
        // a pause drops an open still queued, so the view is paused once it plays
        Await.until(() -> shadow.getCurrentVideoState() == ShadowVideoView.START);
        view.pausePlayer();
        Await.until(() -> shadow.getCurrentVideoState() == ShadowVideoView.PAUSE);
        assertEquals(first, view.getPath());
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        Thread ui = Looper.getMainLooper().getThread();
        // Three entries, for setVideoPath, start and pause, each on the main looper's thread.
        assertEquals(List.of(ui, ui, ui), threads);
    }

    @Test
    public void myVideoViewPlaysAFileToItsEnd() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String clip = activity.getFilesDir() + "/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<String> events = new ArrayList<String>();
        MyVideoView video = new MyVideoView(activity);
        video.SetOnViewListener(new MyVideoViewListener()
        {
            public void OnPrepared(MediaPlayer mp) { events.add("prepared"); }
            public void OnCompletion(MediaPlayer mp) { events.add("completed"); }
            public void OnError(MediaPlayer mp, int what, int extra) { events.add("error " + what); }
            public void OnInfo(MediaPlayer mp, int what, int extra) { }
            public void onBufferingUpdate(MediaPlayer mp, int percent) { }
        });

        video.openPlayer(clip);
        // openPlayer alone both prepares the clip and starts it.
        shadowOf(video.mHandler.getLooper()).idle();
        assertTrue(video.mMediaPlayer.isPlaying());
        video.pause();
        assertFalse(video.mMediaPlayer.isPlaying());
        video.resume();
        // 1500 ms covers the 1000 ms clip, so completion fires once.
        shadowOf(video.mHandler.getLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of("prepared", "completed"), events);
        video.stopPlayer();
        shadowOf(video.mHandler.getLooper()).idle();
        assertNull(video.mMediaPlayer);
    }

    @Test
    public void myVideoViewStoppedWithinItsPosterTimePlaysWhenStartedAgain() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String clip = activity.getFilesDir() + "/clip.mp4";
        // A 60-second clip is long enough to still be playing when the check runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MyVideoView video = new MyVideoView(activity);
        // a poster shown for a second before the play
        video.SetBitmap(activity.getFilesDir() + "/poster.png", "1");
        video.setURL(clip);
        video.startPlayer();
        // The stop comes right after the start, within the poster's second, before playback
        // begins.
        video.stopPlayer();
        shadowOf(video.mHandler.getLooper()).idle();
        assertNull(video.mMediaPlayer);

        // Starting again must bring up a new player. Await.until polls because it appears only
        // after the view's delayed work runs.
        video.startPlayer();
        Await.until(() -> video.mMediaPlayer != null && video.mMediaPlayer.isPlaying());
    }

    @Test
    public void myVideoViewInPlugInModeStartsAUrlAndShowsItsPosterOnTheEnginesError() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Child 1 is the image that setLocalImage fills and hideImage hides, so its visibility
        // shows the poster state.
        MyVideoView video = new MyVideoView(activity, true, false);
        video.setLocalImage(android.R.drawable.ic_media_play);
        video.hideImage();
        View poster = video.getChildAt(1);
        assertEquals(View.GONE, poster.getVisibility());

        video.openPlayer(activity.getFilesDir() + "/live.ts");
        video.startPlayer();
        // No media is registered for this path, so the engine fails, and its handling runs when
        // the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        // the engine decodes nothing here: its error shows the poster again, its event ends the play
        assertEquals(View.VISIBLE, poster.getVisibility());
        // The completion is checked through ShadowLog under LOG_TAG.
        assertTrue(ShadowLog.getLogsForTag(MyVideoView.LOG_TAG).stream()
                .anyMatch(item -> item.msg.contains("CTCIPTVPlayer  onCompletion")));
    }

    @Test
    public void myVideoViewWithARetryTimeReconnectsAfterTheStreamFails() throws Exception
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String live = activity.getFilesDir() + "/live.ts";
        // the stream cannot be reached at first
        ShadowMediaPlayer.addException(DataSource.toDataSource(live), new IOException("unreachable"));
        final List<String> events = new ArrayList<String>();
        MyVideoView video = new MyVideoView(activity);
        video.SetOnViewListener(new MyVideoViewListener()
        {
            public void OnPrepared(MediaPlayer mp) { events.add("prepared"); }
            public void OnCompletion(MediaPlayer mp) { }
            public void OnError(MediaPlayer mp, int what, int extra) { events.add("error " + what); }
            public void OnInfo(MediaPlayer mp, int what, int extra) { }
            public void onBufferingUpdate(MediaPlayer mp, int percent) { }
        });
        // Sets a 300 ms wait before reconnecting after a failure.
        video.setRetryTime(300);
        video.openPlayer(live);
        shadowOf(video.mHandler.getLooper()).idle();
        // The IOException from the data source surfaces as error 1.
        assertEquals(List.of("error 1"), events);

        // then it is back
        ShadowMediaPlayer.resetStaticState();
        // Registering the media after the reset lets the next retry prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The retry runs on the view's handler after the retry time, so the test polls for it.
        Await.until(() -> events.contains("prepared"));
        // A single error comes before the successful prepare, with no extra error events.
        assertEquals(List.of("error 1", "prepared"), events);
    }

    @Test
    public void videoViewExShowsItsVideoOverItsWholeArea()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VideoViewEx view = new VideoViewEx(activity);
        // Setting the content view and idling the main looper performs layout.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        // The inner VideoView matches the outer view in both width and height.
        assertEquals(view.getWidth(), view.mView.getWidth());
        assertEquals(view.getHeight(), view.mView.getHeight());
    }

    @Test
    public void videoViewExPlacedByALayoutPlaysItsFile()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String clip = activity.getFilesDir() + "/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // built the way the layout inflater builds it
        VideoViewEx view = new VideoViewEx(activity, Robolectric.buildAttributeSet().build());
        // The attribute-set constructor must also build mView, or the open and start below have
        // nothing to reach.
        activity.setContentView(view);
        view.openPlayer(clip);
        view.startPlayer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(clip, view.getPath());
        assertEquals(ShadowVideoView.START, shadowOf(view.mView).getCurrentVideoState());
    }

    @Test
    public void videoViewsOfAClosedScreenLeaveNoPlayerThreadBehind() throws Exception
    {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Threads already running are set aside, so only the ones these views start are counted.
        Set<Thread> before = playerThreads();
        LinearLayout content = new LinearLayout(screen.get());
        content.addView(new VideoView4DVB(screen.get()));
        content.addView(new MyVideoView(screen.get()));
        screen.get().setContentView(content);
        Set<Thread> started = playerThreads();
        started.removeAll(before);
        // One mediaplayer thread each for VideoView4DVB and MyVideoView, started once they are
        // built and attached.
        assertEquals(2, started.size());

        // Destroying the screen must end both threads. join waits up to five seconds for each
        // before the liveness check.
        screen.pause().stop().destroy();
        for (Thread thread : started)
        {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    private static Set<Thread> playerThreads()
    {
        Set<Thread> threads = new HashSet<Thread>();
        // getAllStackTraces lists the live threads; the isAlive check drops any that end
        // meanwhile.
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            // Threads are matched by the exact name mediaplayer.
            if (thread.getName().equals("mediaplayer") && thread.isAlive())
            {
                threads.add(thread);
            }
        }
        return threads;
    }
}
