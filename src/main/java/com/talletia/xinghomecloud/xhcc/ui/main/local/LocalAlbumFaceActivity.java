/*
 * Shows the box's face clusters in a pull-to-refresh grid and lets the user open, select, merge or
 * ignore them. Each request goes through BackupManager.searchFacePhoto with a page index and a
 * sort type read from preferences. processData then either rebuilds or extends the faces list that
 * was handed to the adapter, and appends a placeholder entry that opens the ignored-faces screen.
 * A long press enters select mode, after which taps toggle selection, and selectedFaces,
 * selectedCount and allSelected drive the title and the combine and ignore buttons. While anything
 * is selected, reloads and paging requests are skipped.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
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

/**
 * 人脸聚类
 */
public class LocalAlbumFaceActivity extends CustomTitleActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListener
{
    static final String TAG = LocalAlbumFaceActivity.class.getSimpleName();

    private GridView gridView;

    /**
     * Wraps gridView; its pull-to-load callback reaches onRefresh, and processData calls
     * onRefreshComplete on it.
     */
    PullToRefreshGridView pullRefreshGridView;

    /**
     * Built over the faces list itself, so processData changes that list in place and then calls
     * notifyDataSetChanged instead of assigning a new list.
     */
    FaceListAdapter adapter;

    BackupManager dataRequest;

    private FaceActivityHandler dataHandler;

    /**
     * Entries shown in the grid, in display order, with ignoreEntry last whenever showIgnoreEntry
     * is true.
     */
    List<Face> faces = new ArrayList<Face>();

    /**
     * Reassigned from adapter.getSelectedList() in processData and toggleFaceSelection; while it
     * is non-empty, loadFaces and onRefresh return without requesting.
     */
    List<Face> selectedFaces = new ArrayList<Face>();

    /**
     * Faces from the latest reply that were not found among the last ten current entries; in
     * append mode only these are added.
     */
    List<Face> newFaces = new ArrayList<Face>();

    /**
     * Kept apart from selectedFaces.size(): toggleFaceSelection changes it by one,
     * enterAllSelectMode sets it from faces.size(), and enterExitMode and enterAllCancelMode zero
     * it. It feeds the combine and ignore dialog messages.
     */
    private int selectedCount = 0;

    private String selectedCountFormat;

    /**
     * Starts at 1, which is the page onCreate asks for; loadFaces and resetData set it to 0, and
     * onRefresh increments it before asking for the next page.
     */
    int pageIndex = 1;

    /**
     * When true, processData adds faces newly arriving in a reply to selectedFaces, so select-all
     * also covers them; when false, it removes them.
     */
    boolean allSelected = false;

    /**
     * Each of these three flags makes the next processData drop the current list and selection
     * before merging the reply, and processData then clears all three.
     */
    boolean reloadPending = false;

    boolean sortChanged = false;
    
    boolean faceChanged = false;
    
    CommonDialog combineDialog;

    CommonDialog ignoreDialog;
    
    /**
     * Placeholder Face named with the face_ignore_face string; onItemClick recognises it by that
     * name rather than by identity.
     */
    Face ignoreEntry;

    boolean showIgnoreEntry = true;

    int extraCount;

    /**
     * Read from preferences key face_album_sort_type, defaulting to "2", and re-read before each
     * request and in processData.
     */
    String sortType;

    /**
     * 0 makes processData replace the whole list with the reply; any other value appends only the
     * new faces. loadFaces sets it to 0 and onRefresh sets it to 1.
     */
    int loadMode = 0;
    
    TextView noContentView;

    // 处理服务端返回的人脸列表，loadMode为0时整体替换，否则追加新增的人脸
    void processData(ArrayList<Face> list)
    {
        // The refresh is completed and the adapter's selection is fetched before any reset, so a
        // reset clears the adapter's current selection list.
        sortType = sharedPreferences.getString("face_album_sort_type", "2");
        pullRefreshGridView.onRefreshComplete();
        selectedFaces = adapter.getSelectedList();
        newFaces.clear();
        if (reloadPending || sortChanged || faceChanged)
        {
            faces.clear();
            selectedFaces.clear();
            reloadPending = false;
            sortChanged = false;
            faceChanged = false;
            allSelected = false;
        }

        int size = faces.size();
        // Only the last ten entries are checked for duplicates. For example, with 25 current
        // faces, indices 15 to 24 are compared and earlier matches count as new. Matching relies
        // on Face.equals.
        List<Face> lastFaces = size > 10 ? faces.subList(size - 10, size) : faces;
        for (int i = 0; i < list.size(); i++)
        {
            Face face = list.get(i);
            if (face != null && !lastFaces.contains(face))
            {
                newFaces.add(face);
                // A face counted as new loses its own selected flag; its membership in
                // selectedFaces then follows allSelected.
                face.selected = false;
                if (allSelected)
                {
                    if (!selectedFaces.contains(face))
                    {
                        selectedFaces.add(face);
                    }
                }
                else
                {
                    if (selectedFaces.contains(face))
                    {
                        selectedFaces.remove(face);
                    }
                }
            }
        }

        if (loadMode == 0)
        {
            LogEx.w(TAG, "processData faces: " + list.size());
            // lastFaces may be a subList view of faces, but it is no longer read after this clear.
            faces.clear();
            faces.addAll(list);
        }
        else
        {
            faces.remove(ignoreEntry);
            faces.addAll(newFaces);
        }

        if (showIgnoreEntry)
        {
            faces.add(ignoreEntry);
        }
        adapter.notifyDataSetChanged();
        adapter.resetScrolling();
        // Paging is re-enabled after every reply, including after onRefresh has shown the load-end
        // text.
        pullRefreshGridView.setPullLoadEnabled(true);
    }

