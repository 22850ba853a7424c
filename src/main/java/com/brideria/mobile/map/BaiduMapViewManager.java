package com.brideria.mobile.map;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * React Native view manager for the map view that lists reverse-geocoded places near its centre
 * (LocationView, which emits MAP_ADDRESS_LIST).
 */
public class BaiduMapViewManager extends SimpleViewManager<LocationView> {
    public static final String RCT_CLASS = "BaiduMapView";

    @Override
    protected LocationView createViewInstance(ThemedReactContext reactContext) {
        return new LocationView(reactContext).initView();
    }

    /**
     * {flag, latitude, longitude}: flag true centres on the point, false on the last fix (or a
     * fresh one).
     */
    @ReactProp(name = "latlngAddress")
    public void setlatlngAddress(LocationView view, ReadableMap latlngAddress) {
        view.setInfo(latlngAddress.getBoolean("flag"),
                new LatLng(latlngAddress.getDouble("latitude"), latlngAddress.getDouble("longitude")));
    }

    /**
     * {latitude, longitude, title, subtitle}: the info window shown above the point.
     */
    @ReactProp(name = "infoWindow")
    public void setInfoWindow(LocationView view, ReadableMap infoWindow) {
        view.setInfoWindow(infoWindow.getDouble("latitude"), infoWindow.getDouble("longitude"),
                infoWindow.getString("title"), infoWindow.getString("subtitle"));
    }

    @Override
    public void onDropViewInstance(LocationView view) {
        view.destroy();
    }

    @Override
    public String getName() {
        return RCT_CLASS;
    }
}
