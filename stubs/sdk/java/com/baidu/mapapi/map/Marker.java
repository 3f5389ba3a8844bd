// Stand-in for the Baidu map SDK's Marker: an icon at a point, shown as a clickable ImageView child of
// the MapView (its tag is this Marker); a click reaches BaiduMap.performMarkerClick.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    private Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
