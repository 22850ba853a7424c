/*
 * Supplies React Native with two map view managers and no native modules; each manager is created
 * once with the package, and the same instances are returned on every createViewManagers call.
 */
package com.brideria.mobile.map;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class BaiduMapReactPackage implements ReactPackage{
    private BaiduMapViewPunchSetManager baiduMapViewPunchSetManager = new BaiduMapViewPunchSetManager();
    private BaiduMapViewManager baiduMapViewManager = new BaiduMapViewManager();
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An empty list, because this package contributes only views.
        return Arrays.<NativeModule>asList();
    }
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(
                (ViewManager) baiduMapViewManager,
                (ViewManager) baiduMapViewPunchSetManager
        );
    }
}
