/*
 * A LinearLayout that inflates a layout holding a MapView, centres the map on a position and keeps
 * a nearby-place list in step with it. Callers construct it, call initView before anything
 * touching the map, and set a callback with setNearbyPoiSearchCallback; each moveToHere pans the
 * map and asks GaiaMapSearchManager for places within searchRadius, whose results reach that
 * callback. setInfo uses the stored Location when it has coordinates, otherwise takes one
 * GaiaLocationManager fix and stops. Gesture-driven moves re-run the nearby search at the new
 * centre.
 */
package com.brideria.androidlib.map;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brideria.androidlib.R;
import com.brideria.androidlib.map.interfaces.PoiSearchListener;

/**
 * 自定义位置显示视图
 */
public class LocationView extends LinearLayout implements BaiduMap.OnMapStatusChangeListener {

    private final Context ctx;

    public LocationView(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    private MapView mapView;
    private PoiSearchListener nearbyPoiSearchCallback;
    /**
     * Metres around the centre for every nearby search; a new value applies from the next search.
     */
    private int searchRadius = 1500;

    public void setSearchRadius(int searchRadius) {
        this.searchRadius = searchRadius;
    }

    public void setNearbyPoiSearchCallback(PoiSearchListener nearbyPoiSearchCallback) {
        this.nearbyPoiSearchCallback = nearbyPoiSearchCallback;
        // Also pushed to GaiaMapSearchManager, whose nearbySearch reads its own copy.
        GaiaMapSearchManager.getInstance(ctx).setPoiNearBySearchCallback(nearbyPoiSearchCallback);
    }

    /**
     * 初始化视图
     *
     * @return
     */
    public LocationView initView() {
        // Must run before any method that touches mMap, since init fetches the map from this
        // inflated layout.
        view = LayoutInflater.from(ctx).inflate(R.layout.show_location, null, false);
        this.addView(view);
        init();
        return this;
    }

    protected void init() {
        Log.e("-------------:", "init");
        mapView = view.findViewById(R.id.map);
        if (mMap == null) {
            mMap = mapView.getMap();
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(17.0f);
        mMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Registers this view so the status-change methods below see each move's start and finish.
        mMap.setOnMapStatusChangeListener(this);
    }

    private BaiduMap mMap;
    private int mapChangeType = 0;
    private View view;

    /**
     * 启用画面交互限制
     */
    public void setMapViewTouchLimit(Boolean mapViewTouchLimit_test) {
        if (mapViewTouchLimit_test) {
            mMap.getUiSettings().setZoomGesturesEnabled(false);
            mMap.getUiSettings().setScrollGesturesEnabled(false);
        } else {
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
        }

    }

    /**
     * 定位信息刷新地图
     */
    public void setInfo(boolean hasPoint, LatLng latLng) {
        // Stored coordinates count only when both are non-zero, e.g. lat 31.2 with lng 0 starts a
        // fresh fix instead.
        if (!hasPoint) {
            if (Location.getInstance().getLat() != 0f && Location.getInstance().getLng() != 0f) {
                String address = Location.getInstance().getAddress();
                String locationDes = Location.getInstance().getLocationDescribe();
                String info = address + locationDes;
                moveToHere(new LatLng(Location.getInstance().getLat(), Location.getInstance().getLng()));
            } else {
                startLocation();
            }
        } else {
            moveToHere(latLng);
        }
    }

    /**
     * 移动为到指定坐标点
     *
     * @param latLng
     */
    public void moveToHere(LatLng latLng) {
        mMap.setMapStatus(MapStatusUpdateFactory
                .newLatLng(latLng));
        // Every move, whether from setInfo, a fix or a direct call, also refreshes the nearby
        // list.
        GaiaMapSearchManager.getInstance(ctx).nearbySearch(latLng, searchRadius);
    }

    /**
     * 开启定位
     */
    public void startLocation() {

        GaiaLocationManager.getInstance(ctx).registCallback(new LocationCallback() {
            @Override
            public void onSuccess(BDLocation o) {
                double lat = o.getLatitude();
                double lng = o.getLongitude();
                // The first successful fix moves the map and then stops locating, which discards
                // the manager so the next startLocation starts clean.
                moveToHere(new LatLng(lat, lng));
                stopLocation();
            }

            @Override
            public void onFailure(BDLocation o) {

            }
        });
        GaiaLocationManager.getInstance(ctx).startLocation();

    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        GaiaLocationManager.getInstance(ctx).stopLocation();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    /**
     * 记录地图状态变化的触发方式
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int mapChangeType) {
        // Read in onMapStatusChangeFinish to tell gestures from code-driven moves.
        this.mapChangeType = mapChangeType;
    }

    /**
     * 地图切片重锚定周边搜索事件
     *
     * @param mapStatus
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Only changes a gesture started re-run the nearby search at the new centre.
        if (mapChangeType == REASON_GESTURE) {
            LatLng target = mapStatus.target;
            GaiaMapSearchManager.getInstance(ctx).nearbySearch(target, searchRadius);
        }

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * 地图释放
     */
    public void destroy() {
        Log.e("--------------:", "destroy");
        // Releases only the MapView; the search and location managers are not released here.
        mapView.onDestroy();
    }
}
