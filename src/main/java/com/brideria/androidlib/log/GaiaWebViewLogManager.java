/*
 * getInstance is synchronized, so two threads making the first call still build one shared
 * instance. callNative writes each name it is given to the Android info log under the tag
 * GaiaWebView.
 */
package com.brideria.androidlib.log;

import android.util.Log;

/**
 * WebView日志：records each bridge call the page makes.
 */
public class GaiaWebViewLogManager {
    private static final String TAG = "GaiaWebView";
    private static GaiaWebViewLogManager sInstance;

    public static synchronized GaiaWebViewLogManager getInstance() {
        if (sInstance == null) {
            sInstance = new GaiaWebViewLogManager();
        }
        return sInstance;
    }

    public void callNative(String functionName) {
        Log.i(TAG, "callNative: " + functionName);
    }
}
