/*
 * Shows the photos held in the application file cache as a sticky-header grid and lets the user
 * pick them. A background thread gives photos with the same modify time a shared section number
 * and then messages the handler. Taps either toggle a photo in selectedPhotos and report that list
 * to the attached activity, or, once select mode is off, open the single tapped photo in
 * LocalAlbumBrowserActivity. The host activity must implement PhotoSelectionCallback, and adapter
 * and selectedPhotos must be set before the first tap.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.BaseAlbumFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.PhotoActionListener;
import com.talletia.xinghomecloud.xhcc.ui.transfer.callback.PhotoSelectionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PhoneImageFragment extends BaseAlbumFragment implements PhotoActionListener {

    static final String TAG = PhoneImageFragment.class.getSimpleName();

    List<Photo> photos = new ArrayList<Photo>();

    /**
     * Must be non-null before the first tap in select mode, because the click handler calls
     * contains, add and remove on it.
     */
    List<Photo> selectedPhotos;

    /**
     * These are the next section number to hand out and the map from modify time to its number.
     * Neither is reset in onCreateView, so recreating the view continues numbering from where the
     * last pass stopped.
     */
    int nextIndex = 1;
    ArrayMap<String, Integer> indexMap = new ArrayMap<String, Integer>();

    PhotoSelectionCallback listener;

    StickyGridHeadersGridView gridView;

    LocalAlbumPhotoAdapter adapter;

    PhoneImageFragmentHandler handler;
    private SdkConfig appCache;

    /**
     * True by default. Once disableSelectMode turns it off, taps open the browser instead of
     * toggling selection.
     */
    boolean selectMode = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.view_phone_image_upload_fragment, container, false);

        gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.phone_image_upload_list);

        appCache = MyApplication.getInstance().getCache();

        // The grid reads the list the file cache holds, and openBrowser later replaces that cache
        // entry with copies.
        photos = appCache.getFileCache().getItems();
        handler = new PhoneImageFragmentHandler(this);

        new Thread("JT_BrowseLocalImage") {
            @Override
            public final void run() {
                // Numbers sections in order of each modify time's first appearance. For example,
                // times A, B, A give sections 1, 2, 1.
                for (ListIterator<Photo> iterator = photos.listIterator(); iterator.hasNext(); ) {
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
                // Message 256 is posted only after every photo has its section, so the handler
                // sees complete numbering.
                handler.sendEmptyMessage(256);
            }
        }.start();

        /*指明GridView的点击事件*/
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                //图片源对象
                Photo photo = photos.get(position);

                //非选择模式->打开内置画册
                if (!selectMode) {

                    // The browser gets a one-element list, so it shows just the tapped photo.
                    ArrayList<Photo> data = new ArrayList<Photo>();
                    data.add(photo);

                    LogEx.w(TAG, "onItemClick Photo:" + photo);

                    openBrowser(data);

                    return;
                }

                //选择模式下的业务处理
                //选择反向取反
                photo.isSelected = !photo.isSelected;
                //选中
                if (photo.isSelected) {

                    //没有选中过才添加
                    if (!selectedPhotos.contains(photo)) {
                        selectedPhotos.add(photo);
                    }

                } else { //反选
                    selectedPhotos.remove(photo);
                }
                // The listener receives the live selectedPhotos list, not a copy.
                listener.onSelectionChanged(selectedPhotos);

                // Redraws the grid so the toggled state is shown.
                adapter.notifyDataSetChanged();
            }
        });

        return rootView;
    }

    @Override
    public void processItemClick(Photo photo, int position) {
    }

    @Override
    public void processItemSelect(Photo photo) {

    }

    protected final void openBrowser(ArrayList<Photo> mPhotos) {
        try {
            Intent intent = new Intent(getActivity(), LocalAlbumBrowserActivity.class);

            int position = 0;
            // The browser starts at index 0, which is the only photo passed in from a tap.
            intent.putExtra("current_position", position);
            intent.putExtra("source", 3);

            //将图片信息存放到缓存
            ArrayList<Photo> data = new ArrayList<Photo>();
            int count = mPhotos.size();
            for (int i = 0; i < count; i++) {
                // Each photo is cloned, so the cache ends up holding new Photo objects distinct
                // from those in photos.
                data.add((Photo) mPhotos.get(i).clone());
            }
            //将要展示的图片信息存放到缓存
            appCache.getFileCache().setItems(data);
            startActivity(intent);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public final void selectAll() {
        adapter.selectAll(true);
        adapter.notifyDataSetChanged();
        // Hands the listener the full photos list as the selection and leaves selectedPhotos
        // itself unchanged.
        listener.onSelectionChanged(photos);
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
     * If the activity does not implement PhotoSelectionCallback, the cast exception is swallowed
     * and listener stays unset.
     */
    public void onAttach(Activity activity) {
        try {
            listener = (PhotoSelectionCallback) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }
}
