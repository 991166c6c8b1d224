/*
 * Lists albums returned by BackupManager.searchPlacePhoto in a pull-to-refresh list and opens a
 * folder detail screen for the tapped entry. onCreate runs the first search with offset and the
 * sort type saved in preferences. refreshData replaces items with a reply. loadMoreData appends
 * only entries not found among the last ten and syncs their selection flags with selectAll. The
 * edit, select, sort, delete and transfer hooks from CustomTitleActivity are empty, and canSelect
 * returns false. A detail result of type 1 or 2 is relayed to this screen's caller.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.PhoneFolderAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumPlaceActivity extends CustomTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshListener {

	static final String TAG = LocalAlbumPlaceActivity.class.getSimpleName();

	PullToRefreshListView pullToRefreshList;
	private ListView listView;

	TextView noContentView;
	private LocalAlbumPlaceHandler handler;

	BackupManager request;

	PhoneFolderAdapter adapter;

	int offset = 0;
	String sortType;

	/**
	 * Ends the pull animation and swaps in the whole reply; unlike loadMoreData it touches neither
	 * selection flags nor selectedList.
	 */
	void refreshData(ArrayList<HcFile> list) {
		pullToRefreshList.stopRefresh();
		items.clear();
		items.addAll(list);
		adapter.notifyDataSetChanged();
	}

	void loadMoreData(ArrayList<HcFile> list) {
		sortType = sharedPreferences.getString("face_album_sort_type", "0");
		pullToRefreshList.stopRefresh();
		// selectedList is taken from the adapter before the loop, so the flag changes below are
		// recorded in the list the adapter returned.
		selectedList = adapter.getSelectedList();
		newItems.clear();
		int size = items.size();
		// only the last page is checked for duplicates
		List<HcFile> lastItems = size > 10 ? items.subList(size - 10, size) : items;
		int count = list.size();
		for (int index = 0; index < count; index++) {
			HcFile file = list.get(index);
			// Null entries are skipped. In select-all mode each new file is flagged and added to
			// selectedList once; otherwise it is unflagged and removed from selectedList.
			if (file != null && !lastItems.contains(file)) {
				newItems.add(file);
				if (selectAll) {
					file.setIsSelected(true);
					if (!selectedList.contains(file)) {
						selectedList.add(file);
					}
				} else {
					file.setIsSelected(false);
					if (selectedList.contains(file)) {
						selectedList.remove(file);
					}
				}
			}
		}
		// New files are gathered in newItems and added only after the loop, because lastItems may
		// be a subList view of items, and changing items while that view is in use would break it.
		items.addAll(newItems);
		adapter.notifyDataSetChanged();
		// Load-more is switched on only here; onCreate starts with it disabled, and refreshData
		// does not enable it.
		pullToRefreshList.setLoadMoreEnabled(true);
	}

	@Override
	protected void enterEditMode() {
	}

	@Override
	protected boolean canSelect() {
		return false;
	}

	@Override
	protected void enterExitMode() {
	}

	@Override
	protected void enterAllSelectMode() {
	}

	@Override
	protected void enterAllCancelMode() {
	}

	@Override
	protected void send2Tv() {
	}

	@Override
	protected void delete() {
	}

	@Override
	protected void download() {
	}

	@Override
	protected void sortupload() {
	}

	@Override
	protected void sortfilename() {
	}

	@Override
	protected void clearAll() {
	}

	@Override
	protected void ignoreFace() {
	}

	@Override
	protected void mergeFace() {
	}

	boolean selectAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album_folder);
		setImmerse(this);// 设置状态栏透明
		setTitle(R.string.face_place);
		initBackButton(true,null);
		sharedPreferences = AppUtils.getDefaultPreferences();
		noContentView = (TextView) findViewById(R.id.local_album_folder_no_content_img);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.local_album_folder_list);
		// Load-more stays off until a first loadMoreData call enables it.
		pullToRefreshList.setLoadMoreEnabled(false);
		pullToRefreshList.setPullToRefreshListener(this);
		listView = pullToRefreshList.getRefreshableView();
		listView.setOnItemClickListener(this);
		adapter = new PhoneFolderAdapter(listView, this, items);
		listView.setAdapter(adapter);
		sortType = sharedPreferences.getString("face_album_sort_type", "0");
		handler = new LocalAlbumPlaceHandler(this);
		request = new BackupManager(TAG, handler);
		showProgress();
		BackupManager.searchPlacePhoto(offset, sortType, "");
		StatService.onEvent(this, "Remote_Album_Addr", TAG);
	}

	boolean isRefreshing = false;
	List<HcFile> items = new ArrayList<HcFile>();
	List<HcFile> selectedList = new ArrayList<HcFile>();
	List<HcFile> newItems = new ArrayList<HcFile>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail screen gets type 8 and the file itself, under request code 10, which
		// onActivityResult matches.
		HcFile file = items.get(position);
		if (file != null) {
			Intent intent = new Intent(LocalAlbumPlaceActivity.this, LocalAlbumFolderDetailActivity.class);
			intent.putExtra("type", 8);
			intent.putExtra("hcfile", file);
			startActivityForResult(intent, 10);
		}

	}

	@Override
	public void onLoadMore() {
		sortType = sharedPreferences.getString("face_album_sort_type", "0");
		BackupManager.searchPlacePhoto(offset, sortType, "");
	}

	@Override
	public void onRefresh() {
		sortType = sharedPreferences.getString("face_album_sort_type", "0");
		BackupManager.searchPlacePhoto(offset, sortType, "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null) {
			// Releases the BackupManager created in onCreate, which holds this screen's handler.
			request.release();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogEx.d(TAG, "data:" + data);
		LogEx.d(TAG, "requescode:" + requestCode);

		if (data != null) {
			switch (requestCode) {
			case 10:
				// Type 1 sets a result carrying from_download, and type 2 one carrying
				// from_exupload. Any other type, or null data, sets nothing. The screen does not
				// finish here, so the result reaches the caller only when the user leaves.
				int tupe = data.getIntExtra("type", 0);
				LogEx.w(TAG, "onActivityResult tupe:" + tupe);
				if (tupe == 1) {
					Intent intent = new Intent();
					intent.putExtra("from_download", "from_download");
					intent.putExtra("type", 1);
					setResult(Activity.RESULT_OK, intent);
				} else if (tupe == 2) {
					Intent intent = new Intent();
					intent.putExtra("from_exupload", "from_exupload");
					intent.putExtra("type", 2);
					setResult(Activity.RESULT_OK, intent);
				}
				break;
			default:

				break;
			}
		}
	}
}
