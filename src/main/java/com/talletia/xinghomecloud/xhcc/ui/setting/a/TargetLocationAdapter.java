/*
 * Checkbox list adapter whose rows show label strings, while the selection is kept as the digit
 * strings DateUtil.weekdayNameToDigit maps those labels to. Each bind sets its box from the
 * current selection, and toggling a box adds or removes that row's digit. setSelected swaps in a
 * new selection list and redraws every row.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public final class TargetLocationAdapter extends BaseListAdapter {
	// 是否显示checkBox
	public boolean showCheckbox = true;

	// 已选中的项
	List<String> selected = new ArrayList<String>();

	public TargetLocationAdapter(Context context, List<String> list) {
		super(context, R.layout.view_setting_target_location_item, list);
		mContext = context;
	}

	@Override
	public final void convert(ViewHolder helper, final Object item, int position) {
		String location = (String) item;
		TextView name = helper
				.getTextView(R.id.target_location_disk_name);
		CheckBox checkBox = helper
				.getCheckBox(R.id.target_location_disk_checkbox);
		if (showCheckbox) {
			checkBox.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(location)) {
			name.setText(location);
		}

		final String digit = DateUtil.weekdayNameToDigit(mContext, location);
		// The old listener is detached before setChecked so that restoring a recycled box does not
		// fire the previous row's listener and change the selection.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(false);
		int len = selected.size();
		// A box is cleared first, then set checked when its digit appears in the selection.
		for (int i = 0; i < len; i++) {
			if (selected.get(i).equals(digit)) {
				checkBox.setChecked(true);
			}
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public final void onCheckedChanged(CompoundButton checkBox,
					boolean isChecked) {
				if (isChecked) {
					// The contains check keeps each digit in the selection at most once.
					if (!selected.contains(digit)) {
						selected.add(digit);
					}
				} else {
					if (selected.contains(digit)) {
						selected.remove(digit);
					}
				}

			}
		});
	}

	public List<String> getSelected() {
		return selected;
	}

	/**
	 * The list is stored as given, not copied, so later checkbox changes edit the caller's list
	 * directly.
	 */
	public void setSelected(List<String> selected1) {
		selected = selected1;
		notifyDataSetChanged();
	}
}
