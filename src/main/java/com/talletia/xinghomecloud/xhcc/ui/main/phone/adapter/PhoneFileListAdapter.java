/*
 * Shows the entries of the phone's current directory as list rows, and tracks which of them the
 * user has picked in edit mode. Each row's path is resolved against FileManager.getCurrentDir() at
 * bind time, so the same item list shows different files if the current directory changes. convert
 * picks an icon by file type and shows a size for files or a visible-entry count for folders. It
 * also wires a tap handler that flips the item's selected flag, keeps selectedFiles in step and
 * notifies the SelectionListener. selectAll and addSelected change the same list from outside,
 * without notifying the listener.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.SelectableItem;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PhoneFileListAdapter extends BaseListAdapter
{
    private FileManager pathProvider;

    /**
     * Format string read once in the constructor; convert fills it with the number of visible
     * entries in a folder.
     */
    private String countFormat;

    /**
     * Selected items in the order they were picked; getSelectedFiles returns this live list, not a
     * copy.
     */
    List<SelectableItem> selectedFiles = new ArrayList<SelectableItem>();

    /**
     * Read by convert for every row, so a change only shows once the rows are bound again.
     */
    public boolean editMode = false;

    SelectionListener listener;

    public PhoneFileListAdapter(Context context, List<SelectableItem> data, FileManager pathProvider)
    {
        super(context, R.layout.view_phone_list_item, data);
        this.pathProvider = pathProvider;

        countFormat = context.getString(R.string.text_file_count);
    }

    public final void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }

    public List<SelectableItem> getSelectedFiles()
    {
        return selectedFiles;
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position)
    {
        final SelectableItem selectedItem = (SelectableItem)item;
        ImageView imageView = helper.getImageView(R.id.phone_dir_item_image);
        TextView title = helper.getTextView(R.id.phone_dir_item_name);
        TextView count = helper.getTextView(R.id.phone_dir_item_count);
        TextView time = helper.getTextView(R.id.phone_dir_item_time);
        final ImageView selectButton = helper.getImageView(R.id.phone_dir_select_btn);
        RelativeLayout relativeLayout = helper.getCheckLayout();
        int availableCount;
        String curDir = pathProvider.getCurrentDir();
        File file = new File(curDir + "/" + selectedItem.getPath());
        title.setText(file.getName());
        // File.list() returns null for plain files and unreadable folders, so availableCount
        // becomes 0 there; it is only shown for folders.
        String[] subFiles = file.list();
        if (subFiles != null)
        {
            availableCount = subFiles.length;
        }
        else
        {
            availableCount = 0;
        }

        if (editMode)
        {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            relativeLayout.setVisibility(View.GONE);
        }

        if (file.isFile())// 文件类型 显示不同的icon
        {
            String filePath = file.toString();
            String suffix = "";
            // The suffix keeps its dot and is compared case-sensitively, so "photo.JPG" gives
            // ".JPG" and matches ".apk" or ".txt" only in that exact case.
            if (filePath.lastIndexOf(".") != -1)
            {
                suffix = filePath.substring(filePath.lastIndexOf("."));
            }
            if (suffix.equals(".apk"))
            {
                imageView.setImageResource(R.drawable.icon_list_apk);
            }
            else if (suffix.equals(".txt"))
            {
                imageView.setImageResource(R.drawable.icon_list_txt);
            }
            else if (FileTypeUtil.isImage(suffix))
            {
                // Images get a thumbnail from the loader instead of a fixed icon; the row position
                // is passed along with the full path.
                String path = pathProvider.getCurrentDir() + File.separator + selectedItem.getPath();
                HcImageLoader.getInstance().loadImage(null, null, path, null, imageView, null, false, position, false);
            }
            else if (FileTypeUtil.isVideo(suffix))
            {
                imageView.setImageResource(R.drawable.list_icon_video);
            }
            else if (FileTypeUtil.isMusic(suffix))
            {
                imageView.setImageResource(R.drawable.list_icon_music);
            }
            else if (suffix.equals(".doc") || suffix.equals(".docx"))
            {
                imageView.setImageResource(R.drawable.list_icon_doc);
            }
            else if (suffix.equals(".ppt") || suffix.equals(".pptx"))
            {
                imageView.setImageResource(R.drawable.list_icon_ppt);
            }
            else if (suffix.equals(".xls") || suffix.equals(".xlsx"))
            {
                imageView.setImageResource(R.drawable.list_icon_xls);
            }
            else
            {
                imageView.setImageResource(R.drawable.icon_list_unknown);
            }
        }
        else if (file.isDirectory())
        {
            if (file.canRead())
            {
                imageView.setImageResource(R.drawable.icon_list_folder);
            }
            else
            {
                imageView.setImageResource(R.drawable.icon_list_folder);
            }
        }
        if (file.isFile())
        {
            count.setText(FileUtils.formatSize(file.length()));
        }
        else
        {
            // Entries whose name starts with '.' are left out of the count. Example: a folder
            // listing "a", ".b" and "c" starts at 3 and shows 2.
            if (subFiles != null)
            {
                for (int i = 0; i < subFiles.length; i++)
                {
                    if (subFiles[i].toString().charAt(0) == '.')
                    {
                        availableCount--;
                    }
                }
            }
            String mediaCount = String.format(countFormat, availableCount);
            count.setText(mediaCount);
        }
        time.setText(DateUtil.formatMillis(file.lastModified()));
        // A new handler is attached on every bind, so a recycled row always acts on the item it
        // currently shows.
        relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!selectedItem.isSelected())
                {
                    selectedItem.setSelected(true);
                    selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
                    // The contains check keeps the list free of duplicates if the same item is
                    // selected again.
                    if (!selectedFiles.contains(selectedItem))
                    {
                        selectedFiles.add(selectedItem);
                    }
                    if (listener != null)
                    {
                        listener.onSelectionChanged();
                    }
                }
                else
                {
                    selectedItem.setSelected(false);
                    selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
                    selectedFiles.remove(selectedItem);
                    if (listener != null)
                    {
                        listener.onSelectionChanged();
                    }
                }
            }
        });
        // The button is set from the model on every bind, so a recycled row never keeps the
        // previous item's state.
        if (selectedItem.isSelected())
        {
            selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
        }
        else
        {
            selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
        }
    }

    /**
     * Unlike the tap handler and selectAll, this appends with no duplicate check and leaves the
     * item's selected flag unchanged.
     */
    public void addSelected(SelectableItem item)
    {
        selectedFiles.add(item);
    }

    /**
     * Sets the flag on every item in mList. With true it adds the items that are missing, and with
     * false it removes each item. It neither notifies the listener nor redraws the rows.
     */
    public void selectAll(boolean select)
    {
        String curDir;
        for (int i = 0; i < mList.size(); i++)
        {
            SelectableItem selectItem = (SelectableItem)mList.get(i);
            curDir = pathProvider.getCurrentDir();
            File f = new File(curDir + "/" + selectItem.getPath());
            selectItem.setSelected(select);
            if (select)
            {
                if (!selectedFiles.contains(selectItem))
                {
                    selectedFiles.add(selectItem);
                }
            }
            else
            {
                selectedFiles.remove(selectItem);
            }
        }
    }
}
