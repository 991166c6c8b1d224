/*
 * Shows a list of MediaEntry episodes, each as a checkbox labelled with its name, and keeps each
 * entry's selected flag in step with that checkbox. Checking or unchecking a row writes the flag
 * into mList, mirrors it on a separate selection checkbox and notifies the OnItemSelected
 * listener. selectAll and getSelectedCount work on the same flags. Cached entries are drawn greyed
 * out, and the others get back the checkbox's original background and text colours.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaEntry;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class OnlineSeriesAdpter extends BaseListAdapter<MediaEntry> {
    /**
     * convert reads this on every bind, so a change shows on the screen only after the rows are
     * bound again.
     */
    public boolean isCheckBoxVisible = false;

    public OnlineSeriesAdpter(Context context, int layoutId, List<MediaEntry> mList) {
        super(context, layoutId, mList);
    }

    /**
     * This may be null; the checkbox listener checks it before each call.
     */
    OnItemSelected mOnItemSelected;

    public void setOnItemSelectedListener(OnItemSelected onItemSelected) {
        this.mOnItemSelected = onItemSelected;
    }

    @Override
    public void convert(ViewHolder holder, MediaEntry item, final int position) {
        final CheckBox selectCheckBox = holder.getCheckBox(R.id.local_video_edit_series_select_btn);
        CheckBox seriesCheckBox = holder.getCheckBox(R.id.online_detail_series_checkbox);
        seriesCheckBox.setText(item.name);
        if (isCheckBoxVisible) {
            selectCheckBox.setVisibility(View.VISIBLE);
        } else {
            selectCheckBox.setVisibility(View.GONE);
        }
        // On the first bind of a view, its original background and text colours are saved in a
        // tag. A view that a cached item greyed out can then get them back when it is later bound
        // to a non-cached item.
        if (seriesCheckBox.getTag(R.id.online_detail_series_checkbox) == null) {
            seriesCheckBox.setTag(R.id.online_detail_series_checkbox,
                    new Object[]{seriesCheckBox.getBackground(), seriesCheckBox.getTextColors()});
        }
        Object[] defaults = (Object[]) seriesCheckBox.getTag(R.id.online_detail_series_checkbox);
        if (item.cached) {
            seriesCheckBox.setBackground(new ColorDrawable(Color.parseColor("#e9e9e9")));
            seriesCheckBox.setTextColor(Color.parseColor("#9e9e9e"));
        } else {
            seriesCheckBox.setBackground((Drawable) defaults[0]);
            seriesCheckBox.setTextColor((ColorStateList) defaults[1]);
        }
        // The listener is replaced on every bind before setChecked runs below. So if that call
        // changes the state, it writes the flag of this position, not the flag of whatever entry
        // the reused view showed before.
        seriesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mList.get(position).selected = true;
                    selectCheckBox.setChecked(true);
                } else {
                    mList.get(position).selected = false;
                    selectCheckBox.setChecked(false);
                }
                if (mOnItemSelected != null) {
                    mOnItemSelected.onItemSelected();
                }
            }
        });
        // The stored flag decides the checkbox state. If the state changes, the listener set above
        // fires, writes the same value back and notifies mOnItemSelected.
        if (mList.get(position).selected) {
            seriesCheckBox.setChecked(true);
        } else {
            seriesCheckBox.setChecked(false);
        }
    }

    /**
     * This only changes the flags. The visible checkboxes show the new state once their rows are
     * bound again.
     */
    public void selectAll(boolean b) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).selected = b;
        }
    }

    /**
     * Counts the entries whose flag is true. For example, 3 checked out of 10 gives 3, and an
     * empty list gives 0.
     */
    public int getSelectedCount() {
        int seleCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).selected) {
                seleCount++;
            }
        }
        return seleCount;
    }

    /**
     * It is called after each checkbox change, with no arguments, so the receiver has to query the
     * adapter, for example through getSelectedCount.
     */
    public interface OnItemSelected {
        void onItemSelected();
    }


}
