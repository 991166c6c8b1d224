/*
 * Robolectric tests of the box's photo album and the screens it leads to. Before each test box()
 * fills the box with two photos and a video, logs in and mounts the phone's storage. Each test
 * drives the screens through the AlbumScreens helpers: album() opens the album, select() and tap()
 * press grid items, click() and confirm() press buttons, and next() builds whatever screen the
 * last one started from the Intent it sent. Results are checked in the box's JSON store (its "tv"
 * list and "faces" map), in the box folder, and in the phone's photo folder.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Face;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneScreens;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.MediaFileLoadTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    @Before
    public void boxWithPhotos() throws Exception {
        // Runs before every test, so each starts from the same two photos and one video.
        box();
    }

    @Test
    public void timelineListsTheBoxPhotosByDateAndSorts() throws Exception {
        LocalAlbumActivity a = album();
        GridView g = grid(a, R.id.local_album_pull_header_grid);
        // Only photos are counted, not date headers; b.jpg comes first because it carries the
        // later timestamp of the two.
        assertEquals(2, items(g));
        assertEquals("b.jpg", photos(g).get(0).photoName);
        assertRowsStacked(g);

        // Picks sort-by-upload from the title bar's popup; the grid must still hold both photos
        // after re-sorting.
        click(a, R.id.titlebar_layout_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_select_sort_upload).performClick();
        settle();
        assertEquals(2, items(g));
    }

    @Test
    public void selectedPhotosAreDownloadedUploadedShownOnTvSharedAndDeleted() throws Exception {
        // An account is stored up front, so the upload entry below answers with the "uploading
        // now" toast.
        AppUtils.setBaiduAccount("me@baidu");
        LocalAlbumActivity a = album();
        GridView g = grid(a, R.id.local_album_pull_header_grid);
        // Position 0 is b.jpg, so the download must land as b.jpg in the phone's photo folder;
        // later(3) gives the transfer time to finish.
        select(g, 0);
        click(a, R.id.common_bottom_menu_download);
        later(3);
        assertTrue(new File(AppUtils.getPhotoDir(), "b.jpg").exists());

        // Each action below selects the first photo again before pressing its own button.
        select(g, 0);
        click(a, R.id.local_album_more_btn);
        click(a, R.id.tv_upload_to_baidu);
        assertEquals(a.getString(R.string.toast_upload_now), ShadowToast.getTextOfLatestToast());

        select(g, 0);
        click(a, R.id.common_bottom_menu_tv_play);
        next(a, LocalAlbumBrowserActivity.class);
        later(2);
        // The box records what was sent to the TV in the store's "tv" array, so the photo's name
        // must show up there.
        assertTrue(Box.store().optJSONArray("tv").toString().contains("b.jpg"));

        select(g, 0);
        click(a, R.id.local_album_share_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // The share dialog's first target is pressed, and the test expects the share-failed toast.
        assertEquals(a.getString(R.string.toast_share_fail), ShadowToast.getTextOfLatestToast());

        select(g, 0);
        click(a, R.id.common_bottom_menu_delete);
        confirm();
        // After the confirmed delete the grid holds one photo and b.jpg is gone from the box
        // folder.
        assertEquals(1, items(g));
        assertFalse(new File(Box.dir(), "photo/b.jpg").exists());
    }

    @Test
    public void videosAreListedAndPlayOnTheTv() throws Exception {
        LocalAlbumActivity a = album();
        click(a, R.id.local_album_video_text);
        GridView g = grid(a, R.id.local_album_video_list);
        // The video tab's grid lists only v.mp4 and is laid out in stacked rows like the timeline.
        assertEquals(1, items(g));
        assertRowsStacked(g);

        select(g, 0);
        click(a, R.id.common_bottom_menu_tv_play);
        next(a, LocalAlbumBrowserActivity.class);
        later(2);
        // Playing the selected video on the TV puts its name into the box's "tv" list.
        assertTrue(Box.store().optJSONArray("tv").toString().contains("v.mp4"));
    }

    @Test
    public void eachCategoryOpensItsList() throws Exception {
        // A face and a place are added so the faces and places categories have entries to open.
        Box.face("Tom", "photo/a.jpg");
        Box.place("photo/a.jpg", "Paris");
        Class<?>[] screens = {LocalAlbumFaceActivity.class, LocalAlbumPlaceActivity.class, LocalAlbumStarActivity.class,
                LocalAlbumFolderActivity.class, LocalAlbumFromActivity.class};
        for (int kind = 1; kind <= 5; kind++) {
            // category() picks the list item whose getFileCount() equals kind, so kind 1 to 5 maps
            // to screens[kind - 1]; kind 3 opens LocalAlbumStarActivity.
            assertEquals(screens[kind - 1], category(kind, (Class<? extends Activity>) screens[kind - 1]).getClass());
        }
    }

    @Test
    public void faceClustersAreMergedIgnoredAndRestored() throws Exception {
        Box.face("Tom", "photo/a.jpg");
        Box.face("Ann", "photo/b.jpg");
        Box.face("Joe", "photo/b.jpg");
        LocalAlbumFaceActivity f = category(1, LocalAlbumFaceActivity.class);
        GridView g = grid(f, R.id.local_album_face_list);
        // The crop names of the first two faces are read before the merge, since the grid changes
        // once they are merged.
        String[] crops = {((Face) g.getAdapter().getItem(0)).getFaceImageList(), ((Face) g.getAdapter().getItem(1)).getFaceImageList()};
        tap(g, 0, true);
        tap(g, 1, false);
        click(f, R.id.local_album_face_bottom_combine);
        confirm();
        // Counts the faces not flagged ignored: of the three faces, merging the first two must
        // leave two.
        assertEquals(2, Box.store().optJSONObject("faces").length() - ignored());
        // the merge request carries the merged faces' crop pictures
        String merge = ShadowLog.getLogsForTag("CloudUIInterface").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("merge face = ")).reduce((a, b) -> b).get();
        for (String crop : crops) {
            // Each crop must appear in the request as a JSON-quoted string, such as "x" with its
            // quotes.
            assertTrue(merge.contains(JSONObject.quote(crop)));
        }

        // Long-pressing the first face and ignoring it flags exactly one face as ignored.
        tap(g, 0, true);
        click(f, R.id.local_album_face_bottom_ignore);
        confirm();
        assertEquals(1, ignored());

        // The ignored-faces screen is built straight from an Intent; long-pressing its only face
        // and restoring it clears the flag again.
        LocalAlbumIgnoreFaceActivity ig = Robolectric.buildActivity(LocalAlbumIgnoreFaceActivity.class,
                new Intent(f, LocalAlbumIgnoreFaceActivity.class)).setup().get();
        settle();
        GridView ignoredGrid = grid(ig, R.id.local_album_face_list);
        tap(ignoredGrid, 0, true);
        click(ig, R.id.local_album_face_bottom_restore);
        assertEquals(0, ignored());
    }

    @Test
    public void selectedIgnoredFacesAreShownForAMerge() throws Exception {
        String tom = Box.face("Tom", "photo/a.jpg");
        // Tom is flagged ignored in the store directly, and save() writes the store so the screen
        // reads the flag.
        Box.store().optJSONObject("faces").optJSONObject(tom).put("ignored", true);
        Box.save();
        LocalAlbumIgnoreFaceActivity ig = Robolectric.buildActivity(LocalAlbumIgnoreFaceActivity.class).setup().get();
        settle();
        tap(grid(ig, R.id.local_album_face_list), 0, true);
        // mergeFace() is called directly with Tom selected; the dialog's grid must show Tom's id
        // first.
        ig.mergeFace();
        GridView selected = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridvew_face_select);
        assertEquals(tom, ((Face) selected.getAdapter().getItem(0)).getFaceAttrCodeId());
    }

    /**
     * Walks every key of the "faces" object and adds 1 for each face whose "ignored" is true; a
     * missing flag counts as false, so the result is 0 when none is set.
     */
    static int ignored() {
        int n = 0;
        for (java.util.Iterator<String> k = Box.store().optJSONObject("faces").keys(); k.hasNext(); ) {
            n += Box.store().optJSONObject("faces").optJSONObject(k.next()).optBoolean("ignored") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aFaceIsRenamedAndItsPhotosMovedToAnother() throws Exception {
        // Tom holds both photos and Ann holds a.jpg only.
        String tom = Box.face("Tom", "photo/a.jpg", "photo/b.jpg");
        String ann = Box.face("Ann", "photo/a.jpg");
        // Tom's picture lies outside the storage folders
        Box.store().optJSONObject("faces").optJSONObject(tom).put("image", "/mnt/sda1/.faces/tom.thumbnail");
        LocalAlbumFaceActivity f = category(1, LocalAlbumFaceActivity.class);
        tap(grid(f, R.id.local_album_face_list), 0, false);
        LocalAlbumFaceDetailActivity d = next(f, LocalAlbumFaceDetailActivity.class);
        GridView photos = grid(d, R.id.local_album_face_detail_list);
        // The detail grid of the tapped face shows two photos.
        assertEquals(2, items(photos));

        click(d, R.id.local_album_face_detail_btn);
        LocalAlbumFaceRenameActivity r = next(d, LocalAlbumFaceRenameActivity.class);
        ((EditText) r.findViewById(R.id.local_album_face_rename_edittext)).setText("Thomas");
        click(r, R.id.local_album_face_rename_btn);
        // The new name is written into the box store under Tom's id.
        assertEquals("Thomas", Box.store().optJSONObject("faces").optJSONObject(tom).optString("name"));

        tap(photos, 0, true);
        click(d, R.id.common_bottom_menu_tv_move);
        // The move screen is started for a result: it is built from that Intent, grid position 2
        // is tapped, and its result Intent is handed back to the detail screen by hand.
        Intent toMove = shadowOf(d).getNextStartedActivityForResult().intent;
        LocalAlbumMoveActivity m = Robolectric.buildActivity(LocalAlbumMoveActivity.class, toMove).setup().get();
        settle();
        ((GridView) m.findViewById(R.id.gridvew_face_select)).performItemClick(null, 2, 0);
        shadowOf(d).receiveResult(toMove, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        settle();
        // One of Tom's two photos has moved out, and the detail screen closes after the move.
        assertEquals(1, Box.store().optJSONObject("faces").optJSONObject(tom).optJSONArray("files").length());
        assertTrue(d.isFinishing());
    }

    @Test
    public void pullingAFullFaceDownAddsItsOlderPhotos() throws Exception {
        LocalAlbumFaceDetailActivity d = fullFace();
        GridView photos = grid(d, R.id.local_album_face_detail_list);
        // Exactly 1000 photos load at first; pulling down adds old.jpg as the 1001st, at index
        // 1000.
        assertEquals(1000, items(photos));

        pullOldPhoto(d);
        assertEquals(1001, items(photos));
        assertEquals("old.jpg", photos(photos).get(1000).photoName);
    }

    @Test
    public void aPhotoPulledInAfterSelectAllIsCancelledIsNotSelected() throws Exception {
        LocalAlbumFaceDetailActivity d = fullFace();
        GridView photos = grid(d, R.id.local_album_face_detail_list);
        tap(photos, 0, true);
        // Select all, then cancel; the photo pulled in later must not come back selected, so a
        // fresh long press leaves a count of 1 in the title.
        click(d, R.id.titlebar_layout_right); // select all
        click(d, R.id.titlebar_layout_left); // cancel
        pullOldPhoto(d);
        tap(photos, 0, true);
        assertEquals(String.format(d.getString(R.string.text_local_album_selected_count), 1), text(d, R.id.titlebar_title));
    }

    /** The face Tom of 1000 photos (a full page), opened from the faces' grid. */
    static LocalAlbumFaceDetailActivity fullFace() throws Exception {
        // Builds paths p0000 to p0999 with %04d; each file's time is one minute (60000 ms) after
        // the one before, from a common base.
        byte[] jpeg = jpeg(0x0000ff);
        String[] rels = new String[1000];
        for (int i = 0; i < rels.length; i++) {
            rels[i] = String.format("photo/face/p%04d.jpg", i);
            Box.put(rels[i], jpeg).setLastModified(java.sql.Timestamp.valueOf("2025-01-01 00:00:00").getTime() + i * 60000L);
        }
        // All 1000 paths go to one face, so the faces grid has a single entry for tap(…, 0) to
        // open.
        Box.face("Tom", rels);
        LocalAlbumFaceActivity f = category(1, LocalAlbumFaceActivity.class);
        tap(grid(f, R.id.local_album_face_list), 0, false);
        return next(f, LocalAlbumFaceDetailActivity.class);
    }

    /** Tom gains an older photo, old.jpg, and the user pulls the face's grid down. */
    static void pullOldPhoto(LocalAlbumFaceDetailActivity d) throws Exception {
        // old.jpg is dated before every photo of the face, so it belongs after them; it is added
        // to the first key of "faces", the only face fullFace() made.
        AlbumScreens.put("photo/face/old.jpg", jpeg(0x0000ff), "2020-01-01");
        JSONObject faces = Box.store().optJSONObject("faces");
        faces.optJSONObject(faces.keys().next()).optJSONArray("files").put("photo/face/old.jpg");
        View pull = d.findViewById(R.id.local_album_face_detail_list);
        // A down at y=100 and an up at y=600, with no move in between, is a 500-pixel pull on the
        // grid; later(2) lets the refresh load and deliver.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 600, 0));
        later(2);
    }

    @Test
    public void placesFoldersAndSourcesOpenPhotoGrids() throws Exception {
        Box.place("photo/a.jpg", "Paris");
        LocalAlbumPlaceActivity p = category(2, LocalAlbumPlaceActivity.class);
        ListView places = list(p, R.id.local_album_folder_list);
        // getHeaderViewsCount() skips the list's header views, so this taps the first real entry,
        // the one place, which holds a.jpg alone.
        places.performItemClick(null, places.getHeaderViewsCount(), 0);
        assertEquals(1, items(grid(next(p, LocalAlbumFolderDetailActivity.class), R.id.local_album_face_detail_list)));

        LocalAlbumFolderActivity fo = category(4, LocalAlbumFolderActivity.class);
        // The first folder holds both photos; the sources list below also skips its headers and
        // shows both.
        list(fo, R.id.local_album_folder_list).performItemClick(null, 0, 0);
        assertEquals(2, items(grid(next(fo, LocalAlbumFolderDetailActivity.class), R.id.local_album_face_detail_list)));

        LocalAlbumFromActivity so = category(5, LocalAlbumFromActivity.class);
        ListView sources = list(so, R.id.local_album_folder_list);
        sources.performItemClick(null, sources.getHeaderViewsCount(), 0);
        assertEquals(2, items(grid(next(so, LocalAlbumFolderDetailActivity.class), R.id.local_album_face_detail_list)));
    }

    @Test
    public void theViewerSwipesZoomsStarsDownloadsDeletesAndTheTvFollows() throws Exception {
        LocalAlbumActivity a = album();
        tap(grid(a, R.id.local_album_pull_header_grid), 0, false);
        LocalAlbumBrowserActivity b = next(a, LocalAlbumBrowserActivity.class);
        // Tapping b.jpg opens the viewer with one page per photo.
        assertEquals(2, pager(b).getAdapter().getCount());

        // Starring the photo turns the button's label into the cancel-favourite text.
        click(b, R.id.local_album_favourite_btn);
        assertEquals(b.getString(R.string.text_local_album_cancel_favourite),
                ((TextView) b.findViewById(R.id.local_album_favourite_btn)).getText().toString());

        click(b, R.id.local_album_tv_play_btn);
        // The pager scrolls smoothly to page 1: the loop moves the clock 30 times by 50 ms (1.5 s)
        // and calls computeScroll() each time so the scroll actually finishes.
        pager(b).setCurrentItem(1, true);
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            pager(b).computeScroll();
        }
        later(3);
        // The swipe to the right-hand page is reported to the TV as direction "right".
        assertTrue(Box.store().optJSONArray("tv").toString().contains("\"direction\":\"right\""));

        ((com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomGalary) b.findViewById(R.id.local_album_browse_gallery))
                .performItemClick(null, 0, 0);
        settle();
        // Tapping the first picture of the strip brings the pager back to page 0.
        assertEquals(0, pager(b).getCurrentItem());

        long t = android.os.SystemClock.uptimeMillis();
        // Two taps at the same point, 50 ms apart, make a double tap, which must zoom the page to
        // a scale of 2.0 within 0.01.
        for (int i = 0; i < 2; i++) {
            page(b).dispatchTouchEvent(MotionEvent.obtain(t + 50 * i, t + 50 * i, MotionEvent.ACTION_DOWN, 100, 100, 0));
            page(b).dispatchTouchEvent(MotionEvent.obtain(t + 50 * i, t + 50 * i + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        later(2);
        assertEquals(2.0f, page(b).getScale(), 0.01f);

        click(b, R.id.local_album_download_btn);
        later(3);
        // The page shown is b.jpg, so the download lands as b.jpg.
        assertTrue(new File(AppUtils.getPhotoDir(), "b.jpg").exists());

        click(b, R.id.local_album_delete_btn);
        confirm();
        // Deleting the shown photo leaves one page and removes b.jpg from the box folder.
        assertEquals(1, pager(b).getAdapter().getCount());
        assertFalse(new File(Box.dir(), "photo/b.jpg").exists());
    }

    @Test
    public void theViewerPlaysAVideo() throws Exception {
        LocalAlbumActivity a = album();
        click(a, R.id.local_album_video_text);
        tap(grid(a, R.id.local_album_video_list), 0, false);
        LocalAlbumBrowserActivity b = next(a, LocalAlbumBrowserActivity.class);
        // Pages carry their position as tag; pressing the video icon of page 0 must start the
        // player screen.
        pager(b).findViewWithTag(0).findViewById(R.id.local_big_img_video).performClick();
        assertEquals(LocalVideoPlayerActivity.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipingTheViewersStripPagesOnOverBoxPhotosPhonePhotosAndPhoneVideos() throws Exception {
        LocalAlbumActivity a = album();
        tap(grid(a, R.id.local_album_pull_header_grid), 0, false);
        // The same strip swipe is checked three times: on box photos, then on phone photos, then
        // on phone videos.
        swipeStrip(next(a, LocalAlbumBrowserActivity.class));

        PhoneScreens.phone(new String[0], "DCIM/a.jpg", "DCIM/b.jpg", "Movies/v.mp4", "Movies/w.mp4");
        // Runs the phone media load, so the phone screen has the pictures and videos to list.
        new MediaFileLoadTask().execute();
        PhoneFileActivity p = PhoneScreens.open(PhoneFileActivity.class, new Intent());
        // Item 1 of the phone list is tapped; swipeStrip() expects a viewer opened at the first of
        // two.
        PhoneScreens.tap((RecyclerView) p.findViewById(R.id.local_album_video_list), 1, false);
        swipeStrip(next(p, LocalAlbumBrowserActivity.class));
        click(p, R.id.local_album_video_text);
        // The video list lives in a fragment, so the tap goes to that fragment's own RecyclerView.
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhoneAlbumVideoFragment) {
                PhoneScreens.tap((RecyclerView) f.getView().findViewById(R.id.local_album_video_list), 1, false);
            }
        }
        swipeStrip(next(p, LocalAlbumBrowserActivity.class));
    }

    /** Swipes the viewer's strip of small pictures (opened at the first of two) leftwards: the viewer shows the second. */
    static void swipeStrip(LocalAlbumBrowserActivity b) throws Exception {
        View strip = b.findViewById(R.id.local_album_browse_gallery);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at x=300, move to 200 and up at 100 within 20 ms: a 200-pixel leftward fling.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 30, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 30, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 30, 0));
        // After the clock jumps ten seconds and later(2) runs, the pager must rest on page 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10)); // the fling runs its course
        later(2);
        assertEquals(1, pager(b).getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPairingQrCodeInAPhonePictureOpensHomeWithThatBox() throws Exception {
        // The encoded text carries the box address and id that are checked on the Intent at the
        // end.
        BitMatrix m = new QRCodeWriter().encode("XC\r\n127.0.0.1,HC100QR0001,8099,LivingRoom", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set modules become black (0) and the rest white, giving a 300x300 picture.
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File qr = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "qr.png");
        ImageIO.write(img, "png", qr);
        // a phone picture as the phone's image list hands it to the viewer
        Photo picture = new Photo();
        picture.photoUrl = qr.getAbsolutePath();
        picture.photoName = qr.getName();
        picture.setPhotoId(qr.getAbsolutePath());
        List<Photo> pictures = new ArrayList<>();
        pictures.add(picture);
        // The one-picture list is put into the app's file cache before the viewer is built with
        // position 0.
        MyApplication.getInstance().getCache().getFileCache().setItems(pictures);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalAlbumBrowserActivity.class)
                .putExtra("current_position", 0).putExtra("source", 3);
        LocalAlbumBrowserActivity b = Robolectric.buildActivity(LocalAlbumBrowserActivity.class, intent).setup().get();
        later(3);

        // The test runs in native graphics mode, so the saved picture holds real pixels; a long
        // press on it must start the home screen.
        page(b).performLongClick();
        Intent home = shadowOf(b).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Hc100 box = home.getParcelableExtra("tvHc100");
        // The Hc100 passed as "tvHc100" must carry the box id and address from the code.
        assertEquals("HC100QR0001", box.hcId);
        assertEquals("127.0.0.1", box.innerIp);
    }

    @Test
    public void photoAndVideoDetailsShowNameSizeDateAndPath() throws Exception {
        LocalAlbumActivity a = album();
        GridView g = grid(a, R.id.local_album_pull_header_grid);
        select(g, 0);
        click(a, R.id.local_album_detail_btn);
        LocalAlbumPhotoDetailActivity p = next(a, LocalAlbumPhotoDetailActivity.class);
        assertEquals("b.jpg", text(p, R.id.photo_file_name_value_tx));
        // The size label is the box file's byte length with "B", and 40x30px is the size jpeg()
        // draws.
        assertEquals(new File(Box.dir(), "photo/b.jpg").length() + "B", text(p, R.id.photo_file_size_value_tx));
        assertTrue(text(p, R.id.photo_take_time_value_tx).startsWith("2024-05-06"));
        // With the default disk type the path starts with the app's home-cloud name in place of
        // the mount path.
        assertEquals(a.getString(R.string.home_cloud) + "/photo/b.jpg", text(p, R.id.photo_path_value_tx));
        assertEquals("40x30px", text(p, R.id.photo_size_value_tx));

        // The title bar's left button leaves select mode before switching to the video tab.
        click(a, R.id.titlebar_layout_left);
        click(a, R.id.local_album_video_text);
        GridView videos = grid(a, R.id.local_album_video_list);
        select(videos, 0);
        click(a, R.id.local_album_detail_btn);
        LocalAlbumVideoDetailActivity v = next(a, LocalAlbumVideoDetailActivity.class);
        assertEquals("v.mp4", text(v, R.id.photo_file_name_value_tx));
        assertEquals(a.getString(R.string.home_cloud) + "/video/v.mp4", text(v, R.id.photo_path_value_tx));

        // a disk of a type the app has no name for: the path keeps its mount path
        Box.store().put("disktype", "9");
        // The video stays selected, so details open again without a new selection.
        click(a, R.id.local_album_detail_btn);
        v = next(a, LocalAlbumVideoDetailActivity.class);
        assertEquals(Box.MOUNT + "/video/v.mp4", text(v, R.id.photo_path_value_tx));
        click(a, R.id.titlebar_layout_left);
        // Back on the photo tab, the first photo is selected again and its path must also use
        // Box.MOUNT.
        click(a, R.id.local_album_photo_text);
        select(g, 0);
        click(a, R.id.local_album_detail_btn);
        p = next(a, LocalAlbumPhotoDetailActivity.class);
        assertEquals(Box.MOUNT + "/photo/b.jpg", text(p, R.id.photo_path_value_tx));
    }

    static String text(Activity a, int id) {
        // Same reading of a TextView as in the home test; the cast fails on any other view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
