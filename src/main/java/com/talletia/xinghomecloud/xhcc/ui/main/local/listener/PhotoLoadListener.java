package com.talletia.xinghomecloud.xhcc.ui.main.local.listener;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

/**
 * 数据加载监听器
 * 
 */
public interface PhotoLoadListener
{
	/**
	 * 监听器回调，数据加载完成
	 * 
	 * @param items
	 *            数据内容
	 * @param isRefresh
	 *            是否需要刷新界面
	 */
	void onPhotosLoaded(List<Photo> items, boolean isRefresh);
}
