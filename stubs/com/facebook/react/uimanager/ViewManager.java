// Stand-in for React Native's ViewManager, with the host's part that React Native's UI manager
// does: create a view, set props by their @ReactProp names, send commands by name, drop the view.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> implements NativeModule {
    private static int sNextTag = 1;

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public void onDropViewInstance(T view) {
    }

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        if (view.getId() == View.NO_ID) {
            view.setId(sNextTag++);
        }
        return view;
    }

    /** Sets the prop JS names: a String, Boolean, number or ReadableMap. */
    public void updateProperty(T view, String propName, Object value) throws Exception {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(propName)) {
                Class<?> type = method.getParameterTypes()[1];
                if ((type == int.class || type == Integer.class) && value instanceof Number) {
                    value = ((Number) value).intValue();
                } else if ((type == double.class || type == Double.class) && value instanceof Number) {
                    value = ((Number) value).doubleValue();
                } else if (value != null && !type.isInstance(value) && !type.isPrimitive() && type != ReadableMap.class) {
                    throw new IllegalArgumentException(propName + " takes " + type.getSimpleName());
                }
                try {
                    method.invoke(this, view, value);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
                return;
            }
        }
        throw new IllegalArgumentException(getName() + " has no prop " + propName);
    }

    /** Sends a command by the name in getCommandsMap, or by its number. */
    public void dispatchCommand(T view, String command, ReadableArray args) {
        Map<String, Integer> commands = getCommandsMap();
        Integer id = commands == null ? null : commands.get(command);
        receiveCommand(view, id != null ? id : Integer.parseInt(command), args);
    }
}
