// Stand-in for the JPush push service's JPushInterface (a push service cannot run here): the two
// constants with their documented values, and the click report, which is logged since there is no
// JPush server to send it to.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.i("JPushInterface", "reportNotificationOpened msgId=" + msgId + " romType=" + whichPushSDK);
    }
}
