/*
 * Loads list-item data in the background, either a page or a single item at a time, caches the
 * returned maps by item code, and pushes them into weakly held view holders when results arrive.
 * getData and prepareData queue page numbers in a requesting list whose head is the page in
 * flight, and queryByPage opens a SessionMgr session and sends the subclass-built request through
 * a CommonDataAccesser. Each response goes through dealDataResponseMsg, which drops it unless its
 * session is valid and its page is still pending, chains the next queued page, and groups the
 * returned maps by code. mHandlerUI takes the resulting UpdateUIParam, matches its codes to the
 * registered holders and calls showView. Subclasses supply the codes, requests and rendering,
 * while static weak references hold the UI callbacks and every loader for bulk cleanup.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr.ISessionTimeOut;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr.SessionData;
import com.talletia.iptvclient.android.androidsdk.common.SessionUtil;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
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
 * Plays three callback roles: SessionMgr calls onSessionTimeOut, ProcessMessageThread calls
 * processMsg with queued tasks, and ProcessRspMsg is the ICommonDataProcess hook that both
 * constructors register with the accesser.
 */
public abstract class SubListDataLoader implements ISessionTimeOut, IProcessMessageThread, ICommonDataProcess
{
    public final static String LOG_TAG = "SubListDataLoader";
    // 以页为单位来获取数据
    public final static int TYPE_WORKMODE_PAGE = 0;

    // 以项为单位来获取数据
    public final static int TYPE_WORKMODE_ITEM = 1;

    // 在线程里执行查询功能
    private static boolean mbIsThreadDoQuery = true;

    // 保存实例，用于清理被引用的窗体
    private static List<WeakReference<SubListDataLoader>> mlistInstance = new ArrayList<WeakReference<SubListDataLoader>>();

    // 保存结果的map, key是节目code， value是该code对应的结果列表
    Map<String, List<Map<String, Object>>> mmapResults = new HashMap<String, List<Map<String, Object>>>();

    // 需要刷新的view, 保存在弱引用中
    List<WeakReference<CommonViewHolder>> mlistViewHolders = new ArrayList<WeakReference<CommonViewHolder>>();

    // 正在请求的页面列表
    private List<Integer> mlistRequestingPages = new ArrayList<Integer>();

    // 请求成功的页面列表
    private List<Integer> mlistRequestedOKPages = new ArrayList<Integer>();

    // 结果字段列表
    private List<String> mlistResultFileds = null;

    // 数据访问类
    private CommonDataAccesser mDataAccesser = null;

    // 每页记录数
    private int m_iRecordNumPerPage = 10;

    // 工作模式:
    // 以页为粒度获取数据, 为TYPE_WORKMODE_PAGE
    // 以项为粒度获取数据, 为TYPE_WORKMODE_ITEM
    private int m_iWorkMode = TYPE_WORKMODE_ITEM;

    // ui层的实例
    private static WeakReference<ISubListDataLoader> m_instanceISubListDataLoader = null;

    // 网络验证接口实例，外部初始化
    private static WeakReference<ISubListDataLoaderNetWorkCheck> m_instanceISubListDataLoaderNetWorkCheck = null;

    // 是否需要执行网络检查
    private boolean mbNeedDoNetWorkCheckFlag = true;

    // 获取数据的操作ID号
    private String m_strGUID = SessionUtil.genSessionID();

    // 当前任务开始后是否通知UI层
    private boolean mbNotifyUIWhenLoadingData = true;

    // 是否执行UI层实例接口
    private boolean mbIsDoUIInterfaceInstanceFlag = true;

    // 最后一次会话id
    private String mstrSessionId = null;

    // 结果处理是否空闲，用于互斥处理返回数据和删除数据
    private volatile Boolean mbRequestMangerReady = true;
    /**
     * Guards only the check-and-claim of mbRequestMangerReady. dealDataResponseMsg and deleteData
     * spin inside it until the flag is true, then set it false, and set it back to true outside
     * the lock when they finish, so that filing a response and deleting cached data do not run at
     * the same time.
     */
    private final Object mRequestMangerLock = new Object();

