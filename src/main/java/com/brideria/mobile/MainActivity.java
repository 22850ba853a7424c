package com.brideria.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.mobile.snackbar.SnackBarManager;
import com.facebook.react.ReactActivity;

/**
 * The launcher: the React Native screen. The Gaia SDK's H5 pages start the camera, album and QR
 * screens and ask for permissions from it, so their results go on to the SDK.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnackBarManager.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GaiaSDKManger.getInstance().setActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SnackBarManager.getInstance().dismissPermissionTips();
        GaiaSDKManger.getInstance().setPermissionResult(requestCode, permissions, grantResults);
    }
}
