/*
 * Makes the app's calls to the offline video API and runs the box download built on their results.
 * post adds the sign-in fields and a signature to the params, sends them on a new thread and hands
 * the code and body back on the main looper. getResourceDetail and getResourceLinkByBatch parse
 * replies with Gson and keep the last successful detail and link list in the singleton.
 * startJDDownload builds a request from that stored list, so links must be fetched first.
 * BTDownloadMgrHandler then drives the path, disk-name and task steps and forwards replies to the
 * screen named in the request's tag.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.net.AesEncoder;
import com.talletia.xinghomecloud.xhcc.net.HttpPoster;
import com.talletia.xinghomecloud.xhcc.net.HttpResult;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.ui.main.online.BTDownloadDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.SearchAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadJDDownloadReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceDetailInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceDetailReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkByBatchReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkRsp;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线下载管理: asks the video API for a resource's detail and links, and has the box download the
 * links it got last (JD download path, then master disk name, then the task). The box's replies
 * come to its handler, registered as "BTDownloadMgr", which hands them on to the screen the
 * download was started from.
 */
public class BTDownloadMgr
{
    private static final String TAG = BTDownloadMgr.class.getSimpleName();

    private static final String API_URL = "http://openapi.innonetwork.com:8080/cloud/v2/videos/offline/";

    /**
     * Created lazily in getInstance and never reassigned, so every screen shares the stored detail
     * and links.
     */
    private static BTDownloadMgr instance;

    /**
     * Built on the main looper, so API replies and box replies are both handled on the main
     * thread.
     */
    private final Handler mHandler = new BTDownloadMgrHandler();

    private final Gson mGson = new Gson();

    private BTDownloadResourceDetailInfo mDetailInfo = new BTDownloadResourceDetailInfo();

    /**
     * Each successful link reply replaces this list rather than adding to it; startJDDownload
     * reads it.
     */
    private ArrayList<BTDownloadResourceLinkInfo> mLinkInfos = new ArrayList<BTDownloadResourceLinkInfo>();

    /** The download being added (its tag names the screen told of it), null when none. */
    private BTDownloadJDDownloadReq mJDDownloadReq;

    /**
     * Passed as the last argument of the multi-link download, where the single-link call passes
     * the tag.
     */
    private String mResourceId;

    /**
     * Set from the path reply and read when the disk-name reply comes.
     */
    private HashMap<String, String> mPathMap;

    public static synchronized BTDownloadMgr getInstance()
    {
        if (instance == null)
        {
            instance = new BTDownloadMgr();
        }
        return instance;
    }

    public BTDownloadResourceDetailInfo getBTDownloadResourceDetailInfo()
    {
        return mDetailInfo;
    }

    public ArrayList<BTDownloadResourceLinkInfo> getBTDownloadResourceLinkInfo()
    {
        return mLinkInfos;
    }

