/*
 * Checks a list of Android runtime permissions and reports one boolean to a PermissionCallback.
 * Below API 23, or when every permission is already granted, the callback runs at once with true.
 * Otherwise the activity, which must implement React Native's PermissionAwareActivity, asks for
 * them under request code 1, and its listener reports false if any result is denied, true
 * otherwise.
 */
package com.brideria.mobile.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class GaiaPermissionUtil {

    public static void permissionsCheck(final Activity context, List<String> permissions, @NonNull final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否授权权限
            List<String> permissionsList = new ArrayList<>();   //记录没有授权的list
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    //没有授权，加入到列表中
                    permissionsList.add(permission);
                }
            }
            if (!permissionsList.isEmpty()) { //请求授权
                ((PermissionAwareActivity) context).requestPermissions(permissions.toArray(new String[permissions.size()]), 1, new PermissionListener() {
                    @Override
                    public boolean onRequestPermissionsResult(int i, String[] strings, int[] results) {
                        // Results under any other request code leave the callback uncalled; an
                        // empty results array skips the loop and reports true.
                        if (i == 1) {
                            for (int result : results) {
                                if (result == PackageManager.PERMISSION_DENIED) {
                                    // Permission Denied
                                    callback.call(false);
                                    return true;
                                }
                            }
                            // Permission Granted
                            callback.call(true);
                        }

                        return true;
                    }
                });
            } else { //全部授权，执行操作
                callback.call(true);
            }
        } else {
            callback.call(true);
        }
    }

}
