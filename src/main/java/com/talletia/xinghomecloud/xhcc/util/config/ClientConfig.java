/*
 * Holds client-wide settings as static fields, filled by init() from named properties through
 * ClientConfigReader and from per-build arrays in AppConfig indexed by AppConfig.versionType.
 * init() must run before getUpgradeServerIpPort(), getCloudPlatformUrl() and isLrcOff() can return
 * anything other than their empty initial state. The other lookups, such as
 * getOperatorServerUrl(), isNeedLogin() and isNeedUpgrade(), read the AppConfig arrays again on
 * each call and store the result in a public field, so they do not depend on init().
 * OperationPrefs uses the upgrade and cloud platform URLs from here as fallback values.
 */
package com.talletia.xinghomecloud.xhcc.util.config;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

public final class ClientConfig
{
	public static String flurryApiKey = "";

	public static String recommendUrl = "";

	private static String encryptType = "3";

	public static String lrcOpenFlag = "";

	/**
	 * Stays "NexPlayer" unless init() finds a non-empty Player property.
	 */
	private static String player = "NexPlayer";

	private static String playLoadPageFlag = "1";

	private static boolean needLoginFlag = false;

	private static boolean firstRunFlag = false;

	private static boolean debugModeFlag = false;

	private static boolean hideLogoFlag = false;

	private static boolean useOperatorFlag = false;

	private static boolean httpsFlag = false;

	private static String accountName = "";

	private static boolean autoUpdateFlag = false;

	private static String showOperationFlag = "1";

	private static boolean newUiFlag = true;

	private static String needHttpsFlag = "1";

	private static String hiddenMode = "0";

	private static String orientationMode = "1";

	private static String displayMode = "1";

	private static String qualityMode = "0";

	private static String subtitleMode = "0";

	private static String audioMode = "0";

	private static String videoMode = "0";

	public static String sdkSuffix = "";

	private static String cacheMode = "1";

	private static String tokenValue = "";

	private static String sessionValue = "";

	public static String sdkVersion = "";

	private static String extraValueR = "";

	public static String updateFlag = "0";

	private static String retryCount = "1";

	/**
	 * Stays 0 when LoginType is empty or not a valid integer.
	 */
	private static int loginType = 0;

	private static String need60Service = "0";

	private static String extraValueV = "";

	private static String extraValueW = "";

	private static String extraValueX = "";

	private static String extraValueY = "";

	private static String extraValueZ = "";

	private static String extraValueAa = "";

	private static String extraValueAb = "";

	private static String extraValueAc = "";

	public static String guestName = "";

	public static String guestPassword = "";

	public static String deviceType = "";

	public static String showLogoFlag = "mtel";

	public static String howToIsHide = "0";

	private static String extraFlagAd = "0";

	public static String threeDesKey = "3DESKey";

	public static String upgradeServerIpPort = "";

	public static String secondScreenFlag = "";

	public static String operatorServerUrl = "";

	public static String serverAddress = "";

	public static String accountServerUrl = "";

	public static int loginFlag = 0;

	public static int upgradeFlag = 0;

	private static String cloudPlatformUrl = "";

