package com.brideria.androidlib.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息：mobile ID, model and OS version.
 */
public class DeviceUtil {

    /**
     * The device's Android ID; "" when the system has none.
     */
    public static String getMobileID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
