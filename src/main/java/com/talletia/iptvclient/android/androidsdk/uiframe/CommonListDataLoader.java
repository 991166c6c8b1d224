/*
 * Loads a paged, server-backed list for a list view and hands each row's data to subclass
 * callbacks. Requests are built by getRequest and run through a CommonDataAccesser. The work runs
 * either on the shared ProcessMessageThread or inline, depending on the static mbIsThreadDoQuery.
 * Responses come back through ProcessRspMsg/dealDataResponseMsg, which write each record into
 * mlistAllResults at its absolute position and queue the next page. The handler mHandlerUI then
 * redraws the registered view holders or calls onFirstPageDataReady. State shared across threads
 * is the result list, the page queues, the hidden-position list and the view-holder list; each is
 * guarded by locking on itself. Callers start with prepareFirstPageData or prepareAllData, both of
 * which clear everything first, and then pull rows with getData.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.iptvclient.android.androidsdk.common.SessionUtil;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;
import com.talletia.iptvclient.android.androidsdk.operation.common.ProcessMessageThread;
import com.talletia.iptvclient.android.androidsdk.operation.datasource.CommonDataAccesser;
import com.talletia.iptvclient.android.androidsdk.operation.datasource.ICommonDataProcess;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List加载数据的框架
 */
public abstract class CommonListDataLoader implements SessionMgr.ISessionTimeOut,
		ProcessMessageThread.IProcessMessageThread, ICommonDataProcess {
	public static final String LOG_TAG = "CommonListDataLoader";
	/**
	 * Static, so it is shared by every loader. When true, prepare and fetch work is posted to
	 * ProcessMessageThread; when false, the same task methods run on the calling thread and their
	 * result goes straight to mHandlerUI.
	 */
	private static boolean mbIsThreadDoQuery = true;

	// 用来保存实例，然后可以clear全部数据
	private static List<WeakReference<CommonListDataLoader>> mlistInstance = new ArrayList<WeakReference<CommonListDataLoader>>();

	/**
	 * One slot per record, indexed by absolute position, and sized to the total count that the
	 * server reports. A null slot means that record's page has not been loaded yet; getData uses
	 * this to decide whether to fetch.
	 */
	private List<Map<String, Object>> mlistAllResults = new ArrayList<Map<String, Object>>();
	/**
	 * Stays null after clear until the first ready or refresh notification. From then on it refers
	 * to the same list as mlistAllResults, so getCount reports 0 until the UI has been told that
	 * data exists.
	 */
	private List<Map<String, Object>> mlistTargetAllResults = null;
	/**
	 * Weak references, so rows the list view has dropped can be collected. Dead entries are pruned
	 * whenever the list is walked.
	 */
	private List<WeakReference<CommonViewHolder>> mlistViewHolders = new ArrayList<WeakReference<CommonViewHolder>>();
	/**
	 * The constructors always end this list with the total-count key, and setTotalCountFieldKey
	 * keeps it there. Page-1 queries pass the list to the data accesser.
	 */
	private List<String> mlistResultFileds = null;
	private CommonDataAccesser mDataAccesser = null;
	/**
	 * Queue of pages to fetch. Index 0 is the page whose request is in flight; the rest wait in
	 * order. A response is accepted only if its page is still in this list.
	 */
	private volatile List<Integer> mlistRequestingPages = new ArrayList<Integer>();
	/**
	 * Pages whose response was stored with a zero result code. prepareRemainingData and
	 * queryDataByPageNumber skip these pages.
	 */
	private volatile List<Integer> mlistRequestedOKPages = new ArrayList<Integer>();

	/**
	 * Page size used for positions and request parameters. A page-1 query overwrites it, either
	 * with the explicit size it was given or with the request's own positive size.
	 */
	private int m_iRecordNumPerPage = 10;
	/**
	 * Page size that prepareAllData asks for on page 1, so that most lists arrive in as few pages
	 * as possible.
	 */
	private int minMaxNumerPerPage = 500;
	/**
	 * True only between prepareAllData and the next clear or prepareFirstPageData. In this mode
	 * every page is fetched in turn and the UI is told once, when the queue is empty.
	 */
	private boolean m_bQueryAllData = false;
	/**
	 * Optional other loader whose resetView/showView/onFirstPageDataReady are used instead of this
	 * loader's. Because it is weak, a collected replacement makes the loader fall back to itself.
	 */
	private WeakReference<CommonListDataLoader> m_loaderReplace = null;
	/**
	 * Fixed identity passed to the onStartLoadingData/onStopLoadingData callbacks so the listener
	 * can pair them.
	 */
	private String m_strGUID = SessionUtil.genSessionID();
	private String m_strTotalCountFieldKey = "totalcount";
	private String mstrNumberPerPageKey = "numperpage";
	private String mstrPageNumberKey = "pageno";

	/**
	 * Cap on the queue length when a page must be queried now. At the cap, addRequestingPages
	 * drops the last queued page to make room.
	 */
	private int miMaxConcurrentRequestingPagesNum = 3;
	/**
	 * True after clear and false once the first response is handled, so loading start/stop
	 * callbacks fire only around the initial load.
	 */
	private boolean mbNotifyUIWhenLoadingData = true;
	private boolean mbIsDoUIInterfaceInstanceFlag = true;
	private boolean mbNeedDoNetWorkCheckFlag = true;

	// 隐藏的数据位置，按从小到大排序
	private List<Integer> mlistHiddenDatas = new ArrayList<Integer>();
	// 网络返回的头域数据
	private Map<String, Object> mmapResponseHeadFieldValues = new HashMap<String, Object>();
	/**
	 * Session of the most recent request. Each query creates a new one, and clear/stopQueryData
	 * finish it so that late responses fail the session check.
	 */
	private String mstrSessionId = null;

	// 加锁读写，保证在多线程情况下正常删除
	private volatile Boolean mbRequestMangerReady = true;
	private final Object mRequestMangerLock = new Object();

	// Loader的随机标识，在构造时生成
	// 在getData时写入ViewHolder，
	// 数据返回时，标识不一致的ViewHolder不进行显示处理，并从缓存中remove
	private String msLoaderFlag = "";

	// UI更新处理的Handler
	private Handler mHandlerUI = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				LogEx.w(LOG_TAG, "msg is null!");
				return;
			}
			LogEx.d(LOG_TAG, "msg.what=" + msg.what);
			if (!(msg.obj instanceof UpdateUIParam)) {
				LogEx.w(LOG_TAG, "msg.obj not instanceof UpdateUIParam:" + msg.obj);
				return;
			}

			// Codes 2 and 3 come from prepare failures (query-all and first page). Codes 4 and 5
			// come from item/page responses. Any other code is ignored.
			switch (msg.what) {
			case 2:
			case 3:
				dealUIUpdateWhenPrepareDataError((UpdateUIParam) msg.obj);
				break;
			case 4:
			case 5:
				dealUIUpdateWhenDataResponse((UpdateUIParam) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	// 构造函数
	public CommonListDataLoader(List<String> listResultFileds) {
		// An empty or null field list falls back to the two status fields; the total-count key is
		// appended below in either case.
		if (listResultFileds != null && listResultFileds.size() > 0) {
			mlistResultFileds = listResultFileds;
		} else {
			mlistResultFileds = new ArrayList<String>();
			mlistResultFileds.add("returncode");
			mlistResultFileds.add("errormsg");
		}
		// 保证m_strTotalCountFieldKey的位置在所有字段的后面
		mlistResultFileds.remove(m_strTotalCountFieldKey);
		mlistResultFileds.add(m_strTotalCountFieldKey);
		msLoaderFlag = SessionUtil.genSessionID();
		// The accessor gets the UI handler and this loader as its callback, which is how responses
		// reach ProcessRspMsg.
		mDataAccesser = new CommonDataAccesser(mHandlerUI);
		mDataAccesser.setICommonDataAccesser(this);
		// Registration makes the loader reachable from the static releaseExpiredData and
		// clearAllLoaderInstance.
		addInstance(this);
	}

	// 构造函数
	public CommonListDataLoader(List<String> listResultFileds,
			int recordNumPerPage) {
		// Unlike the other constructor, this one stores and mutates the caller's list itself, and
		// there is no empty-list fallback.
		mlistResultFileds = listResultFileds;
		// 保证m_strTotalCountFieldKey的位置在所有字段的后面
		mlistResultFileds.remove(m_strTotalCountFieldKey);
		mlistResultFileds.add(m_strTotalCountFieldKey);
		msLoaderFlag = SessionUtil.genSessionID();
		mDataAccesser = new CommonDataAccesser(mHandlerUI, recordNumPerPage);
		mDataAccesser.setICommonDataAccesser(this);
		addInstance(this);
	}

	// 创建时取得Loader标识
	public String getMsLoaderFlag() {
		return msLoaderFlag;
	}

	/**
	 * Reports a failed prepare or a timeout to the UI. Only page-1 or query-all failures reach
	 * onFirstPageDataReady; failures on later pages are only logged, because the list already
	 * shows data.
	 */
	final void dealUIUpdateWhenPrepareDataError(UpdateUIParam param) {
		if (param == null) {
			LogEx.w(LOG_TAG, "param is null.");
			return;
		}
		LogEx.d(LOG_TAG, "getMsgCode:" + param.getMsgCode()
				+ ",getErrorCode:" + param.getErrorCode());
		if (param.getPageNum() == 1 || m_bQueryAllData) {
			CommonListDataLoader loaderReplace = null;
			if (m_loaderReplace != null)
				loaderReplace = m_loaderReplace.get();
			// A collected replacement is forgotten here, so later calls do not retry the dead
			// reference.
			if (loaderReplace == null) {
				m_loaderReplace = null;
				// Publishing the list before the callback lets getCount answer inside
				// onFirstPageDataReady, even though the list may still be empty after an error.
				mlistTargetAllResults = mlistAllResults;
				onFirstPageDataReady(param.getErrorCode(), param.getErrorMsg());
			} else {
				mlistTargetAllResults = mlistAllResults;
				loaderReplace.onFirstPageDataReady(param.getErrorCode(),
						param.getErrorMsg());
			}
		} else {
			LogEx.w(LOG_TAG, "pageno = " + param.getPageNum()
					+ ", isQueryAllData = " + m_bQueryAllData);
			LogEx.w(LOG_TAG,
					"pageno is not 1,and not queryAll module,so not reponse UI,return.");
		}
	}

	/**
	 * Handles a successful or failed page response. A non-empty position list means "redraw these
	 * rows". An empty list means the whole list changed: page 1 arrived, or query-all finished.
	 */
	final void dealUIUpdateWhenDataResponse(UpdateUIParam param) {
		if (param == null) {
			LogEx.w(LOG_TAG, "param is null.");
			return;
		}
		LogEx.d(LOG_TAG, "getMsgCode:" + param.getMsgCode()
				+ ",getErrorCode:" + param.getErrorCode());
		List<Integer> listItemPostions = param.getItemPostionsList();
		if (listItemPostions != null && !listItemPostions.isEmpty()) {
			LogEx.d(LOG_TAG, "listItemPostions size=" + listItemPostions.size());
			LogEx.d(LOG_TAG, "viewHolder size=" + mlistViewHolders.size());
			synchronized (mlistViewHolders) {
				// Walks backwards so that removing index i does not shift entries that have not
				// been visited yet.
				for (int i = mlistViewHolders.size() - 1; i >= 0; i--) {
					LogEx.d(LOG_TAG, "i=" + i);
					WeakReference<CommonViewHolder> refViewHolder = mlistViewHolders
							.get(i);
					CommonViewHolder viewHolder = null;
					if (refViewHolder != null)
						viewHolder = refViewHolder.get();

					// A holder stamped by another loader has been rebound since it was registered,
					// so it is dropped instead of being drawn with this loader's data.
					if (viewHolder == null
							|| !msLoaderFlag.equals(viewHolder.m_sLoaderFlag)) {
						LogEx.i(LOG_TAG, "free unreferenced viewholder,i=" + i);
						mlistViewHolders.remove(i);
					} else {
						int iListSize = mlistAllResults.size();
						// Holder positions are visible positions. Hidden items are added back to
						// get the index into mlistAllResults, which is what the response positions
						// use.
						int iRealItemPos = getRealItemPosByHiddenItems(viewHolder.m_iPosition);
						if (listItemPostions.contains(iRealItemPos)) {
							// The size check guards against the list having shrunk, through a
							// delete or a trim, after the positions were computed.
							if (iRealItemPos < iListSize) {
								Map<String, Object> mapResults = mlistAllResults
										.get(iRealItemPos);

								LogEx.d(LOG_TAG, "showview,pos="
										+ viewHolder.m_iPosition
										+ ",mapResults=" + mapResults);
								CommonListDataLoader loaderReplace = null;
								if (m_loaderReplace != null)
									loaderReplace = m_loaderReplace.get();
								if (loaderReplace == null) {
									LogEx.d(LOG_TAG, "loaderReplace is null");
									m_loaderReplace = null;
									resetView(viewHolder);
									showView(viewHolder, mapResults);
								} else {
									LogEx.d(LOG_TAG,
											"loaderReplace is not null ,do showview of loaderReplace");
									loaderReplace.resetView(viewHolder);
									loaderReplace.showView(viewHolder,
											mapResults);
								}
							}
						}
					}

				}
			}
		} else {
			LogEx.d(LOG_TAG, "listItemPostions is empty,param.getPageNum()="
					+ param.getPageNum() + ",m_bQueryAllData="
					+ m_bQueryAllData);

			// Same rule as for prepare errors: only page 1 or a completed query-all triggers the
			// whole-list callback.
			if (param.getPageNum() == 1 || m_bQueryAllData) {
				LogEx.d(LOG_TAG, "on first page data ready.");
				CommonListDataLoader loaderReplace = null;
				if (m_loaderReplace != null)
					loaderReplace = m_loaderReplace.get();
				if (loaderReplace == null) {
					m_loaderReplace = null;
					mlistTargetAllResults = mlistAllResults;
					onFirstPageDataReady(param.getErrorCode(),
							param.getErrorMsg());
				} else {
					mlistTargetAllResults = mlistAllResults;
					loaderReplace.onFirstPageDataReady(param.getErrorCode(),
							param.getErrorMsg());
				}
			} else {
				LogEx.d(LOG_TAG, "no need to refresh ui,param.getPageNum()="
						+ param.getPageNum() + ",m_bQueryAllData="
						+ m_bQueryAllData);
			}
		}
	}

	/**
	 * 
	 * 添加一个实例到静态列表中
	 * 
	 * @param ins
	 */

	public static void addInstance(CommonListDataLoader ins) {
		// Weak references, so registration does not keep a loader alive; dead entries are swept by
		// the static walkers.
		synchronized (mlistInstance) {
			mlistInstance.add(new WeakReference<CommonListDataLoader>(ins));
		}
	}

	/**
	 * 设置是否直接从请求的返回数据中取数，不进行数据转换
	 * 
	 * @param bIsRawMode
	 *            True-直接从请求的返回数据中取数，不进行数据转换
	 */
	public void setRawMode(boolean bIsRawMode) {
		LogEx.d(LOG_TAG, "bIsRawMode=" + bIsRawMode);
		// In raw mode, requests come from getRequest(int) and each response is interpreted by
		// onParseResult instead of by the total-count field.
		mDataAccesser.setRawMode(bIsRawMode);
	}

	/**
	 * 设置错误码的属性值key
	 * 
	 * @param strErrorCodeKey
	 *            错误码的key
	 */
	public void setErrorCodeKey(String strErrorCodeKey) {
		LogEx.d(LOG_TAG, "strErrorCodeKey=" + strErrorCodeKey);
		mDataAccesser.setErrorCodeKey(strErrorCodeKey);
	}

	/**
	 * 
	 * 设置页码的属性值key
	 * 
	 * @param strPageNumberKey
	 *            参数中代表页码的属性值key 默认"pageno"
	 * @return void
	 */
	public void setPageNumberKey(String strPageNumberKey) {
		LogEx.d(LOG_TAG, "strPageNumberKey=" + strPageNumberKey);
		// The key is used when a non-raw request's parameter map is filled in queryDataByAccesser.
		mstrPageNumberKey = strPageNumberKey;
	}

	/**
	 * 设置每页记录数时允许的最大值
	 * 
	 * @param iNumber
	 *            最大值
	 */
	public void setMaxNumberPerPage(int iNumber) {
		LogEx.d(LOG_TAG, "iNumber=" + iNumber);
		// Used only by prepareAllData as the page-1 size.
		minMaxNumerPerPage = iNumber;
	}

	/**
	 * 结果数据不为null的标志字符串，即value是该strValue，则认为该结果字段值为null
	 * 
	 * @return strValue
	 */
	public String getNotNullMarkKeyWord() {
		return mDataAccesser.getNotNullMarkKeyWord();
	}

	/**
	 * 设置结果数据不为null的标志字符串，即value是该strValue，则认为该结果字段值为null
	 * 
	 * @param strNotNullMarkKeyWord
	 *            NOT NULL 标志字符串
	 */
	public void setNotNullMarkKeyWord(String strNotNullMarkKeyWord) {
		mDataAccesser.setNotNullMarkKeyWord(strNotNullMarkKeyWord);
	}

	/**
	 * 释放过期的ViewHolder
	 */
	public static void releaseExpiredData() {
		if (mlistInstance == null) {
			return;
		}

		synchronized (mlistInstance) {
			// Live loaders only prune their own dead holders; entries whose loader was collected
			// are removed from the static list.
			for (int i = mlistInstance.size() - 1; i >= 0; i--) {
				WeakReference<CommonListDataLoader> refInstance = mlistInstance
						.get(i);
				CommonListDataLoader ins = null;
				if (refInstance != null)
					ins = refInstance.get();

				if (ins != null) {
					ins.releaseExpiredViewHolder();
				} else {
					mlistInstance.remove(i);
				}
			}
		}
	}

	/**
	 * 设置并发的最大请求数
	 * @param iNum             最大请求数
	 */
	public void setMaxConcurrentRequestingPagesNum(int iNum) {
		LogEx.d(LOG_TAG, "iNum=" + iNum);
		// It only matters when a page must be queried now; background pages queued by
		// prepareRemainingData ignore the cap.
		miMaxConcurrentRequestingPagesNum = iNum;
	}

	/**
	 * 
	 * @Description 设置每页记录数
	 * @param iNum
	 *            记录数 >0
	 * @return void
	 */
	public void setRecordNumPerPage(int iNum) {
		LogEx.d(LOG_TAG, "iNum=" + iNum);
		// It can be overwritten by the next page-1 query; see queryDataByAccesser.
		m_iRecordNumPerPage = iNum;
	}

	/**
	 * 
	 * @Description 设置是否调用用户界面实例的加载开始/结束通知
	 * @param bIsDo
	 *            True，调用；默认True
	 * @return void
	 */

	public void setIsDoUIInterfaceInstanceFlag(boolean bIsDo) {
		mbIsDoUIInterfaceInstanceFlag = bIsDo;
	}

	public void setNeedDoNetWorkCheckFlag(boolean bFlag) {
		mbNeedDoNetWorkCheckFlag = bFlag;
	}

	/**
	 * 
	 * @Description 获取"是否调用用户界面实例"的标志
	 * 
	 * @return boolean
	 */
	public boolean getIsDoUIInterfaceInstanceFlag() {
		return mbIsDoUIInterfaceInstanceFlag;
	}

	/**
	 * Used in non-raw mode for every page, while raw mode uses getRequest(int). A null result
	 * makes the query fail with an error code instead of being sent.
	 */
	public abstract BaseRequest getRequest();

	/**
	 * Raw-mode request for one page. The default of null makes raw-mode queries fail until a
	 * subclass overrides it.
	 */
	public BaseRequest getRequest(int pageno) {
		return null;
	}

	/**
	 * 在PAGE1的数据包准备完成后调用
	 * @param iErrCode        错误码，0表示成功，其它值表示错误
	 * @param string           错误信息
	 */
	public abstract void onFirstPageDataReady(int iErrCode, String string);

	/**
	 * 显示一行到view，应该仅从mapData设置显示内容
	 * @param viewHolder    用于显示内容的viewholder
	 * @param mapData        一行显示的数据
	 */
	public abstract void showView(CommonViewHolder viewHolder,
			Map<String, Object> mapData);

	/**
	 * 重置行view，如恢复默认图片、内容
	 * @param viewHolder   需要重置的view holder
	 */
	public abstract void resetView(CommonViewHolder viewHolder);

	/**
	 * Raw模式下解析返回数据时调用
	 * @param mapItem       返回的原始节点数据
	 * @return         结果包含错误码、所需要提取的非空数据、总数
	 */
	public ResponseParseResult onParseResult(Map<String, Object> mapItem) {
		// Raw-mode parser for the first response node. Returning null is treated as a parse
		// failure, and the page's data is discarded.
		return null;
	}

	/**
	 * 结果进行展现UI前，可以基于结果数据进行数据更新
	 * @param mapItem       需要显示的数据
	 */
	public void onUpdateResult(Map<String, Object> mapItem) {
	}

	/**
	 * 某行的数据返回时，显示到UI前，调用
	 * @param iPos              数据所在ListView的位置
	 * @param mapItem       需要显示到对应位置的数据
	 */
	public void onUpdateResult(int iPos, Map<String, Object> mapItem) {
	}

	/**
	 * 返回的数据当前要显示的某页数据刷新好
	 * @param page       某页的page
	 */
	public void onPageDataReady(int page) {
	}

	/**
	 * 数据条数变化后调用，如调用hideData后
	 */
	public void onDataRefresh() {
	}

	/**
	 * 返回数据的头域集合
	 * @return 头域的键列表
	 */
	public List<String> getResponseHeadFieldList() {
		// Null means no head fields are requested; any that are returned are still merged into
		// mmapResponseHeadFieldValues.
		return null;
	}

	public Map<String, Object> getResponseHeadFieldValues() {
		return mmapResponseHeadFieldValues;
	}

	/**
	 * 准备第一页的数据
	 */
	public int prepareFirstPageData() {
		// Clearing first finishes the old session, so responses from an earlier load are rejected.
		LogEx.d(LOG_TAG, "Prepare first page data.");
		clear();
		m_bQueryAllData = false;
		// Message code 3 is used in both branches so that a failure is routed to
		// dealUIUpdateWhenPrepareDataError.
		if (mbIsThreadDoQuery) {
			startThreadToPreapareData(3);
		} else {
			// Inline path: a non-null result means page 1 could not even be requested, so the
			// failure is posted to the UI straight away.
			UpdateUIParam uiParam = (UpdateUIParam) dealPrepareFirstDataTask();
			if (uiParam != null) {
				Message msg = mHandlerUI.obtainMessage();
				msg.what = 3;
				uiParam.setMsgCode(3);
				uiParam.setSessionCode(mstrSessionId);
				msg.obj = uiParam;
				msg.sendToTarget();
			}			
		}

		// It returns 0 whether or not the query started; the outcome arrives through
		// onFirstPageDataReady.
		return 0;
	}


	/**
	 * 准备所有的数据
	 */
	public int prepareAllData() {
		LogEx.i(LOG_TAG, "Prepare all data.");
		clear();
		// clear resets the query-all flag, so it has to be set again after the clear.
		m_bQueryAllData = true;
		if (mbIsThreadDoQuery) {
			startThreadToPreapareData(2);
		} else {		
			UpdateUIParam uiParam = (UpdateUIParam)dealPrepareAllDataTask();
			if (uiParam != null) {
				Message msg = mHandlerUI.obtainMessage();
				msg.what = 2;
				uiParam.setSessionCode(mstrSessionId);
				uiParam.setMsgCode(2);
				msg.obj = uiParam;
				msg.sendToTarget();
			}		
		}

		return 0;
	}

	/**
	 * msg.obj is left null because the prepare tasks need no argument; processMsg switches on what
	 * alone.
	 */
	private void startThreadToPreapareData(int iMsgCode) {
		Message msg = new Message();
		msg.what = iMsgCode;
		msg.arg1 = 0;
		msg.obj = null;

		ProcessMessageThread.ThreadMessageData data = new ProcessMessageThread.ThreadMessageData();
		data.m_msg = msg;
		data.m_instanceIProcessMsgThread = new WeakReference<ProcessMessageThread.IProcessMessageThread>(
				this);
		ProcessMessageThread.getInstance().addMessage(data);
		LogEx.d(LOG_TAG, "add query task end.");
	}

	/**
	 * 移除所有的viewholder
	 */
	public void removeAllViewHolder() {
		LogEx.w(LOG_TAG, "remove all viewholder!");
		synchronized (mlistViewHolders) {
			// Only the holder registrations are dropped; data and queued pages are kept.
			mlistViewHolders.clear();
		}
	}

	/**
	 * 释放过期的viewholder
	 */
	public void releaseExpiredViewHolder() {
		// Unlike the walk in dealUIUpdateWhenDataResponse, holders stamped by another loader are
		// kept here; only collected ones are removed.
		synchronized (mlistViewHolders) {
			for (int i = mlistViewHolders.size() - 1; i >= 0; i--) {
				WeakReference<CommonViewHolder> refViewHolder = mlistViewHolders
						.get(i);
				CommonViewHolder viewHolder = null;
				if (refViewHolder != null)
					viewHolder = refViewHolder.get();

				if (viewHolder == null) {
					LogEx.d(LOG_TAG, "remove viewholder=" + i);
					mlistViewHolders.remove(i);
				}
			}
		}
	}

	// 提取第一页的
	private int queryFirstPageData(int iRecordNumPerPage) {
		// Page 1 is forced to the head of the queue so its response passes the queue check in
		// dealDataResponseMsg.
		LogEx.d(LOG_TAG, "iRecordNumPerPage=" + iRecordNumPerPage);
		addRequestingPages(1, true);
		int iRet = queryDataByAccesser(1, iRecordNumPerPage);
		LogEx.d(LOG_TAG, "iRet=" + iRet);
		return iRet;
	}

	/**
	 * 准备剩余的数据，即除已成功请求页外的剩余数据。 在第一页数据准备好后调用,等远端响应后自动继续获取剩余数据
	 */
	public void prepareRemainingData() {
		LogEx.d(LOG_TAG, "prepare Remaining Data ");
		// An empty list means page 1 has not arrived (or reported 0 records), so the total, and
		// therefore the page count, is not known yet.
		if (mlistAllResults.isEmpty()) {
			LogEx.d(LOG_TAG,
					"mlistResults is empty,no remain data need query.");
			return;
		}

		// The list is sized to the server's total count, so its size is the record count even
		// though most slots may be null.
		int iTotalCount = mlistAllResults.size();

		LogEx.d(LOG_TAG, "iTotalCount:" + iTotalCount
					+ ",m_iRecordNumPerPage:" + m_iRecordNumPerPage);
		// Rounds up: 25 records at 10 per page give 25/10 = 2, plus 1 for the remainder 5, so 3
		// pages.
		int iTotalPageNum = iTotalCount / m_iRecordNumPerPage
				+ (iTotalCount % m_iRecordNumPerPage != 0 ? 1 : 0);

		LogEx.d(LOG_TAG, "iTotalPageNum:" + iTotalPageNum);
		synchronized (mlistRequestingPages) {
			// Checked before any pages are added: an empty queue means no request is in flight, so
			// the head has to be started by hand. Otherwise the next response will pick it up.
			boolean bNeedQuery = mlistRequestingPages.isEmpty();
			LogEx.d(LOG_TAG, "bNeedQuery = " + bNeedQuery);
			synchronized (mlistRequestedOKPages) {
				for (int i = 1; i <= iTotalPageNum; i++) {
					if (!mlistRequestedOKPages.contains(i)) {
						// bMustQuery false means no entries are evicted, and each missing page is
						// inserted right after the head.
						addRequestingPages(i, false);
					}
				}
			}
			LogEx.d(LOG_TAG, " after check ok list, mlistRequestingPages.isEmpty()= " + mlistRequestingPages.isEmpty());
			if (bNeedQuery) {
				if (!mlistRequestingPages.isEmpty()) {
					// Only the head is started; each response then starts the next queued page in
					// dealDataResponseMsg.
					startThreadToGetPageData(mlistRequestingPages.get(0));
				}
			}
		}
	}

	/**
	 * 设置结果总数的key值，一般不需要设置
	 * @param strKey           结果总数的key
	 */
	public void setTotalCountFieldKey(String strKey) {
		// The old key is removed before it is replaced, so the field list never carries both keys.
		// An empty argument restores the default.
		mlistResultFileds.remove(m_strTotalCountFieldKey);
		if (!StringUtil.isEmptyString(strKey)) {
			m_strTotalCountFieldKey = strKey;
		} else {
			m_strTotalCountFieldKey = "totalcount";
		}

		mlistResultFileds.add(m_strTotalCountFieldKey);
	}

	/**
	 * 清除数据和终止数据请求 
	 */
	public void clear() {
		LogEx.d(LOG_TAG, "clear");
		// Called while mbNotifyUIWhenLoadingData still holds its old value, so a listener that saw
		// a start callback also gets the stop before the flag is reset below.
		notifyLoadingDataStopped();
		// Finishing the session makes any response or timeout still in flight fail the session
		// check.
		if (mstrSessionId != null) {
			SessionMgr.getInstance().finishSession(mstrSessionId);
			mstrSessionId = null;
		}
		synchronized (mlistHiddenDatas) {
			mlistHiddenDatas.clear();
		}
		mmapResponseHeadFieldValues.clear();
		mbNotifyUIWhenLoadingData = true;
		m_bQueryAllData = false;
		// The accessor is reset along with local state, so the next page-1 query starts fresh.
		mDataAccesser.reset();
		synchronized (mlistAllResults) {
			mlistAllResults.clear();
		}
		// Back to null so that getCount reports 0 until the next ready notification.
		mlistTargetAllResults = null;

		synchronized (mlistRequestingPages) {
			mlistRequestingPages.clear();
		}
		synchronized (mlistRequestedOKPages) {
			mlistRequestedOKPages.clear();
		}

		synchronized (mlistViewHolders) {
			mlistViewHolders.clear();
		}
	}

	private int getPageNumByPos(int iPos) {
		// Integer division comes first, so the result is iPos/size + 1: with 10 per page, position
		// 9 gives round(0 + 0.5) = 1 and position 10 gives round(1 + 0.5) = 2.
		return Math.round((iPos / m_iRecordNumPerPage) + 0.5f);
	}

	/**
	 * 启动线程查询某项所在页的数据
	 */
	public void startThreadToGetItemData(int iItemPos) {
		// A session is created here and again in queryDataByAccesser; each replaces the stored
		// session id.
		mstrSessionId = SessionMgr.getInstance().createSession(this);
		LogEx.d(LOG_TAG,"mstrSessionId=" + mstrSessionId);
		Message msg = new Message();
		msg.what = 4;
		msg.arg1 = 0;
		// The visible position travels as a string; dealGetDataTask(Message) parses it and maps it
		// through the hidden items.
		msg.obj = Integer.toString(iItemPos);

		ProcessMessageThread.ThreadMessageData data = new ProcessMessageThread.ThreadMessageData();
		data.m_msg = msg;
		data.m_instanceIProcessMsgThread = new WeakReference<ProcessMessageThread.IProcessMessageThread>(
				this);
		ProcessMessageThread.getInstance().addMessage(data);
	}

	public void startThreadToGetPageData(int iPage) {
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = 0;
		// Page numbers travel as strings too; dealGetDataByPageTask parses them back.
		msg.obj = String.valueOf(iPage);

		ProcessMessageThread.ThreadMessageData data = new ProcessMessageThread.ThreadMessageData();
		data.m_msg = msg;
		data.m_instanceIProcessMsgThread = new WeakReference<ProcessMessageThread.IProcessMessageThread>(
				this);
		ProcessMessageThread.getInstance().addMessage(data);
	}

	/**
	 * 请求数据，LISTVIEW中的某行调用，
	 * 若数据已在，则立即返回；否则请求数据到本地，然后调用showView 刷新。
	 * 
	 * @param iItemPos     数据在ListView中的位置
	 * @param viewHolder   LISTVIEW中的某行调用
	 * @return 数据
	 */
	public Map<String, Object> getData(int iItemPos,
			CommonViewHolder viewHolder) {
		LogEx.d(LOG_TAG, "iItemPos=" + iItemPos + ",viewHolder=" + viewHolder);

		// Callers pass visible positions; hidden items are skipped to reach the stored record.
		int iRealItemPos = getRealItemPosByHiddenItems(iItemPos);
		LogEx.d(LOG_TAG, "iRealItemPos=" + iRealItemPos);

		Map<String, Object> mapResults = null;
		// Out of range returns null without registering the holder, so no later redraw happens for
		// this call.
		if (iRealItemPos < 0 || iRealItemPos >= mlistAllResults.size()) {
			LogEx.w(LOG_TAG, "Invalid item pos=" + iRealItemPos
					+ ",list size=" + mlistAllResults.size());
			return mapResults;
		}

		mapResults = mlistAllResults.get(iRealItemPos);
		LogEx.d(LOG_TAG, "mapResults=" + mapResults);
		// A null slot is an unloaded record. The whole page holding it is fetched, and the holder
		// registered below is redrawn when that page arrives.
		if (mapResults == null) {
			if (mbIsThreadDoQuery) {
				startThreadToGetItemData(iItemPos);
			} else {
				dealGetDataTask(iItemPos);
			}
		}
		if (viewHolder != null) {
			LogEx.d(LOG_TAG, "iItemPos=" + iItemPos + ",tag=" + msLoaderFlag
					+ ", viewholder =" + viewHolder);
			// Stamping position and loader flag lets dealUIUpdateWhenDataResponse find this holder
			// later and recognise whether it has been rebound.
			viewHolder.m_iPosition = iItemPos;
			viewHolder.m_sLoaderFlag = msLoaderFlag;
			boolean bAddViewHolder = true;
			synchronized (mlistViewHolders) {
				// Keeps at most one holder per position. Dead references and any other holder at
				// the same position are dropped, and the scan stops as soon as this holder is
				// found already registered.
				for (int i = mlistViewHolders.size() - 1; i >= 0; i--) {
					WeakReference<CommonViewHolder> refViewHolder = mlistViewHolders
							.get(i);
					CommonViewHolder viewHolderInDB = null;
					if (refViewHolder != null)
						viewHolderInDB = refViewHolder.get();
					if (viewHolderInDB == null) {
						LogEx.d(LOG_TAG, "holder is null!i=" + i);
						mlistViewHolders.remove(i);
					} else if (viewHolderInDB.equals(viewHolder)) {
						LogEx.d(LOG_TAG, "needn't cache!");
						bAddViewHolder = false;
						break;
					} else if (viewHolderInDB.m_iPosition == viewHolder.m_iPosition) {
						LogEx.d(LOG_TAG, "same pos,i=" + i + ",pos="
								+ viewHolderInDB.m_iPosition);
						mlistViewHolders.remove(i);
					}
				}

				if (bAddViewHolder) {
					LogEx.i(LOG_TAG, "add viewholder,pos=" + viewHolder.m_iPosition+ ",viewHolder="+viewHolder);
					mlistViewHolders.add(new WeakReference<CommonViewHolder>(viewHolder));
				}
			}			

			LogEx.d(LOG_TAG, "showview,pos=" + viewHolder.m_iPosition
					+ ",mapResults=" + mapResults);
			CommonListDataLoader loaderReplace = null;
			if (m_loaderReplace != null)
				loaderReplace = m_loaderReplace.get();
			// showView is called even when mapResults is null, so the row can draw a placeholder
			// until its page arrives.
			if (loaderReplace == null) {
				m_loaderReplace = null;
				resetView(viewHolder);
				showView(viewHolder, mapResults);
			} else {
				loaderReplace.resetView(viewHolder);
				loaderReplace.showView(viewHolder, mapResults);
			}
		}

		return mapResults;
	}

	/**
	 *    移除viewholder
	 * @param viewHolder   需要移除的ViewHolder
	 */
	public void removeViewHolder(CommonViewHolder viewHolder) {
		synchronized (mlistViewHolders) {
			for (int i = mlistViewHolders.size() - 1; i >= 0; i--) {
				WeakReference<CommonViewHolder> refViewHolder = mlistViewHolders
						.get(i);
				CommonViewHolder viewHolderInDB = null;
				if (refViewHolder != null)
					viewHolderInDB = refViewHolder.get();

				// Besides the given holder, any holder at the same position is also dropped, along
				// with collected references.
				if (viewHolderInDB == null
						|| viewHolderInDB.equals(viewHolder)
						|| viewHolderInDB.m_iPosition == viewHolder.m_iPosition) {
					mlistViewHolders.remove(i);
				}
			}
		}
	}

	/**
	 *   设置界面显示的替代Loader
	 * @param loaderReplace      需要设置的替代Loader，null表示取消替代
	 */
	public void setLoaderOverrideShowView(CommonListDataLoader loaderReplace) {
		// Registered holders are cleared on both loaders so that no holder stamped under the old
		// arrangement is redrawn through the wrong showView.
		synchronized (mlistViewHolders) {
			mlistViewHolders.clear();
		}
		if (loaderReplace != null) {
			synchronized (loaderReplace.mlistViewHolders) {
				loaderReplace.mlistViewHolders.clear();
			}
			m_loaderReplace = new WeakReference<CommonListDataLoader>(
					loaderReplace);
		} else {
			m_loaderReplace = null;
		}
	}

	/**
	 * 设置接收加载开始/结束通知的实例
	 * @param iClass       某个继承ICommonListDataLoader的实例
	 */
	public static void setICommonListDataLoaderInstance(
			ICommonListDataLoader iClass) {
		// Static and weak, so one listener serves every loader and is not kept alive by them.
		m_instanceICommonListDataLoader = new WeakReference<ICommonListDataLoader>(
				iClass);
	}

	/**
	 * 设置网络检测和显示网络异常的实例
	 * @param iClass        某个继承ICommonListDataLoaderNetWorkCheck的实例
	 */
	public static void setICommonListDataLoaderNetWorkCheckInstance(
			ICommonListDataLoaderNetWorkCheck iClass) {
		m_instanceICommonListDataLoaderNetWorkCheck = new WeakReference<ICommonListDataLoaderNetWorkCheck>(
				iClass);
	}           

	/**
	 *    当LISTVIEW某行不需显示时，可调用本接口
	 * @param iItemPos     需要隐藏的ListView中的位置
	 */
	public void hideData(int iItemPos) {
		LogEx.d(LOG_TAG, "hideData,iItemPos=" + iItemPos);
		// The position is checked against the full result list, so it is an index into all
		// results, not a visible position.
		if (mlistAllResults == null || iItemPos >= mlistAllResults.size()) {
			LogEx.e(LOG_TAG,
					"Position to hide is out range of listResults:iItemPos="
							+ iItemPos);
			return;
		}

		// 记录到隐藏数组
		synchronized (mlistHiddenDatas) {
			// The list is kept sorted and without duplicates, which getRealItemPosByHiddenItems
			// relies on. For example, hiding 5 in [2, 7] inserts it at index 1, giving [2, 5, 7].
			if (mlistHiddenDatas.isEmpty()) {
				mlistHiddenDatas.add(iItemPos);
			} else {
				if (mlistHiddenDatas.contains(iItemPos)) {
					LogEx.w(LOG_TAG, "ItemPos(" + iItemPos + ") already exist!");
					return;
				}

				boolean bNeedAdd = true;
				// 按从小到大排序，以方便处理
				for (int i = 0, iSize = mlistHiddenDatas.size(); i < iSize; i++) {
					if (mlistHiddenDatas.get(i) > iItemPos) {
						mlistHiddenDatas.add(i, iItemPos);
						bNeedAdd = false;
						break;
					}
				}

				if (bNeedAdd) {
					mlistHiddenDatas.add(iItemPos);
				}
			}
		}

		// Publishing the list and posting onDataRefresh lets the adapter re-read getCount, which
		// drops by one for each hidden item.
		mlistTargetAllResults = mlistAllResults;
		mHandlerUI.post(new Runnable() {
			@Override
			public void run() {
				onDataRefresh();
			}
		});

	}

	// 根据增加的隐藏项，计算实际的项
	private int getRealItemPosByHiddenItems(int iItemPos) {
		// Each hidden index h at sorted index i shifts later visible positions by one. With hidden
		// [2, 5], visible 2 passes 2 >= 2 and fails 2 >= 4, giving 3; visible 4 passes both and
		// gives 6.
		synchronized (mlistHiddenDatas) {
			int iRealItem = iItemPos;
			if (!mlistHiddenDatas.isEmpty()) {

				int iHiddenItems = 0;
				for (int i = 0, iSize = mlistHiddenDatas.size(); i < iSize; i++) {
					if (iRealItem >= (mlistHiddenDatas.get(i) - i)) {
						iHiddenItems++;
					} else {
						break;
					}
				}

				iRealItem = iItemPos + iHiddenItems;

			}
			return iRealItem;
		}
	}

	private int getPageStartIndexByNum(int iPage) {
		// Page 3 at 10 per page starts at index 20.
		return (iPage - 1) * m_iRecordNumPerPage;
	}
	
	/**
	 * 移除数据
	 * @param iItemPos     需要移除的数据位置
	 */
	public void deleteData(int iItemPos) {
		LogEx.d(LOG_TAG, "delete item pos = " + iItemPos);

		// Spins while a response is being merged, then claims the flag. Every return below must
		// set it back to true, or the next response will spin forever.
		synchronized (mRequestMangerLock) {
			while (!mbRequestMangerReady) {
				LogEx.i(LOG_TAG, "wating for mbRequestMangerReady,mbRequestMangerReady = " + mbRequestMangerReady);
			}

			mbRequestMangerReady = false;
		}
		LogEx.i(LOG_TAG, "get mbRequestMangerReady,mbRequestMangerReady = " + mbRequestMangerReady);

		// An invalid position still has to release the flag before returning.
		if (iItemPos < 0 || iItemPos >= mlistAllResults.size()) {
			LogEx.w(LOG_TAG, "Invalid item pos = " + iItemPos);
			mbRequestMangerReady = true;// 释放锁
			return;
		}

		// 记录删除元素所在的页范围
		int iPageStartPos = getPageStartIndexByNum(getPageNumByPos(iItemPos));
		int iOldListSize = mlistAllResults.size() - 1;
		synchronized (mlistAllResults) {
			mlistAllResults.remove(iItemPos);// 从数据中删除指定元素
			LogEx.d(LOG_TAG, "remove item pos = " + iItemPos + "succ.");
			int iListSize = mlistAllResults.size() - 1;
			// 使该元素所在页及其后的所有数据为空
			for (int i = iPageStartPos; i <= iListSize; i++) {
				mlistAllResults.set(i, null);
			}
		}

		synchronized (mlistHiddenDatas) {
			for (int i = mlistHiddenDatas.size() - 1; i >= 0; i--) {
				int iValueInt = mlistHiddenDatas.get(i);
				// Hidden indexes from the affected page onward no longer match the shifted
				// records, so they are dropped instead of being renumbered.
				if (iValueInt >= iPageStartPos && iValueInt <= iOldListSize) {
					LogEx.d(LOG_TAG, "remove hide item pos = " + iValueInt);
					mlistHiddenDatas.remove(i); // 清除删除元素所在页及其后的隐藏元素
				}
			}
		}
		// 停止查询并清空全部待查询页
		stopQueryData(); 
		// The accessor is flagged to set its request parameters again on the next query.
		mDataAccesser.setJBaseDSParamNeedSetFlag(true);
		int iPageNum = getPageNumByPos(iItemPos);
		LogEx.d(LOG_TAG, "delete item pos, iPageNum= " + iPageNum);

		// 将后面已经查询过的数据页从成功请求页集合中移除
		synchronized (mlistRequestedOKPages) {
			for (int i = mlistRequestedOKPages.size() - 1; i >= 0; i--) {
				Integer iValueInteger = mlistRequestedOKPages.get(i);
				// Pages from the delete's page onward are no longer counted as loaded, so getData
				// and prepareRemainingData will request them again.
				if (iValueInteger == null || iValueInteger >= iPageNum) {
					mlistRequestedOKPages.remove(i);
					LogEx.d(LOG_TAG,
							"remove ok page iValueInteger= " + iValueInteger);
				}
			}
		}

		mbRequestMangerReady = true;

	}

	/**
	 * 获取当前加载器已取到的数据总数
	 */
	public int getCount() {
		int iCount = 0;
		if (mlistTargetAllResults != null) {
			// Visible count: total records minus hidden ones. Before the first notification the
			// target list is null and the count is 0.
			iCount = mlistTargetAllResults.size() - mlistHiddenDatas.size();
			LogEx.d(LOG_TAG, "getCount = " + iCount);
		}

		return iCount;
	}

	/**
	 *    摧毁所有的数据
	 */
	public void destroy() {
		// Unlike clear, the loader's lists are left intact; only the loading listener and the
		// accessor are told to stop.
		notifyLoadingDataStopped();
		mDataAccesser.destroy();
	}

	/**
	 * First step of a query-all load. It reads the total count from page 1 and queues pages 2..N.
	 * It returns 0 to continue with normal page handling, 1 to report the error already written
	 * into param, and 3 for missing input.
	 */
	private int onQueryAllDataFirstStepFinished(MessageData msgData,
			UpdateUIParam param) {
		int iRet = 1;
		if (msgData == null) {
			LogEx.w(LOG_TAG, "msgData is null!");
			iRet = 3;
		} else if (msgData.getResponse() == null) {
			LogEx.w(LOG_TAG, "msgData.getResponse is null!");
			iRet = 3;
		} else if (msgData.getRequest() == null) {
			LogEx.w(LOG_TAG, "msgData.getRequest is null!");
			iRet = 3;
		} else if (param == null) {
			LogEx.w(LOG_TAG, "param is null!");
			iRet = 3;
		} else {
			LogEx.w(LOG_TAG, "getResultCode:" + msgData.getResponse().getResultCode());
			// A non-zero code or missing list falls to the else branch, which copies the server's
			// error into param.
			if (msgData.getResponse().getResultCode() == 0
					&& msgData.getResponse().getResponseDataList() != null) {
				// 取总数
				int iCount = 0;
				ResponseParseResult result = null;
				if (msgData.getResponse().getResponseDataList().size() > 0) {
					LogEx.w(LOG_TAG, "isRawMode = " + mDataAccesser.isRawMode());
					if (!mDataAccesser.isRawMode()) {
						Map<String, Object> mapValues = msgData.getResponse().getResponseDataList().get(0);
						// The total travels as a string in the first row. If it is missing or not
						// numeric, the row count of this response is used instead.
						String strTotalCount = (String) mapValues.get(m_strTotalCountFieldKey);
						LogEx.w(LOG_TAG, "strTotalCount = " + strTotalCount);
						if (!StringUtil.isEmptyString(strTotalCount)) {
							try {
								iCount = Integer.parseInt(strTotalCount);
							} catch (Exception ex) {
								iCount = msgData.getResponse().getResponseDataList().size();
								LogEx.w(LOG_TAG,"exception occur where parse int=" + strTotalCount);
							}
						} else {
							iCount = msgData.getResponse().getResponseDataList().size();
						}
					} else {
						LogEx.d(LOG_TAG, "Work in Raw mode");
						if (msgData.getResponse().getResponseDataList() != null
								&& msgData.getResponse()
										.getResponseDataList().size() > 0) {
							// In raw mode the subclass parser supplies the result code, the total
							// count and the records.
							result = onParseResult(msgData.getResponse()
									.getResponseDataList().get(0));
							if (result == null) {
								LogEx.w(LOG_TAG, "Parse result is null!");									
								iRet = 1;
								// The response list is emptied so that no partial data from a
								// failed parse is stored.
								msgData.getResponse().setResponseDataList(
										new ArrayList<Map<String, Object>>());
								param.setErrorCode(ErrCode.getErrCode(0, 5));
								param.setErrorMsg(msgData.getResponse()
										.getErrorMsg());
								return iRet;
							}

							LogEx.d(LOG_TAG,
									"result.getResultCode()="
											+ result.getResultCode());

							if (result.getResultCode() != 0) {
								LogEx.w(LOG_TAG,
										"Parse failed with errorcode="
												+ result.getResultCode());
								iRet = 1;
								msgData.getResponse().setResultCode(
										result.getResultCode());
								msgData.getResponse().setErrorMsg(
										result.getErrorMsg());

								msgData.getResponse().setResponseDataList(
										new ArrayList<Map<String, Object>>());
								param.setErrorCode(result.getResultCode());
								param.setErrorMsg(msgData.getResponse()
										.getErrorMsg());
								return iRet;
							}

							iCount = result.getCount();
							LogEx.d(LOG_TAG,
									"Result list size="
											+ result.getResults().size());

							msgData.getResponse().setResultCode(
									result.getResultCode());
							msgData.getResponse().setErrorMsg(
									result.getErrorMsg());

							param.setErrorCode(result.getResultCode());
							param.setErrorMsg(msgData.getResponse()
									.getErrorMsg());
						} else {
							LogEx.w(LOG_TAG,
									"msgData.getResponse.getResponseDataList is null!");
						}

					}
				}

				LogEx.d(LOG_TAG, "iCount=" + iCount);

				// The page count is based on how many records this response actually carried, not
				// on the requested size.
				int numberPagesize = m_iRecordNumPerPage;

				if (!mDataAccesser.isRawMode()) {
					numberPagesize = msgData.getResponse().getResponseDataList().size();
				} else {
					if (result != null && result.getResults() != null) {
						numberPagesize = result.getResults().size();
					}
				}

				// For example, a total of 1234 with 500 rows in this response gives 2 full pages
				// plus 1, so pages 2 and 3 are queued.
				LogEx.d(LOG_TAG, "numberpagesize=" + numberPagesize);

				// 是否需要继续取总数
				if (iCount > numberPagesize) {
					// 取剩下的数据
					int iTotalPageNum = iCount / numberPagesize
							+ (iCount % numberPagesize != 0 ? 1 : 0);
					LogEx.d(LOG_TAG, "iTotalPageNum=" + iTotalPageNum);
					synchronized (mlistRequestingPages) {
						// These are appended after page 1, which is still at the head until
						// dealDataResponseMsg removes it.
						for (int iPage = 2; iPage <= iTotalPageNum; iPage++) {
							mlistRequestingPages.add(iPage);
						}
					}
				}
				// Success here only means the count step worked; the page itself is stored later
				// in dealDataResponseMsg.
				iRet = 0;
			} else {
				param.setMsgCode(msgData.getRequest().getMsgCode());
				param.setErrorCode(msgData.getResponse().getResultCode());
				param.setErrorMsg(msgData.getResponse().getErrorMsg());
			}
		}

		return iRet;
	}

	/**
	 * 按允许的最大每页记录数查询第一页数据，失败时返回UI参数
	 */
	private Object dealPrepareAllDataTask() {
		LogEx.d(LOG_TAG, "prepare all data.");
		UpdateUIParam param = null;
		// 取第一页数据
		int iRet = queryFirstPageData(minMaxNumerPerPage);
		// A non-zero code means page 1 was never sent (no request, network down, or the accessor
		// refused), so the UI is told through the prepare-error path.
		if (iRet != 0) {
			LogEx.w(LOG_TAG,
					"Failed to prepare all data with errorcode = " + iRet);
			
			// The page is set to 1 so that dealUIUpdateWhenPrepareDataError passes its page-1
			// check and calls onFirstPageDataReady.
			param = new UpdateUIParam(0, iRet, "prepare all data errror");
			param.setPageNum(1);
			param.setItemCodesList(new ArrayList<String>());
			param.setSessionCode(mstrSessionId);
			if(getRequest()==null){
				LogEx.w(LOG_TAG, "getRequest is null. ");
			}else{
				param.setMsgCode(getRequest().getMsgCode());
			}
		}

		return param;
	}

	/**
	 * 查询第一页数据，失败时返回UI参数
	 */
	private Object dealPrepareFirstDataTask() {
		LogEx.d(LOG_TAG, "prepare first data.");
		UpdateUIParam param = null;
		// Size 0 keeps the request's own page size, or the current one if the request has none.
		int iRet = queryFirstPageData(0);// 取第一页数据
		if (iRet != 0) {
			LogEx.w(LOG_TAG,
					"Failed to prepare first page data with errorcode = "
							+ iRet);
			param = new UpdateUIParam(0, iRet, "prepare all data errror");
			param.setPageNum(1);
			param.setItemCodesList(new ArrayList<String>());
			param.setSessionCode(mstrSessionId);
			if(getRequest()==null){
				LogEx.w(LOG_TAG, "getRequest is null. ");
			}else{
				param.setMsgCode(getRequest().getMsgCode());
			}
		}

		return param;
	}

	/**
	 * 停止排队在请求的数据页，并结束当前会话
	 */
	public void stopQueryData() {
		// Finishing the session makes responses already in flight fail their session check;
		// clearing the queue stops follow-up pages.
		SessionMgr.getInstance().finishSession(mstrSessionId);
		mstrSessionId = null;

		synchronized (mlistRequestingPages) {
			mlistRequestingPages.clear();
		}
	}

	private UpdateUIParam dealGetDataTask(Message msg) {
		if (msg == null) {
			LogEx.w(LOG_TAG, " msg is null");
			return null;
		}

		if (msg.obj == null) {
			LogEx.w(LOG_TAG, " msg is null");
			return null;
		}

		// A non-string obj would throw here; only startThreadToGetItemData posts this code, and it
		// always sends a string.
		String strItemPos = (String) msg.obj;
		LogEx.d(LOG_TAG, " strItemPos = " + strItemPos);
		if (StringUtil.isEmptyString(strItemPos)) {
			LogEx.w(LOG_TAG, " strItemPos is empty");
			return null;
		}

		int iItemPos;
		try {
			iItemPos = Integer.valueOf(strItemPos);
		} catch (Exception e) {
			LogEx.w(LOG_TAG, " Integer.valueOf strItemPos is exception,strItemPos="+strItemPos);
			return null;
		}

		return dealGetDataTask(iItemPos);
	}

	private UpdateUIParam dealGetDataTask(int iItemPos) {
		LogEx.d(LOG_TAG, " iItemPos = " + iItemPos);
		int iRealItemPos = getRealItemPosByHiddenItems(iItemPos);
		LogEx.d(LOG_TAG, " iRealItemPos = " + iRealItemPos);
		// Fetches the whole page containing the record rather than the record alone.
		return queryDataByPageNumber(getPageNumByPos(iRealItemPos));
	}

	/*
	 * 按页号查询数据，第一页或查询全部数据时失败则返回UI参数
	 */
	private UpdateUIParam dealGetDataByPageTask(Message msg) {
		if (msg == null) {
			LogEx.w(LOG_TAG, " msg is null");
			return null;
		}

		if (msg.obj == null) {
			LogEx.w(LOG_TAG, " msg is null");
			return null;
		}

		String strPageNumber = (String) msg.obj;
		LogEx.d(LOG_TAG, " strPageNumber = " + strPageNumber);
		if (StringUtil.isEmptyString(strPageNumber)) {
			LogEx.w(LOG_TAG, " strItemPos is empty");
			return null;
		}

		int iPageNumber;
		try {
			iPageNumber = Integer.valueOf(strPageNumber);
		} catch (Exception e) {
			LogEx.w(LOG_TAG, " Integer.valueOf(strPageNumber) is exception,strPageNumber=" + strPageNumber);
			return null;
		}

		// Called both for the head page started by prepareRemainingData or dealDataResponseMsg;
		// the page is already in the queue, so no queue check is done here.
		int iRet = queryDataByAccesser(iPageNumber, 0);
		if (iRet != 0) {
			delRequestingPages(iPageNumber);
			// Only page 1 or a query-all failure is reported, because those leave the list without
			// usable data.
			if (1 == iPageNumber || m_bQueryAllData) {
				BaseRequest request;
				if(!mDataAccesser.isRawMode()){ //non raw mode
					request = getRequest();
				}else{//  raw mode
					request = getRequest(iPageNumber);
				}
				
				if(request==null){
					LogEx.w(LOG_TAG, " request is null. ");
					return null;
				}
				
				UpdateUIParam uiParam = new UpdateUIParam(request.getMsgCode(), iRet, "Failed to query all data!");
				uiParam.setSessionCode(mstrSessionId);
				return uiParam;
			}
		}

		LogEx.d(LOG_TAG, " iRet = " + iRet);
		return null;
	}

	/**
	 * 用于查询某页的PAGE数据，检查成功请求页是否已存在，或请求队列是否已存在
	 */
	private UpdateUIParam queryDataByPageNumber(int iPageNumber) {
		LogEx.d(LOG_TAG, " iPageNumber = " + iPageNumber);
		boolean bNeedQuery = false;
		synchronized (mlistRequestedOKPages) {
			// A page already stored is not requested again.
			if (mlistRequestedOKPages.contains(iPageNumber)) {
				bNeedQuery = false;
			} else {
				bNeedQuery = true;
			}
		}

		LogEx.d(LOG_TAG, " not in request ok list,bNeedQuery = " + bNeedQuery);
		if (bNeedQuery) {
			// False means the page is already in flight or has been moved up in the queue; it will
			// be requested when it reaches the head.
			bNeedQuery = addRequestingPages(iPageNumber, true);
		}

		LogEx.d(LOG_TAG, "requesting list, bNeedQuery = " + bNeedQuery);
		if (bNeedQuery) {
			int iRet = queryDataByAccesser(iPageNumber, 0);
			if (iRet != 0) {
				delRequestingPages(iPageNumber);
			}

			LogEx.d(LOG_TAG, " iRet = " + iRet);
		}

		return null;
	}

	/**
	 * Sends one page request. The steps are: new session, request built (raw or not), request
	 * stored in the session for timeout handling, network check, page size fixed on page 1, paging
	 * parameters set, timer started, then query (page 1) or requery (later pages). The return is 0
	 * or an error code.
	 */
	private int queryDataByAccesser(int iPageNumber, int iRecordNumPerPage) {
		LogEx.d(LOG_TAG, " iPageNumber=" + iPageNumber
					+ ",iRecordNumPerPage=" + iRecordNumPerPage);
		mstrSessionId = SessionMgr.getInstance().createSession(this);
		LogEx.d(LOG_TAG, "mstrSessionId=" + mstrSessionId + " pageNo." + iPageNumber);
		BaseRequest request;
		if(!mDataAccesser.isRawMode()){ //non raw mode
			request = getRequest();
		}else{//  raw mode
			request = getRequest(iPageNumber);
		}
		
		if (request == null) {
			LogEx.w(LOG_TAG, " getRequest() is null ");
			return ErrCode.getErrCode(0, 7);
		}

		// The request carries the session id, so its response is later matched against SessionMgr.
		request.setSessionId(mstrSessionId);

		SessionMgr.SessionData sessionData = new SessionMgr.SessionData();
		sessionData.m_objUserData = request;
		// onSessionTimeOut reads the request back from this session data to learn which page timed
		// out.
		SessionMgr.getInstance().setSessionData(mstrSessionId, this, sessionData);

		// Network failure is returned before the timer starts, so no timeout fires for a request
		// that was never sent.
		int iRet = checkNetWorkAvaiable(request.getMsgCode());
		if (iRet != 0) {
			LogEx.d(LOG_TAG, "network not avaiable,iRet=" + iRet);
			return iRet;
		}

		LogEx.d(LOG_TAG, " network avaiblable,iRet=" + iRet);

		if (iPageNumber == 1) {
			// prepareAllData passes its maximum here; otherwise a positive page size set on the
			// request wins, and if neither is set, the current size is kept.
			if (iRecordNumPerPage > 0) {
				request.setRecordNumPerPage(iRecordNumPerPage);
				m_iRecordNumPerPage = iRecordNumPerPage;
			} else {
				if (request.getRecordNumPerPage() > 0) {
					m_iRecordNumPerPage = request.getRecordNumPerPage();
				}
			}
			LogEx.d(LOG_TAG, "m_iRecordNumPerPage:"+m_iRecordNumPerPage);
			// Head fields are set only on page 1, before query, so later requeries reuse them.
			mDataAccesser.setResposeHeadFields(getResponseHeadFieldList());
		}

		request.setPageNum(iPageNumber);
		request.setRecordNumPerPage(m_iRecordNumPerPage);
		// Non-raw requests carry paging in their parameter map under the configurable keys; raw
		// requests rely on getRequest(int) to encode the page themselves.
		if(!mDataAccesser.getRawMode()) {
			request.getRequestParamsMap().put(mstrNumberPerPageKey, String.valueOf(m_iRecordNumPerPage));
			request.getRequestParamsMap().put(mstrPageNumberKey, String.valueOf(iPageNumber));
			
		}
		
		// 开始计时
		if (request.getTimeoutInterval() <= 0) {
			// A non-positive interval on the request falls back to SessionMgr's default timeout.
			SessionMgr.getInstance().startSession(mstrSessionId);
		} else {
			SessionMgr.getInstance().startSession(mstrSessionId,
					request.getTimeoutInterval());
		}
		// Only page 1 goes through query with the result field list; later pages use requery.
		if (iPageNumber > 1) {
			mDataAccesser.setPageNum(iPageNumber);
			iRet = mDataAccesser.requery(request, iPageNumber);
		} else {
			iRet = mDataAccesser.query(request, mlistResultFileds);
		}

		if (iRet != 0) {
			LogEx.w(LOG_TAG, "Failed to query data with errorcode=" + iRet
						+ ",iPageNumber=" + iPageNumber);

			// A failed send takes the page off the queue, so it is not treated as in flight.
			delRequestingPages(iPageNumber);
		} else {
			// Fires only while mbNotifyUIWhenLoadingData is true, that is, before the first
			// response after a clear.
			notifyLoadingDataStart();
		}

		return iRet;
	}

	/**
	 * Merges one page response. After claiming the manager flag, it drops stale sessions and pages
	 * no longer queued, handles the query-all count step, starts the next queued page, and then
	 * stores records by absolute position. It returns UI parameters for the handler, or null when
	 * nothing should be shown; every return path releases the flag.
	 */
	@SuppressWarnings("unchecked")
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

		// 同步
		synchronized (mRequestMangerLock) {
			// See deleteData: the same spin-and-claim on the shared flag.
			while (!mbRequestMangerReady) {
				LogEx.i(LOG_TAG, "wating for mbRequestMangerReady,mbRequestMangerReady = " + mbRequestMangerReady);
			}
			
			LogEx.i(LOG_TAG, "get mbRequestMangerReady,mbRequestMangerReady = " + mbRequestMangerReady);
			mbRequestMangerReady = false;
		}

		// Sessions finished by clear or stopQueryData fail here, so responses to an abandoned load
		// never touch the list.
		if (!SessionMgr.getInstance().isSessionValid(msgData.getSessionCode())) {
			LogEx.w(LOG_TAG, "Invalid session code="+msgData.getSessionCode());
			mbRequestMangerReady = true; // 释放锁
			return null;
		}else{
			LogEx.d(LOG_TAG, "session code="+msgData.getSessionCode());
		}

		if (msgData.getRequest() == null || msgData.getResponse() == null) {
			LogEx.w(LOG_TAG, "getRequest or getResponse is null ");
			mbRequestMangerReady = true; // 释放锁
			return null;
		}

		int iRecvCurPage = msgData.getRequest().getPageNum();// 页号
		LogEx.d(LOG_TAG, "iRecvCurPage=" + iRecvCurPage);
		// 判断是否是请求队列中的页
		boolean bIsCurrentPageValid = delRequestingPages(iRecvCurPage);
		LogEx.d(LOG_TAG, "bIsCurrentPageValid=" + bIsCurrentPageValid);
		if (!bIsCurrentPageValid) {// 不是请求中的页
			LogEx.d(LOG_TAG,
					"msgData.getSessionCode()=" + msgData.getSessionCode());
			SessionMgr.getInstance().finishSession(msgData.getSessionCode());
			LogEx.w(LOG_TAG, "Invalid page=" + msgData.getRequest().getPageNum());
			mbRequestMangerReady = true; // 释放锁
			return null;
		}

		UpdateUIParam uiParam = null;

		// The first accepted response ends the initial load indicator, and the flag is turned off
		// so later pages do not toggle it.
		notifyLoadingDataStopped();
		mmapResponseHeadFieldValues.putAll(msgData.getResponse()
				.getResponseHeadData());
		mbNotifyUIWhenLoadingData = false;

		LogEx.d(LOG_TAG, "m_bQueryAllData=" + m_bQueryAllData);
		// An empty result list in query-all mode means this is page 1, so the total count and
		// remaining pages have to be worked out first.
		if (m_bQueryAllData && mlistAllResults.isEmpty()) {// 第一步，先取数据总数和第一页数据
			uiParam = new UpdateUIParam(msgData.getRequest().getMsgCode(),
					msgData.getResponse().getResultCode(), msgData
							.getResponse().getErrorMsg());
			uiParam.setSessionCode(msgData.getSessionCode());
			uiParam.setPageNum(iRecvCurPage);
			int iRet = onQueryAllDataFirstStepFinished(msgData, uiParam);
			LogEx.d(LOG_TAG, "iRet=" + iRet);
			// Code 1 goes to the UI as an error; 2 and 3 finish the session silently; 0 falls
			// through to normal storage of page 1.
			switch (iRet) {
			case 0:
				break;
			case 1: // 返回错误，通知UI
				mbRequestMangerReady = true; // 释放锁
				return uiParam;
			case 2:
				SessionMgr.getInstance().finishSession(msgData.getSessionCode());
				LogEx.d(LOG_TAG, "finishSession sesseionid=" + msgData.getSessionCode());
				mbRequestMangerReady = true; // 释放锁
				return null;
			case 3: // 内部错误
				SessionMgr.getInstance().finishSession(msgData.getSessionCode());
				LogEx.d(LOG_TAG, "finishSession sesseionid=" + msgData.getSessionCode());
				mbRequestMangerReady = true; // 释放锁
				return null;
			default:
				LogEx.w(LOG_TAG, "unexpected iRet=" + iRet);
				break;
			}
		}

		// do next page,if need query all data,and query for the first page,then iNextPage is 2
		int iNextPage = -1;
		// The next page is started before this one is stored, so the network request overlaps the
		// merge below.
		synchronized (mlistRequestingPages) {
			if (!mlistRequestingPages.isEmpty()) {
				iNextPage = mlistRequestingPages.get(0);
			}
		}

		LogEx.d(LOG_TAG, "iNextPage=" + iNextPage);
		if (iNextPage > 0) {
			if (mbIsThreadDoQuery) {
				startThreadToGetPageData(iNextPage);
			} else {
				int iRet = queryDataByAccesser(iNextPage, 0);
				if (iRet != 0) {
					// Inline mode only: a failed follow-up aborts a query-all load with an error,
					// while in paged mode only that page is dropped.
					if (m_bQueryAllData) {
						uiParam = new UpdateUIParam(msgData.getRequest()
								.getMsgCode(), iRet,
								"Failed to query all data!");
						uiParam.setSessionCode(msgData.getSessionCode());
						mbRequestMangerReady = true; // 释放锁
						return uiParam;
					} else {
						delRequestingPages(iNextPage);
					}
				}
			}
		}

		int iReturnCode = msgData.getResponse().getResultCode();
		LogEx.d(LOG_TAG, "iReturnCode=" + iReturnCode);

		uiParam = new UpdateUIParam(msgData.getRequest().getMsgCode(),
				iReturnCode, msgData.getResponse().getErrorMsg());
		uiParam.setSessionCode(msgData.getSessionCode());
		uiParam.setPageNum(iRecvCurPage);
		// In raw mode a non-zero server code does not stop processing; the parser's result code
		// decides below.
		if (iReturnCode != 0 && !mDataAccesser.isRawMode()) {
			// For this specific server code, every record from the current page onward is
			// discarded and the adapter is refreshed. With 10 per page, page 3 and 45 records, 25
			// removals from the end leave 20.
			if (50991021 == iReturnCode) {
				LogEx.i(LOG_TAG, "iReturnCode = 50991021 "
							+ ",so refresh data from pageNo." + iRecvCurPage);
				int iLengthBefore;
				int iLengthAfter;
				synchronized (mlistAllResults) {
					iLengthBefore = mlistAllResults.size();
					//从当前页面开始的所有数据均清空
					int iPageStartPos = getPageStartIndexByNum(iRecvCurPage);
					int iListSize = mlistAllResults.size();
					// Removing from the end each time avoids shifting; the loop count is simply
					// the number of records past the page start.
					for (int i = iPageStartPos; i < iListSize; i++) {
						int iLatPos = mlistAllResults.size() - 1;
						if(iLatPos < 0) {
							break;
						}
						mlistAllResults.remove(iLatPos);									
					}
					iLengthAfter =  mlistAllResults.size();
				}
				
				// The refresh is posted only if something was actually removed.
				if(iLengthBefore != iLengthAfter) {
					mlistTargetAllResults = mlistAllResults;
					mHandlerUI.post(new Runnable() {
						@Override
						public void run() {
							onDataRefresh();
						}
					});						
				}					
			} else {
				LogEx.w(LOG_TAG, "Failed to query data by pagenum="
								+ msgData.getRequest().getPageNum()
								+ " with iReturnCode=" + iReturnCode);
			}
		} 
		else {	
			// Only a zero code marks the page as loaded; a raw-mode failure can still reach this
			// branch, and then the parser decides below.
			if(iReturnCode == 0){
				synchronized (mlistRequestedOKPages) { // 记录成功的页
					mlistRequestedOKPages.add(iRecvCurPage);
				}				
			} 
			else {
				if (!mDataAccesser.isRawMode()) {
					LogEx.w(LOG_TAG, "Failed to query data by pagenum="
									+ msgData.getRequest().getPageNum()
									+ " with iReturnCode=" + iReturnCode);
				}
			}

			synchronized (mlistAllResults) {
				// A non-empty list means the total is already known: the list is resized to the
				// newly reported total and this page's slots are filled.
				if (!mlistAllResults.isEmpty()) {
					int iCount = 0;
					if (msgData.getResponse().getResponseDataList() != null) {
						if (msgData.getResponse().getResponseDataList().size() > 0) {
							if (!mDataAccesser.isRawMode()) {
								// Same total-count rules as the first step: the first row's count
								// string, otherwise the response size.
								Map<String, Object> mapValues = msgData.getResponse().getResponseDataList().get(0);
								String strTotalCount = (String) mapValues.get(m_strTotalCountFieldKey);
								if (!StringUtil.isEmptyString(strTotalCount)) {
									try {
										iCount = Integer.parseInt(strTotalCount);
									} catch (Exception ex) {
										iCount = msgData.getResponse().getResponseDataList().size();
										LogEx.w(LOG_TAG,"exception occur where parse int=" + strTotalCount);
									}
								} else {
									iCount = msgData.getResponse().getResponseDataList().size();
								}
							} 
							else 
							{
								LogEx.d(LOG_TAG, "Work in Raw mode");
								if (msgData.getResponse().getResponseDataList() != null
										&& msgData.getResponse()
												.getResponseDataList().size() > 0) {
									// Raw mode parses each page with onParseResult and replaces
									// the response list with the parsed records before they are
									// stored.
									ResponseParseResult result = onParseResult(msgData
											.getResponse()
											.getResponseDataList().get(0));
									if (result == null) {
										LogEx.w(LOG_TAG,
												"Parse result is null!");
										msgData.getResponse()
												.setResultCode(iReturnCode);
										msgData.getResponse().setErrorMsg(
												"Failed to parse result!");
										msgData.getResponse()
												.setResponseDataList(
														new ArrayList<Map<String, Object>>());
										uiParam = new UpdateUIParam(msgData
												.getRequest().getMsgCode(),
												iReturnCode,
												"Failed to parse result!");
										uiParam.setSessionCode(msgData
												.getSessionCode());
										uiParam.setPageNum(iRecvCurPage);
										mbRequestMangerReady = true; // 释放锁
										return uiParam;
									}

									LogEx.d(LOG_TAG,
											"result.getResultCode()="
													+ result.getResultCode());

									if (result.getResultCode() != 0) {
										LogEx.w(LOG_TAG,
												"Parse failed with errorcode="
														+ result.getResultCode());
										msgData.getResponse().setResultCode(
												result.getResultCode());
										msgData.getResponse().setErrorMsg(
												result.getErrorMsg());
										msgData.getResponse()
												.setResponseDataList(
														new ArrayList<Map<String, Object>>());
										uiParam = new UpdateUIParam(msgData
												.getRequest().getMsgCode(),
												result.getResultCode(), msgData
														.getResponse()
														.getErrorMsg());
										uiParam.setSessionCode(msgData
												.getSessionCode());
										uiParam.setPageNum(iRecvCurPage);
										mbRequestMangerReady = true; // 释放锁
										return uiParam;
									}

									// In raw mode the page counts as loaded only once parsing has
									// succeeded.
									synchronized (mlistRequestedOKPages) { // 记录成功的页
										mlistRequestedOKPages.add(iRecvCurPage);
									}

									iCount = result.getCount();
									LogEx.d(LOG_TAG,
											"Result list size="
													+ result.getResults()
															.size());

									msgData.getResponse().setResponseDataList(
											result.getResults());
									msgData.getResponse().setResultCode(
											result.getResultCode());
									msgData.getResponse().setErrorMsg(
											result.getErrorMsg());

									uiParam.setErrorCode(result
											.getResultCode());
									uiParam.setErrorMsg(msgData.getResponse()
											.getErrorMsg()); 
								} else {
									LogEx.w(LOG_TAG,
											"msgData.getResponse.getResponseDataList is null!");
								}

							}
						}
					}
					LogEx.d(LOG_TAG, "iCount=" + iCount);
					// The list follows the latest total: null slots are appended if it grew and
					// trailing records are dropped if it shrank. Either change posts onDataRefresh
					// so the adapter's count updates.
					int iCountDiff = Math.abs(iCount - mlistAllResults.size());
					if (iCount > mlistAllResults.size()) {
						for (int i = iCountDiff; i > 0; i--) {
							mlistAllResults.add(null);
						}
					} else if (iCount < mlistAllResults.size()) {
						for (int i = iCountDiff; i > 0; i--) {
							mlistAllResults.remove(mlistAllResults.size() - 1);
						}
					}

					LogEx.d(LOG_TAG, "iCountDiff=" + iCountDiff);
					if (iCountDiff > 0) {
						mlistTargetAllResults = mlistAllResults;
						mHandlerUI.post(new Runnable() {
							@Override
							public void run() {
								onDataRefresh();
							}
						});
					}

					BaseRequest request = msgData.getRequest();
					int iCurPage = request.getPageNum();
					int iPageSizeCur = request.getRecordNumPerPage();
					// This uses the size stored on the request, so the slots match what was asked
					// for. For example, page 2 at 10 per page fills indexes 10 to 19, clipped to
					// the list size.
					int iStartIndex = (iCurPage - 1) * iPageSizeCur;
					int iLastIndex = iPageSizeCur * iCurPage;
					if (iLastIndex > mlistAllResults.size()) {
						iLastIndex = mlistAllResults.size();
					}

					uiParam.setItemPostionsList(new ArrayList<Integer>());
					int iResponseSize = 0;
					if (msgData.getResponse().getResponseDataList() != null) {
						iResponseSize = msgData.getResponse().getResponseDataList().size();
					}
					LogEx.d(LOG_TAG, "iStartIndex=" + iStartIndex + ";lastIndex=" + iLastIndex + ";iResponseSize=" + iResponseSize);
					// The break stops at the end of the response, so a short last page fills only
					// as many slots as it returned.
					for (int i = iStartIndex; i < iLastIndex; i++) {
						if (i >= iResponseSize+iStartIndex) {
							break;
						}

						Map<String, Object> mapResult = msgData.getResponse().getResponseDataList().get(i - iStartIndex);
						if (mapResult != null) {
							// Both hooks run before the record is stored, so they can adjust the
							// map that showView will receive.
							onUpdateResult(mapResult);
							onUpdateResult(i, mapResult);
							mlistAllResults.set(i, mapResult);
							// Only the positions actually filled are reported, so
							// dealUIUpdateWhenDataResponse redraws just those rows.
							uiParam.getItemPostionsList().add(i);
						} else {
							LogEx.w(LOG_TAG, "mapResult is null,i=" + i);
						}
					}
					onPageDataReady(iCurPage);
				} else {
					// The list is empty here, so this is page 1 of a paged load; the list is
					// created at the total size and filled from index 0.
					int iCount = 0;
					if (msgData.getResponse().getResponseDataList() != null) {
						if (msgData.getResponse().getResponseDataList().size() > 0) {
							if (!mDataAccesser.isRawMode()) {
								Map<String, Object> mapValues = msgData.getResponse().getResponseDataList().get(0);
								String strTotalCount = (String) mapValues.get(m_strTotalCountFieldKey);
								if (!StringUtil.isEmptyString(strTotalCount)) {
									try {
										iCount = Integer.parseInt(strTotalCount);
									} catch (Exception ex) {
										iCount = msgData.getResponse().getResponseDataList().size();
										LogEx.w(LOG_TAG,"exception occur where parse int=" + strTotalCount);
									}
								} else {
									iCount = msgData.getResponse().getResponseDataList().size();
								}
							} 
							else 
							{
								LogEx.d(LOG_TAG, "Work in Raw mode");
								if (msgData.getResponse().getResponseDataList() != null
										&& msgData.getResponse()
												.getResponseDataList().size() > 0) {
									ResponseParseResult result = onParseResult(msgData
											.getResponse()
											.getResponseDataList().get(0));
									if (result == null) {
										LogEx.w(LOG_TAG,
												"Parse result is null!");
										msgData.getResponse()
												.setResultCode(iReturnCode);
										msgData.getResponse().setErrorMsg(
												"Failed to parse result!");
										msgData.getResponse()
												.setResponseDataList(
														new ArrayList<Map<String, Object>>());
										uiParam = new UpdateUIParam(msgData
												.getRequest().getMsgCode(),
												iReturnCode,
												"Failed to parse result!");
										uiParam.setSessionCode(msgData
												.getSessionCode());
										uiParam.setPageNum(iRecvCurPage);
										mbRequestMangerReady = true; // 释放锁
										return uiParam;
									}

									LogEx.d(LOG_TAG,
											"result.getResultCode()="
													+ result.getResultCode());

									if (result.getResultCode() != 0) {
										LogEx.w(LOG_TAG,
												"Parse failed with errorcode="
														+ result.getResultCode());
										msgData.getResponse().setResultCode(
												result.getResultCode());
										msgData.getResponse().setErrorMsg(
												result.getErrorMsg());
										msgData.getResponse()
												.setResponseDataList(
														new ArrayList<Map<String, Object>>());
										uiParam = new UpdateUIParam(msgData
												.getRequest().getMsgCode(),
												result.getResultCode(), msgData
														.getResponse()
														.getErrorMsg());
										uiParam.setSessionCode(msgData
												.getSessionCode());
										uiParam.setPageNum(iRecvCurPage);
										mbRequestMangerReady = true; // 释放锁
										return uiParam;
									}

									synchronized (mlistRequestedOKPages) { // 记录成功的页
										mlistRequestedOKPages.add(iRecvCurPage);
									}

									iCount = result.getCount();
									LogEx.d(LOG_TAG,
											"Result list size="
													+ result.getResults()
															.size());

									msgData.getResponse().setResponseDataList(
											result.getResults());
									msgData.getResponse().setResultCode(
											result.getResultCode());
									msgData.getResponse().setErrorMsg(
											result.getErrorMsg());

									uiParam.setErrorCode(result
											.getResultCode());
									uiParam.setErrorMsg(msgData.getResponse()
											.getErrorMsg());
								} else {
									LogEx.w(LOG_TAG,
											"msgData.getResponse.getResponseDataList is null!");
								}

							}
						}
					}

					LogEx.d(LOG_TAG, "iCount=" + iCount);
					// The list is padded to the full total, so getCount and getData cover every
					// record even though only page 1 is loaded.
					for (int i = 0; i < iCount; i++) {
						mlistAllResults.add(null);
					}

					uiParam.setItemPostionsList(new ArrayList<Integer>());
					if (msgData.getResponse().getResponseDataList() != null
							&& !msgData.getResponse().getResponseDataList()
									.isEmpty()) {
						LogEx.d(LOG_TAG,
								"updata data,size="
										+ msgData.getResponse()
												.getResponseDataList().size());
						int index = 0;
						for (Map<String, Object> mapResult : msgData
								.getResponse().getResponseDataList()) {
							if (mapResult != null) {
								// Records beyond the reported total are dropped, so the list size
								// stays equal to the total.
								if (index < iCount) {
									onUpdateResult(mapResult);
									onUpdateResult(index, mapResult);
									mlistAllResults.set(index, mapResult);
									++index;
								} else {
									LogEx.w(LOG_TAG,
											"Response result number("
													+ msgData
															.getResponse()
															.getResponseDataList()
															.size()
													+ ") is larger than totalcount("
													+ iCount + ")!");
									break;
								}
							}
						}
					} else {
						LogEx.d(LOG_TAG, "no response data.");
					}

					// The position list stays empty, so the UI handler treats this as page 1 ready
					// and calls onFirstPageDataReady.
					onPageDataReady(1);
				}
			}

			LogEx.d(LOG_TAG,
					"notify ui,size=" + uiParam.getItemPostionsList().size());
			// In query-all mode rows are not redrawn page by page. Each page's session is finished
			// while pages remain, and the UI is told only once, after the last page.
			if (m_bQueryAllData) {				
				if (!mlistRequestingPages.isEmpty()) {
					LogEx.d(LOG_TAG, "finish sessin for all data query,msgData.getSessionCode()="+msgData.getSessionCode());
					SessionMgr.getInstance().finishSession( msgData.getSessionCode());
					LogEx.d(LOG_TAG,"Still query left pages=" + mlistRequestingPages.size());
					mbRequestMangerReady = true; // 释放锁
					return null;
				} else {
					LogEx.d(LOG_TAG, "all data ready notify ui.");
					// The empty list routes the final notification to onFirstPageDataReady, the
					// same as a first page.
					uiParam.getItemPostionsList().clear(); // 全部数据就绪，按首页数据就绪通知UI整体刷新
					mbRequestMangerReady = true; // 释放锁
					return uiParam;
				}				
			}
		}

		// In paged mode uiParam carries the filled positions for a targeted redraw.
		mbRequestMangerReady = true; // 释放锁
		LogEx.d(LOG_TAG, "session code=" + msgData.getSessionCode());
		return uiParam;
	}

	/**
	 * Runs on ProcessMessageThread for tasks posted by this loader. A non-null result means a
	 * failure the UI must see, and it is sent to mHandlerUI under the same message code.
	 */
	@Override
	public void processMsg(Message msg) {
		if (msg == null) {
			LogEx.w(LOG_TAG, "msg is null!");
			return;
		}
		int iMsgCode = msg.what;
		LogEx.d(LOG_TAG, "iMsgCode :" + iMsgCode);
		UpdateUIParam param = null;
		switch (iMsgCode) {
		case 2:
			// 准备所有数据查询
			param = (UpdateUIParam) dealPrepareAllDataTask();
			break;
		case 3:
			// 准备第一页数据查询
			param = (UpdateUIParam) dealPrepareFirstDataTask();
			break;
		case 4:
			// 准备某项数据查询
			param = dealGetDataTask(msg);
			break;
		case 5:
			// 准备下一页数据查询
			param = dealGetDataByPageTask(msg);
			break;
		default:
			break;
		}
		
		if(param != null)
		{
			LogEx.d(LOG_TAG, "updateUIParam is not null ,update ui");
			Message msgUI = mHandlerUI.obtainMessage();
			msgUI.what = iMsgCode;
			// The message code is written onto the parameter as well, so it matches msg.what when
			// the handler routes it.
			param.setMsgCode(iMsgCode);
			msgUI.obj = param;
			msgUI.sendToTarget();				
		}
		else
		{
			LogEx.d(LOG_TAG, "updateUIParam is null");				
		}
	}

	/**
	 * 
	 * 检查是否可加入队列
	 * 
	 * 如果可加入,则添加请求页到队列
	 * 
	 * @return true 需要立即查询 false 已在队列中排队或正在查询
	 */
	private boolean addRequestingPages(int iPageNum, boolean bMustQuery) {
		// Keeps the head as the page in flight. A page already queued but not at the head moves to
		// index 1 so it is fetched next; a new page goes to the head if the queue is empty, or to
		// index 1 otherwise. It returns true only when the caller should send the request now.
		LogEx.d(LOG_TAG, "iPageNum: " + iPageNum);
		synchronized (mlistRequestingPages) {
			boolean bNeedQuery = true;

			if (mlistRequestingPages.contains(iPageNum)) {
				LogEx.d(LOG_TAG," mlistRequestingPages contains iPageNumber: " + iPageNum);
				// 已包含检查是否在第0个
				if (iPageNum == mlistRequestingPages.get(0)) {
					LogEx.d(LOG_TAG," mlistRequestingPages first one is  page: " + iPageNum + " ,querying");
					// 正在查询
					bNeedQuery = false;
				} else {
					LogEx.d(LOG_TAG," mlistRequestingPages first one is not page: " + iPageNum);
					// 不在第0个，移动到第1个
					for (int i = 1, iSize = mlistRequestingPages.size(); i < iSize; i++) {
						if (iPageNum == mlistRequestingPages.get(i)) {
							mlistRequestingPages.remove(i);
							break;
						}
					}

					// Moving a waiting page to index 1 gives priority to the rows the user is
					// looking at now.
					mlistRequestingPages.add(1, iPageNum);
					// 不需要去查询，然后排队查询它
					bNeedQuery = false;
				}
			} else {
				LogEx.d(LOG_TAG,
						" mlistRequestingPages not contains iPageNum: "
								+ iPageNum);
				// 未包含，检查并发数量是否已满
				if (bMustQuery && mlistRequestingPages.size() >= miMaxConcurrentRequestingPagesNum) {
					// 删除队尾页
					LogEx.d(LOG_TAG,"Remove old page " + String.valueOf(mlistRequestingPages.get(mlistRequestingPages.size() - 1)));
					// The last entry is the oldest waiting request, because new pages are always
					// inserted at index 1.
					mlistRequestingPages.remove(mlistRequestingPages.size() - 1);
				}

				// A non-empty queue means a request is in flight, so this page waits at index 1
				// and will be started by the next response.
				if (!mlistRequestingPages.isEmpty()) {
					// 不为空，则目前正在查询第0个
					bNeedQuery = false;
					// 增加到第0个的后面一个
					mlistRequestingPages.add(1, iPageNum);
				} else {
					// 为空，则未在查询,添加到第0个并查询
					mlistRequestingPages.add(iPageNum);
				}
			}

			// Example with cap 3 and queue [4, 7, 9]: a must-query page 2 evicts 9 and becomes [4,
			// 2, 7], returning false; with an empty queue it becomes [2] and returns true.
			return bNeedQuery;
		}
	}

	/**
	 * 
	 * 移除请求页
	 * 
	 * @return true 已从请求队列中移除 false 不在请求队列中
	 */
	private boolean delRequestingPages(int iPageNum) {
		synchronized (mlistRequestingPages) {
			// The Integer cast picks remove(Object), so the page number is removed by value, not
			// by index.
			return mlistRequestingPages.remove((Integer) iPageNum);
		}
	}

	private void clearRequestingPages(int i) {
	}

	// 接口
	private static WeakReference<ICommonListDataLoader> m_instanceICommonListDataLoader = null;
	private static WeakReference<ICommonListDataLoaderNetWorkCheck> m_instanceICommonListDataLoaderNetWorkCheck = null;

	private void notifyLoadingDataStart() {
		if (!mbIsDoUIInterfaceInstanceFlag) {
			return;
		}

		ICommonListDataLoader instance = null;
		if (m_instanceICommonListDataLoader != null) {
			instance = m_instanceICommonListDataLoader.get();
		}

		// Paired with notifyLoadingDataStopped: both depend on the per-loader flags and on a
		// listener that is still alive.
		if (instance != null && mbNotifyUIWhenLoadingData) {
			instance.onStartLoadingData(m_strGUID, this);
		}
	}

	/**
	 * clear, destroy, onSessionTimeOut and each accepted response call this; the flag check keeps
	 * it to the initial load.
	 */
	private void notifyLoadingDataStopped() {
		if (!mbIsDoUIInterfaceInstanceFlag) {
			return;
		}

		ICommonListDataLoader instance = null;
		if (m_instanceICommonListDataLoader != null) {
			instance = m_instanceICommonListDataLoader.get();
		}

		if (instance != null && mbNotifyUIWhenLoadingData) {
			instance.onStopLoadingData(m_strGUID);
		}
	}

	/**
	 * Shows a network error only when the listener recognises the code as a network error, and
	 * only if this loader has network checks enabled.
	 */
	final void checkAndShowNetWorkErrorMsg(int iErrorCode) {
		if (!mbNeedDoNetWorkCheckFlag) {
			return;
		}

		ICommonListDataLoaderNetWorkCheck instanceICommonListDataLoaderNetWorkCheck = null;
		if (m_instanceICommonListDataLoaderNetWorkCheck != null) {
			instanceICommonListDataLoaderNetWorkCheck = m_instanceICommonListDataLoaderNetWorkCheck
					.get();
		}

		if (instanceICommonListDataLoaderNetWorkCheck != null
				&& instanceICommonListDataLoaderNetWorkCheck
						.onCheckIsNetWorkErrorCode(iErrorCode)) {
			LogEx.d(LOG_TAG, " network error,show error msg, iErrorCode="+ iErrorCode);
			instanceICommonListDataLoaderNetWorkCheck
					.onShowNetWorkErrorMsg(iErrorCode);
		}
	}

	/**
	 * With no listener registered, the network is assumed to be available and 0 is returned.
	 */
	private int checkNetWorkAvaiable(int iMsgCode) {
		ICommonListDataLoaderNetWorkCheck instanceICommonListDataLoaderNetWorkCheck = null;
		if (m_instanceICommonListDataLoaderNetWorkCheck != null) {
			instanceICommonListDataLoaderNetWorkCheck = m_instanceICommonListDataLoaderNetWorkCheck
					.get();
		}

		int iRet = 0;
		if (instanceICommonListDataLoaderNetWorkCheck != null) {
			if (!instanceICommonListDataLoaderNetWorkCheck
					.onCheckIsNetWorkAvailable()) {
				// The error code combines the request's message code with a network-unavailable
				// cause.
				iRet = ErrCode.getErrCode(iMsgCode, 9);
			}
		}
		LogEx.d(LOG_TAG, " network avaiblable."+iRet);
		return iRet;
	}

	// 会话时间到，调用该接口
	@Override
	public boolean onSessionTimeOut(String sessionID) {
		// Called when a request timer expires. It removes the timed-out page from the queue, so a
		// late response for it is dropped, and reports a timeout for that page on the UI thread.
		LogEx.d(LOG_TAG, "sessionid=" + sessionID);
		if (!SessionMgr.getInstance().isSessionValid(sessionID)) {
			LogEx.w(LOG_TAG, "check Invalid sessionid=" + sessionID);
			return false;
		}

		notifyLoadingDataStopped();
		SessionMgr.SessionData data = SessionMgr.getInstance().getSessionData(sessionID);
		if (data == null) {
			LogEx.w(LOG_TAG, "session data is null,Invalid sessionid="
					+ sessionID);
			return false;
		}

		BaseRequest request = (BaseRequest) data.m_objUserData;
		if (request == null) {
			LogEx.w(LOG_TAG, "request is null.");
			return false;
		}

		// 删除页面
		delRequestingPages(request.getPageNum());
		// 发通知给UI，时间到
		Message msgError = mHandlerUI.obtainMessage();
		msgError.what = 7;
		// The page number is kept so that dealUIUpdateWhenPrepareDataError reports the timeout
		// only for page 1 or a query-all load.
		final UpdateUIParam param = new UpdateUIParam(7, ErrCode.getErrCode(
				request.getMsgCode(), 3), "time out");
		param.setMsgCode(7);
		param.setSessionCode(sessionID);
		param.setPageNum(request.getPageNum());
		mHandlerUI.post(new Runnable() {
			@Override
			public void run() {
				dealUIUpdateWhenPrepareDataError(param);
			}
		});

		// Returns false whenever the session or its request cannot be found, so only handled
		// timeouts return true.
		return true;
	}

	// 清除所有实例数据
	public static void clearAllLoaderInstance() {
		// Clears every live loader's data and requests; entries whose loader was collected are
		// pruned.
		LogEx.i(LOG_TAG, "clear All Loader Instance");
		if (mlistInstance == null) {
			return;
		}

		synchronized (mlistInstance) {
			LogEx.i(LOG_TAG, "Instance size is " + mlistInstance.size());
			for (int i = mlistInstance.size() - 1; i >= 0; i--) {
				WeakReference<CommonListDataLoader> refInstance = mlistInstance
						.get(i);
				CommonListDataLoader ins = null;
				if (refInstance != null)
					ins = refInstance.get();

				if (ins != null) {
					ins.clear();
				} else {
					mlistInstance.remove(i);
				}
			}
		}
	}

	/**
	 * Entry point for page responses. All merging happens in dealDataResponseMsg; the result is
	 * the parameter object for the UI, or null when nothing should be shown.
	 */
	@Override
	public Object ProcessRspMsg(Message msg) {
		if (msg == null) {
			LogEx.w(LOG_TAG, "msg is null");
			return null;
		}
		int iMsgCode = msg.what;
		LogEx.d(LOG_TAG, "iMsgCode :" + iMsgCode);
		UpdateUIParam param =(UpdateUIParam)dealDataResponseMsg(msg);
		if(param != null)
		{
			LogEx.d(LOG_TAG, "updateUIParam is not null ,update ui");				
		}
		else
		{
			LogEx.d(LOG_TAG, "updateUIParam is null");				
		}
		return param;
	}

}
