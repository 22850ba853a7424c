/*
 * Requests camera or microphone permission for the page through PermissionUtil and reports the
 * outcome as "true" or "false" on success. The JSON type field picks the set: "1" asks for camera
 * plus storage, and "3" asks for the microphone. Any other type, or null data, gets no answer at
 * all. fail is used only when parsing, the context cast or the request throws. For the camera set,
 * the web view's listener is also asked to show settings or tips.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.MutableContextWrapper;
import android.os.Build;

import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 调用APP相关通用权限
 */
public class GetCommonPermission extends BridgeHandler {
    /**
     * getString turns a JSON number 1 into "1", so the page may send either form for these codes.
     */
    private final String CAMERA = "1";
    private final String RECORD_AUDIO = "3";

    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = jsonObject.getString("type");  //  1：相机  3：麦克风
                // The context must be a MutableContextWrapper whose base context is an Activity,
                // or the cast throws and fail answers.
                MutableContextWrapper mContext = (MutableContextWrapper) mWebview.getContext();
                if (CAMERA.equals(type)) {
                    // The camera request also asks for storage: write access, or from API 33
                    // (where write access is never granted) the images.
                    PermissionUtil.permissionsCheckAndRequest((Activity) mContext.getBaseContext(), Arrays.asList(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), new PermissionListener() {
                        @Override
                        public void onRequestPermissionsResult(Boolean result, Boolean shouldShowRequest, List<String> permissions) {
                            // A grant answers "true" and a refusal answers "false" in both
                            // branches; the branches differ only in the listener call made before
                            // it. Each answer is skipped when success is null.
                            if (result) {
                                if (success != null) {
                                    success.onCallBack("true");
                                }
                            } else {
                                if (shouldShowRequest) {
                                    //asks the listener to show the permission settings
                                    mWebview.getWebViewListener().permissionShowSetting(permissions);

                                    if (success != null) {
                                        success.onCallBack("false");
                                    }
                                } else {
                                    if (success != null) {
                                        success.onCallBack("false");
                                    }
                                }
                            }
                        }

                        @Override
                        public void shoudShowTips(List<String> shouldShowTipsPermissions) {
                            //asks the listener to show the permission tips
                            mWebview.getWebViewListener().permissionShowTips(shouldShowTipsPermissions);
                        }
                    });
                } else if (RECORD_AUDIO.equals(type)) {
                    // The microphone request has no settings or tips handling, and any refusal
                    // answers "false".
                    PermissionUtil.permissionsCheckAndRequest((Activity) mContext.getBaseContext(), Arrays.asList(Manifest.permission.RECORD_AUDIO), new PermissionListener() {
                        @Override
                        public void onRequestPermissionsResult(Boolean result, Boolean shouldShowRequest, List<String> permissions) {
                            if (result) {
                                if (success != null) {
                                    success.onCallBack("true");
                                }
                            } else {
                                if (success != null) {
                                    success.onCallBack("false");
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                fail.onCallBack("Request Permission fail");
            }
        }
    }
}
