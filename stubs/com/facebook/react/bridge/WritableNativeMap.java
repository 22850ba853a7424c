// Stand-in for React Native's native map, backed by a LinkedHashMap. Its text form is
// {"NativeMap":{...}}, as React Native's native maps print themselves.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    final Map<String, Object> mMap = new LinkedHashMap<>();

    public static WritableNativeMap of(Map<String, ?> values) {
        WritableNativeMap map = new WritableNativeMap();
        map.mMap.putAll(values);
        return map;
    }

    /**
     * Gives the live backing map, nested values unconverted; React Native's toHashMap returns a
     * new HashMap of plain values.
     */
    public Map<String, Object> toHashMap() {
        return mMap;
    }

    @Override public boolean hasKey(String name) { return mMap.containsKey(name); }
    @Override public String getString(String name) { return (String) mMap.get(name); }
    @Override public boolean getBoolean(String name) { return (Boolean) mMap.get(name); }
    @Override public double getDouble(String name) { return ((Number) mMap.get(name)).doubleValue(); }
    @Override public void putString(String key, String value) { mMap.put(key, value); }
    @Override public void putBoolean(String key, boolean value) { mMap.put(key, value); }
    @Override public void putInt(String key, int value) { mMap.put(key, value); }
    @Override public void putMap(String key, WritableMap value) { mMap.put(key, value); }
    @Override public void putArray(String key, WritableArray value) { mMap.put(key, value); }

    Object toJSON() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : mMap.entrySet()) {
                json.put(e.getKey(), Arguments.toJSON(e.getValue()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return "{\"NativeMap\":" + toJSON() + "}";
    }
}
