package com.brideria.androidlib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Web views built ahead on the application context and lent to screens. Each view sits on a
 * MutableContextWrapper whose base is the screen's activity while lent, and the application
 * again once given back. The views lent are kept as a stack: the top one is the page the user
 * sees, which gets the file-input results.
 */
public class BridgeWebViewPool {
    private static BridgeWebViewPool sInstance;

    private final Context mAppContext;
    private final List<BridgeWebView> mIdle = new ArrayList<>();
    private final List<BridgeWebView> mInUse = new ArrayList<>();

    private BridgeWebViewPool(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Builds the pool with one view ready. Call on the main thread after the handlers are
     * registered: each view copies them when built, so a new init builds a new pool.
     */
    public static void init(Context appContext) {
        sInstance = new BridgeWebViewPool(appContext.getApplicationContext());
        sInstance.mIdle.add(sInstance.newWebView());
    }

    public static BridgeWebViewPool getInstance() {
        return sInstance;
    }

    private BridgeWebView newWebView() {
        return new BridgeWebView(new MutableContextWrapper(mAppContext));
    }

    /** Lends a view to {@code activity}: an idle one, or a new one when none is idle. */
    public BridgeWebView getWebView(Activity activity) {
        BridgeWebView webView = mIdle.isEmpty() ? newWebView() : mIdle.remove(mIdle.size() - 1);
        ((MutableContextWrapper) webView.getContext()).setBaseContext(activity != null ? activity : mAppContext);
        mInUse.add(webView);
        return webView;
    }

    /** Takes a view back: off the screen, the page and its history dropped, back on the application. */
    public void recycleWebView(BridgeWebView webView) {
        if (webView == null || !mInUse.remove(webView)) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.webViewDestroy();
        webView.setWebViewListener(null, null);
        ((MutableContextWrapper) webView.getContext()).setBaseContext(mAppContext);
        mIdle.add(webView);
    }

    /** The view lent last and not given back, or null. */
    public BridgeWebView getTopStackWebView() {
        return mInUse.isEmpty() ? null : mInUse.get(mInUse.size() - 1);
    }
}
