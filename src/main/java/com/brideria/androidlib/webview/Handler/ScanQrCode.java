/*
 * Opens the QR scanning screen for a web page once camera permission is granted, keeping the
 * page's callbacks on the handler for the scan result. A denial is answered at once from the
 * permission callback; a grant only launches ScanActivity.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.MutableContextWrapper;

import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.scanqr.ScanActivity;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

public class ScanQrCode extends BridgeHandler {
    /**
     * Both fields are set only after permission is granted, so they hold the callbacks of the
     * latest granted request and are left unchanged on denial.
     */
    public CallBackFunction successCallback;
    public CallBackFunction failCallback;
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try {
            PermissionUtil.permissionsCheckAndRequest((Activity) ((MutableContextWrapper)webView.getContext()).getBaseContext(), Arrays.asList(Manifest.permission.CAMERA), new PermissionListener() {
                @Override
                public void shoudShowTips(List<String> permissions) {
                    webView.getWebViewListener().permissionShowTips(permissions);
                }

                @Override
                public void onRequestPermissionsResult(Boolean isGranted, Boolean showSetting, List<String> permissions) {
                    if (isGranted){
                        // ScanQrCode.this is required here because, inside the anonymous listener,
                        // plain this is the listener and the captured method parameters shadow the
                        // fields.
                        ScanQrCode.this.successCallback = successCallback;
                        ScanQrCode.this.failCallback = failCallback;
                        // No reply is sent on this path; the stored fields are what remain for
                        // answering the page.
                        ScanActivity.startMe((Activity) ((MutableContextWrapper)webView.getContext()).getBaseContext());
                    }else{
                        // Both branches send the same message (camera permission not granted);
                        // showSetting only adds the settings prompt.
                        if(showSetting){
                            webView.getWebViewListener().permissionShowSetting(permissions);
                            failCallback.onCallBack("相机权限未授权");
                        }else{
                            failCallback.onCallBack("相机权限未授权");
                        }

                    }

                    }
            });

        } catch (Exception e) {
            failCallback.onCallBack(e.getMessage());
        }
    }
}
