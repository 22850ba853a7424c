package com.brideria.mobile;

import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches MainActivity under Robolectric and prints what JS sees,
 * the registered native modules and view managers, then the events JS receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager manager = ((MainApplication) activity.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().addJSEventListener((viewId, name, data) ->
                System.out.println("JS event: " + name + " " + data));
        System.out.println("Native modules: " + manager.getNativeModules().keySet());
        System.out.println("View managers: " + manager.getViewManagers().keySet());
    }
}
