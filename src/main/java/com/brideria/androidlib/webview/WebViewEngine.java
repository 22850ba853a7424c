/*
 * The two web view engines; DEFAULT selects TENCENT.
 */
package com.brideria.androidlib.webview;

public enum WebViewEngine {
    TENCENT,
    ANDROID;
    public static final WebViewEngine DEFAULT = WebViewEngine.TENCENT;

}
