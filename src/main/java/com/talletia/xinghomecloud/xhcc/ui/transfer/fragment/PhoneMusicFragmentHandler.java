/*
 * Turns a loader message into the music list UI. It hides the fragment's progress dialog, wraps
 * musicList in a PhoneDirAdapter, and attaches it to listView. The adapter's selected list becomes
 * the fragment's selectedMusic.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneDirAdapter;

import java.lang.ref.WeakReference;

/**
 * Builds the song adapter for PhoneMusicFragment; messages are dropped once the fragment is
 * collected or detached from its activity.
 */
final class PhoneMusicFragmentHandler extends Handler {

    private WeakReference<PhoneMusicFragment> fragmentRef;

    public PhoneMusicFragmentHandler(PhoneMusicFragment fragment) {
        fragmentRef = new WeakReference<PhoneMusicFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        final PhoneMusicFragment fragment = fragmentRef.get();
        if (null != fragment && null != fragment.getActivity()) {
            // Progress is hidden first, so it is dismissed even before the adapter is attached.
            fragment.hideProgress();
            fragment.adapter = new PhoneDirAdapter(fragment.getActivity(), fragment.musicList);
            // The message code is not checked, so any message rebuilds the adapter and resets
            // selectedMusic.
            fragment.selectedMusic = fragment.adapter.getSelectedList();
            fragment.listView.setAdapter(fragment.adapter);
        }
    }
}
