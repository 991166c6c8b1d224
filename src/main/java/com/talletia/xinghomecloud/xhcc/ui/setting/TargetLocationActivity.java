/*
 * Lets the user pick a backup target disk and returns the tapped disk's mount path and name to the
 * caller. It shows the disks passed in the backup_target extra and asks BackupManager for the
 * master disk name. TargetLocationHandler stores the master path and rebuilds diskList from the
 * mount list. Its 240 case also hides the progress shown here.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.a.DiskListAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TargetLocationActivity extends BaseActivity implements
		OnItemClickListener {

	static final String logTag = TargetLocationActivity.class.getSimpleName();

	private ListView targetList;

	DiskListAdapter diskAdapter;

	List<DiskSpaceInfo> diskList = new ArrayList<>();

	BackupManager diskService;
	private TargetLocationHandler handler;
	String currentMountPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_target_location);
		setImmerse(this);

		setTitle(R.string.text_location);
		initBackButton(true, null);
		handler = new TargetLocationHandler(this);
		// diskService is what the handler uses to request the mount list once the master disk name
		// arrives.
		diskService = new BackupManager(logTag, handler);
		Intent intent = getIntent();
		if (intent != null) {
			diskList = (List<DiskSpaceInfo>) intent
					.getSerializableExtra("backup_target");
		}

		LogEx.d(logTag, "disklist:" + diskList.toString());

		targetList = (ListView) findViewById(R.id.target_location_list);
		targetList.setOnItemClickListener(this);

		diskAdapter = new DiskListAdapter(this, diskList);

		targetList.setAdapter(diskAdapter);

		showProgress();
		BackupManager.queryMasterDiskName(AppUtils.prefixWithId(logTag));

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The disk name is read from the tapped row's view rather than from diskList.
		final String diskName = ((TextView) view
				.findViewById(R.id.target_location_disk_name)).getText()
				.toString();

		// position indexes diskList directly, so the adapter rows must keep diskList's order.
		final String mountPath = diskList.get(position).getMountPath();
		LogEx.d(logTag, "mountpath:" + mountPath);
		LogEx.d(logTag, "diskname:" + diskName);
		Intent intent = new Intent();
		intent.putExtra("mountpath", mountPath);
		intent.putExtra("diskname", diskName);
		// The result code is 200, not RESULT_OK, so the caller must test for 200.
		setResult(200, intent);
		finish();
	}
}
