/*
 * Shows ignored faces in a pull-to-refresh grid where a long press enters selection mode, and the
 * selected faces can be restored, ignored again or previewed in a merge popup. Faces arrive page
 * by page from BackupManager.searchFacePhoto, and package-level static helpers let code outside
 * the activity feed pages into faceList, reset the page index and raise flags that make the next
 * update wipe the grid. faceList is shared with FaceListAdapter, and selection is held in three
 * places side by side: each Face's selected field, the adapter's selected list copied into
 * selectedFaces, and the selectedCount counter. Tapping a face outside selection mode opens its
 * detail screen, whose download or upload result closes this activity.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Face;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListener;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.FaceListAdapter;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumIgnoreFaceActivity extends CustomTitleActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshListener {
    static final String tag = LocalAlbumIgnoreFaceActivity.class
            .getSimpleName();
    private GridView gridView;
    FaceListAdapter faceAdapter;
    private LocalAlbumIgnoreFaceHandler faceCallback;
    BackupManager faceLoader;

    /**
     * Counts selections made through toggleSelection and the select-all and cancel modes; the
     * title shows selectedFaces.size(), while the select-all decision uses this counter.
     */
    private int selectedCount = 0;
    /**
     * Starts at 1 for the first request; reloadFaces sets it to 0 and resetPageIndex sets it back
     * to 1.
     */
    int pageIndex = 1;
    boolean selectAllFlag = false;
    boolean clearHistoryFlag = false;
    private GridView selectedGrid;
    PullToRefreshGridView pullRefreshGridView;
    List<Face> faceList = new ArrayList<Face>();
    TextView noContentView;
    List<Face> selectedFaces = new ArrayList<Face>();
    List<Face> newFaces = new ArrayList<>();
    String sortType;

    boolean restoreFlag = false;
    boolean ignoreFlag = false;
    private FaceListAdapter selectedAdapter;
    private String selectedCountFormat;
    int totalCount;
    /**
     * At 0, updateFaceList replaces faceList with the loaded page; any other value makes it append
     * only the new faces. reloadFaces sets 0 and onRefresh sets 1.
     */
    int refreshMode = 0;

    private CommonDialog bottomPopup;

    /**
     * Returns the value it sets so a caller can reset the index and use the result in one
     * expression.
     */
    static int resetPageIndex(LocalAlbumIgnoreFaceActivity activity) {
        activity.pageIndex = 1;
        return 1;
    }

    // Replaces (refreshMode 0) or extends the shown faces with the loaded ones; a pending clear, restore or ignore empties the lists first
    static void updateFaceList(LocalAlbumIgnoreFaceActivity activity, ArrayList list) {
        activity.sortType = activity.sharedPreferences.getString("face_album_sort_type", "2");
        activity.pullRefreshGridView.onRefreshComplete();
        activity.selectedFaces = activity.faceAdapter.getSelectedList();
        activity.newFaces.clear();
        // Each of the three flags is reset here, so one setter call affects only the next update,
        // and select-all is switched off along with them.
        if (activity.clearHistoryFlag || activity.restoreFlag || activity.ignoreFlag) {
            activity.faceList.clear();
            activity.selectedFaces.clear();
            activity.clearHistoryFlag = false;
            activity.restoreFlag = false;
            activity.ignoreFlag = false;
            activity.selectAllFlag = false;
        }
        int size = activity.faceList.size();
        // Only the last ten faces are checked for duplicates: with 1000 faces shown, faces 990 to
        // 999 form the window. Because subList is a view, faceList is left alone until the loop
        // ends.
        List<Face> lastFaces = size > 10 ? activity.faceList.subList(size - 10, size) : activity.faceList;
        int count = list.size();
        for (int index = 0; index < count; index++) {
            Face face = (Face) list.get(index);
            if (face != null && !lastFaces.contains(face)) {
                activity.newFaces.add(face);
                // Faces outside the window take on the select-all state; with select-all off they
                // are cleared and dropped from selectedFaces.
                if (activity.selectAllFlag) {
                    face.selected = true;
                    if (!activity.selectedFaces.contains(face)) {
                        activity.selectedFaces.add(face);
                    }
                } else {
                    face.selected = false;
                    if (activity.selectedFaces.contains(face)) {
                        activity.selectedFaces.remove(face);
                    }
                }
            }
        }
        // In mode 0 the whole incoming list is copied, including nulls and window matches, so
        // there the window only decides which faces had their selected field set; in mode 1 only
        // the filtered newFaces are appended.
        if (activity.refreshMode == 0) {
            activity.faceList.clear();
            activity.faceList.addAll(list);
        } else {
            activity.faceList.addAll(activity.newFaces);
        }
        activity.faceAdapter.notifyDataSetChanged();
        activity.faceAdapter.resetScrolling();
        // Pull-to-load is switched on again after every update.
        activity.pullRefreshGridView.setPullLoadEnabled(true);
    }

    /**
     * Each flag setter returns true so it can be used in an expression; the flag takes effect in
     * the next updateFaceList.
     */
    static boolean setClearHistoryFlag(LocalAlbumIgnoreFaceActivity activity) {
        activity.clearHistoryFlag = true;
        return true;
    }

    static boolean setRestoreFlag(LocalAlbumIgnoreFaceActivity activity) {
        activity.restoreFlag = true;
        return true;
    }

    static boolean setIgnoreFlag(LocalAlbumIgnoreFaceActivity activity) {
        activity.ignoreFlag = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_ignore_album_face);
        setImmerse(this);
        setTitle(R.string.face_ignore_face);
        initBackButton(true, null);
        // The title bar and bottom bar ids are handed to the base class with TYPE_FACE;
        // mBottomLayout and the title views used later are inherited from it.
        setTitleListener(TYPE_FACE, R.id.local_album_face_title_bar,
                R.id.local_album_ignore_face_bottom);
        sharedPreferences = AppUtils.getDefaultPreferences();
        selectedCountFormat = getResources().getString(
                R.string.text_local_album_selected_count);

        noContentView = (TextView) findViewById(R.id.local_album_face_no_content_img);
        pullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.local_album_face_list);
        pullRefreshGridView.setPullToRefreshListener(this);
        gridView = pullRefreshGridView.getRefreshableView();
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        faceAdapter = new FaceListAdapter(gridView, this, faceList);
        gridView.setAdapter(faceAdapter);
        // The bottom dialog is built once here, and mergeFace later fills its grid with the
        // selected faces.
        bottomPopup = new CommonDialog(this);
        bottomPopup.setContentView(R.layout.view_merge_dialog);
        selectedGrid = (GridView) bottomPopup.findViewById(R.id.gridvew_face_select);

        faceCallback = new LocalAlbumIgnoreFaceHandler(this);
        faceLoader = new BackupManager(
                LocalAlbumIgnoreFaceActivity.class.getSimpleName(),
                faceCallback);
        // The face screens read the same sort preference key as the folder screens but default to
        // "2".
        sortType = sharedPreferences.getString("face_album_sort_type", "2");
        showProgress();
        BackupManager.searchFacePhoto(pageIndex, sortType, "", "1",
                AppUtils.prefixWithId(tag));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Does nothing while any face is selected, so a reload never drops a selection in progress;
     * otherwise it requests page 0 in replace mode.
     */
    public final void reloadFaces() {
        if (selectedFaces.size() > 0) {
            return;
        }
        pageIndex = 0;
        refreshMode = 0;

        sortType = sharedPreferences.getString("face_album_sort_type", "2");
        BackupManager.searchFacePhoto(pageIndex, sortType, "", "1",
                AppUtils.prefixWithId(tag));

    }

    @Override
    public void onLoadMore() {
        // Loading more goes through reloadFaces, which restarts from page 0 and replaces the grid.
        reloadFaces();
    }

    @Override
    public void onRefresh() {

        if (selectedFaces.size() > 0) {
            return;
        }

        refreshMode = 1;
        // A next page is requested only when the face count is a positive multiple of 1000: with
        // 2000 faces pageIndex goes up and the next page is fetched, while with 0 or 1500 faces
        // the end text is shown and the refresh stops.
        if (faceList.size() <= 0 || faceList.size() % 1000 != 0) {
            pullRefreshGridView.setLoadEndText(getResources().getString(R.string.pull_to_refresh_load_end));
            pullRefreshGridView.onRefreshComplete();
            return;
        }
        pageIndex++;

        sortType = sharedPreferences.getString("face_album_sort_type", "2");
        BackupManager.searchFacePhoto(pageIndex, sortType, "", "1",
                AppUtils.prefixWithId(tag));

    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen at once, without leaving selection mode first.
        LogEx.w(tag, "on back");
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Item views without the select button are ignored.
        ImageView selectedBtn = (ImageView) view.findViewById(R.id.face_select_btn);
        if (selectedBtn == null) {
            return;
        }

        // A hidden select button means selection is off, so a tap opens the face's detail screen
        // instead of toggling the face.
        if (selectedBtn.getVisibility() == View.GONE) {
            Face face = (Face) faceAdapter.getItem(i);
            if (face == null) {
                return;
            }

            Intent intent = new Intent(this, LocalAlbumFaceDetailActivity.class);
            intent.putExtra("face", face);
            intent.putExtra("srctype", 1);
            // Request code 6 is matched in onActivityResult; srctype 1 is sent along with the
            // face.
            startActivityForResult(intent, 6);

            return;
        }

        // With the select button visible, the tap toggles the face instead of opening it.
        toggleSelection(i);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int i, long l) {
        // Once in select mode a long press is consumed and does nothing; returning true keeps the
        // click handler from also running.
        if (faceAdapter.selectMode) {
            return true;
        }

        // Switches the title bar to cancel and select-all before selecting the pressed face; with
        // an empty faceList only the bars change.
        mBottomLayout.setVisibility(View.VISIBLE);
        getBackView().setVisibility(View.GONE);
        getBackTextView().setVisibility(View.VISIBLE);
        getBackTextView().setText(getString(R.string.btn_cancel));
        getRightLayout().setVisibility(View.VISIBLE);
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText(
                getString(R.string.text_local_video_edit_select_all));

        if (faceList.size() > 0) {
            faceAdapter.selectMode = true;
            toggleSelection(i);
            faceAdapter.notifyDataSetChanged();
        }

        return true;
    }

    private void toggleSelection(int i) {
        // selectedFaces is refreshed from the adapter first, so the add and remove below act on
        // the adapter's current selection.
        selectedFaces = faceAdapter.getSelectedList();
        Face face = faceList.get(i);
        if (face == null) {
            return;
        }

        face.selected = !face.selected;
        faceAdapter.notifyDataSetChanged();

        // The counter moves only when list membership actually changes, so toggling a face that is
        // already in the list leaves the counter alone.
        if (face.selected) {
            if (!selectedFaces.contains(face)) {
                selectedFaces.add(face);
                selectedCount += 1;
            }
        } else {
            if (selectedFaces.contains(face)) {
                selectedFaces.remove(face);
                selectedCount -= 1;
            }
        }
        setTitle(String.format(selectedCountFormat, selectedFaces.size()));

        // Example: with three faces, selecting two keeps the select-all label; selecting the third
        // makes the counter equal faceList.size(), sets selectAllFlag and switches the label to
        // select-nothing.
        if (selectedCount == faceList.size()) {
            selectAllFlag = true;
            mRightTitle.setText(getString(R.string.text_select_nothing));
        } else {
            selectAllFlag = false;
            mRightTitle
                    .setText(getString(R.string.text_local_video_edit_select_all));
        }

        // While the counter is positive the bottom bar is shown and both its views are updated
        // with true; at zero they are updated with false, but the bar stays visible.
        if (selectedCount > 0) {
            mBottomLayout.setVisibility(View.VISIBLE);
            updateRestoreView(true);
            updateIDeleteView(true);
        } else {
            updateRestoreView(false);
            updateIDeleteView(false);
        }

    }

    @Override
    protected void enterEditMode() {
    }

    @Override
    protected boolean canSelect() {
        return false;
    }

    @Override
    public void restoreFace() {

        // With nothing selected, no request is made.
        if (selectedFaces.isEmpty()) {
            return;
        }

        showProgress();
        // Each selected face contributes its attribute code id, in selection order.
        List<String> aidList = new ArrayList<String>();
        for (int i = 0; i < selectedFaces.size(); i++) {
            aidList.add(selectedFaces.get(i).getFaceAttrCodeId());
        }
        BackupManager.restoreFace(aidList);
    }

    @Override
    protected void enterExitMode() {
        // Leaves selection mode: restores the title, swaps the cancel text back for the back
        // image, hides the select-all text and the bottom bar, and clears the selection through
        // the adapter and the counter.
        setTitle(R.string.face_ignore_face);
        mLeftTitle.setVisibility(View.GONE);
        mLeftImage.setVisibility(View.VISIBLE);
        mRightTitle.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        selectedCount = 0;
        faceAdapter.selectMode = false;
        faceAdapter.setAllSelected(false);
        faceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void enterAllSelectMode() {

        // Does nothing on an empty grid; otherwise it selects every face through the adapter and
        // sets the counter to faceList.size() without changing selectedFaces.
        if (faceList.isEmpty()) {
            return;
        }

        updateRestoreView(true);
        faceAdapter.selectMode = true;
        faceAdapter.setAllSelected(true);
        faceAdapter.notifyDataSetChanged();
        selectAllFlag = true;
        selectedCount = faceList.size();
        setTitle(String.format(selectedCountFormat, selectedCount));
    }

    @Override
    protected void enterAllCancelMode() {
        if (faceList.isEmpty()) {
            return;
        }
        updateRestoreView(false);
        // Selection mode stays on, so the select buttons remain visible with nothing selected.
        faceAdapter.selectMode = true;
        faceAdapter.setAllSelected(false);
        faceAdapter.notifyDataSetChanged();
        selectAllFlag = false;
        selectedCount = 0;
        setTitle(String.format(selectedCountFormat, selectedCount));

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
    protected void ignoreFace() {

        if (selectedFaces.isEmpty()) {
            return;
        }

        showProgress();
        // Collects ids the same way as restoreFace but sends them to BackupManager.ignoreFace.
        List<String> aidList = new ArrayList<String>();
        for (int i = 0; i < selectedFaces.size(); i++) {
            aidList.add(selectedFaces.get(i).getFaceAttrCodeId());
        }
        BackupManager.ignoreFace(aidList);
    }

    @Override
    protected void mergeFace() {

        int maxCount;

        if (selectedFaces.isEmpty()) {
            return;
        }

        // The popup grid gets a new adapter over selectedFaces each time, so it shows the
        // selection as it stands when merge is pressed.
        selectedAdapter = new FaceListAdapter(selectedGrid, this, selectedFaces);
        selectedGrid.setAdapter(selectedAdapter);

        GridView gridView = selectedGrid;
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter != null) {
            int count = listAdapter.getCount();
            // The height covers at most six faces, measuring one item per row of three: with 5
            // selected, items 0 and 3 are measured and their heights summed; with 2 selected, only
            // item 0 is.
            maxCount = count > 6 ? 6 : count;
            int totalHeight = 0;

            for (int i = 0; i < maxCount; i += 3) {//根据最后数据的项目项确认高度
                View listItem = listAdapter.getView(i, null, gridView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // The cast below requires the grid's layout params to be margin params; a 20 px top
            // margin is set on them.
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight;
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 20, 0, 0);
            gridView.setLayoutParams(params);
        }

        bottomPopup.showAtBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without data nothing happens, not even a reload.
        if (data == null) {
            return;
        }

        switch (requestCode) {

            case 6:
                int type = data.getIntExtra("type", 0);
                LogEx.w(tag, "onActivityResult tupe:" + type);
                // Types 1 and 2 pass a marker result to the caller and close this screen; any
                // other type reloads the faces, and reloadFaces skips the reload while a selection
                // exists.
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    intent.putExtra("type", 1);
                    this.setResult(RESULT_OK, intent);
                    this.finish();

                } else if (type == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("from_exupload", "from_exupload");
                    intent.putExtra("type", 2);
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                } else {
                    reloadFaces();
                }
                break;
        }
    }

    @Override
    protected void clearAll() {

    }

    @Override
    protected void sortupload() {

    }

    @Override
    protected void sortfilename() {

    }
}
