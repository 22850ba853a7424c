/*
 * Contract for changing a beacon from old to new JSON settings, answering through ChangeCallback
 * with a string or a failure.
 */
package com.brideria.androidlib.beacon.core;

import org.json.JSONObject;

/**
 * BrightBeacon 信标功能
 */
public interface BrightBeaconManager {

    public interface ChangeCallback {
        void onSuccess(String bea);

        void onFailure();
    }


    /**
     * 信标写入功能
     */
    void changeBeacon(JSONObject oldInfo, JSONObject newInfo, ChangeCallback callback);
}
