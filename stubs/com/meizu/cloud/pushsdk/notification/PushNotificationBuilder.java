// Stand-in for Meizu push's notification builder (a push service cannot run here): only the type.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
