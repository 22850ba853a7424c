// Stand-in for the ZalvaNia beacon SDK (a beacon device SDK that cannot be had): ranging listener.
package com.zalvania.sdk.callback;

import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.ZalvaNia;

import java.util.ArrayList;

public interface ZalvaNiaManagerListener {
    /** A beacon seen for the first time since ranging started. */
    void onNewBeacon(ZalvaNia beacon);

    /** Every beacon currently in range, strongest first; sent once per update period. */
    void onUpdateBeacon(ArrayList<ZalvaNia> beacons);

    /** A beacon not seen within the expiry time. */
    void onGoneBeacon(ZalvaNia beacon);

    void onError(BRTThrowable throwable);
}
