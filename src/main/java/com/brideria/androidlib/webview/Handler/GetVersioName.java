/*
 * Answers the page at once with the version name held by the GaiaSDKManger singleton. The request
 * data is ignored and failCallback is not used.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class GetVersioName extends BridgeHandler{
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        successCallback.onCallBack(GaiaSDKManger.getInstance().getVersionName());
    }
}
