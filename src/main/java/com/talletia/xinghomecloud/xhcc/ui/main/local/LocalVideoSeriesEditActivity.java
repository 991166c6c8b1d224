/*
 * Lists the episodes of one video series in a grid, lets the user pick episodes in an edit mode
 * and runs bottom-menu actions on them: push to TV, download, delete, upload to a cloud drive, or
 * open details. onCreate reads the series name, resource id and path from the extras, builds the
 * menu, shows one upload row per cloud whose token is present, and asks
 * BackupManager.searchFilmSerial for the episodes; BackupManager reports to SeriesEditHandler. The
 * selection lives in three places that must stay in step: each Film's isSelected flag read through
 * the adapter, the selectedFilms list and the selectedCount counter. onItemClick, the select-all
 * and cancel branches of onClick and exitEditMode keep them aligned. The right title-bar layout's
 * tag string works as a three-state switch (seriesEdit, seriesSelectAll, seriesSelectCancel) that
 * onClick dispatches on.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.socialize.UMShareAPI;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.VideoSeriesAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.MediaItemCache;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Shows the Local series video album.
 */
public class LocalVideoSeriesEditActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Also serves as the BackupManager name and, through AppUtils.prefixWithId, as the tag
     * attached to cloud uploads.
     */
    static final String TAG = LocalVideoSeriesEditActivity.class.getSimpleName();

    private SeriesEditHandler handler;
    private BackupManager controller;

    GridView gridView;

    VideoSeriesAdapter adapter;

    /**
     * The adapter is given this same list instance, so changes to it appear in the grid after
     * notifyDataSetChanged.
     */
    List<Film> films = new ArrayList<>();

    /**
     * Reassigned from adapter.getSelectedItems() before each action, so the adapter's flags are
     * the source of truth and this list is only a working copy.
     */
    List<Film> selectedFilms = new ArrayList<>();

    /**
     * Kept next to selectedFilms; compared with films.size() to decide whether the right button
     * offers "select all" or "select nothing".
     */
    int selectedCount = 0;

    private TextView rightText;

    private LinearLayout bottomLayout;
    private TextView playButton, downloadButton, deleteButton;
    private TextView moreButton, detailButton;
    private TextView baiduButton, hecaiyunButton, tianyiyunButton;
    private View baiduLine, hecaiLine, tianyiLine;
    CommonDialog dialog;
    TextView noContentText;

    /**
     * Format string that takes the selected count, used as the title while in edit mode.
     */
    private String selectedCountFormat = "";
    private String seriesTitle;
    private ViewGroup.MarginLayoutParams bottomLayoutParams;
    /**
     * Starts at 1 and rises by one per cloud token found in onCreate; setBottomMenuExpanded
     * multiplies the y49 dimension by it to get the collapsed margin.
     */
    private int cloudCount = 1;

    // Sets up the episode grid and its adapter.
    static void initGridView(LocalVideoSeriesEditActivity activity) {
        // Wires the grid to an adapter built on the shared films list and registers this activity
        // for both item clicks and long clicks.
        activity.gridView = (GridView) activity.findViewById(R.id.local_video_edit_series_gridview);
        activity.adapter = new VideoSeriesAdapter(activity, activity.films);
        activity.gridView.setAdapter(activity.adapter);
        activity.gridView.setOnItemClickListener(activity);
        activity.gridView.setOnItemLongClickListener(activity);
        activity.noContentText = (TextView) activity.findViewById(R.id.local_video_series_no_content_img);
    }

    /**
     * Only zeroes the counter and always returns 0; selectedFilms and the adapter's flags stay
     * untouched.
     */
    static int resetSelectedCount(LocalVideoSeriesEditActivity activity) {
        activity.selectedCount = 0;
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_series_edit);
        setImmerse(this);
        handler = new SeriesEditHandler(this);
        controller = new BackupManager(TAG, handler);

        // Extras must be present and must hold "seriesname"; a missing bundle or name throws a
        // NullPointerException at the next lines.
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("seriesname");
        String resourceid = bundle.getString("resourceid");
        String serialpath = bundle.getString("serialpath");
        LogEx.d(TAG, "seriesname = " + name + "resourceid" + resourceid);
        seriesTitle = name;
        // Cuts only at the last dot, e.g. "Show.S01.mkv" becomes "Show.S01"; a name without a dot
        // is kept whole.
        if (seriesTitle.lastIndexOf(".") != -1) {
            seriesTitle = seriesTitle.substring(0, seriesTitle.lastIndexOf("."));
        }

        seriesTitle = AppUtils.stripTitleNoise(seriesTitle);
        setTitle(seriesTitle);
        selectedCount = 0;
        initBackButton(true, null);
        selectedCountFormat = getResources().getString(R.string.text_local_album_selected_count);

        playButton = (TextView) findViewById(R.id.common_bottom_menu_tv_play);
        downloadButton = (TextView) findViewById(R.id.common_bottom_menu_download);
        deleteButton = (TextView) findViewById(R.id.common_bottom_menu_delete);
        playButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Every action button starts disabled and is enabled only once onItemClick or select-all
        // produces a selection.
        playButton.setEnabled(false);
        downloadButton.setEnabled(false);
        deleteButton.setEnabled(false);

        moreButton = (TextView) findViewById(R.id.local_album_more_btn);
        moreButton.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.local_video_series_edit_bottom);

        // Kept so setBottomMenuExpanded can change bottomMargin and apply the same object again.
        bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomLayout
                .getLayoutParams();
        detailButton = (TextView) findViewById(R.id.local_album_detail_btn);
        detailButton.setOnClickListener(this);
        detailButton.setEnabled(false);

        baiduButton = (TextView) findViewById(R.id.tv_upload_to_baidu);
        hecaiyunButton = (TextView) findViewById(R.id.tv_upload_to_hecaiyun);
        tianyiyunButton = (TextView) findViewById(R.id.tv_upload_to_tianyiyun);
        baiduButton.setEnabled(false);
        hecaiyunButton.setEnabled(false);
        tianyiyunButton.setEnabled(false);
        baiduLine = findViewById(R.id.v_line_baidu);
        hecaiLine = findViewById(R.id.v_line_hecai);
        tianyiLine = findViewById(R.id.v_line_tianyi);
        // Each cloud button and its divider are shown only when that cloud's token is non-empty,
        // and each shown one adds one to cloudCount, e.g. only the Baidu token present gives
        // cloudCount 2.
        if (!TextUtils.isEmpty(AppUtils.getAccessToken())) {
            baiduButton.setVisibility(View.VISIBLE);
            baiduLine.setVisibility(View.VISIBLE);
            cloudCount++;
        } else {
            baiduButton.setVisibility(View.GONE);
            baiduLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AppUtils.getBackupToken())) {
            hecaiyunButton.setVisibility(View.VISIBLE);
            hecaiLine.setVisibility(View.VISIBLE);
            cloudCount++;
        } else {
            hecaiyunButton.setVisibility(View.GONE);
            hecaiLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AppUtils.getTianyiToken())) {
            tianyiyunButton.setVisibility(View.VISIBLE);
            tianyiLine.setVisibility(View.VISIBLE);
            cloudCount++;
        } else {
            tianyiyunButton.setVisibility(View.GONE);
            tianyiLine.setVisibility(View.GONE);
        }

        // Must run after the three token checks, since the collapsed margin depends on the final
        // cloudCount.
        setBottomMenuExpanded(false);

        ColorStateList csl = getBaseContext().getResources().getColorStateList(
                R.color.white);
        rightText = getRightTextView();
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(csl);
        rightText.setTextSize(15f);
        setRightTitle(R.string.text_serial_edit);
        // This tag drives the right-button branch in onClick; the layout starts in the
        // "seriesEdit" state.
        getRightLayout().setTag("seriesEdit");
        getRightLayout().setOnClickListener(this);

        showProgress();
        // The progress indicator stays up until the search reply is handled.
        BackupManager.searchFilmSerial(name, resourceid, serialpath, "3");
    }

    /**
     * The row's select icon is GONE outside edit mode, so its visibility decides between opening
     * the player and toggling selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView imageView = (ImageView) view.findViewById(R.id.local_video_series_select_btn);
        if (imageView != null) {
            if (imageView.getVisibility() == ImageView.GONE) {
                final Film item = films.get(position);
                if (item != null) {
                    // When the primary device's link type is "2", playback is refused with a
                    // toast.
                    if ("2".equals(SdkConfig.hc100Primary.linktype)) {
                        ToastUtil.showToast(getString(R.string.remote_no_operation));
                    } else {
                        // The whole episode list goes into MediaItemCache and the player gets only
                        // the tapped position; request code 112 is matched in onActivityResult.
                        ArrayList list = new ArrayList();
                        for (int indexList = 0; indexList < films.size(); indexList++) {
                            list.add(films.get(indexList));
                        }
                        MediaItemCache.getInstance().setItems(list);
                        Intent intent = new Intent(this, LocalVideoPlayerActivity.class);
                        intent.putExtra("index", position);
                        startActivityForResult(intent, 112);
                    }
                }
            } else {
                // The list is read before the flag flips, so toggling on finds the item missing
                // and adds it, and toggling off finds it present and removes it; the contains
                // checks stop selectedCount from drifting on repeated taps.
                selectedFilms = adapter.getSelectedItems();
                final Film item = films.get(position);
                if (item != null) {
                    item.isSelected = !item.isSelected;
                    adapter.notifyDataSetChanged();
                    if (item.isSelected) {
                        if (!selectedFilms.contains(item)) {
                            selectedFilms.add(item);
                            selectedCount++;
                        }
                    } else if (selectedFilms.contains(item)) {
                        selectedFilms.remove(item);
                        selectedCount--;
                    }
                    setTitle(String.format(selectedCountFormat, selectedFilms.size()));

                    // E.g. with 4 episodes, selecting the fourth makes selectedCount 4, so the
                    // right button switches to "select nothing" with tag "seriesSelectCancel".
                    if (selectedCount == films.size()) {
                        setRightTitle(R.string.text_select_nothing);
                        getRightLayout().setTag("seriesSelectCancel");
                    } else {
                        setRightTitle(R.string.text_local_video_edit_select_all);
                        getRightLayout().setTag("seriesSelectAll");
                    }

                    // Any selection enables download, delete and cloud upload; play and detail
                    // need exactly one selected episode.
                    if (selectedCount > 0) {
                        setDownloadDeleteEnabled(true);
                        setDownloadDeleteEnabled(true);
                        setCloudButtonsEnabled(true);
                        if (selectedFilms.size() > 1) {
                            setPlayDetailEnabled(false); // Only one film can be played
                                                         // one time.
                        } else {
                            setPlayDetailEnabled(true);
                        }
                    } else {
                        setPlayDetailEnabled(false);
                        setDownloadDeleteEnabled(false);
                        setDownloadDeleteEnabled(false);
                        setCloudButtonsEnabled(false);
                    }
                }

                // The detail button is set again from the adapter's own count, which overrides
                // what setPlayDetailEnabled just did.
                if (adapter.getSelectedItems().size() == 1) {
                    detailButton.setEnabled(true);
                } else {
                    detailButton.setEnabled(false);
                }
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false, so the long click is not consumed.
        enterEditMode();
        return false;
    }

    /**
     * Hidden cloud buttons are toggled too, but they stay GONE and cannot be tapped.
     */
    private void setCloudButtonsEnabled(boolean flag) {
        if (flag) {
            tianyiyunButton.setEnabled(true);
            hecaiyunButton.setEnabled(true);
            baiduButton.setEnabled(true);
        } else {
            tianyiyunButton.setEnabled(false);
            hecaiyunButton.setEnabled(false);
            baiduButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI before this screen handles it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only a non-null result from the player (request 112) is handled; it sets RESULT_OK with
        // the same "from_download" and "type" extras that a started download sets.
        if (data != null) {
            switch (requestCode) {
                case 112:
                    Intent intentPlayback = new Intent();
                    intentPlayback.putExtra("from_download", "from_download");
                    intentPlayback.putExtra("type", 1);
                    setResult(Activity.RESULT_OK, intentPlayback);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the back arrow with cancel text and makes this activity the back layout's listener,
     * so a tap there reaches exitEditMode through the titlebar_layout_left case.
     */
    private void enterEditMode() {
        getBackTextView().setText(R.string.btn_cancel);
        getBackLayout().setOnClickListener(this);
        getBackView().setVisibility(View.GONE);
        getBackTextView().setVisibility(View.VISIBLE);

        setRightTitle(R.string.text_local_video_edit_select_all);

        bottomLayout.setVisibility(View.VISIBLE);
        // Setting editMode and then refreshing the adapter is what makes the select icons visible,
        // which onItemClick relies on.
        adapter.editMode = true;
        adapter.notifyDataSetChanged();
        getRightLayout().setTag("seriesSelectAll");
        getRightLayout().setOnClickListener(this);
        if (adapter.getSelectedItems().size() == 1) {
            detailButton.setEnabled(true);
        } else {
            detailButton.setEnabled(false);
        }
    }

    // Play and detail information
    private void setPlayDetailEnabled(boolean clickable) {
        // Clickable and enabled are set together so a disabled button neither reacts nor looks
        // active.
        playButton.setClickable(clickable);
        detailButton.setClickable(clickable);
        if (clickable) {
            playButton.setEnabled(true);
            detailButton.setEnabled(true);
        } else {
            playButton.setEnabled(false);
            detailButton.setEnabled(false);
        }
    }

    // Download and delete
    private void setDownloadDeleteEnabled(boolean clickable) {
        // Same pairing as setPlayDetailEnabled, applied to download and delete.
        downloadButton.setClickable(clickable);
        deleteButton.setClickable(clickable);
        if (clickable) {
            downloadButton.setEnabled(true);
            deleteButton.setEnabled(true);
        } else {
            downloadButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Returns the screen to browse mode: counter zeroed, all actions disabled, the series title
     * back, every adapter flag cleared and the bottom bar hidden.
     */
    final void exitEditMode() {
        selectedCount = 0;
        setPlayDetailEnabled(false);
        setDownloadDeleteEnabled(false);
        setCloudButtonsEnabled(false);

        // Re-applies the back-button setup from onCreate so the back layout stops acting as
        // cancel.
        initBackButton(true, null);
        setTitle(seriesTitle);
        getBackView().setVisibility(View.VISIBLE);
        getBackTextView().setVisibility(View.GONE);

        setRightTitle(R.string.text_serial_edit);
        getRightLayout().setTag("seriesEdit");
        selectedCount = 0;
        adapter.setAllSelected(false);
        bottomLayout.setVisibility(View.GONE);
        adapter.editMode = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs only from the delete dialog's confirm button; it sends the selected file ids to
     * BackupManager.deleteFilm behind a "deleting" progress, and does nothing when nothing is
     * selected.
     */
    protected final void deleteSelected() {
        selectedFilms = adapter.getSelectedItems();
        LogEx.d(TAG, "delete film selected list size = " + selectedFilms.size());
        if (selectedFilms.size() > 0) {
            List<String> fileIdsForDelete = new ArrayList<String>();
            for (int i = 0; i < selectedFilms.size(); i++) {
                fileIdsForDelete.add(selectedFilms.get(i).getFileId());
            }
            setProgressContent(getResources().getString(R.string.text_deleting));
            showProgress();
            BackupManager.deleteFilm(fileIdsForDelete);
        }
    }

    /**
     * type is 0 for Baidu, 2 for Hecaiyun and 1 for Tianyiyun, as chosen in onClick.
     */
    private void uploadToCloud(int type) {
        selectedFilms = adapter.getSelectedItems();

        if (selectedFilms.size() > 0) {
            JSONArray fileNameJsonArray = new JSONArray();
            JSONArray isFolderJsonArray = new JSONArray();
            for (int i = 0; i < selectedFilms.size(); i++) {
                final Film item = selectedFilms.get(i);
                String szFilePath = item.fileUrl;
                LogEx.d(TAG, "hc File path = " + szFilePath);
                LogEx.e(TAG, "film.getSrcFrom()" + item.getSrcFrom());

                // Films without a fileUrl are skipped; the two arrays stay parallel, one false
                // folder flag per path.
                if (!TextUtils.isEmpty(szFilePath)) {
                    fileNameJsonArray.put(szFilePath);
                    isFolderJsonArray.put(false);
                }
            }
            if (fileNameJsonArray.length() > 0) {
                BackupManager.addUploadToCloudDrive(type, fileNameJsonArray, isFolderJsonArray,
                        AppUtils.prefixWithId(TAG));
                // Statistics events are sent only for types 0 and 2.
                if (type == 0) {
                    StatService.onEvent(this, "Upload2BDCloud", TAG);
                } else if (2 == type) {
                    StatService.onEvent(this, "Upload2HCCloud", TAG);
                }
            }
        }
    }

    /**
     * Sums the original sizes of films that have a URL and downloads them into the video directory
     * only if enough storage would remain.
     */
    private void downloadSelected() {
        long sdfreeSize = FileUtils.getAvailableSpace(AppUtils.getStorageRoot());
        LogEx.d(TAG, "sd size = " + sdfreeSize);
        selectedFilms = adapter.getSelectedItems();

        if (selectedFilms.size() > 0) {
            JSONArray urlJsonArray = new JSONArray();
            JSONArray isFolderJsonArray = new JSONArray();
            long fileSize = 0;
            boolean isCanDown = false;
            boolean isNotSupport = false;
            for (int i = 0; i < selectedFilms.size(); i++) {
                final Film item = selectedFilms.get(i);
                String szFilePath = item.fileUrl;
                LogEx.d(TAG, "hc File path = " + szFilePath);
                LogEx.e(TAG, "film.getSrcFrom()" + item.getSrcFrom());
                // One selected film with srcFrom "4" blocks the whole batch with a "not supported"
                // toast.
                if (!TextUtils.isEmpty(item.getSrcFrom()) && ("4").equals(item.getSrcFrom())) {
                    isNotSupport = true;
                }
                if (!TextUtils.isEmpty(szFilePath)) {
                    fileSize += item.getOriginalFileSize();
                    LogEx.d(TAG, "fileSize = " + fileSize + "; sdcard free space = " + sdfreeSize);
                    urlJsonArray.put(szFilePath);
                    // Folder flags here are the string "1", while uploadToCloud puts boolean
                    // false.
                    isFolderJsonArray.put("1");
                    isCanDown = true;
                }
            }

            if (urlJsonArray.length() > 0) {
                if (isNotSupport) {
                    ToastUtil.showToast(R.string.toast_download_not_support);
                } else {
                    // Free space must exceed the total and leave more than 20 MiB, e.g. free 500
                    // MiB and total 490 MiB leaves 10 MiB and shows the dialog, while a total of
                    // 400 MiB leaves 100 MiB and downloads.
                    if (sdfreeSize > fileSize) {
                        // keep 20 MB free after the download
                        if ((sdfreeSize - fileSize) <= 20 * 1024 * 1024) {
                            getCommonDialog(this).showAtBottom();
                        } else {
                            BackupManager.downloadFilm(urlJsonArray, isFolderJsonArray,
                                    AppUtils.getVideoDir());
                            if (isCanDown) {
                                Intent intent = new Intent();
                                intent.putExtra("from_download", "from_download");
                                intent.putExtra("type", 1);
                                // Tells the caller a download started, using the same extras as
                                // the player result.
                                setResult(Activity.RESULT_OK, intent);

                                ToastUtil.showLongToast(R.string.toast_download_video_now);
                            }
                        }
                    } else {
                        getCommonDialog(this).showAtBottom();
                    }
                }
            }
        }
    }

    /**
     * Routes a click into the same switch as onClick.
     */
    public void doBtnAction(View v) {
        this.onClick(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_layout_left:
                exitEditMode();
                break;
            case R.id.titlebar_layout_right:
                // Tags are compared by reference; this holds only because setTag always receives
                // these same string literals, which Java interns.
                if (v.getTag() == "seriesEdit") {
                    enterEditMode();
                } else if (v.getTag() == "seriesSelectAll") {
                    // Select-all sets selectedCount and the adapter flags but not selectedFilms,
                    // which is refreshed from the adapter on the next action.
                    if (films.size() > 0) {
                        selectedCount = films.size();
                        setTitle(String.format(selectedCountFormat, selectedCount));
                        setDownloadDeleteEnabled(true);
                        setCloudButtonsEnabled(true);

                        // Play and detail stay enabled only when the series has a single episode.
                        if (films.size() == 1) {
                            setPlayDetailEnabled(true);
                        } else {
                            setPlayDetailEnabled(false);
                        }
                    }

                    setRightTitle(R.string.text_select_nothing);
                    getRightLayout().setTag("seriesSelectCancel");
                    getRightLayout().setOnClickListener(this);
                    adapter.setAllSelected(true);
                    adapter.notifyDataSetChanged();
                } else if (v.getTag() == "seriesSelectCancel") {
                    // Cancel zeroes the count and disables every action, then clears all adapter
                    // flags.
                    if (films.size() > 0) {
                        selectedCount = 0;
                        setTitle(String.format(selectedCountFormat, selectedCount));
                        setPlayDetailEnabled(false);
                        setDownloadDeleteEnabled(false);
                        setCloudButtonsEnabled(false);
                    }

                    setRightTitle(R.string.text_local_video_edit_select_all);
                    getRightLayout().setTag("seriesSelectAll");
                    getRightLayout().setOnClickListener(this);
                    adapter.setAllSelected(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.common_bottom_menu_tv_play:
                // With several films selected, a toast says only one can be pushed, and the first
                // one is still sent.
                selectedFilms = adapter.getSelectedItems();
                if (selectedFilms.size() > 0) {
                    if (selectedFilms.size() > 1) {
                        ToastUtil.showToast(R.string.toast_push2tv_support_one);
                    }

                    Film film = selectedFilms.get(0);

                    if (film != null && !TextUtils.isEmpty(film.fileUrl)) {
                        // Films with srcFrom "4" are pushed by their wget path, others by fileUrl;
                        // either way LocalVedioSendActivity then opens with the film's name.
                        if (!TextUtils.isEmpty(film.getSrcFrom())
                                && ("4").equals(film.getSrcFrom())) {
                            LogEx.d(TAG, "scrfrom:" + film.getSrcFrom());
                            send2TvPlay(controller, film.getUrlWgetPath(), 2);
                        } else {
                            send2TvPlay(controller, film.fileUrl, 2);
                        }
                        Intent intent = new Intent(this, LocalVedioSendActivity.class);
                        String name = film.getName();
                        intent.putExtra("source", 0);
                        intent.putExtra("name", name);
                        startActivity(intent);
                    }
                }
                // Edit mode is left even when nothing was sent.
                exitEditMode();
                break;
            case R.id.common_bottom_menu_download:
                // downloadSelected runs first because exitEditMode clears the adapter's selection.
                downloadSelected();
                exitEditMode();
                break;
            case R.id.common_bottom_menu_delete:
                // The dialog is kept in a field so the confirm listener can dismiss it before
                // deleting.
                dialog = new CommonDialog(this);
                dialog.setTitle(R.string.text_masterdisk_change_remind);
                dialog.setMessage(getString(R.string.text_delete_message), 15);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 40, 0, 40);
                dialog.getContentView().setLayoutParams(layoutParams);
                dialog.setPositiveButtonClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deleteSelected();
                    }
                });
                dialog.showAtBottom();
                break;
            case R.id.tv_upload_to_baidu:
                uploadToCloud(0);
                break;
            case R.id.tv_upload_to_hecaiyun:
                uploadToCloud(2);
                break;
            case R.id.tv_upload_to_tianyiyun:
                uploadToCloud(1);
                break;
            case R.id.local_album_more_btn:
                // A bottomMargin of -16 is what marks the menu as expanded.
                if (bottomLayoutParams.bottomMargin == -16) {
                    setBottomMenuExpanded(false);
                } else {
                    setBottomMenuExpanded(true);
                }
                break;
            case R.id.local_album_detail_btn:
                Intent intent = new Intent(this, LocalVedioDetailActivity.class);
                // Assumes at least one selected film; the button is enabled only with exactly one.
                Film film = adapter.getSelectedItems().get(0);
                LogEx.w(TAG, "music local_album_detail_btn:" + film);
                intent.putExtra("filename", film.fileName);
                intent.putExtra("filesize", film.fileSize);
                intent.putExtra("path", film.fileUrl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 展开或收起底部菜单，收起时隐藏云上传一栏
     * @param isChoose true 表示展开
     */
    private void setBottomMenuExpanded(boolean isChoose) {
        // Slides the bar 16 units up or down over 50 ms, then sets the margin: -16 when expanded,
        // or -(y49 × cloudCount) when collapsed, e.g. with cloudCount 3 and y49 at 49 px the
        // margin is -147.
        LogEx.w(TAG, "showmore:" + isChoose);
        ObjectAnimator animator;
        if (isChoose) {
            animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0.0f, -3.0f,
                    -6.0f, -9.0f, -12.0f, -16.0f);
            animator.setDuration(50);
            animator.start();
            bottomLayoutParams.bottomMargin = -16;
        } else {

            animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", -16.0f, -12.0f,
                    -9.0f, -6.0f, -3.0f, 0f);
            animator.setDuration(50);
            animator.start();
            bottomLayoutParams.bottomMargin = (int) -(getResources().getDimension(R.dimen.y49)
                    * cloudCount);
        }
        bottomLayout.setLayoutParams(bottomLayoutParams);
        // The more button's selected state mirrors isChoose, so its look follows the menu state.
        moreButton.setSelected(isChoose);
    }
}
