/*
 * Parses an optional isBase64Encode flag from the page's JSON and forwards it to the listener's
 * getUserInfoByProdLine, which answers through successCallback.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

public class GetUserInfoByProdLine extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        // The default of 0 is kept for bad JSON or a missing key. For example, {} passes 0 and
        // {"isBase64Encode":1} passes 1, and the listener call still follows.
        int isBase64Encode = 0;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if(jsonObject.has("isBase64Encode")) {
                isBase64Encode = jsonObject.getInt("isBase64Encode");
            }
        } catch (Exception e) {

        }
        webView.getWebViewListener().getUserInfoByProdLine(isBase64Encode,successCallback);
    }
}
