/*
 * Receives a single beacon each time one is ranged.
 */
package com.brideria.androidlib.beacon.interfaces;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

public interface BeaconStateG3Listener {

    void onRange(BeaconObj beaconObj);
}
