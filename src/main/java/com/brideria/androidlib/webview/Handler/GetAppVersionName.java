/*
 * Reads the app's versionName from the package manager and sends it to the page. It falls back to
 * "0" when the name is null or empty or the lookup throws, and fail is never used.
 */
package com.brideria.androidlib.webview.Handler;

import android.content.MutableContextWrapper;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * 获取当前app的版本号
 */
public class GetAppVersionName extends BridgeHandler {
    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            // The context must be a MutableContextWrapper; if the cast throws, the catch answers
            // "0".
            MutableContextWrapper mContext = (MutableContextWrapper) mWebview.getContext();
            String versionName = mContext.getBaseContext().getPackageManager()
                    .getPackageInfo(mContext.getBaseContext().getPackageName(), 0).versionName;

            //不为空，才返回
            if (versionName != null && versionName.length() > 0) {
                success.onCallBack(versionName);
                return;
            }

            success.onCallBack("0");
        } catch (Exception e) {
            success.onCallBack("0");
        }
    }
}
