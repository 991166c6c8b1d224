package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderSelection;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshBase;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.GestureImageView.GestureImageView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.MyViewPager;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubs.box.Box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album as a user drives it: a logged-in box holding photos a.jpg (taken 2024-03-02), b.jpg
 * (2024-05-06) and the video v.mp4, the album opened from the home screen, and taps on its views.
 */
final class AlbumScreens {
    private AlbumScreens() {
    }

    static void box() throws Exception {
        BoxFixture.box();
        put("photo/a.jpg", jpeg(0xff0000), "2024-03-02");
        put("photo/b.jpg", jpeg(0x00ff00), "2024-05-06");
        put("video/v.mp4", "movie".getBytes(), "2024-06-01");
        BoxFixture.login();
        // the phone's storage: mounted, with room for downloads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppUtils.getStorageRoot(), 100000, 100000, 100000);
    }

    static byte[] jpeg(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static void put(String rel, byte[] data, String day) throws Exception {
        Box.put(rel, data).setLastModified(Timestamp.valueOf(day + " 10:00:00").getTime());
    }

    /** The album tile's Intent, as the home screen sends it. */
    static LocalAlbumActivity album() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalAlbumActivity.class);
        LocalAlbumActivity a = Robolectric.buildActivity(LocalAlbumActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /** Lets the box answer and the image loaders (on their own threads) deliver. */
    static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
    }

    static void later(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /** The screen the last one started, built from the Intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        settle();
        return a;
    }

    static GridView grid(Activity a, int id) {
        return (GridView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
    }

    static ListView list(Activity a, int id) {
        return (ListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
    }

    /** Photos (not date headers) a grid shows. */
    static int items(GridView g) {
        return photos(g).size();
    }

    static List<Photo> photos(GridView g) {
        List<Photo> photos = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (g.getAdapter().getItem(i) != null) {
                photos.add((Photo) g.getAdapter().getItem(i));
            }
        }
        return photos;
    }

    static void layout(GridView g) {
        g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        g.layout(0, 0, 1080, 1920);
    }

    /** Lays a date-headed grid out as the screen shows it: each row (a header, or pictures) lies below the one above. */
    static void assertRowsStacked(GridView g) {
        layout(g);
        int columns = g.getNumColumns();
        assertTrue(g.isShown() && g.getChildCount() > columns);
        for (int i = columns; i < g.getChildCount(); i++) {
            assertTrue(g.getChildAt(i).getTop() >= g.getChildAt(i - columns).getBottom());
        }
    }

    /** Taps (or holds) the n-th photo of a grid; date-headed grids count photos, not rows. */
    static void tap(GridView g, int n, boolean hold) throws Exception {
        layout(g);
        int pos = n;
        if (g instanceof StickyGridHeadersGridView) {
            for (int i = 0; i < g.getChildCount(); i++) {
                if (((StickyGridHeadersGridView) g).getItemPosition(g.getFirstVisiblePosition() + i) == n) {
                    pos = g.getFirstVisiblePosition() + i;
                }
            }
        }
        View v = g.getChildAt(pos - g.getFirstVisiblePosition());
        if (hold) {
            g.getOnItemLongClickListener().onItemLongClick(g, v, pos, 0);
        } else {
            g.performItemClick(v, pos, 0);
        }
        settle();
    }

    /** Enters select mode with a long press and selects the n-th photo (if it is not still selected). */
    static void select(GridView g, int n) throws Exception {
        tap(g, n, true);
        if (!photos(g).get(n).isSelected) {
            tap(g, n, false);
        }
    }

    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    /** The positive button of the dialog shown last. */
    static void confirm() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.comm_dialog_positive_button).performClick();
        settle();
    }

    /** Opens a category of the album's category tab (1 faces, 2 places, 3 favourites, 4 folders, 5 sources). */
    static <T extends Activity> T category(int kind, Class<T> cls) throws Exception {
        LocalAlbumActivity a = album();
        click(a, R.id.local_album_class_text);
        ListView classes = (ListView) a.findViewById(R.id.class_list);
        AdapterView.OnItemClickListener l = classes.getOnItemClickListener();
        for (int i = 0; i < classes.getAdapter().getCount(); i++) {
            if (((FolderSelection) classes.getAdapter().getItem(i)).getFileCount() == kind) {
                l.onItemClick(classes, null, i, 0);
            }
        }
        return next(a, cls);
    }

    static MyViewPager pager(LocalAlbumBrowserActivity b) {
        return (MyViewPager) b.findViewById(R.id.view_pager);
    }

    /** The image view of the viewer's current page. */
    static GestureImageView page(LocalAlbumBrowserActivity b) {
        MyViewPager pager = pager(b);
        return (GestureImageView) pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.zoom_image_view);
    }
}
