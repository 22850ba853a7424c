/*
 * Hands voice recording to the web view's listener along with both callbacks. If that call throws
 * at once, the exception message goes to failCallback.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class StartVoiceRecord extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try {
            webView.getWebViewListener().startVoiceRecord(successCallback,failCallback);
        } catch (Exception e) {
            failCallback.onCallBack(e.getMessage());
        }
    }
}
