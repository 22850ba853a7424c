/*
 * Hosts a Baidu map inside a React Native view and reports addresses near the map center to
 * JavaScript. The owner calls initView after construction, then setInfo to center the map on a
 * given point, on the cached Location, or on a fresh device fix. Every centering and every
 * finished map movement runs a reverse geocode, and its nearby points of interest are emitted as a
 * MAP_ADDRESS_LIST event. startLocation stores each successful fix in the shared Location before
 * moving there, and destroy stops locating and releases the geocoder.
 */
package com.brideria.mobile.map;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideria.androidlib.map.GaiaLocationManager;
import com.brideria.androidlib.map.Location;
import com.brideria.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The status listener is used only to react to finished moves; the other status callbacks do
 * nothing.
 */
public class LocationView extends LinearLayout implements BaiduMap.OnMapStatusChangeListener{

    private View view;
    private BaiduMap baiduMap;
    private GeoCoder mSearch;
    private MapView mapView;
    private GaiaLocationManager myLocationClient;
    private BaiduLocationListener locationListener;
    private JSONArray arr;
    private final ReactContext ctx;


    /**
     * The constructor only stores the context; initView must run before any other method, since
     * the map, GeoCoder and inflated layout are created there.
     */
    public LocationView(ReactContext context){
        super(context);
        ctx = context;
    }

    public LocationView initView(){
        arr = new JSONArray();
        // Inflates the show_location layout with no parent and adds it as a child of this layout.
        view = LayoutInflater.from(ctx).inflate(R.layout.show_location,null,false);
        addView(view);
        init();
        return this;
    }

    protected void init() {
        Log.e("-------------:","init");
        mapView = (MapView) view.findViewById(R.id.map);
        baiduMap = mapView.getMap();
        // Registering this view as the status listener makes every finished camera move trigger a
        // nearby search.
        baiduMap.setOnMapStatusChangeListener(this);
        mSearch = GeoCoder.newInstance();
        // Reverse geocode results arrive asynchronously in codeListener.
        mSearch.setOnGetGeoCodeResultListener(codeListener);
    }

    /**
     * With hasPoint false the cached position is preferred, but only when both coordinates are
     * nonzero: a cached latitude of 0 with longitude 116 still starts a fresh fix. With hasPoint
     * true, latLng is used as given.
     */
    public void setInfo(boolean hasPoint, LatLng latLng){
        if (!hasPoint){
            if (Location.getInstance().getLat() != 0 && Location.getInstance().getLng() != 0){
                moveToHere(new LatLng(Location.getInstance().getLat(), Location.getInstance().getLng()));
            }else{
                startLocation();
            }
        }else{
            moveToHere(latLng);
        }
    }

