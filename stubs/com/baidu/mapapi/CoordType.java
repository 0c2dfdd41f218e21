// Stand-in for the Baidu map SDK (renderer and map server): coordinate systems.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
