// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre, zoom), the overlays and
// the info window of its MapView. animateMapStatus fires the status listener (start at once, change
// and finish posted on the main thread); the loaded callback is posted after the first layout.
// Markers are clickable child views of the MapView whose tag is the Marker; a click calls
// performMarkerClick, which tests may call too (getMarkers lists the markers on the map).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(29.5630, 106.5516), 12f);
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    // The plain view draws no tiles, traffic, buildings or location dot: these settings change nothing it shows.
    public void setMapType(int mapType) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(status, mapView.getWidth(), mapView.getHeight());
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (statusListener != null) statusListener.onMapStatusChangeStart(status);
        move(new MapStatus(update.target != null ? update.target : status.target,
                update.zoom != null ? update.zoom : status.zoom));
        finishMove();
    }

    /**
     * Sets the status without telling the listener (drags call this while the finger moves).
     */
    void move(MapStatus newStatus) {
        status = newStatus;
        mapView.statusChanged();
    }

    void startMove() {
        if (statusListener != null) statusListener.onMapStatusChangeStart(status);
    }

    void finishMove() {
        final MapStatus s = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChange(s);
                    statusListener.onMapStatusChangeFinish(s);
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        final Overlay overlay = options.create();
        overlay.map = this;
        if (overlay instanceof Marker) {
            ImageView icon = new ImageView(mapView.getContext());
            icon.setImageResource(((Marker) overlay).icon.resId);
            icon.setTag(overlay);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performMarkerClick((Marker) overlay);
                }
            });
            overlay.view = icon;
            mapView.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        overlays.add(overlay);
        positionOverlays();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay) && overlay.view != null) mapView.removeView(overlay.view);
        overlay.map = null;
    }

    public List<Marker> getMarkers() {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : overlays) if (o instanceof Marker) list.add((Marker) o);
        return list;
    }

    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /**
     * Shows the window's view as a child of the MapView, in place of the one shown before.
     */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) mapView.removeView(infoWindow.view);
        infoWindow = window;
        mapView.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        positionOverlays();
    }

    /**
     * Puts the marker and info window views at their points (bottom centre on the point).
     */
    void positionOverlays() {
        Projection projection = getProjection();
        for (Overlay o : overlays) {
            if (o instanceof Marker && o.view != null) place(o.view, projection.toScreenLocation(((Marker) o).position), 0);
        }
        if (infoWindow != null) place(infoWindow.view, projection.toScreenLocation(infoWindow.position), infoWindow.yOffset);
    }

    private void place(View v, android.graphics.Point p, int yOffset) {
        if (v.getMeasuredWidth() == 0) v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.setTranslationX(p.x - v.getMeasuredWidth() / 2f);
        v.setTranslationY(p.y + yOffset - v.getMeasuredHeight());
    }

    /**
     * Drops the pending callbacks and the listeners: nothing reaches the app once its MapView is
     * destroyed.
     */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        loadedCallback = null;
        markerClickListener = null;
        statusListener = null;
    }

    void laidOut() {
        positionOverlays();
        if (loaded || mapView.getWidth() == 0) return;
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadedCallback != null) loadedCallback.onMapLoaded();
            }
        });
    }
}
