// Stand-in for the NIM SDK's pending call (an IM service cannot run here): its result goes to the
// callback.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
