// Stand-in for Baidu's reverse-geocoding result (the SDK asks Baidu's servers).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    /** The places near the point, nearest first; empty where there are none. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
