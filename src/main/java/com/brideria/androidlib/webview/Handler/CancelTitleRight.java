/*
 * Asks the web view's listener to remove the right-side title button that the H5 page set. The
 * request data is ignored and neither callback is ever answered.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * 取消H5页面设置的页面标题右侧功能按钮
 */
public class CancelTitleRight extends BridgeHandler {
    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {
        mWebview.getWebViewListener().cancelTitleRight();
    }
}
