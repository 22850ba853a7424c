/*
 * Sends every scanned beacon held by the BeaconInfo singleton to the page as a Gson JSON array, or
 * an empty string when the list is null. fail is never used.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.impl.BeaconInfo;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;
import com.google.gson.Gson;

import java.util.List;

/**
 * 获取所有已扫描的beacons
 */
public class GetBeacons extends BridgeHandler {
    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {
        List<BeaconObj> list = BeaconInfo.getInstance().getBeaconsAll();
        // An empty but non-null list is sent as "[]".
        if (list != null) {
            Gson gson = new Gson();
            success.onCallBack(gson.toJson(list));
        } else {
            success.onCallBack("");
        }
    }
}
