package com.talletia.iptvclient.android.androidsdk.operation.nativesdk;

import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * Get and Set Local Data
 *
 */
public class AccessLocalInfo {
    /**
     * The class keeps no state beyond this tag. Every accessor forwards to
     * SDKLoginMgr.getInstance(), so any instance and the static variants read and write the same
     * data.
     */
    public static final String LOG_TAG = AccessLocalInfo.class
            .getSimpleName();

    /**
     * Operation Type for locale data. Get value of specified Domain info field.
     * 
     * 对本地域（特定域名）信息进行操作的类型：取特定域名信息字段对应的值
     */
    public static final int TYPE_ACCESS_LOADDOMAIN = 0;

    /**
     * Operation Type for locale data. Get value of specified Userinfo field. /
     * Set value of specified Userinfo field.
     * 
     * 用于对本地用户信息进行操作的类型：取特定用户信息字段对应的值/ 设置特定用户信息字段对应的值
     */
    public static final int TYPE_ACCESS_USERINFO = 1;

    /**
     * Operation Type for locale data. Get value of specified Portal configure
     * info field. / Set value of specified Portal property field.
     * 
     * 用于对本地接入配置信息进行操作的类型：取特定接入配置字段对应的值 / 设置特定属性字段对应的值
     */
    public static final int TYPE_ACCESS_PORTAL_PROPERTY = 2;

    /**
     * Operation Type for locale data. Get value of specified LoginCheck info
     * field.
     * 
     * 用于对本地登录应答字段进行操作的类型：取特定登录应答字段对应的值
     */
    public static final int TYPE_ACCESS_LOGINCHECK = 3;

    /**
     * Get value of specified LoginCheck info field.
     * 
     * 取特定登录应答字段对应的值
     * 
     * @param strField
     *            Field name 字段名
     * @return Field value 字段值
     * 
     * @see #setUserInfoValue(String strField, String strFieldValue)
     * @see #setPortalPropertyValue(String strField, String strFieldValue)
     */
    public String getCheckInfoValue(String strField) {
        return SDKLoginMgr.getInstance().getCheckInfo(strField);
    }

    /**
     * Performs the same lookup as getCheckInfoValue. Unlike the other Directly variants, it is an
     * instance method.
     */
    public String getCheckInfoValueDirectly(String strField) {
        return SDKLoginMgr.getInstance().getCheckInfo(strField);
    }

    /**
     * Get value of specified Domain info field.
     * 
     * 取特定域名信息字段对应的值
     * 
     * @param strField
     *            Field name 字段名
     * @return Field value 字段值
     * 
     * @see #setUserInfoValue(String strField, String strFieldValue)
     * @see #setPortalPropertyValue(String strField, String strFieldValue)
     */
    public String getDomainInfoValue(String strField) {
        return SDKLoginMgr.getInstance().getDomainInfo(strField);
    }

    /**
     * Static counterpart of getDomainInfoValue, usable without an instance.
     */
    public static String getDomainInfoValueDirectly(String strField) {
        return SDKLoginMgr.getInstance().getDomainInfo(strField);
    }

    /**
     * Get value of specified Userinfo field.
     * 
     * 取特定用户信息字段对应的值
     * 
     * @param strField
     *            Field name 字段名
     * @return Field value 字段值
     * 
     * @see #setUserInfoValue(String strField, String strFieldValue)
     * @see #setPortalPropertyValue(String strField, String strFieldValue)
     */
    public String getUserInfoValue(String strField) {
        return SDKLoginMgr.getInstance().getUserInfo(strField);
    }

    /**
     * Set value of specified Userinfo field.
     * 
     * 设置特定用户信息字段对应的值
     * 
     * @param strField
     *            Field name 字段名
     * @param strFieldValue
     *            Field value 字段值
     * @return result of the setting 设置结果
     * @see #getUserInfoValue(String strField)
     * @see #getPortalPropertyValue(String strField)
     */
    public static int setUserInfoValue(String strField, String strFieldValue) {
        // Static, although the matching getter getUserInfoValue is an instance method.
        // SetInfoByField reaches it through an instance.
        return SDKLoginMgr.getInstance().setUserInfo(strField, strFieldValue);
    }

    /**
     * Static counterpart of getUserInfoValue, reading the same SDKLoginMgr data.
     */
    public static String getUserInfoValueDirectly(String strField) {
        return SDKLoginMgr.getInstance().getUserInfo(strField);
    }

