// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding answered from the places file
// (nearest place), delivered asynchronously on the main thread until destroy().
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.Places;

import java.util.List;

/**
 * Each lookup posts a new Runnable on the main thread and returns true. The result's error stays
 * NO_ERROR, so unlike the SDK's network lookup, no failure is ever reported.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                List<JSONObject> near = Places.byDistance(option.location);
                JSONObject first = near.get(0);
                result.address = first.getString("address");
                result.businessCircle = first.getString("district");
                // "A附近N米,B附近M米": the nearest two places
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 2 && i < near.size(); i++) {
                    JSONObject p = near.get(i);
                    long d = Math.round(Places.distance(option.location, Places.latLng(p)));
                    if (i > 0) sb.append(",");
                    sb.append(p.getString("name"));
                    if (d >= 50) sb.append("附近").append(d).append("米");
                }
                result.sematicDescription = sb.toString();
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
