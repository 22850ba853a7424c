/*
 * Loads the native JTOTP library when the class is first used and exposes its getMinor function.
 */
package com.brideria.androidlib.beacon;

public class JTOTP {
    static {
        System.loadLibrary("JTOTP");
    }

    public native long getMinor(char[] secretkey, String timestamp, int change_times, int default_change_time, int encode_times, int timezone, int default_session_id, int sessionId);
}
