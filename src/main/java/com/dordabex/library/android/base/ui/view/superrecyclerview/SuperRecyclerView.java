package com.dordabex.library.android.base.ui.view.superrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.malinskiy.superrecyclerview.OnMoreListener;

/**
 * Pull-to-refresh list: a RecyclerView (vertical LinearLayoutManager) inside a SwipeRefreshLayout,
 * with a centred progress view over it. The views are built in code, so only the standard android
 * attributes apply when it is inflated from XML.
 */
public class SuperRecyclerView extends FrameLayout {

    protected RecyclerView mRecycler;

    protected SwipeRefreshLayout mPtrLayout;

    protected ProgressBar mProgress;

    protected OnMoreListener mOnMoreListener;

    /**
     * onMoreAsked is called when the last visible position is within this many of the item count
     * (1: the last item is in view).
     */
    protected int itemLeftMoreNum = 10;

    public SuperRecyclerView(Context context) {
        super(context);
        initView();
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mPtrLayout = new SwipeRefreshLayout(getContext());
        // Pulling does nothing until a refresh listener is set.
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(getContext());
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgress = new ProgressBar(getContext());
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mOnMoreListener == null) {
                    return;
                }
                int total = mRecycler.getAdapter() == null ? 0 : mRecycler.getAdapter().getItemCount();
                int lastVisible = ((LinearLayoutManager) mRecycler.getLayoutManager()).findLastVisibleItemPosition();
                // An empty list has nothing to page on; its first page is loaded by the screen.
                if (total > 0 && lastVisible >= 0 && total - lastVisible <= itemLeftMoreNum) {
                    mOnMoreListener.onMoreAsked(total, itemLeftMoreNum, lastVisible);
                }
            }
        });
    }

    public SuperRecyclerView setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
        return this;
    }

    /**
     * onMoreAsked follows every scroll (and layout) that shows an item within max of the end, so
     * the listener itself must skip calls while a page is loading.
     */
    public SuperRecyclerView setupMoreListener(OnMoreListener onMoreListener, int max) {
        mOnMoreListener = onMoreListener;
        itemLeftMoreNum = max;
        return this;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    /**
     * Shows the progress view in place of the list.
     */
    public void showProgress() {
        mRecycler.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the list, hides the progress view and stops the refresh spinner.
     */
    public void showRecycler() {
        mProgress.setVisibility(View.GONE);
        mRecycler.setVisibility(View.VISIBLE);
        mPtrLayout.setRefreshing(false);
    }
}
