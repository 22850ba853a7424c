/*
 * One callback with no arguments, onResult, which carries no outcome data.
 */
package com.brideria.androidlib.webview;

public interface WebViewPermissionListener {
    void onResult();
}
