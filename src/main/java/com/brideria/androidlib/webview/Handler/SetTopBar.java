/*
 * Reads a required visible integer from the page's JSON and asks the listener to set the top bar
 * with it.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

public class SetTopBar extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing or non-numeric visible throws. For example, {"visible":1} passes 1, while
            // {} sends the JSON error through failCallback.
            int visible = jsonObject.getInt("visible");
            webView.getWebViewListener().setTopBar(visible,successCallback,failCallback);
        } catch (Exception e) {
            failCallback.onCallBack(e.getMessage());
        }
    }
}
