// Stand-in for Tencent X5's WebSettings: without the X5 core they are the settings of the
// Android WebView the X5 view falls back to.
package com.tencent.smtt.sdk;

/**
 * Passes each setter straight to the wrapped android.webkit.WebSettings, so values take that
 * class's ranges and defaults; LOAD_NO_CACHE is that class's own constant.
 */
public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setDomStorageEnabled(boolean flag) { mSettings.setDomStorageEnabled(flag); }

    public void setJavaScriptEnabled(boolean flag) { mSettings.setJavaScriptEnabled(flag); }

    public void setCacheMode(int mode) { mSettings.setCacheMode(mode); }

    public void setGeolocationEnabled(boolean flag) { mSettings.setGeolocationEnabled(flag); }

    public void setDatabaseEnabled(boolean flag) { mSettings.setDatabaseEnabled(flag); }

    public void setGeolocationDatabasePath(String path) { mSettings.setGeolocationDatabasePath(path); }

    public void setDefaultTextEncodingName(String encoding) { mSettings.setDefaultTextEncodingName(encoding); }

    public void setAllowContentAccess(boolean allow) { mSettings.setAllowContentAccess(allow); }

    public void setAllowFileAccess(boolean allow) { mSettings.setAllowFileAccess(allow); }

    public void setLoadsImagesAutomatically(boolean flag) { mSettings.setLoadsImagesAutomatically(flag); }

    public void setLoadWithOverviewMode(boolean flag) { mSettings.setLoadWithOverviewMode(flag); }

    public void setBlockNetworkImage(boolean flag) { mSettings.setBlockNetworkImage(flag); }

    public void setMixedContentMode(int mode) { mSettings.setMixedContentMode(mode); }

    public String getUserAgentString() { return mSettings.getUserAgentString(); }
}
