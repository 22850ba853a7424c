/*
 * Receives the whole list of beacons seen in one ranging pass.
 */
package com.brideria.androidlib.beacon.interfaces;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.util.List;

public interface BeaconStateG2Listener {
    void onRange(List<BeaconObj> beaconObjs);
}
