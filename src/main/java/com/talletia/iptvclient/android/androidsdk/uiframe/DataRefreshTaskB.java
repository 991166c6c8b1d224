/*
 * A Runnable that triggers onDataRefresh on the loader it was constructed with, on every run.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * 触发数据刷新的Task
 */
class DataRefreshTaskB implements Runnable {
	final CommonListDataLoader loader;
	DataRefreshTaskB(CommonListDataLoader loader){
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.onDataRefresh();
	}
}
