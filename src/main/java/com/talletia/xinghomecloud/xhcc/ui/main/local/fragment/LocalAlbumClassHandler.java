/*
 * Routes messages for a class-album fragment that is held only through a weak reference, so a
 * queued message does not keep the fragment alive. Each message is dropped when the fragment is
 * gone, or when its activity is missing or finishing. Otherwise, the error code swaps the list for
 * the empty view. The success code passes msg.obj to processData. A group of other codes starts a
 * new photo assort search.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LocalAlbumClassHandler extends Handler
{
    private WeakReference<LocalAlbumClassFragment> fragmentRef;

    public LocalAlbumClassHandler(LocalAlbumClassFragment fragment)
    {
        this.fragmentRef = new WeakReference<LocalAlbumClassFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        LocalAlbumClassFragment fragment = fragmentRef.get();
        if ((fragment == null) || (fragment.getActivity() == null) || (fragment.getActivity().isFinishing())) {
            return;
        }
        switch (msg.what)
        {
            case 57:
                LogEx.e(LocalAlbumClassFragment.TAG, "MSG_PHOTO_ASSORT_SEARCH_ERROR");
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.listView.setVisibility(View.GONE);
                break;
            case 56:
                LogEx.d(LocalAlbumClassFragment.TAG, "MSG_PHOTO_ASSORT_SEARCH_SUCCESS");
                // msg.obj is cast to a raw ArrayList without a check, so the sender must put that
                // list there.
                fragment.processData((ArrayList) msg.obj);
                break;
            case 39:
            case 43:
            case 44:
            case 45:
            case 67:
            case 69:
            {
                BackupManager loader = fragment.dataLoader;
                BackupManager.searchPhotoAssort();
                break;
            }
            default:
                break;
        }

    }
}
