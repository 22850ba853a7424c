/*
 * Holds the javascript: URL format and the 2097152-character length at which sends switch to
 * evaluateJavascript.
 */
package com.brideria.androidlib.webview;

public class BridgeUtil {

    private String TAG = "BridgeUtil";
    public static final String JAVASCRIPT_STR = "javascript:%s";
    public static final int URL_MAX_CHARACTER_NUM = 2*1024*1024;
}
