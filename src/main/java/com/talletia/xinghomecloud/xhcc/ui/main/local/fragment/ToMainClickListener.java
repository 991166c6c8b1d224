/*
 * When clicked, starts MainActivity from the fragment's activity and then finishes that activity;
 * showMasterDiskChangeDialog attaches it to its dialog button.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.content.Intent;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;

final class ToMainClickListener implements View.OnClickListener {
	
	final LocalAlbumVideoFragment fragment;

	ToMainClickListener(LocalAlbumVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		fragment.startActivity(intent);
		fragment.getActivity().finish();
	}
}
