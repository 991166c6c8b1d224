/*
 * Runs one server query for a subclass and shows its result on the thread that created the loader,
 * through an Android Handler. load() resets earlier state, opens a SessionMgr session, then sends
 * the request built by getRequest() either directly through CommonDataAccesser or, in QCS mode,
 * via dealLoadDataTask, inline or queued to ProcessMessageThread. Responses pass through
 * ProcessRspMsg/dealDataResponseMsg, which drop messages whose session is no longer valid and, in
 * raw mode, apply onParseResult. The Handler finishes the session and calls showView. Static weak
 * references hold a loading listener and a network-check callback shared by every loader, and a
 * static weak list of all loaders lets clearAllLoaderInstance clear them together.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr.ISessionTimeOut;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr.SessionData;
import com.talletia.iptvclient.android.androidsdk.common.SessionUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;
import com.talletia.iptvclient.android.androidsdk.operation.common.ProcessMessageThread;
import com.talletia.iptvclient.android.androidsdk.operation.common.ProcessMessageThread.IProcessMessageThread;
import com.talletia.iptvclient.android.androidsdk.operation.common.ProcessMessageThread.ThreadMessageData;
import com.talletia.iptvclient.android.androidsdk.operation.datasource.CommonDataAccesser;
import com.talletia.iptvclient.android.androidsdk.operation.datasource.ICommonDataProcess;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询类
 */
