/*
 * Forwards account actions from the UI to CloudUIInterface: platform and SMS login, SMS code
 * requests, registration, password reset and change, cloud login and logout, and binding updates.
 * Each action is a static void method that passes its arguments through unchanged and in the same
 * order, without touching instance state, so nothing comes back to the caller here. The
 * constructors only run the BaseService setup, and the two-argument one also registers a handler
 * in the shared handler map.
 */
package com.talletia.xinghomecloud.xhcc.sdk.account;

import android.os.Handler;

import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;

public class CloudUiGateway extends BaseService
{

    /**
     * BaseService() leaves name and handler null, so nothing is put in the handler map.
     */
    public CloudUiGateway()
    {
    }

    public CloudUiGateway(String s, Handler handler)
    {
        super(s, handler);
    }

    public static void loginPlat(String plat, String passwd)
    {
        CloudUIInterface.LoginPlat(plat, passwd);
    }

    public static void loginPlayBySms(String phoneNumber, String sms)
    {
        CloudUIInterface.LoginPlayBySms(phoneNumber, sms);
    }

    public static void loginGetSms(String phoneNumber)
    {
        CloudUIInterface.LoginGetSms(phoneNumber);
    }

    /**
     * Takes the same three arguments as modifyPassword but reaches LoginResetPwdPlat rather than
     * ModifyPwd.
     */
    public static void resetPlatPassword(String plat, String oldPassword, String newPassword)
    {
        CloudUIInterface.LoginResetPwdPlat(plat, oldPassword, newPassword);
    }

    public static void registerPlat(String plat, String passwd, String checkCode)
    {
        CloudUIInterface.RegisterPlat(plat, passwd, checkCode);
    }

    public static void loginCloud(String plat, String secondaryPassword)
    {
        CloudUIInterface.LoginCloud(plat, secondaryPassword);
    }

    public static void prepareCloudLogin(String loginparam)
    {
        CloudUIInterface.LoginCloudPrepare(loginparam);
    }

    public static void loginCloudBySms(String phoneNumber, String sms)
    {
        CloudUIInterface.LoginCloudSMS(phoneNumber, sms);
    }

    public static void logoutCloud()
    {
        CloudUIInterface.LoginOutCloud();
    }

    public static void updateAllBindings(String accToken, String hcId, String newAccToken)
    {
        CloudUIInterface.UpdateAllBindings(accToken, hcId, newAccToken);
    }

    public static void modifyPassword(String plat, String oldPassword, String newPassword)
    {
        CloudUIInterface.ModifyPwd(plat, oldPassword, newPassword);
    }

    public static void setCmCloudAccount(String plat, String newPassword)
    {
        CloudUIInterface.setCMCloudAccount(plat, newPassword);
    }

    private static final String GATEWAY_TAG = CloudUiGateway.class.getSimpleName();

}
