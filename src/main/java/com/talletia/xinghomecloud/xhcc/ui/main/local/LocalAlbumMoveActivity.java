/*
 * Lets the user pick a target face, or ask for a new one, and hands the choice back to the caller
 * as an activity result. onCreate starts a face search and builds a grid whose adapter is given
 * the faces list. processData later refills that list, with a placeholder "new face" entry in
 * front. Tapping a real face returns its id with type 0 at once. Tapping the placeholder opens the
 * rename screen, and when that screen returns data, the entered name is passed back with type 1.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Face;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.FaceListAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumMoveActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	static final String TAG = LocalAlbumMoveActivity.class.getSimpleName();

	FaceListAdapter adapter;

	private GridView gridView;
	List<Face> faces = new ArrayList<Face>();

	private LocalAlbumMoveHandler handler;
	private BackupManager request;
	int pendingIndex;

	Face newFace;

	private int count;

	// The first item is always the "new face" entry, followed by the loaded faces.
	void processData(ArrayList<Face> list) {
		LogEx.w(TAG, "processData");
		// Clearing first means each call replaces the shown list rather than extending it, so the
		// placeholder appears exactly once, at index 0.
		faces.clear();
		faces.add(newFace);
		faces.addAll(list);
		adapter.notifyDataSetChanged();
		adapter.resetScrolling();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_merge_dialog);
		setImmerse(this);
		setTitle(R.string.face_move_to);
		initBackButton(true,null);
		handler = new LocalAlbumMoveHandler(this);
		request = new BackupManager(LocalAlbumMoveActivity.class.getSimpleName(), handler);
		BackupManager.searchFacePhoto(0, "2", "", "0",
				AppUtils.prefixWithId(TAG));
		count = getIntent().getIntExtra("count", 0);
		// The placeholder carries only a display name; its id is never read, because position 0 is
		// routed to the rename branch in onItemClick.
		newFace = new Face();
		newFace.setFaceName(getString(R.string.face_new));

		gridView = (GridView) findViewById(R.id.gridvew_face_select);
		gridView.setOnItemClickListener(this);
		adapter = new FaceListAdapter(gridView, this, faces);
		gridView.setAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the placeholder put first by processData; any other position indexes
		// straight into faces.
		if (position != 0) {// 如果不是增加按钮，
			Intent intent = new Intent();
			intent.putExtra("face_id", faces.get(position).getFaceAttrCodeId());
			intent.putExtra("type", 0);
			setResult(RESULT_OK, intent);
			finish();

		} else {// 点击增加按钮
			Intent intent = new Intent(LocalAlbumMoveActivity.this, LocalAlbumFaceRenameActivity.class);
			intent.putExtra("source", 1);
			// Request code 108 is the one onActivityResult matches to read back the new face name.
			startActivityForResult(intent, 108);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the rename screen returns no data, this screen stays open and sets no result;
		// resultCode itself is not checked.
		if (data != null) {
			switch (requestCode) {
			case 108:
				String face_name = data.getStringExtra("face_name");
				Intent intent = new Intent();
				intent.putExtra("face_name", face_name);
				intent.putExtra("type", 1);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
}
