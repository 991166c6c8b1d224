/*
 * Shows a layout with no behaviour of its own; the lifecycle overrides only log each step before
 * or after delegating to BaseActivity.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Bundle;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;

public class ExpandActivity extends BaseActivity {

    private final static String TAG = ExpandActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogEx.w(TAG, "onCreate");
        // Unlike the other setting screens, no immersive mode, title or back button is set up
        // here.
        setContentView(R.layout.activity_expand);
    }

    @Override
    protected void onRestart() {
        LogEx.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    public void onPause() {
        LogEx.d(TAG, "onPause");
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        LogEx.d(TAG, "onDestroy");
    }
}
