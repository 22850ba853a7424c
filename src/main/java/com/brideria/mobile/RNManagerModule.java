package com.brideria.mobile;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Native module that keeps the React context for code outside React Native (WeChat sign-in)
 * and the payload of the notification that opened the app.
 */
public class RNManagerModule extends ReactContextBaseJavaModule {

    public static ReactApplicationContext mReactContext;
    public static String notificationData;

    public RNManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNManagerModule";
    }

    @ReactMethod
    public void getNotificationData(Callback callback) {
        callback.invoke(notificationData);
    }
}
