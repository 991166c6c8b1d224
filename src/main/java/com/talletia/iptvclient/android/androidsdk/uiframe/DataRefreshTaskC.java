/*
 * A Runnable that invokes the stored loader's onDataRefresh whenever it is run.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * 触发数据刷新的Task
 */
class DataRefreshTaskC implements Runnable {
	final CommonListDataLoader loader;
	DataRefreshTaskC(CommonListDataLoader loader){
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.onDataRefresh();
	}
}
