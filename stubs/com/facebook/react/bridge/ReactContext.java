// Stand-in for React Native's ReactContext. getJSModule gives the two JS event modules; what they
// emit is delivered to the JS-side listeners a run registers with addJSEventListener.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    /** The JS side: device events come with viewId -1, view events with the view's id. */
    public interface JSEventListener {
        void onEvent(int viewId, String eventName, Object data);
    }

    private final List<JSEventListener> mJSEventListeners;
    private Activity mCurrentActivity;
    private LayoutInflater mInflater;

    public ReactContext(Context base) {
        super(base);
        mJSEventListeners = new CopyOnWriteArrayList<>();
    }

    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        mJSEventListeners = shared.mJSEventListeners;
    }

    /** Views inflated through this context get it as their context, as in React Native. */
    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }

    public void addJSEventListener(JSEventListener listener) {
        mJSEventListeners.add(listener);
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> deliver(-1, name, data);
        }
        if (jsInterface == RCTEventEmitter.class) {
            return (T) (RCTEventEmitter) this::deliver;
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    private void deliver(int viewId, String eventName, Object data) {
        for (JSEventListener listener : mJSEventListeners) {
            listener.onEvent(viewId, eventName, data);
        }
    }
}
