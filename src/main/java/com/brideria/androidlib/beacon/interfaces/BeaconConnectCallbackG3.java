/*
 * Receives one parsed beacon with its MAC address and signal strength.
 */
package com.brideria.androidlib.beacon.interfaces;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

public interface BeaconConnectCallbackG3 {
    void callback(String macAddress, int rssi, BeaconObj beacon);
}
