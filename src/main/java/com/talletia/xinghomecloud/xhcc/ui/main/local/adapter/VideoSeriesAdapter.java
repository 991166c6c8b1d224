/*
 * Lists the episodes of a series by serial number, showing a selection mark for each one in edit
 * mode. Selection lives only in each Film's isSelected flag. setAllSelected sets every flag, and
 * getSelectedItems collects the flagged items when asked.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class VideoSeriesAdapter extends BaseListAdapter {

    /**
     * 当前列表是否处于编辑模式。
     */
    public boolean editMode = false;
    /**
     * One list reused by getSelectedItems, so every call returns this same instance, refilled.
     */
    private List<Film> selectedItems = new ArrayList<Film>();

    @Override
    public final void convert(ViewHolder holder, Object itemData, int pos) {
        Film model = (Film) itemData;

        TextView tvSerial = holder.getTextView(R.id.local_video_series_num);
        ImageView ivSelect = holder.getImageView(R.id.local_video_series_select_btn);
        tvSerial.setText(model.getSerialNo());
        // The mark is hidden outside edit mode; in edit mode its icon follows the item's flag.
        if (editMode) {
            ivSelect.setVisibility(View.VISIBLE);
            if (model.isSelected) {
                ivSelect.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_video_edit_selected));
            } else {
                ivSelect.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_video_episode_edit_unselect));
            }
        } else {
            ivSelect.setVisibility(View.GONE);
        }
    }


    public VideoSeriesAdapter(Context context, List<Film> list) {
        super(context, R.layout.view_video_series_item, list);

    }

    /**
     * 全选/非全选。
     *
     * @param isSelectAll
     */
    public final void setAllSelected(boolean isSelectAll) {
        // Only the flags change; the list is not redrawn here.
        for (int i = 0; i < mList.size(); i++) {
            ((Film) mList.get(i)).isSelected = isSelectAll;
        }
    }

    public final List<Film> getSelectedItems() {
        // Cleared and rebuilt in list order on each call: with flags true, false, true, it holds
        // the first and third films.
        if (!selectedItems.isEmpty()) {
            selectedItems.clear();
        }
        for (int i = 0; i < mList.size(); i++) {
            if (((Film) mList.get(i)).isSelected) {
                selectedItems.add(((Film) mList.get(i)));
            }
        }
        return selectedItems;
    }
}
