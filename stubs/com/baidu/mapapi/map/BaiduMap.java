// Stand-in for Baidu's BaiduMap (the map SDK is a closed renderer): it keeps the map status
// (centre and zoom), the gesture flags, the my-location settings and the shown info window, and
// tells its OnMapStatusChangeListener of every change: changes made in code are told on the main
// thread after the call, as the renderer would, user drags and pinches (MapView) as they happen,
// with the reason for the change.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);

        // Reasons a change starts, as the SDK numbers them.
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_CHANGE = 3;
    }

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMapStatusChangeListener mListener;
    private boolean mMyLocationEnabled;
    private boolean mIndoorEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private InfoWindow mInfoWindow;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    static float clampZoom(float zoom) {
        return Math.max(4f, Math.min(21f, zoom));
    }

    public void setMapStatus(MapStatusUpdate update) {
        change(update, OnMapStatusChangeListener.REASON_DEVELOPER_CHANGE);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        change(update, OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    private void change(MapStatusUpdate update, int reason) {
        mStatus = update.applyTo(mStatus);
        mMapView.placeInfoWindow();
        MapStatus status = mStatus;
        mHandler.post(() -> {
            notifyStart(status, reason);
            notifyChange(status);
            notifyFinish(status);
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mListener = listener;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setIndoorEnable(boolean enabled) {
        mIndoorEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
        mMapView.showInfoWindow(infoWindow);
    }

    MapStatus status() {
        return mStatus;
    }

    UiSettings uiSettings() {
        return mUiSettings;
    }

    InfoWindow infoWindow() {
        return mInfoWindow;
    }

    /** A user gesture moved the map to this status. */
    void gestureMove(MapStatus status, boolean first) {
        mStatus = status;
        mMapView.placeInfoWindow();
        if (first) {
            notifyStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        }
        notifyChange(status);
    }

    void gestureEnd() {
        notifyFinish(mStatus);
    }

    void release() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void notifyStart(MapStatus status, int reason) {
        if (mListener != null) {
            mListener.onMapStatusChangeStart(status);
            mListener.onMapStatusChangeStart(status, reason);
        }
    }

    private void notifyChange(MapStatus status) {
        if (mListener != null) {
            mListener.onMapStatusChange(status);
        }
    }

    private void notifyFinish(MapStatus status) {
        if (mListener != null) {
            mListener.onMapStatusChangeFinish(status);
        }
    }
}
