package com.talletia.iptvclient.android.androidsdk.uiframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.iptvclient.android.androidsdk.common.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class UploadCrashServiceTest
{
    @Test
    public void crashIsWrittenToTheCrashFolderAndPosted() throws Exception
    {
        LoopbackServer server = LoopbackServer.start();
        server.clear("uploads");
        ConfigMgr.initConfig(RuntimeEnvironment.getApplication());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler crashHandler = CrashHandler.getInstance(ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath));
        crashHandler.setICrashHandlerListener((thread, ex) -> true);
        crashHandler.init(RuntimeEnvironment.getApplication());
        try
        {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom in worker");
            });
            worker.start();
            worker.join();
        }
        finally
        {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        File[] crashes = crashHandler.getCrashDir().listFiles();
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8).contains("boom in worker"));

        Robolectric.setupService(UploadCrashService.class).uploadCrashLog();
        assertEquals(0, crashHandler.getCrashDir().listFiles().length);
        boolean posted = false;
        for (File upload : new File(server.dir(), "uploads").listFiles())
        {
            String text = new String(Files.readAllBytes(upload.toPath()), StandardCharsets.UTF_8);
            posted |= upload.getName().startsWith("crash-upload") && text.contains("boom in worker");
        }
        assertTrue(posted);
    }
}
