package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * 
 * Description: 从服务端获取数据、更新显示的接口
 * 
 * 
 */
public interface ICommonListDataLoader
{
    /**
     * 
     * Description: 开始加载数据
     * 
     * @param iIndex 加载数据的索引
     * @param intent 加载数据所需参数列表
     * 
     */
    public void onStartLoadingData(String iIndex, Object intent);
    
    /**
     * 
     * Description: 停止加载数据
     * 
     * @param iIndex 加载数据的索引
     * 
     */
    public void onStopLoadingData(String iIndex);
}
