// Stand-in for the NIM SDK's status bar notification settings (an IM service cannot run here):
// the fields the app sets.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean ring;
    public String notificationSound;
}
