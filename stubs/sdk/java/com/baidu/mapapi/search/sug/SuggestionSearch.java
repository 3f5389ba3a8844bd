// Stand-in for the Baidu search SDK's SuggestionSearch: the places of the places file whose name
// contains the keyword, in the given city, delivered on the main thread until destroy().
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, which sends the query to Baidu's online suggestion service, this matches on the
 * device and always returns true. A blank keyword matches no place, so it ends in
 * RESULT_NOT_FOUND.
 */
public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SuggestionResult result = new SuggestionResult();
                List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
                String key = option.keyword == null ? "" : option.keyword.trim();
                for (JSONObject p : Places.all()) {
                    if (key.isEmpty() || !p.getString("name").contains(key)) continue;
                    if (option.city != null && !p.getString("city").contains(option.city)) continue;
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = p.getString("name");
                    info.city = p.getString("city");
                    info.district = p.getString("district");
                    info.pt = Places.latLng(p);
                    list.add(info);
                }
                if (list.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                else result.suggestions = list;
                if (listener != null) listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