    // 最近一次显示的viewHolder的加载标记
    String msLoaderFlag = "";

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the loader, and handleMessage runs there. It is handed to CommonDataAccesser
     * and is also the target of the UI messages sent by processMsg.
     */
    private Handler mHandlerUI = new Handler()
    {
        // Applies one UpdateUIParam to the registered view holders. It finishes the param's
        // session once the param is accepted, then walks the holders, calling onListItemDataLoaded
        // and showView for those whose item code arrived in this response.
        public void handleMessage(android.os.Message msg)
        {
            if (false == (msg.obj instanceof UpdateUIParam))
            {
                LogEx.w(LOG_TAG, "msg.obj not instanceof UpdateUIParam:" + msg.obj);
                return;
            }
            UpdateUIParam param = (UpdateUIParam)msg.obj;
            if (param == null)
            {
                LogEx.w(LOG_TAG, "param is null.");
                return;
            }
            LogEx.d(LOG_TAG, " session id=" + param.getSessionCode());
            // 无效的会话id号
            if (false == SessionMgr.getInstance().isSessionValid(param.getSessionCode()))
            {
                LogEx.w(LOG_TAG, "Invalid session id=" + param.getSessionCode());
                return;
            }
            LogEx.d(LOG_TAG, "Finish session with code=" + param.getSessionCode());
            SessionMgr.getInstance().finishSession(param.getSessionCode());
            LogEx.d(LOG_TAG, "iErrorCode = " + param.getErrorCode());
            MessageData messageData = param.getMessageData();
            // 获取到请求消息
            String strRequestCode = getCodeByRequestAndResultMap(messageData.getRequest(), null);
            LogEx.d(LOG_TAG, "strRequestCode" + strRequestCode);
            // 获取需要刷新数据的节目Code列表
            List<String> listItemCodes = param.getItemCodesList();
            LogEx.d(LOG_TAG, "mlistViewHolders.size()=" + mlistViewHolders.size());
            synchronized (mlistViewHolders)
            {
                // Iterates backwards so that removing a stale entry does not shift the indices
                // still to be visited.
                for (int i = mlistViewHolders.size() - 1; i >= 0; --i)
                {
                    CommonViewHolder viewHolder = mlistViewHolders.get(i).get();
                    // 需要删除的对象
                    if (viewHolder == null || !msLoaderFlag.equals(viewHolder.m_sLoaderFlag))
                    {
                        LogEx.i(LOG_TAG, "free unreferenced viewholder,i=" + i);
                        mlistViewHolders.remove(i);
                        continue;
                    }
                    LogEx.d(LOG_TAG, "viewHolder.m_iPosition=" + viewHolder.m_iPosition);
                    String strItemCode = getCodeByItemPos(viewHolder.m_iPosition);
                    LogEx.d(LOG_TAG, "strItemCode=" + strItemCode);
                    // A holder whose item code equals the request's own code gets the full
                    // response. Otherwise, a holder whose code has no cached results yet but whose
                    // page number matches the request's page is told the load finished, with a
                    // null response. For example, with 10 per page a holder at position 13 is on
                    // page 2, so it gets that call if page 2 came back without its code.
                    if (!StringUtil.isEmptyString(strRequestCode) && strRequestCode.equals(strItemCode))
                    {
                        onListItemDataLoaded(viewHolder, messageData.getRequest(), messageData.getResponse());
                        LogEx.d(LOG_TAG, "onListItemDataLoaded end");
                    }
                    else if ((!mmapResults.containsKey(strItemCode))
                        && (messageData.getRequest().getPageNum() == getPageNumByPos(viewHolder.m_iPosition)))
                    {
                        onListItemDataLoaded(viewHolder, messageData.getRequest(), null);
                    }

                    // 无需刷新
                    if ((listItemCodes == null) || (listItemCodes.isEmpty()))
                    {
                        LogEx.d(LOG_TAG, "listItemCodes is empty ");
                        continue;
                    }
                    LogEx.d(LOG_TAG, "listItemCodes.size() = " + listItemCodes.size());
                    // 不需要刷新该位置的View
                    if (false == listItemCodes.contains(strItemCode))
                    {
                        LogEx.d(LOG_TAG, "strItemCode = " + strItemCode + "no need showview.");
                        continue;
                    }

                    // 执行showView
                    LogEx.d(LOG_TAG, "strItemCode = " + strItemCode + "need showview.");
                    // Passes the whole list accumulated for this code, not only the maps from this
                    // response, because dealDataResponseMsg appends to the per-code list.
                    List<Map<String, Object>> listResultMaps = mmapResults.get(strItemCode);
                    showView(viewHolder, listResultMaps);
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Builds the accesser around mHandlerUI, sets its get-all-result option, registers this loader
     * as its response callback, and records the instance in the static weak list so that
     * releaseExpiredData and clearAllLoaderInstance can reach it.
     */
    public SubListDataLoader(List<String> listResultFileds)
    {
        mlistResultFileds = listResultFileds;
        mDataAccesser = new CommonDataAccesser(mHandlerUI);
        mDataAccesser.setGetAllResult(true);
        mDataAccesser.setICommonDataAccesser(this);
        addInstance(this);
    }

    /**
     * Same as the one-argument constructor, except that the data source type is passed through to
     * CommonDataAccesser.
     */
    public SubListDataLoader(List<String> listResultFileds, int iDataSourceType)
    {
        mlistResultFileds = listResultFileds;
        mDataAccesser = new CommonDataAccesser(mHandlerUI, iDataSourceType);
        mDataAccesser.setGetAllResult(true);
        mDataAccesser.setICommonDataAccesser(this);
        addInstance(this);
    }

    /**
     * Sends onStopLoadingData only while mbNotifyUIWhenLoadingData is still true, that is, before
     * any response has been accepted since construction or the last clear. It then destroys the
     * accesser. The instance stays in the static list until its weak reference is cleared and
     * releaseExpiredData prunes it.
     */
    public void destroy()
    {
        LogEx.d(LOG_TAG, "destroy");
        if (mbIsDoUIInterfaceInstanceFlag)
        {
            // 停止通知UI执行
            ISubListDataLoader ui = null;
            if (null != m_instanceISubListDataLoader)
            {
                ui = m_instanceISubListDataLoader.get();
            }
            if (null != ui && mbNotifyUIWhenLoadingData)
            {
                ui.onStopLoadingData(m_strGUID);
            }
        }

        mDataAccesser.destroy();
    }

    /**
     * Stores only a weak reference, so the static registry does not keep loaders alive. The list
     * lock is shared with releaseExpiredData and clearAllLoaderInstance.
     */
    public static void addInstance(SubListDataLoader instance)
    {
        synchronized (mlistInstance)
        {
            WeakReference<SubListDataLoader> weak = new WeakReference<SubListDataLoader>(instance);
            mlistInstance.add(weak);
        }
    }

    /*************************************************************************
     * [函数的说明] 清理掉已经过期的对象
     *************************************************************************/
    public static void releaseExpiredData()
    {
        if (null == mlistInstance)
        {
            return;
        }

        SubListDataLoader dataLoader = null;
        WeakReference<SubListDataLoader> weak = null;
        synchronized (mlistInstance)
        {
            // Walks backwards so that removing a cleared entry keeps the remaining indices valid.
            // Live loaders only have their dead view holders pruned, while entries whose loader
            // was collected are removed from the registry.
            for (int i = mlistInstance.size() - 1; i >= 0; --i)
            {
                // 弱引用已经不存在，移除之
                weak = mlistInstance.get(i);
                if (weak != null)
                {
                    dataLoader = weak.get();
                }
                else
                {
                    dataLoader = null;
                }

                if (dataLoader != null)
                {
                    dataLoader.releaseExpiredViewHolder();
                }
                else
                {
                    mlistInstance.remove(i);
                }
            }
        }
    }

    /*************************************************************************
     * [函数的说明] 清理所有的SubList 对象
     *************************************************************************/
    public static void clearAllLoaderInstance()
    {
        LogEx.i(LOG_TAG, "clear All Loader Instance");
        if (null == mlistInstance)
        {
            return;
        }

        SubListDataLoader dataLoader = null;
        WeakReference<SubListDataLoader> weak = null;
        synchronized (mlistInstance)
        {
            LogEx.i(LOG_TAG, "Instance size is " + mlistInstance.size());
            // Each live loader is fully reset through clear, which also notifies the UI callback
            // and finishes its session. Entries for collected loaders are removed as in
            // releaseExpiredData.
            for (int i = mlistInstance.size() - 1; i >= 0; --i)
            {
                // 弱引用已经不存在，移除之
                weak = mlistInstance.get(i);
                if (weak != null)
                {
                    dataLoader = weak.get();
                }
                else
                {
                    dataLoader = null;
                }

                if (dataLoader != null)
                {
                    dataLoader.clear();
                }
                else
                {
                    mlistInstance.remove(i);
                }
            }
        }
    }

    /**
     * Forwards the mode to the accesser. dealDataResponseMsg reads it back through isRawMode and
     * then sends the first returned map through onParseResult.
     */
    public void setRawMode(boolean bIsRawMode)
    {
        LogEx.i(LOG_TAG, "bIsRawMode=" + bIsRawMode);
        mDataAccesser.setRawMode(bIsRawMode);
    }

    /**
     * Passed straight to the accesser; this class does not read the key itself.
     */
    public void setErrorCodeKey(String strErrorCodeKey)
    {
        mDataAccesser.setErrorCodeKey(strErrorCodeKey);
    }

    /*************************************************************************
     * [函数的说明] 删除已经过期的viewHolder对象
     *************************************************************************/
    public void releaseExpiredViewHolder()
    {
        synchronized (mlistViewHolders)
        {
            // Only drops references whose holder was collected; unlike handleMessage, it does not
            // compare loader flags.
            for (int i = mlistViewHolders.size() - 1; i >= 0; --i)
            {
                WeakReference<CommonViewHolder> viewHolder = mlistViewHolders.get(i);
                if (viewHolder == null || viewHolder.get() == null)
                {
                    mlistViewHolders.remove(i);
                    continue;
                }
            }
        }

    }

    /*************************************************************************
     * [函数的说明] 设置每页的记录数
     *************************************************************************/
    public void setRecordNumPerPage(int iNum)
    {
        // Rejecting zero and negative values keeps the division in getPageNumByPos and the page
        // range arithmetic well defined. An invalid value leaves the previous count, which starts
        // at 10.
        if (iNum > 0)
        {
            m_iRecordNumPerPage = iNum;
        }
        else
        {
            LogEx.w(LOG_TAG, "Invalid number=" + iNum);
        }
    }

    /*************************************************************************
     * [函数的说明] 根据数据项获取页号，从1开始
     *************************************************************************/
    final int getPageNumByPos(int iPos)
    {
        // 整除后加0.5再四舍五入，得到从1开始的页号
        return Math.round(iPos / m_iRecordNumPerPage + 0.5f);
    }

    /*************************************************************************
     * [函数的说明] 根据页号，获取该页的第一个元素的位置，从0开始
     *************************************************************************/
    private int getPageStartIndexByNum(int iNum)
    {
        // Inverse of getPageNumByPos, which yields iPos / n + 1 because the integer quotient plus
        // 0.5 always rounds up. With 10 per page, position 25 gives page 3, and page 3 starts here
        // at index 20, while page 1 starts at 0.
        return (iNum - 1) * m_iRecordNumPerPage;
    }

    /*************************************************************************
     * [函数的说明] 根据页号，获取该页的最后一个元素的位置，从0开始
     *************************************************************************/
    private int getPageEndIndexByNum(int iNum)
    {
        // Inclusive last index: with 10 per page, page 3 ends at 29, so page mode asks getRequest
        // for indexes 20 to 29.
        return m_iRecordNumPerPage * iNum - 1;
    }

    /*************************************************************************
     * [函数的说明] 设置工作模式
     *************************************************************************/
    public void setWorkMode(int iWorkMode)
    {
        // Any value other than TYPE_WORKMODE_PAGE behaves as item mode, because every mode check
        // in this class compares only against TYPE_WORKMODE_PAGE.
        m_iWorkMode = iWorkMode;
    }

    /*************************************************************************
     * [函数的说明] 获取非空字段
     *************************************************************************/
    public String getNotNullMarkKeyWord()
    {
        // Delegated to the accesser, which holds the value; the setter below writes to the same
        // place.
        return mDataAccesser.getNotNullMarkKeyWord();
    }

    /*************************************************************************
     * [函数的说明] 设置非空字段
     *************************************************************************/
    public void setNotNullMarkKeyWord(String strNotNullMarkKeyWord)
    {
        mDataAccesser.setNotNullMarkKeyWord(strNotNullMarkKeyWord);
    }

    /*************************************************************************
     * [函数的说明] 是否执行UI层接口函数
     *************************************************************************/
    public void setIsDoUIInterfaceInstanceFlag(boolean bIsDoUIInterfaceInstanceFlag)
    {
        mbIsDoUIInterfaceInstanceFlag = bIsDoUIInterfaceInstanceFlag;
    }

    /*************************************************************************
     * [函数的说明] 是否需要执行网络检测,默认需要
     *************************************************************************/
    public void setNeedDoNetWorkCheckFlag(boolean bNeedDoNetWorkCheckFlag)
    {
        // Only checkAndShowNetWorkErrorMsg reads this flag. checkNetWorkAvaiable, called from
        // queryByPage, consults the registered checker regardless of it.
        mbNeedDoNetWorkCheckFlag = bNeedDoNetWorkCheckFlag;
    }

    /*************************************************************************
     * [函数的说明] 是否执行UI层接口函数
     *************************************************************************/
    public boolean getIsDoUIInterfaceInstanceFlag()
    {
        return mbIsDoUIInterfaceInstanceFlag;
    }

    /*************************************************************************
     * [函数的说明] 准备显示的数据，如果有必要，会对其进行查询 如果iEndIndex 小于等于0， 则只对iStartIndex处的数据进行准备
     * 否则按iStartIndex到iEndIndex进行查询
     *************************************************************************/
    public int prepareData(int iStartIndex, int iEndIndex)
    {
        // In the range form, the values from iStartIndex to iEndIndex - 1 are queued as page
        // numbers, and the first one is queried at once if nothing was pending. For example,
        // prepareData(1, 4) queues 1, 2 and 3 and queries page 1, and each accepted response then
        // requests the next head of the list.
        LogEx.d(LOG_TAG, "iStartIndex=" + iStartIndex + ", iEndIndex=" + iEndIndex);
        // 参数非法
        if (iStartIndex < 0)
        {
            LogEx.w(LOG_TAG, "Invalid start index=" + iStartIndex);
            return ErrCode.getErrCode(0, 2);
        }

        // 执行查询
        if (iEndIndex > 0)
        {
            boolean bNeedQuery = false;
            synchronized (mlistRequestingPages)
            {
                // An empty list means no request is in flight, so this call must start one.
                // Otherwise the queued pages are picked up one by one as responses arrive in
                // dealDataResponseMsg.
                bNeedQuery = mlistRequestingPages.isEmpty();
                // 先把起始页加入到请求列表
                for (int i = iStartIndex; i < iEndIndex; ++i)
                {
                    mlistRequestingPages.add(i);
                }
            }

            if (true == bNeedQuery)
            {
                // 执行查询
                int iRet = queryByPage(iStartIndex);
                // 操作失败
                if (0 != iRet)
                {
                    // After a network or send failure, queryByPage has already removed this page
                    // from the requesting list, while any other pages queued above stay there.
                    LogEx.w(LOG_TAG, "Failed to query data by page=" + iStartIndex + " with errorcode=" + iRet);
                    return iRet;
                }
            }
            return 0;
        }

        // 对start处的数据进行准备
        boolean bNeedQuery = false;
        synchronized (mlistRequestingPages)
        {
            // Same rule for a single value: it is queued as a page number and queried only when
            // nothing else was pending.
            bNeedQuery = mlistRequestingPages.isEmpty();
            mlistRequestingPages.add(iStartIndex);
        }

        if (bNeedQuery)
        {
            // 执行查询
            int iRet = queryByPage(iStartIndex);
            // 操作失败
            if (0 != iRet)
            {
                LogEx.w(LOG_TAG, "Failed to query data by page=" + iStartIndex + " with errorcode=" + iRet);
                return iRet;
            }
        }
        return 0;
    }

    /*************************************************************************
     * [函数的说明] 利用线程来获取某项的数据，数据就绪后，会调用showView接口
     *************************************************************************/
    private void startThreadToGetItemData(int iPos)
    {
        // Message code 6 is the one processMsg routes to dealGetDataTask(Message). The position
        // travels as a decimal string that the handler parses back, and the queue holds this
        // loader only through a weak reference.
        Message msg = new Message();
        // 获取某一项数据的消息码
        msg.what = 6;
        msg.arg1 = 0;
        msg.obj = Integer.toString(iPos);

        ThreadMessageData threadMsg = new ThreadMessageData();
        threadMsg.m_msg = msg;
        threadMsg.m_instanceIProcessMsgThread = new WeakReference<IProcessMessageThread>(this);

        ProcessMessageThread.getInstance().addMessage(threadMsg);
        LogEx.d(LOG_TAG, "add query task end.");

    }

    /*************************************************************************
     * [函数的说明] 利用线程来获取某一页项的数据
     *************************************************************************/
    private void startThreadToGetPageData(int iPageNum)
    {
        // Code 8 routes to dealGetPageDataTask, which parses the page number and calls queryByPage
        // directly. The requesting-list bookkeeping of dealGetDataTask(int) is skipped because
        // dealDataResponseMsg posts this only for the page already at the head of that list.
        Message msg = new Message();
        // 获取某一页数据的消息码
        msg.what = 8;
        msg.arg1 = 0;
        msg.obj = Integer.toString(iPageNum);

        ThreadMessageData threadMsg = new ThreadMessageData();
        threadMsg.m_msg = msg;
        threadMsg.m_instanceIProcessMsgThread = new WeakReference<IProcessMessageThread>(this);

        ProcessMessageThread.getInstance().addMessage(threadMsg);
        LogEx.d(LOG_TAG, "add query task end.");
        return;
    }

    /*************************************************************************
     * [函数的说明] 获取某项的数据，如果改项数据未就绪，要进行后台查询
     *************************************************************************/
    public List<Map<String, Object>> getData(int iItemPos, CommonViewHolder viewHolder)
    {
        LogEx.d(LOG_TAG, "iItemPos=" + iItemPos);

        // Looks up the cache by the subclass's code for this position. That key must match what
        // getCodeByResultMap, or getCodeByRequestAndResultMap, returns for the same item, or the
        // stored data is never found here.
        String strCode = getCodeByItemPos(iItemPos);
        LogEx.d(LOG_TAG, "strCode=" + strCode);
        List<Map<String, Object>> listResultMaps = mmapResults.get(strCode);

        if (listResultMaps == null)
        {
            LogEx.i(LOG_TAG, "strCode=" + strCode);
            // 以页为粒度进行查询
            if (mbIsThreadDoQuery)
            {
                startThreadToGetItemData(iItemPos);
            }
            else
            {
                dealGetDataTask(iItemPos);
            }
        }
        else
        {
            LogEx.d(LOG_TAG, "strCode=" + strCode + " data is readied");
        }

        // 显示的节目位置保存到view holder中
        if (viewHolder != null)
        {
            // Records the position and the loader flag so that handleMessage can later map this
            // holder back to an item code and skip holders tagged with an older flag.
            viewHolder.m_iPosition = iItemPos;
            msLoaderFlag = viewHolder.m_sLoaderFlag;
            //手机重力加速时，可能导致连续多次加载，增加判断,new viewHolder,但是其内容相同。
            //避免此类重复刷新。
            synchronized (mlistViewHolders)
            {
            	boolean bIsNeedAdd = true;
            	//假定异常情况较少，优先假定存储数量较多。从最新的开始遍历，命中几率大
				for (int i = mlistViewHolders.size() - 1; i >= 0; --i) 
				{
					WeakReference<CommonViewHolder> weak = mlistViewHolders
							.get(i);
					CommonViewHolder holder = null;
					if (weak == null) 
					{
						holder = null;
					} 
					else 
					{
						holder = weak.get();
					}
					//已经被无效回收,移除
					if (holder == null) 
					{
						mlistViewHolders.remove(i);
						LogEx.d(LOG_TAG,
								i + " null view holder,remove");
						continue;
					}
					//保存的viewHolder中已经包含本viewHolder ,则不需要新建
					if (holder.equals(viewHolder)) 
					{
						bIsNeedAdd = false;
						LogEx.d(LOG_TAG,i + " has catch, pos:" + holder.m_iPosition);
						break;
					}
					//不等，且位置相等，更新viewHolder
					if(holder.m_iPosition == viewHolder.m_iPosition)
					{
						mlistViewHolders.remove(i);
						LogEx.d(LOG_TAG,i + " viewholder need refresh."
								+ holder.m_iPosition);
					}
				}
				// 需要保存起来
				if (bIsNeedAdd) 
				{
					mlistViewHolders.add(new WeakReference<CommonViewHolder>(viewHolder));
					LogEx.d(LOG_TAG, " viewholder added:" + viewHolder.m_iPosition);
				}
            }
            //显示View数据
            showView(viewHolder, listResultMaps);
        }
        else
        {

            LogEx.d(LOG_TAG, "viewHolder is null,no need showview");
        }

        return listResultMaps;
    }

    /*************************************************************************
     * [函数的说明] 数据是否已经请求
     *************************************************************************/
    public boolean isDataQueryed(int iPos)
    {
        // The page is computed from records per page in page mode, and is the position plus 1 in
        // item mode.
        int iPageNum = (m_iWorkMode == TYPE_WORKMODE_PAGE) ? getPageNumByPos(iPos) : iPos + 1;
        // True only after a successful response for that page; a page that was requested but not
        // yet answered, or that failed, returns false.
        synchronized (mlistRequestedOKPages)
        {
            return mlistRequestedOKPages.contains(iPageNum);
        }
    }

    /*************************************************************************
     * [函数的说明] 清除指定的viewHolder对象
     *************************************************************************/
    public void removeViewHolder(CommonViewHolder uViewHolder)
    {
        // Removes the given holder and any other holder at the same position, pruning collected
        // entries on the way, so handleMessage will not update them.
        synchronized (mlistViewHolders)
        {
            for (int i = mlistViewHolders.size() - 1; i >= 0; --i)
            {
                WeakReference<CommonViewHolder> weak = mlistViewHolders.get(i);
                CommonViewHolder viewHolder = null;
                if (weak == null)
                {
                    viewHolder = null;
                }
                else
                {
                    viewHolder = weak.get();
                }

                if (viewHolder == null)
                {
                    mlistViewHolders.remove(i);
                    continue;
                }

                // 与指定的viewHolder相同或位置相同，移除之
                if (viewHolder.equals(uViewHolder) || viewHolder.m_iPosition == uViewHolder.m_iPosition)
                {
                    mlistViewHolders.remove(i);
                    continue;
                }
            }
        }
    }

    /*************************************************************************
     * [函数的说明] 按页获取数据
     *************************************************************************/
    private int queryByPage(int iPageNum)
    {
        // Sends one request for iPageNum. In page mode the request covers that page's index range;
        // in item mode it covers only position iPageNum - 1, and getRequest receives -1 as the
        // end. The page stays in the requesting list until dealDataResponseMsg removes it or a
        // failure path below does.
        LogEx.d(LOG_TAG, "iPageNum=" + iPageNum);
        LogEx.d(LOG_TAG, "m_iWorkMode=" + m_iWorkMode);
        // 不管是否查询成功都产生一个新的事务
        mstrSessionId = SessionMgr.getInstance().createSession(this);

        BaseRequest request = null;
        if (m_iWorkMode == TYPE_WORKMODE_PAGE)
        {
            LogEx.d(LOG_TAG, "TYPE_WORKMODE_PAGE mode ");
            // 按页申请
            request = getRequest(getPageStartIndexByNum(iPageNum), getPageEndIndexByNum(iPageNum));
        }
        else
        {
            // 按项申请
            request = getRequest(iPageNum - 1, -1);
        }
        // 子类没有实现Request
        if (request == null)
        {
            LogEx.w(LOG_TAG, "request is null!");
            return ErrCode.getErrCode(0, 2);
        }

        // 设置请求消息中的sessionId
        request.setSessionId(mstrSessionId);

        // 保存消息到session中
        SessionData sessionData = new SessionData();
        // Attaches the request to the new session as its user data before the network check and
        // before the session is started.
        sessionData.m_objUserData = request;
        SessionMgr.getInstance().setSessionData(mstrSessionId, this, sessionData);

        // 无网络，返回错误
        int iRet = checkNetWorkAvaiable(request.getMsgCode());
        // When the registered checker reports no network, the session is finished and the page is
        // removed, so a later getData or prepareData can queue it again.
        if (0 != iRet)
        {
            LogEx.w(LOG_TAG, "network not avaiable,iRet=" + iRet);
            SessionMgr.getInstance().finishSession(mstrSessionId);
            synchronized (mlistRequestingPages)
            {
                mlistRequestingPages.remove((Integer)iPageNum);
            }
            return iRet;
        }

        // 未指定超时时间，使用默认超时
        if (request.getTimeoutInterval() <= 0)
        {
            // A non-positive timeout on the request falls back to SessionMgr's default; otherwise
            // the request's own interval is used.
            SessionMgr.getInstance().startSession(mstrSessionId);
        }
        else
        {
            SessionMgr.getInstance().startSession(mstrSessionId, request.getTimeoutInterval());
        }

        if (m_iWorkMode == TYPE_WORKMODE_PAGE)
        {
            LogEx.d(LOG_TAG, "m_iRecordNumPerPage=" + m_iRecordNumPerPage);
        }

        // 设置页号
        request.setPageNum(iPageNum);

        // 请求所有数据
        request.setRecordNumPerPage(-1);

        // The page number written into the request just above is what dealDataResponseMsg reads
        // back from the response's request to match against the requesting list. The record count
        // is set to -1 in every mode, and the accesser is reset before each new query.
        mDataAccesser.reset();
        // 发起新的请求
        iRet = mDataAccesser.query(request, mlistResultFileds);

        if (0 != iRet)
        {
            // A failed send removes the page, because a non-empty requesting list makes
            // prepareData and dealGetDataTask(int) queue pages instead of querying them.
            LogEx.w(LOG_TAG, "Failed to query data with errorcode=" + iRet + ",iPageNumber=" + iPageNum);
            // 查询失败，从请求队列中删除
            synchronized (mlistRequestingPages)
            {
                mlistRequestingPages.remove((Integer)iPageNum);
            }
        }
        else
        {
            LogEx.d(LOG_TAG, "iPageNumber=" + iPageNum + " query succ.");

            // onStartLoadingData is only sent while mbNotifyUIWhenLoadingData is true.
            // dealDataResponseMsg clears that flag on the first accepted response, so starts are
            // reported only until then, and clear re-arms it.
            if (mbIsDoUIInterfaceInstanceFlag)
            {
                // 通知获取数据操作开始
                ISubListDataLoader ui = null;
                if (null != m_instanceISubListDataLoader)
                {
                    ui = m_instanceISubListDataLoader.get();
                }
                if (null != ui && mbNotifyUIWhenLoadingData)
                {
                    ui.onStartLoadingData(m_strGUID, this);
                }
            }
        }
        return iRet;
    }

    /*************************************************************************
     * [函数的说明] 处理获取数据任务 msg.obj 一个string类型的数据项位置
     *************************************************************************/
    private Object dealGetDataTask(Message msg)
    {
        // Parses the position string queued by startThreadToGetItemData; a null, empty or
        // non-numeric value ends the task with null.
        if (msg == null)
        {
            LogEx.w(LOG_TAG, " msg is null");
            return null;
        }
        if (msg.obj == null)
        {
            LogEx.w(LOG_TAG, " msg is null");
            return null;
        }

        UpdateUIParam updateUIParam = null;
        String strItemPos = (String)msg.obj;
        LogEx.d(LOG_TAG, " strItemPos = " + strItemPos);
        if (StringUtil.isEmptyString(strItemPos))
        {
            LogEx.w(LOG_TAG, " strItemPos is empty");
            return updateUIParam;
        }

        int iItemPos = 0;
        try
        {
            iItemPos = Integer.valueOf(strItemPos);
        }
        catch (Exception e)
        {
            LogEx.w(LOG_TAG, " get Integer.valueOf(strItemPos) exception, strItemPos=" + strItemPos);
            return null;
        }
        updateUIParam = (UpdateUIParam)dealGetDataTask(iItemPos);
        return updateUIParam;
    }

    /*************************************************************************
     * [函数的说明] 处理获取某页数据任务 msg.obj 一个string类型的页面号
     *************************************************************************/
    private Object dealGetPageDataTask(Message msg)
    {
        // Parses the page number queued by startThreadToGetPageData and queries it. Failures are
        // only logged, and every path returns null.
        if (msg == null)
        {
            LogEx.w(LOG_TAG, " msg is null");
            return null;
        }
        if (msg.obj == null)
        {
            LogEx.w(LOG_TAG, " msg is null");
            return null;
        }

        String strPageNum = (String)msg.obj;
        LogEx.d(LOG_TAG, " strItemPos = " + strPageNum);
        if (StringUtil.isEmptyString(strPageNum))
        {
            LogEx.w(LOG_TAG, " strPageNum is empty");
            return null;
        }

        int iPageNum = 0;
        try
        {
            iPageNum = Integer.valueOf(strPageNum);
        }
        catch (Exception e)
        {
            LogEx.w(LOG_TAG, " get Integer.valueOf(strItemPos) exception, strPageNum=" + strPageNum);
            return null;
        }

        int iRet = queryByPage(iPageNum);
        if (0 != iRet)
        {
            LogEx.w(LOG_TAG, " queryByPage error , iRet=" + iRet);
        }

        return null;
    }

    /*************************************************************************
     * [函数的说明] 获取某项的数据，如果改项数据未就绪，要进行后台查询
     *************************************************************************/
    private Object dealGetDataTask(int iItemPos)
    {
        // Maps the position to a page number starting at 1 in both modes. For example, with 10 per
        // page, position 23 is page 3 in page mode and page 24 in item mode.
        LogEx.d(LOG_TAG, "iItemPos=" + iItemPos);

        LogEx.d(LOG_TAG, "strCode=" + getCodeByItemPos(iItemPos));
        int iPageNumber = 0;
        if (m_iWorkMode == TYPE_WORKMODE_PAGE)
        {
            iPageNumber = getPageNumByPos(iItemPos);
        }
        else
        {
            iPageNumber = iItemPos + 1;
        }

        LogEx.d(LOG_TAG, "iPageNumber=" + iPageNumber);

        // A page already answered successfully is not requested again here until deleteData or
        // clear removes it from mlistRequestedOKPages.
        boolean bNeedQuery = true;
        // 已经成功请求过该页
        synchronized (mlistRequestedOKPages)
        {
            // 该页已经请求过
            if (mlistRequestedOKPages.contains(iPageNumber))
            {
                LogEx.i(LOG_TAG, "mlistRequestedOKPages contains iPageNumber=" + iPageNumber);
                bNeedQuery = false;
            }
        }

        // 还需要查询
        LogEx.d(LOG_TAG, "bNeedQuery=" + bNeedQuery);
        if (bNeedQuery)
        {
            // A page already queued or in flight is skipped. If another page is pending, the new
            // page is inserted at index 1, right behind the head that is in flight, so it is
            // fetched next: with [3, 4] pending, page 7 gives [3, 7, 4]. Only an empty list starts
            // a query here.
            synchronized (mlistRequestingPages)
            {
                if (!mlistRequestingPages.contains(iPageNumber))
                {
                    if (!mlistRequestingPages.isEmpty())
                    {
                        // 有页面正在请求，放入请求列表
                        mlistRequestingPages.add(1, iPageNumber);
                        LogEx.d(LOG_TAG, " other page is requesting," + iPageNumber + " need waiting.");
                        bNeedQuery = false;
                    }
                    else
                    {
                        // 没有在请求列表中，放入请求列表
                        mlistRequestingPages.add(iPageNumber);
                        LogEx.d(LOG_TAG, "iPageNumber " + iPageNumber + " add to requesting list.");
                    }

                }
                else
                {
                    LogEx.d(LOG_TAG, "iPageNumber " + iPageNumber + " is in requesting list.");
                    bNeedQuery = false;
                }
            }
        }

        // 执行查询
        if (bNeedQuery)
        {
            // Runs outside the lock; queryByPage takes the requesting-list lock itself when it has
            // to remove the page after a failure.
            queryByPage(iPageNumber);
        }
        return null;
    }

    /*************************************************************************
     * [函数的说明] 处理返回数据
     *************************************************************************/
    public Object dealDataResponseMsg(Message msg)
    {
        // Handles one accesser response. It claims mbRequestMangerReady, rejects stale sessions
        // and pages that are not pending, chains the next queued page, and on success files each
        // returned map under its code in mmapResults. Every return after the claim sets the flag
        // back to true.
        LogEx.d(LOG_TAG, "msg.what=" + msg.what);
        UpdateUIParam updateUIParam = null;
        if (false == (msg.obj instanceof MessageData))
        {
            LogEx.w(LOG_TAG, "msg.obj not instanceof MessageData:" + msg.obj);
            return null;
        }

        MessageData msgData = (MessageData)msg.obj;

        if (msgData == null)
        {
            LogEx.w(LOG_TAG, "msgData is null!");
            return null;
        }

        // 如果waiting,则该方法在VM里面是中断不了的，因为没有响应中断的指令
        synchronized (mRequestMangerLock)
        {
            // Spins inside the lock until the holder sets the flag back. Because a waiter keeps
            // the lock while spinning, the holder releases the flag with a plain volatile write
            // outside the lock.
            while (!mbRequestMangerReady)
            {
                LogEx.i(LOG_TAG, "wating for mbRequestMangerReady,mbRequestMangerReady = " + mbRequestMangerReady);

            }
            LogEx.i(LOG_TAG, "get mbRequestMangerReady,mbRequestMangerReady = " + mbRequestMangerReady);
            mbRequestMangerReady = false;
        }

        LogEx.d(LOG_TAG, "SessionID=" + msgData.getSessionCode());
        if (false == SessionMgr.getInstance().isSessionValid(msgData.getSessionCode()))
        {
            LogEx.w(LOG_TAG, " invalid SessionID=" + msgData.getSessionCode());
            mbRequestMangerReady = true;
            return null;
        }

        int iRecvCurPage = msgData.getRequest().getPageNum();
        LogEx.d(LOG_TAG, "iRecvCurPage=" + iRecvCurPage);
        // 判断该页是否正在请求列表中
        boolean bIsCurrentPageValid = false;
        synchronized (mlistRequestingPages)
        {
            // The (Integer) cast selects List.remove(Object), whose boolean tells whether this
            // page was pending; without the cast, remove(int) would delete by index. A page
            // missing here was cleared by stopQueryData or clear, or was already handled.
            bIsCurrentPageValid = mlistRequestingPages.remove((Integer)iRecvCurPage);
        }
        LogEx.d(LOG_TAG, "bIsCurrentPageValid=" + bIsCurrentPageValid);
        // 该消息不是本窗体发起的，抛弃之
        if (false == bIsCurrentPageValid)
        {
            SessionMgr.getInstance().finishSession(msgData.getSessionCode());
            LogEx.w(LOG_TAG, "Invalid page=" + msgData.getRequest().getPageNum() + ",return");
            mbRequestMangerReady = true;
            return null;
        }

        // Only the first accepted response after construction or clear reports onStopLoadingData.
        // The flag is turned off right after, so later responses and destroy stay silent.
        if (mbIsDoUIInterfaceInstanceFlag)
        {
            // 第一次接收到消息，通知数据加载完毕
            ISubListDataLoader ui = null;
            if (null != m_instanceISubListDataLoader)
            {
                ui = m_instanceISubListDataLoader.get();
            }
            if (null != ui && mbNotifyUIWhenLoadingData)
            {
                ui.onStopLoadingData(m_strGUID);
            }
        }

        // 只有第一次返回时才通知UI
        mbNotifyUIWhenLoadingData = false;

        // 继续发起请求
        int iNextPage = -1;
        synchronized (mlistRequestingPages)
        {
            if (!mlistRequestingPages.isEmpty())
            {
                // The current page was removed above, so index 0 now holds the next queued page,
                // for example the page 7 that dealGetDataTask(int) inserted at index 1.
                iNextPage = mlistRequestingPages.get(0);
            }
        }

        // iNextPage 为 -1 时，没有待请求的页
        LogEx.d(LOG_TAG, "iNextPage=" + iNextPage);
        // Only positive page numbers are chained. -1 stands for an empty list, and a queued page 0
        // is not requested from here.
        if (iNextPage > 0)
        {
            // The next query is started before the current results are stored. With
            // mbIsThreadDoQuery true it goes through ProcessMessageThread as message code 8;
            // otherwise it is sent from this thread.
            if (mbIsThreadDoQuery)
            {
                startThreadToGetPageData(iNextPage);
            }
            else
            {
                queryByPage(iNextPage);
            }
        }

        // 保存map
        updateUIParam = new UpdateUIParam(msgData.getRequest().getMsgCode(), msgData.getResponse().getResultCode(),
                msgData.getResponse().getErrorMsg());
        // 获取到需要显示view的CODE列表
        List<String> listItemCodes = new ArrayList<String>();
        updateUIParam.setItemCodesList(listItemCodes);
        updateUIParam.setMessageData(msgData);
        updateUIParam.setSessionCode(msgData.getSessionCode());
        // On a non-zero result code the page is not marked as received, so a later getData for it
        // queries it again, and the param goes out with an empty code list.
        if (msgData.getResponse().getResultCode() != 0)
        {
            LogEx.w(LOG_TAG, " not succ,ResultCode=" + msgData.getResponse().getResultCode());
            mbRequestMangerReady = true;
            return updateUIParam;
        }

        synchronized (mlistRequestedOKPages)
        {
            // 把本页加入已成功请求队列
            mlistRequestedOKPages.add(iRecvCurPage);
            LogEx.i(LOG_TAG, "add page no." + iRecvCurPage + " to mlistRequestedOKPages,");

        }
        // 如果是裸数据返回
        if (mDataAccesser.isRawMode())
        {
            LogEx.d(LOG_TAG, "Work in raw mode.");
            // In raw mode, only the first map of the response is passed to onParseResult. On
            // success, its parsed list, code and message replace the response's own; a failed or
            // null parse leaves an empty list, so nothing is cached for this page.
            if (null == msgData.getResponse().getResponseDataList()
                || msgData.getResponse().getResponseDataList().size() <= 0)
            {
                LogEx.w(LOG_TAG, "msgData.getResponse.getResponseDataList is null!");
            }
            else
            {
                ResponseParseResult result = onParseResult(msgData.getResponse().getResponseDataList().get(0));
                if (null != result)
                {
                    if (0 == result.getResultCode())
                    {
                        LogEx.d(LOG_TAG, "Result list size=" + result.getResults().size());
                        msgData.getResponse().setResponseDataList(result.getResults());
                        msgData.getResponse().setResultCode(result.getResultCode());
                        msgData.getResponse().setErrorMsg(result.getErrorMsg());

                        updateUIParam.setErrorCode(result.getResultCode());
                        updateUIParam.setErrorMsg(msgData.getResponse().getErrorMsg());
                    }
                    else
                    {
                        LogEx.w(LOG_TAG, "Parse failed with errorcode=" + result.getResultCode());
                        msgData.getResponse().setResultCode(result.getResultCode());
                        msgData.getResponse().setErrorMsg(result.getErrorMsg());
                        List<Map<String, Object>> listResult = new ArrayList<Map<String, Object>>();
                        msgData.getResponse().setResponseDataList(listResult);

                        updateUIParam.setErrorCode(result.getResultCode());
                        updateUIParam.setErrorMsg(msgData.getResponse().getErrorMsg());

                    }

                }
                else
                {
                    LogEx.w(LOG_TAG, "Parse result is null!");
                    List<Map<String, Object>> listResult = new ArrayList<Map<String, Object>>();
                    msgData.getResponse().setResponseDataList(listResult);

                    updateUIParam.setErrorCode(msgData.getResponse().getResultCode());
                    updateUIParam.setErrorMsg(msgData.getResponse().getErrorMsg());
                }

            }
        }

        synchronized (mmapResults)
        {
            // An empty list skips both the caching and onPageDataReady, so that callback fires
            // only for pages that returned at least one map.
            if (null == msgData.getResponse() || null == msgData.getResponse().getResponseDataList()
                || msgData.getResponse().getResponseDataList().isEmpty())
            {
                LogEx.w(LOG_TAG, "getResponseDataList is null!");
            }
            else
            {
                LogEx.w(LOG_TAG, "getResponseDataList.size() =" + msgData.getResponse().getResponseDataList().size());

                int pageNum = msgData.getRequest().getPageNum();
                int count = 0;
                // 一页可能会有不同的节目item,
                // key为节目code，value为保存的所有相同节目code的列表
                for (Map<String, Object> resultItem : msgData.getResponse().getResponseDataList())
                {
                    ++count;
                    // 型如"CP_Virtual_Sh111an_EPG20091204130924_LI_21"
                    String strDataCode = getCodeByResultMap(resultItem);
                    // When the map has no code of its own, the subclass may derive one from the
                    // request. A map that still has none is skipped, though it still counts toward
                    // count for the log.
                    if (StringUtil.isEmptyString(strDataCode))
                    {
                        // 根据请求和结果获取code
                        strDataCode = getCodeByRequestAndResultMap(msgData.getRequest(), resultItem);
                        if (StringUtil.isEmptyString(strDataCode))
                        {
                            LogEx.w(LOG_TAG, count + ": strDataCode is null,continue");
                            continue;
                        }
                    }
                    LogEx.d(LOG_TAG, count + ": strDataCode " + strDataCode);

                    // Maps that share a code are collected under one key in arrival order; for
                    // example, three maps with code A give A a list of three items.
                    List<Map<String, Object>> listResultMaps = mmapResults.get(strDataCode);

                    if (listResultMaps == null)
                    {
                        listResultMaps = new ArrayList<Map<String, Object>>();
                        mmapResults.put(strDataCode, listResultMaps);
                    }

                    // 保存结果
                    listResultMaps.add(resultItem);

                    // onUpdateResultItem sees each map as it is filed, before onUpdateResult sees
                    // the grouped lists; the default does nothing.
                    onUpdateResultItem(resultItem);

                    // Each code enters listItemCodes only once, and that list is what
                    // handleMessage uses to decide which holders get showView.
                    if (!listItemCodes.contains(strDataCode))
                    {
                        listItemCodes.add(strDataCode);
                        LogEx.d(LOG_TAG, count + ": strDataCode = " + strDataCode + "add to listItemCodes ");
                    }
                }
                onPageDataReady(pageNum);
            }

            // 如果有可用的节目code，则对对应的数据进行统一处理
            if (!listItemCodes.isEmpty())
            {
                List<Map<String, Object>> listResultMaps = null;
                // onUpdateResult receives the whole list stored under each code, including maps
                // filed under the same code from earlier pages.
                for (String strItemCode : listItemCodes)
                {
                    listResultMaps = mmapResults.get(strItemCode);
                    onUpdateResult(listResultMaps);
                }
            }
            else
            {
                LogEx.w(LOG_TAG, "listItemCodes is null!");
            }
        }

        mbRequestMangerReady = true;

        return updateUIParam;
    }

    /*************************************************************************
     * [函数的说明] 处理线程中的获取数据消息
     *************************************************************************/
    @Override
    public void processMsg(Message msg)
    {
        // Entry point for messages queued to ProcessMessageThread by startThreadToGetItemData
        // (code 6) and startThreadToGetPageData (code 8); any other code is logged and ignored.
        if (msg == null)
        {
            LogEx.w(LOG_TAG, "msg is null!");
            return;
        }

        int iMsgCode = msg.what;
        LogEx.d(LOG_TAG, "iMsgCode :" + iMsgCode);

        UpdateUIParam updateUIParam = null;

        if (iMsgCode == 6)
        {
            // 获取某一项数据
            updateUIParam = (UpdateUIParam)dealGetDataTask(msg);
        }
        else if (iMsgCode == 8)
        {
            // 获取某一页数据
            updateUIParam = (UpdateUIParam)dealGetPageDataTask(msg);
        }
        else
        {
            LogEx.w(LOG_TAG, "invalid iMsgCode=" + iMsgCode);
        }

        // A non-null param is sent to mHandlerUI with the task's code, so handleMessage applies it
        // on the handler's thread.
        if (updateUIParam != null)
        {
            LogEx.d(LOG_TAG, "updateUIParam is not null ,update ui");
            Message msgUI = mHandlerUI.obtainMessage();
            msgUI.what = iMsgCode;
            updateUIParam.setMsgCode(iMsgCode);
            msgUI.obj = updateUIParam;
            msgUI.sendToTarget();
        }
        else
        {

            LogEx.d(LOG_TAG, "updateUIParam is null");
        }

    }

    /*************************************************************************
     * [函数的说明] 当开始下一个界面请求时，需要调用该函数，停止正在进行的查询
     *************************************************************************/
    public void stopQueryData()
    {
        // Finishes only the session of the most recent query and empties the requesting list. A
        // response that still arrives is then rejected in dealDataResponseMsg as not pending,
        // while cached results and received pages are kept.
        LogEx.i(LOG_TAG, "stopQueryData");

        SessionMgr.getInstance().finishSession(mstrSessionId);
        mstrSessionId = null;
        synchronized (mlistRequestingPages)
        {
            mlistRequestingPages.clear();
        }
    }

    /*************************************************************************
     * [函数的说明] 删除数据指定位置的数据
     *************************************************************************/
    public void deleteData(int iPos)
    {
        // Claims the same flag as dealDataResponseMsg, so cached data is not removed while a
        // response is being filed.
        LogEx.i(LOG_TAG, "deleteData at pos = " + iPos);

        // 如果waiting,则该方法在VM里面是中断不了的，因为没有响应中断的指令
        synchronized (mRequestMangerLock)
        {
            while (!mbRequestMangerReady)
            {
                LogEx.i(LOG_TAG, "wating for mbRequestMangerReady,mbRequestMangerReady = " + mbRequestMangerReady);

            }
            LogEx.i(LOG_TAG, "get mbRequestMangerReady,mbRequestMangerReady = " + mbRequestMangerReady);
            mbRequestMangerReady = false;
        }

        String strCode = getCodeByItemPos(iPos);
        if (!StringUtil.isEmptyString(strCode))
        {
            synchronized (mmapResults)
            {
                mmapResults.remove(strCode);

                // 删除该页中的其余数据
                int iStartPos = getPageStartIndexByNum(getPageNumByPos(iPos));

                // The whole page around iPos is evicted by code. With 10 per page, deleting
                // position 23 removes the codes of positions 20 through 29.
                int iEndPos = getPageEndIndexByNum(getPageNumByPos(iPos));
                while (iStartPos <= iEndPos)
                {
                    strCode = getCodeByItemPos(iStartPos);
                    mmapResults.remove(strCode);
                    ++iStartPos;
                }
            }
        }

        // Pending queries are dropped, so the requesting list is empty and the next getData for
        // these positions can start a request at once.
        stopQueryData();

        // mlistRequestedOKPages 删除该页及以后所有页
        int iDeletePage = getPageNumByPos(iPos);
        synchronized (mlistRequestedOKPages)
        {
            LogEx.d(LOG_TAG, "mlistRequestedOKPages.size(): " + mlistRequestedOKPages.size());
            // Every received page from the deleted one onward is forgotten. For example, deleting
            // position 23 (page 3) unmarks pages 3, 4, 5 and so on but keeps pages 1 and 2, so
            // isDataQueryed reports false for them and dealGetDataTask(int) would request them
            // again.
            for (int i = mlistRequestedOKPages.size() - 1; i >= 0; --i)
            {
                Integer integer = mlistRequestedOKPages.get(i);
                if (null == integer || integer >= iDeletePage)
                {
                    mlistRequestedOKPages.remove(i);
                    LogEx.i(LOG_TAG, "remove ok page iValueInteger= " + integer);
                }

            }
        }

        mbRequestMangerReady = true;
    }

    /*************************************************************************
     * [函数的说明] 更新数据
     *************************************************************************/
    public void updateData(int iPos, Map<String, Object> map)
    {
        // Resolves the position to its code through the subclass, so the update lands under the
        // same key that getData reads.
        updateData(getCodeByItemPos(iPos), map);
    }

    /*************************************************************************
     * [函数的说明] 更新数据
     *************************************************************************/
    public void updateData(String strCode, Map<String, Object> map)
    {
        // An empty code is ignored. For an existing list only the first map is replaced and the
        // rest are kept; with no list, a single-item list is created, so getData then treats the
        // code as loaded and starts no query.
        if (!StringUtil.isEmptyString(strCode))
        {
            synchronized (mmapResults)
            {
                List<Map<String, Object>> listResultMaps = mmapResults.get(strCode);
                if (listResultMaps != null)
                {
                    if (!listResultMaps.isEmpty())
                    {
                        // 替换第一项
                        listResultMaps.set(0, map);
                    }
                    else
                    {
                        // 列表为空，把map加入
                        listResultMaps.add(map);
                    }
                }
                else
                {
                    listResultMaps = new ArrayList<Map<String, Object>>();
                    listResultMaps.add(map);
                    mmapResults.put(strCode, listResultMaps);
                }
            }
        }
    }

    /*************************************************************************
     * [函数的说明] 清除所有的数据
     *************************************************************************/
    public void clear()
    {
        // 停止通知UI执行
        if (mbIsDoUIInterfaceInstanceFlag)
        {
            // Unlike destroy, clear sends onStopLoadingData whenever a UI callback is registered,
            // without checking mbNotifyUIWhenLoadingData.
            ISubListDataLoader ui = null;
            if (null != m_instanceISubListDataLoader)
            {
                ui = m_instanceISubListDataLoader.get();
            }
            if (null != ui)
            {
                ui.onStopLoadingData(m_strGUID);
            }
        }
        // 取消会话
        if (mstrSessionId != null)
        {
            SessionMgr.getInstance().finishSession(mstrSessionId);
            mstrSessionId = null;
        }
        // 重置
        mbNotifyUIWhenLoadingData = true;
        // Re-arming mbNotifyUIWhenLoadingData lets the next load cycle report start and stop
        // again. All page bookkeeping, cached results and holders are then emptied, so getData
        // fetches every position anew.
        mDataAccesser.reset();
        synchronized (mlistRequestedOKPages)
        {
            mlistRequestedOKPages.clear();
        }
        synchronized (mlistRequestingPages)
        {
            mlistRequestingPages.clear();
        }
        synchronized (mmapResults)
        {
            mmapResults.clear();
        }
        synchronized (mlistViewHolders)
        {
            mlistViewHolders.clear();
        }

        mDataAccesser.reset();

    }

    /*************************************************************************
     * [函数的说明] 检查网络错误，以便进行相应的提示
     *************************************************************************/
    private void checkAndShowNetWorkErrorMsg(int iErrorCocde)
    {
        // Runs only when network checking is enabled and a checker is registered, and the checker
        // decides which error codes are network errors worth showing.
        if (mbNeedDoNetWorkCheckFlag)
        {
            ISubListDataLoaderNetWorkCheck ui = null;
            if (null != m_instanceISubListDataLoaderNetWorkCheck)
            {
                ui = m_instanceISubListDataLoaderNetWorkCheck.get();
            }
            if ((null != ui) && ui.onCheckIsNetWorkErrorCode(iErrorCocde))
            {
                LogEx.d(LOG_TAG, " network error,show error msg, iErrorCode=" + iErrorCocde);

                ui.onShowNetWorkErrorMsg(iErrorCocde);
            }

        }
    }

    /*************************************************************************
     * [函数的说明] 检查网络是否可用
     *************************************************************************/
    private int checkNetWorkAvaiable(int iMsgCode)
    {
        // Returns 0 when no checker is registered or when it reports the network as available;
        // queryByPage treats any non-zero value as a failure.
        ISubListDataLoaderNetWorkCheck ui = null;
        if (null != m_instanceISubListDataLoaderNetWorkCheck)
        {
            ui = m_instanceISubListDataLoaderNetWorkCheck.get();
        }
        if ((null != ui) && (!ui.onCheckIsNetWorkAvailable()))
        {
            return ErrCode.getErrCode(iMsgCode, 9);
        }
        return 0;
    }

    /*************************************************************************
     * [函数的说明] 设置ISubListDataLoader实例
     *************************************************************************/
    public static void setISubListDataLoaderInstance(ISubListDataLoader instanceISubListDataLoader)
    {
        // 弱引用
        m_instanceISubListDataLoader = new WeakReference<ISubListDataLoader>(instanceISubListDataLoader);
    }

    /*************************************************************************
     * [函数的说明] 设置ISubListDataLoaderNetWorkCheck初始化好的实例
     *************************************************************************/
    public static void setISubListDataLoaderNetWorkCheckInstance(
        ISubListDataLoaderNetWorkCheck instanceISubListDataLoaderNetWorkCheck)
    {
        // 弱引用
        m_instanceISubListDataLoaderNetWorkCheck = new WeakReference<ISubListDataLoaderNetWorkCheck>(
            instanceISubListDataLoaderNetWorkCheck);
    }

    /*************************************************************************
     * [函数的说明] 会话超时
     *************************************************************************/
    @Override
    public boolean onSessionTimeOut(String strSessionID)
    {
        // Finishes the expired session through SessionMgr and returns true; the requesting list is
        // left as it is.
        LogEx.d(LOG_TAG, "sessionid=" + strSessionID);
        SessionMgr.getInstance().finishSession(strSessionID);
        return true;
    }

    /*************************************************************************
     * [函数的说明] 处理返回的数据消息
     *************************************************************************/
    @Override
    public Object ProcessRspMsg(Message msg)
    {
        // Response hook registered with the accesser: it delegates to dealDataResponseMsg and
        // returns its UpdateUIParam, or null when the response was rejected.
        if (msg == null)
        {
            LogEx.w(LOG_TAG, "msg is null");
            return null;
        }

        LogEx.d(LOG_TAG, "iMsgCode :" + msg.what);

        UpdateUIParam param = (UpdateUIParam)dealDataResponseMsg(msg);
        if (param != null)
        {
            LogEx.d(LOG_TAG, "updateUIParam is not null ,update ui");
        }
        else
        {

            LogEx.d(LOG_TAG, "updateUIParam is null");
        }
        return param;
    }

    /*************************************************************************
     * [函数的说明] 解析返回的裸数据，默认返回null
     *************************************************************************/
    public ResponseParseResult onParseResult(Map<String, Object> resultItem)
    {
        // Default for raw mode: returning null makes dealDataResponseMsg replace the response with
        // an empty list, so a raw-mode subclass must override this to get any data cached.
        return null;
    }

    /*************************************************************************
     * [函数的说明] 得到数据后，在该函数内部对数据进行更新
     *************************************************************************/
    public void onUpdateResultItem(Map<String, Object> resultItem)
    {

    }

    /*************************************************************************
     * [函数的说明] 把数据显示到viewHolder中
     *************************************************************************/
    public abstract void showView(CommonViewHolder viewHolder, List<Map<String, Object>> listResultMaps);

    /*************************************************************************
     * [函数的说明] 根据一条数据的位置，返回该条数据的code，由实现者指定 第pos项的数据，从0开始,正常返回一个PID,如CP_Virtual_Sh232an_EPG20091204130924_LI_21
     * 或是一段由随机字符组成的字串，当返回异常的时候，可返回一个随机字串
     *************************************************************************/
    public abstract String getCodeByItemPos(int iPos);

    /*************************************************************************
     * [函数的说明] 根据结果map的位置，返回该map的code，由实现者指定
     *************************************************************************/
    public abstract String getCodeByResultMap(Map<String, Object> resultMap);

    /*************************************************************************
     * [函数的说明] 获取需要的请求,Request需要的特殊参数由外部实现者指定
     *************************************************************************/
    public abstract BaseRequest getRequest(int iStartIndex, int iEndIndex);

    /*************************************************************************
     * [函数的说明] 数据加载到后对数据进行统一处理
     *************************************************************************/
    public abstract void onUpdateResult(List<Map<String, Object>> listResultMaps);

    /*************************************************************************
     * [函数的说明] 根据请求和结果获取列表中对象的CODE，默认返回空串
     *************************************************************************/
    public String getCodeByRequestAndResultMap(BaseRequest request, Map<String, Object> resultMap)
    {
        // With this empty default, dealDataResponseMsg skips maps without a code of their own, and
        // handleMessage never matches a holder by request code.
        return "";
    };

    /*************************************************************************
     * [函数的说明] 根据请求和请求的结果处理ListItemUI数据加载完毕后的行为，默认不处理
     *************************************************************************/
    public void onListItemDataLoaded(CommonViewHolder holder, BaseRequest request, BaseResponse response)
    {
    };

    /*************************************************************************
     * [函数的说明] 某页数据全部解析好后回调，默认不处理
     *************************************************************************/
    public void onPageDataReady(int pageNum)
    {
    };

    /**
     * Shared by all loaders through one static weak reference. The GUID belongs to each loader, so
     * start and stop calls can be paired, and lastLoader is the loader that sent the query.
     */
    public interface ISubListDataLoader
    {
        //通知获取数据任务开始
        void onStartLoadingData(String strGUId,Object lastLoader);
        //通知获取数据已停止
        void onStopLoadingData(String strGUId);
    }

    /**
     * Registered once for all loaders through a static weak reference. queryByPage consults it
     * before each request, and checkAndShowNetWorkErrorMsg uses the other two methods.
     */
    public interface ISubListDataLoaderNetWorkCheck
    {
        /**
         * Returning false makes queryByPage fail with an error code built from the request's
         * message code, and drop the page from the requesting list.
         */
        boolean onCheckIsNetWorkAvailable();

        // 判断是否是需要显示给用户的网络错误
        boolean onCheckIsNetWorkErrorCode(int iErrorCode);

        // 如果检测到网络错误，显示错误信息给用户
        void onShowNetWorkErrorMsg(int iErrorCode);
    }

}
