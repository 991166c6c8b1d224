/*
 * A Handler that receives UpdateUIParam results on its looper's thread and routes them to a
 * CommonListDataLoader. A message is handled only if SessionMgr reports its session code as valid,
 * and that session is finished before any UI work. A non-zero error code is first passed to the
 * loader's network-error check. The message code then selects the prepare-data-error path for
 * codes 2, 3 and 7, no action for code 4, and the data-response path for every other code.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;

class CommonListDataLoaderHandler extends Handler
{
	final CommonListDataLoader loader;
	CommonListDataLoaderHandler(CommonListDataLoader loader){
		this.loader = loader;
	}
    @Override
    public void handleMessage(Message msg)
    {
        // instanceof is also false for a null obj, so null objects are rejected here.
        if (!(msg.obj instanceof UpdateUIParam))
        {
            LogEx.w("CommonListDataLoader", "msg.obj not instanceof UpdateUIParam:"
                    + msg.obj);
            return;
        }
        UpdateUIParam param = (UpdateUIParam) msg.obj;
        
        if (param == null)
        {
            LogEx.w("CommonListDataLoader", "param is null.");
            return;
        }
        
        // 对于异步请求要看SessionID是否有效
        // 判断session是否有效
        LogEx.d("CommonListDataLoader", " session id=" + param.getSessionCode());
        // Results that belong to a session SessionMgr no longer considers valid are dropped
        // without touching the UI.
        if (!SessionMgr.getInstance().isSessionValid(param.getSessionCode()))
        {
            LogEx.w("CommonListDataLoader", "Invalid session id=" + param.getSessionCode());
            return;
        }
        
        // 关闭session
        LogEx.d("CommonListDataLoader", "getSessionCode()=" + param.getSessionCode());
        SessionMgr.getInstance().finishSession(param.getSessionCode());
        
        // 取得Msg Code
        int iMsgCode = param.getMsgCode();
        LogEx.d("CommonListDataLoader", "iMsgCode = " + iMsgCode);
        
        // 取得返回错误码
        int iErrorCode = param.getErrorCode();
        LogEx.d("CommonListDataLoader", "iErrorCode = " + iErrorCode);
        
        // 有错误码时，检测并显示网络异常信息
        if (iErrorCode != 0)
        {
            // 显示网络异常信息
            loader.checkAndShowNetWorkErrorMsg(iErrorCode);
        }
        switch (iMsgCode)
        {
            case 2:
                loader.dealUIUpdateWhenPrepareDataError(param);
                break;
            case 3:
                loader.dealUIUpdateWhenPrepareDataError(param);
                break;
            case 4:
                // Message code 4 runs neither UI update.
                break;
            case 7:
                loader.dealUIUpdateWhenPrepareDataError(param);
                break;

            default:
                loader.dealUIUpdateWhenDataResponse(param);
                break;
        }
        super.handleMessage(msg);
    }
}
