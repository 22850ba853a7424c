/*
 * Callback that receives a POI search's results as a list of PoiObject.
 */
package com.brideria.androidlib.map.interfaces;

import com.brideria.androidlib.map.entitys.PoiObject;

import java.util.List;

/**
 * 地图Poi检索结果监听
 */
public interface PoiSearchListener {
    void onSearched(List<PoiObject> list);
}
