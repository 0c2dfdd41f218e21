// Stand-in for the Baidu map SDK (renderer and map server): something drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
