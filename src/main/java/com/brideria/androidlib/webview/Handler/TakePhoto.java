/*
 * Checks camera permission through PermissionUtil and, if it is granted, launches
 * TakePhotoActivity for a result from the Activity behind the web view. Permission tips and the
 * go-to-settings prompt are passed to the web view's listener. A refusal, or an exception thrown
 * while starting, replies on the fail callback at once.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.camera.TakePhotoActivity;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

/**
 * Opens the camera screen after camera permission is granted. The callbacks are kept on the
 * instance; GaiaSDKManger.setActivityResult answers with the photo's base64 (request 30001).
 */
public class TakePhoto extends BridgeHandler {
    /**
     * Assigned only when permission is granted. A second granted request before the first photo
     * returns overwrites both fields, so the earlier page's callbacks can no longer be reached.
     */
    public CallBackFunction successCallback;
    public CallBackFunction failCallback;

    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try {
            // Requires the web view's context to be a MutableContextWrapper whose base is an
            // Activity; any other context throws ClassCastException into the catch below.
            final Activity activity = (Activity) ((MutableContextWrapper) webView.getContext()).getBaseContext();
            PermissionUtil.permissionsCheckAndRequest(activity, Arrays.asList(Manifest.permission.CAMERA), new PermissionListener() {
                @Override
                public void shoudShowTips(List<String> permissions) {
                    webView.getWebViewListener().permissionShowTips(permissions);
                }

                @Override
                public void onRequestPermissionsResult(Boolean isGranted, Boolean showSetting, List<String> permissions) {
                    if (isGranted) {
                        TakePhoto.this.successCallback = successCallback;
                        TakePhoto.this.failCallback = failCallback;
                        activity.startActivityForResult(new Intent(activity, TakePhotoActivity.class),
                                GaiaSDKManger.REQUEST_CAMERA_FROM_WEBVIEW);
                    } else {
                        // The settings prompt depends on showSetting, but the fail reply is sent
                        // in both cases.
                        if (showSetting) {
                            webView.getWebViewListener().permissionShowSetting(permissions);
                        }
                        failCallback.onCallBack("相机权限未授权");
                    }
                }
            });
        } catch (Exception e) {
            failCallback.onCallBack(e.getMessage());
        }
    }
}
