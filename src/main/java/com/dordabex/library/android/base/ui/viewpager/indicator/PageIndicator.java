package com.dordabex.library.android.base.ui.viewpager.indicator;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器接口。
 *
 * PageIndicator 提供了一个由ViewPager控制该指示的接口，
 * 使用时需要通过setViewPager关联ViewPager。
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定ViewPager
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定ViewPager到一个指定位置
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前选中的页面
     * @param item 被选中的位置
     */
    void setCurrentItem(int item);

    /**
     * 设置页面change监听
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知有一个数据设置改变了，当页面Item改变的时候，应该调用这个方法
     */
    void notifyDataSetChanged();
}