    public void getResourceDetail(BTDownloadResourceDetailReq req, final OnBTDownloadResourceDetailReturnListener listener)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("resource_id", req.getRequest_type());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        post("resource_detail", params, new Reply()
        {
            @Override
            public void onReply(String returnCode, String body)
            {
                // post turns an empty body into "{}", so fromJson yields an object here and
                // getErr_msg falls back to its "" default.
                BTDownloadResourceDetailInfo info = mGson.fromJson(body, BTDownloadResourceDetailInfo.class);
                // On any other code the last good detail is kept; the listener still gets the code
                // and the refusal text.
                if ("0".equals(returnCode))
                {
                    mDetailInfo = info;
                }
                listener.OnBTDownloadResourceDetailReturn(returnCode, info.getErr_msg());
            }
        });
    }

    public void getResourceLinkByBatch(BTDownloadResourceLinkByBatchReq req, final OnBTDownloadResourceLinkReturnListener listener)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("resource_id", req.getRequest_type());
            params.put("index", req.getIndex());
            params.put("count", req.getCount());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        post("resource_link_by_batch", params, new Reply()
        {
            @Override
            public void onReply(String returnCode, String body)
            {
                BTDownloadResourceLinkRsp rsp = mGson.fromJson(body, BTDownloadResourceLinkRsp.class);
                // The links value in the reply is parsed a second time into the list. If it is
                // missing, the previous list stays in place.
                if ("0".equals(returnCode) && rsp.getLinks() != null)
                {
                    mLinkInfos = mGson.fromJson(rsp.getLinks(), new TypeToken<ArrayList<BTDownloadResourceLinkInfo>>()
                    {
                    }.getType());
                }
                listener.OnBTDownloadResourceLinkReturn(returnCode, rsp.getErr_msg());
            }
        });
    }

    /**
     * Has the box download the links got last: one link as one task, more as one task of
     * episodes. "0" means the box was asked; its answer reaches the screen's handler.
     */
    public void startJDDownload(String resourceId, String poster, String name, OnBTDownloadJDDownloadReturnListener listener)
    {
        // With no stored links (none fetched, or the last fetch got none) this fails at once with
        // code -1 and never calls the box.
        if (mLinkInfos.isEmpty())
        {
            listener.OnBTDownloadJDDownloadReturn("-1", "no link");
            return;
        }
        mResourceId = resourceId;
        // Example: three links make a multi request whose three lists hold each link's URL, name
        // and index in order. One link makes a single request, which uses linkurl; its lists are
        // filled all the same.
        mJDDownloadReq = new BTDownloadJDDownloadReq(mLinkInfos.size() == 1 ? BTDownloadJDDownloadReq.STR_JDDOWNLOAD
                : BTDownloadJDDownloadReq.STR_JDDOWNLOAD_MUTI);
        mJDDownloadReq.setName(name);
        mJDDownloadReq.setPoster_img(poster);
        mJDDownloadReq.setLinkurl(mLinkInfos.get(0).getBt_link());
        mJDDownloadReq.setLstlinkurl(new ArrayList<String>());
        mJDDownloadReq.setLstname(new ArrayList<String>());
        mJDDownloadReq.setLstepisode(new ArrayList<Integer>());
        for (BTDownloadResourceLinkInfo link : mLinkInfos)
        {
            mJDDownloadReq.getLstlinkurl().add(link.getBt_link());
            mJDDownloadReq.getLstname().add(link.getName());
            mJDDownloadReq.getLstepisode().add(link.getIndex());
        }
        // The detail screen lies over the search results while it is open.
        String detail = BTDownloadDetailActivity.class.getSimpleName();
        // The tag names the screen whose handler gets the replies, chosen by looking in the same
        // handler map this manager registers in just below.
        mJDDownloadReq.setTag(MyApplication.getInstance().getCache().getHandlerMap().containsKey(detail) ? detail
                : SearchAdapter.class.getSimpleName());
        // Registered before the query is sent, so the reply to the prefixed TAG finds this
        // handler.
        MyApplication.getInstance().getCache().getHandlerMap().put(TAG, mHandler);
        ListenerHolder.getListener().startResponseTimer(20000L);
        BackupManager.queryJDPathInfo(AppUtils.prefixWithId(TAG));
        // "0" only means the query was sent. The box's answers, failures included, come later
        // through the handler.
        listener.OnBTDownloadJDDownloadReturn("0", "");
    }

    /**
     * Posts the signed request to the video API in the background; its code ("0" or the
     * refusal's) and body come back on the main thread.
     */
    public void post(final String api, final JSONObject params, final Reply reply)
    {
        try
        {
            // The caller's JSONObject is changed in place: these keys and the signature are added
            // to it.
            params.put("app_key", "YOUR_APP_KEY");
            params.put("access_token", SdkConfig.lastMessage);
            // Milliseconds since the epoch, as a string.
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // Signed before the signature is added, as the screens sign theirs.
            params.put("signature", AesEncoder.encrypt("YOUR_APP_SECRET", params.toString()));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Each call starts a new thread, so several requests can run at once and their replies can
        // come back in any order.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                final HttpResult result = HttpPoster.post(API_URL + api, params.toString());
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        LogEx.d(TAG, api + " err_code:" + result.getErrorCode());
                        // An empty error code counts as "0", and an empty body is passed on as
                        // "{}" so the JSON parsers get an object.
                        reply.onReply(TextUtils.isEmpty(result.getErrorCode()) ? "0" : result.getErrorCode(),
                                TextUtils.isEmpty(result.getBody()) ? "{}" : result.getBody());
                    }
                });
            }
        }).start();
    }

    public interface Reply
    {
        void onReply(String returnCode, String body);
    }

    /**
     * The box's answers to the download: the JD paths lead to the master disk name, that to the
     * task; every other answer ends the download and goes on to the screen.
     */
    private final class BTDownloadMgrHandler extends Handler
    {
        BTDownloadMgrHandler()
        {
            super(Looper.getMainLooper());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            // Replies are ignored while no download is in progress, that is before the first
            // startJDDownload and after a reply that ended one.
            if (mJDDownloadReq == null)
            {
                return;
            }
            // Read before the switch because the failure branches clear mJDDownloadReq.
            String screen = mJDDownloadReq.getTag();
            switch (msg.what)
            {
                case 261:
                    mPathMap = (HashMap<String, String>) msg.obj;
                    BackupManager.queryMasterDiskName(AppUtils.prefixWithId(TAG));
                    // Not forwarded; the screen only hears of the later steps.
                    return;
                case 259:
                    // The disk name is cut to its last path segment to find its JD path. A null
                    // map or no match leads to the branch below that adds nothing.
                    String path = mPathMap == null ? null : mPathMap.get(FileUtils.getLastPathSegment((String) msg.obj));
                    if (path != null)
                    {
                        path += DownloadActivity.BT_DOWNLOAD_PATH;
                        mJDDownloadReq.setDownloadpath(path);
                        if (BTDownloadJDDownloadReq.STR_JDDOWNLOAD.equals(mJDDownloadReq.getRequest_type()))
                        {
                            BackupManager.startJDDownload(mJDDownloadReq.getLinkurl(), path, mJDDownloadReq.getPoster_img(),
                                    mJDDownloadReq.getName(), AppUtils.prefixWithId(TAG));
                        } else
                        {
                            BackupManager.startJDMutiDownload(mJDDownloadReq.getLstlinkurl(), path, mJDDownloadReq.getPoster_img(),
                                    mJDDownloadReq.getLstname(), mJDDownloadReq.getLstepisode(), mResourceId);
                        }
                        // The request is kept. The box's answer to the task then comes through the
                        // default branch, which ends the download and forwards the answer.
                        break;
                    }
                    // No JD path on the master disk: nothing is added.
                    ListenerHolder.getListener().stopResponseTimer();
                    // The disk-name reply is still forwarded to the screen after this.
                    mJDDownloadReq = null;
                    break;
                default:
                    mJDDownloadReq = null;
                    break;
            }
            // Every reply except the path map reaches the screen the tag names, including the
            // disk-name reply that started a task.
            AppUtils.dispatchMessage(msg, screen);
        }
    }

    public interface OnBTDownloadResourceDetailReturnListener
    {
        void OnBTDownloadResourceDetailReturn(String strReturnCode, String strErrorMessage);
    }

    public interface OnBTDownloadResourceLinkReturnListener
    {
        void OnBTDownloadResourceLinkReturn(String strReturnCode, String strErrorMessage);
    }

    public interface OnBTDownloadJDDownloadReturnListener
    {
        void OnBTDownloadJDDownloadReturn(String strReturnCode, String strErrorMessage);
    }
}
