/*
 * Every page index is forwarded as is. Pages 0 to 2 each select one label, notify each non-null
 * page object, may call onFinish on other pages and select the tab icon. Any other index skips all
 * of that and only reaches btDownPage. The null checks let this run before the page objects exist.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.support.v4.view.ViewPager;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;

/**
 * Keeps the three transfer tabs in step when the pager changes page: label selection, page
 * notifications, edit mode and title bar. Page 3, the offline downloads, is only told its page.
 */
final class TransferPageListener implements ViewPager.OnPageChangeListener {
	final TransferActivity activity;

	TransferPageListener(TransferActivity paramTransferActivity) {
		activity = paramTransferActivity;
	}

	@Override
	public final void onPageScrollStateChanged(int paramInt) {
		// Only logs the scroll state; nothing changes here.
		LogEx.d(TransferActivity.TAG, "arg0:" + paramInt);
	}

	@Override
	public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {

	}

	@Override
	public final void onPageSelected(int paramInt) {

		if (paramInt == 0) {
			activity.saveToBoxText.setSelected(true);
			activity.saveToCloudText.setSelected(false);
			activity.saveToPhoneText.setSelected(false);
			if (activity.upPage != null) {
				activity.upPage.onProgress(paramInt);
			}
			if (activity.downPage != null) {
				activity.downPage.onProgress(paramInt);
			}
			if (activity.backupPage != null) {
				activity.backupPage.onProgress(paramInt);
			}
			// When the title bar's right text differs from the text_more string, moving to page 0
			// calls downPage.onFinish; upPage is not finished on this page.
			if ((!activity.titleBarRightText.getText().equals(activity.getString(R.string.text_more))) && (activity.downPage != null)) {
				activity.downPage.onFinish();
			}
			activity.selectTabIcon(0);
		} else if (paramInt == 1) {
			activity.saveToBoxText.setSelected(false);
			activity.saveToCloudText.setSelected(true);
			activity.saveToPhoneText.setSelected(false);
			if (activity.upPage != null) {
				activity.upPage.onProgress(paramInt);
			}
			if (activity.downPage != null) {
				activity.downPage.onProgress(paramInt);
			}
			if (activity.backupPage != null) {
				activity.backupPage.onProgress(paramInt);
			}
			// This mirrors page 0: moving to page 1 under the same check finishes upPage only.
			if ((!activity.titleBarRightText.getText().equals(activity.getString(R.string.text_more))) && (activity.upPage != null)) {
				activity.upPage.onFinish();
			}
			activity.selectTabIcon(1);
		} else if (paramInt == 2) {
			activity.saveToBoxText.setSelected(false);
			activity.saveToCloudText.setSelected(false);
			activity.saveToPhoneText.setSelected(true);
			LogEx.w(TransferActivity.TAG, "handleMessage showDialog");
			if (activity.upPage != null) {
				activity.upPage.onProgress(paramInt);
			}
			if (activity.downPage != null) {
				activity.downPage.onProgress(paramInt);
			}
			if (activity.backupPage != null) {
				activity.backupPage.onProgress(paramInt);
			}
			// Page 2 finishes both upPage and downPage under the same title-text check.
			if (!activity.titleBarRightText.getText().equals(activity.getString(R.string.text_more))) {
				if (activity.upPage != null) {
					activity.upPage.onFinish();
				}
				if (activity.downPage != null) {
					activity.downPage.onFinish();
				}
			}
			activity.selectTabIcon(2);
			// Only page 2 starts the shared listener's response timer, with a span of 10000 ms,
			// that is 10 s.
			ListenerHolder.getListener().startResponseTimer(10000L);
		}
		// The offline-download page (3) polls only while it is shown.
		if (activity.btDownPage != null) {
			activity.btDownPage.onProgress(paramInt);
		}
	}
}
