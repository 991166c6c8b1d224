/*
 * A Runnable that holds a loader and an UpdateUIParam, and passes that param to
 * dealUIUpdateWhenPrepareDataError on the thread that runs it.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

class ErrorUpdateTask implements Runnable{
	private final CommonListDataLoader loader;
    private final UpdateUIParam param;
    ErrorUpdateTask(CommonListDataLoader loader,
    		 UpdateUIParam param) {
    	this.loader = loader;
        this.param = param;
    }

	@Override
	public void run() {
        loader.dealUIUpdateWhenPrepareDataError(param);
	}
}
