/*
 * Shows one row per disk with its name and free and total space, skipping rows whose data is
 * missing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.util.List;

public final class SelectDiskAdapter extends BaseListAdapter {
    private Context context;

    @Override
    public final void convert(ViewHolder holder, Object itemData, int pos) {
        DiskSpaceInfo diskSpaceInfo = (DiskSpaceInfo) itemData;
        // Rows with a null item, or with an empty app space or mount path, are left as previously
        // bound, with no text set.
        if (diskSpaceInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(diskSpaceInfo.getAppSpace()) || TextUtils.isEmpty(diskSpaceInfo.getMountPath())) {
            return;
        }

        TextView stbNameTV = holder.getTextView(R.id.stb_name);
        TextView stbSpaceTV = holder.getTextView(R.id.stb_space);
        // When app space equals the mount path, the row is named with the home cloud string;
        // otherwise it shows the record space value.
        stbNameTV.setText((diskSpaceInfo.getAppSpace().equals(diskSpaceInfo.getMountPath()) ? context.getString(R.string.home_cloud) : diskSpaceInfo.getRecordSpace()));
        // 设置磁盘容量
        String freeSize = FileUtils.formatSize(Long.parseLong(diskSpaceInfo.getDiskFreeSpace()));
        // Both sizes must be numeric strings, or Long.parseLong throws NumberFormatException. The
        // text shows the free-space label, then free/total.
        String totalSize = FileUtils.formatSize(Long.parseLong(diskSpaceInfo.getDiskTotalSpace()));
        stbSpaceTV.setText(context.getResources().getString(R.string.space_free) + freeSize + "/" + totalSize);
    }


    public SelectDiskAdapter(Context context, List<DiskSpaceInfo> list) {
        super(context, R.layout.view_select_disk_item, list);
        this.context = context;
    }

}
