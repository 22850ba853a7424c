// Stand-in for React Native's ReadableArray: a JS array handed to native code.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);

    boolean getBoolean(int index);

    double getDouble(int index);
}
