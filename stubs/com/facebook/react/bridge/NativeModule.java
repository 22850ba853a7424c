// Stand-in for React Native's NativeModule: anything the host keeps under a JS name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
