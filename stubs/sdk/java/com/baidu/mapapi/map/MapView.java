// Stand-in for the Baidu map SDK's MapView: no map renderer here. A FrameLayout built in code whose
// children are 0 the map surface (a plain grid that follows the centre and can be dragged), 1 the
// logo, 2 the zoom controls, 3 the scale; marker and info window views are added after them.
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
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final View zoomControls;
    private final TextView scaleControl;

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

        LinearLayout zoom = new LinearLayout(context);
        zoom.setOrientation(LinearLayout.VERTICAL);
        zoom.addView(zoomButton(context, "+", 1));
        zoom.addView(zoomButton(context, "-", -1));
        zoomControls = zoom;
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

        scaleControl = new TextView(context);
        scaleControl.setTextColor(Color.DKGRAY);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        lp.bottomMargin = 48;
        addView(scaleControl, lp);
        statusChanged();
    }

    private View zoomButton(Context context, String text, final int step) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(20);
        button.setPadding(24, 8, 24, 8);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(new MapStatusUpdate(null, map.getMapStatus().zoom + step));
            }
        });
        return button;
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.laidOut();
    }

    /**
     * Redraws the surface and the scale and moves the overlays after a status change.
     */
    void statusChanged() {
        MapStatus s = map.getMapStatus();
        double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(s.target.latitude)) / Math.pow(2, s.zoom);
        long metres = Math.round(metresPerPixel * 100);
        scaleControl.setText(metres >= 1000 ? metres / 1000 + "公里" : metres + "米");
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
