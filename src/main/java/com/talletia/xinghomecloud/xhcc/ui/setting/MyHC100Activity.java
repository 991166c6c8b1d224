/*
 * Shows the device list from the "setting_back" intent extra in an ExpandableListView through
 * DeviceGroupAdapter, with a delete-binding title on the right. Expanding a group collapses every
 * other group, so at most one is open at a time. onDestroy releases the adapter.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.a.DeviceGroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyHC100Activity extends BaseActivity
        implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {

    private static final String logTag = MyHC100Activity.class.getSimpleName();

    private List<TransferInfo> devices = new ArrayList<>();

    private DeviceGroupAdapter adapter;

    private ExpandableListView deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_myhc100);
        setImmerse(this);
        setTitle(R.string.text_my_device);
        getRightTextView().setVisibility(View.VISIBLE);
        setRightTitle(R.string.text_delete_bind);
        initBackButton(true, null);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, devices becomes null in place of the empty list, and the
            // adapter receives that null.
            devices = (List<TransferInfo>) intent.getSerializableExtra("setting_back");
        }
        adapter = new DeviceGroupAdapter(this, devices);
        deviceList = (ExpandableListView) findViewById(R.id.list_device);
        deviceList.setAdapter(adapter);
        deviceList.setOnGroupExpandListener(this);
        deviceList.setOnGroupClickListener(this);
        deviceList.setOnGroupCollapseListener(this);
    }

    @Override public void onGroupExpand(int groupPosition) {
        LogEx.d(MyHC100Activity.logTag, "group expand open");
        // Collapses every group except the one just opened.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                deviceList.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the expand and collapse on click to the list's default handling,
        // which then triggers onGroupExpand.
        return false;
    }

    @Override public void onGroupCollapse(int groupPosition) {
        LogEx.d(logTag, "group collapse");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter when the screen is destroyed.
        adapter.release();
    }
}
