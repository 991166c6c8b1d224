/*
 * Checks that the settings screen shows the box's device name. Sending feedback from the help
 * screen must post one file to the loopback log server carrying the typed text, show the success
 * toast and close the screen.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.widget.EditText;
import android.widget.TextView;

import com.talletia.androidsdk.Await;
import com.talletia.xinghomecloud.xhcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.box.Box;
import stubs.server.LoopbackServer;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyBoxAndFeedbackTest {
    @Test
    public void theSettingsShowMyBoxAndFeedbackReachesTheLogServer() throws Exception {
        SettingActivity s = settings();
        assertEquals(Box.store().optString("devicename"), ((TextView) s.findViewById(R.id.setting_my_device_tx)).getText().toString());

        FeedBackAndHelpActivity help = open(s, R.id.setting_help, FeedBackAndHelpActivity.class);
        // The uploads directory is the parent of a file path on the loopback server. Its entry
        // count before the send is kept so that exactly one new upload can be asserted.
        File uploads = LoopbackServer.start().file("uploads/x").getParentFile();
        int before = uploads.list().length;
        ((EditText) help.findViewById(R.id.feedback_help_tx)).setText("The backup stops at 90%");
        help.findViewById(R.id.feedback_help_btn).performClick();
        Await.until(help::isFinishing);
        assertEquals(help.getString(R.string.text_setting_feedback_help_success), ShadowToast.getTextOfLatestToast());
        // Posts are filtered by the log-feedback- prefix, and the typed text must appear in at
        // least one of them, since earlier uploads may carry the same prefix.
        File[] posts = uploads.listFiles((d, n) -> n.startsWith("log-feedback-"));
        assertEquals(before + 1, uploads.list().length);
        boolean found = false;
        for (File post : posts) {
            found |= new String(Files.readAllBytes(post.toPath()), StandardCharsets.UTF_8).contains("The backup stops at 90%");
        }
        assertTrue(found);
    }
}
