/*
 * Reports a beacon change as success with a key, or as an error.
 */
package com.brideria.androidlib.beacon.interfaces;

public interface ChangeBeaconListener {
    public void onSuccess(String key);

    public void onError();
}
