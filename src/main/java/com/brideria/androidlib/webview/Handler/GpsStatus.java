/*
 * Tells the page whether location can be used, as the string "true" or "false", from the GPS
 * provider state and the location permission check.
 */
package com.brideria.androidlib.webview.Handler;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.brideria.mobile.permission.RuntimePermissionHelper;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class GpsStatus extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        Boolean gpsFlag = gpsStatus(webView.getContext());
        // With no successCallback, the result is computed but not sent.
        if (successCallback != null){
            successCallback.onCallBack(String.valueOf(gpsFlag));
        }
    }

    private boolean gpsStatus(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Boolean havePermission = RuntimePermissionHelper.getHelper().checkSelfLocationPermission(context);
        try{
            // On this one device model the permission result is overridden to true. If reading the
            // model throws, permission is treated as absent.
            if (Build.MODEL.equals("HTC_U-3u")){
                havePermission = true;
            }
        } catch (Exception e){
            havePermission = false;
        }
        boolean gpsLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Both conditions must hold. For example, GPS on but permission refused gives false.
        if (gpsLocation == false || havePermission == false) {
            return false;
        }
        return true;
    }
}
