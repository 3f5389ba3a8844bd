package com.dordabex.library.android.base.ui.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter with one layout for every item. The holder is kept in the item view's tag, so
 * recycled views are bound again without a new lookup. The list passed in is held by reference.
 */
public abstract class DefaultListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDataList;

    public DefaultListViewAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public DefaultListViewAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDataList = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = ItemViewHolder.get(mContext, parent, mLayoutId);
            holder.getItemView().setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.updatePosition(position);
        bindDataOnViewHolder(holder, getItem(position), position);
        return holder.getItemView();
    }

    public abstract void bindDataOnViewHolder(ItemViewHolder holder, T t, int position);

    /**
     * Replaces the contents of the held list. A null list just empties it; the held list itself
     * may be passed.
     */
    public void update(List<T> datas) {
        List<T> items = datas == null ? null : new ArrayList<T>(datas);
        mDataList.clear();
        if (items != null) {
            mDataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the list's height to the sum of its items and dividers, for a list inside a scrolling
     * page. Items are measured at the list's width once it is laid out.
     */
    public void fullListView(ListView listView) {
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < getCount(); i++) {
            View item = getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        if (getCount() > 1) {
            height += listView.getDividerHeight() * (getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }
}