	/**
	 * 配置信息初始化
	 */
	public static void init() {
		// FlurryAPIKey, RecommendUrl, GuestName, GuestPassword, ShowLogoFlag, HowToIsHide and
		// 3DESKey replace their fields unconditionally, so the initial values are overwritten by
		// whatever readConfig returns. Player, ShowPlayLoadPage, LoginType and Need60Service keep
		// their defaults when the property is empty.
		ClientConfig.flurryApiKey = ClientConfigReader.readConfig("FlurryAPIKey");
		LogEx.i("ClientSwithConfig", "set flurry api key:" + ClientConfig.flurryApiKey);

		ClientConfig.recommendUrl = ClientConfigReader.readConfig("RecommendUrl");
		LogEx.i("ClientSwithConfig", "set Recommend Url:" + ClientConfig.recommendUrl);

		ClientConfig.guestName = ClientConfigReader.readConfig("GuestName");
		LogEx.i("ClientSwithConfig", "set GuestName:" + ClientConfig.guestName);

		ClientConfig.guestPassword = ClientConfigReader.readConfig("GuestPassword");
		// Only the fact that a password was set is logged, not its value.
		LogEx.i("ClientSwithConfig", "set GuestPassword");

		// read player
		String strPlayer = ClientConfigReader.readConfig("Player");
		if (false == StringUtil.isEmptyString(strPlayer)) {
			ClientConfig.player = strPlayer;
		}
		LogEx.i("ClientSwithConfig", "strPlayer is： " + ClientConfig.player);

		// read ShowLogoFlag
		ClientConfig.showLogoFlag = ClientConfigReader.readConfig("ShowLogoFlag");
		LogEx.i("ClientSwithConfig", "strShowLogoFlag:" + ClientConfig.showLogoFlag);

		// read HowToIsHide
		ClientConfig.howToIsHide = ClientConfigReader.readConfig("HowToIsHide");
		LogEx.i("ClientSwithConfig", "strHowToIsHide:" + ClientConfig.howToIsHide);

		// read 3DESKey
		ClientConfig.threeDesKey = ClientConfigReader.readConfig("3DESKey");
		LogEx.i("ClientSwithConfig", "set str3DESKey");

		// read UpgradeServerIpPort
		ClientConfig.upgradeServerIpPort = com.talletia.xinghomecloud.xhcc.AppConfig.upgradeUrls[com.talletia.xinghomecloud.xhcc.AppConfig.versionType];
		// The value logged here comes from AppConfig.upgradeUrls at index versionType, not from
		// the properties file. A versionType outside that array's range makes init() throw
		// ArrayIndexOutOfBoundsException.
		LogEx.i("ClientSwithConfig", "set UpgradeServerIpPort:" + ClientConfig.upgradeServerIpPort);

		// read CloudPlatformUrl
		ClientConfig.cloudPlatformUrl = com.talletia.xinghomecloud.xhcc.AppConfig.secureServerAddresses[com.talletia.xinghomecloud.xhcc.AppConfig.versionType];
		// As with the upgrade URL, this comes from AppConfig.secureServerAddresses at versionType,
		// and getCloudPlatformUrl() returns it unchanged.
		LogEx.i("ClientSwithConfig", "set CloudPlatformUrl:" + ClientConfig.cloudPlatformUrl);

		// read ShowPlayLoadPage
		String strShowPlayLoadPage = ClientConfigReader.readConfig("ShowPlayLoadPage");
		if (false == StringUtil.isEmptyString(strShowPlayLoadPage)) {
			ClientConfig.playLoadPageFlag = strShowPlayLoadPage;
		}
		LogEx.i("ClientSwithConfig", "strShowPlayLoadPage is： " + ClientConfig.playLoadPageFlag);

		// read login page type
		String strLoginType = ClientConfigReader.readConfig("LoginType");
		if (false == StringUtil.isEmptyString(strLoginType)) {
			try {
				// Integer.valueOf parses decimal text, so "2" gives 2. Text such as "x2" throws
				// NumberFormatException, which is caught below, and loginType then keeps its
				// earlier value (0 on the first run).
				ClientConfig.loginType = Integer.valueOf(strLoginType);
			} catch (Exception emExpection) {
				LogEx.w("ClientSwithConfig", "get login type Exception e:" + emExpection);
			}
		}
		LogEx.i("ClientSwithConfig", "iLoginType:" + ClientConfig.loginType);

		// is need 60 service
		String strNeed60Service = ClientConfigReader.readConfig("Need60Service");
		if (!StringUtil.isEmptyString(strNeed60Service)) {
			need60Service = strNeed60Service;
		}
		LogEx.i("ClientSwithConfig", "strNeed60Service:" + ClientConfig.need60Service);

		// isLrcOff() is decided by this value.
		ClientConfig.lrcOpenFlag = com.talletia.xinghomecloud.xhcc.AppConfig.switches[com.talletia.xinghomecloud.xhcc.AppConfig.versionType];
		LogEx.i("ClientSwithConfig", "strLrcOpenFlag:" + ClientConfig.lrcOpenFlag);

	}

