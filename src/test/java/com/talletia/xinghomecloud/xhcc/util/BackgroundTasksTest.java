package com.talletia.xinghomecloud.xhcc.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/** The background tasks: the dynamic config fetched from the config server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {

    /** Runs a task to its end, its result handed on on the main thread. */
    static void finish(AsyncTask<?, ?, ?> task) throws InterruptedException {
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    @Test
    public void theDynamicConfigSetsTheUpgradeAddress() throws Exception {
        String upgrade = LoopbackServer.base() + "/update/check?channel=config";
        Files.write(LoopbackServer.start().file("sysconfig.properties").toPath(),
                ("UpgradeServerIpPort=" + upgrade + "\n").getBytes(StandardCharsets.ISO_8859_1));
        OperationPrefs prefs = OperationPrefs.getInstance(MyApplication.getInstance());

        finish(new DynaConfigTask().execute());
        for (int i = 0; i < 200 && !upgrade.equals(prefs.getUpgradeUrl()); i++) {
            Thread.sleep(25);
        }

        assertEquals(upgrade, prefs.getUpgradeUrl());
    }
}
