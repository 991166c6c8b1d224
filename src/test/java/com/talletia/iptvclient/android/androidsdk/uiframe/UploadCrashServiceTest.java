/*
 * Checks the crash path from end to end. An exception left uncaught on a worker thread is written
 * as one file to CrashHandler's folder, and UploadCrashService, which the application started,
 * posts that file to the loopback server and then deletes it locally. The crash folder is emptied
 * first so exactly one file can be counted, and the server's uploads folder is cleared so posted()
 * reads only this run's upload.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talletia.androidsdk.Await;
import com.talletia.iptvclient.android.androidsdk.common.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class UploadCrashServiceTest
{
    /** The crash upload the server kept, or "". */
    private static String posted(LoopbackServer server) throws Exception
    {
        // listFiles returns null when the uploads folder does not exist, and the next line turns
        // that into an empty string, as it does for an empty array. Only the first matching file
        // is read.
        File[] uploads = new File(server.dir(), "uploads").listFiles((dir, name) -> name.startsWith("crash-upload"));
        return uploads == null || uploads.length == 0 ? "" : new String(Files.readAllBytes(uploads[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashFolderAndTheAppsServicePostsIt() throws Exception
    {
        LoopbackServer server = LoopbackServer.start();
        server.clear("uploads");
        // the application set the handler up and started the service
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadCrashService.class.getName(), started.getComponent().getClassName());
        File crashDir = CrashHandler.getInstance(ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath)).getCrashDir();
        // Files left from earlier runs would break the count of one crash file below. A missing
        // folder gives an empty loop.
        for (File old : crashDir.exists() ? crashDir.listFiles() : new File[0])
        {
            old.delete();
        }

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        worker.start();
        // join returns only after the thread has died, and the uncaught-exception handler runs on
        // that thread before it ends, so the crash file can be checked at once.
        worker.join();
        File[] crashes = crashDir.listFiles();
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8).contains("boom in worker"));

        // its timer posts the crash files 3 s after the start and deletes those the server took
        ServiceController<UploadCrashService> service = Robolectric.buildService(UploadCrashService.class, started).create().startCommand(0, 1);
        Await.until(() -> crashDir.listFiles().length == 0);
        service.destroy();
        assertTrue(posted(server).contains("boom in worker"));
    }
}