    /**
     * The faces changed on the box: the next reply replaces the whole list, from the first page.
     */
    final void resetData()
    {
        pageIndex = 0;
        faceChanged = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_face);
        setImmerse(this);
        setTitle(R.string.face);
        initBackButton(true, null);
        // TYPE_FACE and the title and bottom bar ids are handed to the base class, which owns
        // mBottomLayout, mLeftTitle, mRightTitle and the select-all and cancel callbacks handled
        // below.
        setTitleListener(TYPE_FACE, R.id.local_album_face_title_bar, R.id.local_album_face_bottom);
        sharedPreferences = AppUtils.getDefaultPreferences();
        selectedCountFormat = getResources().getString(R.string.text_local_album_selected_count);
        noContentView = (TextView) findViewById(R.id.local_album_face_no_content_img);
        
        pullRefreshGridView = (PullToRefreshGridView)findViewById(R.id.local_album_face_list);
        pullRefreshGridView.setPullToRefreshListener(this);
        gridView = pullRefreshGridView.getRefreshableView();
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        adapter = new FaceListAdapter(gridView, this, faces);
        gridView.setAdapter(adapter);
        
        dataHandler = new FaceActivityHandler(this);
        // Constructed with this activity's handler, before the first search is sent.
        dataRequest = new BackupManager(LocalAlbumFaceActivity.class.getSimpleName(), dataHandler);
        sortType = sharedPreferences.getString("face_album_sort_type", "2");
        
