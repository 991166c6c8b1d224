/*
 * Walks through both choices of the add dialog on the download screen. A magnet link typed into
 * LinkDownloadActivity finishes that screen with RESULT_OK, and handing the result back makes the
 * download screen show its transfer dot. A .torrent picked in PhoneDirectoryActivity is handed
 * back the same way and reaches the box's offline tasks. The transfer screen then lists the link's
 * task. choose opens each picker, and returnTo moves each picker's result back to the download
 * screen with receiveResult.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.talletia.xinghomecloud.xhcc.ui.main.online.BTSearchActivityTest.boxTasks;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.texts;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The add dialog of the BT download screen: a typed link, or a .torrent on the phone, goes to the box. */
@RunWith(RobolectricTestRunner.class)
public class LinkDownloadActivityTest {
    /** Picks the add dialog's choice; returns the screen it opens and hands its result back. */
    private static <T extends Activity> T choose(DownloadActivity download, int choice, Class<T> cls) throws Exception {
        download.findViewById(R.id.layout_add_download).performClick();
        // The latest dialog is the add dialog the previous click opened.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return next(download, cls);
    }

    private static void returnTo(DownloadActivity download, Activity from) {
        // receiveResult needs the Intent the download screen sent for a result, to match the
        // result to that request.
        Intent sent = shadowOf(download).getNextStartedActivityForResult().intent;
        shadowOf(download).receiveResult(sent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void aLinkOrAPhoneTorrentIsAddedToTheBoxAndShowsInItsTaskList() throws Exception {
        OnlineScreens.start();
        // The torrent is written under the storage root that OnlineScreens.start registered disk
        // space for.
        File torrent = new File(AppUtils.getStorageRoot(), "Download/film.torrent");
        torrent.getParentFile().mkdirs();
        Files.write(torrent.toPath(), "d4:infoe".getBytes());
        final DownloadActivity download = OnlineScreens.open(DownloadActivity.class);

        final LinkDownloadActivity link = choose(download, R.id.btn_dowmload_link, LinkDownloadActivity.class);
        ((EditText) link.findViewById(R.id.edittext_link)).setText("magnet:?xt=urn:btih:l1");
        link.findViewById(R.id.btn_link_download).performClick();
        // The link screen finishes itself once the link is sent, so the test waits for that before
        // reading its result.
        until(link::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        returnTo(download, link);
        // The result the download screen receives makes its transfer dot visible.
        assertEquals(View.VISIBLE, download.findViewById(R.id.online_transfer_dot).getVisibility());

        PhoneDirectoryActivity phone = choose(download, R.id.btn_dowmload_bt, PhoneDirectoryActivity.class);
        // Selecting the file with onSelectionChanged(true, path) is what sets the picker's result.
        phone.onSelectionChanged(true, torrent.getPath());
        returnTo(download, phone);
        // The box task is recognised by the torrent's file name.
        until(() -> boxTasks().contains("film.torrent"));

        download.findViewById(R.id.online_layout_download).performClick();
        final TransferActivity transfer = next(download, TransferActivity.class);
        // The transfer screen's texts must include the typed link's hash, l1.
        until(() -> texts(transfer.getWindow().getDecorView()).toString().contains("btih:l1"));
    }
}
