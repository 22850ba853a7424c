/*
 * Wraps an inflated WebView in a LinearLayout for React Native, loading the URL from the maShiData
 * prop with JavaScript on and caching off. When any other page finishes loading, it calls the
 * page's checkCode function and, for login values zh or en, its loginError function. Page script
 * can call app.deliverCode, which is emitted to React JavaScript as testEvent.
 */
package com.brideria.mobile.MaShi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideria.mobile.R;

public class maShiWebView extends LinearLayout {
    private Context context;
    private WebView webView;
    private String maShiUrl;
    private String login;
    ReactContext reactContext;
    public maShiWebView(Context context) {
        super(context);
        this.context = context;
        // This cast means the view must be built with a ReactContext, which the manager's
        // ThemedReactContext is; the interface below needs it to emit events.
        this.reactContext =(ReactContext)context;
        // init must run before either setter, since both use webView.
        init();
    }

    public void setJsonData(String url){
        maShiUrl = url;
        webView.loadUrl(maShiUrl);
    }

    public void setLogin(String login){
        this.login = login;
        // Reloading the stored URL makes the finish handler run again with the new language.
        webView.loadUrl(maShiUrl);
    }

    public void init(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.mashiweb, null);
        webView = contentView.findViewById(R.id.mashiwebView);
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("zwf", "url=view=="+url);
                // Only a finished page whose URL differs from the prop value, such as one reached
                // by a link or redirect, runs the calls below.
                if (!url.equals(maShiUrl)){
                    view.loadUrl("javascript:checkCode()");
                    if ("zh".equals(login)){
                        view.loadUrl("javascript:loginError({ image:'./error.png', message:'登录失败', prompt: '正在返回...'})");
                    }else if ("en".equals(login)){
                        view.loadUrl("javascript:loginError({ image:'./error.png', message:'Logon Failure', prompt: 'Automatic return'})");
                    }
                }

            }

            //对页面的跳转进行重写
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Log.d("zwf", "url==="+request.getUrl());
                }
                // The default result leaves navigation to the WebView; this override only logs.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });

        //支持出发alert
        webView.setWebChromeClient(new WebChromeClient());

        // Page scripts reach the inner class as window.app.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "app");
        addView(contentView,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

    }

    public class MyJavaScriptInterface {
        @JavascriptInterface
        public void deliverCode(String code) {
            // Called from page script on a thread other than the UI thread; the code string goes
            // unchanged to React listeners.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("testEvent", code);
        }
    }

}
