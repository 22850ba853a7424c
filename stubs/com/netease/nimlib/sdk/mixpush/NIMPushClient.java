// Stand-in for the NIM SDK's vendor push client (a push service cannot run here): it keeps the
// handler the app registers and hands it the payload of a tapped vendor-channel notification,
// which the vendor receivers beside it report.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class NIMPushClient {
    private static MixPushMessageHandler sHandler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        sHandler = handler;
    }

    static void onNotificationClicked(Context context, Map<String, String> payload) {
        if (sHandler == null || !sHandler.onNotificationClicked(context, payload)) {
            Log.i("NIMPushClient", "notification click not handled: " + payload);
        }
    }
}
