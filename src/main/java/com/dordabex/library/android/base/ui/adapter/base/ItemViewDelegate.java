package com.dordabex.library.android.base.ui.adapter.base;

/**
 * Describes one item layout. isForView decides whether this delegate renders the given item at
 * that position.
 */
public interface ItemViewDelegate<T> {

    /**
     * item 布局文件
     *
     * @return
     */
    int getItemViewLayoutId();

    /**
     * 是否判断了viewType数据
     *
     * @param item
     * @param position
     * @return
     */
    boolean isForView(T item, int position);

    /**
     * 给View赋值
     *
     * @param holder
     * @param t
     * @param position
     */
    void bindDataOnViewHolder(ItemViewHolder holder, T t, int position);
}
