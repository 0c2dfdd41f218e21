// Stand-in for the Baidu search SDK (map server): a nearby search: keyword, centre, radius and page.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    String keyword;
    LatLng location;
    int radius;
    int pageNum;
    /**
     * Fixed at 10 in this stub, with no setter, while the Baidu option lets the caller set the
     * page capacity.
     */
    int pageCapacity = 10;
    boolean radiusLimit;

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiNearbySearchOption radiusLimit(boolean radiusLimit) {
        this.radiusLimit = radiusLimit;
        return this;
    }

    /**
     * The scope is ignored in this stub, while in the Baidu SDK a scope of 2 asks for detailed
     * place data instead of basic data.
     */
    public PoiNearbySearchOption scope(int scope) {
        return this;
    }
}