public abstract class CommonDataLoader implements ISessionTimeOut,
		IProcessMessageThread, ICommonDataProcess {

	// --------------------------------------------
	// 静态常量定义
	// --------------------------------------------
	private static final String LOG_TAG = "CommonDataLoader";

	/**
	 * Loading listener shared by all loaders. It is held weakly, so once it is collected or was
	 * never set, start and stop notifications are skipped.
	 */
	private static WeakReference<ICommonDataLoader> m_instanceICommonDataLoader = null;
	/**
	 * Network-check callback shared by all loaders. When it is absent, checkNetWorkAvaiable
	 * reports the network as available and no error message is shown.
	 */
	private static WeakReference<ICommonDataLoaderNetWorkCheck> m_instanceICommonDataLoaderNetWorkCheck = null;

	// 所有的数据查询类实例
	private static List<WeakReference<CommonDataLoader>> mlistInstance = new ArrayList<WeakReference<CommonDataLoader>>();

	/**
	 * Replaces the listener for every loader at once, since the field is static; each call wraps
	 * the argument in a new weak reference.
	 */
	public static void setICommonDataLoaderInstance(
			ICommonDataLoader instanceICommonDataLoader) {
		m_instanceICommonDataLoader = new WeakReference<ICommonDataLoader>(
				instanceICommonDataLoader);
	}

	/**
	 * Replaces the network-check callback for every loader; the previous reference is simply
	 * dropped.
	 */
	public static void setICommonDataLoaderNetWorkCheckInstance(
			ICommonDataLoaderNetWorkCheck instanceICommonDataLoaderNetWorkCheck) {
		m_instanceICommonDataLoaderNetWorkCheck = new WeakReference<ICommonDataLoaderNetWorkCheck>(
				instanceICommonDataLoaderNetWorkCheck);
	}

	// 标识one thread model下当前是否有查询正在进行
	private static boolean mbIsThreadDoQuery = false;

	// --------------------------------------------
	// 变量定义
	// --------------------------------------------
	// 字段列表
	private List<String> mlistResultFields = new ArrayList<String>();
	// 数据访问对象
	private CommonDataAccesser mDataAccesser = null;
	// guid用来目标接口调用关系
	private String m_strGUID = SessionUtil.genSessionID();
	// 是否需要NetWorkCheck标识
	private boolean mbNeedDoNetWorkCheckFlag = true;
	// 是否调用目标接口标识
	private boolean mbIsDoUIInterfaceInstanceFlag = true;
	// 缓存应答头数据
	private Map<String, Object> mmapResponseHeadFieldValues = new HashMap<String, Object>();

	/**
	 * getters of ResponseHeadFieldValues
	 * 
	 * @return 应答头域数据
	 */
	public Map<String, Object> getResponseHeads() {
		// Returns the live map, not a copy. clear() empties it and each valid response in
		// dealDataResponseMsg replaces its contents.
		return this.mmapResponseHeadFieldValues;
	}

	// 当前查询会话的ID
	private String mstrSessionId = null;

	// ---------------------------------------------
	// 接口定义
	// ---------------------------------------------

	/**
	 * 指定要获取的字段列表
	 * 
	 * @param listResultFields
	 *            指定要获取的字段列表
	 */
	public CommonDataLoader(List<String> listResultFields) {
		LogEx.d(LOG_TAG, "CommonDataLoader=" + this
				+ ",listResultFields=" + listResultFields);

		// A null field list is only logged, so the query runs with an empty field list.
		if (listResultFields != null) {
			mlistResultFields.clear();
			mlistResultFields.addAll(listResultFields);
		} else {
			LogEx.w(LOG_TAG, "listResultFields is null!");
		}
		LogEx.d(LOG_TAG, "new DataAccesser with mhandlerShowDataInUIHandler="
				+ mhandlerShowDataInUIHandler);
		// Instance field initializers run before the constructor body, so the Handler is already
		// created here. A no-argument Handler binds to the current thread's Looper, so the loader
		// must be constructed on a Looper thread, normally the UI thread.
		mDataAccesser = new CommonDataAccesser(mhandlerShowDataInUIHandler);
		LogEx.d(LOG_TAG, "mDataAccesser=" + mDataAccesser + ", with mhandlerShowDataInUIHandler=" + this.mhandlerShowDataInUIHandler);
		// Registers this loader as the accessor's callback target for query results.
		mDataAccesser.setICommonDataAccesser(this);
		// Records the loader in the static weak list used by releaseExpiredData and
		// clearAllLoaderInstance.
		addInstance(this);
	}

	/**
	 * 指定要获取的字段列表
	 * 
	 * @param listResultFields
	 *            指定要获取的字段列表
	 */
	public CommonDataLoader(List<String> listResultFields, int iCacheFileLive) {
		LogEx.d(LOG_TAG, "CommonDataLoader=" + this
				+ ",listResultFields=" + listResultFields);

		if (listResultFields != null) {
			mlistResultFields.clear();
			mlistResultFields.addAll(listResultFields);
		} else {
			LogEx.w(LOG_TAG, "listResultFields is null!");
		}
		LogEx.d(LOG_TAG, "new DataAccesser with mhandlerShowDataInUIHandler="
				+ mhandlerShowDataInUIHandler);
		// Same as the other constructor except that iCacheFileLive is passed on to the accessor.
		mDataAccesser = new CommonDataAccesser(mhandlerShowDataInUIHandler, iCacheFileLive);
		LogEx.d(LOG_TAG, "mDataAccesser=" + mDataAccesser + ", with mhandlerShowDataInUIHandler=" + this.mhandlerShowDataInUIHandler);
		mDataAccesser.setICommonDataAccesser(this);
		addInstance(this);
	}

	/**
	 * get query request obj
	 * 
	 * @return Request!
	 */
	public abstract BaseRequest getRequest();

	/**
	 * show query result in ui Thread context
	 * 
	 * @param request
	 *            query request
	 * @param response
	 *            query response
	 */
	public abstract void showView(BaseRequest request, BaseResponse response);

	/***
	 * reset the view
	 */
	public abstract void resetView();

	/**
	 * update response
	 * 
	 * @param response
	 *            response data
	 */
	public void onUpdateRsp(BaseResponse response) {
	}

	/**
	 * parse the result into a object result
	 * 
	 * @param mapItemData
	 *            单条遍历数据
	 * @return 结果对象
	 */
	public ResponseParseResult onParseResult(Map<String, Object> mapItemData) {
		// The default returns null. In raw mode a null result empties the data list and keeps the
		// response's own code and message.
		return null;
	}

	/**
	 * 设置工作模式
	 */
	public void setRawMode(boolean bIsRawMode) {
		LogEx.i(LOG_TAG, "bIsRawMode=" + bIsRawMode);
		// Raw mode changes dealDataResponseMsg: non-zero result codes are no longer returned early
		// as errors, and onParseResult is applied to the first data item.
		mDataAccesser.setRawMode(bIsRawMode);
	}

	/**
	 * 设置错误码key的别名
	 */
	public void setErrorCodeKey(String strErrorCodeKey) {
		LogEx.d(LOG_TAG, "strErrorCodeKey=" + strErrorCodeKey);
		mDataAccesser.setErrorCodeKey(strErrorCodeKey);
	}

	/**
	 * 设置表示成功的错误码值
	 */
	public void setErrorCodeOK(int iErrorCode) {
		mDataAccesser.setErrorCodeOK(iErrorCode);
	}

	/**
	 * 获得有值标志
	 */
	public String getNotNullMarkKeyWord() {
		return mDataAccesser.getNotNullMarkKeyWord();
	}

	/**
	 * 设置有值标志
	 * 
	 * @param strNotNullMarkKeyWord
	 */
	public void setNotNullMarkKeyWord(String strNotNullMarkKeyWord) {
		mDataAccesser.setNotNullMarkKeyWord(strNotNullMarkKeyWord);
	}

	/**
	 * 设置是否调用目标接口
	 * 
	 * @param mbIsDoUIInterfaceInstanceFlag
	 */
	public void setIsDoUIInterfaceInstanceFlag(
			boolean mbIsDoUIInterfaceInstanceFlag) {
		// When false, notifyLoadingDataStart and notifyLoadingDataStop do nothing for this loader.
		this.mbIsDoUIInterfaceInstanceFlag = mbIsDoUIInterfaceInstanceFlag;
	}

	/**
	 * 设置是否需要NetWorkCheck
	 * 
	 * @param mbNeedDoNetWorkCheckFlag
	 */
	public void setNeedDoNetWorkCheckFlag(boolean mbNeedDoNetWorkCheckFlag) {
		// When false, checkAndShowNetWorkErrorMsg shows nothing; checkNetWorkAvaiable is still
		// consulted in load.
		this.mbNeedDoNetWorkCheckFlag = mbNeedDoNetWorkCheckFlag;
	}

	/**
	 * 获取是否调用目标接口
	 * 
	 * @return mbIsDoUIInterfaceInstanceFlag
	 */
	public boolean getIsDoUIInterfaceInstanceFlag() {
		return this.mbIsDoUIInterfaceInstanceFlag;
	}

	/**
	 * 加载数据
	 * 
	 * @return 错误代码
	 */
	public int load() {
		// Returns -1 when getRequest() yields null, the network-check code when the network is
		// unavailable, or the accessor's code when query fails. Otherwise it returns 0, including
		// when the task is only queued or when the QCS path failed and the error was sent to the
		// Handler.
		LogEx.d(LOG_TAG, "commondataloader begin load data!");
		// 先Clear
		this.clear();

		// 创建会话
		if (mstrSessionId == null) {
			// clear() has just set the session id to null, so each load creates a fresh session
			// here.
			BaseRequest baseRequest = getRequest();
			// Shutdown config is reset to false on every load and set to true only when the
			// request asks for it.
			HttpDownloadHelper.setShutDownConfig(false);
			if(baseRequest == null) {
				LogEx.w(LOG_TAG,"request is null!");
				return -1;
			}
			if(baseRequest.getShutdownState()){
				HttpDownloadHelper.setShutDownConfig(baseRequest.getShutdownState());
			}
			// Extra success codes are registered with the accessor; dealDataResponseMsg also
			// checks the request's own list.
			List<Integer> otherSucessResultCodes = baseRequest.getOtherSucessResultCodes();
			if (otherSucessResultCodes != null && !otherSucessResultCodes.isEmpty()) {
				for (Integer resultCode : otherSucessResultCodes) {
					mDataAccesser.addOtherSuccessResultCode(resultCode);
				}
			}

			LogEx.d(LOG_TAG, "request.getMsgCode() = " + baseRequest.getMsgCode());
			LogEx.d(LOG_TAG, "mstrSessionId = " + mstrSessionId);
			SessionData sessionData = new SessionData();
			sessionData.m_objUserData = baseRequest;
			// With no positive timeout, the session is created with SessionMgr defaults and no
			// request attached. Otherwise the request is stored as session data with its timeout,
			// so onSessionTimeOut can rebuild an error response from it.
			if(baseRequest.getTimeoutInterval() <= 0){
				mstrSessionId = SessionMgr.getInstance().createSession(this);
			}else{
				mstrSessionId = SessionMgr.getInstance().createSession(this, sessionData, baseRequest.getTimeoutInterval());					
			}
		}

		LogEx.d(LOG_TAG, "mstrSessionId=" + mstrSessionId);

		if (AndroidSDKMgr.getUseQCS()) {

			// 由于使用QCS，不能每次都用同步的方式查询了，如果有正在进行的线程，就异步发起查询任务
			LogEx.d(LOG_TAG, "mbIsThreadDoQuery=" + mbIsThreadDoQuery);
			// While the static flag reports a query in progress, the task is queued to
			// ProcessMessageThread, which later calls processMsg. Otherwise it runs inline on the
			// calling thread.
			if (mbIsThreadDoQuery) {
				// 添加任务进入队列
				startThreadTask();
			} else {
				// dealLoadDataTask returns non-null only on failure. The error parameter goes to
				// the Handler with code 5, which finishes the session and shows the error.
				Object objUpdateUIParam = dealLoadDataTask();
				if (objUpdateUIParam != null) {
					Message msg = mhandlerShowDataInUIHandler.obtainMessage();
					msg.what = 5;
					((UpdateUIParam) objUpdateUIParam).setMsgCode(msg.what);
					msg.obj = objUpdateUIParam;
					msg.sendToTarget();
				}

			}
		} else {
			// getRequest() is called a second time here, so subclasses must return a usable
			// request on every call.
			BaseRequest request = this.getRequest();
			if (request == null) {
				LogEx.w(LOG_TAG, "request is null!");
				return -1;
			}
			// 设置SessionID
			request.setSessionId(mstrSessionId);

			// 检查网络是否OK
			int iReturnCode = checkNetWorkAvaiable(request.getMsgCode());
			// An unavailable network yields ErrCode.getErrCode(msgCode, 9). The code is shown
			// through the callback and returned without querying.
			if (iReturnCode != 0) {
				LogEx.w(LOG_TAG, "network not avaiable,iRet=" + iReturnCode);
				checkAndShowNetWorkErrorMsg(iReturnCode);
				return iReturnCode;
			} else {
				LogEx.d(LOG_TAG, "network avaiable,iReturnCode=" + iReturnCode);
			}

			iReturnCode = mDataAccesser.query(request, mlistResultFields);
			if (0 != iReturnCode) {
				return iReturnCode;
			}

			// The start notification is sent only after the accessor accepts the query.
			this.notifyLoadingDataStart();
		}
		return 0;
	}

	/**
	 * 销毁函数
	 */
	public void destroy() {
		// Sends the stop notification, then releases the accessor. It does not call clear(), so
		// the session and view are left as they are.
		LogEx.d(LOG_TAG, "commondataloader do destroy!");
		this.notifyLoadingDataStop();
		mDataAccesser.destroy();
	}

	/**
	 * 清除相关数据
	 */
	public void clear() {
		// Order matters: the view is reset, then the session is finished. Responses carrying the
		// old id then fail the isSessionValid checks once SessionMgr no longer reports it valid.
		// Finally the accessor and cached head values are reset.
		LogEx.d(LOG_TAG, "commondataloader do clear!");
		this.resetView();
		if (mstrSessionId != null) {
			SessionMgr.getInstance().finishSession(mstrSessionId);
			mstrSessionId = null;
		}
		mDataAccesser.reset();
		mmapResponseHeadFieldValues.clear();
		this.notifyLoadingDataStop();

	}

	// -----------------------------------------------
	// 支持某些子类可能需要返回应答头中的数据
	public List<String> getResponseHeadFieldList() {
		// The default requests no response-head fields; dealLoadDataTask passes this list to the
		// accessor before each query.
		return null;
	}

	// -----------------------------------------------
	// 抽象接口定义在UI
	// -----------------------------------------------
	public interface ICommonDataLoader {
		/**
		 * called while loading start
		 * 
		 * @param strUniqueNo
		 * @param obj
		 */
		public void onStartLoadingData(String strUniqueNo, Object obj);

		/**
		 * called while loading end
		 * 
		 * @param strUniqueNo
		 */
		public void onStopLoadingData(String strUniqueNo);
	};

	/**
	 * Consulted by checkNetWorkAvaiable before a query and by checkAndShowNetWorkErrorMsg after an
	 * error code appears.
	 */
	public interface ICommonDataLoaderNetWorkCheck {
		/**
		 * 检查网络是否可用，如果没有实现，函数应返回true
		 */
		public boolean onCheckIsNetWorkAvailable();

		/**
		 * 检查网络错误是否需要弹出错误信息
		 * 
		 * @param iErrorCode
		 *            错误代码
		 * @return 是否需要显示错误信息
		 */
		public boolean onCheckIsNetWorkErrorCode(int iErrorCode);

		/**
		 * 显示网络错误信息
		 * 
		 * @param iErrorCode
		 *            错误代码
		 */
		public void onShowNetWorkErrorMsg(int iErrorCode);
	}

	// --------------------------------------------
	// ISessionTimeOut接口实现
	// --------------------------------------------
	public boolean onSessionTimeOut(String strSessionId) {
		// Returns false for an invalid session, missing session data or missing request. Otherwise
		// it sends the stop notification and posts showView with a timeout response to the
		// Handler's thread.
		LogEx.d(LOG_TAG, "sessionid=" + strSessionId);
		if (!SessionMgr.getInstance().isSessionValid(strSessionId)) {
			LogEx.w(LOG_TAG, "check Invalid sessionid=" + strSessionId);
			return false;
		}

		// 发送结束数据加载通知
		this.notifyLoadingDataStop();
		SessionData sessionData = SessionMgr.getInstance().getSessionData(
				strSessionId);
		if (sessionData == null) {
			LogEx.w(LOG_TAG, "session data is null,Invalid sessionid="
					+ strSessionId);
			return false;
		}

		// The request is stored as session data by load when a timeout is given, and in QCS mode
		// by dealLoadDataTask.
		final BaseRequest request = (BaseRequest) sessionData.m_objUserData;
		if (request == null) {
			LogEx.w(LOG_TAG, "request is null.");
			return false;
		}

		Message msg = mhandlerShowDataInUIHandler.obtainMessage();
		msg.what = 7;

		UpdateUIParam updateUIParam = new UpdateUIParam(
				7,
				ErrCode.getErrCode(request.getMsgCode(), 3), "time out");
		updateUIParam.setMsgCode(7);
		updateUIParam.setSessionCode(strSessionId);

		// The timeout code is ErrCode.getErrCode(msgCode, 3), the same value placed in the update
		// parameter above.
		final BaseResponse rsp = new BaseResponse();
		rsp.setResultCode(ErrCode.getErrCode(request.getMsgCode(), 3));
		rsp.setErrorMsg("time out");
		// 调用更新UI
		mhandlerShowDataInUIHandler.post(new Runnable() {
			public void run() {
				showView(request, rsp);
			}
		});

		return true;
	}

	// --------------------------------------------
	// 主线程handler
	// --------------------------------------------
	Handler mhandlerShowDataInUIHandler = new Handler() {
		// Runs on the Looper thread the loader was created on. Only UpdateUIParam objects whose
		// session is still valid reach showView.
		public void handleMessage(Message msg) {
			LogEx.d(LOG_TAG, "CommonDataLoader=" + CommonDataLoader.this + ",mhandlerShowDataInUIHandler=" +
					CommonDataLoader.this.mhandlerShowDataInUIHandler);
			if (!(msg.obj instanceof UpdateUIParam)) {
				LogEx.w(LOG_TAG, "msg.obj not instanceof UpdateUIParam:"
						+ msg.obj);
				return;
			}

			UpdateUIParam updateUIParam = (UpdateUIParam) msg.obj;
			if (null == updateUIParam) {
				LogEx.w(LOG_TAG, "param is null!");
				return;
			}

			int iMsgCode = updateUIParam.getMsgCode();
			LogEx.d(LOG_TAG, "iMsgCode = " + iMsgCode);
			LogEx.d(LOG_TAG, "sessionid=" + updateUIParam.getSessionCode());
			if (!SessionMgr.getInstance().isSessionValid(
					updateUIParam.getSessionCode())) {
				LogEx.w(LOG_TAG, "Invalid session id="
						+ updateUIParam.getSessionCode());
				return;
			}
			// 注销会话
			SessionMgr.getInstance().finishSession(updateUIParam.getSessionCode());

			// The session is finished before showing, so a later message with the same id is
			// dropped at the validity check above once SessionMgr treats it as invalid.
			int iErrorCode = updateUIParam.getErrorCode();
			LogEx.d(LOG_TAG, "iErrorCode = " + iErrorCode);
			if (iErrorCode != 0) {
				// 检查网络错误信息
				checkAndShowNetWorkErrorMsg(iErrorCode);
			}
			LogEx.d(LOG_TAG, "iMsgCode = " + iMsgCode);
			// Network errors are reported first, then the subclass view is updated with the
			// request and response carried in the parameter.
			dealUIUpdateWhenDataResponse(updateUIParam);
			super.handleMessage(msg);
		}
	};

	/**
	 * 数据查询返回，调用更新UI事件
	 * 
	 * @param updateUIParam
	 */
	final void dealUIUpdateWhenDataResponse(UpdateUIParam updateUIParam) {
		// 检查参数是否有效
		if (updateUIParam == null) {
			// Without message data, showView is not called at all; the timeout path calls showView
			// directly instead.
			LogEx.w(LOG_TAG, "param is null.");
			return;
		}

		if (updateUIParam.getMessageData() == null) {
			LogEx.w(LOG_TAG, "param.getMessageData() is null.");
			return;
		}

		this.showView(updateUIParam.getMessageData().getRequest(),
				updateUIParam.getMessageData().getResponse());
	}

	/**
	 * 网络错误时检查是否需要进行错误信息提示
	 * 
	 * @param iErrorCode
	 */
	final void checkAndShowNetWorkErrorMsg(int iErrorCode) {
		// The callback decides whether a code counts as a network error; only then is its message
		// shown.
		if (mbNeedDoNetWorkCheckFlag) { // 需要NetWorkCheck时才调用
			final ICommonDataLoaderNetWorkCheck instanceICommonDataLoaderNetWorkCheck = m_instanceICommonDataLoaderNetWorkCheck != null ? m_instanceICommonDataLoaderNetWorkCheck
					.get()
					: null;

			// 调用网络错误信息提示
			if (instanceICommonDataLoaderNetWorkCheck != null
					&& instanceICommonDataLoaderNetWorkCheck
							.onCheckIsNetWorkErrorCode(iErrorCode)) {
				LogEx.d(LOG_TAG, " network error,show error msg, iErrorCode="
						+ iErrorCode);
				instanceICommonDataLoaderNetWorkCheck
						.onShowNetWorkErrorMsg(iErrorCode);
			}
		}
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param iMsgCode
	 * @return 0 可用
	 */
	private int checkNetWorkAvaiable(int iMsgCode) {
		// A missing or collected callback returns 0, meaning available. A callback returning false
		// yields ErrCode.getErrCode(iMsgCode, 9).
		final ICommonDataLoaderNetWorkCheck instanceICommonDataLoaderNetWorkCheck = m_instanceICommonDataLoaderNetWorkCheck != null ? m_instanceICommonDataLoaderNetWorkCheck
				.get() : null;
		if (instanceICommonDataLoaderNetWorkCheck != null
				&& !instanceICommonDataLoaderNetWorkCheck
						.onCheckIsNetWorkAvailable()) {
			return ErrCode.getErrCode(iMsgCode, 9);
		}
		return 0;
	}

	// --------------------------------------------
	// 触发线程任务中
	// --------------------------------------------
	private Object dealLoadDataTask() {
		// Runs inline from load or on ProcessMessageThread through processMsg. It returns null on
		// success, after the start notification, and an error UpdateUIParam otherwise.
		BaseRequest request = getRequest();
		int iReturnCode = 0;
		if (request == null) {
			LogEx.w(LOG_TAG, "request is null!");
			// A null request yields ErrCode.getErrCode(0, 2) and skips the network check and
			// query.
			iReturnCode = ErrCode.getErrCode(0, 2);
		} else {
			LogEx.d(LOG_TAG, "request.getMsgCode() = " + request.getMsgCode());
			LogEx.d(LOG_TAG, "mstrSessionId = " + mstrSessionId);
			request.setSessionId(mstrSessionId);
			// set request into session for timeout
			SessionData sessionData = new SessionData();
			sessionData.m_objUserData = request;
			// Attaches the request to the session so a timeout can build a response for it,
			// including sessions created without data in load.
			SessionMgr.getInstance().setSessionData(mstrSessionId, this,
					sessionData);

			// 检查网络是否OK
			iReturnCode = checkNetWorkAvaiable(request.getMsgCode());
			if (iReturnCode != 0) {
				LogEx.w(LOG_TAG, "network not avaiable,iReturnCode="
						+ iReturnCode);
			} else {
				LogEx.d(LOG_TAG, "network avaiable,iReturnCode=" + iReturnCode);
				// The session timer starts only after the network check passes, so a failed check
				// never times out.
				if(request.getTimeoutInterval() <= 0){
					SessionMgr.getInstance().startSession(mstrSessionId);
				}else{
					SessionMgr.getInstance().startSession(mstrSessionId, request.getTimeoutInterval());					
				}
				// Head fields must be set before query so the accessor can capture them with the
				// response.
				mDataAccesser.setResposeHeadFields(this.getResponseHeadFieldList());
				iReturnCode = mDataAccesser.query(request, mlistResultFields);
				if (iReturnCode != 0) {
					LogEx.w(LOG_TAG,
							"mDataAccesser.query error!iReturnCode="
									+ iReturnCode);
				}
			}
		}
		Object objUpdateUIParam = null;
		LogEx.d(LOG_TAG, "iReturnCode = " + iReturnCode);
		if (iReturnCode == 0) {
			this.notifyLoadingDataStart();
		} else {
			LogEx.w(LOG_TAG, "Failed to load data with errorcode="
					+ iReturnCode);
			// Builds the error result: page 1, an empty item list and a response with the error
			// code and "load data error". It also carries the session id so the Handler's validity
			// check accepts it.
			objUpdateUIParam = new UpdateUIParam(
					5,
					iReturnCode, "");
			((UpdateUIParam) objUpdateUIParam).setPageNum(1);
			((UpdateUIParam) objUpdateUIParam)
					.setItemCodesList(new ArrayList<>());
			MessageData messageData = new MessageData();
			// getRequest() is called again; if it returns null, showView receives a null request.
			messageData.setRequest(getRequest());
			BaseResponse response = new BaseResponse();
			response.setResultCode(iReturnCode);
			response.setErrorMsg("load data error");
			messageData.setResponse(response);
			((UpdateUIParam) objUpdateUIParam).setMessageData(messageData);
			((UpdateUIParam) objUpdateUIParam).setSessionCode(mstrSessionId);

		}
		return objUpdateUIParam;
	}

	/**
	 * Returns null for a null message, an unexpected payload or an invalid session. When the
	 * response is null it also finishes the session, so nothing reaches the UI.
	 */
	private Object dealDataResponseMsg(Message msg) {
		if (msg == null) {
			LogEx.w(LOG_TAG, "msg is null!");
			return null;
		}

		LogEx.d(LOG_TAG, "msg.what=" + msg.what);
		if (!(msg.obj instanceof MessageData)) {
			LogEx.w(LOG_TAG, "msg.obj not instanceof MessageData:" + msg.obj);
			return null;
		}
		MessageData msgData = (MessageData) msg.obj;
		if (msgData == null) {
			LogEx.w(LOG_TAG, "msgData is null!");
			return null;
		}

		// 检查SessionID 是否合理
		if (!SessionMgr.getInstance()
				.isSessionValid(msgData.getSessionCode())) {
			LogEx.w(LOG_TAG, " invalid SessionID=" + msgData.getSessionCode());
			return null;
		}
		LogEx.d(LOG_TAG, " SessionID=" + msgData.getSessionCode());

		// The stop notification is sent only after the session check, so responses from old
		// sessions do not end the current loading indicator.
		this.notifyLoadingDataStop();
		if (msgData.getResponse() == null) {
			SessionMgr.getInstance().finishSession(msgData.getSessionCode());
			LogEx.w(LOG_TAG, "msgData.getResponse is null!");
			return null;
		}

		// 支持某些子类可能需要返回应答头中的数据
		mmapResponseHeadFieldValues.clear();
		// Head values from this response replace the previous ones; getResponseHeads exposes this
		// map.
		mmapResponseHeadFieldValues.putAll(msgData.getResponse()
				.getResponseHeadData());

		int iReturnCode = msgData.getResponse().getResultCode();
		LogEx.d(LOG_TAG, "iReturnCode=" + iReturnCode);
		Object objUpdateUIParam = new UpdateUIParam(msgData.getRequest()
				.getMsgCode(), msgData.getResponse().getResultCode(), msgData
				.getResponse().getErrorMsg());
		((UpdateUIParam) objUpdateUIParam).setSessionCode(msgData
				.getSessionCode());
		((UpdateUIParam) objUpdateUIParam).setMessageData(msgData);

		// Non-raw responses are errors unless the code is 0 or in the request's extra success
		// list. For example, with extras [1], code 1 continues to onUpdateRsp, while code 2
		// returns here and skips onUpdateRsp.
		if (iReturnCode != 0 // 除了返回OK和其他成功码，其他返回值都认为是错误
				&& (msgData.getRequest().getOtherSucessResultCodes() == null || !msgData.getRequest().getOtherSucessResultCodes().contains(iReturnCode))
				&& !mDataAccesser.isRawMode()) {
			LogEx.w(LOG_TAG, "Failed to query data by MsgCode="
					+ msgData.getRequest().getMsgCode() + " with iReturnCode="
					+ iReturnCode + ",ErrorMsg="
					+ msgData.getResponse().getErrorMsg());
			return objUpdateUIParam;
		}

		if (mDataAccesser.isRawMode()) {
			LogEx.d(LOG_TAG, "Work in raw mode.");

			// An empty or missing list becomes an empty list, and the response code is copied to
			// the parameter.
			if (msgData.getResponse().getResponseDataList() == null
					|| msgData.getResponse().getResponseDataList().size() <= 0) {
				msgData.getResponse().setResponseDataList(
						new ArrayList<Map<String, Object>>());
				((UpdateUIParam) objUpdateUIParam)
						.setErrorCode(iReturnCode);
				LogEx.w(LOG_TAG,
						"msgData.getResponse.getResponseDataList is null!");
			} else {
				// Only the first data item is parsed; onParseResult must build the whole result
				// list from it.
				ResponseParseResult responseParseResult = onParseResult(
						msgData.getResponse().getResponseDataList().get(0));

				if (responseParseResult == null) {
					LogEx.w(LOG_TAG, "Parse result is null!");
					msgData.getResponse().setResponseDataList(new ArrayList<Map<String, Object>>());
					((UpdateUIParam) objUpdateUIParam).setErrorCode(msgData.getResponse().getResultCode());
					((UpdateUIParam) objUpdateUIParam).setErrorMsg(msgData.getResponse().getErrorMsg());
				} else {
					// When parsing succeeds, its list replaces the response data. When it fails,
					// its code and message still replace the response's, and a null result list
					// becomes an empty list.
					if (responseParseResult.getResultCode() == 0) {
						LogEx.d(LOG_TAG,
								"Result list size="
										+ responseParseResult.getResults()
												.size());
						msgData.getResponse()
								.setResponseDataList(
										responseParseResult.getResults());
						msgData.getResponse().setResultCode(responseParseResult.getResultCode());
						msgData.getResponse().setErrorMsg(responseParseResult.getErrorMsg());

						((UpdateUIParam) objUpdateUIParam)
								.setErrorCode(responseParseResult.getResultCode());
						((UpdateUIParam) objUpdateUIParam)
								.setErrorMsg(responseParseResult.getErrorMsg());
					} else {
						LogEx.d(LOG_TAG,
								"Parse failed with errorcode="
										+ responseParseResult.getResultCode());
						msgData.getResponse()
								.setResultCode(responseParseResult.getResultCode());
						msgData.getResponse()
								.setErrorMsg(responseParseResult.getErrorMsg());
						if (responseParseResult.getResults() != null) {
							msgData.getResponse().setResponseDataList(
									responseParseResult.getResults());
						} else {
							msgData.getResponse().setResponseDataList(
									new ArrayList<Map<String, Object>>());
						}

						((UpdateUIParam) objUpdateUIParam)
								.setErrorCode(responseParseResult.getResultCode());
						((UpdateUIParam) objUpdateUIParam)
								.setErrorMsg(responseParseResult.getErrorMsg());
					}
				}
			}
		}
		// Reached only for successful or raw-mode responses, after any raw-mode rewriting of the
		// response.
		onUpdateRsp(msgData.getResponse());

		return objUpdateUIParam;
	}

	/**
	 * thread call entry
	 * 
	 * @param msg
	 */
	public void processMsg(Message msg) {
		// 取出一个消息
		if (msg == null) {
			// Entry point for tasks queued by startThreadTask. Only code 5 (load task) is handled,
			// and any other code is logged and ignored.
			LogEx.w(LOG_TAG, "msg is null!");
			return;
		}
		int iMsgCode = msg.what;
		LogEx.d(LOG_TAG, "iMsgCode :" + iMsgCode);
		Object objUpdateUIParam = null;
		if (iMsgCode == 5) {
			objUpdateUIParam = dealLoadDataTask();
		} else {
			LogEx.w(LOG_TAG, "invalid msg,iMsgCode = " + iMsgCode);
			objUpdateUIParam = null;
		}

		// 启动UI显示
		if (objUpdateUIParam != null) {
			LogEx.d(LOG_TAG, "updateUIParam is not null ,update ui");
			// 主线程处理
			Message msgOk = mhandlerShowDataInUIHandler.obtainMessage();
			msgOk.what = 5;
			((UpdateUIParam) objUpdateUIParam)
					.setMsgCode(5);
			msgOk.obj = objUpdateUIParam;
			msgOk.sendToTarget();
		} else {
			LogEx.d(LOG_TAG, "updateUIParam is null");
		}
	}

	/**
	 * Process web response msg
	 * 
	 * @param msg
	 *            数据查询响应消息 仍然在Thread线程中运行
	 */
	public Object ProcessRspMsg(Message msg) {
		// 取出一个消息
		if (msg == null) {
			// Per its doc, this still runs on the worker thread. It returns the parameter built by
			// dealDataResponseMsg, or null when the message was dropped.
			LogEx.w(LOG_TAG, "msg is null!");
			return null;
		}
		int iMsgCode = msg.what;
		LogEx.d(LOG_TAG, "iMsgCode :" + iMsgCode);
		Object objUpdateUIParam = dealDataResponseMsg(msg);
		// 启动UI显示
		if (objUpdateUIParam != null) {
			LogEx.d(LOG_TAG, "updateUIParam is not null ,update ui");
		} else {
			LogEx.d(LOG_TAG, "updateUIParam is null");
		}

		return objUpdateUIParam;
	}

	/**
	 * 发送任务消息到线程消息队列中去
	 */
	private void startThreadTask() {
		// The task message carries code 5 and no payload; processMsg then calls dealLoadDataTask.
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = 0;
		msg.obj = null;

		ThreadMessageData threadMessageData = new ThreadMessageData();
		threadMessageData.m_msg = msg;

		// Held weakly, so a queued task does not keep a discarded loader alive.
		threadMessageData.m_instanceIProcessMsgThread = new WeakReference<IProcessMessageThread>(
				this);

		// 加入线程消息队列中
		ProcessMessageThread.getInstance().addMessage(threadMessageData);
		LogEx.d(LOG_TAG, "add query task end.");
	}

	/**
	 * 发送开始数据加载通知，如果App有进度条，应该弹出进度条
	 */

	private void notifyLoadingDataStart() {

		// m_strGUID stays fixed per loader, letting the listener pair this start with the matching
		// stop calls.
		if (this.mbIsDoUIInterfaceInstanceFlag) { // 如果需要调用目标接口
			final ICommonDataLoader instanceICommonDataLoader = m_instanceICommonDataLoader != null ? m_instanceICommonDataLoader
					.get() : null;

			if (instanceICommonDataLoader != null) {
				instanceICommonDataLoader
						.onStartLoadingData(m_strGUID, this);
			} else {
				LogEx.d(LOG_TAG,
						"instanceICommonDataLoader is null!");
			}
		}
	}

	/**
	 * 发送结束数据加载通知
	 */
	private void notifyLoadingDataStop() {
		// Called from clear, destroy, timeout and response handling, so the listener may receive
		// several stops for one GUID.
		if (this.mbIsDoUIInterfaceInstanceFlag) {
			final ICommonDataLoader instanceICommonDataLoader = m_instanceICommonDataLoader != null ? m_instanceICommonDataLoader
					.get() : null;

			if (instanceICommonDataLoader != null) {
				instanceICommonDataLoader.onStopLoadingData(m_strGUID);
			} else {
				LogEx.d(LOG_TAG,
						"instanceICommonDataLoader == null");
			}
		}
	}

	/**
	 * Called from both constructors. Entries are removed only by releaseExpiredData or
	 * clearAllLoaderInstance, and only once collected.
	 */
	public static void addInstance(CommonDataLoader obj) {
		synchronized (mlistInstance) {
			mlistInstance.add(new WeakReference<CommonDataLoader>(obj));
		}
	}

	/**
	 * Walks backwards so remove(i) never shifts entries not yet visited. With three entries and
	 * index 2 collected, removing it leaves indices 0 and 1 unchanged.
	 */
	public static void releaseExpiredData() {
		if (mlistInstance == null)
			return;

		synchronized (mlistInstance) {
			CommonDataLoader t;
			WeakReference<CommonDataLoader> weakref;
			for (int i = mlistInstance.size() - 1; i >= 0; --i) {
				weakref = mlistInstance.get(i);
				t = weakref != null ? weakref.get() : null;
				if (t == null) {
					mlistInstance.remove(i);
				}
			}
		}
	}

	/**
	 * Calls clear() on each live loader while holding the list lock, so each subclass resetView
	 * runs under it. Collected entries are dropped in the same backward pass.
	 */
	public static void clearAllLoaderInstance() {
		LogEx.i(LOG_TAG, "clear All Loader Instance");
		if (mlistInstance == null)
			return;

		synchronized (mlistInstance) {
			CommonDataLoader t;
			WeakReference<CommonDataLoader> weakref;
			LogEx.i(LOG_TAG, "Instance size is " + mlistInstance.size());
			for (int i = mlistInstance.size() - 1; i >= 0; --i) {
				weakref = mlistInstance.get(i);
				t = weakref != null ? weakref.get() : null;
				if (t != null) {
					t.clear();
				} else {
					mlistInstance.remove(i);
				}
			}
		}
	}

}
