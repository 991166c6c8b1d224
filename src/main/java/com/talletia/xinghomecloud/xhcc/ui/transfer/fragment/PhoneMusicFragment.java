/*
 * Lists music records from the application download cache and lets the user pick them. A
 * background thread sets each record's isSelected to match allSelected and then posts message 256
 * to the handler. Taps toggle a record in selectedMusic and pass that list to the attached
 * activity, which must implement MusicSelectionCallback. A loading dialog is built in onCreateView
 * and is shown or hidden through showProgress and hideProgress.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.BaseAlbumFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneDirAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.MusicActionListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.MusicSelectionCallback;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 本地音乐Fragment
 * */
public class PhoneMusicFragment extends BaseAlbumFragment implements MusicActionListener {

    private static final String TAG = PhoneMusicFragment.class.getSimpleName();

    PhoneMusicFragmentHandler handler;

    List<Music> musicList = new ArrayList<Music>();

    /**
     * Must be non-null before the first tap, because the click handler calls contains, add and
     * remove on it.
     */
    List<Music> selectedMusic;

    /**
     * The background pass copies this value into every record. With its initial false, it clears
     * selection flags left set on cached records.
     */
    boolean allSelected = false;

    MusicSelectionCallback listener;

    ListView listView;

    PhoneDirAdapter adapter;

    private ProgressDialog2 progressDialog;

    private SdkConfig appCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.view_phone_music_upload_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.phone_music_upload_list);

        FragmentActivity activity = getActivity();
        getResources().getString(R.string.text_loading);
        // The dialog is created here, so showProgress and hideProgress do nothing until the view
        // has been built.
        progressDialog = AppUtils.createLoadingDialog(activity);

        appCache = MyApplication.getInstance().getCache();
        musicList = appCache.getDownloadCache().getRecords();
        handler = new PhoneMusicFragmentHandler(this);

        new Thread("JT_BrowseLocalMusic") {
            @Override
            public final void run() {
                for (ListIterator<Music> iterator = musicList.listIterator(); iterator.hasNext(); ) {
                    Music music = iterator.next();
                    if (allSelected) {

                        music.isSelected = true;
                    } else {

                        music.isSelected = false;
                    }
                }
                // Message 256 is posted only after every record's flag has been set.
                handler.sendEmptyMessage(256);
            }
        }.start();

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Flips the tapped record's flag, and the contains check keeps selectedMusic free
                // of duplicates.
                Music music = musicList.get(position);
                music.isSelected = !music.isSelected;

                if (music.isSelected) {
                    if (!selectedMusic.contains(music)) {
                        selectedMusic.add(music);
                    }
                } else {

                    selectedMusic.remove(music);
                }
                // The listener receives the live selectedMusic list, not a copy.
                listener.onSelectionChanged(selectedMusic);
                adapter.notifyDataSetChanged();
            }
        });

        return rootView;
    }

    public final void selectAll() {
        adapter.selectAll(true);
        adapter.notifyDataSetChanged();
        // The listener is handed the full musicList as the selection, and selectedMusic is not
        // updated.
        listener.onSelectionChanged(musicList);
    }

    public final void deselectAll() {
        // Guards calls made before the adapter exists. Inside this branch the log always reads
        // "mAdapter=true".
        if (adapter == null) {

            LogEx.e(TAG, new StringBuilder("mAdapter=").append(adapter == null).toString());
            return;
        }
        adapter.selectAll(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * If the host does not implement MusicSelectionCallback, the cast exception is swallowed and
     * listener stays unset.
     */
    public void onAttach(Activity activity) {

        try {
            listener = (MusicSelectionCallback) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }

    public void showProgress() {
        LogEx.d(TAG, "progress dialog" + this.progressDialog);
        // progressDialog is null before onCreateView has run, in which case nothing is shown.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Dismisses the dialog only if onCreateView has already created it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void processItemClick(Photo photo, int position) {

    }

    public void processItemSelect(Photo photo) {

    }

}