	/**
	 * Returns true only when StringUtil.isSameString matches lrcOpenFlag against "0". Before
	 * init() the flag is empty.
	 */
	public static boolean isLrcOff() {
		return StringUtil.isSameString(ClientConfig.lrcOpenFlag, "0");
	}

	public static String getUpgradeServerIpPort() {
		return ClientConfig.upgradeServerIpPort;
	}

	/**
	 * The flag is recomputed on every call: versionType 2 yields "1" and any other value yields
	 * "0". The result is also stored in the public field.
	 */
	public static String getSecondScreenFlag(){
		if (com.talletia.xinghomecloud.xhcc.AppConfig.versionType==2) {
			secondScreenFlag="1";
		}else {
			secondScreenFlag="0";
		}
		return secondScreenFlag;
	}
	public static String getOperatorServerUrl() {
		// The value comes from AppConfig.channelOrders at versionType, looked up again on each
		// call.
		ClientConfig.operatorServerUrl = com.talletia.xinghomecloud.xhcc.AppConfig.channelOrders[com.talletia.xinghomecloud.xhcc.AppConfig.versionType];
		return ClientConfig.operatorServerUrl;
	}

	/**
	 * Returns AppConfig.appIds at versionType. OperationPrefs.getSdkLowestVersion() uses this as
	 * its reference value.
	 */
	public static String getServerAddress() {
		ClientConfig.serverAddress = com.talletia.xinghomecloud.xhcc.AppConfig.appIds[com.talletia.xinghomecloud.xhcc.AppConfig.versionType];
		return ClientConfig.serverAddress;
	}

	/**
	 * Returns true only when AppConfig.flagsC at versionType equals exactly 1, so 0 or 2 both give
	 * false. As a side effect the raw flag is stored in loginFlag.
	 */
	public static boolean isNeedLogin() {
		ClientConfig.loginFlag = com.talletia.xinghomecloud.xhcc.AppConfig.flagsC[com.talletia.xinghomecloud.xhcc.AppConfig.versionType];
		if (ClientConfig.loginFlag == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same rule as isNeedLogin(), using flagsB and storing the flag in upgradeFlag.
	 */
	public static boolean isNeedUpgrade() {
		ClientConfig.upgradeFlag = com.talletia.xinghomecloud.xhcc.AppConfig.flagsB[com.talletia.xinghomecloud.xhcc.AppConfig.versionType];
		if (ClientConfig.upgradeFlag == 1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSupportFeature() {
		// True only when flagsA at versionType equals 1. Unlike the two methods above, it stores
		// nothing.
		return (1 == com.talletia.xinghomecloud.xhcc.AppConfig.flagsA[com.talletia.xinghomecloud.xhcc.AppConfig.versionType] ? true : false);
	}

	/**
	 * isTypeThree(), isTypeOne() and isTypeZero() each test versionType for one exact value, so at
	 * most one of them is true.
	 */
	public static boolean isTypeThree() {
		return com.talletia.xinghomecloud.xhcc.AppConfig.versionType == 3 ? true : false;
	}

	public static boolean isTypeOne() {
		return com.talletia.xinghomecloud.xhcc.AppConfig.versionType == 1 ? true : false;
	}

	public static boolean isTypeZero() {
		return com.talletia.xinghomecloud.xhcc.AppConfig.versionType == 0 ? true : false;
	}

	/**
	 * Empty until init() has copied the value from AppConfig.secureServerAddresses.
	 */
	public static String getCloudPlatformUrl() {
		return ClientConfig.cloudPlatformUrl;
	}
}
