/*
 * Fetches dynamic configuration in the background and keeps the upgrade server address it returns.
 * doInBackground reads the configuration URL from OperationPrefs, picks a release channel from the
 * ClientConfig type, fills a DynaConfigReq with three keys and the client fields, and passes it to
 * DynaConfigMgr with a callback. That callback scans the manager's stored configs and writes a
 * matching value into OperationPrefs as the upgrade URL. The task result is always null, so
 * callers see the outcome only through the preferences.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfig;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigMgr;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigReq;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

import java.util.ArrayList;
import java.util.List;

public final class DynaConfigTask extends AsyncTask<String, String, String>
{

	@Override
	protected final String doInBackground( final String... params )
	{
		final OperationPrefs sp = OperationPrefs.getInstance( MyApplication.getInstance() );
		
		final String configUrl = sp.getConfigUrl();
		
		LogEx.i( "GetDynaConfigAsyncTask",
			"mac: " + SdkConfig.sessionId + "version: " + SdkConfig.versionName + "configUrl: "
					+ configUrl );
		
		final List< String > keyList = new ArrayList<>();
		
		keyList.add( "UpgradeServerIpPort" );
		keyList.add( "CloudPlatformUrl" );
		keyList.add( "Log_Server_Address" );
		DynaConfigReq configReq = null;
		
		// Only these three client types build a request; for any other type configReq stays null
		// and DynaConfigMgr is never called.
		if ( ClientConfig.isTypeOne() )
		{
			// The version field is "V" plus versionName, so a versionName of 3.2 is sent as V3.2.
			configReq = new DynaConfigReq( "CalvaNix", "Release", "ANDROID", "V"
					+ SdkConfig.versionName );
		}
		else if ( ClientConfig.isTypeZero() )
		{
			configReq = new DynaConfigReq( "CalvaNix", "Beta", "ANDROID", "V"
					+ SdkConfig.versionName );
		}
		else if ( ClientConfig.isTypeThree() )
		{
			configReq = new DynaConfigReq( "CalvaNix", "Show", "ANDROID", "V"
					+ SdkConfig.versionName );
		}
		
		if ( null != configReq )
		{
			configReq.setKey( keyList );
			configReq.setMac( SdkConfig.sessionId );
			configReq.setDeviceid( "" );
			configReq.setTerminaltype( "2" );
			configReq.setUrl( configUrl );
			DynaConfigMgr.getInstance().getDynaConfig( configReq, new DynaConfigMgr.IDynaConfig()
			{
				
				@Override
				public final void onDynaConfigReturn(
						final String result,
						final String errorCode )
				{
					
					// Only a result of "0" is acted on; errorCode is not read.
					if ( "0".equals( result ) )
					{
						
						if ( DynaConfigMgr.getInstance().getDynaConfigs().size() > 0 )
						{
							for ( final DynaConfig dynaConfig : DynaConfigMgr.getInstance().getDynaConfigs() )
							{
								// Either of two keys is accepted; when several matching non-empty
								// values differ, the one latest in the list wins, since each
								// overwrites the stored URL.
								if ( null != dynaConfig
										&& ( "UpgradeServerIpPort".equals( dynaConfig.getKey() ) || "VersionUpgradeCfg".equals( dynaConfig.getKey() ) ) )
								{
									final String value = dynaConfig.getValue();
									
									if ( !TextUtils.isEmpty( value ) )
									{
										if ( !value.equals( sp.getUpgradeUrl() ) )
										{
											sp.setUpgradeUrl( value );
										}
									}
								}
							}
						}
					}
				}
			} );
		}
		return null;
	}
	
}