    /**
     * Set value of specified Portal property field.
     * 
     * 设置特定属性字段对应的值
     * 
     * @param strField
     *            Field name 字段名
     * @param strFieldValue
     *            Field value 字段值
     * @return result of the setting 设置结果
     * @see #getUserInfoValue(String strField)
     * @see #getPortalPropertyValue(String strField)
     */
    public static int setPortalPropertyValue(String strField,
            String strFieldValue) {
        return SDKLoginMgr.getInstance().setPropertiesInfo(strField,
                strFieldValue);
    }

    /**
     * Get value of specified Portal property field.
     * 
     * 取特定属性字段对应的值
     * 
     * @param strField
     *            Field name 字段名
     * 
     * @return Field value 字段值
     * 
     * @see #setPortalPropertyValue(String strField, String strFieldValue)
     */
    public String getPortalPropertyValue(String strField) {
        return SDKLoginMgr.getInstance().getPropertiesInfo(strField);
    }

    /**
     * Get value of specified Portal property field.
     * 
     * @param strField Field name 字段名
     * 
     * @return Field value 字段值
     * 
     * @see #getPortalPropertyValue(String strField)
     * @see #setPortalPropertyValue(String strField, String strFieldValue)
     */
    public static String getPortalPropertyValueDirectly(String strField) {
        return SDKLoginMgr.getInstance().getPropertiesInfo(strField);
    }

    /**
     * Get Field value.
     * 
     * 获取字段值
     * 
     * @param iOperationType
     *            Operation Type. Valid value {@link
     *            AccessLocalInfo#TYPE_ACCESS_LOADDOMAIN}、{@link AccessLocalInfo#TYPE_ACCESS_USERINFO}、
     *            {@link AccessLocalInfo#TYPE_ACCESS_PORTAL_PROPERTY}、{@link
     *            AccessLocalInfo#TYPE_ACCESS_LOGINCHECK}
     * @param strField
     *            Field name 字段名
     * @return Field value 字段值, null for an unsupported type
     * 
     *         获取特定用户或特定属性信息或本地域
     * 
     * @see #getCheckInfoValue(String strField)
     * @see #getDomainInfoValue(String strField)
     * @see #getUserInfoValue(String strField)
     * @see #getPortalPropertyValue(String strField)
     */
    public String GetInfoByField(int iOperationType, String strField) {
        // Stays null for a type outside 0 to 3. The warning in the default branch is the only
        // trace of the rejected type.
        String strReturnValue = null;
        // The case values are the TYPE_ACCESS_ constants 0 to 3 declared above, so changing a
        // constant changes which lookup a caller's number selects.
        switch (iOperationType) {
        case TYPE_ACCESS_LOADDOMAIN:
            strReturnValue = getDomainInfoValue(strField);
            break;
        case TYPE_ACCESS_USERINFO:
            strReturnValue = getUserInfoValue(strField);
            break;
        case TYPE_ACCESS_PORTAL_PROPERTY:
            strReturnValue = getPortalPropertyValue(strField);
            break;
        case TYPE_ACCESS_LOGINCHECK:
            strReturnValue = getCheckInfoValue(strField);
            break;
        default:
            LogEx.w(LOG_TAG, "Type[" + iOperationType + "] not support");
            break;
        }
        return strReturnValue;
    }

    /**
     * Set Field value.
     * 
     * 设置字段值
     * 
     * @param iOperationType Operation Type. Valid value {@link
     *            AccessLocalInfo#TYPE_ACCESS_USERINFO}、 {@link AccessLocalInfo#TYPE_ACCESS_PORTAL_PROPERTY}
     * @param strField Field name 字段名
     * @param strFieldValue
     *            Field value 字段值
     * @return result of the setting, 1 for an unsupported type
     * 
     *         设置特定用户或特定属性信息
     * 
     * @see #GetInfoByField(int iOperationType, String strField)
     */
    public int SetInfoByField(int iOperationType, String strField,
            String strFieldValue) {
        int iReturn;
        // Only user info and portal properties can be written. TYPE_ACCESS_LOADDOMAIN and
        // TYPE_ACCESS_LOGINCHECK fall to the default branch, just like an unknown type.
        switch (iOperationType) {
        case TYPE_ACCESS_USERINFO:
            iReturn = setUserInfoValue(strField, strFieldValue);
            break;
        case TYPE_ACCESS_PORTAL_PROPERTY:
            iReturn = setPortalPropertyValue(strField, strFieldValue);
            break;
        default:
            LogEx.w(LOG_TAG, "Type[" + iOperationType + "] not support");
            // Returned without calling SDKLoginMgr, so callers see 1 for any type other than
            // TYPE_ACCESS_USERINFO or TYPE_ACCESS_PORTAL_PROPERTY.
            iReturn = 1;
            break;
        }
        return iReturn;
    }
}
