/*
 * Feeds an expandable list where each TransferBatch is a group header and each of its TransferTask
 * items is a child row. The setters for per-group totals, edit mode and the Wi-Fi waiting flag
 * only store values, and nothing here calls notifyDataSetChanged, so changes appear on the next
 * redraw. getGroupView picks a total by the batch's getCount() value. getChildView runs each
 * task's raw status through normalizeStatus to choose texts, colors, icons and the pause action.
 * Selection is a flag on the shared TransferTask objects.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferBatch;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TransferListAdapter extends BaseExpandableListAdapter {
	private static final String TAG = TransferListAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Stored by reference, so later changes the caller makes to the batches, and the selected
	 * flags set here, are visible on both sides.
	 */
	private List<TransferBatch> groups;
	private LayoutInflater inflater;
	/**
	 * Scratch fields overwritten by every getGroupView or getChildView call; getChildView copies
	 * childHolder into a final local before any listener captures it.
	 */
	private GroupViewHolder groupHolder;
	private ChildViewHolder childHolder;
	/**
	 * List kind given at construction; it decides whether normalizeStatus folds codes (not for 1,
	 * 4, 5), whether Wi-Fi waiting can apply (1, 4), which failure text a row shows, and the icon
	 * rules.
	 */
	private int type;
	private String rootPath;
	/**
	 * Public and read at bind time: true shows the select toggle and hides the pause button on
	 * every row.
	 */
	public boolean editMode = false;

	private SimpleDateFormat dateFormat;
	private ColorStateList failColor;
	private ColorStateList secondaryColor;
	
	/**
	 * Totals appended in parentheses to group names; getGroupView chooses one by the batch's
	 * getCount() value, from 0 to 11.
	 */
	private int type9Count;
	private int type10Count;
	private int type11Count;
	private int cloudUpCount;
	private int type4Count;
	private int type3Count;
	private int type0Count;
	private int type1Count;
	private int type2Count;
	private int type5Count;
	private int type6Count;
	private int type7Count;
	private int type8Count;
	private int mode;
	/**
	 * Written only by updateWaitingState; status-1 rows read it to pick the Wi-Fi waiting text.
	 */
	private boolean waitingForWifi = false;
	
	/**
	 * The two colors and the date format are resolved once here and reused by every getChildView
	 * call.
	 */
	public TransferListAdapter(Context context, int t,  List<TransferBatch> list){
		this.context = context;
		failColor = context.getResources().getColorStateList(R.color.online_download_fail);
		secondaryColor = context.getResources().getColorStateList(R.color.text_secondary);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		
		this.type = t;
		this.groups = list;
		inflater = LayoutInflater.from(context);
		rootPath = AppUtils.getAccessToken();
	}

	/**
	 * Not fired by clearSelection or setGroupSelected.
	 */
	OnDataChangeListener dataChangeListener;
	public final void setOnDataChangeListener(OnDataChangeListener l) {
		dataChangeListener = l;
	}
	
	OnSelectListener selectListener;
	OnSelectCallback selectCallback;
	
	/**
	 * normalize the transfer task status
	 * @param status
	 */
	private String normalizeStatus(String status){
		//types 1, 4 and 5 keep the status as it is
		if(1 == type || 4 == type || 
				5 == type){
			
		}else if(status.equals("11")){
			// Types other than 1, 4 and 5 fold raw codes into the small set that getChildView
			// branches on; for example, raw "9" or "10" becomes "3", which draws the paused row. A
			// null status throws at the first equals.
			status = "0";
		}else if(status.equals("0")){
			status = "2";
		}else if(status.equals("8")){
			status = "1";
		}else if(status.equals("9") || status.equals("10")){
			status = "3";
		}else if(status.equals("12") || status.equals("37")
				|| status.equals("38")){
			status = "4";
		}else if(status.equals("15")){
			status = "5";
		}
		// Unlisted codes come back unchanged; for example, raw "5" under type 2 stays "5", and
		// getChildView has no branch for it, so that row gets no status-specific text or pause
		// icon.
		return status;
	}
	
	
	/**
	 * Each setTypeNCount only stores a total, which appears when the list next draws a group whose
	 * getCount() equals N.
	 */
	public final void setType9Count(int count){
		type9Count = count;
	}
	

	public final void setCloudUpCompleteNum(int count){
		type10Count = count;
		LogEx.w(TAG, "setCloudUpCompleteNum=" + type10Count);
	}
	
	
	public final void setType11Count(int count){
		type11Count = count;
	}
	
	public final void setCloudUpCount(int count){
		cloudUpCount = count;
	}

	/**
	 * set Mode 
	 * @param m
	 */
	public final void setMode(int m){
		mode = m;
	}
	
	public final void setType0Count(int count){
		type0Count = count;
	}
	
	public final void setType3Count(int count){
		type3Count = count;
	}
	
	public final void setType4Count(int count){
		type4Count = count;
		LogEx.w(TAG, "setCloudUpCompleteNum=" + type4Count);
	}
	
	
	public final void setType1Count(int count){
		type1Count = count;
	}
	
	public final void setType2Count(int count){
		type2Count = count;
	}
	
	public final void setType5Count(int count){
		type5Count = count;
	}
	
	public final void setType6Count(int count){
		type6Count = count;
	}
	public final void setType7Count(int count){
		type7Count = count;
	}
	
	public final void setType8Count(int count){
		type8Count = count;
	}

	/***
	 * set the edit mode or dis edit mode
	 * @param enable
	 */
	public final void setEditMode(boolean enable){
		if(enable){
			editMode = true;
		}else{
			editMode = false;
		}
	}
	
	/**
	 * Clears every task's flag without firing dataChangeListener, so a host showing countSelected
	 * must refresh it itself.
	 */
	public final void clearSelection(){
		for(int i=0; i< groups.size(); i++){
			for(int j=0; j < groups.get(i).getItems().size(); j++){
				groups.get(i).getItems().get(j).setSelected(false);
			}
		}
	}
	
	public final void setGroupSelected(boolean enable, int group){
		// Sets or clears all tasks in one batch, also without notifying; an out-of-range group
		// throws IndexOutOfBoundsException.
		for(int j=0; j < groups.get(group).getItems().size(); j++){
			groups.get(group).getItems().get(j).setSelected(enable);
		}
	}
	
	public final void selectChild(int group, int child){
		// Only sets the flag, never clears it, then notifies the listener so a selection count can
		// update.
		groups.get(group).getItems().get(child).setSelected(true);
		if(dataChangeListener != null){
			dataChangeListener.onDataChanged();
		}
	}
	
	public final void updateWaitingState(){
		SharedPreferences _sharedPrefs = context.getSharedPreferences("setNetWork",
				Context.MODE_PRIVATE);
		// An absent "onlyWifi" key counts as true, so by default type 1 and 4 lists wait for Wi-Fi
		// when it is off.
		Boolean onlyWifi = _sharedPrefs.getBoolean("onlyWifi", true);
		LogEx.w(TAG, "changeTextWaiting onlyWifi:"+onlyWifi);
		if (!NetworkUtils.isWifiConnected(context)) {
			LogEx.w(TAG, "changeTextWaiting type:"+type);
			// Waiting needs all three of these: no Wi-Fi, the preference on, and list type 1 or 4;
			// for example, type 2 on mobile data stays false. Call this before a refresh, because
			// rows read the flag at bind time.
			if( onlyWifi && (type == 1 || type == 4)){
				waitingForWifi = true;
			}else{
				waitingForWifi = false;
			}

		} else {
			waitingForWifi = false;
		}
		
	}
	
	/**
	 * @return the selected child
	 */
	public final int countSelected(){
		// Counts flags on the shared tasks, so it includes selections made by selectChild,
		// setGroupSelected and row taps.
		int count = 0;
		for(int i=0; i< groups.size(); i++){
			for(int j=0; j < groups.get(i).getItems().size(); j++){
				if(groups.get(i).getItems().get(j).isSelected()){
					count = count +1;
				}
			}
		}
		return count;
	}
	
	
	public final void setSelectCallback(OnSelectCallback callback) {
		selectCallback = callback;
	}
	
	public final void setSelectListener(OnSelectListener l) {
		selectListener = l;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		LogEx.w(TAG, "getChildrenCount groupPosition:"+groupPosition+" size:"+groups.get(groupPosition).getItems().size());
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// An index at or past the end gives null instead of throwing; getChildView then binds only
		// the edit-mode buttons, so the row keeps its recycled content.
		if(getChildrenCount(groupPosition)<=0 ||getChildrenCount(groupPosition)<=childPosition){
			return null;
		}
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false; child ids repeat across groups, so
		// the first child of every group has id 0.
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
		// On first use the header is inflated and its views are stored in a GroupViewHolder tag;
		// recycled headers take the holder from the tag instead.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.view_transfer_group_item, null);
			groupHolder = new GroupViewHolder(this);
			groupHolder.nameText = (TextView) convertView
					.findViewById(R.id.transfer_group_item_name);
			groupHolder.spaceText = (TextView) convertView
					.findViewById(R.id.transfer_group_item_space);
			groupHolder.arrowImage = (ImageView) convertView
					.findViewById(R.id.transfer_group_img);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		TransferBatch temp = (TransferBatch) getGroup(groupPosition);
		// Here getCount() acts as a group kind, not a size: for example, 3 shows the name plus "
		// (" + type3Count + ")". A value outside 0 to 11 hits default and leaves the recycled
		// header's old texts.
		int mType = temp.getCount();
		switch (mType) {
		case 0:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type0Count + ")");
			// Only kind 0, and kind 6 in a type-4 list, fill the space text from getCode() through
			// the available-space format; other kinds blank it so recycled headers lose their old
			// text.
			groupHolder.spaceText.setText(String.format(context.getResources()
					.getString(R.string.text_available_space), temp.getCode()));
			break;
		case 1:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type1Count + ")");
			groupHolder.spaceText.setText("");
			break;
		case 2:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type2Count + ")");
			groupHolder.spaceText.setText("");
			break;
		case 3:
			LogEx.w(TAG, "TYPE_FROM_CLOUD_TRANSFERING=" + type3Count);
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type3Count + ")");
			groupHolder.spaceText.setText("");
			break;
		case 4:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type4Count + ")");
			LogEx.w(TAG, "TYPE_FROM_CLOUD_TRANSFER_SUCCESS="+ temp.getItems().size());
			groupHolder.spaceText.setText("");
			break;
		case 5:
			LogEx.w(TAG, "TYPE_FROM_CLOUD_TRANSFER_FAIL="+ type5Count);
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type5Count + ")");
			groupHolder.spaceText.setText("");
			break;
		case 6:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type6Count + ")");
			if(type == 4){
				groupHolder.spaceText.setText(String.format(context.getResources()
						.getString(R.string.text_available_space), temp.getCode()));
			}else{
				groupHolder.spaceText.setText("");
			}
			break;
		case 7:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type7Count + ")");
			groupHolder.spaceText.setText("");
			break;
		case 8:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type8Count + ")");
			groupHolder.spaceText.setText("");
			break;
		case 9:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type9Count + ")");
			groupHolder.spaceText.setText("");
			break;
		case 10:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type10Count + ")");
			groupHolder.spaceText.setText("");
			break;
		case 11:
			groupHolder.nameText.setText(temp.getName() + "  ("
					+ type11Count + ")");
			groupHolder.spaceText.setText("");
			break;
		default:
			break;
		}

		if (isExpanded) {
			groupHolder.arrowImage.setImageResource(R.drawable.icon_list_open);
		} else {
			groupHolder.arrowImage.setImageResource(R.drawable.icon_list_fold);
		}
		LogEx.w(TAG, "getGroupView pos="+groupPosition+" mType:"+mType);
		if(temp.getItems()!=null) {
			LogEx.w(TAG, "getGroupView size="+temp.getItems().size());
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// On first use the row is inflated and its ten views are cached in a ChildViewHolder tag;
		// recycled rows reuse that holder.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.view_transfer_item, null);
			childHolder = new ChildViewHolder(this);
			childHolder.nameText = (TextView) convertView
					.findViewById(R.id.transfer_item_name);
			childHolder.rateText = (TextView) convertView
					.findViewById(R.id.transfer_item_rate);
			childHolder.cloudLogo = (ImageView) convertView.findViewById(R.id.tramsfer_cloud_logo);
			childHolder.sizeText = (TextView) convertView
					.findViewById(R.id.transfer_item_size);
			childHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.linear_progress);
			childHolder.pauseButton = (ImageView) convertView.findViewById(R.id.img_transfer_pause);
			childHolder.selectButton = (ImageView) convertView.findViewById(R.id.img_slect_unselect);
			childHolder.selectLayout = (LinearLayout) convertView.findViewById(R.id.img_select_layout);
			childHolder.detailText = (TextView) convertView.findViewById(R.id.transfer_item_detail);
			childHolder.fileIcon = (ImageView) convertView.findViewById(R.id.img_file_icon);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		final TransferTask child = (TransferTask) this.getChild(groupPosition, childPosition);

		// The listeners below capture this final local rather than the childHolder field, which
		// the next getChildView call overwrites.
		final ChildViewHolder holder = childHolder;
		if(editMode){
			holder.selectButton.setVisibility(View.VISIBLE);
			holder.pauseButton.setVisibility(View.GONE);
		}else{
			holder.selectButton.setVisibility(View.GONE);
			holder.pauseButton.setVisibility(View.VISIBLE);
		}

		if(child!=null){
			// Reset to visible on every bind because the status-0 branch hides the progress bar,
			// and a recycled row may still carry that state.
			holder.rateText.setVisibility(View.VISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.nameText.setText(child.getFileName());
			holder.rateText.setText(child.getSpeed());
			
			//set the file size text
			if(TextUtils.isEmpty(child.getFileSize())){
				 // Size text is done amount, File.separator ("/" on Android), total, then three
				 // spaces; for example, block "2MB" and size "10MB" give "2MB/10MB   ".
				 holder.sizeText.setText("0B" + File.separator + "0B   ");
			 }else if(TextUtils.isEmpty(child.getBlockNum())){
				 holder.sizeText.setText("0B" + File.separator + child.getFileSize()+"   ");
			 }else{
				 holder.sizeText.setText(child.getBlockNum()+File.separator+child.getFileSize()+"   ");
			 }
	
			// Reset first so that an empty rate leaves 0 rather than the previous task's progress
			// on a recycled row.
			holder.progressBar.setProgress(0);
			try{
				if(!TextUtils.isEmpty(child.getRate())){
					// "45.7%" parses to 45.7 and the cast truncates it to 45. Text that fails to
					// parse leaves the bar at 0.
					double p = Double.parseDouble(child.getRate().replace("%", ""));
					holder.progressBar.setProgress((int)p);
				}
			}catch (NumberFormatException exception) {
				LogEx.d(TAG, "exception:"+exception.toString());
				exception.printStackTrace();
			}
	
			// Normalized once per bind; the click listener captures it, so a tap acts on the
			// status as of the last bind, not the task's current status.
			final String status = normalizeStatus(child.getStatus());
			/**
			 * set the pause icon and resume icon
			 */
			holder.pauseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					boolean isStart = false;
					// isStart is true only for status 2 and 1, the rows drawn with the pause icon;
					// a paused status-3 row sends false.
					if(status.equals("2")){
						isStart = true;
					}else if(status.equals("1")){
						isStart = true;
					}
					// Only childPosition is passed, so a receiver cannot tell the row's group from
					// these arguments.
					if(selectListener!=null) {
						selectListener.onSelect(childPosition,isStart);
					}
					if(selectCallback!=null){
						selectCallback.onSelect(childPosition,isStart);
					}
				}
			});
			
			/**
			 * 状态为暂停时
			 */
			if(status.equals("3")){
				holder.pauseButton.setBackgroundResource(R.drawable.icon_transfer_start_normal);
				holder.rateText.setTextColor(secondaryColor);
				// Paused rows blank the size text only when no file size is known, replacing the
				// "0B/0B" text set above.
				if(TextUtils.isEmpty(child.getFileSize())){
					holder.sizeText.setText("");
				}
				holder.rateText.setText(R.string.text_suspend);
			}
			
			/**
			 * 定义状态为失败的列表显示
			 */
			if(status.equals("4")){
				holder.pauseButton.setBackgroundResource(R.drawable.icon_transfer_start_normal);
				holder.rateText.setTextColor(failColor);
				
				if(type == 1 || type == 5){
					// For types 1 and 5, normalizeStatus returns its input unchanged, so the raw
					// status code is what gets compared.
					String returnCode = normalizeStatus(child.getStatusCode());
					if(returnCode != null && returnCode.equals("203001")){
						holder.rateText.setText(R.string.text_upload_error);
					}else{
						holder.rateText.setText(R.string.text_upload_fail);
					}
				}else if(type == 2 || type == 4){
					holder.rateText.setText(R.string.text_download_fail);
				}else{
					// Other list types pass getBlockNum() to AppUtils.getErrorMessage; when that
					// gives empty text, block "17" yields the download-fail string plus "(#17)".
					// An empty block number leaves the rate text set earlier.
					if(!TextUtils.isEmpty(child.getBlockNum())){
						String temp = "(#"+child.getBlockNum()+")";
						if(!TextUtils.isEmpty(AppUtils.getErrorMessage(child.getBlockNum()))){
							holder.rateText.setText(AppUtils.getErrorMessage(child.getBlockNum()));
						}else{
							holder.rateText.setText(context.getResources().getString(R.string.text_download_fail)+temp);
						}
						
					}
				}
				
			}
			if(status.equals("2")){
				holder.rateText.setTextColor(secondaryColor);
				holder.pauseButton.setBackgroundResource(R.drawable.icon_transfer_pause_normal);
			}
			if(status.equals("1")){
				holder.pauseButton.setBackgroundResource(R.drawable.icon_transfer_pause_normal);
				holder.sizeText.setText("");
				holder.rateText.setTextColor(secondaryColor);
				holder.rateText.setText(R.string.text_waiting);
				if(waitingForWifi ){
					holder.rateText.setText(R.string.text_waiting_Wifi);
				}
			}
			if(status.equals("0")){
				holder.pauseButton.setVisibility(View.GONE);
				// The first bind of a status-0 row stamps the current time into the task itself,
				// so later binds and recycled rows show that same time.
				if(TextUtils.isEmpty(child.getLastTime())){
					child.setLastTime(DateUtil.formatNow(dateFormat));
				}
				holder.sizeText.setText(child.getLastTime()+"   ");
				holder.rateText.setTextColor(secondaryColor);
				holder.rateText.setText(child.getFileSize());
				holder.progressBar.setVisibility(View.GONE);
			}
	
			/**
			 * 成功和失败文件夹显示
			 */
				String temp = child.getExtraP();
				// Folder rows (extraP "2") in status 4 or 0 show extraR as the success count and
				// extraQ minus extraR as the fail count. For example, Q "10" and R "7" show 3
				// failed, while equal values hide detailText. Both extras must be integer text, or
				// Integer.parseInt throws.
				if((status.equals("4") || status.equals("0")) 
						 && "2".equals(temp) ){
					 String size1 = child.getExtraQ();
					 String size2 = child.getExtraR();
								
					 int failSize = Integer.parseInt(size1) - Integer.parseInt(size2);
					 String failSizeTemp = String.valueOf(failSize);
					 holder.rateText.setText(String.format(context.getResources().getString(R.string.text_upload_folder_sucess_size), size2));
					 holder.detailText.setText(String.format(context.getResources().getString(R.string.text_upload_folder_fail_size), failSizeTemp));
					 if(failSize == 0){
						 holder.detailText.setVisibility(View.GONE);
					 }else{
						 holder.detailText.setVisibility(View.VISIBLE);
					 }
					 if(status.equals("4")){
						 holder.rateText.setTextColor(secondaryColor);
					 }
				}else{
					 // Hidden on all other rows so that a recycled folder row does not leave its
					 // fail count behind.
					 holder.detailText.setVisibility(View.GONE);
					 }
			
			// Flips the task's own flag, notifies dataChangeListener, then swaps only this row's
			// icon, so the tap needs no redraw.
			holder.selectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(child.isSelected()) {
						child.setSelected(false);
						if(dataChangeListener != null) {
							dataChangeListener.onDataChanged();
						}
						holder.selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
					}
					else {
						child.setSelected(true);
						if(dataChangeListener != null) {
							dataChangeListener.onDataChanged();
						}
						holder.selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
					}
				}
			});
			// Restored from the task flag on each bind, since a recycled row still shows the
			// previous task's icon.
			if(child.isSelected()){
				holder.selectButton.setBackgroundResource(R.drawable.icon_video_edit_selected);
			}else{
				holder.selectButton.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
			}
			
			/**
			 * 显示文件图标，区分文件类型
			 */
			Glide.clear(holder.fileIcon);
			// Glide.clear above cancels any pending load on a recycled row, so an earlier
			// thumbnail cannot land on this task. A non-file in a type-4 list, or extraP "2" in
			// type 1 or 4, gets the folder icon; type 3 gets the video icon; the rest go by
			// extension.
			if( !child.isFile() && (4 == type)){
				holder.fileIcon.setImageResource(R.drawable.icon_list_folder);
			}else{
				if(child.getExtraP() != null && child.getExtraP().equals("2") && 
						(1 == type || 4 == type)){
					holder.fileIcon.setImageResource(R.drawable.icon_list_folder);
				}else{
					if( 3 == type){
						holder.fileIcon.setImageResource(R.drawable.list_icon_video);
					}else{


						String fileIconType = "";
						// The extension keeps its dot and case, so "a.JPG" gives ".JPG", and the
						// equals tests below are case-sensitive; a name with no dot leaves it
						// empty.
						String path = child.getFileName().toString();
						if(path.lastIndexOf(".") != -1){
							fileIconType = path.substring(path.lastIndexOf("."));
						}
						if(fileIconType.equals(".apk")){
							holder.fileIcon.setImageResource(R.drawable.icon_list_apk);
						}else if(fileIconType.equals(".txt")){
							holder.fileIcon.setImageResource(R.drawable.icon_list_txt);
						}else{
							// Image and video rows set a static icon that doubles as Glide's
							// placeholder. A thumbnail loads only when the task id is non-empty:
							// from getExtraS in type 5, and in type 1 from getFileDir, except
							// images at group position 4, which use getExtraS.
							if(FileTypeUtil.isImage(fileIconType)){
								holder.fileIcon.setImageResource(R.drawable.icon_list_img);
								if(!TextUtils.isEmpty(child.getTaskId()) && 5 == type){
									Glide.with(context).load(child.getExtraS()).placeholder(R.drawable.icon_list_img).into(holder.fileIcon);
								}else if(!TextUtils.isEmpty(child.getTaskId()) && 1 == type){
									if(groupPosition == 4){
										Glide.with(context).load(child.getExtraS()).placeholder(R.drawable.icon_list_img).into(holder.fileIcon);
									}else{
										Glide.with(context).load(child.getFileDir()).placeholder(R.drawable.icon_list_img).into(holder.fileIcon);
									}
								}
							}else if(FileTypeUtil.isVideo(fileIconType)){
								holder.fileIcon.setImageResource(R.drawable.list_icon_video);
								if(!TextUtils.isEmpty(child.getTaskId()) && 5 == type){
									Glide.with(context).load(child.getExtraS()).placeholder(R.drawable.list_icon_video).into(holder.fileIcon);
								}else if(!TextUtils.isEmpty(child.getTaskId()) && 1 == type){
									if(groupPosition == 4) {
										Glide.with(context).load(child.getFileDir()).placeholder(R.drawable.icon_list_img).into(holder.fileIcon);
									}else{
										Glide.with(context).load(child.getFileDir()).placeholder(R.drawable.icon_list_img).into(holder.fileIcon);
									}
								}
							}else if(FileTypeUtil.isMusic(fileIconType)){
								holder.fileIcon.setImageResource(R.drawable.list_icon_music);
							}else if(fileIconType.equals(".doc") || fileIconType.equals(".docx")){
								holder.fileIcon.setImageResource(R.drawable.list_icon_doc);
							}else if(fileIconType.equals(".ppt") || fileIconType.equals(".pptx")){
								holder.fileIcon.setImageResource(R.drawable.list_icon_ppt);
							}else if(fileIconType.equals(".xls") || fileIconType.equals(".xlsx")){
								holder.fileIcon.setImageResource(R.drawable.list_icon_xls);
							}else{
								holder.fileIcon.setImageResource(R.drawable.icon_list_unknown);
							}
						}
					}

				}
			}
			/**
			 * set the cloud logo 0 is baidu 1 is tianyi 2 is he
			 */
			String logoType = child.getExtraT();
			// A non-empty value other than "0", "1" or "2" shows the logo view with whatever image
			// the recycled row last held.
			if(!TextUtils.isEmpty(logoType)){
				holder.cloudLogo.setVisibility(View.VISIBLE);
				if(logoType.equals("0")){
					holder.cloudLogo.setImageResource(R.drawable.list_icon_baidu);
				}else if(logoType.equals("1")){
					holder.cloudLogo.setImageResource(R.drawable.list_icon_tianyi);
				}else if(logoType.equals("2")){
					holder.cloudLogo.setImageResource(R.drawable.list_icon_he);
				}
				
			}else{
				holder.cloudLogo.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
