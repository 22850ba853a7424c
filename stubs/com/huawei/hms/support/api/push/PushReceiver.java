// Stand-in for Huawei HMS push's PushReceiver (a push service cannot run here): only the event
// type its receivers are called with.
package com.huawei.hms.support.api.push;

public class PushReceiver {
    public enum Event {
        NOTIFICATION_OPENED
    }
}
