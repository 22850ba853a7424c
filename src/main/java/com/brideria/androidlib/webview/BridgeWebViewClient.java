package com.brideria.androidlib.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 page client: injects the bridge script on every finished page, clears the history once
 * after a load when asked (a new page shown in a pooled view), keeps the load times and the url
 * that failed (which reLoadUrl loads again), and hands each callback on to the client set from
 * outside.
 */
public class BridgeWebViewClient extends WebViewClient {
    public boolean needClearHistory = false;

    private BridgeWebView mBridgeWebView;
    private final BridgeTiny mBridgeTiny;
    private android.webkit.WebViewClient mExternalClient;

    public BridgeWebViewClient(BridgeWebView bridgeWebView, BridgeTiny bridgeTiny) {
        mBridgeWebView = bridgeWebView;
        mBridgeTiny = bridgeTiny;
    }

    public void setBridgeWebView(BridgeWebView bridgeWebView) {
        mBridgeWebView = bridgeWebView;
    }

    public void setExternalWebViewClient(android.webkit.WebViewClient client) {
        mExternalClient = client;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mBridgeWebView != null) {
            mBridgeWebView.setStartLoadTime();
        }
        if (mExternalClient != null) {
            mExternalClient.onPageStarted(view.getSystemWebView(), url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (needClearHistory) {
            needClearHistory = false;
            view.clearHistory();
        }
        if (mBridgeTiny != null) {
            mBridgeTiny.webViewLoadJs(view);
        }
        if (mBridgeWebView != null) {
            mBridgeWebView.setEndLoadTime();
        }
        if (mExternalClient != null) {
            mExternalClient.onPageFinished(view.getSystemWebView(), url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mBridgeWebView != null) {
            mBridgeWebView.setFailUrl(failingUrl);
        }
        if (mExternalClient != null) {
            mExternalClient.onReceivedError(view.getSystemWebView(), errorCode, description, failingUrl);
        }
    }
}
