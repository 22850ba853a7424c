package com.brideria.androidlib.webview;

/**
 * 回调H5: the answer to one page call, sent to the page as GAIAJSBridge.responseToH5(id, data).
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
