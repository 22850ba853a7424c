/*
 * Defines the web view contract a host screen works through: loading and navigation, cache and
 * history control, messages to the page's script, load timing, and passing activity results back
 * to the page's file chooser. TencentBridgeWebViewImpl implements it on the Tencent X5 engine.
 */
package com.brideria.androidlib.webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public interface IBridgeWebView {

    void init(Context context);

    WebViewListener getWebViewListener();

    Context getWebViewContext();

    /**
     * The host calls this with its onActivityResult values. The X5 implementation acts only on its
     * own two request codes and ignores any others.
     */
    void setResult(int requestCode, int resultCode, Intent data);

    void sendMessageToH5(String handlerName, String data);

    void setH5URL(String h5url);

    void setStartLoadTime();

    void setEndLoadTime();

    void webViewDestroy();

    /** The web view's own destroy: it is not used again. */
    void destroy();

    void needClearHistory();

    void reLoadUrl();

    void setFailUrl(String failUrl);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void loadData(String data, String mimeType, String encoding);

    void setBridgeWebViewReference(BridgeWebView webViewReference);

    boolean canGoBack();

    void clearCache(boolean includeDiskFiles);

    void clearHistory();

    void stopLoading();

    Context getBridgeContext();

    View getView();

    void reload();

    void loadUrl(String url);

    void setWebViewListener(WebViewListener webViewListener, Context context);

    void addJavascriptInterface(Object object, String name);

    void setWebChromeClient(final WebChromeClient webChromeClient);

    /**
     * In the X5 implementation this does not replace the installed client. The given client is
     * passed to the bridge client as an external client.
     */
    void setWebViewClient(WebViewClient organWHWebViewClient);

    void goBack();
}
