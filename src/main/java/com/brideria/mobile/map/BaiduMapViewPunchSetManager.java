/*
 * Exposes a LocationView to React Native as the GaiaAMapPunchSetView component. createViewInstance
 * builds the view and wires its nearby-POI search callback so that results reach JavaScript as a
 * global MAP_ADDRESS_LIST device event. The flag and map position arrive either through a command
 * or through the latlngAddress prop, and both end in setInfo on the view. The most recently
 * created view is kept in a field, which the isfromclock prop checks before applying a touch
 * limit.
 */
package com.brideria.mobile.map;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brideria.androidlib.map.LocationView;
import com.brideria.androidlib.map.entitys.PoiObject;
import com.brideria.androidlib.map.interfaces.PoiSearchListener;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class BaiduMapViewPunchSetManager extends SimpleViewManager<LocationView> {
    public static final String RCT_CLASS = "GaiaAMapPunchSetView";
    /**
     * Overwritten on each createViewInstance, so with several views it refers only to the last one
     * created.
     */
    private LocationView myMapView;
    private Boolean isFromClock = false;

    @Override
    protected LocationView createViewInstance(final ThemedReactContext reactContext) {
        myMapView = new LocationView(reactContext);
        myMapView.setNearbyPoiSearchCallback(new PoiSearchListener() {
            @Override
            public void onSearched(List<PoiObject> poiObjects) {
                // Each POI becomes a map whose lat and lng are sent as strings, e.g. a lat of 39.5
                // becomes "39.5"; an empty result still emits an event, with an empty data array.
                List list = new ArrayList<>();
                for (int i = 0; i < poiObjects.size(); i++) {
                    WritableMap map = Arguments.createMap();
                    map.putString("lat", String.valueOf(poiObjects.get(i).lat));
                    map.putString("lng", String.valueOf(poiObjects.get(i).lng));
                    map.putString("name", poiObjects.get(i).name);
                    map.putString("address", poiObjects.get(i).address);
                    list.add(map);
                }
                WritableMap eventData = Arguments.createMap();
                eventData.putArray("data", Arguments.makeNativeArray(list));
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("MAP_ADDRESS_LIST", eventData);
            }
        });
        return myMapView.initView();
    }

    // args: [flag, latitude, longitude, currentKey (optional)]
    @Override
    public void receiveCommand(LocationView root, int commandId, @Nullable ReadableArray args) {
        // The commandId is not inspected, so every command is handled as a position update.
        super.receiveCommand(root, commandId, args);

        Double latitude;
        Double longitude;
        String currentKey = "";
        Boolean flag = args.getBoolean(0);
        latitude = args.getDouble(1);
        longitude = args.getDouble(2);
        // The fourth element is optional; a three-element array leaves currentKey as the empty
        // string.
        if (args.size() > 3) {
            currentKey = args.getString(3);
        }
        root.setInfo(flag, new LatLng(latitude, longitude));
    }

    @ReactProp(name = "latlngAddress")
    public void setlatlngAddress(LocationView view, ReadableMap latlngAddress) {
        // A missing or mistyped flag, latitude or longitude throws, and the exception is
        // swallowed, so the view keeps its previous position.
        try {
            Boolean flag = latlngAddress.getBoolean("flag");
            Double latitude = latlngAddress.getDouble("latitude");
            Double longitude = latlngAddress.getDouble("longitude");
            String currentKey = "";
            if (latlngAddress.hasKey("currentKey")) {
                currentKey = latlngAddress.getString("currentKey");
            }
            view.setInfo(flag, new LatLng(latitude, longitude));
        } catch (Exception e) {

        }
    }

    @ReactProp(name = "isfromclock")
    public void isFromClock(LocationView locationView, Boolean isfromclock) {
        isFromClock = isfromclock;
        // Skipped until this manager has created a view; the limit is then set on the view passed
        // in, not on the stored one.
        if (myMapView != null) {
            locationView.setMapViewTouchLimit(isFromClock);
        }

    }

    @ReactProp(name = "searchradius")
    public void setSearchRadius(LocationView locationView, int searchradius) {
        locationView.setSearchRadius(searchradius);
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
