/*
 * Shows the cached local photos that have not yet been uploaded and lets the user select them.
 * onCreateView copies the file cache list into unuploadedPhotos. OrderDelOver then removes each
 * photo whose decoded path appears among the uploaded paths stored for the primary device. After
 * that, a background thread numbers sections by modify time and posts message 257 to the handler.
 * Taps toggle a photo in selectedPhotos and pass that list to the attached activity, which must
 * implement PhotoSelectionCallback and be a PhoneImageActivity.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.BaseAlbumFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneImageActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.PhotoActionListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.PhotoSelectionCallback;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PhoneImageUnuploadFragment extends BaseAlbumFragment implements PhotoActionListener {

    static final String TAG = PhoneImageUnuploadFragment.class.getSimpleName();
    /**
     * The grid reads this working list. It starts as a copy of the cached photos, so removing
     * entries from it leaves the cache list untouched.
     */
    List<Photo> unuploadedPhotos = new ArrayList<Photo>();//实际使用

    /**
     * Must be non-null before the first tap, because the click handler calls contains, add and
     * remove on it.
     */
    List<Photo> selectedPhotos;

    int nextIndex = 1;
    ArrayMap<String, Integer> indexMap = new ArrayMap<String, Integer>();

    PhotoSelectionCallback listener;

    StickyGridHeadersGridView gridView;

    LocalAlbumPhotoAdapter adapter;

    PhoneImageUnuploadFragmentHandler handler;
    private SdkConfig appCache;

    boolean selectMode = true;
    private CloudCacheDatabase databaseProxy;
    private List<String> uploadedPaths = new ArrayList<String>();
    private List<Photo> localPhotos = new ArrayList<Photo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.view_phone_image_upload_fragment, container, false);

        gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.phone_image_upload_list);

        databaseProxy = MyApplication.getInstance().getDatabaseProxy();

        appCache = MyApplication.getInstance().getCache();

        localPhotos = appCache.getFileCache().getItems();
        // Cleared first so that a recreated view does not append to the photos left from a
        // previous pass.
        unuploadedPhotos.clear();
        unuploadedPhotos.addAll(localPhotos);

        handler = new PhoneImageUnuploadFragmentHandler(this);

        // Filtering runs before numbering, so removed photos take no section numbers and the
        // handler sees only what remains.
        OrderDelOver();

        // A fresh map and counter on each view creation make sections start at 1. The thread below
        // nulls the map once it is done.
        indexMap = new ArrayMap<String, Integer>();
        nextIndex = 1;
        new Thread("JT_BrowseLocalImage") {
            @Override
            public final void run() {
                // Photos with equal modify times share a section, numbered by first appearance.
                // For example, times A, B, A, C give 1, 2, 1, 3.
                for (ListIterator<Photo> iterator = unuploadedPhotos.listIterator(); iterator.hasNext(); ) {
                    Photo photo = iterator.next();
                    String modifyTime = photo.photoModifyTime;
                    if (indexMap.containsKey(modifyTime)) {
                        photo.setSection(indexMap.get(modifyTime));
                    } else {
                        photo.setSection(nextIndex);
                        indexMap.put(modifyTime, nextIndex);
                        nextIndex++;
                    }

                }
                //之后不需要了
                indexMap = null;
                // Message 257 is posted only after every photo in unuploadedPhotos has a section.
                handler.sendEmptyMessage(257);
            }
        }.start();

        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position >= 0) {

                    Photo photo = unuploadedPhotos.get(position);

                    photo.isSelected = !photo.isSelected;

                    if (photo.isSelected) {
                        //没有选中过才添加
                        if (!selectedPhotos.contains(photo)) {
                            selectedPhotos.add(photo);
                        }
                    } else {
                        selectedPhotos.remove(photo);
                    }

                    LogEx.w(TAG, "mSelectedPhoto size" + selectedPhotos.size());

                    // The listener receives the live selectedPhotos list, not a copy, after each
                    // toggle.
                    listener.onSelectionChanged(selectedPhotos);

                    adapter.notifyDataSetChanged();
                }
            }
        });

        return rootView;
    }

    private void OrderDelOver() {
        LogEx.d(TAG, "start");

        // With no cached photos there is nothing to filter, and the no-upload count is not sent to
        // the activity.
        if (localPhotos == null || localPhotos.isEmpty()) {
            return;
        }
        Photo photo = localPhotos.get(0);

        // Only the first photo's parent folder is passed to the database query.
        String photoPath = FileUtils.getParentPath(photo.photoUrl);

        if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
            // Fetched only when a primary device with a non-empty id exists. Otherwise
            // uploadedPaths keeps its previous value, which is empty on first use.
            uploadedPaths = databaseProxy.getPhoneUploadPaths(SdkConfig.hc100Primary.hcId,
                    photoPath, "3");
        }

        // With no uploaded paths, every photo stays in the list. This return also skips
        // updateNoUploadCount, so the activity gets a count only when at least one uploaded path
        // came back.
        if (uploadedPaths == null || uploadedPaths.size() == 0) {
            return;
        }

        // Nothing below reads localPhotos, and unuploadedPhotos already holds its copy.
        localPhotos = null;

        for (Iterator<Photo> i = unuploadedPhotos.iterator(); i.hasNext(); ) {
            Photo p = i.next();

            // Every % is escaped so the plain path decodes back to itself. For example,
            // "a%zz%41" becomes "a%25zz%2541", which decodes to "a%zz%41". A '+' is
            // escaped too, so it stays a '+' instead of becoming a space.
            String path = p.photoUrl.replace("%", "%25").replace("+", "%2B");

            try {
                // UTF-8 is always supported by Java, so this catch does not run in practice.
                path = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // Matching is exact string equality. Removing through the iterator avoids a
            // ConcurrentModificationException during the loop.
            if (uploadedPaths.contains(path)) {
                i.remove();
            }
        }

        LogEx.d(TAG, "end");
        // The remaining count is sent to the host as a string. The host must be a
        // PhoneImageActivity, or the cast below throws ClassCastException.
        LogEx.w(TAG, "temptotalPhotos size" + unuploadedPhotos.size());

        ((PhoneImageActivity) getActivity()).updateNoUploadCount(String.valueOf(unuploadedPhotos.size()));

    }

    public final void selectAll() {
        adapter.selectAll(true);
        adapter.notifyDataSetChanged();
        LogEx.w(TAG, "temptotalPhotos size" + unuploadedPhotos.size());
        // The listener gets the whole unuploadedPhotos list as the selection, and selectedPhotos
        // is left as it was.
        listener.onSelectionChanged(unuploadedPhotos);
    }

    /**
     * Clears the adapter's marks and redraws without calling the listener.
     */
    public final void deselectAll() {
        adapter.selectAll(false);
        adapter.notifyDataSetChanged();
    }

    public final void disableSelectMode() {
        selectMode = false;
    }

    /**
     * If the host is not a PhotoSelectionCallback, the cast exception is swallowed and listener
     * stays unset.
     */
    public void onAttach(Activity activity) {
        try {
            listener = (PhotoSelectionCallback) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }

    public void processItemClick(Photo photo, int position) {

    }

    public void processItemSelect(Photo photo) {

    }
}
