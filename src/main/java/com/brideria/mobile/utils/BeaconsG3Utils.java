/*
 * Converts beacon scan results into React Native bridge arrays, one map per beacon with a fixed
 * set of keys. The list overload and the single-beacon overload build identical maps, so a caller
 * gets an array whether it ranged one beacon or many. Null beacons are skipped, and null string
 * fields become empty strings, so no map ever carries a null for uuid, deviceName, firmwareVersion
 * or macAddress. An exception while building a map drops only that beacon, and the rest still go
 * into the array.
 */
package com.brideria.mobile.utils;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.util.List;

public class BeaconsG3Utils {
    /**
     * Walks the list in order, so the output keeps that order minus skipped entries; an empty list
     * yields an empty array.
     */
    public static WritableArray createRangingResponse(List<BeaconObj> beacons) {
        WritableArray rangedBeacons = new WritableNativeArray();


        for (BeaconObj beacon : beacons) {
            if (beacon != null) {
                try {
                    WritableMap map = new WritableNativeMap();



                    map.putString("uuid", beacon.uuid != null ? beacon.uuid : "");
                    // major, minor and measurePower are sent as strings through String.valueOf, so
                    // a major of 10001 becomes "10001", while rssi and the sensor fields go as
                    // ints; JavaScript readers must expect these mixed types.
                    map.putString("major", String.valueOf(beacon.major));
                    map.putString("minor", String.valueOf(beacon.minor));
                    map.putString("deviceName", beacon.deviceName != null ? beacon.deviceName : "");
                    map.putString("firmwareVersion", beacon.firmwareVersion != null ? beacon.firmwareVersion : "");
                    map.putString("measurePower", String.valueOf(beacon.measurePower));
                    map.putInt("rssi", beacon.rssi);
                    map.putString("macAddress", beacon.macAddress != null ? beacon.macAddress : "");
                    map.putInt("modifyCount", beacon.modifyCount);
                    map.putInt("temperature", beacon.temperature);
                    map.putInt("lightIntensity", beacon.lightIntensity);
                    map.putInt("batteryLevel", beacon.batteryLevel);
                    map.putInt("deviceMode", beacon.deviceMode);

                    // The map is pushed only after every put has succeeded, so a beacon that fails
                    // midway never appears half-filled.
                    rangedBeacons.pushMap(map);
                } catch (Exception error) {
                }
            }
        }

        return rangedBeacons;
    }

    /**
     * Wraps a single beacon in a one-element array with the same keys as the list version, and
     * returns an empty array for null; the keys must stay in step with the loop body above.
     */
    public static WritableArray createRangingResponse(BeaconObj beacon) {
        WritableArray rangedBeacons = new WritableNativeArray();

        if (beacon != null) {
            try {
                WritableMap map = new WritableNativeMap();

                map.putString("uuid", beacon.uuid != null ? beacon.uuid : "");
                map.putString("major", String.valueOf(beacon.major));
                map.putString("minor", String.valueOf(beacon.minor));
                map.putString("deviceName", beacon.deviceName != null ? beacon.deviceName : "");
                map.putString("firmwareVersion", beacon.firmwareVersion != null ? beacon.firmwareVersion : "");
                map.putString("measurePower", String.valueOf(beacon.measurePower));
                map.putInt("rssi", beacon.rssi);
                map.putString("macAddress", beacon.macAddress != null ? beacon.macAddress : "");
                map.putInt("modifyCount", beacon.modifyCount);
                map.putInt("temperature", beacon.temperature);
                map.putInt("lightIntensity", beacon.lightIntensity);
                map.putInt("batteryLevel", beacon.batteryLevel);
                map.putInt("deviceMode", beacon.deviceMode);

                rangedBeacons.pushMap(map);
            } catch (Exception error) {
            }
        }

        return rangedBeacons;
    }
}
