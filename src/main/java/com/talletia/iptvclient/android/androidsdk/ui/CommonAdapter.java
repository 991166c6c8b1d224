package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 
 * 列表Adapter抽象类
 * 
 * <p>通过加载布局文件来实现列表数据的展示</p>
 */
public abstract class CommonAdapter extends BaseAdapter
{
    /** 布局渲染器 */
    protected LayoutInflater mInflater;

    /** 数据列表 */
    protected List<?> mCommonList;

    /**
     * CommonAdapter构造函数
     * 
     * @param context 上下文对象
     */
    public CommonAdapter(Context context)
    {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * CommonAdapter构造函数
     * 
     * @param context 上下文对象
     * @param list 列表数据
     */
    public CommonAdapter(Context context, List<?> list)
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
        // Only the reference is swapped; notifyDataSetChanged must be called for views to update.
        mCommonList = list;
    }

    /**
     * 返回数据列表的size大小
     * 
     * @see android.widget.Adapter#getCount()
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
        // The index must be below getCount(); unlike getCount, a null list is not treated as empty
        // here.
        return mCommonList.get(index);
    }

    /**
     * 获取列表item索引id
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        // The id is the position, so ids change whenever the list is reordered.
        return position;
    }

    /**
     * 设置ListView中的item背景图片的样式
     * @param index 要设置样式的item的index（如果index小于0或者resource列表为空或者item为空，那么不编辑）
     * @param resource 样式的资源ID
     * @param item 要编辑的ListView的item对象
     * @return 是否成功编辑了样式
     */
    public boolean setListViewItemBackground(int index, int[] resource, View item)
    {
        boolean result = false;
        // resource must not be null because its length is read. The index wraps cyclically, so
        // with 3 backgrounds index 4 uses resource[1].
        if (index >= 0 && resource.length > 0 && item != null)
        {
            item.setBackgroundResource(resource[index % resource.length]);
            result = true;
        }
        return result;
    }

    /**
     * getView methd
     * 
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
