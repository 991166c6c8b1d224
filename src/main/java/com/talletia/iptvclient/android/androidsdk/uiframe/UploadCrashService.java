/*
 * Service that periodically uploads crash files. onStart schedules a timer whose first run comes
 * after three seconds and then repeats every five minutes. Each run reads the CrashServer property
 * and posts every file in the crash directory as a multipart form with user, app version and
 * device fields. A file is deleted only when the send returns a non-null result, so failed files
 * stay for the next run.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.talletia.androidsdk.http.FormDataBuilder;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.androidsdk.util.AndroidUtils;
import com.talletia.iptvclient.android.androidsdk.common.CrashHandler;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class UploadCrashService extends Service
{

	private static final String LOG_TAG = UploadCrashService.class.getSimpleName();

	private static final String CRASH_SERVER = "CrashServer";

	/**
	 * Replaced on every onStart and cleared in onDestroy; the upload runs on this Timer's own
	 * thread.
	 */
	Timer timer;

	@Override
	public IBinder onBind(Intent intent)
	{

		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// Cancelling the old timer keeps one upload schedule however often the service is started.
		if (timer != null)
		{
			timer.cancel();
		}
		timer = new Timer();
		// First upload after 3000 ms, then every 300000 ms, until the timer is cancelled.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				uploadCrashLog();
			}
		}, 3000, 5 * 60 * 1000);
	}

	@Override
	public void onDestroy()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs on the timer thread, so each HTTP send blocks only that thread; files are sent one by
	 * one.
	 */
	final void uploadCrashLog()
	{
		String strLogPath = ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath);
		CrashHandler crashHandler = CrashHandler.getInstance(strLogPath);
		File crashDir = crashHandler.getCrashDir();

		String serverUrl = ConfigMgr.readPropertie(CRASH_SERVER);
		// With no CrashServer property, nothing is uploaded and the crash files are kept.
		if (serverUrl != null)
		{
			String userLogin = (String) GlobalDataMgr.getInstance().getData("userLogin");
			String terminalType = (String) GlobalDataMgr.getInstance().getData("terminalType");
			// A missing terminal type is sent as the fixed placeholder instead of null.
			if (terminalType == null)
			{
				terminalType = "UNKNOW";
			}
			// listFiles returns null when the directory is missing or cannot be read, which skips
			// the whole upload.
			File[] crashFiles = crashDir != null ? crashDir.listFiles() : null;
			if (crashFiles != null)
			{
				for (File crashFile : crashFiles)
				{
					FormDataBuilder builder = FormDataBuilder.create();
					builder.addPartParameter("userLogin", userLogin);
					builder.addPartParameter("appVersion", getAppVersionName(this));
					builder.addPartParameter("terminalType", terminalType);
					builder.addPartParameter("manufacturer", AndroidUtils.getManufacturer());
					builder.addPartParameter("model", AndroidUtils.getModel());
					builder.addPartParameter("osVersion", AndroidUtils.getReleaseVersion());
					try
					{
						builder.addPartFile("file", crashFile);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// A file that cannot be added to the form is skipped and left on disk for
						// the next run.
						continue;
					}
					String data = builder.build();

					HttpRequest r = new HttpRequest("Post", serverUrl, data);
					r.addHeader("Content-Type", builder.getContentTypeHeader());
					Object result = HttpDownloadHelper.send(r);

					// A null result is treated as a failed upload; the file is kept and the form
					// body is logged.
					if (result == null)
					{
						LogEx.e(LOG_TAG, "upload crash failed!\n" + data);
					}
					else
					{
						crashFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Returns "" when the package has no version name or the lookup throws.
	 */
	private String getAppVersionName(Context context)
	{
		String versionName = "";
		try
		{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName))
			{
				versionName = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return versionName;
	}
}
