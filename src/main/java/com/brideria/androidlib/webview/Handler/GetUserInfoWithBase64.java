/*
 * Forwards the request straight to the listener's getUserInfoWithBase64, which answers through
 * successCallback; the data string is not read.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class GetUserInfoWithBase64 extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        webView.getWebViewListener().getUserInfoWithBase64(successCallback);
    }
}
