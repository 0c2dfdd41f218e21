// Stand-in for the Baidu search SDK (map server): a result type the app receives but never reads.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
