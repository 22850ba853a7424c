// Stand-in for Baidu's PoiSearch (the SDK asks Baidu's servers): nearby (by distance) and in-city
// search by keyword over the place list in search.core.Places, answered on the main thread after
// the call returns.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (mDestroyed || option == null || option.location == null || option.keyword == null) {
            return false;
        }
        return answer(Places.near(option.location, option.radius, option.keyword),
                option.pageNum, option.pageCapacity);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (mDestroyed || option == null || option.city == null || option.keyword == null) {
            return false;
        }
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (place.city.startsWith(option.city) && Places.matches(place, option.keyword)) {
                found.add(place);
            }
        }
        return answer(found, option.pageNum, option.pageCapacity);
    }

    private boolean answer(List<Places.Place> found, int pageNum, int pageCapacity) {
        // Only the requested page goes into the result, with no totals, whereas Baidu's PoiResult
        // also reports the total place and page counts.
        PoiResult result = new PoiResult(Places.page(found, pageNum, pageCapacity));
        mHandler.post(() -> {
            if (!mDestroyed && mListener != null) {
                mListener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
