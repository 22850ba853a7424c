// Stand-in for the NIM SDK's Huawei push receiver (a push service cannot run here). The HMS push
// service calls these methods; a tapped notification (NOTIFICATION_OPENED, the payload's pairs as
// the bundle's strings) goes to the NIM push client, the rest is logged.
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.HashMap;
import java.util.Map;

public class HWPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "HWPushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The HMS push service that sends these broadcasts is not here.
        Log.i(TAG, "broadcast " + intent.getAction());
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Log.i(TAG, "pass-through message, " + msg.length + " bytes");
        return false;
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle bundle) {
        if (event == PushReceiver.Event.NOTIFICATION_OPENED && bundle != null) {
            Map<String, String> payload = new HashMap<>();
            for (String key : bundle.keySet()) {
                if (bundle.get(key) instanceof String) {
                    payload.put(key, bundle.getString(key));
                }
            }
            NIMPushClient.onNotificationClicked(context, payload);
        }
    }

    public void onPushState(Context context, boolean pushState) {
        Log.i(TAG, "push state " + pushState);
    }

    public void onToken(Context context, String token, Bundle bundle) {
        Log.i(TAG, "token " + token);
    }
}
