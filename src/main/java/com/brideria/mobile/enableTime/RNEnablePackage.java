/*
 * Registers one shared RNEnableManager as both a native module and a view manager. As a result,
 * dismissPop and the views it creates share the same instance and its stored view.
 */
package com.brideria.mobile.enableTime;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class RNEnablePackage implements ReactPackage {

    /**
     * The same object is placed in both returned lists rather than a new one each time.
     */
    private RNEnableManager enableManager = new RNEnableManager();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(enableManager);
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> modules = new ArrayList<>();
        modules.add(enableManager);
        return modules;
    }
}
