/*
 * FragmentActivity base that only logs each lifecycle callback and defers to the support-library
 * superclass. Unlike BaseActivity, it keeps no state and does not register with ActivityMgr.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Static, so subclasses log under this class's simple name.
	 */
	public static final String LOG_TAG = BaseFragmentActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogEx.i(LOG_TAG, "onCreate called.");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		LogEx.i(LOG_TAG, "onDestroy called.");
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		LogEx.i(LOG_TAG, "onPause called.");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		LogEx.i(LOG_TAG, "onResume called.");
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		LogEx.i(LOG_TAG, "onStart called.");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		LogEx.i(LOG_TAG, "onStop called.");
		super.onStop();
	}
}
