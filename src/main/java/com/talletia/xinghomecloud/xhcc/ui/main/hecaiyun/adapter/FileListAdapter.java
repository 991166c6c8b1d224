/*
 * Binds HcFile entries into ListView rows, choosing an icon from each file's extension. Selection
 * is tracked in two places: each file's own selected flag and the inherited selected list, which
 * every selection method here keeps in step without duplicates. Changes made to a single row,
 * through toggleItemSelected or a check-area tap, are reported to the CheckBoxListener; bulk
 * changes are not. The adapter also acts as the list's scroll listener, so Glide requests pause
 * while the list scrolls and resume when it settles.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.SelectableListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

import java.util.List;

/**
 * 文件列表adapter
 * 
 *
 */
public final class FileListAdapter extends SelectableListAdapter<HcFile> implements AbsListView.OnScrollListener
{
    String currentPath;
    
    /**
     * When true, convert shows each row's check area; after changing it, the list has to rebind
     * (for example through notifyDataSetChanged) before the rows reflect it.
     */
    public boolean editMode = false;
    
    /**
     * Only the value 3 matters here: in that mode convert attaches a click handler to each row's
     * check area.
     */
    public int viewMode;
    
    private String fileCountText;
    
    Context context;
    
    private ListView listView;
    
    /**
     * Must be set before any selection is toggled, because toggleItemSelected and the check-area
     * handler call it directly.
     */
    CheckBoxListener checkBoxListener;

    /**
     * Uses the view_phone_list_item_back layout for every row and installs this adapter as the
     * ListView's scroll listener, replacing any scroll listener set before.
     */
    public FileListAdapter(ListView listView, Context context, List<HcFile> files, String currentPath)
    {
        super(context, R.layout.view_phone_list_item_back, files);
        this.fileCountText = context.getString(R.string.text_file_count);
        this.listView = listView;
        this.context = context;
        this.currentPath = currentPath;
        listView.setOnScrollListener(this);
    }
    
    public final void setCheckBoxListener(CheckBoxListener listener)
    {
        checkBoxListener = listener;
    }
    
    /**
     * Flips the selection of the item at a valid index into the list, updates the selected list to
     * match and reports the new state to the listener. It then rebinds all rows so the check
     * button redraws.
     */
    public final void toggleItemSelected(int position)
    {
        final HcFile file = mList.get(position);
        if (!file.isSelected())
        {
            file.setIsSelected(true);
            if (!mSelectedList.contains(file))
            {
                mSelectedList.add(file);
            }
            checkBoxListener.checkBoxIsChecked(true);
        }
        else
        {
            file.setIsSelected(false);
            mSelectedList.remove(file);
            checkBoxListener.checkBoxIsChecked(false);
            
        }
        notifyDataSetChanged();
    }
    
