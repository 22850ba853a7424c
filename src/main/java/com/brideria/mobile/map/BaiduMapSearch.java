/*
 * Runs one Baidu keyword suggestion search at a time, limited to the city name held by the shared
 * Location, and sends the suggestions to JavaScript as a SEARCH_LOCATION_DATA event. init stores
 * the React context, resets the result list and starts the search. The listener turns each
 * suggestion into a map, emits them together and then destroys the search object.
 */
package com.brideria.mobile.map;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaiduMapSearch {

    private ReactContext ctx;
    private SuggestionSearch mSuggestionSearch;
    private ArrayList<Object> searchList;
    private static BaiduMapSearch single = null;
    public static BaiduMapSearch getInstance() {
        if (single == null) {
            single = new BaiduMapSearch();
        }
        return single;
    }
    public void init(ReactContext ctx,String keyword) {

        this.ctx = ctx;
        // The list is rebuilt for each search so results from an earlier keyword are not sent
        // again.
        searchList = new ArrayList<>();
        // A search still waiting for its result is released, so its result can't destroy this one.
        destroy();
        //在线建议查询
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .keyword(keyword).city(Location.getInstance().getCityName()));

    }

    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        //获取在线建议检索结果
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result returns without emitting and without destroying the search, which then
            // stays until the next init or destroy call.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            for(int i = 0; i < res.getAllSuggestions().size(); i++){
                Map<String,Object> params = new HashMap<>();
                // A missing point or a coordinate of exactly zero is sent as an empty string
                // instead of a number string.
                params.put("lat",((res.getAllSuggestions().get(i).pt != null && res.getAllSuggestions().get(i).pt.latitude != 0) ? String.valueOf(res.getAllSuggestions().get(i).pt.latitude) : "" ));
                params.put("lng",((res.getAllSuggestions().get(i).pt != null && res.getAllSuggestions().get(i).pt.longitude != 0) ? String.valueOf(res.getAllSuggestions().get(i).pt.longitude) : "" ));
                params.put("name",res.getAllSuggestions().get(i).key);
                // City and district are joined with no separator, so city A and district B give
                // AB.
                params.put("address",res.getAllSuggestions().get(i).city+res.getAllSuggestions().get(i).district);
                searchList.add(params);
              }
            WritableMap params = Arguments.createMap();
            params.putArray("data", Arguments.makeNativeArray(searchList));
            ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("SEARCH_LOCATION_DATA", params);
            // Releasing the search after one result means each keyword yields at most one event.
            BaiduMapSearch.this.destroy();
        }
    };

    public void destroy() {

            if(mSuggestionSearch != null){
                mSuggestionSearch.destroy();
                mSuggestionSearch = null;
            }
    }
}
