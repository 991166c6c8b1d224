/*
 * Base activity for the SDK UI. It tracks its lifecycle as an integer code and stays registered in
 * ActivityMgr from onCreate to onDestroy. It reports battery level into ConfigMgr through a
 * broadcast receiver and hides the soft keyboard on pause. onCreate fills ConfigMgr's display size
 * on first use and then calls the hooks onInitMember, onBindWidget and onInitUIData, in that
 * order, for subclasses. The Back key goes to onCancelOperation first and then onKeyBack. ShowMsg
 * key events are routed through the same onKeyDown.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.talletia.iptvclient.android.androidsdk.common.ITestSupport;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.ShowMsg;

/**
 * 基于实现了消息机制的activity，并处理了资源管理和进图和界面切换
 */

public class BaseActivity extends MsgProcessActivity implements
ITestSupport, ShowMsg.IShowMsg {
	/**
	 * Static and taken from this class, so subclasses also log under this tag, not under their own
	 * name.
	 */
	public static final String LOG_TAG = BaseActivity.class.getSimpleName();
	private BroadcastReceiver mbatteryLevelRcvr;
	private IntentFilter mbatteryLevelFilter;
	private int m_iTestResult = 0;//测试结果
	/**
	 * onRestart sets 3, but onStart and onResume follow it, so a restarted activity ends at 2 once
	 * visible.
	 */
	private int mActivityState=-1;//表示activity状态，0表示onCreate，1表示onStart，2表示onResume，3表示onRestart，4表示onPause，5表示onStop，6表示onDestroy，-1初始状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogEx.i(LOG_TAG, "call onCreate");
		super.onCreate(savedInstanceState);
		// The tracing flag is read again in onDestroy, so both calls see the same setting only if
		// it is not changed while the activity lives.
		if (AndroidSDKMgr.isMethodTracing())
		{
			Debug.startMethodTracing();
			Debug.startNativeTracing();
		}
		mActivityState=0;
		ActivityMgr.getActivityMgr().addActivity(this);

		// 显示尺寸未设置时从窗口获取
		if(ConfigMgr.getDisplayMetricsWidthPix() == 0 || ConfigMgr.getDisplayMetricsHeightPix() == 0)
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ConfigMgr.setDisplayMetrics(dm.widthPixels, dm.heightPixels);
		}
		// The receiver registered here is unregistered in onDestroy; the two calls pair one-to-one
		// per instance.
		monitorBatteryState();
		// The hooks run after registration and battery monitoring, so subclass setup can already
		// rely on both.
		onInitMember(savedInstanceState);
		onBindWidget(savedInstanceState);
		onInitUIData(savedInstanceState);

		
	}
	

	/**
	 * 初始化成员变量和控件
	 * @param savedInstanceState
	 */
	protected void onInitMember(Bundle savedInstanceState){}

	/**
	 * 绑定控件
	 */
	protected void onBindWidget(Bundle savedInstanceState){}
	
	/**
	 * 初始化和界面相关的数据
	 */
	protected void onInitUIData(Bundle savedInstanceState){}
	
	@Override
	protected void onStart() {
		LogEx.i(LOG_TAG, "call onStart");
		super.onStart();
		mActivityState=1;
	}

	@Override
	protected void onResume() {
		LogEx.i(LOG_TAG, "call onResume");
		super.onResume();
		mActivityState=2;
	}
	
	@Override
	protected void onRestart() {
		LogEx.i(LOG_TAG, "call onRestart");
		super.onRestart();
		mActivityState=3;
	}
	
	@Override
	protected void onPause() {
		LogEx.i(LOG_TAG, "call onPause");
		mActivityState=4;
		InputMethodManager imm = null;
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm && imm.isActive()) 
		{
			// 隐藏输入法
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		super.onPause();
	}
	
	@Override
	protected void onStop() {
		LogEx.i(LOG_TAG, "call onStop");
		mActivityState=5;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogEx.i(LOG_TAG, "call onDestroy");

		new Handler().removeCallbacksAndMessages(this);
		ActivityMgr.getActivityMgr().removeActivity(this);
		// Relies on onCreate having registered mbatteryLevelRcvr; without it the unregister call
		// would receive null.
		unregisterReceiver(mbatteryLevelRcvr);
		mActivityState=6;
		if (AndroidSDKMgr.isMethodTracing())
		{
			Debug.stopNativeTracing();
			Debug.stopMethodTracing();	// 跟踪结束
		}

		super.onDestroy();

		System.gc();
	}

	
	public int getTestResult() {
		return m_iTestResult;
	}

	public void setTestResult(int m_iTestResult) {
		this.m_iTestResult = m_iTestResult;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
				
		// HOME calls onGotoSysHome but does not return true, so the event still reaches
		// super.onKeyDown.
		switch(keyCode) {
		case KeyEvent.KEYCODE_HOME:
			onGotoSysHome();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Short-circuit: if onCancelOperation returns true, onKeyBack is not called. Since the
			// default onKeyBack returns true, Back never reaches the framework unless a subclass
			// returns false.
			if (onCancelOperation() || onKeyBack(keyCode,event))
			{
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyBack(int keyCode, KeyEvent event) {
		
		return true;
	}

	protected boolean onCancelOperation(){
		return false;
	}

	protected void onGotoSysHome(){
	}
	
	protected void onLogoutBefore(){
		// The result of onCancelOperation is ignored here; only its side effects matter before
		// logout.
		onCancelOperation();
	}

	@Override
	public boolean onShowMsgKey(int keyCode, KeyEvent event) {
		// Routes keys from a ShowMsg dialog into this activity's own Back/Home dispatch.
		return onKeyDown(keyCode, event);
	}

	private void monitorBatteryState() {
		mbatteryLevelRcvr = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// The raw "level" extra is stored unscaled; when it is missing, -1 is passed on to
				// ConfigMgr.
				int rawLevel = intent.getIntExtra("level", -1);
				ConfigMgr.setBatteryLevel(rawLevel);
			}
		};
		mbatteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mbatteryLevelRcvr, mbatteryLevelFilter);
	}


	/**
	 * 获取activity所处的状态 -1 表示初始化状态 0 表示onCreate 1 表示onStart 2 表示onResume 3 表示onRestart 4 表示onPause 5 表示onStop 6 表示onDestroy
	 * @return
	 */
	public int getActivityState()
	{
		return mActivityState;
	}


}
