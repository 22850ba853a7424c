/*
 * Sets up an Android WebView for pages that call native code. init turns on JavaScript, DOM
 * storage and location, turns off caching, and installs its own chrome and page clients through
 * super, because the overridden setters stop outside clients from replacing them. Each finished
 * page gets the bridge script again, and page start, finish and error are passed on to the client
 * given to setWebViewClient. A page file input parks its callback in uploadMessage, asks for the
 * camera permission, shows ChooseDialog and is answered in setResult. Until init runs, bridgeTiny
 * is null, and sendMessageToH5 and setBridgeWebViewReference do nothing.
 */
package com.brideria.androidlib.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The ANDROID engine, and the fallback when the X5 view can't be built: the same duties as
 * TencentBridgeWebViewImpl on Android's own WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AndroidBridgeWebViewImpl extends WebView implements IBridgeWebView {
    /**
     * These are the only request codes setResult handles. They are the camera (20001) and album
     * (20002) values that ChooseDialog's doc gives for its screens.
     */
    private static final int REQUEST_CAMERA = 20001;
    private static final int REQUEST_PHOTO = 20002;

    private BridgeTiny bridgeTiny;
    private String h5Url;
    /**
     * Holds the url of the last failed load, or the value given to setFailUrl. reLoadUrl loads it
     * again.
     */
    private String failUrl;
    private long startLoadTime;
    private long endLoadTime;
    /**
     * Set by needClearHistory. The next finished page clears the back history once and resets this
     * flag.
     */
    private boolean needClearHistory;
    private Context webViewContext;
    private WebViewListener mWebViewListener;
    private WebViewClient mExternalClient;
    /**
     * The page's pending file-input callback. It is non-null from onShowFileChooser until it is
     * answered with results or null, then set back to null.
     */
    private ValueCallback<Uri[]> uploadMessage;

    public AndroidBridgeWebViewImpl(Context context) {
        super(context);
    }

    public AndroidBridgeWebViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        // Taken from the application context, so the geolocation database folder doesn't depend on
        // which activity holds the view.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // With no cache here and clearCache(true) below, every load fetches from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationDatabasePath(dir);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        clearCache(true);
        clearHistory();
        requestFocus();

        // Created before the clients are installed, because onPageFinished uses it to inject the
        // script.
        bridgeTiny = new BridgeTiny();
        // Installed through super because the overridden setWebChromeClient ignores its argument,
        // so this is the only chrome client the view ever has.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // Returning true promises the WebView one answer on this callback. That answer
                // comes later from the permission denial, ChooseDialog's cancel, or setResult.
                uploadMessage = filePathCallback;
                openPicture();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows location for the asking origin. Passing false means the grant isn't
                // remembered, so each prompt comes here again.
                callback.invoke(origin, true, false);
            }
        });
        // Also installed through super: setWebViewClient only stores the outside client, and each
        // callback here passes the event on after its own work.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setStartLoadTime();
                if (mExternalClient != null) {
                    mExternalClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is reset as it is used, so one request clears the history once.
                if (needClearHistory) {
                    needClearHistory = false;
                    view.clearHistory();
                }
                // The asset GaiaJSBridge.js is passed through bridgeTiny, formatted with
                // BridgeUtil.JAVASCRIPT_STR and loaded into the page. A new page loses its script
                // state, so this runs on every finished load.
                String js = bridgeTiny.getJSBridgeContent(BridgeTiny.assetFile2Str(view.getContext(), "GaiaJSBridge.js"));
                view.loadUrl(String.format(BridgeUtil.JAVASCRIPT_STR, js));
                setEndLoadTime();
                if (mExternalClient != null) {
                    mExternalClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Recorded before the event is handed on, so an outside client that calls
                // reLoadUrl from its own onReceivedError reloads this url.
                failUrl = failingUrl;
                if (mExternalClient != null) {
                    mExternalClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    private void openPicture() {
        // Requires a MutableContextWrapper whose base is an Activity, since both the permission
        // request and the dialog need one. Any other context throws ClassCastException here.
        final MutableContextWrapper ct = (MutableContextWrapper) getContext();
        PermissionUtil.permissionsCheckAndRequest((Activity) ct.getBaseContext(), Arrays.asList(Manifest.permission.CAMERA),
                new PermissionListener() {
                    @Override
                    public void onRequestPermissionsResult(Boolean granted, Boolean showSetting, List<String> permissions) {
                        // Denied: the page's input gets nothing, so it doesn't stay pending.
                        if (!granted && uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (granted) {
                            ValueCallback<Uri[]> callback = uploadMessage;
                            // The method reference adapts the Android callback to the type
                            // ChooseDialog takes. If nothing is pending, the dialog gets null and
                            // cancelling answers nothing.
                            ChooseDialog dialog = new ChooseDialog(ct.getBaseContext(), callback == null ? null : callback::onReceiveValue);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else if (showSetting && mWebViewListener != null) {
                            mWebViewListener.permissionShowSetting(permissions);
                        }
                    }

                    @Override
                    public void shoudShowTips(List<String> permissions) {
                        // Passed on only when a listener is set; without one, no tips are shown.
                        if (mWebViewListener != null) {
                            mWebViewListener.permissionShowTips(permissions);
                        }
                    }
                });
    }

    @Override
    public void setResult(int requestCode, int resultCode, Intent intent) {
        // With no pending input, or a code from another screen, the result is ignored and
        // uploadMessage stays as it is.
        if (uploadMessage == null || (requestCode != REQUEST_PHOTO && requestCode != REQUEST_CAMERA)) {
            return;
        }
        Uri[] results = null;
        if (requestCode == REQUEST_PHOTO) {
            if (intent != null && resultCode == Activity.RESULT_OK && intent.getData() != null) {
                results = new Uri[]{intent.getData()};
            }
        } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("imagePath"))) {
            File imgFile = new File(intent.getStringExtra("imagePath"));
            if (imgFile.exists()) {
                results = new Uri[]{Uri.fromFile(imgFile)};
            }
        }
        // Every result that gets past the guard answers the page, with null when nothing was
        // chosen. The slot is then cleared, so a second result with the same code is ignored.
        uploadMessage.onReceiveValue(results);
        uploadMessage = null;
    }

    public BridgeTiny getBridgeTiny() {
        return bridgeTiny;
    }

    @Override
    public WebViewListener getWebViewListener() {
        return mWebViewListener;
    }

    @Override
    public Context getWebViewContext() {
        return webViewContext;
    }

    @Override
    public void sendMessageToH5(String handlerName, String data) {
        if (bridgeTiny != null) {
            bridgeTiny.sendMessageToH5(handlerName, data);
        }
    }

    @Override
    public void setH5URL(String h5url) {
        this.h5Url = h5url;
    }

    @Override
    public void setStartLoadTime() {
        startLoadTime = System.currentTimeMillis();
    }

    @Override
    public void setEndLoadTime() {
        endLoadTime = System.currentTimeMillis();
    }

    @Override
    public void webViewDestroy() {
        // Clears only the page state kept here and does not call WebView.destroy, so the view can
        // load again.
        h5Url = "";
        startLoadTime = 0;
        endLoadTime = 0;
        webViewContext = null;
    }

    @Override
    public void needClearHistory() {
        needClearHistory = true;
    }

    @Override
    public void reLoadUrl() {
        // Sets the flag first, so the back history is cleared once this reload finishes.
        needClearHistory();
        super.loadUrl(failUrl);
    }

    @Override
    public void setFailUrl(String failUrl) {
        this.failUrl = failUrl;
    }

    @Override
    public void setBridgeWebViewReference(BridgeWebView webViewReference) {
        if (bridgeTiny != null) {
            bridgeTiny.setWebView(webViewReference);
        }
    }

    @Override
    public Context getBridgeContext() {
        return getContext();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setWebViewListener(WebViewListener webViewListener, Context context) {
        this.mWebViewListener = webViewListener;
        this.webViewContext = context;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only stored. init's page client forwards start, finish and error to it.
        mExternalClient = client;
    }
}
