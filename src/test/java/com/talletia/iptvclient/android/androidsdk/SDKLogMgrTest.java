/*
 * Checks debug-log capture and upload, and user-feedback upload, against the local server, which
 * stores each upload as a file in its uploads directory. The log manager is pointed at the host
 * and port from the app's config, and log lines are captured only between start and stop. Each
 * callback result goes into one list whose size Await watches, so the two uploads are checked one
 * after the other.
 */
package com.talletia.iptvclient.android.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talletia.androidsdk.Await;
import com.talletia.xinghomecloud.xhcc.AppConfig;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.log.DebugLogCallBack;
import com.talletia.iptvclient.android.androidsdk.log.bean.DebugLogReq;
import com.talletia.iptvclient.android.androidsdk.log.bean.UserFeedBackReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class SDKLogMgrTest
{
    /** The text of the last upload to the path kind, e.g. "log-feedback". */
    private static String lastUpload(LoopbackServer server, String kind) throws Exception
    {
        // Keeps the newest matching file, and the >= gives ties to the file listed later; if
        // nothing matches, last stays null and reading it fails the test.
        File last = null;
        for (File file : new File(server.dir(), "uploads").listFiles())
        {
            if (file.getName().startsWith(kind) && (last == null || file.lastModified() >= last.lastModified()))
            {
                last = file;
            }
        }
        return new String(Files.readAllBytes(last.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void capturedDebugLogAndFeedbackReachTheLogServer() throws Exception
    {
        LoopbackServer server = LoopbackServer.start();
        // Clears old uploads so that lastUpload can only find files from this run.
        server.clear("uploads");
        SDKLogMgr mgr = SDKLogMgr.createInstance();
        // the log server the app's settings name, as its screens pass it
        String[] logServer = AppConfig.serverAddresses[AppConfig.versionType].split(":");
        mgr.setSeverAndPort(logServer[0], logServer[1]);
        List<String> results = new CopyOnWriteArrayList<String>();

        mgr.startDebugLog();
        LogEx.d("SDKLogMgrTest", "captured line");
        // A line logged after stop must not reach the upload, which the later check on "after
        // stop" proves.
        mgr.stopDebugLog();
        LogEx.d("SDKLogMgrTest", "after stop");
        assertFalse(mgr.isCatchingDebugLog());
        DebugLogReq req = new DebugLogReq();
        req.setTerminalType("aphone");
        req.setAppName("xhcc");
        req.setAppVersion("1.0");
        mgr.uploadDebugLog(req, new DebugLogCallBack()
        {
            @Override
            public void debugLogRequestSuccess(String strResult)
            {
                results.add(strResult);
            }

            @Override
            public void debugLogRequestFail(String strError)
            {
                results.add(strError);
            }
        });
        Await.until(() -> results.size() == 1);
        // Both callbacks add to the same list, so only the exact text tells a success from a
        // failure.
        assertEquals("{\"status\":\"204\"}", results.get(0));
        String upload = lastUpload(server, "log-debuglog");
        assertTrue(upload.contains("aphone") && upload.contains("D/SDKLogMgrTest: captured line"));
        assertFalse(upload.contains("after stop"));

        UserFeedBackReq feedback = new UserFeedBackReq();
        feedback.setTerminalType("aphone");
        // Non-ASCII feedback checks that the text survives the upload, since the stored file is
        // read back as UTF-8.
        feedback.setFeedbackinfo("照片打不开");
        mgr.uploadUserFeedBack(feedback, (code, msg) -> results.add(code));
        Await.until(() -> results.size() == 2);
        assertEquals("0", results.get(1));
        assertTrue(lastUpload(server, "log-feedback").contains("照片打不开"));
    }
}
