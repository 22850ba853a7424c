// Stand-in for the NIM SDK's vendor push handler type (a push service cannot run here): what the
// push client calls when a vendor-channel notification is tapped.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    boolean cleanMixPushNotifications(int pushType);
}
