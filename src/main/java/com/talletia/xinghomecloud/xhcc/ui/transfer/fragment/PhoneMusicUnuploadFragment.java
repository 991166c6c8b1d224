/*
 * Shows the phone's cached song records that have not yet been uploaded to the primary device, and
 * lets the user pick songs. onCreateView copies the cache records into musicList and removes those
 * whose path appears in the stored upload paths of type "2". It then starts a thread that sets
 * every song's isSelected flag and posts message 256. On that message the handler builds the
 * adapter and sets selectedList. Item clicks toggle a song, keep selectedList in step with it, and
 * report the whole selection to the host activity captured in onAttach.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.BaseAlbumFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneDirAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.MusicActionListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.MusicSelectionCallback;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PhoneMusicUnuploadFragment extends BaseAlbumFragment implements
        MusicActionListener {
    private static final String TAG = PhoneMusicUnuploadFragment.class
            .getSimpleName();
    /**
     * Created in onCreateView. The loader thread's message reaches this fragment through its weak
     * reference.
     */
    PhoneMusicUnuploadFragmentHandler handler;
    MusicSelectionCallback selectionListener;
    ListView listView;

    PhoneDirAdapter adapter;
    /**
     * The loader thread reads this to set each song's initial isSelected flag; it starts false.
     */
    boolean selectAll = false;
    /**
     * activity 实例
     */
    protected Activity activity;

    /**
     * Set by the handler to the adapter's selected list. It is null until message 256 is handled,
     * so item clicks depend on that message having run.
     */
    List<Music> selectedList;

    /**
     * songs keeps the cache records as returned. musicList is a separate list that gets filtered,
     * so removals never touch songs.
     */
    private List<Music> songs = new ArrayList<Music>();
    List<Music> musicList = new ArrayList<Music>();

    private ProgressDialog2 progressDialog;

    private CloudCacheDatabase databaseProxy;

    private SdkConfig sdkConfig;

    /**
     * Upload paths stored for the primary device. It stays empty when no primary device id is
     * known, and then nothing is filtered out.
     */
    private List<String> uploadedNames = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_phone_music_upload_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.phone_music_upload_list);
        FragmentActivity fragmentActivity = getActivity();
        getResources().getString(R.string.text_loading);
        progressDialog = AppUtils.createLoadingDialog(fragmentActivity);
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        sdkConfig = MyApplication.getInstance().getCache();
        songs = sdkConfig.getDownloadCache().getRecords();
        // Clearing first keeps a repeated onCreateView from adding the songs to musicList a second
        // time.
        musicList.clear();
        musicList.addAll(songs);
        handler = new PhoneMusicUnuploadFragmentHandler(this);
        // The upload paths are queried only when hc100Primary exists and has a non-empty hcId.
        if(SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)){
            uploadedNames = databaseProxy.getPhoneUploadPathsByType(SdkConfig.hc100Primary.hcId, "2");
        }
        // drop songs whose decoded path has already been uploaded
        if(uploadedNames != null&&uploadedNames.size()!=0){
            for(Iterator<Music> iterator = musicList.iterator();iterator.hasNext();){
                Music music = iterator.next();
                // Every '%' is escaped to "%25" so the plain path decodes back to itself, e.g.
                // "a%zz" becomes "a%25zz" and decodes back to "a%zz", and "a%41" stays "a%41"; a
                // '+' is escaped to "%2B" so it stays a '+'.
                String path = music.musicUrl.replace("%", "%25").replace("+", "%2B");
                try {
                    path=URLDecoder.decode(path,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A song is dropped only on an exact string match with a stored path. A path that
                // differs in case or separators stays in the list.
                if(uploadedNames.contains(path)){
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that musicList.remove would raise inside this loop.
                    iterator.remove();
                }
            }
        }
        // Flags are set off the main thread, and the adapter only appears once the handler
        // receives the message. Until then the list view has no adapter.
        new Thread("JT_BrowseLocalMusic") {
            @Override
            public final void run() {
                ListIterator<Music> iterator = musicList.listIterator();
                while(iterator.hasNext()){
                    Music music = iterator.next();
                    if(selectAll){
                        music.isSelected = true;
                    }else{
                        music.isSelected = false;
                    }
                }
                // The handler ignores the message code, so 256 simply signals that the flags are
                // set.
                handler.sendEmptyMessage(256);
            }
        }.start();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes musicList directly. The adapter was built from this same list,
                // so rows and entries line up.
                Music item = musicList.get(position);
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    // The contains check keeps a song from entering selectedList twice when it was
                    // already listed.
                    if (selectedList.contains(item)) {

                    } else {
                        selectedList.add(item);
                    }
                } else {
                    selectedList.remove(item);
                }
                // The listener always gets the whole current selection, not just the song that
                // changed.
                selectionListener.onSelectionChanged(selectedList);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }


    @Override
    public void processItemSelect(Photo photo) {
        //Select 回调
    }

    @Override
    public void processItemClick(Photo photo, int itemIndex) {
        //Photo的回调
    }

    @Override
    public final void selectAll() {
        adapter.selectAll(true);
        adapter.notifyDataSetChanged();
        // The whole musicList is reported as the selection, rather than selectedList.
        selectionListener.onSelectionChanged(musicList);
    }

    @Override
    public final void deselectAll() {
        adapter.selectAll(false);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onAttach(Activity activity) {
        try {
            // If the host activity is not a MusicSelectionCallback, the cast throws, the exception
            // is swallowed, and selectionListener stays null.
            selectionListener = (MusicSelectionCallback) activity;
        } catch (Exception e) {

        }
        // The stored activity is what the handler passes to PhoneDirAdapter. It is assigned after
        // the super call.
        super.onAttach(activity);
        //设置activity
        this.activity = activity;
    }


    @Override
    public void showProgress() {
        LogEx.d(TAG, "progress dialog" + progressDialog);
        // progressDialog is created in onCreateView, so earlier calls do nothing.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
