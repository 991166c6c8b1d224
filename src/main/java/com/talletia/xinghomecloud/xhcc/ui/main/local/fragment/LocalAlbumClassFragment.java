/*
 * Shows a list of photo categories and opens the matching category activity when one is tapped.
 * onCreateView reads three feature flags from ClientConfig and starts the category search through
 * BackupManager. processData takes a category list, drops the face and place entries that the
 * current box type or config does not allow, and refreshes the adapter. When a category activity
 * returns with type 1 or 2, the result goes up to the hosting activity and the category search
 * runs again.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderSelection;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFaceActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFromActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPlaceActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumStarActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.DirectoryAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.PhotoLoadListener;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//相册分类
public class LocalAlbumClassFragment extends BaseAlbumFragment implements AdapterView.OnItemClickListener,
		PhotoLoadListener {

	/**
	 * Given to BackupManager as the callback target for the category search.
	 */
	private  LocalAlbumClassHandler presenter;
	BackupManager dataLoader;
	ListView listView;

	static final String TAG = LocalAlbumClassFragment.class.getSimpleName();
	TextView emptyView;
	DirectoryAdapter adapter;
	boolean hc100Model;
	boolean placeEnabled;
	boolean m2hModel;
	/**
	 * Backing list shared with the adapter: processData edits it in place and then notifies the
	 * adapter, so it must not be swapped for a new list.
	 */
	List<FolderSelection> items = new ArrayList<>();

	// 根据盒子型号和配置过滤分类项后刷新列表
	void processData(ArrayList<FolderSelection> list) {
		items.clear();
		items.addAll(list);
		// Box types 0 and 2 keep face entries only when hc100Model is true, and types 1, 3 and 4
		// only when m2hModel is true; any other type keeps them. For example, box type 3 with
		// m2hModel false removes every entry whose getFileCount is 1.
		int boxType = AppUtils.getLastBoxType();
		LogEx.w(TAG, "processData boxtype:" + boxType);
		if (boxType == 0) {
			LogEx.w(TAG, "processData HC100_MODEL:" + hc100Model);
			if (!hc100Model) {
				Iterator<FolderSelection> iterator = items.iterator();
				while (iterator.hasNext()) {
					if (1 == iterator.next().getFileCount()) {
						iterator.remove();
					}
				}
			}
		} else if (boxType == 1 || boxType == 3 || boxType == 4) {
			LogEx.w(TAG, "processData M2H_MODEL:" + m2hModel);
			if (!m2hModel) {
				Iterator<FolderSelection> iterator = items.iterator();
				while (iterator.hasNext()) {
					if (1 == iterator.next().getFileCount()) {
						iterator.remove();
					}
				}
			}
		} else if (boxType == 2) {
			LogEx.w(TAG, "processData CUSTOM_MODEL:" + hc100Model);
			if (!hc100Model) {
				Iterator<FolderSelection> iterator = items.iterator();
				while (iterator.hasNext()) {
					if (1 == iterator.next().getFileCount()) {
						iterator.remove();
					}
				}
			}
		}
		// Place entries, code 2, are removed whenever placeEnabled is false, whatever the box
		// type.
		if (!placeEnabled) {
			Iterator<FolderSelection> iterator = items.iterator();
			while (iterator.hasNext()) {
				if (2 == iterator.next().getFileCount()) {
					iterator.remove();
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
		LogEx.d(TAG, "LocalAlbumClassFragment onCreateView");
		View root = paramLayoutInflater.inflate(R.layout.view_local_album_class_fragment, paramViewGroup, false);
		emptyView = (TextView) root.findViewById(R.id.local_class_no_content_img);
		listView = (ListView) root.findViewById(R.id.class_list);
		adapter = new DirectoryAdapter(this.getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		presenter = new LocalAlbumClassHandler(this);
		dataLoader = new BackupManager(TAG, presenter);
		// The flags are set before the search starts, so the filtering in processData uses these
		// values.
		hc100Model = ClientConfig.isNeedUpgrade();
		placeEnabled = ClientConfig.isNeedLogin();
		m2hModel = ClientConfig.isSupportFeature();
		BackupManager.searchPhotoAssort();
		return root;
	}

	@Override
	public void processItemClick(Photo item, int position) {

	}

	@Override
	public void processItemSelect(Photo item) {

	}

	@Override
	public final void onPhotosLoaded(List<Photo> items, boolean isNotify) {

		// Only a load flagged for notification repeats the category search; the loaded photos are
		// not used here.
		if (isNotify) {
			BackupManager.searchPhotoAssort();
		}

	}

	/**
	/*参数1：接收侧调用startActivityForResult时的requestCode；
	/*参数2：发送侧setResult设置的resultCode；
	/*参数3：接受侧返回的intent对象，通过该对象可以获取发送侧返回的所有数据；
	*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogEx.d(TAG, "onActivityResult:" + requestCode);
		// A category activity that closed without a result intent leaves the host activity
		// untouched.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case 6:
			case 7:
			case 8:
			case 9:
			case 10: {
				// Type 1 passes a from_download marker and type 2 a from_exupload marker, each as
				// RESULT_OK to the host activity, and then the categories reload; any other type,
				// including the default 0, does nothing.
				final int type = data.getIntExtra("type", 0);
				LogEx.w(TAG, "onActivityResult :" + type);
				Intent intent= new Intent();
				if (1 == type) {
					intent.putExtra("from_download", "from_download");
					intent.putExtra("type", 1);
					this.getActivity().setResult(Activity.RESULT_OK, intent);
					BackupManager.searchPhotoAssort();
				} else if (2 == type) {
					intent.putExtra("from_exupload", "from_exupload");
					intent.putExtra("type", 2);
					this.getActivity().setResult(Activity.RESULT_OK, intent);
					BackupManager.searchPhotoAssort();
				}
				break;
			}
		}
	}

	/**
	 * item点击事件监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Intent intent = null;
		// getFileCount selects the category here, not a count: 1 face, 2 place, 3
		// LocalAlbumStarActivity, 4 folder, 5 source. Each uses its own request code from 6 to 10,
		// which onActivityResult handles; any other value opens nothing.
		final FolderSelection photo = items.get(paramInt);
		if (photo != null) {
			if (1 == photo.getFileCount()) {
				// 人脸
				intent = new Intent(this.getActivity(), LocalAlbumFaceActivity.class);
				this.startActivityForResult(intent, 6);
			} else if (2 == photo.getFileCount() 
					) {
				// 地点
				intent = new Intent(this.getActivity(),LocalAlbumPlaceActivity.class);
				this.startActivityForResult(intent, 10);
			} else if (3 == photo.getFileCount()) {
				intent = new Intent(this.getActivity(),LocalAlbumStarActivity.class);
				this.startActivityForResult(intent, 7);
			} else if (4 == photo.getFileCount()) {
				// 文件夹
				intent = new Intent(this.getActivity(),LocalAlbumFolderActivity.class);
				this.startActivityForResult(intent, 8);
			} else if (5 == photo.getFileCount()) {
				// 来源
				intent = new Intent(this.getActivity(),LocalAlbumFromActivity.class);
				this.startActivityForResult(intent, 9);
			}
		}
	}
}
