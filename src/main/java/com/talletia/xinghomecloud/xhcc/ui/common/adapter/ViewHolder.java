/*
 * Holds one list row's root view and caches the child views found by id, so repeated lookups on a
 * row skip findViewById. Both constructors store the holder as the root view's tag, which is how
 * from gets it back when an adapter receives a recycled row.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ViewHolder {

    View convertView;

    SparseArray<View> views;

    public ViewHolder(LayoutInflater inflater, int resLayoutId, ViewGroup parent) {
        views = new SparseArray<View>();
        // attachToRoot is false, so the parent only supplies layout params and the adapter view
        // adds the row itself.
        convertView = inflater.inflate(resLayoutId, parent, false);
        convertView.setTag(this);
    }

    public ViewHolder(View convertView) {
        views = new SparseArray<View>();
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public static ViewHolder from(View convertView, ViewGroup parent, int resLayoutId,
            LayoutInflater inflater) {
        ViewHolder holder = null;
        // A non-null convertView is expected to carry a ViewHolder tag. It is cast without a
        // check, so a row tagged with anything else throws ClassCastException.
        if (convertView == null) {
            holder = new ViewHolder(inflater, resLayoutId, parent);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    public final View getRootView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findViewCached(final int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = convertView.findViewById(resId);
            views.put(resId, view);
        }

        return (T) view;
    }

    public final TextView getTextView(final int resId) {
        return findViewCached(resId);
    }

    public final ImageView getImageView(final int resId) {
        return findViewCached(resId);
    }

    public final RoundedImageView getFaceImage() {
        return findViewCached(R.id.face_img);
    }

    public final CheckBox getCheckBox(final int resId) {
        return findViewCached(resId);
    }

    public final RelativeLayout getCheckLayout() {
        return findViewCached(R.id.check_layout);
    }

    public final Button getDownloadButton() {
        return findViewCached(R.id.online_film_download_btn);
    }
}
