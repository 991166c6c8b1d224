/*
 * Exercises PhoneFileActivity over media files set up on the phone's storage. It covers the photo
 * list, the photo browser, upload to the box, detail, sharing, delete, the music and folder tabs,
 * and pushing a photo and a video to the TV. It also covers names with '+' and '%', a video over 2
 * GB, and closing the screen while a music scan is mid-read. Most tests first run
 * MediaFileLoadTask so the media are read before the screen opens. They drive the screen with
 * helpers imported from PhoneScreens and check the box directory, the box store's "tv" entries or
 * the next started Intent.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventBus;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPhotoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumVideoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.SelectableItem;
import com.talletia.xinghomecloud.xhcc.util.MediaFileLoadTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneFileActivityTest {

    @Test
    public void phoneMediaIsListedUploadedDetailedAndDeleted() throws Exception {
        phone(new String[] {"photo/old.jpg"}, "DCIM/a.jpg", "DCIM/b.jpg", "Movies/v.mp4", "Music/s.mp3");
        // as the home tile does: the phone's media are read while the screen opens
        new MediaFileLoadTask().execute();
        PhoneFileActivity a = open(PhoneFileActivity.class, new Intent());
        RecyclerView photos = (RecyclerView) a.findViewById(R.id.local_album_video_list);
        // The adapter reports four items for the two phone photos, and two once one photo is
        // deleted.
        assertEquals(4, photos.getAdapter().getItemCount());

        // With false, a tap on position 1 starts the photo browser. With true, it selects the item
        // for the bottom menu that the following steps use.
        tap(photos, 1, false);
        assertEquals(LocalAlbumBrowserActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        tap(photos, 1, true);
        // The upload goes through the bottom menu, the start button, the choice of a box folder
        // and the dialog's upload button. The selected b.jpg then lands at photo/b.jpg in the box
        // directory.
        click(a, R.id.common_bottom_menu_download);
        click(a, R.id.ll_btn_start_upload);
        pickBoxFolder(a);
        click(a, R.id.btn_common_dialog_up_load);
        assertTrue(new File(Box.dir(), "photo/b.jpg").exists());

        tap(photos, 1, true);
        click(a, R.id.local_album_detail_btn);
        assertEquals(LocalAlbumPhotoDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(a, R.id.local_album_share_btn);
        // Choosing the dialog's share_weixin entry ends with the toast_share_fail text.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        assertEquals(a.getString(R.string.toast_share_fail), ShadowToast.getTextOfLatestToast());

        // Deleting needs the confirm dialog's positive button, and settle lets the removal finish
        // before the count and the file are checked.
        click(a, R.id.common_bottom_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        settle();
        assertEquals(2, photos.getAdapter().getItemCount());
        assertFalse(file("DCIM/b.jpg").exists());

        click(a, R.id.local_album_class_text);
        // The music tab lists the one song, Music/s.mp3.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.local_music_headlistview)).getAdapter().getItemCount());
        click(a, R.id.local_folder_class_text);
        ListView dirs = (ListView) a.findViewById(R.id.phone_directory_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
            names.add(new File(((SelectableItem) dirs.getAdapter().getItem(i)).getPath()).getName());
        }
        // The list is passed as the failure message so a miss shows the folder names that were
        // found.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("DCIM", "Movies", "Music")));
    }

    @Test
    public void aPhonePhotoAndAPhoneVideoArePushedToTheTv() throws Exception {
        phone(new String[0], "DCIM/a.jpg", "DCIM/b.jpg", "Movies/v.mp4");
        new MediaFileLoadTask().execute();
        PhoneFileActivity a = open(PhoneFileActivity.class, new Intent());
        tap((RecyclerView) a.findViewById(R.id.local_album_video_list), 1, true); // the newer photo, b.jpg
        assertTrue(a.findViewById(R.id.common_bottom_menu_tv_play).isShown());
        click(a, R.id.common_bottom_menu_tv_play);
        // Each push the box receives is appended to the store's "tv" array, so index 0 is this
        // first push.
        JSONArray pushed = Box.store().getJSONArray("tv");
        // A photo push has type 1, an empty leftpath and a.jpg as rightpath. push joins these with
        // single spaces, which gives "b.jpg-path 1  a.jpg-path" with two spaces where leftpath is
        // empty.
        assertEquals(file("DCIM/b.jpg").getPath() + " 1  " + file("DCIM/a.jpg").getPath(), push(pushed.getJSONObject(0)));
        assertEquals(a.getString(R.string.text_local_video_tv_play_success), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The video tab is a separate fragment, so its list is reached through the fragment
        // manager rather than the activity.
        click(a, R.id.local_album_video_text);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhoneAlbumVideoFragment) {
                tap((RecyclerView) f.getView().findViewById(R.id.local_album_video_list), 1, true);
            }
        }
        assertTrue(a.findViewById(R.id.common_bottom_menu_tv_play).isShown());
        click(a, R.id.common_bottom_menu_tv_play);
        // The second push, at index 1, is the video with type 2. It has no neighbours, so trim
        // removes the trailing spaces and leaves "path 2".
        assertEquals(file("Movies/v.mp4").getPath() + " 2", push(Box.store().getJSONArray("tv").getJSONObject(1)));
        assertEquals(a.getString(R.string.text_local_video_tv_play_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongWithAPlusInItsNameIsDetailedAtItsOwnPath() throws Exception {
        // A '+' read as form-encoded text would become a space, so the detail must receive the
        // path exactly as it is on disk.
        phone(new String[0], "Music/Rock+Roll.mp3");
        new MediaFileLoadTask().execute();
        PhoneFileActivity a = open(PhoneFileActivity.class, new Intent());
        click(a, R.id.local_album_class_text);
        RecyclerView songs = (RecyclerView) a.findViewById(R.id.local_music_headlistview);
        // Without a measure and layout the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition would find no holder.
        layOut(songs);
        // A long press on the song's row selects it, so the detail button acts on it.
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.phone_item_music_layout).performLongClick();
        settle();
        click(a, R.id.local_album_detail_btn);
        assertEquals(file("Music/Rock+Roll.mp3").getPath(), shadowOf(a).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void uploadingFromThePhotoBrowserKeepsTheUploadTarget() throws Exception {
        phone(new String[0], "DCIM/a.jpg", "DCIM/b.jpg");
        new MediaFileLoadTask().execute();
        PhoneFileActivity a = open(PhoneFileActivity.class, new Intent());
        TextView target = (TextView) a.findViewById(R.id.ll_btn_upload_modify);
        // The upload target's text is read before the browser is used, to compare with it after
        // the result returns.
        String shown = target.getText().toString();
        tap((RecyclerView) a.findViewById(R.id.local_album_video_list), 1, false);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // The browser is built from the very Intent the phone screen started for a result.
        LocalAlbumBrowserActivity b = open(LocalAlbumBrowserActivity.class, asked.intent);
        click(b, R.id.local_album_upload_btn);
        click(b, R.id.btn_common_dialog_up_load);
        // The browser's result is handed back by hand with the request Intent, and settle lets the
        // screen handle it.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        settle();
        assertEquals("from_upload", shadowOf(a).getResultIntent().getStringExtra("from_upload"));
        // Uploading from the browser must leave the upload target as it was shown before.
        assertEquals(shown, target.getText().toString());
    }

    @Test
    public void theDetailOfAVideoAbove2GbShowsItsSize() throws Exception {
        phone(new String[0], "DCIM/a.jpg", "Movies/v.mp4");
        try (RandomAccessFile big = new RandomAccessFile(file("Movies/v.mp4"), "rw")) {
            // 3L << 30 is 3 × 2^30 bytes, above the 2^31 − 1 an int can hold, so the size must
            // stay a long all the way to the "3GB" label.
            big.setLength(3L << 30); // sparse: takes no room on the disk
        }
        new MediaFileLoadTask().execute();
        PhoneFileActivity a = open(PhoneFileActivity.class, new Intent());
        click(a, R.id.local_album_video_text);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhoneAlbumVideoFragment) {
                tap((RecyclerView) f.getView().findViewById(R.id.local_album_video_list), 1, true);
            }
        }
        click(a, R.id.local_album_detail_btn);
        LocalAlbumVideoDetailActivity detail = open(LocalAlbumVideoDetailActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("3GB", ((TextView) detail.findViewById(R.id.photo_file_size_value_tx)).getText().toString());
    }

    @Test
    public void closingTheScreenEndsItsMusicScanAndLetsGoOfIt() throws Exception {
        phone(new String[0], "Music/a.mp3", "Music/b.mp3");
        // two songs the media store has no length for: the scan reads each with its player
        Files.write(file("Music/a.mp3").toPath(), new byte[0]);
        // Both songs are emptied so the scan has to read each one with its player.
        Files.write(file("Music/b.mp3").toPath(), new byte[0]);
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        AtomicInteger read = new AtomicInteger();
        // The provider counts each read, signals that the first read has begun, then blocks until
        // go opens or 5 s pass, and reports 180000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            read.incrementAndGet();
            reading.countDown();
            try {
                go.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(180000, 0);
        });
        ActivityController<PhoneFileActivity> screen = Robolectric.buildActivity(PhoneFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneFileActivity.class)).setup();
        // The screen is closed only once the scan is blocked inside its first read.
        assertTrue(reading.await(5, TimeUnit.SECONDS));
        PhoneFileActivity a = screen.get();
        a.onBackPressed();
        screen.pause().stop().destroy();
        // Releasing the blocked read lets the scan go on; with the screen closed it must not read
        // the second song.
        go.countDown();
        // Joining the thread named JT_BrowseLocalMusic, for up to 5 s, makes the read count final
        // before it is checked.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("JT_BrowseLocalMusic")) {
                t.join(5000);
            }
        }
        // One read means the scan stopped after the song it was reading when the screen closed.
        assertEquals(1, read.get());
        // State END shows the screen's mediaPlayer was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mediaPlayer).getState());
        // The closed screen must no longer be registered with the EventBus.
        assertNull(EventBus.getInstance().getRegistered(PhoneFileActivity.class));
    }

    @Test
    public void aPhotoWithAPercentEscapeInItsNameIsUploaded() throws Exception {
        phone(new String[0], "DCIM/a%41.jpg");
        new MediaFileLoadTask().execute();
        PhoneFileActivity a = open(PhoneFileActivity.class, new Intent());
        tap((RecyclerView) a.findViewById(R.id.local_album_video_list), 1, true);
        click(a, R.id.common_bottom_menu_download);
        click(a, R.id.ll_btn_start_upload);
        pickBoxFolder(a);
        click(a, R.id.btn_common_dialog_up_load);
        // The upload must keep the literal "%41" in the file name on the box.
        assertTrue(new File(Box.dir(), "photo/a%41.jpg").exists());
    }

    private static void layOut(View v) {
        // A fixed 1080 × 1920 size with EXACTLY specs gives the list room to lay out its rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** What the box was asked to show: path, type and the neighbours' paths. */
    private static String push(JSONObject p) {
        // optString gives an empty string for a missing key, so missing neighbours leave extra
        // spaces that trim removes only at the ends.
        return (p.optString("path") + " " + p.optString("type") + " " + p.optString("leftpath") + " " + p.optString("rightpath")).trim();
    }
}
