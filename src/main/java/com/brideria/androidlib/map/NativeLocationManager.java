/*
 * Reads positions from the platform LocationManager and writes each one, as a JSON object of
 * latitude, longitude, radius, altitude and a mock flag, onto the object from
 * Location.getInstance(); no caller is notified. startLocation drops any earlier listener, makes a
 * new one and, when fine or coarse permission is granted, asks for continuous updates from the GPS
 * or network provider. stopLocation removes the listener and clears the instance, so a later
 * getInstance begins with a fresh manager. Both methods run under one static lock.
 */
package com.brideria.androidlib.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 原生定位服务类
 */
public class NativeLocationManager {

    private static NativeLocationManager instance;
    private Gson gson;
    /**
     * Static, so start and stop never overlap, even between an old and a new instance.
     */
    private static Object objLock = new Object();

    /**
     * Hold the registration that stopLocation removes.
     */
    private LocationManager locationManager ;
    private LocationListener locationListener ;

    //定位构造函数
    private NativeLocationManager() {

    }

    public static NativeLocationManager getInstance() {
        synchronized (NativeLocationManager.class) {
            if (instance == null) {
                instance = new NativeLocationManager();
            }
        }
        return instance;
    }

    /**
     * 开启原生定位
     */
    public void startLocation(Activity activity) {
        synchronized (objLock) {
            try {


                // Each call replaces locationManager and locationListener, so the previous
                // listener is removed first; stopLocation removes the most recent one.
                if (locationManager != null && locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(android.location.Location location) {
                        // Every update goes to setLocationInfo; status and provider changes are
                        // ignored.
                        setLocationInfo(location);
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                };

                // Without either permission nothing is requested and no error is raised; the new
                // listener is kept but never registered.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Criteria criteria = new Criteria();
                    //精度
                    criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
                    //是否要求海拔
                    criteria.setAltitudeRequired(true);
                    locationManager.getBestProvider(criteria, true);
                    // The GPS provider needs fine location; with coarse only, the network
                    // provider. 0 ms and 0 m ask for updates as often as it produces them.
                    // Without a Looper on the calling thread this throws, and the catch below
                    // swallows it.
                    String provider = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                }


            } catch (Exception e) {
                // By now any earlier listener is already removed, so a failure here leaves no
                // updates running.
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止定位刷新
     */
    public void stopLocation() {
        synchronized (objLock) {
            try {
                if (locationManager != null && locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                    locationListener = null;
                }
                locationManager = null;
                // The next getInstance returns a new manager with no registration.
                instance = null;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 解析定位结果
     */
    private void setLocationInfo(android.location.Location location) {

        try {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Accuracy in metres, stored under the key radius.
            double horizontalAccuracy = location.getAccuracy();
            boolean isFromMockProvider = false;
            // isFromMockProvider exists from API 18; older devices record false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isFromMockProvider = location.isFromMockProvider();
            }
            Location currLocation = Location.getInstance();

            // JSONObject.put rejects NaN or infinite doubles; that exception lands in the catch
            // and nothing is stored for this update.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", lat);
            jsonObject.put("longitude", lng);
            jsonObject.put("radius", horizontalAccuracy);
            jsonObject.put("altitude", location.getAltitude());
            jsonObject.put("isFromMockProvider", isFromMockProvider);
            currLocation.setNativeOrigialLocationInfo(jsonObject);

        } catch (Exception e) {
        }
    }

}
