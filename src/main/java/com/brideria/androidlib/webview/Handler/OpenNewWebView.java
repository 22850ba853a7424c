/*
 * Passes the page's raw data string unchanged to the listener's openNewWebView; neither callback
 * is answered here.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class OpenNewWebView extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        webView.getWebViewListener().openNewWebView(data);
    }
}
