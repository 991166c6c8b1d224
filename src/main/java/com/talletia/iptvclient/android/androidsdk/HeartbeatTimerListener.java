/*
 * Sends one heartbeat request through mgr on each timer tick, whatever the timer's name.
 */
package com.talletia.iptvclient.android.androidsdk;

import com.talletia.iptvclient.android.androidsdk.common.TimerMgr;

class HeartbeatTimerListener implements TimerMgr.ITimerMgr {
	final SDKLoginMgr mgr;
	
	HeartbeatTimerListener(SDKLoginMgr mgr) {
		this.mgr = mgr;
	}
	
	@Override
	public void onTimer(String timerName) {
		mgr.sendHeartBeatRequest();
	}

}
