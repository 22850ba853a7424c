/*
 * Holds the native side of the page bridge: a copy of the globally registered handlers, the host
 * web view, and the code that sends JavaScript into the page. webViewLoadJs reads a bridge script
 * from assets, fills its placeholder with one generated function per handler name, and loads the
 * result. The page then calls native code through the interface registered as GaiaWebView. Answers
 * and events go back as GAIAJSBridge calls with escaped string arguments. Each send runs on the
 * main thread: directly if the caller is already there, otherwise posted to the main looper.
 */
package com.brideria.androidlib.webview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class BridgeTiny {

    /**
     * Filled by copying the shared Bridge registry at construction, so handlers registered there
     * afterwards are not seen by this instance.
     */
    private Map<String, BridgeHandler> mMessageHandlers = new HashMap<>();
    private BridgeWebView mWebView;
    private boolean webViewInitialized = false;

    public BridgeTiny() {
        mMessageHandlers.putAll(Bridge.INSTANCE.getMessageHandlers());
        webViewInitialized = false; // Will be set to true when WebView is available
    }

    /**
     * With a non-null view the JavaScript interface is registered at once. With a null view,
     * setWebView and then registerJavascriptInterface must be called before page script can reach
     * native code.
     */
    public BridgeTiny(BridgeWebView bridgeWebView) {
        mWebView = bridgeWebView;
        mMessageHandlers.putAll(Bridge.INSTANCE.getMessageHandlers());

        if (mWebView != null) {
            mWebView.addJavascriptInterface(new BridgeJavascritInterface(this, mWebView), "GaiaWebView");
            webViewInitialized = true;
        }
    }

    /**
     * The expanded script is loaded as a javascript: URL, so it runs inside whatever page is
     * currently loaded.
     */
    public void webViewLoadJs(WebView webView) {
        String urlJs = assetFile2Str(webView.getContext(), "GaiaJSBridge.js");
        urlJs = getJSBridgeContent(urlJs);
        Log.d("hybrid", "hybrid->native--loadUrl-bridge");
        webView.loadUrl(String.format(BridgeUtil.JAVASCRIPT_STR, urlJs));
    }

    public Map<String, BridgeHandler> getMessageHandlers() {
        return mMessageHandlers;
    }

    /**
     * Each handler name becomes a JavaScript wrapper. For a handler named getInfo this is function
     * getInfo(params) calling callNative('getInfo', params), plus GAIAJSBridge.getInfo=getInfo.
     * All wrappers are joined and put wherever GAIAJSBridgeFunctions appears; with no handlers the
     * placeholder becomes empty text.
     */
    public String getJSBridgeContent(String urlJs) {

        String result = urlJs;

        if (mMessageHandlers == null) {
            return result.replaceAll("GAIAJSBridgeFunctions", "");
        }

        StringBuilder jsContent = new StringBuilder();

        for (String handlerName : mMessageHandlers.keySet()) {
            String methodTemplate = "function method(params){\n                callNative('method', params)\n" +
                    "       }\n" +
                    "       GAIAJSBridge.method=method;\n";
            // String.replace swaps every literal occurrence in one pass: the function name, the
            // quoted name, and both sides of the assignment.
            String method = methodTemplate.replace("method", handlerName);
            jsContent.append(method);
        }
        result = result.replaceAll("GAIAJSBridgeFunctions", jsContent.toString());
        return result;
    }

    /**
     * Returns a handler result to the page under its callback id; a null or empty id sends nothing
     * at all.
     */
    public void sendResponseToH5(final String responseData, final String calbackId) {
        if (!TextUtils.isEmpty(calbackId)) {
            final String javascriptCommand =
                    "javascript:GAIAJSBridge.responseToH5('" + escapeJsString(calbackId) + "','" + escapeJsString(responseData) + "');";
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // With API level KitKat or later, commands of 2*1024*1024 = 2097152 characters or
                // more go through evaluateJavascript. Shorter commands, and every command on older
                // versions, are loaded as a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && javascriptCommand.length()>= BridgeUtil.URL_MAX_CHARACTER_NUM) {
                    mWebView.evaluateJavascript(javascriptCommand, null);
                } else {
                    Log.d("hybrid", "hybrid->native--sendResponseToH5-javascriptCommand ==" + javascriptCommand);
                    mWebView.loadUrl(javascriptCommand);
                }
            } else {
                // Off the main thread the same dispatch is posted to the main looper, since
                // Android web views must be driven from the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                && javascriptCommand.length()>= BridgeUtil.URL_MAX_CHARACTER_NUM) {
                            mWebView.evaluateJavascript(javascriptCommand, null);
                        } else {
                            mWebView.loadUrl(javascriptCommand);
                        }
                    }
                };
                handler.post(myRunnable);
            }
        }
    }

    /**
     * Pushes a named event with its parameters to the page's sendToH5. Unlike sendResponseToH5
     * there is no empty check, so it always sends.
     */
    public void sendMessageToH5(final String name, final String parmas) {

        final String javascriptCommand =
                "javascript:GAIAJSBridge.sendToH5('" + escapeJsString(name) + "','" + escapeJsString(parmas) + "');";
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && javascriptCommand.length()>= BridgeUtil.URL_MAX_CHARACTER_NUM) {
                mWebView.evaluateJavascript(javascriptCommand, null);
            } else {
                mWebView.loadUrl(javascriptCommand);
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                public void run() {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                            && javascriptCommand.length() >= BridgeUtil.URL_MAX_CHARACTER_NUM) {
                        mWebView.evaluateJavascript(javascriptCommand, null);
                    } else {
                        mWebView.loadUrl(javascriptCommand);
                    }
                }
            };
            handler.post(myRunnable);
        }

    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Asks the page script to reset its bridge state, keeping the same main-thread rule as the
     * send methods.
     */
    public void clearJSBridge() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.loadUrl("javascript:GAIAJSBridge.clear();");
            } else {
                mWebView.loadUrl("javascript:GAIAJSBridge.clear();");
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.loadUrl("javascript:GAIAJSBridge.clear();");
                    } else {
                        mWebView.loadUrl("javascript:GAIAJSBridge.clear();");
                    }
                }
            };
            handler.post(myRunnable);
        }

    }

    /**
     * 将assets中的网页文件读取为字符串
     */
    public static String assetFile2Str(Context c, String urlStr) {
        // Any failure, such as a missing asset, is printed and the method returns null.
        InputStream in = null;
        try {
            in = c.getAssets().open(urlStr);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(in));
            String line;
            StringBuilder sb = new StringBuilder();
            do {
                line = bufferedReader.readLine();
                // Lines whose first non-blank characters are // are dropped. The rest are joined
                // with no separator, so the script must stay valid with its line breaks removed.
                if (line != null && !line.matches("^\\s*\\/\\/.*")) {
                    sb.append(line);
                }
            } while (line != null);

            bufferedReader.close();
            in.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing again here covers the exception path, where the earlier close calls were
            // never reached.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Empties the shared handler map in place, so later callNative calls find no handler and are
     * ignored.
     */
    public void freeMemory() {
        if (mMessageHandlers != null) {
            mMessageHandlers.clear();
        }
    }

    public void setWebView(BridgeWebView webView) {
        mWebView = webView;
    }

    /**
     * Needs a web view set first and does nothing without one. Each call exposes a new interface
     * object under the name GaiaWebView.
     */
    public void registerJavascriptInterface() {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(new BridgeJavascritInterface(this, mWebView), "GaiaWebView");
            webViewInitialized = true;
        }
    }
}
