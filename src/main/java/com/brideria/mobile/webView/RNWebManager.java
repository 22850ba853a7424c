/*
 * Exposes PinJunWebView to React Native under the name "pinjunWeb". The PinJunData prop loads the
 * main page and the PinJunLoginOutData prop loads the logout URL.
 */
package com.brideria.mobile.webView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.text.ParseException;

public class RNWebManager extends SimpleViewManager<PinJunWebView> {
    @Override
    protected PinJunWebView createViewInstance(ThemedReactContext reactContext) {
        // The themed context passes the ReactContext cast in PinJunWebView's constructor.
        return new PinJunWebView(reactContext);
    }
    @ReactProp(name = "PinJunData")
    public void PinJunUrl(PinJunWebView view, String InsuranceUrl) throws ParseException {
        // Also records the URL that onPageFinished treats as the main page.
        view.setJsonData(InsuranceUrl);
    }
    /*----------------------退出登录参数-------------------------------------*/
    @ReactProp(name = "PinJunLoginOutData")
    public void PinJunLoginOutUrl(PinJunWebView view, String InsuranceUrl) throws ParseException {
        // Also records the URL that onPageFinished treats as logout completion.
        view.setLoginOutData(InsuranceUrl);
    }
    @Override
    public String getName() {
        return "pinjunWeb";
    }
}
