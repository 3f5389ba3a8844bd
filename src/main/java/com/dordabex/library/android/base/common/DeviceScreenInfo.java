package com.dordabex.library.android.base.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size and density of the device screen, read when the instance is made.
 */
public class DeviceScreenInfo {

    /**
     * 屏幕宽度（像素）
     */
    public int width;

    /**
     * 屏幕高度（像素）
     */
    public int height;

    /**
     * 密度（1.0 为 160dpi）
     */
    public float density;

    /**
     * 密度 dpi
     */
    public int densityDpi;

    public static DeviceScreenInfo getInstance(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DeviceScreenInfo info = new DeviceScreenInfo();
        info.width = dm.widthPixels;
        info.height = dm.heightPixels;
        info.density = dm.density;
        info.densityDpi = dm.densityDpi;
        return info;
    }

    @Override
    public String toString() {
        return "DeviceScreenInfo{width=" + width + ", height=" + height
                + ", density=" + density + ", densityDpi=" + densityDpi + "}";
    }
}
