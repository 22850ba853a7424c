/*
 * Reads an optional isBase64Encode flag from the page's JSON and asks the web view's listener for
 * user info, which answers through successCallback.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

public class GetUserInfo extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        // The flag stays 0 when data is not valid JSON or lacks the key, and the empty catch lets
        // the listener be called in every case. For example, {"isBase64Encode":1} passes 1 and "x"
        // passes 0.
        int isBase64Encode = 0;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if(jsonObject.has("isBase64Encode")) {
                isBase64Encode = jsonObject.getInt("isBase64Encode");
            }
        } catch (Exception e) {

        }
        webView.getWebViewListener().getUserInfo(isBase64Encode,successCallback);
    }
}
