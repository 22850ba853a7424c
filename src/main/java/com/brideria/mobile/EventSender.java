/*
 * Emits a named event with a map payload to JS listeners through the context's
 * RCTDeviceEventEmitter module.
 */
package com.brideria.mobile;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Emits device events to JS through the given React context.
 */
public class EventSender {

    private final ReactContext mReactContext;

    private EventSender(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    /**
     * Not a singleton: each call builds a fresh sender bound to the context it is given, so
     * callers share no state.
     */
    public static EventSender getInstance(ReactContext reactContext) {
        return new EventSender(reactContext);
    }

    public void sendEvent(String eventName, WritableMap params) {
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
