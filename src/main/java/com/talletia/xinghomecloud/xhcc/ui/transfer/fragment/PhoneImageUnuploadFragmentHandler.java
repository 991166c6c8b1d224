/*
 * Builds the photo grid adapter for PhoneImageUnuploadFragment from its unuploadedPhotos list when
 * a message arrives. It holds the fragment weakly so a queued message does not keep it alive. It
 * writes the adapter and selectedPhotos back onto the fragment.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.LocalAlbumPhotoAdapter;

import java.lang.ref.WeakReference;

final class PhoneImageUnuploadFragmentHandler extends Handler {

    private WeakReference<PhoneImageUnuploadFragment> fragmentRef;

    public PhoneImageUnuploadFragmentHandler(PhoneImageUnuploadFragment fragment) {
        fragmentRef = new WeakReference<PhoneImageUnuploadFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        // A collected or detached fragment makes the message a no-op.
        final PhoneImageUnuploadFragment fragment = fragmentRef.get();
        if (null != fragment && null != fragment.getActivity()) {

            fragment.adapter = new LocalAlbumPhotoAdapter(fragment.gridView, fragment.getActivity(),
                    fragment.unuploadedPhotos);

            // Any message code leads here. Each message builds a fresh adapter and rebinds
            // selectedPhotos to that adapter's selected list.
            fragment.selectedPhotos = fragment.adapter.getSelectedList();
            fragment.adapter.setSelectMode(fragment.selectMode);
            fragment.gridView.setAdapter(fragment.adapter);
        }
    }
}
