/*
 * Builds the PhoneDirAdapter for PhoneMusicUnuploadFragment once its loader thread posts a
 * message. It then binds selectedList to the adapter and hides the progress dialog.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneDirAdapter;

import java.lang.ref.WeakReference;

final class PhoneMusicUnuploadFragmentHandler extends Handler {

    private WeakReference<PhoneMusicUnuploadFragment> fragmentRef;

    public PhoneMusicUnuploadFragmentHandler(PhoneMusicUnuploadFragment fragment) {
        fragmentRef = new WeakReference<PhoneMusicUnuploadFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        final PhoneMusicUnuploadFragment fragment = fragmentRef.get();
        // Only the fragment's existence is checked here. The adapter uses the activity stored in
        // onAttach, not getActivity().
        if (null != fragment) {
            fragment.hideProgress();
            fragment.adapter = new PhoneDirAdapter(fragment.activity, fragment.musicList);
            fragment.selectedList = fragment.adapter.getSelectedList();
            fragment.listView.setAdapter(fragment.adapter);
        }
    }
}
