/*
 * A process-wide worker thread takes queued messages, each paired with a weakly held handler, and
 * calls the handler's processMsg on this thread in arrival order. Producers on any thread call
 * addMessage, and both sides guard the shared list by locking on the list itself. Callers must get
 * the instance, call start, and later call stopThread. run first loads native libraries when
 * AndroidSDKMgr.isUseQCSDLNAOnly() is true, then polls the queue until the exit flag is set.
 */
package com.talletia.iptvclient.android.androidsdk.operation.common;

import com.talletia.iptvclient.android.androidsdk.common.ITestSupport;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProcessMessageThread extends Thread implements ITestSupport {
	//单实例对象,处理消息队列中缓存的消息
	private static ProcessMessageThread m_instanceMessageThread = null;
	//保存处理的消息对象的列表
	private List<ThreadMessageData> m_listMsgs = null;
	/**
	 * Written by the thread that calls stopThread and read by the run loop; volatile makes the
	 * write visible so the loop ends.
	 */
	private volatile boolean m_bExit = false;
	/**
	 * Set to -1 when an add begins and on each idle poll, and to 0 after a successful add, a
	 * dispatch or a stop.
	 */
	private int m_iTestResult = 0;
	//定义异步处理消息的数据结构
	public static class ThreadMessageData{
		public Message m_msg;
		/**
		 * A weak reference keeps a queued message from holding its handler alive; if the handler
		 * is collected before dispatch, the message is dropped.
		 */
		public WeakReference<IProcessMessageThread> m_instanceIProcessMsgThread;
	}
	//定义使用该线程对象的调用者必须实现的接口
	public interface IProcessMessageThread{
		void processMsg(Message msg);
	}
	/**
	 * Becomes true only after the optional library loads return, so if a load throws, this stays
	 * false and the loop never runs.
	 */
	private boolean m_bIsLibLoadOk = false;
	public static final String LOG_TAG = "ProcessMessageThread";
	
	private ProcessMessageThread(String name){
		super(name);
		m_listMsgs = new ArrayList<ProcessMessageThread.ThreadMessageData>();
	}
	
	/**
	 * @Title: isStarted
	 * @Description: whether the thread has been started
	 * @return boolean
	 */
	private boolean isStarted = false;
	public boolean isStarted(){
		return this.isStarted;
	}
	/**
	 * @Title: start
	 * @Description: marks the thread as started before starting it
	 * @return void
	 */
	@Override
	public synchronized void start(){
		// The flag is set before super.start, so isStarted reports true even if starting a second
		// time throws.
		isStarted = true;
		super.start();
	}
	
	public static ProcessMessageThread getInstance(){
		// Locking on the class means concurrent first calls create a single instance. The instance
		// is returned unstarted, and the caller must call start.
		synchronized(ProcessMessageThread.class){
			if(m_instanceMessageThread != null){
				return m_instanceMessageThread;
			}else{
				m_instanceMessageThread = new ProcessMessageThread("ProcessMessageThread");
				return m_instanceMessageThread;
			}
		}
	}
	public void stopThread() {
		m_bExit = true;
		try {
			// Waits for run to return; the flag is checked only between iterations, so an
			// in-progress processMsg finishes first. Calling this from inside processMsg would
			// wait on the current thread forever.
			join();
			setTestResult(0);
		} catch (InterruptedException e) {
			LogEx.e(LOG_TAG,e.getMessage());
		}
	}
	
	public void addMessage(ThreadMessageData tmd){
		setTestResult(-1);
		if(m_listMsgs != null&& tmd != null){
			// The log line dereferences tmd.m_msg, so a data object whose m_msg is null throws
			// here.
			LogEx.d(LOG_TAG,"msgid="+tmd.m_msg.what+",iErrorCode="+tmd.m_msg.arg1);
			synchronized (m_listMsgs) {
				m_listMsgs.add(tmd);
				setTestResult(0);
			}
		}
	}
	
	@Override
	public void run() {
		//判断是否使用QCSDLNA SDK
		if(AndroidSDKMgr.isUseQCSDLNAOnly()){
			System.loadLibrary("threadutil");
			System.loadLibrary("ixml");
			System.loadLibrary("oseutil");
			System.loadLibrary("upnp");
			System.loadLibrary("log");
			System.loadLibrary("qcsdlna");
			System.loadLibrary("ztedlnajni");
			System.loadLibrary("ztemesjni");
		}
		m_bIsLibLoadOk = true;
		while(!m_bExit){
			// The size is read outside the lock; only run removes entries, so a list seen as
			// non-empty still has an element at remove(0).
			if(m_listMsgs != null&& m_listMsgs.size() > 0){
				ThreadMessageData tmd = null;
				//每次取出第一个消息进行处理
				synchronized (m_listMsgs) {
					tmd = m_listMsgs.remove(0);
				}
				//判断是否不为空且提供了接口来进行消息处理
				if(tmd != null&& tmd.m_instanceIProcessMsgThread != null){
					LogEx.d(LOG_TAG,"msgid="+tmd.m_msg.what+",iErrorCode="+tmd.m_msg.arg1);
					IProcessMessageThread ipt = tmd.m_instanceIProcessMsgThread.get();
					if(ipt != null){
						// The handler runs outside the lock, so producers can keep adding while it
						// works.
						ipt.processMsg(tmd.m_msg);
					}
				}
				setTestResult(0);
			}else{
				try {
					// When the queue is empty the loop polls every 10 ms rather than waiting on a
					// signal.
					sleep(10);
					setTestResult(-1);
				} catch (InterruptedException e) {
					LogEx.e(LOG_TAG,e.getMessage());
				}
			}
		}
	}
	public boolean isLibLoadOK(){
		return m_bIsLibLoadOk;
	}
	
	@Override
	public int getTestResult() {
		return this.m_iTestResult;
	}
	
	@Override
	public void setTestResult(int iResult) {
		this.m_iTestResult = iResult;
	}
}
