// Stand-in for the ZalvaNia beacon SDK (a beacon device SDK that cannot be had): reads iBeacon
// advertisements (Apple manufacturer data 4C 00 02 15, UUID, major, minor, measured power) into
// ZalvaNia beacons, with the name, TX power level and battery a device advertises alongside.
package com.zalvania.sdk;

import android.bluetooth.BluetoothDevice;

import com.zalvania.sdk.utils.Util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Utils {
    private static final int AD_SHORT_NAME = 0x08;
    private static final int AD_COMPLETE_NAME = 0x09;
    private static final int AD_TX_POWER = 0x0A;
    private static final int AD_SERVICE_DATA_16 = 0x16;
    private static final int AD_MANUFACTURER = 0xFF;
    private static final int BATTERY_SERVICE = 0x180F;

    /** Extras (name, TX power, battery) by MAC: a device may send them in other packets than its iBeacon frame. */
    private static final Map<String, ZalvaNia> extras = new ConcurrentHashMap<>();

    /**
     * The beacon in an iBeacon advertisement with the extras its device advertised (in this
     * packet or an earlier one); null when the record holds no iBeacon frame.
     */
    public static ZalvaNia beaconFromLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || scanRecord == null) {
            return null;
        }
        ZalvaNia extra = extras.get(device.getAddress());
        if (extra == null) {
            extra = new ZalvaNia();
        }
        boolean found = false;
        for (int i = 0; i + 1 < scanRecord.length; ) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            int start = i + 2;
            int dataLen = len - 1;
            if (type == AD_SHORT_NAME || type == AD_COMPLETE_NAME) {
                extra.name = new String(scanRecord, start, dataLen, StandardCharsets.UTF_8);
                found = true;
            } else if (type == AD_TX_POWER && dataLen >= 1) {
                extra.txPower = Util.matchTXValueV3_NEW_Fixed((int) scanRecord[start]);
                found = true;
            } else if (type == AD_SERVICE_DATA_16 && dataLen >= 3
                    && ((scanRecord[start] & 0xff) | (scanRecord[start + 1] & 0xff) << 8) == BATTERY_SERVICE) {
                extra.battery = scanRecord[start + 2] & 0xff;
                found = true;
            }
            i += len + 1;
        }
        if (found) {
            extras.put(device.getAddress(), extra);
        }
        ZalvaNia beacon = simpleBeaconFromLeScan(device, rssi, scanRecord);
        if (beacon != null) {
            beacon.name = extra.name != null ? extra.name : device.getName();
            beacon.txPower = extra.txPower;
            beacon.battery = extra.battery;
        }
        return beacon;
    }

    /**
     * Only the iBeacon frame: UUID, major, minor, measured power, RSSI and MAC; null when the
     * record holds none.
     */
    public static ZalvaNia simpleBeaconFromLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || scanRecord == null) {
            return null;
        }
        for (int i = 0; i + 1 < scanRecord.length; ) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int p = i + 2;
            if ((scanRecord[i + 1] & 0xff) == AD_MANUFACTURER && len >= 26
                    && (scanRecord[p] & 0xff) == 0x4c && scanRecord[p + 1] == 0x00
                    && scanRecord[p + 2] == 0x02 && scanRecord[p + 3] == 0x15) {
                ZalvaNia beacon = new ZalvaNia();
                beacon.brightBeacon = true;
                beacon.uuid = uuid(scanRecord, p + 4);
                beacon.major = (scanRecord[p + 20] & 0xff) << 8 | (scanRecord[p + 21] & 0xff);
                beacon.minor = (scanRecord[p + 22] & 0xff) << 8 | (scanRecord[p + 23] & 0xff);
                beacon.measuredPower = scanRecord[p + 24];
                beacon.rssi = rssi;
                beacon.macAddress = device.getAddress();
                return beacon;
            }
            i += len + 1;
        }
        return null;
    }

    /** Forgets the extras kept from earlier packets. */
    public static void clearCacheBeaconExtra() {
        extras.clear();
    }

    private static String uuid(byte[] b, int start) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 16; k++) {
            if (k == 4 || k == 6 || k == 8 || k == 10) {
                sb.append('-');
            }
            sb.append(String.format("%02x", b[start + k] & 0xff));
        }
        return sb.toString();
    }
}
