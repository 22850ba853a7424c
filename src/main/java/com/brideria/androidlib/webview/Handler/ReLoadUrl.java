/*
 * Makes the web view reload through its own reLoadUrl; the data and both callbacks go unused.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class ReLoadUrl extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        webView.reLoadUrl();
    }
}
