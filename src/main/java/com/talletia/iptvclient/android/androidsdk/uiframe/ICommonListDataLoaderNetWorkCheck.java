package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * Callbacks that decide whether the network is usable, which error codes count as network errors,
 * and how those errors are shown.
 */
public interface ICommonListDataLoaderNetWorkCheck
{
    /**
     * 
     * Description: 检测网络是否可用
     * 
     * @return 若网络连接不可用返回false，否则为true
     * 
     */
    boolean onCheckIsNetWorkAvailable();
    
    /**
     * 
     * Description: 检测是否为指定的网络错误码
     * 
     * @param iErrorCode int 错误码
     * @return 是否为指定的网络错误码
     * 
     */
    boolean onCheckIsNetWorkErrorCode(int iErrorCode);
    
    /**
     * 
     * Description: 检测网络错误码并显示指定的网络错误消息
     * 
     * @param iErrorCode int 错误码
     * 
     */
    void onShowNetWorkErrorMsg(int iErrorCode);
}
