// Stand-in for the ZalvaNia beacon SDK (a beacon device SDK that cannot be had): the SDK's entry,
// ranging through the project's own BeaconScanner.
package com.zalvania.sdk;

import android.content.Context;

import com.zalvania.sdk.callback.ZalvaNiaManagerListener;

public class ZalvaNiaManager {
    private static ZalvaNiaManager sInstance;
    private final Context context;
    private BeaconScanner scanner;
    private String appKey;

    private ZalvaNiaManager(Context context) {
        this.context = context;
    }

    public static synchronized ZalvaNiaManager getInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new ZalvaNiaManager(app != null ? app : context);
        }
        return sInstance;
    }

    /** Keeps the app key the SDK is used under. */
    public void registerApp(String appKey) {
        this.appKey = appKey;
    }

    /** Prepares the scanner (on the calling thread's looper, which the scanner's updates run on). */
    public void startService() {
        if (scanner == null) {
            scanner = new BeaconScanner(context);
        }
    }

    public void setZalvaNiaManagerListener(ZalvaNiaManagerListener listener) {
        startService();
        scanner.setListener(listener);
    }

    public void startRanging() {
        startService();
        scanner.start();
    }

    public void stopRanging() {
        if (scanner != null) {
            scanner.stop();
        }
    }
}
