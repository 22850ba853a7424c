/*
 * Gives React Native the app's own two native modules and seven view managers, building new
 * instances on each call. MainApplication lists it with the other packages it registers.
 */
package com.brideria.mobile;

import com.brideria.mobile.facedetect.FaceBeautyCameraViewNewManager;
import com.brideria.mobile.facedetect.FaceCameraViewManager;
import com.brideria.mobile.BridgeWebview.RNBridgeWebManager;
import com.brideria.mobile.permission.PermissionManagerModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.brideria.mobile.MaShi.RNMaShiWebManager;
import com.brideria.mobile.WebTextShow.RNWebTextManager;
import com.brideria.mobile.webView.RNStandardWebManager;
import com.brideria.mobile.webView.RNWebManager;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own package: the native modules and the view managers no other package registers.
 */
public class MainReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Both modules receive the application context; RNManagerModule's constructor also stores
        // it in a static field for use outside React Native.
        return Arrays.<NativeModule>asList(
                new RNManagerModule(reactContext),
                new PermissionManagerModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // View managers take no context and are created fresh each time this list is requested.
        return Arrays.<ViewManager>asList(
                new FaceCameraViewManager(),
                new FaceBeautyCameraViewNewManager(),
                new RNWebManager(),
                new RNStandardWebManager(),
                new RNMaShiWebManager(),
                new RNWebTextManager(),
                new RNBridgeWebManager()
        );
    }
}
