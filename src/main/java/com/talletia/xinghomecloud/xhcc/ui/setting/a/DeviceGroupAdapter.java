/*
 * Expandable list adapter that shows each TransferInfo in the list as a group row with an expand
 * icon, a name, an online status and a time line. Every group has exactly one child row holding
 * two clickable text views, and the adapter itself is their click listener. At construction it
 * creates an AdapterHandler that holds this adapter weakly and passes it to a BackupManager.
 * release() must be called when the list is torn down so that manager is released.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferInfo;

import java.util.List;

public class DeviceGroupAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list is held as given, so the group count and rows always read its current
	 * contents.
	 */
	private List<TransferInfo> groups;

	private AdapterHandler handler;
	private BackupManager deviceMonitor;

	public DeviceGroupAdapter(Context context, List<TransferInfo> groups) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.groups = groups;
		handler = new AdapterHandler(this);
		deviceMonitor = new BackupManager(
				DeviceGroupAdapter.class.getSimpleName(), handler);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child whatever its data; getChild returns null because the
		// child view is bound from no item.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so nothing may rely on an id staying
		// with the same data after the list changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder groupViewHolder = null;
		// A row view is inflated once and its subviews are cached in a GroupViewHolder stored as
		// the tag; a recycled view reuses that holder instead of repeating findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.view_myhc100_grouplist, parent, false);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.icon = (ImageView) convertView
					.findViewById(R.id.device_group_img);
			groupViewHolder.name = (TextView) convertView
					.findViewById(R.id.device_name);

			groupViewHolder.status = (TextView) convertView
					.findViewById(R.id.device_status);
			groupViewHolder.linkTime = (TextView) convertView
					.findViewById(R.id.device_link_time);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// An expanded group shows the close icon and a collapsed group the open icon.
		if (isExpanded) {
			groupViewHolder.icon
					.setImageResource(R.drawable.icon_setting_close_normal);
		} else {

			groupViewHolder.icon
					.setImageResource(R.drawable.icon_setting_open_normal);
		}

		TransferInfo transferInfo = groups.get(groupPosition);
		// A null entry skips every text update, so a recycled view keeps the texts of the row it
		// showed before.
		if (transferInfo != null) {
			// name
			if (TextUtils.isEmpty(transferInfo.getSourcePath())) {
				groupViewHolder.name.setText(convertView.getResources()
						.getString(R.string.text_unknown));
			} else {
				groupViewHolder.name.setText(transferInfo.getSourcePath());
			}

			// status
			if (transferInfo.getStatus().equals("1")) {
				groupViewHolder.status.setText(convertView.getResources()
						.getString(R.string.text_link_online));
			} else {
				groupViewHolder.status.setText(convertView.getResources()
						.getString(R.string.text_link_unonline));
			}

			// The time line is the text_link_device_time format filled with the error code, or
			// with the unknown text when that code is empty or null.
			if (TextUtils.isEmpty(transferInfo.getErrorCode())) {
				groupViewHolder.linkTime.setText(String.format(
						convertView.getResources().getString(
								R.string.text_link_device_time),
						convertView.getResources().getString(
								R.string.text_unknown)));
			} else {
				groupViewHolder.linkTime.setText(String.format(
						convertView.getResources().getString(
								R.string.text_link_device_time),
						transferInfo.getErrorCode()));
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_myhc100_childlist,
					parent, false);
			childViewHolder = new ChildViewHolder();
			childViewHolder.onlineRemind = (TextView) convertView
					.findViewById(R.id.online_remind);
			childViewHolder.deleteButton = (TextView) convertView
					.findViewById(R.id.delete);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Listeners are set again on every bind because child views are recycled; both views route
		// their clicks to onClick.
		childViewHolder.onlineRemind.setOnClickListener(this);
		childViewHolder.deleteButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private final class GroupViewHolder {
		ImageView icon;
		TextView name;
		TextView status;
		TextView linkTime;
	}

	private final class ChildViewHolder {
		TextView onlineRemind;
		TextView deleteButton;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		default:
			break;
		}
	}

	/**
	 * Releases the BackupManager created in the constructor; call this once the adapter is no
	 * longer used.
	 */
	public final void release() {
		if (deviceMonitor != null) {
			deviceMonitor.release();
		}
	}
}
