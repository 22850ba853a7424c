// Stand-in for Baidu's PoiDetailSearchResult (the SDK asks Baidu's servers); no detail or indoor search is asked
// for, so nothing delivers one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
