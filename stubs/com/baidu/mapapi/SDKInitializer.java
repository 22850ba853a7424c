// Stand-in for Baidu's map SDK initializer (the SDK is a closed renderer/server client): it keeps
// the privacy consent and the application context; the map and search stand-ins need no more.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean sAgreePrivacy;
    private static Context sContext;

    public static void setAgreePrivacy(Context context, boolean agree) {
        sAgreePrivacy = agree;
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
