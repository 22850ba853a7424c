/*
 * Checks a single runtime permission and reports the result through a PermissionCallback, and
 * tests permission lists for camera or storage entries. judgeRight needs an Activity that
 * implements React Native's PermissionAwareActivity, because it casts to that type to request the
 * permission.
 */
package com.brideria.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.List;

public class PermissionsCheckUtil {
    /**
     * Below API 23, or when the permission is already granted, callback runs at once on the
     * calling thread; otherwise it runs later from the request result. A failed cast or any other
     * exception is caught and reported through errcallback.
     */
    public static void judgeRight(Activity context, String permission, final PermissionCallback callback) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ((PermissionAwareActivity) context).requestPermissions(new String[]{permission}, 1, new PermissionListener() {
                        @Override
                        public boolean onRequestPermissionsResult(final int requestCode,
                                                                  final String[] permissions,
                                                                  final int[] grantResults) {
                            // Request code 1 matches the one passed to requestPermissions above;
                            // results with other codes are ignored.
                            if (requestCode == 1) {
                                // Invokes a callback once per result entry; with one permission
                                // requested, that is one call.
                                for (final int result : grantResults) {
                                    if (result == PackageManager.PERMISSION_DENIED) {

                                        callback.errcallback();
                                    } else {

                                        callback.callback();

                                    }
                                }
                            }
                            return false;
                        }
                    });
                } else {
                    callback.callback();
                }
            } else {
                callback.callback();
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.errcallback();
        }

    }

     /**
      * Uses contains rather than equals, so any string that includes the camera or write-storage
      * permission name matches. Returns true if either appears and false for an empty list.
      */
     public static boolean checkISCameraAndPic (List <String> permissions){
        boolean isCRA =false;
        boolean isRPCA =false;
        for(String permission : permissions) {
            if(permission.contains(Manifest.permission.CAMERA))isCRA=true;
            if(permission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))isRPCA=true;
        }
         return isCRA||isRPCA;
    }

}
