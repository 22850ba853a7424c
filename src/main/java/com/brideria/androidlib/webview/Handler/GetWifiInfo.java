/*
 * Reports the BSSID and SSID of the current Wi-Fi connection to a web page as JSON, after first
 * asking for fine and coarse location permission. Every outcome is delivered inside the
 * PermissionListener callback, so the page hears nothing until the permission flow finishes. A
 * granted request can still fail when Wi-Fi is off or no BSSID is known. A refused request may
 * also ask the listener to show a settings prompt.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.MutableContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.utils.BTUtils;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWifiInfo extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try {
            // The Activity comes from the MutableContextWrapper's base context. A failed cast, or
            // a throw from the permission call, lands in the outer catch and is sent as the
            // exception message.
            PermissionUtil.permissionsCheckAndRequest((Activity) ((MutableContextWrapper)webView.getContext()).getBaseContext(), Arrays.asList(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}), new PermissionListener() {
                @Override
                public void shoudShowTips(List<String> permissions) {
                    // Lets the host explain to the user why location is needed.
                    webView.getWebViewListener().permissionShowTips(permissions);
                }

                @Override
                public void onRequestPermissionsResult(Boolean isGranted, Boolean showSetting, List<String> permissions) {
                    if (isGranted){
                        if (BTUtils.isWifiEnable(webView.getContext())){
                            // WifiManager is obtained from the application context rather than
                            // from the wrapper.
                            WifiManager wifiManager = (WifiManager)webView.getContext().getApplicationContext().getSystemService(webView.getContext().WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            JSONObject jsonObject = new JSONObject();
                            // A missing BSSID counts as not connected, and the page receives
                            // {"errorCode":"0"} through failCallback rather than a plain message.
                            if (wifiInfo == null || wifiInfo.getBSSID() == null){
                                try {
                                    jsonObject.put("errorCode", "0");
                                    failCallback.onCallBack(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                try {
                                    jsonObject.put("bssid",wifiInfo.getBSSID());
                                    String ssid = wifiInfo.getSSID();
                                    // For example, a raw SSID of "Office" with its surrounding
                                    // quotes (8 characters) becomes Office (6 characters). An
                                    // unquoted value is passed as is.
                                    if (ssid.startsWith("\"") && ssid.endsWith("\"")){
                                        //去掉 ssid 两侧的双引号
                                        ssid = ssid.substring(1, ssid.length() - 1);
                                    }
                                    jsonObject.put("ssid",ssid);
                                    successCallback.onCallBack(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }else {
                            // Wi-Fi switched off yields a plain-text message (Wi-Fi not connected)
                            // instead of JSON, so the page sees two failure shapes.
                            failCallback.onCallBack("WI-FI未连接");
                        }
                    }else{
                        // Both branches send the same message (location permission not granted).
                        // showSetting only decides whether the host is also asked to point the
                        // user to system settings.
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
}
