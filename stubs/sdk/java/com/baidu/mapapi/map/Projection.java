// Stand-in for the Baidu map SDK's Projection: screen pixels (MapView coordinates) to points and
// back, from the map's centre, zoom and view size, at 156543 * cos(lat) / 2^zoom metres a pixel.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double lngPerPixel() {
        return 360.0 / 256 / Math.pow(2, status.zoom);
    }

    private double latPerPixel() {
        return lngPerPixel() * Math.cos(Math.toRadians(status.target.latitude));
    }

    public LatLng fromScreenLocation(Point p) {
        return new LatLng(status.target.latitude - (p.y - height / 2.0) * latPerPixel(),
                status.target.longitude + (p.x - width / 2.0) * lngPerPixel());
    }

    public Point toScreenLocation(LatLng ll) {
        return new Point((int) Math.round(width / 2.0 + (ll.longitude - status.target.longitude) / lngPerPixel()),
                (int) Math.round(height / 2.0 - (ll.latitude - status.target.latitude) / latPerPixel()));
    }

}
