// Stand-in for React Native's Arguments: builds the maps and arrays that cross to JS.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** Elements may be maps (native or plain), lists, strings, numbers or booleans. */
    @SuppressWarnings("unchecked")
    public static WritableNativeArray makeNativeArray(List objects) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : objects) {
            if (value instanceof Map && !(value instanceof WritableMap)) {
                value = WritableNativeMap.of((Map<String, ?>) value);
            } else if (value instanceof List) {
                value = makeNativeArray((List) value);
            }
            array.mList.add(value);
        }
        return array;
    }

    static Object toJSON(Object value) {
        if (value instanceof WritableNativeMap) {
            return ((WritableNativeMap) value).toJSON();
        }
        if (value instanceof WritableNativeArray) {
            return ((WritableNativeArray) value).toJSON();
        }
        return value == null ? JSONObject.NULL : value;
    }
}
