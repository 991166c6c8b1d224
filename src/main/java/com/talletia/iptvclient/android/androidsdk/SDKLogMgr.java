/*
 * Keeps one shared instance that holds the log server's base URL and the capture flag.
 * startDebugLog and stopDebugLog switch LogEx's capture file on and off. Each public upload method
 * wraps its listener in an IResult and calls upload, which builds a multipart form and sends it on
 * a pool thread. upload then turns the HTTP outcome into a code and a message. setSeverAndPort
 * must run before the upload call, or that upload reports "-1" "log server not set".
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.androidsdk.ThreadPoolMgr;
import com.talletia.androidsdk.http.FormDataBuilder;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.log.DebugLogCallBack;
import com.talletia.iptvclient.android.androidsdk.log.bean.DebugLogReq;
import com.talletia.iptvclient.android.androidsdk.log.bean.UserFeedBackReq;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Captures the debug log (every LogEx line, into the debug log folder) between startDebugLog and
 * stopDebugLog, and uploads log files and user feedback to the log server as multipart posts:
 * DEBUG_LOG_PATH and FEEDBACK_PATH at http://ip:port. Results come back on a worker thread.
 */
public class SDKLogMgr
{
    private static final String LOG_TAG = "SDKLogMgr";

    public static final String DEBUG_LOG_PATH = "/log/debuglog";

    public static final String FEEDBACK_PATH = "/log/feedback";

    public static final String DEBUG_LOG_FILE = "debug.log";

    /**
     * Created on first use by createInstance and never replaced.
     */
    private static SDKLogMgr mInstance = null;

    private String mstrServer = null;

    /**
     * Set and cleared only inside the synchronized start and stop methods.
     */
    private boolean mbCatching = false;

    /**
     * Told "0" and the HTTP status when the server took the upload, else an error code and reason.
     */
    public interface OnDebugLogUploadReturnListener
    {
        void OnDebugLogUploadReturn(String strCode, String strMsg);
    }

    /**
     * Told "0" and the HTTP status when the server took the feedback, else an error code and reason.
     */
    public interface OnUploadUserFeedBackReturnListener
    {
        void OnUserFeedBackUploadReturn(String strCode, String strMsg);
    }

    /**
     * Synchronized on the class, so two first callers cannot create two instances.
     */
    public static synchronized SDKLogMgr createInstance()
    {
        if (null == mInstance)
        {
            mInstance = new SDKLogMgr();
        }
        return mInstance;
    }

    public void setSeverAndPort(String strIp, String strPort)
    {
        mstrServer = "http://" + strIp + ":" + strPort;
    }

    /**
     * Starts a new debug log (the last one is overwritten).
     */
    public synchronized void startDebugLog()
    {
        File file = new File(ConfigMgr.getLogFilePath(ConfigMgr.mstrDebugLogFilePath), DEBUG_LOG_FILE);
        file.delete();
        // The start message is logged after the capture file is set, so it becomes the file's
        // first captured line.
        LogEx.setCaptureFile(file.getPath());
        mbCatching = true;
        LogEx.i(LOG_TAG, "debug log started");
    }

    public synchronized void stopDebugLog()
    {
        // Logged before capture is cleared, so the stop message is the last line written to the
        // file.
        LogEx.i(LOG_TAG, "debug log stopped");
        LogEx.setCaptureFile(null);
        mbCatching = false;
    }

    public boolean isCatchingDebugLog()
    {
        return mbCatching;
    }

    /**
     * The listener is called directly on the pool thread that runs the upload.
     */
    public void uploadDebugLog(DebugLogReq req, final OnDebugLogUploadReturnListener listener)
    {
        upload(DEBUG_LOG_PATH, req, null, new IResult()
        {
            @Override
            public void onResult(String strCode, String strMsg)
            {
                listener.OnDebugLogUploadReturn(strCode, strMsg);
            }
        });
    }

