/*
 * Abstract BaseAdapter over a List<T> that inflates rows from one layout, wraps each in a
 * ViewHolder and passes holder, item and position to the subclass's convert. Recycled rows are
 * reused through ViewHolder.from, except when the context is a BTSearchActivity.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomGalary;
import com.talletia.xinghomecloud.xhcc.ui.main.online.BTSearchActivity;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context mContext;

    protected LayoutInflater mLayoutInflater;

    public List<T> mList;

    protected int mResLayoutId;

    public BaseListAdapter(Context context, int resLayoutId, List<T> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mList = list;
        mResLayoutId = resLayoutId;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(final int position) {
        // A negative position yields the first item instead of throwing. An empty list still
        // throws IndexOutOfBoundsException from get(0).
        if (position < 0) {
            return this.mList.get(0);
        } else {
            return this.mList.get(position);
        }
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Here every call inflates a fresh row and ignores convertView. The empty-list check below
        // is also skipped on this path.
        if (this.mContext instanceof BTSearchActivity) { // .当在BT搜索页面时
            viewHolder = new ViewHolder(mLayoutInflater, mResLayoutId, parent);
        } else {
            viewHolder = ViewHolder.from(convertView, parent, mResLayoutId, mLayoutInflater);
            // With a null or empty list the row is returned without calling convert.
            if (mList == null || mList.size() <= 0) {
                return viewHolder.getRootView();

            }
        }

        // While a CustomGalary parent reports layoutPending, the row is returned unbound and
        // convert is skipped for that pass.
        if (parent instanceof CustomGalary && ((CustomGalary) parent).layoutPending) {
            return viewHolder.getRootView();
        } else {
            this.convert(viewHolder, mList.get(position), position);
            return viewHolder.getRootView();
        }
    }

    public abstract void convert(ViewHolder holder, T data, int position);
}
