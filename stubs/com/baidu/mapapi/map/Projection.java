// Stand-in for the Baidu map SDK (renderer and map server): maps points to screen pixels around the camera centre (Web Mercator scale, 256 px tiles).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = 256 * Math.pow(2, status.zoom);
        double dx = (latLng.longitude - status.target.longitude) / 360 * scale;
        double dy = (mercatorY(status.target.latitude) - mercatorY(latLng.latitude)) * scale;
        return new Point((int) Math.round(width / 2 + dx), (int) Math.round(height / 2 + dy));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