    /**
     * Sets every current item's flag to the given value and adds it to, or removes it from, the
     * selected list. Selected entries not in the current list are left as they are, and no
     * listener is told.
     */
    public final void selectAll(boolean flag)
    {
        final int nItemCount = mList.size();
        for (int i = 0; i < nItemCount; i++)
        {
            HcFile file = mList.get(i);
            file.setIsSelected(flag);
            if (flag)
            {
                if (!mSelectedList.contains(file))
                {
                    mSelectedList.add(file);
                }
            }
            else
            {
                mSelectedList.remove(file);
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Selects each item whose path name exactly equals one of the given paths; it only adds
     * selections and never clears any. For example, with items /a and /b and paths [/b, /c], only
     * /b becomes selected and /a keeps its previous state.
     */
    public final void selectByPaths(List<String> paths)
    {
        final int nItemCount = mList.size();
        for (int i = 0; i < nItemCount; i++)
        {
            HcFile file = mList.get(i);
            final int pathCount = paths.size();
            for (int pathIndex = 0; pathIndex < pathCount; pathIndex++)
            {
                String path = paths.get(pathIndex);
                if (file.getPathName().equals(path))
                {
                    file.setIsSelected(true);
                    if (!mSelectedList.contains(file))
                    {
                        mSelectedList.add(file);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Any state other than idle, such as touch scrolling or a fling, pauses image requests;
        // returning to idle resumes them.
        setImageLoadingPaused(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
    
    /**
     * Acts on the Glide request manager obtained for the adapter's context, so requests started
     * elsewhere through that same manager are paused too.
     */
    public void setImageLoadingPaused(boolean pause)
    {
        if (pause)
        {
            
            Glide.with(context).pauseRequests();
        }
        else
        {
            
            Glide.with(context).resumeRequests();
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        
    }
    
    /**
     * Sets visibility, icon, texts and the select button's background on every call, so those
     * parts of a reused row view show this item rather than the previous one.
     */
    @Override
    public void convert(final ViewHolder holder, HcFile bean, final int position)
    {
        final HcFile file = bean;

        final ImageView icon = holder.getImageView(R.id.phone_dir_item_image);
        final TextView nameText = holder.getTextView(R.id.phone_dir_item_name);
        final TextView countText = holder.getTextView(R.id.phone_dir_item_count);
        final TextView timeText = holder.getTextView(R.id.phone_dir_item_time);
        final ImageView selectButton = holder.getImageView(R.id.phone_dir_select_btn);
        final RelativeLayout checkLayout = holder.getCheckLayout();
        
        if (editMode)
        {
            checkLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            checkLayout.setVisibility(View.GONE);
        }
        nameText.setText(file.getFileName());
        // Folders get the folder icon; for files, the icon is chosen by the part of the name from
        // the last dot onward.
        if (!file.isFile())
        {
            icon.setImageResource(R.drawable.icon_list_folder);
        }
        else
        {
            String fileName = file.getFileName().toString();
            // The extension keeps its leading dot and its case, so "Notes.v2.TXT" gives ".TXT",
            // which fails the ".txt" test below. A name with no dot leaves the extension empty.
            String extension = "";
            if (fileName.lastIndexOf(".") != -1)
            {
                extension = fileName.substring(fileName.lastIndexOf("."));
            }
            
            if (extension.equals(".apk"))
            {
                icon.setImageResource(R.drawable.icon_list_apk);
            }
            else if (extension.equals(".txt"))
            {
                icon.setImageResource(R.drawable.icon_list_txt);
            }
            else if (extension.equals(".rar") || extension.equals(".zip") || extension.equals(".tar")
                || extension.equals(".7z") || extension.equals(".cab"))
            {
                icon.setImageResource(R.drawable.icon_zip);
            }
            else if (FileTypeUtil.isImage(extension))
            {
                // Images show a placeholder icon first. When a file id exists, a thumbnail is then
                // loaded from the cache path derived from that id, and that path is also stored as
                // the view's tag.
                icon.setImageResource(R.drawable.icon_list_img);
                if (!TextUtils.isEmpty(file.getFileId()))
                {
                    String path = AppUtils.getCacheFilePath(file.getFileId());
                    icon.setTag(path);
                    // Passes -1 for the two range arguments that MCloudUploadAdapter fills with
                    // the first and last visible positions.
                    HcImageLoader.getInstance().loadImage(file.getFileName(),
                        path,
                        file.getFileId(),
                        icon,
                        false,
                        position,
                        -1,
                        -1,
                        true);
                }
            }
            else if (FileTypeUtil.isVideo(extension))
            {
                icon.setImageResource(R.drawable.list_icon_video);
            }
            else if (FileTypeUtil.isMusic(extension))
            {
                icon.setImageResource(R.drawable.list_icon_music);
            }
            else if (extension.equals(".doc") || extension.equals(".docx"))
            {
                icon.setImageResource(R.drawable.list_icon_doc);
            }
            else if (extension.equals(".ppt") || extension.equals(".pptx"))
            {
                icon.setImageResource(R.drawable.list_icon_ppt);
            }
            else if (extension.equals(".xls") || extension.equals(".xlsx"))
            {
                icon.setImageResource(R.drawable.list_icon_xls);
            }
            else
            {
                icon.setImageResource(R.drawable.icon_list_unknown);
            }
        }
        
        // Folders hide this view. For files it shows the size, which is stored as a string and
        // must parse as a long before FileUtils.formatSize turns it into display text.
        if (!file.isFile())
        {
            timeText.setVisibility(View.GONE);
            
        }
        else
        {
            if (file.isFile())
            {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(FileUtils.formatSize(Long.parseLong(file.getFileSize())));
            }
        }
        // The count field shows the modification time for folders and files alike.
        countText.setText(file.getModifyTime());
        
        // This handler works like toggleItemSelected, but it repaints only this row's button
        // instead of rebinding the whole list.
        if (3 == viewMode)
        {
            checkLayout.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    if (!file.isSelected())
                    {
                        file.setIsSelected(true);
                        selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
                        if (!mSelectedList.contains(file))
                        {
                            mSelectedList.add(file);
                        }
                        checkBoxListener.checkBoxIsChecked(true);
                    }
                    else
                    {
                        file.setIsSelected(false);
                        selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
                        mSelectedList.remove(file);
                        checkBoxListener.checkBoxIsChecked(false);
                        
                    }
                }
            });
        }
        // Sets the button from the item's flag on every bind; this is what makes the bulk changes
        // from selectAll or selectByPaths visible after they call notifyDataSetChanged.
        if (file.isSelected())
        {
            selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
        }
        else
        {
            selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
        }
    }
}
