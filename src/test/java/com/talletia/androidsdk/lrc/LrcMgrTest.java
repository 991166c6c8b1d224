/*
 * Exercises lyric loading and display. setUp writes two lyric files, named title-artist, into the
 * local server's lrc directory and lays out a 400 by 400 lyric view with text size 20. Each test
 * sends a title/artist request through a lyric manager or the lyric HTTP client, and the shared
 * callback records either the content or "failed " plus the code in a thread-safe list that Await
 * polls. The remaining checks dispatch touch events to the view itself, which must turn into drag
 * or click listener calls.
 */
package com.talletia.androidsdk.lrc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import com.talletia.androidsdk.Await;
import com.talletia.androidsdk.lrc.bean.LrcInfoReq;
import com.talletia.androidsdk.lrc.impl.ILrcImpl;
import com.talletia.androidsdk.lrc.impl.ILrcInterfaceCallBack;
import com.talletia.androidsdk.lrc.view.LrcView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class LrcMgrTest
{
    /**
     * Copy-on-write because callbacks can add entries from another thread while Await reads the
     * list.
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();
    private final ILrcInterfaceCallBack callBack = new ILrcInterfaceCallBack()
    {
        @Override
        public void onSuccess(String strContent)
        {
            results.add(strContent);
        }

        @Override
        public void onFailure(String strCode, String strMsg)
        {
            results.add("failed " + strCode);
        }
    };
    private LrcView view;

    @Before
    public void setUp() throws Exception
    {
        LoopbackServer server = LoopbackServer.start();
        Files.write(server.file("lrc/Song-Singer.lrc").toPath(),
                "[ti:Song]\n[00:01.00]one\n[00:02.00]two\n[00:03.00][00:04.50]again\n".getBytes("UTF-8"));
        Files.write(server.file("lrc/Other-Band.lrc").toPath(), "[00:05.10]only".getBytes("UTF-8"));
        view = new LrcView(RuntimeEnvironment.getApplication());
        view.setmTextSize(20);
        view.layout(0, 0, 400, 400);
    }

    private static LrcInfoReq song(String title, String artist)
    {
        LrcInfoReq req = new LrcInfoReq(title);
        req.setArtist(artist);
        return req;
    }

    @Test
    public void lyricsFollowPlaybackAndDragSeeks() throws Exception
    {
        List<String> dragged = new CopyOnWriteArrayList<String>();
        view.setonDragListener((position, lrc) -> dragged.add(position + " " + lrc.getContent() + " " + lrc.getEndtime()));
        LrcMgr[] mgr = new LrcMgr[1];
        // The one-element array lets the lambda, passed in at construction, reach the manager it
        // belongs to; whenever the manager calls it, it reports a fixed play position of 2500 ms.
        mgr[0] = new LrcMgr("test", view, () -> mgr[0].updateLrc(2500));

        mgr[0].startLrc(song("Song", "Singer"), callBack);
        Await.until(() -> results.size() == 1);
        // the sync runs every 300 ms and puts the view on line 1 ("two" at 2.5 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 60, 0));
        assertEquals("[3 again 4500]", dragged.toString());
        mgr[0].remove();
    }

    @Test
    public void searchFallsBackTo163ThenShowsNoLyrics() throws Exception
    {
        LrcMgr mgr = new LrcMgr("test", view, null);
        mgr.startLrc(song("Other", "Band"), callBack);
        Await.until(() -> results.size() == 1);
        assertEquals("[00:05.10]only", results.get(0));

        view.setNoDataHint("no lyrics");
        mgr.startLrc(song("Missing", "Nobody"), callBack);
        Await.until(() -> results.size() == 2);
        assertEquals("failed -1", results.get(1));
        // The label is read only after the failure callback has run, so the hint had to be set
        // before startLrc for the failure to show it.
        assertEquals("no lyrics", view.getmLabel());
        mgr.stopLrc();
    }

    @Test
    public void anErrorStatusIsAFailureNotContent() throws Exception
    {
        // Calls the HTTP client directly with a file that does not exist, so the server's 404 must
        // come back through onFailure with the status as its code.
        ILrcImpl.getInstance().getLrc(LoopbackServer.base() + "/lrc/Gone-Nobody.lrc", callBack);
        Await.until(() -> results.size() == 1);
        assertEquals("failed 404", results.get(0));
    }

    @Test
    public void aViewWithoutLyricsDrawsAndACancelledTouchIsNoTap() throws Exception
    {
        List<String> clicks = new CopyOnWriteArrayList<String>();
        view.setonClickListener(() -> clicks.add("click"));
        // Drawing with no lyrics loaded must not throw.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // A cancelled gesture must not count as a tap, while the down/up pair at the same point
        // below must.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 100, 0));
        assertEquals("[]", clicks.toString());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        assertEquals("[click]", clicks.toString());
    }
}
