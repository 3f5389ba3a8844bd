/*
 * RecyclerView adapter for lists whose items all share one layout: the constructor registers a
 * single delegate that accepts every item and passes binding to the subclass's abstract method.
 */
package com.dordabex.library.android.base.ui.adapter.recyclerview;

import android.content.Context;

import com.dordabex.library.android.base.ui.adapter.base.ItemViewDelegate;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;

import java.util.List;

/**
 * A MultiItemTypeAdapter with a single layout for every item; subclasses fill the views in
 * bindDataOnViewHolder.
 */
public abstract class DefaultRecycleViewAdapter<T> extends MultiItemTypeAdapter<T> {

    /**
     * layoutId is final because the anonymous delegate captures it.
     */
    public DefaultRecycleViewAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForView(T item, int position) {
                // Returns true for every item and position, so this one delegate matches all of
                // them.
                return true;
            }

            @Override
            public void bindDataOnViewHolder(ItemViewHolder holder, T t, int position) {
                // The qualified this reaches the outer adapter's abstract method; an unqualified
                // call would resolve to this delegate's own method and recurse without end.
                DefaultRecycleViewAdapter.this.bindDataOnViewHolder(holder, t, position);
            }
        });
    }

    public abstract void bindDataOnViewHolder(ItemViewHolder holder, T t, int position);
}
