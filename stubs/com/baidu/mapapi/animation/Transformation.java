// Stand-in for the Baidu map SDK (renderer and map server): a marker moving through screen points.
package com.baidu.mapapi.animation;

import android.graphics.Point;

/**
 * Points are ignored here; the SDK moves the marker through them.
 */
public class Transformation extends Animation {
    public Transformation(Point[] points) {
    }
}
