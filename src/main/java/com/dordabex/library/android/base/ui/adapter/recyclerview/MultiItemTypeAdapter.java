/*
 * RecyclerView adapter over a list of T that hands layout choice and binding to the
 * ItemViewDelegates registered in an ItemViewDelegateManager. For each position, getItemViewType
 * asks the manager for a type, onCreateViewHolder inflates the layout of the delegate for that
 * type and attaches click listeners, and onBindViewHolder records the position on the holder and
 * passes the item to the manager for binding. The constructor keeps the caller's list without
 * copying it; update and addData change that same list in place and then call
 * notifyDataSetChanged.
 */
package com.dordabex.library.android.base.ui.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dordabex.library.android.base.ui.adapter.base.ItemViewDelegate;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewDelegateManager;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    protected Context mContext;
    protected List<T> mDataList;
    protected ItemViewDelegateManager mItemViewDelegateManager;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDataList = datas;
        mItemViewDelegateManager = new ItemViewDelegateManager();
        // A null list is replaced by an empty ArrayList, so getItemCount, update and addData never
        // work on null.
        if (mDataList == null) {

            mDataList = new ArrayList<T>();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, the default view type from RecyclerView.Adapter is
        // returned instead of asking the manager.
        if (!useItemViewDelegateManager()) {
            return super.getItemViewType(position);
        }
        return mItemViewDelegateManager.getItemViewType(mDataList.get(position), position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate itemViewDelegate = mItemViewDelegateManager.getItemViewDelegate(viewType);
        int layoutId = itemViewDelegate.getItemViewLayoutId();
        // viewType comes from getItemViewType above and is used to look up the delegate whose
        // layout is inflated.
        ItemViewHolder holder = ItemViewHolder.get(mContext, parent, layoutId);
        // Hook for subclasses, called for each new holder before listeners are attached; the base
        // version does nothing.
        onViewHolderCreated(holder, holder.getItemView());
        setListener(parent, holder, viewType);
        return holder;
    }

    public void onViewHolderCreated(ItemViewHolder holder, View itemView) {

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The position is stored on the holder because bindDataOnViewHolder and the click
        // listeners read it back through getItemPosition instead of taking it as an argument.
        holder.updatePosition(position);
        // A position past the end of the list binds null instead of throwing.
        bindDataOnViewHolder(holder, mDataList.size() > position ? mDataList.get(position) : null);
    }

    public void bindDataOnViewHolder(ItemViewHolder holder, T t) {
        mItemViewDelegateManager.bindDataOnViewHolder(holder, t, holder.getItemPosition());
    }

    protected boolean isEnabled(int viewType) {
        return true;
    }

    protected void setListener(final ViewGroup parent, final ItemViewHolder viewHolder, int viewType) {
        // When isEnabled returns false for the type, neither a click nor a long-click listener is
        // attached.
        if (!isEnabled(viewType)) return;
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setOnItemClickListener still works
                // when called after holders were created.
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getItemPosition();
                    mOnItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });

        viewHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean isExe = false;
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getItemPosition();
                    isExe = mOnItemClickListener.onItemLongClick(v, viewHolder, position);
                }
                return isExe;
            }
        });
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public T getItemData(int position) {
        return mDataList.get(position);
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public MultiItemTypeAdapter addItemViewDelegate(int viewType, ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(viewType, itemViewDelegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the contents of the held list in place. A null list just empties it; the held list
     * itself may be passed.
     */
    public void update(List<T> datas) {
        // The copy is taken before clear because, when datas is mDataList itself, clearing first
        // would empty the source too and leave the list empty.
        List<T> items = datas == null ? null : new ArrayList<T>(datas);
        mDataList.clear();
        addData(items);
    }

    public void addData(List<T> datas) {
        if (datas != null) {
            mDataList.addAll(datas);
        }
        // notifyDataSetChanged runs even for a null list, so update(null) still refreshes the view
        // after clearing.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ItemViewHolder holder, int position);

        boolean onItemLongClick(View view, ItemViewHolder holder, int position);
    }
}
