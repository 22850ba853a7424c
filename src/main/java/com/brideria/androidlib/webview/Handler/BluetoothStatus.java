/*
 * Reports whether Bluetooth is on by sending the result of BTUtils.bluetoothEnabled() to the page
 * as a string. The request data is ignored, and fail is used only if the success callback throws.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.utils.BTUtils;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * 获取当前设备蓝牙开关状态
 */
public class BluetoothStatus extends BridgeHandler {

    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {
        Boolean flag = BTUtils.bluetoothEnabled();
        try {
            // String.valueOf sends "true" or "false", or "null" if the Boolean is null.
            success.onCallBack(String.valueOf(flag));
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
