// Stand-in for the Baidu location SDK's LocationClient: no device here. start() delivers fixes on
// the main thread (again every scan span when it is 1000 ms or more) until stop(), at the point of
// the system property baidu.location="lat,lng" (default 29.5579,106.5770), with the address of the
// nearest place of the places file and a radius of 30 m.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliver();
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    /**
     * A single extra fix, only while started.
     */
    public int requestLocation() {
        if (!started) return 6;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) deliver();
            }
        });
        return 0;
    }

    private void deliver() {
        String[] s = System.getProperty("baidu.location", "29.5579,106.5770").split(",");
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(s[0].trim());
        location.longitude = Double.parseDouble(s[1].trim());
        location.radius = 30f;
        JSONObject p = Places.byDistance(new LatLng(location.latitude, location.longitude)).get(0);
        location.address = new Address(p.getString("city"), p.getString("district"), Places.street(p), p.getString("address"));
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
    }
}
