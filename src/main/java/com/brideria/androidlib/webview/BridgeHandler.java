package com.brideria.androidlib.webview;

/**
 * One native function the page calls by name (registered in Bridge). A single instance serves
 * every web view, so a handler that answers later keeps its callbacks on itself.
 */
public abstract class BridgeHandler {
    public abstract void handler(BridgeWebView webView, String data, CallBackFunction success, CallBackFunction fail);
}
