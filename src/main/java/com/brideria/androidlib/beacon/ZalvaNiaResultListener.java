package com.brideria.androidlib.beacon;

/**
 * Result of a beacon look-up (onScanResult) or of a settings write (onSetResult); msg is the
 * beacon's JSON on success.
 */
public interface ZalvaNiaResultListener {
    void onScanResult(Boolean isSuccess, String msg);

    void onSetResult(Boolean isSuccess, String msg);
}
