/*
 * Hosts a JavaScript-enabled WebView inside a LinearLayout so React Native can show a page and
 * hear about its progress. The constructor casts its Context to ReactContext and calls init, which
 * inflates the layout and wires the WebView client and a JS bridge, so the view must be built
 * before either URL setter runs. A spinner HUD appears when a page starts and is removed when it
 * finishes. onPageFinished compares each finished URL with pinJunUrl, loginOutUrl and a fixed
 * sign-in host, and sends device events to JS for the matching cases.
 */
package com.brideria.mobile.webView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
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

public class PinJunWebView extends LinearLayout {

    /**
     * Same object as context after the cast; it creates the HUD and sends every device event.
     */
    ReactContext reactContext;
    private WebView webView;
    private Context context;
    /**
     * Set only by setJsonData; while null, url.equals(pinJunUrl) is false, so the bridge call in
     * onPageFinished runs for every page.
     */
    private String pinJunUrl;
    /**
     * Null means no spinner is pending. onPageStarted creates one only when null, and only
     * onPageFinished resets it to null; the error callbacks dismiss it but leave the field set.
     */
    private KProgressHUD hud;

    private String loginOutUrl;
    /**
     * Throws ClassCastException unless context is a ReactContext; init runs here, so webView
     * exists before any setter is called.
     */
    public PinJunWebView(Context context) {
        super(context);
        this.context = context;
        reactContext = (ReactContext) this.context;
        init();
    }

    public void setJsonData(String InsuranceUrl) {
        // Stores the URL before loading so onPageFinished can compare against it; loginOutUrl
        // keeps its old value.
        this.pinJunUrl = InsuranceUrl;
        webView.loadUrl(pinJunUrl);
    }

    /*退出登录*/
    public void setLoginOutData(String Url) {
        // Kept so onPageFinished can emit EVENT_LOGOUT_SUCCESS when this exact URL finishes
        // loading.
        this.loginOutUrl = Url;
        Log.d("aaaaaa", loginOutUrl) ;
        webView.loadUrl(loginOutUrl);
    }

    public void init(){
        /*先填充webView*/
        View view = LayoutInflater.from(context).inflate(R.layout.pinjunweb, null);
        /*绑定xml*/
        webView = (WebView) view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        /*允许加载js*/
        webSettings.setJavaScriptEnabled(true);
        // Every load goes to the network and skips cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /*webView加载监听*/
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                 /*加载时显示loading*/
                if(hud == null){
                    hud =  KProgressHUD.create(reactContext)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                    // Spinner shown with no text.
                    hud.setLabel(null);
                    hud.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(hud != null && hud.isShowing()){
                    hud.dismiss();
                }
                // Cleared so the next onPageStarted builds a fresh spinner.
                hud = null;
                /*RN监听*/
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onLoadEnd","");
                // Both events fire for every finished page, including intermediate redirects.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("UrlLoadEnd","LoadEnd");
                // For any page other than pinJunUrl, runs a javascript: URL that calls the page's
                // msg value through the "demo" bridge, which reaches
                // MyJavaScriptInterface.pinJunLogin and emits testEvent.
                if(!url.equals(pinJunUrl)){
                    view.loadUrl("javascript:demo.pinJunLogin(msg)");
                }
                // An exact match with the URL from setLoginOutData reports logout; this and the
                // host check below can both fire for one page, giving two events.
                if(url.equals(loginOutUrl)){
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("EVENT_LOGOUT_SUCCESS","");
                }
                // Substring match, so any path or query on that host also emits the logout event.
                if(url.contains("https://login.microsoftonline.com")){
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("EVENT_LOGOUT_SUCCESS","");
                }
            }

           @Override
           public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//5.0+
                        Log.d("zwf", "url===" + request.getUrl());
                    }
                }
               // Returns the default result, so the WebView handles the navigation itself; the
               // override only logs.
               return super.shouldOverrideUrlLoading(view, request);
           }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                 if(hud != null && hud.isShowing()){
                    hud.dismiss();
                }
                Log.d("error",errorCode+"code");
                super.onReceivedError(view, errorCode, description, failingUrl);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("errorCode",errorCode);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if(hud != null && hud.isShowing()){
                    hud.dismiss();
                }
                super.onReceivedError(view, request, error);
                Log.d("error",error+"aaa");
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("errorCode","error");
            }
        });
        /*webView加载进度*/
        webView.setWebChromeClient(new WebChromeClient());
        /*添加js交互接口*/
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "demo");
        /*适配直接添加宽高 -2*/
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    /*addJavaScriptInterface*/
    public class MyJavaScriptInterface {
        /**
         * Called from page script through the "demo" name on a WebView background thread, not the
         * UI thread.
         */
        @JavascriptInterface
        public void pinJunLogin(String data){
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("testEvent",data);
        }
    }


}
