/*
 * Handles a tap on an entry in the disk list. It switches the activity's home path to the chosen
 * disk's mount path, resets the paging and scroll state, starts loading that disk, and closes the
 * disk view. All state lives on the activity: the listener only writes its fields and calls its
 * methods. Tapping a disk with no mount path, or the disk already shown as home, only closes the
 * view. A nested runnable restores the list selection once the list view runs its queued work.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;

final class DiskItemClickListener implements AdapterView.OnItemClickListener {
    final McloudFileActivity activity;

    DiskItemClickListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is set before the null check, so even a null item marks the root content as empty.
        this.activity.bIsRootConentEmpty = true;
        DiskSpaceInfo item = this.activity.mDiskList.get(position);
        if (item != null) {
            LogEx.w(McloudFileActivity.TAG, "disk space info = " + item.toString() + "; curHomePath = " + this.activity.mstrHomePath);
            String diskPath = item.getMountPath();
            // For example, if the mount path equals mstrHomePath, nothing reloads and the view
            // simply closes.
            if (TextUtils.isEmpty(diskPath) || diskPath.equals(this.activity.mstrHomePath)) {
                this.activity.hideDiskView();
                return;
            }
            this.activity.mstrHomePath = diskPath;
            this.activity.mCurPager = 0;
            // Page 0 is recorded for the new home path, so paging for this disk starts again from
            // the first page.
            this.activity.mVisitedPagerNo.put(this.activity.mstrHomePath, this.activity.mCurPager);
            this.activity.setProgressContent("");
            this.activity.showProgress();
            this.activity.mbIsOtherDir = true;
            LogEx.w(McloudFileActivity.TAG, "disk space info = " + item.getMountPath() + "; curHomePath = " + this.activity.mstrHomePath);
            this.activity.loadData(this.activity.mstrHomePath, 1);
            this.activity.mPreviousPath = this.activity.mstrHomePath;
            // Saved scroll positions are cleared and mPos is zeroed before the runnable is posted,
            // so it selects row 0.
            this.activity.mScrollPositionList.clear();
            this.activity.mPos = 0;
            this.activity.mLvView.post(new PositionRunnable(this));
            this.activity.hideDiskView();
            // backToNormal runs only when mOpeType is OPE_BROWSE.
            if (this.activity.mOpeType == McloudFileActivity.OPE_BROWSE) {
                this.activity.backToNormal();
            }
            // The disk name is read from the tapped row's stb_name text, not from the
            // DiskSpaceInfo item.
            this.activity.strTempDiskName = ((TextView) view.findViewById(R.id.stb_name)).getText().toString();
        }
    }

    /**
     * Applies the activity's mPos as the list selection. It is posted to mLvView, so it runs on
     * the view's thread after the work already queued there.
     */
    static final class PositionRunnable implements Runnable {
        final DiskItemClickListener listener;

        PositionRunnable(DiskItemClickListener itemClickListener) {
            this.listener = itemClickListener;
        }

        @Override
        public final void run() {
            this.listener.activity.mLvView.setSelection(this.listener.activity.mPos);
        }
    }
}
