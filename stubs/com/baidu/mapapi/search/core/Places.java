// Stand-in for the Baidu search SDK (map server): the places the searches answer from; the map server's data is not here, so a caller
// gives it.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static final List<PoiInfo> places = new ArrayList<>();

    public static synchronized void set(List<PoiInfo> data) {
        places.clear();
        places.addAll(data);
    }

    public static synchronized List<PoiInfo> all() {
        return new ArrayList<>(places);
    }

    public static boolean matches(PoiInfo place, String keyword) {
        return keyword == null || keyword.isEmpty()
                || (place.name != null && place.name.contains(keyword))
                || (place.address != null && place.address.contains(keyword));
    }
}
