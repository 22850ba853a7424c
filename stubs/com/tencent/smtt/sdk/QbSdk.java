// Stand-in for Tencent X5's QbSdk (its engine core is native and not served). Without the X5 core
// X5 falls back to Android's own WebView, so the init reports at once: core done, not an X5 view.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
