package com.brideria.androidlib.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide table of the page's native functions, by the name the page calls. Each web
 * view's BridgeTiny copies it when built; the instances are shared, so results that arrive later
 * (camera, album, QR) reach the handler that asked.
 */
public enum Bridge {
    INSTANCE;

    private final Map<String, BridgeHandler> mMessageHandlers = new HashMap<>();

    public void registerHandler(Map<String, BridgeHandler> handlers) {
        mMessageHandlers.putAll(handlers);
    }

    public Map<String, BridgeHandler> getMessageHandlers() {
        return mMessageHandlers;
    }
}
