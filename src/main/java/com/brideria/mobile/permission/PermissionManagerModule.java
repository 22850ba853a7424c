/*
 * Exposes a React Native module named PermissionManager with two methods callable from JavaScript.
 * One asks for camera plus media or storage read access through PermissionUtil, choosing the
 * permission set by API level, and hands the overall grant result to the JavaScript callback; when
 * PermissionUtil asks for tips, a snackbar is shown on the current activity. The other stores tip
 * text sent from JavaScript through SPUtil under "permissionTips". The constructor keeps the React
 * context in a static field that the tip listeners read.
 */
package com.brideria.mobile.permission;

import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.utils.SPUtil;
import com.brideria.mobile.snackbar.SnackBarManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class PermissionManagerModule extends ReactContextBaseJavaModule {
    /**
     * Static, so each new module instance replaces the context the tip listeners use.
     */
    public static ReactApplicationContext mReactContext;
    private PackageManager packageManager;

    public PermissionManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // The name JavaScript uses to find this module among the native modules.
        return "PermissionManager";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    @ReactMethod
    public void requestCameraAndStorage(final Callback callback) {
        // On API 33 and up, media access is split into image, video and audio permissions, which
        // take the place of READ_EXTERNAL_STORAGE in the requested set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtil.permissionsCheckAndRequest(getCurrentActivity(), Arrays.asList(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.CAMERA), new PermissionListener() {
                @Override
                public void onRequestPermissionsResult(Boolean allGranted, Boolean grantedInAboveApi23, List<String> permissionDenied) {
                    // Only the allGranted flag reaches JavaScript; the denied list is not passed
                    // on.
                    callback.invoke(allGranted);
                }

                @Override
                public void shoudShowTips(List<String> permissionDenied) {
                    SnackBarManager.getInstance().showPermissionTips(mReactContext.getCurrentActivity(), "requestCameraAndStorage");
                }
            });
        } else {
            PermissionUtil.permissionsCheckAndRequest(getCurrentActivity(), Arrays.asList(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA), new PermissionListener() {
                @Override
                public void onRequestPermissionsResult(Boolean allGranted, Boolean grantedInAboveApi23, List<String> permissionDenied) {
                    callback.invoke(allGranted);
                }

                @Override
                public void shoudShowTips(List<String> permissionDenied) {
                    SnackBarManager.getInstance().showPermissionTips(mReactContext.getCurrentActivity(), "requestCameraAndStorage");
                }
            });
        }
    }

    @ReactMethod
    public void setPermissionTips(ReadableMap params) {
        try {
            // Parses the map's string form and takes its NativeMap object; if that key is missing
            // or the text is not JSON, the exception is caught and nothing is written.
            JSONObject tips = new JSONObject(params.toString()).getJSONObject("NativeMap");
            SPUtil.putString(getCurrentActivity(), "permissionTips", tips.toString());
        } catch (Exception e) {
        }
    }
}
