/*
 * Stand-in for the vendor player SDK's log manager (com.talletia.ZtePlayerSDK, served nowhere): takes
 * a log profile (level, file mode, folder) and makes the log folder; start and stop have no log to write.
 */
package com.talletia.ZtePlayerSDK;

import android.content.Context;

import java.io.File;

public class LogMgr {

    public enum LOG_LEVEL {
        LOG_LEVEL_DEBUG
    }

    public enum SAVE_MODE {
        SAVE_MODE_FILE
    }

    private static final LogMgr sInstance = new LogMgr();

    public static LogMgr getInstance() {
        return sInstance;
    }

    /** @return 0 when the log folder exists or was made, -1 otherwise */
    public int setLogProfile(LOG_LEVEL level, SAVE_MODE mode, String dir, String prefix, int maxSize,
            int outBuffer, Context context) {
        File folder = new File(dir);
        return folder.isDirectory() || folder.mkdirs() ? 0 : -1;
    }

    public void start() {
    }

    public void stop() {
    }
}
