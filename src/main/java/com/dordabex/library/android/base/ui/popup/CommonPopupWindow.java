package com.dordabex.library.android.base.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * PopupWindow over an inflated layout. Its size is the layout root's layout_width and
 * layout_height; it takes focus, so Back or a touch outside dismisses it.
 */
public class CommonPopupWindow extends PopupWindow {

    private View mView;

    private CommonPopupWindow(View view, int width, int height) {
        super(view, width, height, true);
        mView = view;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public static Builder getDefaultBuilder(Context context, int layoutId) {
        return new Builder(context, layoutId);
    }

    /**
     * The inflated layout.
     */
    public View getView() {
        return mView;
    }

    public void showCenter(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public static class Builder {

        private Context mContext;
        private int mLayoutId;

        public Builder(Context context, int layoutId) {
            mContext = context;
            mLayoutId = layoutId;
        }

        public CommonPopupWindow create() {
            // Inflated against a parent, without attaching, so the root keeps its layout params.
            View view = LayoutInflater.from(mContext).inflate(mLayoutId, new FrameLayout(mContext), false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            return new CommonPopupWindow(view, params.width, params.height);
        }
    }
}
