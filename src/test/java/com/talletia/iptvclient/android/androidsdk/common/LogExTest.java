/*
 * Checks that LogEx writes a warning to logcat before initData gives it a folder, and writes to
 * LOG_FILE_NAME in that folder afterwards. Lines logged before initData do not end up in the file.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogExTest
{
    @Test
    public void logsToLogcatBeforeInitAndToTheFileAfter() throws Exception
    {
        // Before initData, ShadowLog captures the call, so its level and text can be matched
        // directly.
        LogEx.w("LogExTest", "before init");
        assertTrue(ShadowLog.getLogsForTag("LogExTest").stream()
                .anyMatch(item -> item.type == Log.WARN && "before init".equals(item.msg)));

        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "log/");
        LogEx.initData(context, dir.getPath() + "/");
        LogEx.e("LogExTest", "after init");
        // p puts its third argument in square brackets ahead of the message, as the assertion
        // below reads it.
        LogEx.p("LogExTest", "upload failed", "P_1");
        // The file is read right after the calls, so the writes must reach it before they return.
        String text = new String(Files.readAllBytes(new File(dir, LogEx.LOG_FILE_NAME).toPath()), "UTF-8");
        assertTrue(text.contains("E/LogExTest: after init"));
        assertTrue(text.contains("[P_1] upload failed"));
        assertFalse(text.contains("before init"));
    }
}
