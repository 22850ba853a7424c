/*
 * Asks the web view's listener to close the H5 page. The request data is ignored and neither
 * callback is answered.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * 关闭H5页面
 */
public class CloseWebView extends BridgeHandler {
    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {
        mWebview.getWebViewListener().closeWebView();
    }
}
