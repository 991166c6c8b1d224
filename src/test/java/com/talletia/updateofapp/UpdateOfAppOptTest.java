package com.talletia.updateofapp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.talletia.androidsdk.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update module's rules: the ignored version, an update info without the device's language,
 * and a server that does not answer in time.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateOfAppOptTest {
    private final List<Integer> results = new ArrayList<>();
    private UpdateOfAppOpt update;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        update = new UpdateOfAppOpt(activity, R.layout.update_version_of_app_dialog, 0, results::add);
    }

    /** Publishes version 2 with descriptions in the given languages. */
    static String publish(String langs, String descs) throws Exception {
        File check = LoopbackServer.start().file("update/check");
        Files.write(check.toPath(), ("{\"AppID\":[\"1\"],\"AppName\":[\"xhcc\"],\"Lowest\":[\"0\"],\"Latest\":[\"2\"],"
                + "\"VersionName\":[\"1.0.1\"],\"URL\":[\"" + LoopbackServer.base() + "/update/xhcc-2.apk\"],"
                + "\"UpdateInfo\":[{\"Lang\":[" + langs + "],\"Desc\":[" + descs + "]}]}").getBytes(StandardCharsets.UTF_8));
        return LoopbackServer.base() + "/update/check";
    }

    @Test
    public void aManualCheckSkipsTheIgnoredVersionAndTheStartupCheckShowsIt() throws Exception {
        String url = publish("\"en\"", "\"Faster backups;Fixes\"");
        update.checkVersion(url, false);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ignore_version_checkBox).performClick();
        dialog.findViewById(R.id.update_btn_cancel).performClick();
        Await.until(() -> !results.isEmpty());
        assertEquals(List.of(UpdateOfAppOpt.DIALOG_CANCEL), results);

        update.checkVersion(url, true);
        Await.until(() -> results.size() == 2);
        assertEquals(UpdateOfAppOpt.VERSION_UPDATE_NOT, (int) results.get(1));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anUpdateInfoWithoutTheDeviceLanguageShowsItsFirstDescription() throws Exception {
        update.checkVersion(publish("\"zh\",\"fr\"", "\"Plus rapide;Corrections\",\"Autre\""), false);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_version_content_text);
        assertEquals("1.Plus rapide;\n2.Corrections;", content.getText().toString());
    }

    @Test
    public void aServerThatDoesNotAnswerInTimeGivesTheTimeoutResult() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            update.checkVersion("http://127.0.0.1:" + silent.getLocalPort() + "/update/check", true, 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(UpdateOfAppOpt.OBTAIN_INFO_TIMEOUT), results);
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
