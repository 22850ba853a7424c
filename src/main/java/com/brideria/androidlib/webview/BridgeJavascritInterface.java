/*
 * Receives calls from page JavaScript through callNative and moves each one onto the main thread.
 * There it looks the name up in the bridge's handler map and runs the matching handler with the
 * web view, the raw parameter string and optional callbacks. Each callback holds one id; when the
 * handler invokes it, the data and that id go to the bridge's sendResponseToH5, which returns the
 * result to the page.
 */
package com.brideria.androidlib.webview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.brideria.androidlib.log.GaiaWebViewLogManager;

import java.util.Map;

public class BridgeJavascritInterface {

    private BridgeWebView mWebView;
    private BridgeTiny mBridge;

    public BridgeJavascritInterface(BridgeTiny bridge, BridgeWebView bridgeWebView) {
        mWebView = bridgeWebView;
        mBridge = bridge;
    }

    /**
     * Page script reaches this through the object registered as GaiaWebView. The work is always
     * posted to the main looper, whatever thread calls in. Names with no registered handler are
     * logged and then ignored.
     */
    @JavascriptInterface
    public void callNative(final String functionname, final String param,
                           final String successcallbackid, final String failcallbackid) {

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            public void run() {

                GaiaWebViewLogManager.getInstance().callNative(functionname);
                Map<String,BridgeHandler> mMessageHandlers = mBridge.getMessageHandlers();

                if (mMessageHandlers.containsKey(functionname)) {
                    BridgeHandler hander = mMessageHandlers.get(functionname);
                    // A null or empty id gives a null callback, so a handler must check before
                    // calling it.
                    BridgeJavascritInterface.CallBack successcallback = TextUtils.isEmpty(successcallbackid) ? null : new BridgeJavascritInterface.CallBack(successcallbackid);
                    BridgeJavascritInterface.CallBack failcallback = TextUtils.isEmpty(failcallbackid) ? null : new BridgeJavascritInterface.CallBack(failcallbackid);
                    hander.handler(mWebView, param, successcallback,failcallback);
                }
            }
        };
        handler.post(myRunnable);
    }


    public class CallBack implements CallBackFunction {

        private String callbackId;

        public CallBack(String calbackId) {
            callbackId = calbackId;
        }

        @Override
        public void onCallBack(String data) {
            mBridge.sendResponseToH5(data, callbackId);
        }
    }
}
