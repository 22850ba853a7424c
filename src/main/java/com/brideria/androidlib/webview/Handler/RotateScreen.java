/*
 * Leaves screen rotation wholly to the web view's listener, handing it both callbacks so it
 * answers the page itself.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class RotateScreen extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        webView.getWebViewListener().rotateScreen(successCallback,failCallback);
    }
}
