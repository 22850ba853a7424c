/*
 * Registers the native view "webText" with React Native and builds a WebTextShow for each
 * instance. The JS prop "webTextData" is passed to setJsonData, which renders the HTML string.
 */
package com.brideria.mobile.WebTextShow;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.text.ParseException;

public class RNWebTextManager extends SimpleViewManager<WebTextShow> {
    @NonNull
    @Override
    public String getName() {
        // JS must look up the component by this exact name.
        return "webText";
    }

    @NonNull
    @Override
    protected WebTextShow createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new WebTextShow(reactContext);
    }

    @ReactProp(name = "webTextData")
    public void webText(WebTextShow show, String html) throws ParseException {
        show.setJsonData(html);
    }
}
