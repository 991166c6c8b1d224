/*
 * Holds the SDK-wide static switches for the QCS modes and method tracing, and drives SDK startup
 * and shutdown. initSDK must run before the rest. It stores the context and a new Handler, then
 * starts the message-processing thread. It blocks until the native library reports loaded when QCS
 * needs it, then initializes resources, logging, config, thread pools, download and image loading
 * in a fixed order. The QCS setters must be called before initSDK, because initSDK reads them only
 * once. The remaining methods forward timeout, resolution, request XML and bitmap-size settings to
 * ConfigMgr, SessionMgr and BitmapUtil.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.os.Handler;

import com.talletia.androidsdk.ImageLoader;
import com.talletia.androidsdk.ThreadPoolMgr;
import com.talletia.androidsdk.download.DataDownload;
import com.talletia.iptvclient.android.androidsdk.MsgTransMgr;
import com.talletia.iptvclient.android.androidsdk.SDKMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.iptvclient.android.androidsdk.operation.common.ProcessMessageThread;
import com.talletia.iptvclient.android.androidsdk.ui.BitmapUtil;

/**
 * sdk管理类
 */
public class AndroidSDKMgr extends SDKMgr {
	public static final String LOG_TAG = "AndroidSDKMgr";
	/**
	 * Read by initSDK both to decide the library-load wait and to decide whether to create the
	 * MsgTransMgr instance, so it must be set before initSDK runs.
	 */
	private static boolean mbUseQCS = false;								// 使用QCS
	/**
	 * Only stored and returned in this class; initSDK does not consult it, so login-only mode on
	 * its own causes no library wait.
	 */
	private static boolean mbUseQCSLoginOnly = false;						// 只使用QCS进行登录和设备绑定
	/**
	 * Makes initSDK wait for the library load like full QCS does, but unlike mbUseQCS it does not
	 * create MsgTransMgr.
	 */
	private static boolean mbUseQCSDLNAOnly = false;						// 只使用QCS进行设备交互
	/**
	 * Read by BaseActivity in onCreate and onDestroy to start and stop Debug tracing.
	 */
	private static boolean mbStartMethodTracing = false;	// 是否启动方法跟踪
	/**
	 * Null until initSDK assigns it; it holds whatever Context the caller passed.
	 */
	public static Context context = null;
	/**
	 * 初始化sdk.包括资源文件、线程池、数据文件、图片加载、网络库操作等
	 * @param context
	 * @param strLogPath 日志文件路径
	 */
	public static void initSDK(Context context,String strLogPath){
		LogEx.i(LOG_TAG, "Init androidsdk. version is " + getVersionCode());
		// new Handler() binds to the calling thread's Looper, so initSDK must be called on a
		// thread that has one, such as the main thread, or the constructor throws.
		mhandler = new Handler();
		AndroidSDKMgr.context = context;
		// The isStarted check lets initSDK be called again without starting the processing thread
		// a second time.
		if (!ProcessMessageThread.getInstance().isStarted())
		{
			ProcessMessageThread.getInstance().start();												// 启动处理线程
		}
		LogEx.i(LOG_TAG, "ProcessMsg thread started.");
		
		// Either full QCS or DLNA-only mode needs the loaded library; with both flags false this
		// block is skipped entirely.
		if (mbUseQCS || mbUseQCSDLNAOnly)															// 如果启用QCS，则必须等待so库加载完成
		{
			// A do-while, so it sleeps at least one 10 ms slice even if the library is already
			// loaded. It has no upper bound on the wait, and an interrupt is only printed before
			// polling continues.
			do
			{
				try
				{
					Thread.sleep(10);	// 只适用在initsdk方法调用者与库加载不是同一线程情况使用
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}while (ProcessMessageThread.getInstance().isLibLoadOK() == false);				// 等等LibLoad事件
		}
		
		ResMgr.initResource(context);															// 初始化资源文件
		// LogEx is initialized after ResMgr and before ConfigMgr. The next step copies LogEx's log
		// level into ConfigMgr, so this order must be kept.
		LogEx.initData(context, strLogPath);																// 初始化LogEx功能模块
		ConfigMgr.prepareConfig(context);
		ConfigMgr.setLogLevel(LogEx.getLogLevel());
		// The thread pool, downloader and image loader each take the same context, in this order.
		// ImageLoader is configured right after its own init.
		ThreadPoolMgr.getInstance().init(context);													// 工作线程池
		DataDownload.getInstance().init(context);
		ImageLoader.getInstance().init(context);
		ImageLoader.getInstance().setPreferenceImageSpace(2048);					// 设置最大图片空间	
		LogEx.i(LOG_TAG, "Worker thread started.");
		// Only full QCS creates the message-transfer instance, and it does so last, after all
		// other subsystems are ready.
		if (mbUseQCS)
		{
			MsgTransMgr.createInstance();															// 创建QCS 消息交互功能
		}
	}
	
	/**
	 * 设置请求报文
	 * @param strXml 请求报文
	 */
	public static void setRequestXML(String strXml){
		ConfigMgr.setRequestXML(strXml);
	}
	
	/**
	 * 设置使用QCS接口调用方式
	 * @param b
	 */
	public static void setUseQCS(boolean b)
	{
		mbUseQCS = b;
	}
	
	/** 
	 * 返回是否使用QCS接口方式调用
	 * @return
	 */
	public static boolean getUseQCS()
	{
		return mbUseQCS;
	}
	
	/**
	 * 是否启动方法跟踪
	 * @param b
	 */
	public static void enableMethodTracing(boolean b)
	{
		mbStartMethodTracing = b;
	}
	
	/**
	 * 返回是否是启动方法跟踪状态
	 * @return
	 */
	public static boolean isMethodTracing()
	{
		return mbStartMethodTracing;
	}
	
	/**
	 * 设置只使用QCS进行登录和设备绑定
	 * @param b
	 */
	public static void setUseQCSLoginOnly(boolean b)
	{
		mbUseQCSLoginOnly = b;
	}
	
	/**
	 * 返回是否仅登录使用QCS
	 * @return
	 */
	public static boolean isUseQCSLoginOnly()
	{
		return mbUseQCSLoginOnly;
	}
	
	/**
	 * 设置只使用QCS进行设备交互
	 * @param b
	 */
	public static void setUseQCSDLNAOnly(boolean b)
	{
		mbUseQCSDLNAOnly = b;
	}
	
	/**
	 *  返回是否使用QCS进行设备交互
	 * @return
	 */
	public static boolean isUseQCSDLNAOnly()
	{
		return mbUseQCSDLNAOnly;
	}
	
	/**
	 * 退出
	 */
	public static void destroySDK(){
		LogEx.i(LOG_TAG, "Destroy androidsdk.");
		// The worker pool is shut down before ThreadPoolMgr is destroyed.
		WorkerThreadPool.getInstance().shutdown();											// 释放工作线程池
		LogEx.i(LOG_TAG, "Worker thread stoped.");
		
		LogEx.i(LOG_TAG, "ProcessMsg thread stoped.");
		
		ThreadPoolMgr.getInstance().destroy();		// 释放线程池
		LogEx.i(LOG_TAG, "Thread pool stoped.");
	}
	
	/**
	 * 获取版本编码
	 * @return
	 */
	public static String getVersionCode(){
		// Hard-coded; getVersionDesc embeds the same number, so the two strings must be changed
		// together.
		return "3.04.01";
	}
	
	/**
	 * 获取版本描述
	 * @return
	 */
	public static String getVersionDesc(){
		return "ZXIPTV-ANDROIDSDKV3.04.01";
	}
	
	/**
	 * 设置参考分辨率，即开发UI时使用的分辨率
	 * @param iWidth
	 * @param iHeight
	 */
	public static void setReferenceDisplayMaxWidthHeight(int iWidth, int iHeight)
	{
		LogEx.i(LOG_TAG, "Set reference display width to " + iWidth + "(px) and height to " + iHeight + "(px).");
		ConfigMgr.setReferenceDisplayMaxWidthHeight(iWidth, iHeight);
	}
	
	/**
	 * 设置请求超时时限
	 * @param timeoutinterval 超时时限(单位:毫秒)
	 */
	public static void setDefaultRequestTimeoutInterval(int timeoutinterval){
		LogEx.i(LOG_TAG, "Set default request timeout interval to " + timeoutinterval + "(ms).");
		// The value is stored in SessionMgr, not ConfigMgr, and getDefaultRequestTimeoutInterval
		// reads it back from there.
		SessionMgr.getInstance().setTimeoutInterval(timeoutinterval);
	}
	
	/**
	 * 获取请求超时时间
	 * @return
	 */
	public static int getDefaultRequestTimeoutInterval(){
		return SessionMgr.getInstance().getTimeoutInterval();
	}

	/**
	 * 设置下载图片最大的文件大小
	 * @param iSize 文件大小(单位:Byte)
	 */
	public static void setMaxBitmapFileSize(int iSize){
		LogEx.i(LOG_TAG, "Set max bitmap file size to " + iSize + "(Byte).");
		BitmapUtil.setMaxBitmapSize(iSize);
	}
}