        showProgress();
        ignoreEntry = new Face();
        ignoreEntry.setFaceName(getString(R.string.face_ignore_face));
        // This first request uses the initial page 1; onResume then calls loadFaces, which sends a
        // second request for page 0.
        BackupManager.searchFacePhoto(pageIndex, sortType, "","0", AppUtils.prefixWithId(TAG));
        StatService.onEvent(this, "Remote_Album_Face", TAG);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate and after every return from another screen, reloading from page 0
        // unless a selection is active.
        loadFaces();
    }
    
    @Override
    public void onLoadMore()
    {
        LogEx.w(TAG, "onLoadMore: " + pageIndex);
        // Despite the callback's name, this reloads the whole list rather than fetching another
        // page.
        loadFaces();
    }

    public final void loadFaces()
    {
        // Skipping here keeps a mode-0 reply from replacing the grid while the user has faces
        // selected.
        if (selectedFaces.size() > 0)
        {
            return;
        }

        loadMode = 0;
        pageIndex=0;
        sortType = sharedPreferences.getString("face_album_sort_type", "2");
        LogEx.w(TAG, "onLoadMore: " + pageIndex);
        BackupManager.searchFacePhoto(pageIndex, sortType, "","0", AppUtils.prefixWithId(TAG));
    }

    @Override
    public void onRefresh()
    {
        LogEx.w(TAG, "onRefresh: " + pageIndex);
        if (selectedFaces.size() > 0)
        {
            return;
        }

        // Any reply to this request is appended by processData rather than replacing the list.
        loadMode = 1;
        // Another page is requested only when the number of faces, not counting the ignore entry,
        // is a positive multiple of 1000, which is read as a full last page. For example, 1000 or
        // 2000 faces fetch the next page, while 1003 ends loading.
        int faceCount = faces.size() - (faces.contains(ignoreEntry) ? 1 : 0);
        if (faceCount > 0 && faceCount % 1000 == 0)
        {
            pageIndex++;
            sortType = sharedPreferences.getString("face_album_sort_type", "2");
            BackupManager.searchFacePhoto(pageIndex, sortType, "","0", AppUtils.prefixWithId(TAG));
        }
        else
        {
            // There is no further page, so the footer shows the load-end text and the pull is
            // closed without a request.
            pullRefreshGridView.setLoadEndText(getResources().getString(R.string.pull_to_refresh_load_end));
            pullRefreshGridView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ImageView selectBtn = (ImageView) view.findViewById(R.id.face_select_btn);
        if (selectBtn != null)
        {
            // A hidden select button means select mode is off, so a tap opens a screen; otherwise
            // the tap toggles selection.
            if (selectBtn.getVisibility() == View.GONE)
            {
                Face face = (Face) adapter.getItem(position);
                if(face != null)
                {
                    // Any face whose name equals the placeholder's string also opens the ignore
                    // list here.
                    if (!TextUtils.isEmpty(face.getFaceName()) && face.getFaceName().equals(getString(R.string.face_ignore_face)))
                    {
                        //忽略人脸入口
                        Intent intent = new Intent(LocalAlbumFaceActivity.this, LocalAlbumIgnoreFaceActivity.class);
                        // Request code 12 makes onActivityResult reload; enterExitMode leaves any
                        // select mode before leaving this screen.
                        startActivityForResult(intent, 12);
                        enterExitMode();
                    }
                    else
                    {
                        Intent intent = new Intent(this, LocalAlbumFaceDetailActivity.class);
                        intent.putExtra("face", face);
                        intent.putExtra("srctype", 0);
                        // Request code 6 lets onActivityResult pass a download or upload result on
                        // to this activity's caller.
                        startActivityForResult(intent, 6);
                    }
                }
            }
            else
            {
                toggleFaceSelection(position);
            }
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The title bar switches to cancel and select-all even when the list is empty; select mode
        // itself starts only when there is at least one entry.
        if (!adapter.selectMode)
        {
            mBottomLayout.setVisibility(View.VISIBLE);
    
            getBackView().setVisibility(View.GONE);
            getBackTextView().setVisibility(View.VISIBLE);
            getBackTextView().setText(getString(R.string.btn_cancel));
    
            getRightLayout().setVisibility(View.VISIBLE);
            getRightTextView().setVisibility(View.VISIBLE);
            getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));
            if (faces.size() > 0)
            {
                adapter.selectMode = true;
                toggleFaceSelection(position);
                adapter.notifyDataSetChanged();
            }
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
    
    /**
     * 合并弹出框
     */
    @Override
    public void createCombineDialog()
    {
        combineDialog = new CommonDialog(this);
        combineDialog.setTitle(R.string.text_clear_all);
        // The count comes from selectedCount, not from selectedFaces.size().
        combineDialog.setMessage(String.format(getString(R.string.face_combine_detail), selectedCount), 15);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 40, 0, 40);
        combineDialog.getContentView().setLayoutParams(p);
        combineDialog.setPositiveButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirming dismisses the dialog and then sends the merge for selectedFaces.
                combineDialog.dismiss();
                mergeFace();
            }
        });
        combineDialog.showAtBottom();
    }

    /**
     * 忽略弹出框
     */
    @Override
    public void createIgnoreDialog()
    {
        ignoreDialog = new CommonDialog(this);
        ignoreDialog.setTitle(R.string.text_clear_all);
        ignoreDialog.setMessage(String.format(getString(R.string.face_ignore_detail), selectedCount), 15);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 40, 0, 40);
        ignoreDialog.getContentView().setLayoutParams(p);
        ignoreDialog.setPositiveButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirming dismisses the dialog and then sends the ignore request for
                // selectedFaces.
                ignoreDialog.dismiss();
                ignoreFace();
            }
        });
        ignoreDialog.showAtBottom();
    }
    
    private void toggleFaceSelection(int position)
    {
        selectedFaces = adapter.getSelectedList();
        // position indexes faces directly, so the placeholder entry can be toggled like any other
        // face.
        Face face = faces.get(position);
        if (face != null)
        {
            face.selected = !face.selected;
            adapter.notifyDataSetChanged();
            if (face.selected)
            {
                // selectedCount changes only when list membership actually changes, which keeps
                // duplicate toggles from drifting the count.
                if (!selectedFaces.contains(face))
                {
                    selectedFaces.add(face);
                    selectedCount++;
                }
            }
            else
            {
                if (selectedFaces.contains(face))
                {
                    selectedFaces.remove(face);
                    selectedCount--;
                }
            }
            
            setTitle(String.format(selectedCountFormat, selectedFaces.size()));

            // faces.size() includes the placeholder when it is shown. For example, with 3 faces
            // plus the placeholder, selecting the 3 faces gives 3 against 4, and select-all stays
            // offered.
            if (selectedCount == faces.size())
            {
                allSelected = true;
                mRightTitle.setText(getString(R.string.text_select_nothing));
            }
            else
            {
                allSelected = false;
                mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            }
            
            if (selectedCount > 0)
            {
                mBottomLayout.setVisibility(View.VISIBLE);
                // Combining needs at least two selected faces, while ignoring works on one.
                if (selectedFaces.size() == 1)
                {
                    updateCombineView(false);
                    updateIgnoreView(true);
                }
                else
                {
                    updateCombineView(true);
                    updateIgnoreView(true);
                }
            }
            else
            {
                updateCombineView(false);
                updateIgnoreView(false);
            }
        }
    }
    
    @Override
    protected void enterEditMode()
    {
    }

    @Override
    protected boolean canSelect()
    {
        return false;
    }

    /**
     * 取消编辑模式
     */
    @Override
    protected void enterExitMode()
    {
        setTitle(R.string.face);
        mLeftTitle.setVisibility(View.GONE);
        mLeftImage.setVisibility(View.VISIBLE);
        mRightTitle.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        selectedCount = 0;
        // The adapter's flags are reset here; selectedFaces itself is not cleared by this method.
        adapter.selectMode = false;
        adapter.setAllSelected(false);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void enterAllSelectMode()
    {
        if (faces.isEmpty())
        {
            return;
        }
        else if (faces.size() == 1)
        {
            // A single entry cannot be combined, so only ignore is enabled.
            updateCombineView(false);
        }
        else
        {
            updateCombineView(true);
        }
        updateIgnoreView(true);
        adapter.selectMode = true;
        adapter.setAllSelected(true);
        adapter.notifyDataSetChanged();
        allSelected = true;
        selectedCount = faces.size();
        // The placeholder is left out of the count. For example, 5 entries including it give 4,
        // while a list holding only the placeholder still counts 1.
        if (faces.contains(ignoreEntry) && selectedCount > 1)
        {
            selectedCount--;
        }
        setTitle(String.format(selectedCountFormat, selectedCount));
    }  
    
    @Override
    protected void enterAllCancelMode()
    {
        if (faces.isEmpty())
        {
            return;
        }
        
        updateCombineView(false);
        updateIgnoreView(false);
        // The adapter stays in select mode; only the marks are cleared, so further taps still
        // toggle selection.
        adapter.selectMode = true;
        adapter.setAllSelected(false);
        adapter.notifyDataSetChanged();
        allSelected = false;
        selectedCount = 0;
        setTitle(String.format(selectedCountFormat, selectedCount));
    }
    
    @Override
    protected void send2Tv()
    {
    }
    
    @Override
    protected void delete()
    {
    }

    @Override
    protected void ignoreFace()
    {
        // With nothing selected, no progress is shown and no request is sent.
        if (selectedFaces.isEmpty())
        {
            return;
        }
        
        showProgress();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < selectedFaces.size(); i++)
        {
            // The server call receives the faces' attribute code ids, in selection order.
            ids.add(selectedFaces.get(i).getFaceAttrCodeId());
        }
        BackupManager.ignoreFace(ids);
    }

    @Override
    protected void mergeFace()
    {
        if (selectedFaces.isEmpty())
        {
            return;
        }
        
        List<String> mFaceIds = new ArrayList<String>();
        List<Face> mMergedFaces = new ArrayList<Face>();
        List<String> mNameList = new ArrayList<String>();
        List<String> mCropUrlList = new ArrayList<String>();
        // The selection is copied first, then three index-aligned lists are built from it; null
        // entries are skipped in all three at once, so the lists stay the same length.
        mMergedFaces.addAll(selectedFaces);
        for (int i = 0; i < mMergedFaces.size(); i++)
        {
            Face face = mMergedFaces.get(i);
            if (face != null)
            {
                mFaceIds.add(face.getFaceAttrCodeId());
                mNameList.add(face.getFaceName());
                mCropUrlList.add(face.getFaceImageList());
            }
        }
        showProgress();
        // Both empty strings are passed unchanged to the merge request.
        BackupManager.mergeFace(mFaceIds, "", "", mNameList, mCropUrlList);
    }

    @Override
    protected void download()
    {
    }
        
    @Override
    protected void sortupload()
    {
    }
   
    
    @Override
    protected void sortfilename()
    {
    }

    @Override
    protected void clearAll()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result without data skips both cases; onResume still calls loadFaces afterwards.
        if (data != null)
        {

            switch (requestCode)
            {
                case 6:
                {
                    int tupe = data.getIntExtra("type", 0);
                    LogEx.w(TAG, "onActivityResult tupe:" +  tupe);
                    if (tupe == 1)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        intent.putExtra("type", 1);
                        // -1 is the value of Activity.RESULT_OK; the type 1 or 2 from the detail
                        // screen is passed on to this activity's caller with a marker extra.
                        setResult(-1, intent);
                    }
                    else if (tupe == 2)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("from_exupload", "from_exupload");
                        intent.putExtra("type", 2);
                        setResult(-1, intent);
                    }
                    loadFaces();
                    break;
                }
                case 12:
                {
                    loadFaces();  
                    break;
                }
            }
        }
    }

}
