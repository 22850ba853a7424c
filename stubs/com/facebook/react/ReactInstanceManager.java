// Stand-in for React Native's ReactInstanceManager (its JS engine and bridge are native code).
// When the ReactActivity starts it creates the context and every package's modules and view
// managers, keeping them by their JS names; a run then calls @ReactMethods by name as JS would.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    /** The context, or null until a ReactActivity has started. */
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    void onHostResume(Activity activity) {
        if (mCurrentReactContext == null) {
            mCurrentReactContext = new ReactApplicationContext(mApplicationContext);
            mCurrentReactContext.setCurrentActivity(activity);
            for (ReactPackage reactPackage : mPackages) {
                for (NativeModule module : reactPackage.createNativeModules(mCurrentReactContext)) {
                    mNativeModules.put(module.getName(), module);
                }
                for (ViewManager manager : reactPackage.createViewManagers(mCurrentReactContext)) {
                    mViewManagers.put(manager.getName(), manager);
                }
            }
        }
        mCurrentReactContext.setCurrentActivity(activity);
    }

    public Map<String, NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    /** Calls the @ReactMethod {@code method} of module {@code module}, as JS does. */
    public void callMethod(String module, String method, Object... args) throws Exception {
        NativeModule nativeModule = mNativeModules.get(module);
        if (nativeModule == null) {
            throw new IllegalArgumentException("No native module " + module);
        }
        for (Method m : nativeModule.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                m.invoke(nativeModule, args);
                return;
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + module + "." + method);
    }
}
