/*
 * Builds the photo grid adapter for PhoneImageFragment when a message arrives. It holds the
 * fragment only weakly, so a pending message does not keep it alive. It reads the fragment's
 * photos, gridView and selectMode, and writes back adapter and selectedPhotos.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.LocalAlbumPhotoAdapter;

import java.lang.ref.WeakReference;

final class PhoneImageFragmentHandler extends Handler {

    private WeakReference<PhoneImageFragment> fragmentRef;

    public PhoneImageFragmentHandler(PhoneImageFragment fragment) {
        fragmentRef = new WeakReference<PhoneImageFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        // A collected or detached fragment makes the message a no-op.
        final PhoneImageFragment fragment = fragmentRef.get();
        if (null != fragment && null != fragment.getActivity()) {

            fragment.adapter = new LocalAlbumPhotoAdapter(fragment.gridView, fragment.getActivity(),
                    fragment.photos);

            // selectedPhotos is replaced by the new adapter's selected list each time a message
            // runs. The select mode is applied before the grid gets the adapter.
            fragment.selectedPhotos = fragment.adapter.getSelectedList();
            fragment.adapter.setSelectMode(fragment.selectMode);
            fragment.gridView.setAdapter(fragment.adapter);
        }
    }
}
