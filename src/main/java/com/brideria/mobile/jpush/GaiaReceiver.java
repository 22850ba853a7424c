package com.brideria.mobile.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brideria.mobile.MainActivity;
import com.brideria.mobile.MainApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the tapped JPush notification that OpenClickActivity and OppoOpenClickActivity forward:
 * hands its {"msg":{...}} payload to JS as "REMOTE_NOTIFICATION" and brings MainActivity up. Before
 * React has started the event is dropped; JS then reads RNManagerModule.notificationData.
 */
public class GaiaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        String pushMsg = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
        Log.e("------jpush", "opened " + pushMsg);

        ReactContext reactContext = ((MainApplication) context.getApplicationContext()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("REMOTE_NOTIFICATION", pushMsg);
        }

        Intent launcher = new Intent(context, MainActivity.class);
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launcher);
    }
}
