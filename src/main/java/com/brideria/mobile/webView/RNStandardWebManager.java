/*
 * Exposes StandardWebView to React Native under the name "standardWeb", one view per component
 * instance. The StandardData prop loads a page, while the StandardLoginOutData prop and every
 * command load a logout URL through setLoginOutData.
 */
package com.brideria.mobile.webView;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.text.ParseException;

public class RNStandardWebManager extends SimpleViewManager<StandardWebView> {


    @Override
    protected StandardWebView createViewInstance(ThemedReactContext reactContext) {
        // The ThemedReactContext is a ReactContext, which satisfies the cast in the
        // StandardWebView constructor.
        return new StandardWebView(reactContext);
    }

    @ReactProp(name = "StandardData")
    public void StandardUrl(StandardWebView view, String InsuranceUrl) throws ParseException {
        // Runs each time the JS prop changes, reloading the page.
        view.setJsonData(InsuranceUrl);
    }

    /*----------------------退出登录参数-------------------------------------*/
    @ReactProp(name = "StandardLoginOutData")
    public void StandardLoginOutUrl(StandardWebView view, String InsuranceUrl) throws ParseException {
        view.setLoginOutData(InsuranceUrl);
    }


    @Override
    public void receiveCommand(StandardWebView root, int commandId, @Nullable ReadableArray args) {
        // Every commandId goes to the same path; args must hold a string at index 0, used as the
        // logout URL.
        super.receiveCommand(root, commandId, args);
        root.setLoginOutData(args.getString(0));
    }

    @Override
    public String getName() {
        // The name JS uses to find this native component.
        return "standardWeb";
    }
}
