// Stand-in for React Native's native array, backed by an ArrayList.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    final List<Object> mList = new ArrayList<>();

    public static WritableNativeArray of(Object... values) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : values) {
            array.mList.add(value);
        }
        return array;
    }

    /**
     * Gives the live backing list, nested values unconverted; React Native's toArrayList returns a
     * new list of plain values.
     */
    public List<Object> toArrayList() {
        return mList;
    }

    @Override public int size() { return mList.size(); }
    @Override public String getString(int index) { return (String) mList.get(index); }
    @Override public boolean getBoolean(int index) { return (Boolean) mList.get(index); }
    @Override public double getDouble(int index) { return ((Number) mList.get(index)).doubleValue(); }
    @Override public void pushMap(WritableMap map) { mList.add(map); }

    Object toJSON() {
        JSONArray json = new JSONArray();
        for (Object value : mList) {
            json.put(Arguments.toJSON(value));
        }
        return json;
    }

    @Override
    public String toString() {
        return "{\"NativeArray\":" + toJSON() + "}";
    }
}
