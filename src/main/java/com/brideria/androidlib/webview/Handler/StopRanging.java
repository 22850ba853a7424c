package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.beacon.core.GaiaBeaconManager;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * 停止beacon扫描: ends the scan startRanging began, so a later startRanging scans anew. Replies
 * null, as startRanging does.
 */
public class StopRanging extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        GaiaBeaconManager.getInstance().bluetoothStopScan();
        if (successCallback != null) {
            successCallback.onCallBack(null);
        }
    }
}
