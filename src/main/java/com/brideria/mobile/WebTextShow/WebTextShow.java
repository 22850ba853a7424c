/*
 * A LinearLayout that inflates R.layout.webtext and shows one HTML string twice: as styled text in
 * a TextView and as a page in a WebView. init wires the WebView with JavaScript on, exposes this
 * object to page scripts as "webTextShow", and emits the WebView's measured height to JS as
 * "webTextHeight" on each load-progress change. Page scripts can call webTextShow to re-emit the
 * last height as "webText". The constructor runs init, so the views exist before React sets the
 * prop.
 */
package com.brideria.mobile.WebTextShow;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideria.mobile.R;

public class WebTextShow extends LinearLayout {
    private WebView webView;
    private String json;
    private float height;
    private int width;
    ReactContext reactContext;
    private Context context;
    public WebTextShow(Context context) {

        super(context);
        this.context = context;
        // The cast fails unless the context is a ReactContext; the manager passes a
        // ThemedReactContext.
        reactContext = (ReactContext) context;
        init();
    }

    /**
     * Each call reloads the WebView, which fires progress callbacks and new height events.
     */
    public void setJsonData(String html){
        // JS clearing the prop sends null, which shows as empty text.
        if (html == null) {
            html = "";
        }
        Log.d("sssss",html);
        json =html;
        tv.setText(Html.fromHtml(json));
        // The TextView has not been laid out again yet, so this height belongs to the previous
        // text.
        Log.i("Alex-------", "getHeight=" + tv.getHeight());
        webView.loadDataWithBaseURL(null,json, "", "utf-8", null);
    }
    @JavascriptInterface  //一定要加这个供JS调用
    public void webTextShow(){
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("webText",height);
    }
    private TextView tv;
    public void init (){

        DisplayMetrics metrics = reactContext.getResources().getDisplayMetrics();
        final float density = metrics.density;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.webtext,null);
        tv = (TextView)view.findViewById(R.id.html_text);
        webView = (WebView) view.findViewById(R.id.webViewShow);
        // json is still unset on the constructor's call; real content arrives later through
        // setJsonData.
        webView.loadDataWithBaseURL(null,json, "", "utf-8", null);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object as window.webTextShow, and only methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(this, "webTextShow");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The height is in pixels and is the view's current measured size, which can lag
                // behind the content while it loads. The log converts it to dp, so 600 px at
                // density 2.0 logs 300.5, but the emitted value stays in pixels.
                int contentH = webView.getMeasuredHeight();
                height=(webView.getMeasuredHeight());
                Log.d("aaaaa",""+((contentH/density)+0.5f));
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("webTextHeight",height);
            }
        });
        // On the constructor's call this logs 0, because progress callbacks arrive later.
        Log.d("aaaaa",""+height);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The view was inflated with no parent, so its root layout params from XML are dropped;
        // these WRAP_CONTENT params size it instead.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

    }
}
