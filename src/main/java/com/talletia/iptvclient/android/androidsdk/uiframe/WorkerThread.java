/*
 * Single background thread that processes queued WorkerThreadMsgData items in FIFO order. For each
 * item it calls the item's IWorkerThread.onProcessMessage and sends a non-null result to the
 * item's Handler with what, arg1 and arg2 copied from the item's message. The loop also releases
 * expired data in three loaders about every 30 seconds, and polls every 10 ms while the queue is
 * empty. getInstance only creates the singleton; a caller must start it, and stopWork ends the
 * loop and waits for it.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作线程
 * @see IWorkerThread
 */
public final class  WorkerThread extends Thread
{	
	/**
	 * 工作线程接口,所有需要处理的任务均需要实现这个接口
	 */
	public interface IWorkerThread 
	{
		/**
		 * 工作线程处理接口
		 * @param msg 消息队列当前处理的消息
		 * @return 处理完毕的数据
		 * @see Message
		 * @see WorkerThread
		 */
		public Object onProcessMessage(Message msg);
	}
	
	/**
	 * Created lazily under the class lock; the thread is never started here.
	 */
	private static WorkerThread m_instanceThread = null;
	public final static String LOG_TAG = "WorkerThread";
	
	/**
	 * 工作线程需要处理的消息队列
	 * @see WorkerThreadMsgData
	 */
	private List<WorkerThreadMsgData> m_listMessages = new ArrayList<WorkerThreadMsgData>();
	
	/**
	 * 标记线程是否工作中
	 */
	private volatile boolean m_bThreadContinueWork = true;
	
	/**
	 * 工作线程调用只通过WorkerThread.getInstance()。
	 * @see #getInstance
	 */
	private WorkerThread()
	{}
	
	/**
	 * 取得工作线程单例，外部对象只能通过该方法获取线程
	 * @return 工作线程WorkerThread单例对象
	 */
	public static WorkerThread getInstance()
	{
		// Locking on the class makes concurrent first calls share one instance.
		synchronized(WorkerThread.class)
		{
			if( m_instanceThread != null )
			{
				return m_instanceThread;
			}
			
			WorkerThread wthread = new WorkerThread();
			
			m_instanceThread = wthread;
			return m_instanceThread;	
		}
	}
	
	/**
	 * 
	 * 工作任务
	 */
	@Override
	public final void run()
	{	
		// Starting at 0 makes the first loop iteration release expired data at once.
		long lBeginRelease = 0;
		long lBeginHeartbeat = 0;
		
		while(m_bThreadContinueWork)
		{
			if(System.currentTimeMillis() - lBeginRelease > 30 * 1000)
			{
				CommonListDataLoader.releaseExpiredData();
				SubListDataLoader.releaseExpiredData();
				CommonDataLoader.releaseExpiredData();

				lBeginRelease = System.currentTimeMillis();
			}

			if (System.currentTimeMillis() - lBeginHeartbeat > 60 * 1000)
			{
				lBeginHeartbeat = System.currentTimeMillis();
			}
			
			if( hasMessages() )
			{
				//取出消息队列中的消息
				WorkerThreadMsgData msgCurData = null;
				
				synchronized(m_listMessages)
				{
					// Only run removes items, so the queue found non-empty by hasMessages still
					// holds at least one; remove(0) gives FIFO order.
					msgCurData = m_listMessages.remove(0);
				}
				
				if(msgCurData != null)
				{
					//执行数据Load
					IWorkerThread instanceIWorkerThread = msgCurData.getInstanceIWorkderThread();
					if(null != instanceIWorkerThread)
					{
						Message msgCurrent = msgCurData.getMessage();
						// A null message is still passed to onProcessMessage, which must accept
						// it.
						if( msgCurrent == null )
						{
							LogEx.w(LOG_TAG, "msgCurrent is null.=");
						}
						
						Object dataResult = instanceIWorkerThread.onProcessMessage(msgCurrent);
						// A null result means nothing is sent back to the UI.
						if( dataResult != null )
						{
							//处理完毕，通过Handler把数据返回。
							Handler hand = msgCurData.getHandlerInUI();
							if( hand != null )
							{
								Message handMsg = hand.obtainMessage();
								// With no source message, the reply is sent with default fields
								// and no result in obj.
								if( msgCurrent != null)
								{
									handMsg.what = msgCurrent.what;
									handMsg.arg1 = msgCurrent.arg1;
									handMsg.arg2 = msgCurrent.arg2;
									handMsg.obj = dataResult;
								}
								
								handMsg.sendToTarget();
							}					
						}
					}
				}
			}
			else
			{
				try 
				{
					// Polls every 10 ms while idle; an interrupt is only logged, and the loop
					// continues until the flag is cleared.
					sleep(10);
				} 
				catch (InterruptedException e) 
				{
					LogEx.w(LOG_TAG, "Exception occured,msg=" + e.getMessage());
				}
			}
		}
		
		super.run();
	}
	
	private boolean hasMessages()
	{
		synchronized(m_listMessages)
		{
			return m_listMessages.size() > 0;
		}
	}
	
	/**
	 * 把需要处理的数据加入到消息队列中
	 * @param msgData 需要处理的数据参照WorkerThreadMsgData
	 * @see WorkerThreadMsgData
	 */
	public final void addMsgData(WorkerThreadMsgData msgData)
	{
		// msgData and its message must be non-null, or this throws before anything is queued.
		LogEx.d(LOG_TAG, "obj=" +msgData.getMessage().obj);
		
		synchronized(m_listMessages)
		{
			m_listMessages.add(msgData);
		}
	}
	
	/**
	 * 终止工作线程
	 */
	public final void stopWork()
	{
		// The volatile flag is seen by the loop, which exits after finishing its current item;
		// join then blocks until run returns, and returns at once if the thread was never started.
		m_bThreadContinueWork = false;
		try 
		{
			join();
		} 
		catch (InterruptedException e) 
		{
			LogEx.w(LOG_TAG, "Exception occured,msg=" + e.getMessage());
		}
	}
}
