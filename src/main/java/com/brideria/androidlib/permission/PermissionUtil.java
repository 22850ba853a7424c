/*
 * Checks an activity's runtime permissions and reports the outcome through PermissionListener
 * callbacks. permissionsCheckAndRequest collects the ungranted permissions. If any remain, it
 * registers the listener with GaiaSDKManger under a random request code and asks the system for
 * them. Half a second later it calls shoudShowTips, unless setPermissionResult has set the shared
 * static flag in between. permissionsCheck runs the same test without requesting, and
 * needShowSetting only asks PermissionSPUtil whether a value is stored under the permission name.
 */
package com.brideria.androidlib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.utils.PermissionSPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PermissionUtil {
    /**
     * Shared by every request: it is cleared right after a request is issued and set by
     * setPermissionResult, and the delayed check reads it to decide whether to show tips.
     */
    public static Boolean requestHasResult = false;

    /**
     * 检查权限并申请权限
     *
     * @param activity
     * @param requiredPermissions 要检查的权限
     * @param call                回调监听
     */
    public static void permissionsCheckAndRequest(final Activity activity,
                                                  final List<String> requiredPermissions,
                                                  final PermissionListener call) {
        // Runtime permission checks exist only from Android 6.0 (M); on older versions the else
        // branch reports everything granted without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> checkPermision = new ArrayList<>(); //未授权的权限列表
            for (String permission : requiredPermissions) {
                int check = ActivityCompat.checkSelfPermission(activity, permission);
                if (check != PackageManager.PERMISSION_GRANTED) {
                    checkPermision.add(permission);
                }
            }

            // An empty list, including when requiredPermissions itself is empty, means success
            // with no request; the full required list is passed back, not the missing subset.
            if (checkPermision.isEmpty()) {//所有请求的权限都已经被授权
                if (call != null) {
                    call.onRequestPermissionsResult(true, false, requiredPermissions);//都已获取返回
                }
            } else {//有未获取的权限
                Random r = new Random();
                // nextInt(10000) yields 0 to 9999, so the code falls in 1 to 10000; a draw of 9999
                // gives 10000.
                final int num = r.nextInt(10000) + 1;//生成随机请求码
                //回调加入到请求权限中
                if (GaiaSDKManger.getInstance().setPermissionListener(num, call)) {//获取请求码成功
                    // The whole required list is requested, already granted entries included,
                    // tagged with the code the listener was stored under.
                    activity.requestPermissions(requiredPermissions.toArray(new String[requiredPermissions.size()]), num);
                    requestHasResult = false;//申请权限请求结果默认为false，表示未返回请求结果
                    //去判断请求后是否有结果返回
                    final Handler ha = new Handler(Looper.getMainLooper());
                    ha.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main looper 500 ms after the request; if
                            // setPermissionResult was not called by then, the listener is told to
                            // show tips.
                            if (!requestHasResult && call != null) {//没有申请结果，弹框提示打开权限页面
                                call.shoudShowTips(requiredPermissions);
                            }
                        }
                    }, 500);//0.5s之后去判断是否有请求结果返回，如果有则不执行，如果没有则执行
                } else {//请求码获取失败
                    if (call != null) {
                        call.onRequestPermissionsResult(false, false, requiredPermissions);//请求失败返回
                    }
                }
            }
        } else {
            if (call != null) {
                call.onRequestPermissionsResult(true, false, requiredPermissions);//都已获取返回
            }
        }
    }

    /**
     * 只检查权限
     *
     * @param activity
     * @param requiredPermissions 要检查的权限
     * @param call                回调监听
     */
    public static void permissionsCheck(final Activity activity,
                                        final List<String> requiredPermissions,
                                        final PermissionListener call) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> checkPermision = new ArrayList<>(); //未授权的权限列表
            for (String permission : requiredPermissions) {
                int check = ActivityCompat.checkSelfPermission(activity, permission);
                if (check != PackageManager.PERMISSION_GRANTED) {
                    checkPermision.add(permission);
                }
            }

            if (checkPermision.isEmpty()) {//所有请求的权限都已经被授权
                if (call != null) {
                    call.onRequestPermissionsResult(true, false, requiredPermissions);//都已获取返回
                }
            } else {//有未获取的权限
                if (call != null) {
                    // Reports failure even when only one permission is missing; unlike the request
                    // path, nothing is asked of the user.
                    call.onRequestPermissionsResult(false, false, requiredPermissions);//未全部获取返回
                }
            }
        } else {
            if (call != null) {
                call.onRequestPermissionsResult(true, false, requiredPermissions);//都已获取返回
            }
        }
    }

    /**
     * 请求权限结果回调后将请求结果变为true，防止延时检查时再次提示
     */
    public static void setPermissionResult() {
        requestHasResult = true;
    }

    /**
     * 判断当前权限是否需要显示权限设置页面
     *
     * @param appCxt 上下文
     * @param perm   权限
     * @return true 已有记录， false 没有记录
     */
    public static boolean needShowSetting(Context appCxt, String perm) {
        // Any non-empty stored string counts as a record; a missing key falls back to the empty
        // default and yields false.
        String hasRequested = PermissionSPUtil.getString(appCxt, perm, "");//获取SharedPreferences中的值
        if (TextUtils.isEmpty(hasRequested)) {
            return false;
        }
        return true;
    }
}
