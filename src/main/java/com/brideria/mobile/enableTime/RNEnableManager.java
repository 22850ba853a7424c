/*
 * A React Native view manager named "enableTime" that creates EnableTime views and passes each one
 * its JSONData string prop. It also exposes dismissPop, which acts only on the most recently
 * created view held in the field.
 */
package com.brideria.mobile.enableTime;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.text.ParseException;

public class RNEnableManager extends SimpleViewManager<EnableTime> {

    private EnableTime enableTime = null;

    /**
     * Called by React Native whenever JSONData is set, and any ParseException from setJSONData
     * propagates out.
     */
    @ReactProp(name = "JSONData")
    public void EenableData(EnableTime enableTime, String jsonData) throws ParseException{
        enableTime.setJSONData(jsonData);
    }

        @Override
    protected EnableTime createViewInstance(ThemedReactContext reactContext) {
        enableTime = new EnableTime(reactContext);
        return enableTime;
    }

    @ReactMethod
    public void dismissPop() {
        // Before any view has been created this does nothing.
        if (enableTime!=null){
            enableTime.dismissPop();
        }
    }

    @Override
    public String getName() {
        return "enableTime";
    }

}
