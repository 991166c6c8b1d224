/*
 * Closes LocalAlbumFaceRenameActivity when a rename succeeds and reports a failure otherwise,
 * reaching the activity through a weak reference. Message 71 returns newName as the facename extra
 * with result code 200, so a caller must check for 200 rather than RESULT_OK. Message 70 hides
 * progress and shows a toast, and the activity stays open. All other codes are ignored.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class FaceRenameHandler extends Handler
{
    private WeakReference<LocalAlbumFaceRenameActivity> activityRef;

    public FaceRenameHandler(LocalAlbumFaceRenameActivity activity)
    {
        activityRef = new WeakReference<LocalAlbumFaceRenameActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        LocalAlbumFaceRenameActivity activity = activityRef.get();
        // The finishing check keeps a late message from setting a result on, or finishing, an
        // activity that is already closing.
        if (null == activity || activity.isFinishing())
        {
            return;
        }
        Intent data1;
        switch (msg.what)
        {
            case 71:
                LogEx.i(LocalAlbumFaceRenameActivity.TAG, "MSG_PHOTO_FACE_RENAME_SUCCESS");
                activity.hideProgress();
                data1 = new Intent();
                data1.putExtra("facename", activity.newName);
                activity.setResult(200, data1);
                activity.finish();
                break;
            case 70:
                LogEx.e(LocalAlbumFaceRenameActivity.TAG, "MSG_PHOTO_FACE_RENAME_ERROR");
                activity.hideProgress();
                ToastUtil.showToast(R.string.text_rename_failed);
                break;

        }
    }
}
