/*
 * A Runnable that calls onDataRefresh on the loader fixed at construction, each time it runs.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * 触发数据刷新的Task
 */
class DataRefreshTaskA implements Runnable {
	final CommonListDataLoader loader;
    public DataRefreshTaskA(CommonListDataLoader loader) {
   	 this.loader = loader;
    }

	@Override
	public void run() {
		loader.onDataRefresh();
	}

}
