// Stand-in for the NIM SDK's Meizu push receiver (a push service cannot run here). The Meizu push
// service calls these methods; a tapped notification (its payload a JSON object of strings) goes
// to the NIM push client, the rest is logged.
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Logs what the Meizu push service reports and, for a tapped notification, turns its self-defined
 * JSON content into string pairs for NIMPushClient.onNotificationClicked, which passes them to the
 * registered handler.
 */
public class MeiZuPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MeiZuPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Meizu push service that sends these broadcasts is not here.
        Log.i(TAG, "broadcast " + intent.getAction());
    }

    public void onRegister(Context context, String pushId) {
        Log.i(TAG, "registered " + pushId);
    }

    public void onUnRegister(Context context, boolean success) {
        Log.i(TAG, "unregistered " + success);
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
        Log.i(TAG, "push status");
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
        Log.i(TAG, "register status");
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        Log.i(TAG, "unregister status");
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        Log.i(TAG, "tags status");
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        Log.i(TAG, "alias status");
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
        Log.i(TAG, "notification arrived");
    }

    /**
     * Content that does not parse as a JSON object is logged and dropped, and NIMPushClient is not
     * called.
     */
    public void onNotificationClicked(Context context, MzPushMessage message) {
        Map<String, String> payload = new HashMap<>();
        try {
            JSONObject json = new JSONObject(message.getSelfDefineContentString());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                payload.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad payload " + message.getSelfDefineContentString());
            return;
        }
        NIMPushClient.onNotificationClicked(context, payload);
    }

    public void onNotificationDeleted(Context context, MzPushMessage message) {
        Log.i(TAG, "notification deleted");
    }

    public void onNotifyMessageArrived(Context context, String message) {
        Log.i(TAG, "message arrived");
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        Log.i(TAG, "notification builder");
    }
}
