/*
 * Applies a finished music deletion to a PhoneAlbumMusicFragment on the handler's thread. It
 * reaches the fragment through a weak reference and drops messages once the fragment or its
 * activity is gone.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class PhoneAlbumMusicHandler extends Handler{

	
	private WeakReference<PhoneAlbumMusicFragment> fragmentRef;
	public PhoneAlbumMusicHandler(PhoneAlbumMusicFragment fragment){
		fragmentRef = new WeakReference<PhoneAlbumMusicFragment>(fragment);
	}
	@Override
	public final void handleMessage(Message msg) {
		PhoneAlbumMusicFragment fragment = fragmentRef.get();
		if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()){
			return;
		}
		switch (msg.what) {
			case 39:
				ToastUtil.showToast(R.string.text_delete_ok);
				// The selection is removed from musicList and handed to the host before
				// selectedList is cleared at the end; clearing it first would leave nothing to
				// remove.
				fragment.musicList.removeAll(fragment.selectedList);
				LogEx.w(PhoneAlbumMusicFragment.TAG, "4 mPhotoList size:" + fragment.musicList.size());
				fragment.host.removeMusic(fragment.selectedList);
				fragment.setSelectMode( false);
				fragment.cancelSelection();
				fragment.adapter.setData(fragment. musicList);
				fragment.adapter.notifyDataSetChanged();
				fragment.selectedList.clear();
				// The empty view shows only when no music remains after the removal.
				if(fragment.musicList == null || fragment.musicList.size() == 0 ){
					fragment.emptyView.setVisibility(View.VISIBLE);
				}else{
					fragment.emptyView.setVisibility(View.GONE);
				}
				break;
			default:
				break;	
		}
	}

	
}
