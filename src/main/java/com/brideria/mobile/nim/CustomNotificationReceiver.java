/*
 * Does nothing with a received broadcast except write one fixed error-level log line, and ignores
 * the intent.
 */
package com.brideria.mobile.nim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CustomNotificationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("------NIM21","自定义消息");
    }
}
