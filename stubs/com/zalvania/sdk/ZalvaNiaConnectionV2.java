// Stand-in for the ZalvaNia beacon SDK (a beacon device SDK that cannot be had): a GATT connection
// to one beacon. Connecting and the GATT events are Android's own; the beacon's settings are read
// from its advertisement; writing them needs the vendor's protocol, which this stand-in lacks, so a
// write answers onError.
package com.zalvania.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.zalvania.sdk.callback.ZalvaNiaConnectionListener;

public class ZalvaNiaConnectionV2 {
    private final Context context;
    private final ZalvaNia beacon;
    private final ZalvaNiaConnectionListener listener;
    private BluetoothGatt gatt;
    private boolean connected;

    /**
     * @param password the beacon's connection password (not used by this stand-in)
     */
    public ZalvaNiaConnectionV2(Context context, String password, ZalvaNia beacon, ZalvaNiaConnectionListener listener) {
        this.context = context;
        this.beacon = beacon;
        this.listener = listener;
    }

    public void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || beacon == null || !BluetoothAdapter.checkBluetoothAddress(beacon.getMacAddress())) {
            listener.onError(new BRTThrowable("no Bluetooth or no beacon address", 1));
            return;
        }
        gatt = adapter.getRemoteDevice(beacon.getMacAddress()).connectGatt(context, false, callback);
        if (gatt == null) {
            listener.onError(new BRTThrowable("connect failed", 2));
        }
    }

    public void disconnect() {
        connected = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public void readBeacon() {
        if (!connected) {
            listener.onError(new BRTThrowable("not connected", 3));
            return;
        }
        listener.onBeaconRead(beacon);
    }

    public void writeBeacon(ZalvaNiaConfig config) {
        listener.onError(new BRTThrowable(connected ? "writing settings is not supported" : "not connected", connected ? 4 : 3));
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            listener.onConnectedState(connected ? 1 : 0, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            listener.onCharacteristicRead(c.getUuid().toString(), status, c.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            listener.onCharacteristicWrite(c.getUuid().toString(), status, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            listener.onCharacteristicChanged(c.getUuid().toString(), BluetoothGatt.GATT_SUCCESS, c.getValue());
        }
    };
}
