/*
 * Sets the launcher icon's badge count through ShortcutBadger, but only when the system reports
 * that this app may post notifications. The class is a lazily created singleton, so callers go
 * through getInstance before calling setBadge. The permission check reads hidden AppOpsManager
 * members by reflection, and any reflection failure it catches counts as "not enabled", so no
 * badge is set.
 */
package com.brideria.mobile.ShowBadge;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.brideria.mobile.MainActivity;
import com.brideria.mobile.MainApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ShowBadge {
    private static ShowBadge instance = null;
    private static NotificationManager notificationManager;
    private final String NOTIFICATION_CHANNEL = "com.gaiaworks.gaiaonehandle";
    private int notificationId = 0;


    private ShowBadge() {
    }

    /**
     * The first call creates the object and caches the NotificationManager from
     * MainApplication.application, so that field must already be set. Later calls return the same
     * object.
     */
    public static ShowBadge getInstance() {
        if (instance == null) {
            instance = new ShowBadge();
            notificationManager = (NotificationManager) MainApplication.application.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return instance;
    }

    /**
     * Returns true only when the post-notification app-op check answers MODE_ALLOWED for this
     * app's uid and package. Each caught reflection error is printed and turned into false.
     */
    @SuppressLint("NewApi")
    private boolean isNotificationEnabled(Context context) {

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;

        // OP_POST_NOTIFICATION and checkOpNoThrow are hidden, so they are reached via reflection
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod =
                    appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                            String.class);
            Field opPostNotificationValue =
                    appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // The boxed result is unboxed and compared with MODE_ALLOWED. Ignored, errored or
            // default modes all give false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)
                    == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The id is passed straight to ShortcutBadger as the count, so an id of 3 shows a badge of 3.
     * When notifications are blocked, the call does nothing and any existing badge stays as it
     * was.
     */
    public void setBadge(Context context, int id) {
        if (isNotificationEnabled(context)) {

            Intent back = new Intent(context, MainActivity.class);
            PendingIntent actionIntent = PendingIntent.getActivity(context, 0, back,
                    PendingIntent.FLAG_MUTABLE);

            ShortcutBadger.applyCount(context, id);

        }
    }
}