    public void moveToHere(LatLng latLng) {
        Log.e("-------------:","moveToHere");
        // Zoom level 15 is applied on every move, replacing whatever zoom was set before.
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(15).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus) ;
        baiduMap.animateMapStatus(mapStatusUpdate);
        // The search runs on the target point right away rather than waiting for the animation to
        // finish.
        nearbySearch(latLng);
    }

    public void startLocation(){
        // Enables the my-location layer in normal mode with direction shown and the default
        // marker, since the icon argument is null.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setIndoorEnable(true);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // GaiaLocationManager is a shared instance, so stopLocation and destroy act on the same
        // client started here.
        myLocationClient = GaiaLocationManager.getInstance(ctx);
        // Each call builds a new BaiduLocationListener, which registers itself on the shared client.
        locationListener = new BaiduLocationListener(myLocationClient.getLocationClient(),
                new BaiduLocationListener.ReactLocationCallback() {
            @Override
            public void onSuccess(BDLocation bdLocation) {
                double mLatitude = bdLocation.getLatitude();
                double mLongitude = bdLocation.getLongitude();
                LatLng mLatLng = new LatLng(mLatitude,mLongitude);
                int mSatelliteNumber = bdLocation.getSatelliteNumber();
                double mHorizontalAccuracy = bdLocation.getRadius();
                String mCountryName = bdLocation.getCountry();
                String mProvinceName = bdLocation.getProvince();
                String mCityName = bdLocation.getCity();
                String mDistrictName = bdLocation.getDistrict();
                String mStreetName = bdLocation.getStreet();
                String mStreetNumber = bdLocation.getStreetNumber();
                String mBuildingName = bdLocation.getBuildingName();
                // Only fixes with a province update the shared Location and move the map, so later
                // setInfo calls with no point can reuse this position.
                if (mProvinceName != null){
                    Location location = Location.getInstance();
                    location.setLat(mLatitude);
                    location.setLng(mLongitude);
                    location.setHorizontalAccuracy(mHorizontalAccuracy);
                    location.setStreetNumber(mStreetNumber);
                    location.setStreetName(mStreetName);
                    location.setDistrictName(mDistrictName);
                    location.setCityName(mCityName);
                    location.setProvinceName(mProvinceName);
                    moveToHere(new LatLng(mLatitude, mLongitude));
                }
            }
            @Override
            public void onFailure(BDLocation bdLocation) {

            }
        });
        // Fixes reach the callback above through the listener registered on this client.
        myLocationClient.startLocation();
    }


    /**
     * Does nothing if startLocation never ran.
     */
    public void stopLocation(){
        if(myLocationClient != null){
            myLocationClient.stopLocation();
        }
    }


    private void nearbySearch(LatLng latLng) {
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }


    OnGetGeoCoderResultListener codeListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Forward geocode results are not used; only the reverse callback emits an event.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

            }
        }
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failed or empty reverse geocode emits nothing, so no event follows that search.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
                return;
            }
            List<Object> list = new ArrayList<>();
            // The POI list is null where nothing is near: that sends the empty data array.
            for (int i = 0;result.getPoiList() != null && i<result.getPoiList().size();i++){
                Log.e("--------------search:",result.getPoiList().get(i).name+"|"+result.getPoiList().get(i).address);
                WritableMap params1 = Arguments.createMap();
                // Coordinates are sent as strings, like the fields of the suggestion event.
                params1.putString("lat",String.valueOf(result.getPoiList().get(i).location.latitude));
                params1.putString("lng",String.valueOf(result.getPoiList().get(i).location.longitude));
                params1.putString("name",result.getPoiList().get(i).name);
                params1.putString("address",result.getPoiList().get(i).address);
                list.add(params1);
            }
             // One event carries all points of interest in the order the geocoder returned them.
             WritableMap params = Arguments.createMap();
             params.putArray("data", Arguments.makeNativeArray(list));
             ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                     .emit("MAP_ADDRESS_LIST", params);
        }
    };

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // After the user drags or zooms, the new center is searched so the list follows the map.
        nearbySearch(new LatLng(mapStatus.target.latitude,mapStatus.target.longitude));

    }

    /**
     * Stops locating, destroys the GeoCoder and drops the listener reference; the map view itself
     * is not touched here.
     */
    public void destroy() {
        Log.e("--------------:","destroy");
        if (myLocationClient != null){
            myLocationClient.stopLocation();
        }
        if(mSearch != null){
            mSearch.destroy();
        }
        if (codeListener != null){
            codeListener = null;
        }
    }


    /*
    * latitude、longitude、title、subtitle：纬度，经度，标题，副标题
    * */
    public void setInfoWindow(double latitude, double longitude, String title, String subtitle) {
        LatLng pt= new LatLng(latitude, longitude);
          LinearLayout linearLayout = new LinearLayout(ctx);
           linearLayout.setBackgroundResource(R.drawable.infowindow_bg);
           // These padding values are pixels, not density-independent units.
           linearLayout.setPadding(15, 15, 10, 15);
           WindowManager manager =  (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
           // Each text line is capped at three quarters of the screen width: on a display 1080
           // pixels wide, maxWidth is 270 and the cap is 810.
           int maxWidth = manager.getDefaultDisplay().getWidth()/4;

           TextView tvTitle = new TextView(ctx);
           tvTitle.setMaxWidth(maxWidth*3);
           tvTitle.setSingleLine();
           // The title ends with an ellipsis when it does not fit on its single line.
           tvTitle.setEllipsize(TextUtils.TruncateAt.END);
           tvTitle.setText(title);
           tvTitle.setTextColor(ctx.getResources().getColor(R.color.textColor1));
           tvTitle.setTextSize(16);
           linearLayout.addView(tvTitle);

           // 把前面那个TextView添加到一个线性布局中。
           TextView tvSubTitle = new TextView(ctx);
           tvSubTitle.setMaxWidth(maxWidth*3);
           tvSubTitle.setSingleLine();
           tvSubTitle.setText(subtitle);
           tvSubTitle.setTextColor(ctx.getResources().getColor(R.color.textColor2));
           tvSubTitle.setTextSize(14);
           linearLayout.addView(tvSubTitle);  // 把这两个TextView都添加到一个线性布局中。
           // 使用infoWindows的步骤
           // 为弹出的InfoWindow添加点击事件
           InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
               public void onInfoWindowClick() {
               }
           };
        // The layout is turned into a bitmap, so later changes to linearLayout do not show; -80 is
        // the vertical offset from the point.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(linearLayout),pt,-80, listener);
           // 显示InfoWindow
        baiduMap.showInfoWindow(mInfoWindow);
    }

}
