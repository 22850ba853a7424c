package com.brideria.mobile;

import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * A started MainActivity with the React Native stand-in: creates views by their JS names as the
 * UI manager does, sets props by name, and keeps what JS receives as {name, data} pairs.
 */
public class RNViewHost {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final ReactInstanceManager manager =
            ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    private final List<Object[]> events = new ArrayList<>();

    public RNViewHost() {
        manager.getCurrentReactContext().addJSEventListener((viewId, name, data) -> events.add(new Object[]{name, data}));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> ViewManager<T> viewManager(String name) {
        return (ViewManager<T>) manager.getViewManagers().get(name);
    }

    public <T extends View> T createView(String name) {
        return this.<T>viewManager(name).createView(new ThemedReactContext(
                (ReactApplicationContext) manager.getCurrentReactContext(), activity));
    }

    public void setProp(String name, View view, String prop, Object value) throws Exception {
        viewManager(name).updateProperty(view, prop, value);
    }

    /** The data of every event {@code name} JS received, in order. */
    public List<Object> received(String name) {
        List<Object> data = new ArrayList<>();
        for (Object[] event : events) {
            if (event[0].equals(name)) {
                data.add(event[1]);
            }
        }
        return data;
    }
}
