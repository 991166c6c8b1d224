/*
 * Checks that files shared from another app reach the box through the transfer screen that handles
 * share Intents. share resolves the screen the way the system would, through the package manager,
 * and builds it with the Intent. Images are expected under photo/ on the box and other files under
 * file/, including names with a plus sign.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneScreens.*;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareToBoxTest {

    /** Starts the screen the share sheet picks for the Intent, as another app's share does. */
    static void share(Intent send) throws Exception {
        // The activity that resolves the Intent is taken from the app's manifest filters, as a
        // share sheet would choose it.
        String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0)
                .activityInfo.name;
        // asSubclass throws if the chosen screen is not a TransferActivity.
        Robolectric.buildActivity(Class.forName(screen).asSubclass(TransferActivity.class), send).setup();
        settle();
    }

    @Test
    public void filesSharedFromAnotherAppAreBackedUpToTheBox() throws Exception {
        phone(new String[0], "DCIM/a.jpg", "Download/n.pdf", "Download/m.txt");
        // The single image is shared as a media content URI, and the test expects it to be
        // DCIM/a.jpg.
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1")));
        assertTrue(new File(Box.dir(), "photo/a.jpg").exists());

        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.fromFile(file("Download/n.pdf")), Uri.fromFile(file("Download/m.txt"))))));
        assertTrue(new File(Box.dir(), "file/n.pdf").exists() && new File(Box.dir(), "file/m.txt").exists());
    }

    @Test
    public void filesWithAPlusInTheirNamesAreSharedToTheBox() throws Exception {
        phone(new String[0], "DCIM/a+b.jpg", "Download/c+d.pdf");
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1")));
        assertTrue(new File(Box.dir(), "photo/a+b.jpg").exists());

        share(new Intent(Intent.ACTION_SEND).setType("*/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file("Download/c+d.pdf").getPath())));
        assertTrue(new File(Box.dir(), "file/c+d.pdf").exists());
    }
}
