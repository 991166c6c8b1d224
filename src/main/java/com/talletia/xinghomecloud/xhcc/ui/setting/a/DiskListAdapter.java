package com.talletia.xinghomecloud.xhcc.ui.setting.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.CountRegistry;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.util.List;

/**
 * 硬盘列表
 */
public final class DiskListAdapter extends BaseListAdapter {

	private Context context;

	/**
	 * The number of the USB row bound last: its place among the USB rows of the list.
	 */
	int usbCount = 0;

	public boolean showCheckbox = false;

	public DiskListAdapter(Context context1, List<DiskSpaceInfo> list) {
		super(context1, R.layout.view_setting_target_location_item, list);
		context = context1;
		
		// Clears the shared registry so this adapter's disk numbering starts fresh.
		CountRegistry.getInstance().reset();
        usbCount = 0;
	}

	@Override
	public final void convert(ViewHolder helper, final Object item, int position) {
		DiskSpaceInfo diskSpaceInfo = (DiskSpaceInfo) item;
		TextView name = helper
				.getTextView(R.id.target_location_disk_name);
		CheckBox checkBox = helper
				.getCheckBox(R.id.target_location_disk_checkbox);
		if (showCheckbox) {
			checkBox.setVisibility(View.VISIBLE);
		}

		// A null item gets only the checkbox visibility and no name or space line.
		if (diskSpaceInfo == null)
			return;

		// Rows with an empty device type get neither a name nor a space line.
		if (!TextUtils.isEmpty(diskSpaceInfo.getDeviceType())) {
			if (diskSpaceInfo.getDeviceType().equals("0")) {
				// 家庭云
				name.setText(context.getResources()
						.getString(R.string.home_cloud));
				
			} else if (diskSpaceInfo.getDeviceType().equals("1")) {
				// 手机Sd卡
				name.setText(context.getResources().getString(
						R.string.text_sd));
			} else if (diskSpaceInfo.getDeviceType().equals("2")) {
				// USB（数字表示次数）
				usbCount = countUpTo(position, "2", null);
				// The suffix is the row's place among the type "2" rows, so a row bound again
				// keeps it. The first USB row shows suffix 1, the next 2.
				name.setText(context.getResources().getString(
						R.string.text_usb_device)
						+ usbCount);
			} else if (diskSpaceInfo.getDeviceType().equals("3")) {
				// 手机上移动硬盘
				if (TextUtils.isEmpty(diskSpaceInfo.getExtraSpace())
						|| TextUtils.isEmpty(diskSpaceInfo.getBackupSpace())) {
					// Type "3" rows with an empty extra or backup space keep no name and no space
					// line.
					return;
				}
				// Extra space "0" names the disk by its registry id alone. Otherwise the part's place
				// among the disk's parts is appended; the registry keys the id by backup space.
				if (diskSpaceInfo.getExtraSpace().equals("0")) {
					name.setText(context.getResources().getString(
							R.string.text_mobile_disk)
							+ CountRegistry.getInstance().getOrAssignId(
									diskSpaceInfo.getBackupSpace()));
				} else {
					name.setText(context.getResources().getString(
							R.string.text_mobile_disk)
							+ CountRegistry.getInstance().getOrAssignId(
									diskSpaceInfo.getBackupSpace())
							+ context.getResources().getString(
									R.string.text_mobile_disk_part)
							+ countUpTo(position, "3", diskSpaceInfo.getBackupSpace()));
				}
			} else if ("9".equals(diskSpaceInfo.getDeviceType())) {
				// 手机
				if ("0".equals(diskSpaceInfo.getExtraSpace())) {
					name.setText(context.getResources().getString(
							R.string.text_mobile_device)
							+ CountRegistry.getInstance().getOrAssignId(
									diskSpaceInfo.getBackupSpace()));
				} else if("1".equals(diskSpaceInfo.getExtraSpace())) {
					name.setText(context.getResources().getString(
							R.string.text_mobile_device)
							+ CountRegistry.getInstance().getOrAssignId(
									diskSpaceInfo.getBackupSpace())
							+ context.getResources().getString(
									R.string.text_mobile_disk_part)
							+ countUpTo(position, "9", diskSpaceInfo.getBackupSpace()));
				}
			}

			TextView location = helper
					.getTextView(R.id.target_location_disk_spaceinfo);
			// Free and total space must be decimal long strings, or Long.parseLong throws
			// NumberFormatException.
			String diskFreeSpace = FileUtils.formatSize(Long
					.parseLong(diskSpaceInfo.getDiskFreeSpace()));
			String totalSpace = FileUtils.formatSize(Long.parseLong(diskSpaceInfo
					.getDiskTotalSpace()));
			location.setText(context.getResources().getString(
					R.string.space_free)
					+ diskFreeSpace + "/" + totalSpace);
		}
	}

	/**
	 * Call before rebinding every row so the registry numbering restarts.
	 */
	public final void reset() {
		CountRegistry.getInstance().reset();
		usbCount = 0;
	}

	/**
	 * Counts the rows up to position of the given device type; with a backup space given, only
	 * that disk's parts (extra space set and not "0").
	 */
	private int countUpTo(int position, String type, String backupSpace) {
		int count = 0;
		for (int i = 0; i <= position; i++) {
			DiskSpaceInfo info = (DiskSpaceInfo) mList.get(i);
			if (info != null && type.equals(info.getDeviceType()) && (backupSpace == null
					|| backupSpace.equals(info.getBackupSpace()) && !TextUtils.isEmpty(info.getExtraSpace())
					&& !"0".equals(info.getExtraSpace()))) {
				count++;
			}
		}
		return count;
	}
}
