/*
 * Binds HcFile entries into RecyclerView rows, each with an icon chosen by extension, an
 * always-visible check area and a clickable main area. Selection is kept both in each file's
 * selected flag and in the inherited mlstselected list, and check-area taps and setAllSelected
 * keep the two in step without duplicates. Check-area taps notify the SelectionListener, while
 * taps on the main area go to the base adapter's item-click callback. Image thumbnails are loaded
 * with the recycler view's visible range as it stands at bind time.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.RecyclerAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.XRecyclerView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

public class MCloudUploadAdapter extends RecyclerAdapter<HcFile, RecyclerView.ViewHolder>
{
    private String fileCountText;
    
    private Context context;
    
    /**
     * Asked on each image bind for its first and last visible positions, which are passed to the
     * image loader.
     */
    private XRecyclerView recyclerView;
    
    /**
     * Called after every check-area tap, so it must be set through setListener before rows can be
     * tapped.
     */
    SelectionListener listener;
    
    /**
     * 绑定viewholder对应的数据
     * @param holders 被绑定的viewholder对象
     * @param position 当前的索引
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position)
    {
        final ViewHolder holder = (ViewHolder) holders;
        // Every row shows its check area, unlike FileListAdapter, where this depends on edit mode.
        holder.checkLayout.setVisibility(View.VISIBLE);
        final HcFile file = data.get(position);
        holder.nameText.setText(file.getFileName());
        // Folders get the folder icon and hide the size text. Files make it visible again, which
        // matters when a recycled holder last showed a folder.
        if (!file.isFile())
        {
            holder.icon.setImageResource(R.drawable.icon_list_folder);
            holder.timeText.setVisibility(View.GONE);
        }
        else
        {
            String fileName = file.getFileName().toString();
            // The extension is the text from the last dot onward, with case kept, and is empty
            // when the name has no dot. For example, "clip.MP4" gives ".MP4", which is then
            // checked through FileTypeUtil.
            String extension = "";
            if (fileName.lastIndexOf(".") != -1)
            {
                extension = fileName.substring(fileName.lastIndexOf("."));
            }
            
            if (extension.equals(".apk"))
            {
                holder.icon.setImageResource(R.drawable.icon_list_apk);
            }
            else if (extension.equals(".txt"))
            {
                holder.icon.setImageResource(R.drawable.icon_list_txt);
            }
            else if (extension.equals(".rar") || extension.equals(".zip") || extension.equals(".tar")
                || extension.equals(".7z") || extension.equals(".cab"))
            {
                holder.icon.setImageResource(R.drawable.icon_zip);
            }
            else if (FileTypeUtil.isImage(extension))
            {
                holder.icon.setImageResource(R.drawable.icon_list_img);
                if (!TextUtils.isEmpty(file.getFileId()))
                {
                    String path = AppUtils.getCacheFilePath(file.getFileId());
                    // Hands the loader the recycler view's current first and last visible
                    // positions together with the item's own position.
                    HcImageLoader.getInstance().loadImage(file.getFileName(),
                        path,
                        file.getFileId(),
                        holder.icon,
                        false,
                        position,
                        recyclerView.getFirstVisiblePosition(),
                        recyclerView.getLastVisiblePosition(),
                        true);
                }
            }
            else if (FileTypeUtil.isVideo(extension))
            {
                holder.icon.setImageResource(R.drawable.list_icon_video);
            }
            else if (FileTypeUtil.isMusic(extension))
            {
                holder.icon.setImageResource(R.drawable.list_icon_music);
            }
            else if (extension.equals(".doc") || extension.equals(".docx"))
            {
                holder.icon.setImageResource(R.drawable.list_icon_doc);
            }
            else if (extension.equals(".ppt") || extension.equals(".pptx"))
            {
                holder.icon.setImageResource(R.drawable.list_icon_ppt);
            }
            else if (extension.equals(".xls") || extension.equals(".xlsx"))
            {
                holder.icon.setImageResource(R.drawable.list_icon_xls);
            }
            else
            {
                holder.icon.setImageResource(R.drawable.icon_list_unknown);
            }
            holder.timeText.setVisibility(View.VISIBLE);
            // The size string is shown exactly as stored, without the formatting FileListAdapter
            // applies.
            holder.timeText.setText(file.getFileSize());
        }
        
        holder.countText.setText(file.getModifyTime());
        
        // A new handler is installed on each bind so that it acts on the file now bound to this
        // holder. It flips the flag, updates mlstselected and the button directly without
        // rebinding, then notifies the listener.
        holder.checkLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!file.isSelected())
                {
                    file.setIsSelected(true);
                    holder.selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
                    if (!mlstselected.contains(file))
                    {
                        mlstselected.add(file);
                    }
                    listener.onSelectionChanged();
                }
                else
                {
                    file.setIsSelected(false);
                    holder.selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
                    mlstselected.remove(file);
                    listener.onSelectionChanged();
                }
            }
        });
        
        // Restores the button from the flag on every bind, since a recycled holder may still show
        // another file's state.
        if (file.isSelected())
        {
            holder.selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
        }
        else
        {
            holder.selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
        }
        
        // Forwards main-area taps to the base adapter's item-click callback, if one is set,
        // passing the bound position, the file, a constant 0 and this holder.
        holder.musicLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getRecItemClick() != null)
                {
                    getRecItemClick().onItemClick(position, file, 0, holder);
                }
            }
        });
    }
    
    /**
     * 获取自定义的viewholder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Inflates view_phone_list_item without attaching it, leaving attachment to the
        // RecyclerView; every view type gets this same layout.
        View view =
            LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_phone_list_item, viewGroup, false);
        return new ViewHolder(view);
    }
    
    /**
     * Looks up the row's child views once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout musicLayout;
        
        RelativeLayout checkLayout;
        
        ImageView icon;
        
        ImageView selectButton;
        
        TextView countText;
        
        TextView nameText;
        
        TextView timeText;
        
        public ViewHolder(View itemView)
        {
            super(itemView);
            musicLayout = (LinearLayout) itemView.findViewById(R.id.phone_item_music_layout);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.check_layout);
            icon = (ImageView) itemView.findViewById(R.id.phone_dir_item_image);
            selectButton = (ImageView) itemView.findViewById(R.id.phone_dir_select_btn);
            
            countText = (TextView) itemView.findViewById(R.id.phone_dir_item_count);
            nameText = (TextView) itemView.findViewById(R.id.phone_dir_item_name);
            timeText = (TextView) itemView.findViewById(R.id.phone_dir_item_time);
            
        }
    }
    
    /**
     * Keeps the recycler view so that bindings can read its visible range.
     */
    public MCloudUploadAdapter(Context context, XRecyclerView recyclerView)
    {
        super(context);
        this.fileCountText = context.getString(R.string.text_file_count);
        this.context = context;
        this.recyclerView = recyclerView;
    }
    
    public final void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Sets every current item's flag to allSelect and adds it to, or removes it from, mlstselected
     * without duplicates, then rebinds all rows. The SelectionListener is not called, and selected
     * entries missing from the current data are left as they are.
     */
    public final void setAllSelected(boolean allSelect)
    {
        int nItemCount = data.size();
        for (int i = 0; i < nItemCount; i++)
        {
            HcFile file = data.get(i);
            file.setIsSelected(allSelect);
            if (allSelect)
            {
                if (!mlstselected.contains(file))
                {
                    mlstselected.add(file);
                }
            }
            else
            {
                mlstselected.remove(file);
            }
        }
        notifyDataSetChanged();
    }
    
}
