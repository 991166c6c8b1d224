package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.os.Environment;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK settings: the properties of the asset CONFIG_FILE, the log folders and the display and
 * battery state reported by the activities. Before initConfig every property reads as missing and
 * the log folders lie under the external storage.
 */
public class ConfigMgr
{
    public final static String LOG_TAG = "ConfigMgr";
    public final static String CONFIG_FILE = "config.properties";

    /** Sub folders of the log root: debug log capture and crash files. */
    public static String mstrDebugLogFilePath = "APP/debuglog/";
    public static String mstrExceptionsLogPath = "APP/exceptions/";

    private static Properties mProperties = new Properties();
    private static String mstrLogRoot = Environment.getExternalStorageDirectory().getPath() + "/talletia/";
    private static String mstrRequestXML = null;
    private static int miLogLevel;
    private static int miReferenceMaxWidth;
    private static int miReferenceMaxHeight;
    private static int miDisplayWidthPix;
    private static int miDisplayHeightPix;
    private static int miBatteryLevel;

    /**
     * Loads CONFIG_FILE from the assets and puts the log root in the app's files folder.
     */
    public static synchronized void initConfig(Context context)
    {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE))
        {
            properties.load(in);
        }
        catch (IOException e)
        {
            LogEx.w(LOG_TAG, "no " + CONFIG_FILE + ": " + e.getMessage());
        }
        mProperties = properties;
        mstrLogRoot = context.getFilesDir().getPath() + "/";
    }

    public static void prepareConfig(Context context)
    {
        initConfig(context);
    }

    /**
     * @return the property, null if missing
     */
    public static String readPropertie(String strKey)
    {
        return mProperties.getProperty(strKey);
    }

    public static String readPropertie(String strKey, String strDefault)
    {
        return mProperties.getProperty(strKey, strDefault);
    }

    /**
     * @param strSubPath one of mstrDebugLogFilePath, mstrExceptionsLogPath
     * @return the folder path under the log root, ending with '/'
     */
    public static String getLogFilePath(String strSubPath)
    {
        return mstrLogRoot + strSubPath;
    }

    /**
     * Proxy (agent) mode is on when the property ProxyEnable is "1".
     */
    public static boolean isProxyEnable()
    {
        return "1".equals(readPropertie("ProxyEnable"));
    }

    /**
     * @return the agent type of property ProxyType, AgentFactory.AGENTTYPE_CBT by default
     */
    public static int getProxyType()
    {
        try
        {
            return Integer.parseInt(readPropertie("ProxyType", "1").trim());
        }
        catch (NumberFormatException e)
        {
            return 1;
        }
    }

    public static void setRequestXML(String strXml)
    {
        mstrRequestXML = strXml;
    }

    public static String getRequestXML()
    {
        return mstrRequestXML;
    }

    public static void setLogLevel(int iLevel)
    {
        miLogLevel = iLevel;
    }

    public static void setReferenceDisplayMaxWidthHeight(int iWidth, int iHeight)
    {
        miReferenceMaxWidth = iWidth;
        miReferenceMaxHeight = iHeight;
    }

    public static int getReferenceDisplayMaxWidth()
    {
        return miReferenceMaxWidth;
    }

    public static int getReferenceDisplayMaxHeight()
    {
        return miReferenceMaxHeight;
    }

    public static void setDisplayMetrics(int iWidthPix, int iHeightPix)
    {
        miDisplayWidthPix = iWidthPix;
        miDisplayHeightPix = iHeightPix;
    }

    public static int getDisplayMetricsWidthPix()
    {
        return miDisplayWidthPix;
    }

    public static int getDisplayMetricsHeightPix()
    {
        return miDisplayHeightPix;
    }

    public static void setBatteryLevel(int iLevel)
    {
        miBatteryLevel = iLevel;
    }
}
