/*
 * Starts location updates for a web page after asking for fine and coarse location permission and
 * checking that the GPS provider is on. The answer comes from inside the permission callback: an
 * empty string on success, or a fixed message on failure.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.location.LocationManager;

import com.brideria.androidlib.map.GaiaLocationManager;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

public class StartLocation extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try {
            // A failed cast of the base context, or a throw from the permission call, is reported
            // through the outer catch.
            PermissionUtil.permissionsCheckAndRequest((Activity) ((MutableContextWrapper)webView.getContext()).getBaseContext(), Arrays.asList(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}), new PermissionListener() {
                @Override
                public void shoudShowTips(List<String> permissions) {
                    webView.getWebViewListener().permissionShowTips(permissions);
                }
                @Override
                public void onRequestPermissionsResult(Boolean isGranted, Boolean showSetting, List<String> permissions) {
                    // GPS is checked first on every result. With GPS off and permission granted,
                    // the else branch runs and sends the permission message.
                    if (gpsProvider(webView.getContext()) && isGranted) {
                        GaiaLocationManager gaiaLocationManager = GaiaLocationManager.getInstance(webView.getContext());
                        gaiaLocationManager.startLocation();
                        // Success means startLocation returned, not that a position has arrived.
                        successCallback.onCallBack("");
                    }else{
                        // showSetting only adds a request for the host to show settings; the
                        // failure message is the same either way.
                        if(showSetting){
                            webView.getWebViewListener().permissionShowSetting(permissions);
                            failCallback.onCallBack("定位权限未授权");
                        }else{
                            failCallback.onCallBack("定位权限未授权");
                        }
                    }

                  }
            });

        } catch (Exception e) {
            failCallback.onCallBack(e.getMessage());
        }
    }
    /**
     * Only the GPS provider is consulted; other location providers do not count.
     */
    private boolean gpsProvider(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
