/*
 * Callbacks a view fires when it enters or leaves multi-select mode, selects all, deletes,
 * refreshes or changes its selected count.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.listener;

public interface SelectModeListener
{
	/**
	 * 进入选择模式回调
	 */
	void onEnterSelectMode();

	/**
	 * 退出选择模式回调
	 */
	void onExitSelectMode();

	/**
	 * 全选回调
	 */
	void onSelectAll();

	/**
	 * 批量删除回调
	 */
	void onDeleteSelected();

	/**
	 * 刷新回调
	 */
	void onRefresh();

	/**
	 * 选择数量改变回调
	 */
	void onPositionChanged(int count);
}
