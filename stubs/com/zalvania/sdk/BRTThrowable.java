// Stand-in for the ZalvaNia beacon SDK (a beacon device SDK that cannot be had): its error type.
package com.zalvania.sdk;

/**
 * An SDK error: a message and the SDK's error code.
 */
public class BRTThrowable extends Throwable {
    public BRTThrowable(String message, int code) {
        super(code + ": " + message);
    }
}
