package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import java.util.List;

/**
 * 列表Adapter抽象类
 */
public abstract class CommonListAdapter implements ListAdapter
{
    /** 布局渲染器 */
    protected LayoutInflater mInflater;
    
     /** 数据列表 */
    protected List<?> mCommonList;
    
    /** 数据源改变 */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    
    /**
     * CommonListAdapter构造函数
     * 
     * @param context 上下文对象
     */
    public CommonListAdapter(Context context)
    {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * CommonListAdapter构造函数
     * 
     * @param context 上下文对象
     * @param list 列表数据
     */
    public CommonListAdapter(Context context, List<?> list)
    {
        this.mCommonList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * 刷新数据源
     * 
     * @param list 数据源
     */
    public void refreshData(List<?> list)
    {   
        // Only the reference is swapped; call notifyDataSetChanged below so registered observers
        // refresh.
        mCommonList = list;
    }
    
    /**
     * 返回数据列表的size大小
     * 
     * @see android.widget.Adapter#getCount()
     *     
     */
    @Override
    public int getCount()
    {
        return mCommonList == null ? 0 : mCommonList.size();
    }
    
    /**
     * 返回列表index位置的item数据
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int index)
    {
        // The index must be below getCount(); a null list is not guarded here.
        return mCommonList.get(index);
    }
    
    /**
     * 获取列表item索引id
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int index)
    {
        return index;
    }
    
    /**
     * 设置ListView中的item背景图片的样式
     * 
     * @param index 要设置样式的item的index（如果index小于0或者resource列表为空或者item为空，那么不编辑）
     * @param resource 样式的资源ID
     * @param item 要编辑的ListView的item对象
     * @return 是否成功编辑了样式
     */
    public boolean setListViewItemBackground(int index, int[] resource, View item)
    {
        boolean result = false;
        // resource must not be null. The index wraps, so rows cycle through the given backgrounds.
        if (index >= 0 && resource.length > 0 && item != null)
        {
            item.setBackgroundResource(resource[index % resource.length]);
            result = true;
        }
        return result;
    }
    
    /**
     * registerDataSetObserver methd
     * 
     * @param pEventObserver
     *            pEventObserver
     * 
     */
    @Override
    public void registerDataSetObserver(final DataSetObserver pEventObserver)
    {
        // DataSetObservable rejects registering the same observer twice and unregistering one that
        // is not registered.
        mDataSetObservable.registerObserver(pEventObserver);
    }
    
    /**
     * unregisterDataSetObserver methd
     * 
     * @param pEventObserver
     *            pEventObserver
     * 
     */
    @Override
    public void unregisterDataSetObserver(final DataSetObserver pEventObserver)
    {
        mDataSetObservable.unregisterObserver(pEventObserver);
    }
    
    /**
     * hasStableIds methd
     * 
     * @return return
     * 
     */
    @Override
    public boolean hasStableIds()
    {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }
    
    /**
     * getItemViewType methd
     * 
     * @param position
     *            position
     * @return return
     * 
     */
    @Override
    public int getItemViewType(final int position)
    {
        // With a single view type, any convertView can be reused for any row.
        return 0;
    }
    
    /**
     * getViewTypeCount methd
     * 
     * @return return
     * 
     */
    @Override
    public int getViewTypeCount()
    {
        return 1;
    }
    
    /**
     * isEmpty methd
     * 
     * @return return
     * 
     */
    @Override
    public boolean isEmpty()
    {
        return getCount() == 0;
    }
    
    /**
     * areAllItemsEnabled methd
     * 
     * @return return
     * 
     */
    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }
    
    /**
     * isEnabled methd
     * 
     * @param position
     *            position
     * @return return
     * 
     */
    @Override
    public boolean isEnabled(final int position)
    {
        return true;
    }

    /**
     * 通知更新数据
     */
    public void notifyDataSetChanged()
    {
        // This is the only place registered observers are told that the data changed.
        mDataSetObservable.notifyChanged();
    }
}
