// Stand-in for Tencent X5's ValueCallback: a value handed back by the web view.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
