// Stand-in for the NIM SDK's call result callback (an IM service cannot run here).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
