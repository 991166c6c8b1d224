/*
 * ActivityGroup version of BaseActivity. It records the same lifecycle codes, registers with
 * ActivityGroupMgr for its lifetime, hides the soft keyboard on pause, and uses the same Back-key
 * chain. It has no logging, battery monitoring, Home handling or init hooks.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.talletia.iptvclient.android.androidsdk.common.ITestSupport;
import com.talletia.iptvclient.android.androidsdk.ui.ShowMsg;

/**
 * 在指定的界面内启动一个新的界面
 */

public class BaseActivityGroup extends MsgProcessActivityGroup implements ITestSupport , ShowMsg.IShowMsg {
	private int m_iTestResult = 0;
	/**
	 * Same codes as BaseActivity: -1 before onCreate, then 0 to 6 in lifecycle order.
	 */
	private int mActivityState=-1;//表示activity状态，0表示onCreate，1表示onStart，2表示onResume，3表示onRestart，4表示onPause，5表示onStop，6表示onDestroy，-1初始状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityState=0;
		// Registration happens after super.onCreate, and it is undone in onDestroy before
		// super.onDestroy.
		ActivityGroupMgr.getActivityGroupMgr().addActivityGroup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mActivityState=1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActivityState=2;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mActivityState=3;
	}


	@Override
	protected void onPause() {
		// The state is set before the keyboard is hidden and before super.onPause runs.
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
		mActivityState=5;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		new Handler().removeCallbacksAndMessages(this);
		ActivityGroupMgr.getActivityGroupMgr().removeActivityGroup(this);
		mActivityState=6;
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public void finish()
	{
		super.finish();
	}
	

	public boolean onShowMsgKey(int keyCode, KeyEvent event) {
		// Key events from a ShowMsg dialog enter the same onKeyDown chain as hardware keys.
		return onKeyDown(keyCode, event);
	}

	public int getTestResult() {
		return m_iTestResult;
	}

	public void setTestResult(int m_iTestResult) {
		this.m_iTestResult = m_iTestResult;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// If onCancelOperation returns true, onKeyBack is skipped. The default onKeyBack
			// returns true, so Back is consumed unless a subclass returns false.
			if (onCancelOperation() || onKeyBack(keyCode, event))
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

	protected void onLogoutBefore(){
		// The return value is discarded; the call exists only to cancel pending work before
		// logout.
		onCancelOperation();
	}
	
	/**
	 * 获取activityGroup所处的状态 -1 表示初始化状态 0 表示onCreate 1 表示onStart 2 表示onResume 3 表示onRestart 4 表示onPause 5 表示onStop 6 表示onDestroy
	 * @return
	 */
	public int getActivityState()
	{
		return mActivityState;
	}
}
