// Stand-in for the Baidu map SDK's Overlay: something drawn on the map, here a child view of the MapView.
package com.baidu.mapapi.map;

import android.view.View;

public abstract class Overlay {
    BaiduMap map;
    View view;

    public void remove() {
        if (map != null) map.removeOverlay(this);
    }
}
