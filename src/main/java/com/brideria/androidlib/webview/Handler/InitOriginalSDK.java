/*
 * Runs the SDK manager's initialization that follows privacy consent, then tells the page it
 * finished by sending an empty string.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class InitOriginalSDK extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        // Either callback may be null and is then skipped. An exception from the initialization is
        // sent as its message.
        try{
            GaiaSDKManger.getInstance().initSDKAgreePrivacy(webView.getContext());
            if (successCallback != null){
                successCallback.onCallBack("");
            }
        }catch (Exception e){
            if (failCallback != null){
                failCallback.onCallBack(e.getMessage());
            }
        }
    }
}