    public void uploadDebugLog(DebugLogReq req, final DebugLogCallBack callBack)
    {
        upload(DEBUG_LOG_PATH, req, null, new IResult()
        {
            @Override
            public void onResult(String strCode, String strMsg)
            {
                // On success the status becomes JSON; for example, status 200 gives
                // {"status":"200"}. A failure joins the code and the message with a space, as in
                // "-1 no log file".
                if ("0".equals(strCode))
                {
                    callBack.debugLogRequestSuccess("{\"status\":\"" + strMsg + "\"}");
                }
                else
                {
                    callBack.debugLogRequestFail(strCode + " " + strMsg);
                }
            }
        });
    }

    public void uploadUserFeedBack(UserFeedBackReq req, final OnUploadUserFeedBackReturnListener listener)
    {
        // Passing the feedback text selects the feedbackinfo part; a null from getFeedbackinfo
        // would make upload attach log files instead.
        upload(FEEDBACK_PATH, req, req.getFeedbackinfo(), new IResult()
        {
            @Override
            public void onResult(String strCode, String strMsg)
            {
                listener.OnUserFeedBackUploadReturn(strCode, strMsg);
            }
        });
    }

    private interface IResult
    {
        void onResult(String strCode, String strMsg);
    }

    /**
     * Posts the client facts and either the feedback text or the log files.
     */
    private void upload(final String strPath, final DebugLogReq req, final String strFeedback, final IResult result)
    {
        // The server is read on the calling thread, so a later setSeverAndPort does not redirect
        // an upload that is already submitted.
        final String strServer = mstrServer;
        ThreadPoolMgr.getInstance().getThreadPool(LOG_TAG, 1).submit(new Runnable()
        {
            @Override
            public void run()
            {
                if (null == strServer)
                {
                    result.onResult("-1", "log server not set");
                    return;
                }
                // Each upload carries the terminal type, app name and version, whatever the path.
                FormDataBuilder builder = FormDataBuilder.create()
                        .addPartParameter("terminalType", req.getTerminalType())
                        .addPartParameter("appName", req.getAppName())
                        .addPartParameter("appVersion", req.getAppVersion());
                if (null != strFeedback)
                {
                    builder.addPartParameter("feedbackinfo", strFeedback);
                }
                else
                {
                    List<File> files = logFiles(req.getLogFilePath());
                    if (files.isEmpty())
                    {
                        result.onResult("-1", "no log file");
                        return;
                    }
                    try
                    {
                        // All files go under the same part name "file"; one file that fails to
                        // read stops the whole upload, and its IOException text becomes the
                        // message.
                        for (File file : files)
                        {
                            builder.addPartFile("file", file);
                        }
                    }
                    catch (IOException e)
                    {
                        result.onResult("-1", e.toString());
                        return;
                    }
                }
                HttpRequest request = new HttpRequest("Post", strServer + strPath, builder.build());
                request.addHeader("Content-Type", builder.getContentTypeHeader());
                // The response is awaited here on the pool thread, so the result callback follows
                // the send.
                HttpResponse response = HttpDownloadHelper.send(request);
                if (null == response)
                {
                    result.onResult("-1", "no response from " + strServer);
                }
                else if (response.getStatusCode() / 100 == 2)
                {
                    result.onResult("0", String.valueOf(response.getStatusCode()));
                }
                else
                {
                    result.onResult(String.valueOf(response.getStatusCode()), response.getBody());
                }
            }
        });
    }

    /**
     * @param strPath a file, a folder (its files) or empty for the debug log folder
     */
    private static List<File> logFiles(String strPath)
    {
        File path = new File(StringUtil.isEmptyString(strPath)
                ? ConfigMgr.getLogFilePath(ConfigMgr.mstrDebugLogFilePath) : strPath);
        List<File> files = new ArrayList<File>();
        // A path that is not a directory, including one that does not exist, is tried as a single
        // file. listFiles can return null, which the loop condition allows for.
        File[] children = path.isDirectory() ? path.listFiles() : new File[] {path};
        for (int i = 0; null != children && i < children.length; i++)
        {
            // Only regular files are kept; subfolders are not searched.
            if (children[i].isFile())
            {
                files.add(children[i]);
            }
        }
        // An empty list makes upload report "no log file" without sending anything.
        return files;
    }
}
