/*
 * Application base that, at process start, initializes ConfigMgr and installs CrashHandler with
 * this object as its listener. It then starts UploadCrashService. Subclasses customise crash
 * handling by overriding onGlobalUncaughtExceptionOccured.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Application;
import android.content.Intent;

import com.talletia.iptvclient.android.androidsdk.common.CrashHandler;

/**
 * 放置在需要实现application的子类处；androidsdk没有定义自己的application类，需要在外部集成sdk时写在工程里
 */
public class BaseApplication extends Application implements CrashHandler.ICrashHandler {
	@Override
    public void onCreate() {
        super.onCreate();
        ConfigMgr.initConfig(getApplicationContext());
        // ConfigMgr.initConfig must run first, since the crash log path is derived from ConfigMgr.
        CrashHandler crashHandler = CrashHandler.getInstance(ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath));
        crashHandler.setICrashHandlerListener(this);
        crashHandler.init(getApplicationContext());
        startService(new Intent(this, UploadCrashService.class));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public boolean onGlobalUncaughtExceptionOccured(Thread thread, Throwable ex){
    	// Default result handed back to CrashHandler through onUncaughtExceptionOccured.
    	return false;
    }
    
	@Override
    public boolean onUncaughtExceptionOccured(Thread t, Throwable e) {
        return onGlobalUncaughtExceptionOccured(t, e);
    }
}
