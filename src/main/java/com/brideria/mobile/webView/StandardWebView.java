/*
 * Hosts a JavaScript-enabled WebView inside a LinearLayout for React Native, keeping every link
 * navigation inside the view and reporting load start, finish and errors as device events.
 * standardUrl and loginOutUrl act as a mode flag: each setter sets one and nulls the other.
 * onPageFinished then sends either standardEvent with each finished URL or a single logout-success
 * event. Certificate errors pause the load behind a dialog whose text follows the device language,
 * and the user decides whether to continue. The Context must be a ReactContext, and init must run
 * before the setters, which the constructor ensures.
 */
package com.brideria.mobile.webView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideria.mobile.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Locale;

public class StandardWebView extends LinearLayout {

    /**
     * Same object as context after the cast; every device event is sent through it.
     */
    ReactContext reactContext;
    private WebView webView;
    private Context context;
    /**
     * Non-null only in login mode; setLoginOutData clears it so finished pages stop producing
     * standardEvent.
     */
    private String standardUrl;
    private KProgressHUD hud;
    /**
     * Non-null only from setLoginOutData until the first page finishes, when onPageFinished clears
     * it.
     */
    private String loginOutUrl;




    /**
     * Throws ClassCastException unless context is a ReactContext; init builds webView before any
     * setter can use it.
     */
    public StandardWebView(Context context) {
        super(context);
        this.context = context;
        reactContext = (ReactContext) this.context;
        init();
    }

    public void setJsonData(String insuranceUrl) {
        this.standardUrl = insuranceUrl;
        // Switching to page mode drops any pending logout, so a later finish is not reported as
        // logout.
        this.loginOutUrl = null;
        webView.loadUrl(standardUrl);
    }

    /*退出登录*/
    public void setLoginOutData(String Url) {
        this.loginOutUrl = Url;
        // Logout mode: without clearing standardUrl, the logout page would also be sent as
        // standardEvent.
        this.standardUrl = null;
        Log.d("aaaaaa", loginOutUrl);
        webView.loadUrl(loginOutUrl);
    }

    /**
     * Called from onPageFinished with the finished URL; it emits the same event name as the JS
     * bridge method, so JS gets both through one listener.
     */
    public void standradLogin(String data) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("standardEvent", data);
    }


    public void init() {
        /*获取手机语言*/
        String language = null;
        Locale locale;
        // LocaleList exists from API 24; its first entry is the user's top preferred locale.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = LocaleList.getDefault();

            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Gives a lowercase ISO code: a zh-CN device yields "zh" and gets the Chinese dialog
        // strings, while en-US yields "en" and gets the default ones.
        language = locale.getLanguage();
        /*先填充webView*/
        View view = LayoutInflater.from(context).inflate(R.layout.standardweb, null);
        /*绑定xml*/
        webView = (WebView) view.findViewById(R.id.standardWeb);
        WebSettings webSettings = webView.getSettings();
        /*允许加载js*/
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /*webView加载监听*/
        String finalLanguage = language;
        webView.setWebViewClient(new WebViewClient() {
            // Overrides the WebView callback even without the annotation; the load waits until the
            // user taps one of the dialog buttons.
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (finalLanguage != null && "zh".equals(finalLanguage)) {
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid_zh);
                    builder.setPositiveButton(R.string.notification_error_ssl_continue_zh, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continues loading the page despite the certificate error.
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton(R.string.notification_error_ssl_cancel_zh, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            // Cancels the request, stops any remaining load and tells JS through
                            // standardErrorCode.
                            webView.stopLoading();
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("standardErrorCode", "error");
                        }
                    });
                } else {
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setPositiveButton(R.string.notification_error_ssl_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton(R.string.notification_error_ssl_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            webView.stopLoading();
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("standardErrorCode", "error");
                        }
                    });
                }
                // Built with the view's context and shown immediately.
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and up, loads the requested URL in this same WebView.
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }

                // True tells the WebView this code handled the navigation, since the loadUrl call
                // above already started it.
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Fires for every page start, including redirects, so JS can show its own loading
                // state.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("standardUrlLoadStart", "LoadStart");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                /*RN监听*/
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("standardonLoadEnd", "");
                // Both events fire for every finished page, in either mode.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("standardUrlLoadEnd", "LoadEnd");
                // In page mode, each finished URL, redirects included, goes to JS as
                // standardEvent.
                if (standardUrl != null) {
                    standradLogin(url);
                }
                // In logout mode, the first finished page reports success with its URL and clears
                // the flag, so later pages do not repeat the event.
                if (loginOutUrl != null) {
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("STAND_EVENT_LOGOUT_SUCCESS", url);
                    loginOutUrl = null;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older callback; JS receives the numeric error code.
                Log.d("error", errorCode + "code");
                super.onReceivedError(view, errorCode, description, failingUrl);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("standardErrorCode", errorCode);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Newer overload; JS receives the literal "error", the same payload the SSL cancel
                // path sends.
                super.onReceivedError(view, request, error);
                Log.d("error", error + "aaa");
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("standardErrorCode", "error");
            }
        });
        /*webView加载进度*/
        webView.setWebChromeClient(new WebChromeClient());
        /*添加js交互接口*/
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "standard");
        /*适配直接添加宽高 -2*/
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /*addJavaScriptInterface*/
    public class MyJavaScriptInterface {
        /**
         * Page script reaches this through the "standard" name, on a WebView background thread.
         */
        @JavascriptInterface
        public void standradLogin(String data) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("standardEvent", data);
        }

    }
}
