/*
 * RecyclerView.ViewHolder that also serves ListView adapters, holding the item view, the last
 * bound position, and a per-id cache of child views so repeated binds skip the tree search. The
 * setters fetch the view through getView, cast it to the needed widget type, and return the holder
 * so calls can be chained.
 */
package com.dordabex.library.android.base.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one item view, for RecyclerView and ListView adapters alike. Child views found by id
 * are cached. The position is the one the adapter last bound.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and filled lazily by getView.
     */
    private SparseArray<View> mViews = new SparseArray<View>();
    private View mItemView;
    /**
     * Set by updatePosition; stays 0 until the adapter calls it.
     */
    private int mPosition;

    public ItemViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
    }

    /**
     * Inflates layoutId with the parent's layout params, without attaching it.
     */
    public static ItemViewHolder get(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent with attach false turns the root's layout_ attributes into layout
        // params the parent understands, while the adapter or RecyclerView does the attaching.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ItemViewHolder(itemView);
    }

    public View getItemView() {
        return mItemView;
    }

    public void updatePosition(int position) {
        mPosition = position;
    }

    public int getItemPosition() {
        return mPosition;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // The first request for an id searches the item view's tree; later requests for that id
        // come from the cache.
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ItemViewHolder setText(int viewId, CharSequence text) {
        // The cast throws ClassCastException if the id names a view that is not a TextView, and an
        // id not in the item view gives null and a NullPointerException on setText.
        TextView tv = (TextView) getView(viewId);
        tv.setText(text);
        return this;
    }

    public ItemViewHolder setTextColor(int viewId, int color) {
        TextView tv = (TextView) getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ItemViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = (ImageView) getView(viewId);
        iv.setImageResource(resId);
        return this;
    }
}
