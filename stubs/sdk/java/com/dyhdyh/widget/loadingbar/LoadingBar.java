// Stand-in for the loadingbar library's LoadingBar: covers a parent view (the view itself when it is a
// ViewGroup, such as a decor view, else its parent) with a given view or a default spinner, and removes
// it again on cancel.
package com.dyhdyh.widget.loadingbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoadingBar {
    /**
     * Told when the bar is cancelled.
     */
    public interface OnLoadingBarListener {
        void onCancel(View parent);
    }

    private static final Map<View, LoadingBar> bars = new HashMap<>();

    private final ViewGroup group;
    private final View cover;
    private final OnLoadingBarListener listener;

    private LoadingBar(ViewGroup group, View cover, OnLoadingBarListener listener) {
        this.group = group;
        this.cover = cover;
        this.listener = listener;
    }

    public static LoadingBar show(View parent) {
        FrameLayout spinnerBox = new FrameLayout(parent.getContext());
        spinnerBox.addView(new ProgressBar(parent.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return show(parent, spinnerBox, null);
    }

    public static LoadingBar show(View parent, View view, OnLoadingBarListener listener) {
        cancel(parent);
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : (ViewGroup) parent.getParent();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view.setClickable(true);
        group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LoadingBar bar = new LoadingBar(group, view, listener);
        bars.put(parent, bar);
        return bar;
    }

    public static void cancel(View parent) {
        LoadingBar bar = bars.remove(parent);
        if (bar != null) bar.dismiss(parent);
    }

    public static void cancelAll() {
        for (Map.Entry<View, LoadingBar> e : new ArrayList<>(bars.entrySet())) cancel(e.getKey());
    }

    private void dismiss(View parent) {
        group.removeView(cover);
        if (listener != null) listener.onCancel(parent);
    }
}
