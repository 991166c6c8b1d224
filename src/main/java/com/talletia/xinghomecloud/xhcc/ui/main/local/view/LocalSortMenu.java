/*
 * Popup inflated from view_local_select_sort over a parent view. Each method fetches the content
 * view again, looks up the sort, edit and clear items by id, and sets their selected, visible or
 * enabled state. Callers pass the current sort choice to mark which item is highlighted.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.view.DimPopupWindow;

public final class LocalSortMenu extends DimPopupWindow
{
    public LocalSortMenu(Activity context, View parent, ViewGroup.LayoutParams width)
    {
        super(context, R.layout.view_local_select_sort, parent, width);
    }
    
    public final void setSortSelected(boolean isSortUpload, boolean isSortTakeTime)
    {
        
        // The inherited contentView field is refreshed from getContentView before each lookup.
        contentView = getContentView();
        LinearLayout uploadItem = (LinearLayout)contentView.findViewById(R.id.layout_select_sort_upload);
        // The two flags are applied on their own, so passing both true marks both items.
        uploadItem.setSelected(isSortUpload);
        LinearLayout takeTimeItem = (LinearLayout)contentView.findViewById(R.id.layout_select_sort_take_photo);
        takeTimeItem.setSelected(isSortTakeTime);
    }
    
    public final void hideClearOption()
    {
        contentView = getContentView();
        LinearLayout clearItem = (LinearLayout) contentView.findViewById(R.id.layout_select_sort_clear);
        clearItem.setVisibility(View.GONE);
    }
    
    public final void setOptionsEnabled(boolean isEnabled)
    {
        contentView = getContentView();
        // Each option is switched as a pair, the container and its inner view, so both take the
        // enabled state.
        contentView.findViewById(R.id.layout_select_sort_edit).setEnabled(isEnabled);
        contentView.findViewById(R.id.select_sort_edit).setEnabled(isEnabled);
        contentView.findViewById(R.id.layout_select_sort_upload).setEnabled(isEnabled);
        contentView.findViewById(R.id.select_sort_upload).setEnabled(isEnabled);
        contentView.findViewById(R.id.layout_select_sort_take_photo).setEnabled(isEnabled);
        contentView.findViewById(R.id.select_sort_take_photo).setEnabled(isEnabled);
        contentView.findViewById(R.id.layout_select_sort_clear).setEnabled(isEnabled);
        contentView.findViewById(R.id.select_sort_clear).setEnabled(isEnabled);
    }
    
    public final void hideUploadAndPhotoOptions() {
        contentView = getContentView();
        // Only the two sort items are hidden; edit and clear stay as they were.
        contentView.findViewById(R.id.layout_select_sort_upload).setVisibility(View.GONE);
        contentView.findViewById(R.id.layout_select_sort_take_photo).setVisibility(View.GONE);
    }
}
