// Stand-in for the Baidu map SDK's MapView: no map renderer here. A FrameLayout built in code whose
// children are 0 the map surface (a plain grid that follows the centre and can be dragged), 1 the
// logo, 2 and 3 plain views in place of the zoom and scale controls; marker and info window views
// are added after them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * onPause and onResume do nothing here, unlike the SDK's MapView, where they pause and resume map
 * drawing. onDestroy only drops the map's pending callbacks and listeners. The zoom and scale
 * controls are empty views, so showing them only changes their visibility. A drag turns each
 * finger movement into a new centre through Projection and ends with finishMove.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final View zoomControls;
    private final View scaleControl;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        addView(new Surface(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("地图");
        logo.setTextColor(Color.GRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

        zoomControls = new View(context);
        addView(zoomControls);
        scaleControl = new View(context);
        addView(scaleControl);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.laidOut();
    }

    /**
     * Redraws the surface and moves the overlays after a status change.
     */
    void statusChanged() {
        getChildAt(0).invalidate();
        map.positionOverlays();
    }

    /**
     * The map surface: a grid fixed to the map, moved by dragging.
     */
    private class Surface extends View {
        private final Paint paint = new Paint();
        private float lastX, lastY;

        Surface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(242, 239, 233));
            paint.setColor(Color.rgb(220, 216, 208));
            paint.setStrokeWidth(2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            MapStatus s = map.getMapStatus();
            double world = 256 * Math.pow(2, s.zoom);
            double cx = (s.target.longitude + 180) / 360 * world;
            double cy = (1 - Math.log(Math.tan(Math.toRadians(s.target.latitude)) + 1 / Math.cos(Math.toRadians(s.target.latitude))) / Math.PI) / 2 * world;
            float ox = (float) (64 - (cx - getWidth() / 2.0) % 64);
            float oy = (float) (64 - (cy - getHeight() / 2.0) % 64);
            for (float x = ox % 64; x < getWidth(); x += 64) canvas.drawLine(x, 0, x, getHeight(), paint);
            for (float y = oy % 64; y < getHeight(); y += 64) canvas.drawLine(0, y, getWidth(), y, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = e.getX();
                    lastY = e.getY();
                    map.startMove();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    Point centre = new Point(Math.round(getWidth() / 2f - (e.getX() - lastX)), Math.round(getHeight() / 2f - (e.getY() - lastY)));
                    map.move(new MapStatus(map.getProjection().fromScreenLocation(centre), map.getMapStatus().zoom));
                    lastX = e.getX();
                    lastY = e.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    map.finishMove();
                    return true;
            }
            return super.onTouchEvent(e);
        }
    }
}
