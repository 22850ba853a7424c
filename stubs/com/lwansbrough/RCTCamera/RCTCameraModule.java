// Stand-in for react-native-camera's RCTCameraModule, which the React Native host loads: only the
// context singleton the app's screens emit their events through.
package com.lwansbrough.RCTCamera;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RCTCameraModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext _reactContext;

    public RCTCameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
        _reactContext = reactContext;
    }

    public static ReactApplicationContext getReactContextSingleton() {
        return _reactContext;
    }

    @Override
    public String getName() {
        return "RCTCameraModule";
    }
}
