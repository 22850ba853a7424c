/*
 * Keeps one shared helper that checks and requests runtime permissions against an Activity set
 * with setContext. Check methods compare ContextCompat results with PERMISSION_GRANTED, and
 * request methods hand a permission array and a fixed request code to ActivityCompat, so the
 * activity's result callback can tell the requests apart by code. The context lives in the
 * singleton, so setContext must run before any check or request; while it is null the requests do
 * nothing and each check falls back to its own default.
 */
package com.brideria.mobile.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class RuntimePermissionHelper {

    /**
     * Created lazily in getHelper and never reset.
     */
    private static RuntimePermissionHelper mHelper;
    private Activity mContext;
    /**
     * Request codes 0 to 6, one per kind of request, passed to requestPermissions and handed back
     * with the result.
     */
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 0;
    public static final int PERMISSION_REQUEST_CODE_Location = 1;
    public static final int PERMISSION_REQUEST_CODE_CALENDAR_ADD = 2;
    public static final int PERMISSION_REQUEST_CODE_CALENDAR_CLALL = 3;
    public static final int PERMISSION_REQUEST_CODE_CALENDAR_CL2 = 4;
    public static final int PERMISSION_REQUEST_CODE_PHONE_STATE = 5;
    public static final int PERMISSION_REQUEST_QRCODE = 6;

    private RuntimePermissionHelper() {
    }

    public static RuntimePermissionHelper getHelper() {
        // Locking on the class lets only one thread create the instance when several call at once.
        synchronized (RuntimePermissionHelper.class) {
            if (mHelper == null) {
                mHelper = new RuntimePermissionHelper();
            }
        }
        return mHelper;
    }

    public boolean checkAudioPermission() {
        // False when no context has been set.
        return mContext != null && ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkSavePermission() {
        return mContext != null && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // 照相相关的权限
    public boolean checkSelfCameraPermission() {
        // Unlike the audio and save checks, a missing context counts as granted here.
        return mContext == null || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkSelfLocationPermission(Context context) {
        // Uses the context passed in rather than the stored one, and is true only when both fine
        // and coarse location are granted.
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPhoneStatePermission() {
        return mContext != null && ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPhoneStatePermission() {
        if (mContext != null) {
            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_REQUEST_CODE_PHONE_STATE
            );
        }
    }

    public void requestPermissionsForCamera() {
        if (mContext != null) {
            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE_CAMERA
            );
        }
    }


    public void requestPermissionsForLocation() {
        if (mContext != null) {
            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_CODE_Location
            );
        }
    }

    public boolean checkSelfSettingPermission() {
        // From API 23 WRITE_SETTINGS is a special permission that the user allows in the system
        // settings; the runtime check never reports it granted.
        if (mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(mContext);
        }
        // Reached below API 23 or with no context; a null context counts as granted.
        return mContext == null || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkSelfStatePermission() {
        // Checks the same permission as checkPhoneStatePermission but reports true, not false,
        // when no context is set.
        return mContext == null || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

    }

    public void setContext(Activity mContext) {
        this.mContext = mContext;
    }

    public boolean checkNotifySetting() {
        // Has no null guard, so setContext must have been called with an activity first.
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    public boolean checkCalendarPermission() {
        // Starts as granted and drops to false if either calendar permission is missing; with no
        // context both tests are skipped and it returns true.
        boolean flag = true;
        if (mContext != null && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
        }
        if (mContext != null && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
        }
        return flag;
    }

    public void requestCalendarPermission(int iType) {
        // Maps the caller's type to a request code, e.g. iType 2 gives code 3; any other value
        // leaves code at 0, the same value as PERMISSION_REQUEST_CODE_CAMERA.
        int code = 0;
        switch (iType) {
            case 1:
                code = PERMISSION_REQUEST_CODE_CALENDAR_ADD;
                break;
            case 2:
                code = PERMISSION_REQUEST_CODE_CALENDAR_CLALL;
                break;
            case 3:
                code = PERMISSION_REQUEST_CODE_CALENDAR_CL2;
                break;
        }
        if (mContext != null) {
            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    code
            );
        }
    }
}
