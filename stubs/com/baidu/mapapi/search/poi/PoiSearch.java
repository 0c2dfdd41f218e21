// Stand-in for the Baidu search SDK (map server): nearby search over the given places: keyword match, nearest first, within the radius
// only when radiusLimit is set, one page of results, answered on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.location == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : Places.all()) {
            if (place.location == null || !Places.matches(place, option.keyword)) {
                continue;
            }
            if (option.radiusLimit && place.location.distanceTo(option.location) > option.radius) {
                continue;
            }
            found.add(place);
        }
        found.sort(Comparator.comparingDouble(p -> p.location.distanceTo(option.location)));
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        int to = Math.min(found.size(), from + option.pageCapacity);
        PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    /** Releases the search; answers still pending are dropped. */
    public void destroy() {
        listener = null;
    }
}
