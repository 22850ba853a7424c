/*
 * Starts a beacon scan for the UUID the page sends, after checking that Bluetooth is on and
 * location permission is granted. Bluetooth is checked first and fails at once with a plain
 * message. The permission request follows, and the scan starts only in its granted branch. Success
 * is signalled with a null payload.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.MutableContextWrapper;

import com.brideria.androidlib.beacon.core.GaiaBeaconManager;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.utils.BTUtils;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class StartRanging extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try {
            boolean blueEnable = BTUtils.bluetoothEnabled();
            // With Bluetooth off the call ends here, so no permission request is made.
            if (!blueEnable) {
                failCallback.onCallBack("蓝牙未开启");
                return;
            }
            PermissionUtil.permissionsCheckAndRequest((Activity) ((MutableContextWrapper)webView.getContext()).getBaseContext(), Arrays.asList(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}), new PermissionListener() {
                @Override
                public void shoudShowTips(List<String> permissions) {
                    webView.getWebViewListener().permissionShowTips(permissions);
                }
                @Override
                public void onRequestPermissionsResult(Boolean isGranted, Boolean showSetting, List<String> permissions) {
                    if (isGranted) {
                        try {
                            // The JSON is parsed only after permission is granted, so malformed
                            // data still goes through the permission flow before failing. For
                            // example, {"uuid":"abc"} scans for abc, while {} fails with the JSON
                            // error message.
                            JSONObject jsonObject = new JSONObject(data);
                            String uuid = jsonObject.getString("uuid");
                            // Uses the SCAN_TYPE_BEACON_ALT mode of the GaiaBeaconManager
                            // singleton.
                            GaiaBeaconManager.getInstance().bluetoothStartScan(webView.getContext(), uuid, null, GaiaBeaconManager.SCAN_TYPE_BEACON_ALT);
                            successCallback.onCallBack(null);
                        } catch (Exception e) {
                            failCallback.onCallBack(e.getMessage());
                        }
                    }else{
                        // Denied permission sends the location-not-granted message either way;
                        // showSetting only adds the settings prompt.
                        if(showSetting){
                            webView.getWebViewListener().permissionShowSetting(permissions);
                            failCallback.onCallBack("定位权限未授权");
                        }else{
                            failCallback.onCallBack("定位权限未授权");
                        }
                    }
                  }
            });
        } catch (Exception e){
            failCallback.onCallBack(e.getMessage());
        }
    }
}
