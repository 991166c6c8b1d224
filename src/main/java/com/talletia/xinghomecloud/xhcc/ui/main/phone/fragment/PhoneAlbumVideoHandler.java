/*
 * Delivers results to a PhoneAlbumVideoFragment on the handler's thread through a weak reference,
 * dropping messages once the fragment or its activity is gone. Code 39, posted by the fragment's
 * deleteSelected, finishes a deletion: it notifies the callback, drops the selected items, leaves
 * select and edit mode, and updates the empty and loading views. Code 74 scrolls the grid to the
 * top when a reload or scroll was requested; the other codes only show toasts.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class PhoneAlbumVideoHandler extends Handler{
	private WeakReference<PhoneAlbumVideoFragment> fragmentRef;
	public PhoneAlbumVideoHandler(PhoneAlbumVideoFragment fragment){
		fragmentRef = new WeakReference<PhoneAlbumVideoFragment>(fragment);
	}
	@Override
	public final void handleMessage(Message msg) {
		PhoneAlbumVideoFragment fragment = fragmentRef.get();
		if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()){
			return;
		}
		switch (msg.what) {
			case 39:
				fragment.callback.onPhotosDeleted(fragment.selectedList);
				fragment.videoList.removeAll(fragment.selectedList);
				LogEx.w(PhoneAlbumVideoFragment.TAG3, "4 mPhotoList size:" + fragment.videoList.size());
				fragment.setSelectMode(false);
				fragment.endEditMode();
				ToastUtil.showToast(R.string.text_delete_ok);
				
				if(fragment.videoList == null || fragment.videoList.size() == 0 ){
					fragment.emptyView.setVisibility(View.VISIBLE);
				}else{
					fragment.emptyView.setVisibility(View.GONE);
				}
				fragment.hideLoading();
				break;
			case 74:
				// Both flags are cleared so that one request scrolls to the top only once.
				if(fragment.needReload || fragment.needScrollTop){
					fragment.needReload = false;
					fragment.needScrollTop = false;
					fragment.gridView.setSelection(0);
				}
				break;
			case 40:
				ToastUtil.showToast(R.string.toast_clear_fail);
				break;
			case 251:
				ToastUtil.showToast(R.string.text_local_video_tv_play_success);
				break;
			case 252:
				ToastUtil.showToast(R.string.text_local_video_tv_play_fail);
				break;
			default:
				break;	
		}
	}

	
}
