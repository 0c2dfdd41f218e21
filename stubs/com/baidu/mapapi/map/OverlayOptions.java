// Stand-in for the Baidu map SDK (renderer and map server): options an overlay is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
