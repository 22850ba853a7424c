// Stand-in for Baidu's geocoding result (the SDK asks Baidu's servers); no forward geocoding is
// asked for, so nothing delivers one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
