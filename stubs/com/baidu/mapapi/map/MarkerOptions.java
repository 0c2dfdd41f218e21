// Stand-in for the Baidu map SDK (renderer and map server): options of a marker.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    Bundle extraInfo;
    Point fixedScreenPosition;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /**
     * The flag is ignored in this stub, while in the Baidu SDK true lays the marker flat on the
     * map.
     */
    public MarkerOptions flat(boolean flat) {
        return this;
    }

    /**
     * The flag is ignored in this stub, while in the Baidu SDK it makes the marker look larger
     * nearby and smaller far off when the map is tilted.
     */
    public MarkerOptions perspective(boolean perspective) {
        return this;
    }

    public MarkerOptions fixedScreenPosition(Point point) {
        this.fixedScreenPosition = point;
        return this;
    }

    @Override
    Overlay build() {
        return new Marker(this);
    }
}
