// Stand-in for the ZalvaNia beacon SDK (a beacon device SDK that cannot be had): connection listener.
package com.zalvania.sdk.callback;

import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.ZalvaNia;

public interface ZalvaNiaConnectionListener {
    void onError(BRTThrowable throwable);

    /**
     * @param state    1 connected, 0 disconnected
     * @param newState the GATT status of the change
     */
    void onConnectedState(int state, int newState);

    void onCharacteristicRead(String uuid, int status, byte[] value);

    void onCharacteristicWrite(String uuid, int status, byte[] value);

    void onCharacteristicChanged(String uuid, int status, byte[] value);

    void onBeaconWrite(ZalvaNia beacon, int status);

    void onBeaconRead(ZalvaNia beacon);
}
