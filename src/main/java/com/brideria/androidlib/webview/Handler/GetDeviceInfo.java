/*
 * Builds a JSON object with mobileID, phoneModel and osVersion from DeviceUtil and sends it to the
 * page through success.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.utils.DeviceUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取device信息(mobile-ID,手机型号，OS版本)
 */
public class GetDeviceInfo extends BridgeHandler {
    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {

        // With a null success nothing runs. An exception answers fail.
        if (success != null){
            try {
                // A null value from DeviceUtil makes put drop that key, so the sent object may
                // lack it.
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("mobileID", DeviceUtil.getMobileID(mWebview.getContext()));
                deviceInfo.put("phoneModel", DeviceUtil.getPhoneModel());
                deviceInfo.put("osVersion", DeviceUtil.getPhoneOSVersion());
                success.onCallBack(deviceInfo.toString());
            }catch(Exception e){
                if (fail != null) {
                    fail.onCallBack(e.getMessage());
                }
            }
        }
    }
}
