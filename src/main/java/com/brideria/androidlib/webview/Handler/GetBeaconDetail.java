/*
 * Looks up details of one beacon, given by uuid, major and minor in the JSON request, through
 * BrightScanInfoUtil and relays the scan result to the page. The listener forwards onScanResult to
 * success or fail and ignores onSetResult. A missing key or bad JSON answers fail with the
 * exception message.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.beacon.ZalvaNiaResultListener;
import com.brideria.mobile.BrightBeacon.BrightScanInfoUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取当前beacon详细信息
 */
public class GetBeaconDetail extends BridgeHandler {
    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            JSONObject obj = new JSONObject(data);
            String uuid = obj.getString("uuid");
            String major = obj.getString("major");
            String minor = obj.getString("minor");

            // The uuid is uppercased and, when its first dash is past index 0, stripped of dashes,
            // so "ab-cd" becomes "ABCD". A non-numeric major or minor throws in parseInt and
            // answers fail.
            BrightScanInfoUtil info = new BrightScanInfoUtil(mWebview.getContext(), uuid.indexOf("-") > 0 ? uuid.replaceAll("-", "").toUpperCase() : uuid.toUpperCase(), Integer.parseInt(major), Integer.parseInt(minor), new ZalvaNiaResultListener() {
                @Override
                public void onScanResult(Boolean isSuccess, String msg) {
                    // A failure goes to fail, a match to success.
                    if (isSuccess) {
                        success.onCallBack(msg);
                    } else {
                        fail.onCallBack(msg);
                    }
                }

                @Override
                public void onSetResult(Boolean isSuccess, String msg) {

                }
            });
            info.getInfo();
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }

    }
}
