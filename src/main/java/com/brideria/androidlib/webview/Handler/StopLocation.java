/*
 * Stops location updates on the GaiaLocationManager singleton for this context and tells the page
 * by sending an empty string.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.map.GaiaLocationManager;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class StopLocation extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try {
            GaiaLocationManager gaiaLocationManager = GaiaLocationManager.getInstance(webView.getContext());
            gaiaLocationManager.stopLocation();
            // A null successCallback is skipped. failCallback is used only when stopping throws.
            if (successCallback != null){
                successCallback.onCallBack("");
            }
        } catch (Exception e) {
            failCallback.onCallBack(e.getMessage());
        }
    }
}
