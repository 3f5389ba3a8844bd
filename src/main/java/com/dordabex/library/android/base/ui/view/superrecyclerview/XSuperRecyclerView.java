/*
 * SuperRecyclerView that runs paged loading through a DataLoader: pull-to-refresh asks for the
 * first page, reaching the end asks for pageIndex, and the caller reports results through
 * handData, which replaces or appends adapter data and advances pageIndex. isLoading blocks new
 * requests until loadFinished clears it, so after every loadBusData call the caller must call
 * handData or loadFinished.
 */
package com.dordabex.library.android.base.ui.view.superrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.dordabex.library.android.base.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;

import java.util.List;

public class XSuperRecyclerView extends SuperRecyclerView {

    /**
     * Public and mutable, and copied into pageIndex when each instance is built, so changing it
     * affects later views and later refreshes.
     */
    public static int defaultPageIndex = 1;

    int pageIndex = defaultPageIndex;

    boolean isLoading = false;

    DataLoader dataLoader;

    public XSuperRecyclerView addDataLoader(DataLoader dataLoader) {
        this.dataLoader = dataLoader;
        return this;
    }

    public XSuperRecyclerView(Context context) {
        super(context);
        initDataBus();
    }

    public XSuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDataBus();
    }

    public XSuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDataBus();
    }

    /**
     * Both listeners call dataLoader directly, so addDataLoader must be called before the user can
     * refresh or reach the end of the list.
     */
    public void initDataBus() {
        setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    pageIndex = defaultPageIndex;
                    isLoading = true;
                    //刷新数据
                    dataLoader.loadBusData(pageIndex);
                }
            }
        }).setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (!isLoading) {
                    isLoading = true;
                    //加载下一页
                    dataLoader.loadBusData(pageIndex);
                }
            }
        }, 1);
    }

    public XSuperRecyclerView handData(List list, int currentPageIndex) {
        // The adapter must be a MultiItemTypeAdapter or this cast fails.
        MultiItemTypeAdapter adapter = (MultiItemTypeAdapter) getAdapter();
        loadFinished();
        // Example: a refresh calls loadBusData(1); handData(list of 10, 1) replaces the data and
        // pageIndex becomes 2; an empty page 2 leaves pageIndex at 2, so the next load-more asks
        // for page 2 again.
        if (currentPageIndex == defaultPageIndex) {
            if (list != null && list.size() > 0) {
                pageIndex++;
            }
            adapter.update(list);
        } else {
            if (list != null && list.size() > 0) {
                pageIndex++;
            }
            adapter.addData(list);
        }
        return this;
    }

    public XSuperRecyclerView loadFinished() {
        isLoading = false;
        showRecycler();
        return this;
    }

    public interface DataLoader {
        /**
         * 加载指定页的数据
         */
        public void loadBusData(int pageIndex);
    }
}
