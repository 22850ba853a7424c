/*
 * Reads the Wi-Fi state through BTUtils and replies at once; the page's data is ignored and the
 * fail callback is never used.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.utils.BTUtils;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * 获取当前设备WI-FI连接状态: "true" when connected through Wi-Fi, otherwise "false".
 */
public class WifiStatus extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        // Boxed Boolean, so a null result is sent as the text "null" rather than throwing.
        Boolean flag = BTUtils.isWifiEnable(webView.getContext());
        if (successCallback != null) {
            successCallback.onCallBack(String.valueOf(flag));
        }
    }
}
