/*
 * Reacts on the handler's thread to results for a PhoneAlbumPhotoFragment, reached through a weak
 * reference and ignored once it or its activity is gone. A finished deletion updates the list,
 * edit state and loading view, and codes 251 and 252 only show a toast about playing on the TV.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class PhoneAlbumPhotoHandler extends Handler{
	private WeakReference<PhoneAlbumPhotoFragment> fragmentRef;
	public PhoneAlbumPhotoHandler(PhoneAlbumPhotoFragment fragment){
		fragmentRef = new WeakReference<PhoneAlbumPhotoFragment>(fragment);
	}
	@Override
	public final void handleMessage(Message msg) {
		PhoneAlbumPhotoFragment fragment = fragmentRef.get();
		if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()){
			return;
		}
		switch (msg.what) {
			case 39:
				LogEx.w(PhoneAlbumPhotoFragment.TAG2, "4 mPhotoList size:" + fragment.selectedList.size());
				// The callback hears about the deleted items while selectedList still holds them,
				// before they are removed from photoList.
				fragment.callback.onPhotosDeleted(fragment.selectedList);
				fragment.photoList.removeAll(fragment.selectedList);
				LogEx.w(PhoneAlbumPhotoFragment.TAG2, "4 mPhotoList size:" + fragment.photoList.size());
				fragment.setSelectMode(false);
				fragment.endEditMode();
				fragment.hideLoading();
				ToastUtil.showToast(R.string.text_delete_ok);
				// noContentView depends only on whether any photo remains after the removal.
				if(fragment.photoList == null || fragment.photoList.size() == 0 ){
					fragment.noContentView.setVisibility(View.VISIBLE);
				}else{
					fragment.noContentView.setVisibility(View.GONE);
				}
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
