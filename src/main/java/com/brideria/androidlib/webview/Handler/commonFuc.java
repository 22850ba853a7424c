package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * 通用方法: hands the page's data, unparsed, to the host. No reply.
 */
public class commonFuc extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        webView.getWebViewListener().commonFuc(data);
    }
}
