/*
 * Checks that launching MainActivity under Robolectric builds the React context only when the
 * activity is started and resumed. It also checks that the launch points the application static,
 * RNManagerModule and RCTCameraModule at that one context, comparing each by identity.
 */
package com.brideria.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactInstanceManager;
import com.lwansbrough.RCTCamera.RCTCameraModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchRegistersEveryPackage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainApplication app = (MainApplication) controller.get().getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        // Only create has run, so no React context exists yet; this null is what lets the later
        // assertions show that start and resume built it.
        assertNull(manager.getCurrentReactContext());

        MainActivity activity = controller.start().resume().get();
        assertSame(app, MainApplication.application);
        assertNotNull(MainApplication.mSysPer);
        assertSame(activity, manager.getCurrentReactContext().getCurrentActivity());
        assertTrue(manager.getNativeModules().keySet().containsAll(
                java.util.Arrays.asList("RNManagerModule", "RCTCameraModule")));
        assertSame(manager.getCurrentReactContext(), RNManagerModule.mReactContext);
        assertSame(RNManagerModule.mReactContext, RCTCameraModule.getReactContextSingleton());
    }
}
