/*
 * Forwards a log message, with its server URL and id, to HttpUtil.postLog, and passes the React
 * Native success and error callbacks through unchanged.
 */
package com.brideria.mobile.utils;

import com.facebook.react.bridge.Callback;

public class SendLogUtil {

    public static void sendLogMessage(String serverUrl, String dfId, String logMessage, Callback successCallback, Callback errorCallback) {
        HttpUtil.postLog(serverUrl, dfId, logMessage, successCallback, errorCallback);
    }
}
