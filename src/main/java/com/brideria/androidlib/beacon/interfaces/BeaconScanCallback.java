/*
 * Receives the beacons found by a scan, or an error message instead.
 */
package com.brideria.androidlib.beacon.interfaces;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.util.List;

public interface BeaconScanCallback {
    void onScanResult(List<BeaconObj> beaconObjs);

    void onError(String message);
}
