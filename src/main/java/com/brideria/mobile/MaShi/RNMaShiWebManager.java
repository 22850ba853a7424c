/*
 * Registers the web view with React Native as mashiWeb and passes its two string props to it; each
 * prop change makes the view load its stored URL again.
 */
package com.brideria.mobile.MaShi;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.text.ParseException;

public class RNMaShiWebManager extends SimpleViewManager<maShiWebView> {
    @Override
    protected maShiWebView createViewInstance(ThemedReactContext reactContext) {
        return new maShiWebView(reactContext);
    }

    @ReactProp(name = "maShiData")
    public void MaShiUrl(maShiWebView view,String url) throws ParseException {
        view.setJsonData(url);
    }
    /**
     * Language code that the view uses to pick the login error text.
     */
    @ReactProp(name = "maShiSuccess")
    public void MaShiSuccess(maShiWebView view,String success) throws ParseException {
        view.setLogin(success);
    }

    @Override
    public String getName() {
        return "mashiWeb";
    }

}
