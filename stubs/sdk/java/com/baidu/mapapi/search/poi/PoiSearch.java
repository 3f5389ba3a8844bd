// Stand-in for the Baidu search SDK's PoiSearch: nearby search over the places file (name contains
// the keyword, within the radius, nearest first, paged), delivered on the main thread until
// destroy(). The system property baidu.search.error (an ERRORNO name, e.g. NETWORK_ERROR) fails it.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The returned true means only that a Runnable was posted. A page past the last match gives
 * RESULT_NOT_FOUND with null pois: for example pageNum 2 at 10 a page with 15 matches starts at
 * 20.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<PoiInfo> found = new ArrayList<>();
                for (JSONObject p : Places.byDistance(option.location)) {
                    if (option.keyword != null && !p.getString("name").contains(option.keyword)) continue;
                    if (Places.distance(option.location, Places.latLng(p)) > option.radius) continue;
                    PoiInfo info = new PoiInfo();
                    info.name = p.getString("name");
                    info.address = p.getString("address");
                    info.location = Places.latLng(p);
                    found.add(info);
                }
                int from = option.pageNum * option.pageCapacity;
                PoiResult result = new PoiResult();
                String error = System.getProperty("baidu.search.error");
                if (error != null) result.error = SearchResult.ERRORNO.valueOf(error);
                else if (from >= found.size()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                else result.pois = found.subList(from, Math.min(found.size(), from + option.pageCapacity));
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
