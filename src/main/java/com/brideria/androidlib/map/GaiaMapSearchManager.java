/*
 * Runs POI searches and reverse geocodes through one PoiSearch and one GeoCoder, both created and
 * wired to listeners in the constructor of a lazily built manager. searchBykey (within a city) and
 * search (1500 m around a point) query the PoiSearch, whose results arrive in codeListener;
 * nearbySearch reverse-geocodes a point and its results arrive in geolistener. Both listeners turn
 * each PoiInfo into a PoiObject with position, name and address and pass the list to poiCallback,
 * which every search method sets before querying. Because that field is shared, a result goes to
 * whichever callback the latest search installed.
 */
package com.brideria.androidlib.map;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brideria.androidlib.map.entitys.PoiObject;
import com.brideria.androidlib.map.interfaces.PoiSearchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索服务类
 */
public class GaiaMapSearchManager {
    private static Context context;
    /**
     * Shared through getInstance until destroy clears it.
     */
    private static GaiaMapSearchManager instance;
    /**
     * Read by both listeners when a result arrives, not when the request is sent.
     */
    private PoiSearchListener poiCallback;
    /**
     * Kept apart so nearbySearch can install it as poiCallback; LocationView sets it.
     */
    private PoiSearchListener poiNearBySearchCallback;
    private int searchType = -1;

    private PoiSearch mSearch;
    private GeoCoder mCoder;
    private static Object objLock = new Object();

    /**
     * Takes effect at the next nearbySearch; a result already pending goes to poiCallback as it
     * then stands.
     */
    public void setPoiNearBySearchCallback(PoiSearchListener poiNearBySearchCallback) {
        this.poiNearBySearchCallback = poiNearBySearchCallback;
    }

    private GaiaMapSearchManager(Context context) {
        this.context = context;
        // Both listeners are field initialisers, run before this body, so they are set when
        // attached below.
        mSearch = PoiSearch.newInstance();
        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(geolistener);
        mSearch.setOnGetPoiSearchResultListener(codeListener);
    }

    /**
     * Class lock gives one manager for concurrent first calls; later context arguments are
     * ignored.
     */
    public static GaiaMapSearchManager getInstance(Context context) {
        synchronized (GaiaMapSearchManager.class) {
            if (instance == null) {
                instance = new GaiaMapSearchManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 周边搜索
     *
     * @param lng
     * @param radius
     */
    public void nearbySearch(LatLng lng, int radius) {
        try {
            // If no nearby callback was set this installs null and the result is dropped.
            poiCallback = poiNearBySearchCallback;
            // Runs a reverse geocode, not a POI search: results arrive in geolistener, first page
            // of 20 within radius metres.
            mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(lng)
                    .newVersion(1)
                    .language(LocationConstant.language)
                    .pageNum(0)
                    .pageSize(20)
                    .radius(radius));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 城市搜索
     * @param keyword
     * @param city
     * @param poiCallback
     */
    public void searchBykey(String keyword, String city, PoiSearchListener poiCallback) {
        try {
            // Replaces the callback for any result still pending from an earlier search.
            this.poiCallback = poiCallback;
            // First page, up to 20 POIs matching the keyword in the given city.
            mSearch.searchInCity((new PoiCitySearchOption())
                    .city(city)
                    .keyword(keyword)
                    .pageNum(0)
                    .language(LocationConstant.language)
                    .pageCapacity(20));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 附近地点搜索
     * @param keyword
     * @param lat
     * @param lng
     * @param type
     * @param poiCallback
     */
    public void search(String keyword, double lat, double lng, int type, PoiSearchListener poiCallback) {
        try {
            this.poiCallback = poiCallback;
            LatLng location = new LatLng(lat, lng);
            // Fixed 1500-metre radius around lat and lng, first page of up to 20 POIs.
            mSearch.searchNearby((new PoiNearbySearchOption())
                    .location(location)
                    .radius(1500)
                    .pageNum(0)
                    .keyword(keyword)
                    .language(LocationConstant.language)
                    .pageCapacity(20)

            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 地点搜索监听
     */
    OnGetPoiSearchResultListener codeListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null or empty POI list reports nothing, unlike geolistener, so callers get no call
            // for an empty search.
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            if (allPoi != null && allPoi.size() > 0) {
                List<PoiObject> poiObjectList = new ArrayList<>();
                // Each PoiInfo becomes one PoiObject in the same order, for example three POIs
                // give a list of three.
                for (int i = 0; i < allPoi.size(); i++) {
                    Double lat = allPoi.get(i).getLocation().latitude;
                    Double lng = allPoi.get(i).getLocation().longitude;
                    PoiObject poiObject = new PoiObject();
                    poiObject.lat = lat;
                    poiObject.lng = lng;
                    poiObject.name = allPoi.get(i).name;
                    poiObject.address = allPoi.get(i).address;
                    poiObjectList.add(poiObject);
                }
                if (poiCallback != null) {
                    poiCallback.onSearched(poiObjectList);
                }
            }
        }


        // Detail and indoor results are ignored; no method here requests them.
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };
    /**
     * 逆地理编码结果监听
     */
    OnGetGeoCoderResultListener geolistener = new OnGetGeoCoderResultListener() {
        // Nothing here runs a forward geocode, so this stays empty.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A failed or null result makes no callback.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            List<PoiInfo> allPoi = reverseGeoCodeResult.getPoiList();
            // An empty list is passed on too, so the caller can show that nothing is near.
            if (allPoi != null) {
                List<PoiObject> poiObjectList = new ArrayList<>();
                for (int i = 0; i < allPoi.size(); i++) {
                    Double lat = allPoi.get(i).getLocation().latitude;
                    Double lng = allPoi.get(i).getLocation().longitude;
                    PoiObject poiObject = new PoiObject();
                    poiObject.lat = lat;
                    poiObject.lng = lng;
                    poiObject.name = allPoi.get(i).name;
                    poiObject.address = allPoi.get(i).address;
                    poiObjectList.add(poiObject);
                }
                if (poiCallback != null) {
                    poiCallback.onSearched(poiObjectList);
                }
            }
        }
    };

    /**
     * Releases both SDK objects; the next getInstance builds a new manager.
     */
    public void destroy() {
        // Logged at error level on every call.
        Log.e("--------------:","destroy");
        mSearch.destroy();
        mCoder.destroy();
        // The nearby callback is not carried over, so LocationView must call
        // setNearbyPoiSearchCallback again before nearby results reach it.
        instance = null;
    }
}
